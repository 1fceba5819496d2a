/*
 * Adapts the generic action handler interface to a feedback handler by casting each action to
 * FeedbackAction, so any other action subtype passed here throws a ClassCastException.
 */
package com.yandex.mobile.ads.impl;

import android.content.Context;
import android.support.annotation.NonNull;

final class FeedbackActionHandler implements NativeActionHandler {

    @NonNull
    private final FeedbackHandler feedbackHandler;

    FeedbackActionHandler(@NonNull final FeedbackHandler feedbackHandler) {
        this.feedbackHandler = feedbackHandler;
    }

    @Override
    public final void handle(
            @NonNull final Context context,
            @NonNull final NativeAction action) {
        final FeedbackAction feedbackAction = (FeedbackAction) action;
        this.feedbackHandler.handle(context, feedbackAction);
    }
}
