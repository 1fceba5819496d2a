package com.yandex.mobile.ads.nativeads;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.yandex.mobile.ads.impl.AdEventLogger;
import com.yandex.mobile.ads.impl.ClickData;
import com.yandex.mobile.ads.impl.NativeAdAsset;

public final class AdClickBinder {

    @NonNull
    private final AdClickHandler clickHandler;

    @NonNull
    private final AdEventLogger clickLogger;

    AdClickBinder(@NonNull final AdClickHandler clickHandler, @NonNull final AdEventLogger clickLogger) {
        this.clickHandler = clickHandler;
        this.clickLogger = clickLogger;
    }

    /**
     * Only clickable assets receive click and touch listeners. Other views keep whatever listeners
     * they already have. The binder's factory decides the click listener type.
     */
    final void bindClick(@NonNull final AdViewBinder viewBinder, @NonNull final View view,
                         @NonNull final NativeAdAsset asset, @Nullable final ClickData clickData) {
        if (asset.isClickable()) {
            view.setOnClickListener(viewBinder.getClickFactory().createListener(asset,
                    clickData, clickHandler, viewBinder, clickLogger));
            view.setOnTouchListener(TouchListeners.create(view.getContext()));
        }
    }
}
