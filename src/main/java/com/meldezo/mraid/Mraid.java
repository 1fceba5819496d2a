/*
 * Adapts an MRAID rendering library to the SDK's adapter contract. The three request-info methods
 * each build the same one-element array from the ad settings, or an empty array when those
 * settings lack a required field. Banner loads size and start an MraidBanner inside the given
 * BannerView. Interstitial and rewarded loads share one path that differs only in the video type
 * handed to MraidInterstitial. setLogging switches the library's global log level.
 */
package com.meldezo.mraid;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.meldezo.sdk.BannerListener;
import com.meldezo.sdk.BannerView;
import com.meldezo.sdk.FullScreenAdListener;
import com.meldezo.sdk.InternalAdapterInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.nexage.sourcekit.mraid.internal.MRAIDLog;
import org.nexage.sourcekit.util.Video;

public class Mraid extends InternalAdapterInterface {

    /**
     * Builds the request descriptor. getString and getDouble throw JSONException when "id" or
     * "ecpm" is missing or not convertible, and then null is returned. For example,
     * {"id":"a1","ecpm":1.5} yields {"displaymanager":"mraid","displaymanager_ver":"2.0"} plus a
     * nested object holding id "a1" and ecpm 1.5.
     */
    @Nullable
    private JSONObject getRequestInfoFromSettings(JSONObject json) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("displaymanager", "mraid");
            jsonObject.put("displaymanager_ver", "2.0");

            JSONObject appodeal = new JSONObject();
            appodeal.put("id", json.getString("id"));
            appodeal.put("ecpm", json.getDouble("ecpm"));
            jsonObject.put("appodeal", appodeal);
        } catch (JSONException e) {
            Log.e("Meldezo-Mraid", e.getMessage());
            // Reset because the object may already hold the display manager fields when the nested
            // lookup fails; this way callers never see a partial descriptor.
            jsonObject = null;
        }
        return jsonObject;
    }

    /**
     * optString returns "" and optInt returns 0 for missing keys, and no default size is applied
     * here, so a response without width or height reaches MraidInterstitial as 0. The load outcome
     * comes back through fullScreenAdListener via MraidInterstitialListener.
     */
    private void loadFullScreenAd(@NonNull Activity activity, JSONObject data,
                                  FullScreenAdListener fullScreenAdListener, Video.Type type) {
        String creative = data.optString("creative");
        int width = data.optInt("width");
        int height = data.optInt("height");
        new MraidInterstitial(creative, width, height, fullScreenAdListener, type).prepare(activity);
    }

    @NonNull
    @Override
    public JSONArray getBannerRequestInfo(@NonNull JSONObject jsonObject) {
        JSONArray jsonArray = new JSONArray();
        JSONObject bannerRequestInfo = getRequestInfoFromSettings(jsonObject);
        // A null descriptor leaves the array empty instead of adding a null entry; the
        // interstitial and rewarded variants below follow the same rule.
        if (bannerRequestInfo != null) {
            jsonArray.put(bannerRequestInfo);
        }
        return jsonArray;
    }

    @NonNull
    @Override
    public JSONArray getInterstitialRequestInfo(@NonNull JSONObject jsonObject) {
        JSONArray jsonArray = new JSONArray();
        JSONObject interstitialRequestInfo = getRequestInfoFromSettings(jsonObject);
        if (interstitialRequestInfo != null) {
            jsonArray.put(interstitialRequestInfo);
        }
        return jsonArray;
    }

    @Override
    public @NonNull JSONArray getRewardedVideoRequestInfo(@NonNull JSONObject jsonObject) {
        JSONArray jsonArray = new JSONArray();
        JSONObject rewardedVideoRequestInfo = getRequestInfoFromSettings(jsonObject);
        if (rewardedVideoRequestInfo != null) {
            jsonArray.put(rewardedVideoRequestInfo);
        }
        return jsonArray;
    }

    @Override
    public void loadBanner(@NonNull Activity activity, @NonNull BannerView bannerView, JSONObject data,
                           BannerListener bannerListener) {
        String creative = data.optString("creative");
        // Falls back to a 320x50 banner when the response omits a size.
        int width = data.optInt("width", 320);
        int height = data.optInt("height", 50);
        // The container height is set before the MRAID view exists, so the slot already has its
        // size when fillContainer adds the view.
        bannerView.setBannerHeight(height);
        new MraidBanner(bannerView, creative, width, height, bannerListener).prepare(activity);
    }

    @Override
    public void loadInterstitial(@NonNull Activity activity, JSONObject data,
                                 FullScreenAdListener fullScreenAdListener) {
        loadFullScreenAd(activity, data, fullScreenAdListener, Video.Type.NON_REWARDED);
    }

    @Override
    public void loadRewardedVideo(@NonNull Activity activity, JSONObject data,
                                  FullScreenAdListener fullScreenAdListener) {
        loadFullScreenAd(activity, data, fullScreenAdListener, Video.Type.REWARDED);
    }

    @Override
    public void setLogging(boolean isLogging) {
        // Verbose when enabled, fully silent otherwise; this setting applies to the whole library,
        // not just this adapter.
        if (isLogging) {
            MRAIDLog.setLoggingLevel(MRAIDLog.LOG_LEVEL.verbose);
        } else {
            MRAIDLog.setLoggingLevel(MRAIDLog.LOG_LEVEL.none);
        }
    }
}
