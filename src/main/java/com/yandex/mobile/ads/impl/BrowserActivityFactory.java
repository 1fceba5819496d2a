/*
 * Builds a browser screen controller from an intent that carries a non-empty URL extra under a
 * fixed key, and returns null otherwise so the caller can decline to show the screen. The result
 * receiver argument is not passed on to the controller.
 */
package com.yandex.mobile.ads.impl;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Window;
import android.widget.RelativeLayout;

final class BrowserActivityFactory implements ActivityControllerFactory {

    @Override
    @Nullable
    public final ActivityController create(
            @NonNull final Context context,
            @NonNull final RelativeLayout relativeLayout,
            @Nullable final ResultReceiver resultReceiver,
            @NonNull final ActivityEventListener activityEventTracker,
            @NonNull final Intent intent,
            @NonNull final Window window) {
        final ActivityController browserActivity;
        final String url = intent.getStringExtra("extra_browser_url");
        // TextUtils.isEmpty treats a missing extra (null) and an empty string alike, and both lead
        // to a null result.
        if (!TextUtils.isEmpty(url)) {
            browserActivity = new BrowserActivityController(
                    context,
                    relativeLayout,
                    activityEventTracker,
                    window,
                    url
            );
        } else {
            browserActivity = null;
        }

        return browserActivity;
    }
}
