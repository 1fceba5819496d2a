/*
 * Forwards each action to a shortcut handler after casting it to ShortcutAction, so only shortcut
 * actions may be routed here; any other subtype throws a ClassCastException.
 */
package com.yandex.mobile.ads.impl;

import android.content.Context;
import android.support.annotation.NonNull;

final class ShortcutActionHandler implements NativeActionHandler {

    @NonNull
    private final ShortcutHandler shortcutHandler;

    ShortcutActionHandler(@NonNull final ShortcutHandler shortcutHandler) {
        this.shortcutHandler = shortcutHandler;
    }

    @Override
    public final void handle(
            @NonNull final Context context,
            @NonNull final NativeAction action) {
        shortcutHandler.handle(context, (ShortcutAction) action);
    }
}
