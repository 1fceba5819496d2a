/*
 * Lists the non-empty title strings of an ad unit's image assets whose value is an AdLayoutParams,
 * in asset order.
 */
package com.yandex.mobile.ads.nativeads;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.yandex.mobile.ads.impl.AdLayoutParams;
import com.yandex.mobile.ads.impl.NativeAdAsset;
import com.yandex.mobile.ads.impl.NativeAdUnit;

import java.util.ArrayList;
import java.util.List;

public final class ImageUrlCollector {

    @NonNull
    public static List<String> extractImageUrls(@NonNull final NativeAdUnit adUnit) {
        final List<String> imageUrls = new ArrayList<String>();

        final List<NativeAdAsset> imageAssets = adUnit.getImageAssets();
        Object value;

        for (final NativeAdAsset imageAsset : imageAssets) {
            value = imageAsset.getType();
            if (value != null && value instanceof AdLayoutParams) {
                final AdLayoutParams imageLayoutParams = (AdLayoutParams) value;

                // Assets with any other value type or with an empty or null title are skipped, so
                // a unit without such assets yields an empty list.
                if (!TextUtils.isEmpty(imageLayoutParams.getTitle())) {
                    imageUrls.add(imageLayoutParams.getTitle());
                }
            }
        }

        return imageUrls;
    }

}
