// Stand-in for the consent SDK's ConsentInformation: the members the consent plug-in calls. The answer is the one
// the caller set with setRequestLocationInEea or setFailure; with no publisher id, or nothing set, the update fails.
package com.google.ads.consent;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ConsentInformation {
    private static ConsentInformation instance;

    private final List<String> testDevices = new ArrayList<>();
    private Boolean inEea;
    private String failure;

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentInformation();
        }
        return instance;
    }

    public void addTestDevice(String deviceId) {
        testDevices.add(deviceId);
    }

    /** What the next update answers: whether the request comes from the EEA (null: no answer). */
    public void setRequestLocationInEea(Boolean inEea) {
        this.inEea = inEea;
        this.failure = null;
    }

    /** Makes the next update fail with this message. */
    public void setFailure(String message) {
        this.failure = message;
    }

    /**
     * Answers at once on the caller's thread and always with UNKNOWN, unlike the consent SDK,
     * which answers later after a network request and passes the stored consent status.
     */
    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        if (publisherIds == null || publisherIds.length == 0 || publisherIds[0] == null || publisherIds[0].isEmpty()) {
            listener.onFailedToUpdateConsentInfo("No publisher id");
        } else if (failure != null) {
            listener.onFailedToUpdateConsentInfo(failure);
        } else if (inEea == null) {
            listener.onFailedToUpdateConsentInfo("No consent information");
        } else {
            listener.onConsentInfoUpdated(ConsentStatus.UNKNOWN);
        }
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return inEea == null || inEea;
    }
}
