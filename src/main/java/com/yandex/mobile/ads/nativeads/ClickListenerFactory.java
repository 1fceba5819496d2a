/*
 * Chooses how clicks on bound asset views are handled: a default strategy where every clickable
 * asset gets an AdClickListener, and a button-only strategy where only the call-to-action asset
 * does, selected from ad settings.
 */
package com.yandex.mobile.ads.nativeads;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.view.View;

import com.yandex.mobile.ads.impl.AdEventLogger;
import com.yandex.mobile.ads.impl.AdSettings;
import com.yandex.mobile.ads.impl.ClickData;
import com.yandex.mobile.ads.impl.NativeAdAsset;

/**
 * Factory to build a click listener.
 */
public abstract class ClickListenerFactory {

    @NonNull
    public abstract View.OnClickListener createListener(
            @NonNull final NativeAdAsset adAsset,
            @Nullable final ClickData clickData,
            @NonNull final AdClickHandler clickHandler,
            @NonNull final AdViewBinder viewBinder,
            @Nullable final AdEventLogger eventLogger);

    /**
     * Stateless, so one shared instance serves all binders.
     */
    @VisibleForTesting
    static final ClickListenerFactory defaultFactory = new ClickListenerFactory() {
        @Override
        public View.OnClickListener createListener(
                @NonNull NativeAdAsset adAsset,
                @Nullable final ClickData clickData,
                @NonNull AdClickHandler clickHandler,
                @NonNull AdViewBinder viewBinder,
                @Nullable AdEventLogger eventLogger) {
            return new AdClickListener(
                    adAsset, clickHandler, viewBinder, clickData, eventLogger);
        }
    };

    @VisibleForTesting
    static final ClickListenerFactory buttonClickFactory = new ClickListenerFactory() {
        @Override
        public View.OnClickListener createListener(
                @NonNull final NativeAdAsset adAsset,
                @Nullable final ClickData clickData,
                @NonNull final AdClickHandler clickHandler,
                @NonNull final AdViewBinder viewBinder,
                @Nullable final AdEventLogger eventLogger) {
            final View.OnClickListener listener;
            // Only the asset whose value is call_to_action reports real clicks; every other asset
            // gets a ButtonClickListener built around the call_to_action view found through the
            // binder.
            if ("call_to_action".equals(adAsset.getValue())) {
                listener = new AdClickListener(adAsset, clickHandler, viewBinder, clickData, eventLogger);
            } else {
                final View button = viewBinder.findAssetView("call_to_action");
                listener = new ButtonClickListener(button);
            }
            return listener;
        }
    };

    @NonNull
    static ClickListenerFactory getDefault() {
        // Returns the shared default instance, the same object on every call.
        return defaultFactory;
    }

    @NonNull
    static ClickListenerFactory forConfig(@Nullable AdSettings adSettings) {
        // Falls back to the default factory for null settings or any setting value other than
        // button_click_only; the flag is read from getUrl().
        ClickListenerFactory result = defaultFactory;
        if (adSettings != null) {
            if ("button_click_only".equals(adSettings.getUrl())) {
                result = buttonClickFactory;
            }
        }
        return result;
    }
}
