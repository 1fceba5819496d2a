/*
 * Reports a tracked view as visible or hidden to one callback, combining two sources: resume and
 * pause events of the view's activity from the shared ActivityTracker, and changes of the view's
 * own visibility seen on global layout. startTracking replaces any earlier registration, and
 * stopTracking clears the callback before unregistering, so no events reach it afterwards. Both
 * inner listeners read the callback field of the enclosing tracker at event time.
 */
package com.yandex.mobile.ads.nativeads;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewTreeObserver;

import com.yandex.mobile.ads.impl.ActivityCallback;
import com.yandex.mobile.ads.impl.ActivityTracker;
import com.yandex.mobile.ads.impl.ActivityTrackerProvider;
import com.yandex.mobile.ads.impl.ContextHelper;

import java.lang.ref.WeakReference;

/**
 * Class for tracking visibility changes of a view. This class tracks activity changes as well,
 * so if user moves to another activity, a view becomes "hidden" in this context.
 */

final class VisibilityTracker {

    interface VisibilityCallback {

        void onVisible();

        void onHidden();

    }

    /**
     * Read by both inner listeners on every event; null means events are silently dropped.
     */
    @Nullable
    private VisibilityCallback listener;

    @NonNull
    private final ContextHelper helper = new ContextHelper();

    @NonNull
    private final ActivityTracker tracker = ActivityTrackerProvider.getTracker();

    @Nullable
    private ActivityCallback activityCallback;

    @Nullable
    private ViewVisibilityListener layoutListener;

    final void startTracking(
        @NonNull final View view,
        @NonNull final VisibilityCallback callback) {
        listener = callback;

        // Earlier callbacks are removed before new ones are created, using the new view's context
        // to unregister the old activity callback.
        unregisterCallbacks(view.getContext());

        final Context context = ContextHelper.getActivityContext(view.getContext());
        // Without an activity context nothing new is registered, so the callback set above
        // receives no events.
        if (context != null) {
            activityCallback = new ActivityVisibilityCallback(context);
            layoutListener = new ViewVisibilityListener(view);

            tracker.register(context, activityCallback);
            view.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    final void stopTracking(@NonNull final Context context) {
        // Cleared first, so any event still delivered afterwards finds no callback.
        listener = null;
        unregisterCallbacks(context);
    }

    private void unregisterCallbacks(@NonNull final Context context) {
        if (activityCallback != null) {
            tracker.unregister(context, activityCallback);
        }

        if (layoutListener != null) {
            layoutListener.removeListener();
        }
    }

    private final class ActivityVisibilityCallback implements ActivityCallback {

        private final WeakReference<Context> contextRef;

        ActivityVisibilityCallback(@NonNull final Context context) {
            contextRef = new WeakReference<>(context);
        }

        @Override
        public final void onActivityResumed(@NonNull final Activity activity) {
            final Context weakContext = contextRef.get();
            // Only events for the activity that hosted the view are forwarded; the weak reference
            // lets that activity be collected.
            if (weakContext != null && weakContext.equals(activity) && listener != null) {
                listener.onVisible();
            }
        }

        @Override
        public final void onActivityPaused(@NonNull final Activity activity) {
            final Context weakContext = contextRef.get();
            if (weakContext != null && weakContext.equals(activity) && listener != null) {
                listener.onHidden();
            }
        }

    }

    private final class ViewVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @NonNull
        private final WeakReference<View> viewRef;

        ViewVisibilityListener(@NonNull View view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public final void onGlobalLayout() {
            final View view = viewRef.get();
            if (view != null) {
                // The last reported visibility is kept in the view's own tag, and the callback
                // fires only when the current value differs from it.
                final Integer visibility = view.getVisibility();
                if (view.getTag() != visibility) {
                    view.setTag(visibility);
                    if (listener != null) {
                        // VISIBLE reports visible; INVISIBLE and GONE both report hidden.
                        if (visibility == View.VISIBLE) {
                            listener.onVisible();
                        } else {
                            listener.onHidden();
                        }
                    }
                }
            }
        }

        final void removeListener() {
            // removeOnGlobalLayoutListener exists from API level 16, so on older devices the
            // layout listener stays registered.
            if (Build.VERSION.SDK_INT >= 16) {
                final View view = viewRef.get();
                if (view != null) {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        }

    }

}
