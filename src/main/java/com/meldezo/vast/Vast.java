/*
 * Adapter that turns a JSON settings object into a VAST video ad and builds the request
 * description sent for each ad type. Interstitial and rewarded loads share one path and differ
 * only in the video type passed to VastInterstitial. Both request-info methods return the same
 * single-entry array built from the settings. The logging switch sets the VAST library's global
 * log level.
 */
package com.meldezo.vast;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.meldezo.sdk.FullScreenAdListener;
import com.meldezo.sdk.InternalAdapterInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.nexage.sourcekit.util.VASTLog;
import org.nexage.sourcekit.util.Video;

public class Vast extends InternalAdapterInterface {

    @Override
    public void loadInterstitial(@NonNull Activity activity, JSONObject params, FullScreenAdListener listener) {
        loadFullScreenAd(activity, params, listener, Video.Type.NON_REWARDED);
    }


    @Override
    public void loadRewardedVideo(@NonNull Activity activity, JSONObject params, FullScreenAdListener listener) {
        loadFullScreenAd(activity, params, listener, Video.Type.REWARDED);
    }

    @Override
    @NonNull
    public JSONArray getInterstitialRequestInfo(@NonNull JSONObject params) {
        JSONArray requestInfo = new JSONArray();
        // When the settings lack the fields getRequestInfoFromSettings needs, the result is an
        // empty array, not null.
        JSONObject info = getRequestInfoFromSettings(params);
        if (info != null){
            requestInfo.put(info);
        }
        return requestInfo;
    }


    @Override
    @NonNull
    public JSONArray getRewardedVideoRequestInfo(@NonNull JSONObject params) {
        JSONArray requestInfo = new JSONArray();
        JSONObject info = getRequestInfoFromSettings(params);
        if (info != null){
            requestInfo.put(info);
        }
        return requestInfo;
    }

    @Override
    public void setLogging(boolean enable) {
        if (enable) {
            VASTLog.setLoggingLevel(VASTLog.LOG_LEVEL.verbose);
        } else {
            VASTLog.setLoggingLevel(VASTLog.LOG_LEVEL.none);
        }
    }

    private void loadFullScreenAd(@NonNull Activity activity, JSONObject params, FullScreenAdListener listener, Video.Type videoType) {
        // Missing keys fall back to the opt defaults: an empty creative, a close time of 0 and
        // autoclose false. No error is raised here.
        String creative = params.optString("creative");
        int closeTime = params.optInt("close_time");
        boolean autoclose = params.optBoolean("autoclose");
        VastInterstitial vastInterstitial = new VastInterstitial(creative, closeTime, autoclose, videoType, listener);
        vastInterstitial.load(activity);
    }

    @Nullable
    private JSONObject getRequestInfoFromSettings(JSONObject params){
        JSONObject requestInfo;
        try {
            requestInfo = new JSONObject();
            requestInfo.put("displaymanager", "vast");
            requestInfo.put("displaymanager_ver", "2.0");
            JSONObject appodeal = new JSONObject();
            appodeal.put("id", params.getString("id"));
            appodeal.put("ecpm", params.getDouble("ecpm"));
            requestInfo.put("appodeal", appodeal);
        } catch (JSONException e) {
            Log.e("Meldezo-Vast", e.getMessage());
            requestInfo = null;
        }
        return requestInfo;
    }
}
