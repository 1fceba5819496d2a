/*
 * Builds a native ad from the first ad unit of a loaded response and reports the result to a
 * listener. A resolver picks a creator for the unit's ad type. The request supplies an asset
 * binder and a tracker, which are combined with the configuration and the unit's assets into a
 * descriptor. The creator then receives the unit, a binder provider, the bitmap cache and that
 * descriptor. Every path that yields no ad ends in a creation failure callback.
 */
package com.yandex.mobile.ads.impl;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.yandex.mobile.ads.nativeads.AdUnitConfig;
import com.yandex.mobile.ads.nativeads.AdUnitFactory;
import com.yandex.mobile.ads.nativeads.AssetBinder;
import com.yandex.mobile.ads.nativeads.BitmapCache;
import com.yandex.mobile.ads.nativeads.MatcherRegistry;
import com.yandex.mobile.ads.nativeads.NativeAdBinderProvider;
import com.yandex.mobile.ads.nativeads.NativeAdComponents;
import com.yandex.mobile.ads.nativeads.NativeAdTracker;
import com.yandex.mobile.ads.nativeads.NativeGenericAd;

import java.util.List;

final class DefaultLoaderHandler implements LoaderHandler {

    @NonNull
    private final AdCreatorResolver typeResolver;

    DefaultLoaderHandler() {
        this.typeResolver = new AdCreatorResolver();
    }

    @Override
    public final void handle(
            @NonNull final Context context,
            @NonNull final AdUnitConfig adUnitConfig,
            @NonNull final BitmapCache bitmapCache,
            @NonNull final NativeAdComponents adRequest,
            @NonNull final NativeAdLoadListener resultListener) {
        final NativeGenericAd nativeAd = createNativeAd(context, adUnitConfig, bitmapCache, adRequest);
        if (nativeAd != null) {
            resultListener.onLoaded(nativeAd);
        } else {
            resultListener.onLoadFailed(AdLoadError.AD_CREATION_FAILED);
        }
    }

    /**
     * Returns null when the unit list is null or empty, when the first unit is null, when no
     * creator exists for its type, or when the creator itself returns null.
     */
    @Nullable
    private NativeGenericAd createNativeAd(
            @NonNull final Context context,
            @NonNull final AdUnitConfig adUnitConfig,
            @NonNull final BitmapCache bitmapCache,
            @NonNull final NativeAdComponents adRequest) {
        NativeGenericAd nativeAd = null;
        final List<NativeAdUnit> adUnits = adUnitConfig.getAdResponse().getAdUnits();

        if (!(adUnits == null || adUnits.isEmpty())) {
            // Only the first unit is used; in a list of three units, the second and third are
            // ignored.
            final NativeAdUnit adUnit = adUnits.get(0);
            if (adUnit != null) {
                final NativeAdCreator invocationHandler = typeResolver.resolve(adUnit.getAdType());
                if (invocationHandler != null) {
                    // The same asset binder instance goes to both the descriptor and the binder
                    // provider.
                    final AssetBinder assetBinder = adRequest.getAssetBinderFactory().createAssetBinder(adUnit);
                    final NativeAdTracker adTracker = adRequest.getAdTracker();
                    final MatcherRegistry descriptor = AdUnitFactory.createAdDescriptor(
                            adUnitConfig,
                            AdUnitFactory.createAssetSet(adUnitConfig, adUnit),
                            assetBinder,
                            adTracker
                    );

                    nativeAd = invocationHandler.create(
                            context,
                            adUnit,
                            new NativeAdBinderProvider(
                                    context,
                                    adUnit,
                                    bitmapCache,
                                    assetBinder
                            ),
                            bitmapCache,
                            descriptor
                    );
                }
            }
        }

        return nativeAd;
    }
}
