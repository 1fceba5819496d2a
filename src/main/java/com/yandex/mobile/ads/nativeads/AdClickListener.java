/*
 * Turns a tap on one bound native ad asset view into a logged click passed to the click handler,
 * using the asset, click data, view binder and optional logger fixed at construction.
 */
package com.yandex.mobile.ads.nativeads;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.yandex.mobile.ads.impl.AdEventLogger;
import com.yandex.mobile.ads.impl.ClickData;
import com.yandex.mobile.ads.impl.NativeAdAsset;

final class AdClickListener implements View.OnClickListener {

    @NonNull
    private final NativeAdAsset asset;
    @NonNull
    private final AdClickHandler clickHandler;
    @NonNull
    private final AdViewBinder binder;
    /**
     * Null click data makes every click a no-op, as onClick checks it before anything else.
     */
    @Nullable
    private final ClickData clickData;
    @Nullable
    private final AdEventLogger logger;

    AdClickListener(@NonNull final NativeAdAsset asset,
                    @NonNull final AdClickHandler clickHandler,
                    @NonNull final AdViewBinder binder,
                    @Nullable final ClickData clickData,
                    @Nullable final AdEventLogger logger) {
        this.asset = asset;
        this.clickHandler = clickHandler;
        this.binder = binder;
        this.clickData = clickData;
        this.logger = logger;
    }

    @Override
    public final void onClick(View v) {
        // Ignored when there is no click data or the asset is not clickable. When a logger is
        // present, the click is logged before it is handled.
        if (null != clickData && asset.isClickable()) {
            if (null != logger) {
                logger.logClick();
            }
            // The context comes from the tapped view at click time, so the listener keeps no
            // context of its own.
            final Context context = v.getContext();
            clickHandler.handleClick(context, clickData, binder);
        }
    }

}
