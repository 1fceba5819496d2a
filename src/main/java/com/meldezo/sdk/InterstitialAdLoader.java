/*
 * Supplies the interstitial steps of ad loading: getInfo asks an adapter for its interstitial
 * request info, loadAd passes a server Response to the adapter it names, and fail reports errors
 * to the full-screen listener.
 */
package com.meldezo.sdk;

import android.app.Activity;
import android.support.annotation.NonNull;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class InterstitialAdLoader extends AdLoader {

    @NonNull
    private final FullScreenAdListener interstitialListener;

    InterstitialAdLoader(@NonNull Activity activity, @NonNull List<JSONObject> adapterSettings, @NonNull FullScreenAdListener interstitialListener) {
        super(activity, adapterSettings);

        this.interstitialListener = interstitialListener;
    }

    @Override
    void fail(AdError adError) {
        interstitialListener.onFullScreenAdFailedToLoad(adError);
    }

    @Override
    JSONArray getInfo(InternalAdapterInterface adapter, JSONObject segmentData) {
        return adapter.getInterstitialRequestInfo(segmentData);
    }

    @Override
    void loadAd(@NonNull Activity activity, @NonNull Response response) {
        // The adapter is chosen by the response's display-manager name, and a name with no
        // registered adapter leaves this null.
        InternalAdapterInterface internalAdapterInterface = MeldeZo.getRegisteredAdapters().get(response.getDisplayManagerName());
        EventTracker eventTracker = new EventTracker(response);
        if (internalAdapterInterface != null) {
            // Fill is tracked before the adapter starts loading, so it is sent whatever the
            // outcome of that load.
            eventTracker.onFill();
            internalAdapterInterface.setLogging(MeldeZo.isLoggingEnabled());
            internalAdapterInterface.loadInterstitial(activity, response.getExtraData(), new InternalFullScreenAdListener(interstitialListener, eventTracker));
        } else {
            // With no matching adapter, the listener gets InternalError and the error is then
            // tracked with the unknown-network code.
            fail(AdError.InternalError);
            eventTracker.onError(Response.ERROR_UNKNOWN_NETWORK_IN_RESPONSE);
        }
    }

}
