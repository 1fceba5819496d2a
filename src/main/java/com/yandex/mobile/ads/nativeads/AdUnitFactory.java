/*
 * Builds native ad objects and their validation descriptors from a loaded ad response.
 * createNativeAds walks the response's ad units, giving each a binder, image source, asset set and
 * MatcherRegistry, and wraps units of the content, app-install and image types in matching ad
 * classes. It then builds a second asset set from response-wide assets, extras and URLs, checked
 * both per ad and as a list, and returns everything in a DefaultNativeAdsContainer. mergeWithList
 * is the shared helper that puts a unit's single value in front of a response list.
 */
package com.yandex.mobile.ads.nativeads;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.yandex.mobile.ads.impl.NativeAdResponse;
import com.yandex.mobile.ads.impl.NativeAdUnit;

import java.util.ArrayList;
import java.util.List;

final public class AdUnitFactory {

    @NonNull
    static public AssetSet createAssetSet(@NonNull final AdUnitConfig adUnitConfig,
                                          @NonNull final NativeAdUnit adUnit) {
        // The unit's own extra comes first, followed by the response-wide extras; click URLs below
        // are merged the same way.
        final List<AdTap> adTaps = mergeWithList(adUnit.getExtras(),
                adUnitConfig.getResponse().getExtras());
        final List<String> adUrls = mergeWithList(adUnit.getClickUrl(),
                adUnitConfig.getResponse().getUrls());

        return new AssetSet(adUnit.getAssets(), adTaps, adUrls);
    }

    @NonNull
    static public MatcherRegistry createAdDescriptor(
            @NonNull final AdUnitConfig adUnitConfig,
            @NonNull final AssetSet assets,
            @NonNull final AssetBinder binder,
            @NonNull final NativeAdTracker tracker) {
        // Validation runs the AssetsValidator, wrapped in a WrappingAssetsChecker, over the assets
        // of the given set only.
        final AssetsValidator assetsValidator =
                new AssetsValidator(assets.getAssets(), AssetValidationLogger.getInstance());
        final AssetsChecker assetsChecker = new WrappingAssetsChecker(assetsValidator);

        return new MatcherRegistry(adUnitConfig, assetsChecker, assets, binder, tracker);
    }

    @NonNull
    static public NativeAdsContainer createNativeAds(
            @NonNull final Context applicationContext,
            @NonNull final AdUnitConfig adUnitConfig,
            @NonNull final BitmapCache bitmapCache,
            @NonNull final NativeAdComponents nativeAdComponents) {
        final List<NativeGenericAd> nativeAds = new ArrayList<>();

        final List<NativeAdUnit> adUnits = adUnitConfig.getResponse().getAdUnits();
        final AdBinderFactory binderFactory = nativeAdComponents.getBinderFactory();
        final NativeAdTracker adTracker = nativeAdComponents.getTracker();

        for (final NativeAdUnit adUnit : adUnits) {
            final AssetBinder assetBinder = binderFactory.createAssetBinder(adUnit);

            final NativeAdSource adSource = new NativeAdSource(applicationContext, adUnit, bitmapCache, assetBinder);
            // Per-unit sets contain only the unit's own extra and click URL, not the response-wide
            // lists that createAssetSet would add.
            final AssetSet adUnitAssetSet = new AssetSet(adUnit.getAssets(),
                    mergeWithList(adUnit.getExtras(), null),
                    mergeWithList(adUnit.getClickUrl(), null));
            final MatcherRegistry adDescriptor =
                    createAdDescriptor(adUnitConfig, adUnitAssetSet, assetBinder, adTracker);

            // Units of any other ad type are skipped without an error, though their binder, source
            // and descriptor were already built above.
            if (NativeAdType.CONTENT == adUnit.getAdType()) {
                final NativeContentAd nativeContentAd = new NativeContentAd(
                        applicationContext, adUnit, adSource, bitmapCache, adDescriptor);
                nativeAds.add(nativeContentAd);
            } else if (NativeAdType.APP_INSTALL == adUnit.getAdType()) {
                final NativeAppInstallAd nativeAppInstallAd = new NativeAppInstallAd(
                        applicationContext, adUnit, adSource, bitmapCache, adDescriptor);
                nativeAds.add(nativeAppInstallAd);
            } else if (NativeAdType.IMAGE == adUnit.getAdType()) {
                final NativeImageAd nativeImageAd = new NativeImageAd(
                        applicationContext, adUnit, adSource, bitmapCache, adDescriptor);
                nativeAds.add(nativeImageAd);
            }
        }

        // Each built ad must also implement NativeAdItem, or the cast inside castToNativeAds
        // throws ClassCastException.
        final List<NativeAdItem> nativeAdItems =
                castToNativeAds(nativeAds);

        final NativeAdTracker containerTracker =
                nativeAdComponents.getTracker();
        final NativeAdResponse response = adUnitConfig.getResponse();
        // The container's set mirrors the per-unit one: response assets with only the
        // response-wide extras and URLs.
        final AssetSet adUnitAssetSet = new AssetSet(
                response.getAssets(),
                mergeWithList(null, response.getExtras()),
                mergeWithList(null, response.getUrls()));

        // Container checks combine the per-ad checks of every built item with a list check over
        // the response-wide assets.
        final AssetsChecker assetsChecker = new NativeAdsAssetsChecker(nativeAdItems,
                new ListAssetsChecker(adUnitAssetSet.getAssets(), AssetValidationLogger.getInstance()));

        final AssetBinder assetBinder = new ListAssetBinder(adUnitAssetSet.getAssets());

        final MatcherRegistry adDescriptor =
                new MatcherRegistry(adUnitConfig, assetsChecker, adUnitAssetSet, assetBinder, containerTracker);

        return new DefaultNativeAdsContainer(applicationContext, nativeAds, bitmapCache, adDescriptor);
    }

    @NonNull
    private static List<NativeAdItem> castToNativeAds(
            @NonNull final List<? extends NativeGenericAd> adTypes) {
        final List<NativeAdItem> nativeAds = new ArrayList<>();
        for (NativeGenericAd nativeGenericAd : adTypes) {
            nativeAds.add((NativeAdItem) nativeGenericAd);
        }
        return nativeAds;
    }

    /**
     * Returns a new list with val first, if not null, then all of list; for example val "a" and
     * list [b, c] give [a, b, c], and two nulls give an empty list.
     */
    @NonNull
    private static <T> List<T> mergeWithList(
            @Nullable T val, @Nullable List<T> list) {
        final List<T> mergedList = new ArrayList<>();
        if (val != null) {
            mergedList.add(val);
        }

        if (list != null) {
            mergedList.addAll(list);
        }
        return mergedList;
    }
}
