/*
 * Handles a close action by first telling the event sink that the ad closed and then recording a
 * close event with the tracker; it never reads the action's own contents.
 */
package com.yandex.mobile.ads.impl;

import android.content.Context;
import android.support.annotation.NonNull;

import com.yandex.mobile.ads.nativeads.AdEventSink;

final class CloseActionHandler implements NativeActionHandler<NativeAction> {

    @NonNull
    private final EventTracker tracker;
    @NonNull
    private final AdEventSink eventListener;

    CloseActionHandler(
            @NonNull final EventTracker tracker,
            @NonNull final AdEventSink eventListener) {
        this.tracker = tracker;
        this.eventListener = eventListener;
    }

    @Override
    public final void handle(
            @NonNull final Context context,
            @NonNull final NativeAction action) {
        this.eventListener.onAdClosed();
        this.tracker.trackEvent(context, ReportEventType.Type.CLOSE);
    }
}
