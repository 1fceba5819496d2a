package com.appodeal.unity;

import android.app.Activity;

import com.appodeal.ads.Appodeal;

import java.util.concurrent.CountDownLatch;

public class AppodealUnity {
	public static boolean show(final Activity activity, final int adType, final String placement) {
		// A one-element array lets the Runnable write its result, because captured locals must be
		// final. The caller waits until the UI thread has run it.
		final boolean[] isShow = {false};
		final CountDownLatch done = new CountDownLatch(1);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				isShow[0] = Appodeal.show(activity, adType, placement);
				done.countDown();
			}
		});
		await(done);
		return isShow[0];
	}

	public static boolean show(final Activity activity, final int adType) {
		final boolean[] isShow = {false};
		final CountDownLatch done = new CountDownLatch(1);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				isShow[0] = Appodeal.show(activity, adType);
				done.countDown();
			}
		});
		await(done);
		return isShow[0];
	}

	private static void await(CountDownLatch done) {
		try {
			done.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
