// Stand-in for the ad SDK's Appodeal entry: the members the plug-ins call. show answers whether the caller marked
// that ad type ready (setReady) and records each request in shown.
package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Appodeal {
    public static Context context;

    /** One request to show an ad. */
    public static class ShowRequest {
        public final Activity activity;
        public final int adType;
        public final String placement;
        public final Thread thread;

        ShowRequest(Activity activity, int adType, String placement) {
            this.activity = activity;
            this.adType = adType;
            this.placement = placement;
            this.thread = Thread.currentThread();
        }
    }

    public static final List<ShowRequest> shown = new ArrayList<>();
    private static int readyTypes;

    /** Marks the ad types (a bit mask) that have an ad loaded. */
    public static void setReady(int adTypes) {
        readyTypes = adTypes;
    }

    public static boolean show(Activity activity, int adType) {
        return show(activity, adType, "default");
    }

    public static boolean show(Activity activity, int adType, String placement) {
        shown.add(new ShowRequest(activity, adType, placement));
        return (readyTypes & adType) != 0;
    }
}
