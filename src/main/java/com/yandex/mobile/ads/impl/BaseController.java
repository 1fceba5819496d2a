/*
 * Runs native ad loading off the calling thread. loadAd queues a task on a single background
 * thread, so requests are processed one at a time in the order they were submitted. Each task
 * checks the response and wraps it with the ad configuration. It then either preloads images
 * before building the ad or builds the ad at once with images fetched on demand; both paths end in
 * the shared router. Results reach the caller only through the load listener, and the failures
 * detected here are reported on the background thread.
 */
package com.yandex.mobile.ads.impl;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import com.yandex.mobile.ads.nativeads.AdUnitConfig;
import com.yandex.mobile.ads.nativeads.ImagePreloader;
import com.yandex.mobile.ads.nativeads.LazyBitmapCache;
import com.yandex.mobile.ads.nativeads.NativeAdComponents;
import com.yandex.mobile.ads.nativeads.NativeAdLoaderConfiguration;
import com.yandex.mobile.ads.nativeads.PreloadedBitmapCache;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class BaseController {

    @NonNull
    private final Executor executor;
    @NonNull
    private final AdConfiguration adSource;
    @NonNull
    private final AdLoadRouter router;
    @NonNull
    private final ImagePreloadingLoader imageAdLoader;
    @NonNull
    private final NativeAdLoaderConfiguration loaderConfiguration;

    public BaseController(
            @NonNull final Context context,
            @NonNull final AdConfiguration adSource,
            @NonNull final NativeAdLoaderConfiguration loaderConfiguration) {
        this.adSource = adSource;
        this.loaderConfiguration = loaderConfiguration;

        this.router = new AdLoadRouter(
                adSource
        );
        this.imageAdLoader = new ImagePreloadingLoader(
                this.router,
                new ImagePreloader(context)
        );
        // One thread serves every call on this controller, so a slow load delays all the loads
        // queued after it.
        this.executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("YandexMobileAds.BaseController"));
    }

    public final void loadAd(
            @NonNull final Context context,
            @NonNull final AdResponse<NativeAdResponse> adLoadContext,
            @NonNull final NativeAdComponents adRequest,
            @NonNull final NativeAdLoadListener loadListener) {
        this.executor.execute(
                new LoadTask(
                        context,
                        adLoadContext,
                        adRequest,
                        loadListener
                )
        );
    }

    /**
     * Carries one request onto the executor; it holds the context weakly but the listener
     * strongly, so the listener stays reachable until the task runs.
     */
    @VisibleForTesting
    final class LoadTask implements Runnable {

        @NonNull
        private final WeakReference<Context> contextRef;
        @NonNull
        private final AdResponse<NativeAdResponse> responseProvider;
        @NonNull
        private final NativeAdLoadListener listener;
        @NonNull
        private final NativeAdComponents adRequest;

        LoadTask(
                @NonNull final Context context,
                @NonNull final AdResponse<NativeAdResponse> responseProvider,
                @NonNull final NativeAdComponents adRequest,
                @NonNull final NativeAdLoadListener loadListener) {
            this.responseProvider = responseProvider;
            this.adRequest = adRequest;
            this.contextRef = new WeakReference<>(context);
            this.listener = loadListener;
        }

        @Override
        public final void run() {
            // If the context has been collected before the task runs, the task ends silently and
            // the listener is never called.
            final Context context = contextRef.get();
            if (context != null) {
                try {
                    final NativeAdResponse nativeAdResponse = this.responseProvider.getData();
                    if (nativeAdResponse == null) {
                        this.listener.onLoadFailed(AdLoadError.INVALID_RESPONSE);
                    } else if (CollectionHelper.isEmpty(new Collection[]{nativeAdResponse.getAdUnits()})) {
                        this.listener.onLoadFailed(AdLoadError.NO_ADS);
                    } else {
                        final AdUnitConfig adUnitConfig = new AdUnitConfig(
                                nativeAdResponse,
                                this.responseProvider,
                                adSource
                        );
                        final NativeAdLoadListener loadListener = this.listener;
                        // Images are either preloaded before the ad is created or loaded on demand
                        if (loaderConfiguration.shouldLoadImagesAutomatically()) {
                            PreloadedBitmapCache imageProvider = new PreloadedBitmapCache();
                            imageAdLoader.load(context, adUnitConfig, imageProvider, this.adRequest, loadListener);
                        } else {
                            final LazyBitmapCache bitmapCache = new LazyBitmapCache(context);
                            router.route(context, adUnitConfig, bitmapCache, this.adRequest, loadListener);
                        }
                    }
                } catch (Exception e) {
                    // Any exception thrown on this thread while reading the response or running
                    // either loading path is reported as an invalid response, even when the
                    // response itself was fine.
                    listener.onLoadFailed(AdLoadError.INVALID_RESPONSE);
                }
            }
        }
    }
}
