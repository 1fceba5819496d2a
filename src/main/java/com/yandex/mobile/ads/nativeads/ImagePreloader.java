/*
 * Gathers every image needed by a set of native ad units and downloads them through the shared
 * ImageCacheManager loader, reporting the bitmaps in a single callback. collectImages builds a
 * deduplicated set from asset values, the feedback asset's image and ImagePreloadRequest extras;
 * loadImages then hands that set to an ImageLoadTask. The task counts outstanding images and calls
 * the callback once the count reaches zero, with a map from image URL to bitmap.
 */
package com.yandex.mobile.ads.nativeads;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.yandex.mobile.ads.impl.AdLayoutParams;
import com.yandex.mobile.ads.impl.FeedbackValue;
import com.yandex.mobile.ads.impl.ImageCacheManager;
import com.yandex.mobile.ads.impl.ImageLoadError;
import com.yandex.mobile.ads.impl.ImageLoader;
import com.yandex.mobile.ads.impl.ImagePreloadRequest;
import com.yandex.mobile.ads.impl.ImageRequestQueue;
import com.yandex.mobile.ads.impl.ImageSizeCalculator;
import com.yandex.mobile.ads.impl.NativeAdAsset;
import com.yandex.mobile.ads.impl.NativeAdUnit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public final class ImagePreloader {

    @NonNull
    private final ImageSizeCalculator pendingTypes;
    @NonNull
    private final ImageLoader imageLoader;
    @NonNull
    private final ImagePreloadRequest preloadRequest;

    public ImagePreloader(Context context) {
        pendingTypes = new ImageSizeCalculator();
        preloadRequest = new ImagePreloadRequest(context);
        imageLoader = ImageCacheManager.getInstance(context).getImageLoader();
    }

    public final void loadImages(@NonNull final Set<AdLayoutParams> images,
                                 @NonNull final ImageLoadCallback callback) {
        // An empty set completes at once with an immutable empty map, since with no images
        // ImageLoadTask would never call onImageLoaded and the callback would never fire.
        if (images.size() == 0) {
            callback.onLoaded(Collections.<String, Bitmap>emptyMap());
        } else {
            ImageLoadTask task = new ImageLoadTask(imageLoader, images, callback);
            task.loadAll();
        }
    }

    @NonNull
    public final Set<AdLayoutParams> collectImages(@NonNull List<NativeAdUnit> adUnits) {
        // A HashSet, so images equal under AdLayoutParams.equals are loaded only once even when
        // several assets or units share them.
        final Set<AdLayoutParams> images = new HashSet<AdLayoutParams>();

        for (final NativeAdUnit adUnit: adUnits) {
            for (final NativeAdAsset adAsset: adUnit.getAssets()) {
                final Object value = adAsset.getType();
                if (value instanceof AdLayoutParams) {
                    images.add((AdLayoutParams) value);
                }
            }

            List<AdLayoutParams> pendingTypesList = new ArrayList<>();
            final NativeAdAsset feedbackAsset = adUnit.findAsset("feedback");
            // Only a feedback asset whose value is a FeedbackValue with a non-null image
            // contributes here.
            if (feedbackAsset != null && feedbackAsset.getType() instanceof FeedbackValue) {
                final AdLayoutParams feedbackImage = ((FeedbackValue) feedbackAsset.getType()).getImage();
                if (feedbackImage != null) {
                    pendingTypesList.add(feedbackImage);
                }
            }
            images.addAll(pendingTypesList);

            images.addAll(preloadRequest.getImagesFor(adUnit));
        }

        return images;
    }

    static final class ImageLoadTask {

        @NonNull
        private final Handler handler;
        @NonNull
        private final Set<AdLayoutParams> images;
        @NonNull
        private final ImageLoader imageLoader;
        @NonNull
        private final ImageLoadCallback callback;
        /**
         * Starts at the number of images; failures, memory skips and successful loads with a
         * bitmap each decrement it.
         */
        @NonNull
        private final AtomicInteger remaining;
        @NonNull
        private final ImageRequestQueue bitmapQueue;

        ImageLoadTask(@NonNull final ImageLoader imageLoader,
                      @NonNull final Set<AdLayoutParams> images,
                      @NonNull final ImageLoadCallback callback) {
            this.imageLoader = imageLoader;
            this.images = images;
            this.callback = callback;
            handler = new Handler(Looper.getMainLooper());
            remaining = new AtomicInteger(images.size());
            bitmapQueue = new ImageRequestQueue();
        }

        final void loadAll() {
            // One map is shared by all loads and passed to the callback; images with a null URL
            // count toward completion but are not stored, and two images with the same URL keep
            // only the later bitmap.
            final Map<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();
            for (final AdLayoutParams imageAsset: images) {
                final String url = imageAsset.getUrl();
                final int height = imageAsset.getHeight();
                final int width = imageAsset.getWidth();

                boolean isEnoughMemory = true;
                final int requiredHeight = imageAsset.getHeight();
                final int requiredWidth = imageAsset.getWidth();

                // Free memory here is how far the heap can still grow, maxMemory minus
                // totalMemory, not the unused space inside the current heap.
                float totalMemory = Runtime.getRuntime().totalMemory();
                final float freeMemory =
                        Runtime.getRuntime().maxMemory() - totalMemory;

                final int sizeOf = 4;
                final int mb = 1024 * 1024;
                // The estimate is 4 bytes per pixel plus 1 MB of headroom; a 500x400 image needs
                // 800000 + 1048576 = 1848576 bytes.
                final float requiredMemory = requiredHeight * requiredWidth * sizeOf + (float) mb;

                if (freeMemory < requiredMemory) {
                    isEnoughMemory = false;
                    new StringBuilder()
                            .append("Not enough free memory to create bitmap. ")
                            .append("FreeMemory = ").append(freeMemory)
                            .append(", RequiredMemory = ").append(requiredMemory);
                }

                if (isEnoughMemory) {
                    // The load request is posted to the main looper rather than started on the
                    // calling thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            final ImageLoader.ImageLoadListener listener = new ImageLoader.ImageLoadListener() {
                                @Override
                                public void onSuccess(final ImageLoader.ImageLoadResult imageLoadResult) {
                                    final String url = imageAsset.getUrl();
                                    final Bitmap bitmap = imageLoadResult.getBitmap();

                                    if (bitmap != null) {
                                        if (url != null) {
                                            bitmaps.put(url, bitmap);
                                        }

                                        onImageLoaded(bitmaps);
                                    }
                                }

                                @Override
                                public void onError(@NonNull final ImageLoadError error) {
                                    onImageLoaded(bitmaps);
                                }
                            };
                            // The width and height read from the asset are passed to the loader as
                            // the requested size.
                            imageLoader.loadImage(url, listener, width, height);
                        }
                    });
                } else {
                    // Skipped images still count down so the callback can fire.
                    onImageLoaded(bitmaps);
                }
            }
        }

        private void onImageLoaded(@NonNull final Map<String, Bitmap> imageBitmaps) {
            // decrementAndGet lets exactly one caller see zero, so the callback is invoked at most
            // once per task.
            if (remaining.decrementAndGet() == 0) {
                callback.onLoaded(imageBitmaps);
            }
        }

    }

}
