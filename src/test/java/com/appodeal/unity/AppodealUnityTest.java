package com.appodeal.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.appodeal.ads.Appodeal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppodealUnityTest {

    @Test
    public void bothShowCallsReachTheAdSdkOnTheUiThread() throws Exception {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Appodeal.shown.clear();
        // The game calls from its own thread.
        Thread game = new Thread(new Runnable() {
            @Override
            public void run() {
                AppodealUnity.show(activity, 3, "level_end");
                AppodealUnity.show(activity, 128);
            }
        });
        game.start();
        game.join();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, Appodeal.shown.size());
        Appodeal.ShowRequest withPlacement = Appodeal.shown.get(0);
        assertSame(activity, withPlacement.activity);
        assertEquals(3, withPlacement.adType);
        assertEquals("level_end", withPlacement.placement);
        assertSame(Looper.getMainLooper().getThread(), withPlacement.thread);
        assertEquals(128, Appodeal.shown.get(1).adType);
        assertSame(Looper.getMainLooper().getThread(), Appodeal.shown.get(1).thread);
    }
}
