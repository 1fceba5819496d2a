/*
 * Serves bitmaps for ad images from the shared ImageCacheManager LRU cache, keyed by
 * ImageCacheKeys, and stores nothing itself.
 */
package com.yandex.mobile.ads.nativeads;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.LruCache;

import com.yandex.mobile.ads.impl.AdLayoutParams;
import com.yandex.mobile.ads.impl.ImageCacheKeys;
import com.yandex.mobile.ads.impl.ImageCacheManager;

import java.lang.ref.WeakReference;
import java.util.Map;

public final class CachedBitmapLoader implements BitmapCache {

    /**
     * Held weakly; once the context is collected getBitmap returns null.
     */
    private final WeakReference<Context> contextRef;

    public CachedBitmapLoader(@NonNull final Context context) {
        contextRef = new WeakReference<Context>(context);
    }

    @Nullable
    @Override
    public final Bitmap getBitmap(@NonNull AdLayoutParams image) {
        final Context context = contextRef.get();

        if (context != null) {
            ImageCacheManager cacheManager =
                    ImageCacheManager.getInstance(context);
            LruCache<String, Bitmap> cache = cacheManager.getCache();

            // Below API level 12 the cache is not consulted and null is returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                cacheManager.trimCache();
                String key = ImageCacheKeys.createKey(image);

                Bitmap bitmap = cache.get(key);

                // A 1x1 cached bitmap is scaled without filtering to the requested size and put
                // back under the same key, so for a 300x200 image later lookups get the 300x200
                // bitmap.
                if (bitmap != null && bitmap.getWidth() == 1 && bitmap.getHeight() == 1) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, image.getWidth(), image.getHeight(), false);
                    cache.put(key, bitmap);
                }
                return bitmap;
            }

        }

        return null;
    }

    @Override
    public final void store(@NonNull Map<String, Bitmap> imageBitmaps) {
        // Do nothing.
    }

}
