/*
 * Supplies the native-ad steps of ad loading: getInfo asks an adapter for its native request info,
 * loadAd passes a server Response to the adapter it names, and fail reports errors to the
 * NativeListener.
 */
package com.meldezo.sdk;

import android.app.Activity;
import android.support.annotation.NonNull;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class NativeAdLoader extends AdLoader {

    @NonNull
    private final NativeListener nativeListener;

    NativeAdLoader(@NonNull Activity activity, @NonNull List<JSONObject> adapterSettings, @NonNull NativeListener nativeListener) {
        super(activity, adapterSettings);

        this.nativeListener = nativeListener;
    }

    @Override
    void fail(AdError adError) {
        nativeListener.onNativeFailedToLoad(adError);
    }

    @Override
    JSONArray getInfo(InternalAdapterInterface adapter, JSONObject segmentData) {
        return adapter.getNativeRequestInfo(segmentData);
    }

    @Override
    void loadAd(@NonNull Activity activity, @NonNull Response response) {
        // Looks up the adapter by the response's display-manager name, and an unregistered name
        // gives null.
        InternalAdapterInterface internalAdapterInterface = MeldeZo.getRegisteredAdapters().get(response.getDisplayManagerName());
        EventTracker eventTracker = new EventTracker(response);
        if (internalAdapterInterface != null) {
            // Fill is tracked first, then logging is synced, before the adapter loads with a
            // listener wrapper that carries the tracker.
            eventTracker.onFill();
            internalAdapterInterface.setLogging(MeldeZo.isLoggingEnabled());
            internalAdapterInterface.loadNative(activity, response.getExtraData(), new InternalNativeListener(nativeListener, eventTracker));
        } else {
            // With no matching adapter, the listener gets InternalError, then the unknown-network
            // error code is tracked.
            fail(AdError.InternalError);
            eventTracker.onError(Response.ERROR_UNKNOWN_NETWORK_IN_RESPONSE);
        }

    }

}
