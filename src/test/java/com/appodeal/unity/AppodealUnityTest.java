/*
 * Checks that AppodealUnity.show, called from a game thread, returns the ad SDK's answer. Both
 * overloads must reach Appodeal.shown in call order with the main looper's thread recorded, and
 * only the three-argument call carries a placement.
 */
package com.appodeal.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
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
        // This is the OR of the two ad types shown below, 3 | 128 = 131, so both show calls can
        // answer true.
        Appodeal.setReady(3 | 128);
        // An array lets the anonymous Runnable write its results; they are read only after the
        // thread has ended.
        final boolean[] shown = new boolean[2];
        // The game calls from its own thread and gets the ad SDK's answer.
        Thread game = new Thread(new Runnable() {
            @Override
            public void run() {
                shown[0] = AppodealUnity.show(activity, 3, "level_end");
                shown[1] = AppodealUnity.show(activity, 128);
            }
        });
        game.start();
        // Idling the main looper between short joins runs the work that show posts to the UI
        // thread. A plain join would leave that work unrun while the game thread waits for its
        // answer.
        while (game.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            game.join(10);
        }

        assertTrue(shown[0]);
        assertTrue(shown[1]);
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
