package com.appodeal.unity;

import android.app.Activity;

import com.appodeal.ads.Appodeal;

public class AppodealUnity {
	public static boolean show(final Activity activity, final int adType, final String placement) {
		// A one-element array lets the Runnable write its result, because captured locals must be
		// final.
		final boolean[] isShow = {false};
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				isShow[0] = Appodeal.show(activity, adType, placement);
			}
		});
		return isShow[0];
	}

	public static boolean show(final Activity activity, final int adType) {
		final boolean[] isShow = {false};
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				isShow[0] = Appodeal.show(activity, adType);
			}
		});
		return isShow[0];
	}
}
