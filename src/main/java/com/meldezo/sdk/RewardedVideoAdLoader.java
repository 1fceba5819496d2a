/*
 * Supplies the rewarded-video steps of ad loading: getInfo asks an adapter for its rewarded-video
 * request info, loadAd passes a server Response to the adapter it names, and fail reports errors
 * to the full-screen listener.
 */
package com.meldezo.sdk;

import android.app.Activity;
import android.support.annotation.NonNull;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class RewardedVideoAdLoader extends AdLoader {

    @NonNull
    private final FullScreenAdListener fullScreenAdListener;

    RewardedVideoAdLoader(@NonNull Activity activity, @NonNull List<JSONObject> adapterSettings, @NonNull FullScreenAdListener fullScreenAdListener) {
        super(activity, adapterSettings);

        this.fullScreenAdListener = fullScreenAdListener;
    }

    @Override
    void fail(AdError adError) {
        fullScreenAdListener.onFullScreenAdFailedToLoad(adError);
    }

    @Override
    JSONArray getInfo(InternalAdapterInterface adapter, JSONObject segmentData) {
        return adapter.getRewardedVideoRequestInfo(segmentData);
    }

    @Override
    void loadAd(@NonNull Activity activity, @NonNull Response response) {
        // The adapter is found by the response's display-manager name, and an unregistered name
        // leaves it null.
        InternalAdapterInterface internalAdapterInterface = MeldeZo.getRegisteredAdapters().get(response.getDisplayManagerName());
        EventTracker eventTracker = new EventTracker(response);
        if (internalAdapterInterface != null) {
            // Fill is tracked before logging is synced and before the adapter starts loading with
            // a listener wrapper that holds the tracker.
            eventTracker.onFill();
            internalAdapterInterface.setLogging(MeldeZo.isLoggingEnabled());
            internalAdapterInterface.loadRewardedVideo(activity, response.getExtraData(), new InternalFullScreenAdListener(fullScreenAdListener, eventTracker));
        } else {
            // With no matching adapter, the listener gets InternalError, then the unknown-network
            // code is tracked.
            fail(AdError.InternalError);
            eventTracker.onError(Response.ERROR_UNKNOWN_NETWORK_IN_RESPONSE);
        }
    }

}
