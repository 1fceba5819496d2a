/*
 * Asks the Google consent SDK whether the current request comes from the EEA or from an unknown
 * location, and reports the answer to a Unity-side callback. checkConsent stores the callback,
 * then requestConsentInfoUpdate registers the test device and starts the asynchronous lookup,
 * whose listener answers through that stored callback.
 */
package it.ralvaren.consentpluginlibrary;

import android.app.Activity;
import android.util.Log;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.unity3d.player.UnityPlayer;

public class UnityConsentManager {

    public final static String TAG = "Unity";

    /**
     * Shared by every request: each checkConsent call overwrites it, so a reply from an earlier
     * lookup goes to the latest callback.
     */
    private static UnityConsentManagerCallback callback;


    public static void checkConsent(String publisherId, String testDevice, final String noPersonalizedAdsUrl, UnityConsentManagerCallback unityConsentManagerCallback){

        final Activity activity = UnityPlayer.currentActivity;
        callback = unityConsentManagerCallback;

        requestConsentInfoUpdate(activity, publisherId, testDevice, noPersonalizedAdsUrl);
    }


    private static void requestConsentInfoUpdate(final Activity activity, String publisherId, String testDevice, String noPersonalizedAdsUrl) {

        ConsentInformation consentInformation = ConsentInformation.getInstance(activity);
        consentInformation.addTestDevice(testDevice);

        String[] publisherIds = {publisherId};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {

                ConsentInformation updatedInformation = ConsentInformation.getInstance(activity);
                // True when the location is in the EEA or could not be determined; the
                // consentStatus argument is not passed on.
                boolean inEEA = updatedInformation.isRequestLocationInEeaOrUnknown();
                callback.onSuccess(inEEA);
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                Log.d(TAG, "onFailedToUpdateConsentInfo : "+errorDescription);

                callback.onError(errorDescription);
            }
        });
    }

}
