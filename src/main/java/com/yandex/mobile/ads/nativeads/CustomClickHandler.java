/*
 * Handles taps on ads with custom click handling by reporting a click event tagged click_type
 * custom and then passing the tapped URL to an AdTapHandler on the main thread.
 */
package com.yandex.mobile.ads.nativeads;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.yandex.mobile.ads.impl.AdEventReporter;
import com.yandex.mobile.ads.impl.AdReport;
import com.yandex.mobile.ads.impl.TapListener;

import java.util.HashMap;
import java.util.Map;

public final class CustomClickHandler implements TapListener {

    @NonNull
    private final AdTapHandler adTapHandler;
    @NonNull
    private final Handler mainHandler;

    public CustomClickHandler(@NonNull final AdTapHandler adTapHandler) {
        this.adTapHandler = adTapHandler;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final void onTap(
            @NonNull final AdEventReporter eventReporter,
            @Nullable final String url) {
        final Map<String, Object> data = new HashMap<String, Object>();
        // The report is sent synchronously on the calling thread, before the tap handler runs; the
        // url, possibly null, is passed through unchanged.
        data.put("click_type", "custom");
        eventReporter.report(AdReport.EventType.CLICK, data);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                adTapHandler.handleAdTapWithURL(url);
            }
        });
    }
}
