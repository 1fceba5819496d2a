/*
 * Checks that checkConsent reports the EEA answer or the failure set on the ConsentInformation for
 * the current activity. The callback adds one line per answer to replies. The list is read right
 * after the two calls, with no waiting, so both answers must have arrived by then.
 */
package it.ralvaren.consentpluginlibrary;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.google.ads.consent.ConsentInformation;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityConsentManagerTest {
    private final List<String> replies = new ArrayList<>();
    private final UnityConsentManagerCallback callback = new UnityConsentManagerCallback() {
        @Override
        public void onSuccess(boolean inEEA) {
            replies.add("success " + inEEA);
        }

        @Override
        public void onError(String errorMessage) {
            replies.add("error " + errorMessage);
        }
    };
    private ConsentInformation consent;

    @Before
    public void setUp() {
        // The activity is set first, and ConsentInformation is then taken for that same activity.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        consent = ConsentInformation.getInstance(UnityPlayer.currentActivity);
    }

    @Test
    public void checkConsentReportsTheLocationOrTheFailure() {
        consent.setRequestLocationInEea(true);
        UnityConsentManager.checkConsent("pub-1", "device-1", "https://example.org/npa", callback);
        // The failure is set only after the first call, so only the second call sees it; its
        // "error" answer shows the failure wins over the EEA flag still set.
        consent.setFailure("network down");
        UnityConsentManager.checkConsent("pub-1", "device-1", "https://example.org/npa", callback);

        assertEquals(List.of("success true", "error network down"), replies);
    }
}
