/*
 * Maps a native action's type string to a handler and wires each handler with only the shared
 * collaborators it needs. The constructor stores the tracker, click URL handler, view binder and
 * event sink once. Each createAction call then builds fresh handler objects around them, so
 * handlers made for one click share these four collaborators. Any type outside the four recognised
 * strings yields null, and the caller must treat that as an unsupported action.
 */
package com.yandex.mobile.ads.impl;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.yandex.mobile.ads.nativeads.AdEventSink;
import com.yandex.mobile.ads.nativeads.AdViewBinder;

final class ActionHandlerFactory {

    @NonNull
    private final EventTracker tracker;
    @NonNull
    private final ClickUrlHandler eventSink;
    @NonNull
    private final AdViewBinder listener;
    @NonNull
    private final AdEventSink reporter;

    ActionHandlerFactory(
            @NonNull final EventTracker tracker,
            @NonNull final ClickUrlHandler eventSink,
            @NonNull final AdViewBinder listener,
            @NonNull final AdEventSink reporter) {
        this.tracker = tracker;
        this.eventSink = eventSink;
        this.listener = listener;
        this.reporter = reporter;
    }

    /**
     * Matching is exact and case-sensitive on the type string, so a type of "Close" falls to the
     * default branch and returns null. Only the deeplink and shortcut branches keep the context
     * inside the handler they build.
     */
    @Nullable
    final NativeActionHandler createAction(
            @NonNull final Context context,
            @NonNull final NativeAction action) {
        final NativeActionHandler handler;

        switch (action.getType()) {
            case "close": {
                handler = new CloseActionHandler(
                        this.tracker,
                        this.reporter
                );
                break;
            }
            case "deeplink": {
                final DeeplinkHandler deeplinkHandler = new DeeplinkHandler(
                        context,
                        this.tracker,
                        this.eventSink
                );
                handler = new DeeplinkActionHandler(
                        deeplinkHandler
                );
                break;
            }
            case "feedback": {
                final FeedbackHandler feedbackHandler = new FeedbackHandler(
                        this.tracker,
                        this.listener,
                        this.reporter
                );
                handler = new FeedbackActionHandler(feedbackHandler);
                break;
            }
            case "shortcut": {
                final ShortcutHandler shortcutHandler = new ShortcutHandler(
                        context,
                        this.tracker,
                        this.listener
                );
                handler = new ShortcutActionHandler(shortcutHandler);
                break;
            }
            default:
                handler = null;
                break;
        }

        return handler;
    }
}
