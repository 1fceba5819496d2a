/*
 * Looks up the loader handler for the configuration's loader type and forwards a load request to
 * it. When no handler exists for that type, it reports a creation failure to the listener instead.
 * The configuration is fixed at construction, so every route call looks up the same loader type.
 */
package com.yandex.mobile.ads.impl;

import android.content.Context;
import android.support.annotation.NonNull;

import com.yandex.mobile.ads.nativeads.AdUnitConfig;
import com.yandex.mobile.ads.nativeads.AdUnitFactory;
import com.yandex.mobile.ads.nativeads.BitmapCache;
import com.yandex.mobile.ads.nativeads.NativeAdComponents;

final class AdLoadRouter {

    @NonNull
    private final LoaderHandlerRegistry handlerRegistry;
    @NonNull
    private final AdUnitFactory handlerFactory;
    @NonNull
    private final AdConfiguration adSource;

    AdLoadRouter(@NonNull final AdConfiguration adSource) {
        this.adSource = adSource;
        this.handlerFactory = new AdUnitFactory();
        this.handlerRegistry = new LoaderHandlerRegistry();
    }

    final void route(
            @NonNull final Context context,
            @NonNull final AdUnitConfig adUnitConfig,
            @NonNull final BitmapCache bitmapCache,
            @NonNull final NativeAdComponents adRequest,
            @NonNull final NativeAdLoadListener loadListener) {
        // A missing handler is the only failure this method reports itself; errors inside the
        // chosen handler are left to that handler.
        final LoaderHandler adLoader = LoaderHandlerRegistry.getHandler(adSource.getLoaderType());
        if (adLoader != null) {
            adLoader.handle(context, adUnitConfig, bitmapCache, adRequest, loadListener);
        } else {
            loadListener.onLoadFailed(AdLoadError.AD_CREATION_FAILED);
        }
    }
}
