/*
 * Adapts the generic action handler interface to a deeplink handler by casting each incoming
 * action to DeeplinkAction, so any other action subtype passed here throws a ClassCastException.
 */
package com.yandex.mobile.ads.impl;

import android.content.Context;
import android.support.annotation.NonNull;

final class DeeplinkActionHandler implements NativeActionHandler {

    private final DeeplinkHandler deeplinkHandler;

    @Override
    public final void handle(
            @NonNull final Context context,
            @NonNull final NativeAction action) {
        final DeeplinkAction deeplinkAction = (DeeplinkAction) action;
        this.deeplinkHandler.handle(context, deeplinkAction);
    }

    DeeplinkActionHandler(@NonNull final DeeplinkHandler deeplinkHandler) {
        this.deeplinkHandler = deeplinkHandler;
    }
}
