/*
 * Represents one full-screen MRAID ad for the SDK. prepare builds a preloading MRAIDInterstitial
 * whose callbacks go to an MraidInterstitialListener holding this object. That listener reports
 * this wrapper to the SDK as loaded, and the SDK later calls show. show passes this ad and its
 * video type to MraidActivity. The showing activity is stored here so the listener can finish it
 * on hide and show progress during clicks.
 */
package com.meldezo.mraid;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.meldezo.sdk.FullScreenAd;
import com.meldezo.sdk.FullScreenAdListener;

import org.nexage.sourcekit.mraid.MRAIDInterstitial;
import org.nexage.sourcekit.util.Video;

public class MraidInterstitial extends FullScreenAd {

    private String creative;
    private int width;
    private int height;
    private FullScreenAdListener listener;
    private Video.Type type;
    /**
     * Null until prepare runs.
     */
    private MRAIDInterstitial mraidInterstitial;
    /**
     * Set through setShowingActivity, and cleared to null by the listener when the ad hides.
     */
    private MraidActivity showingActivity;

    MraidInterstitial(String creative, int width, int height,
                      FullScreenAdListener listener, Video.Type type) {
        this.creative = creative;
        this.width = width;
        this.height = height;
        this.listener = listener;
        this.type = type;
    }

    FullScreenAdListener getListener() {
        return listener;
    }

    MRAIDInterstitial getMraidInterstitial() {
        return mraidInterstitial;
    }

    MraidActivity getShowingActivity() {
        return showingActivity;
    }

    void prepare(@NonNull Activity activity) {
        MraidInterstitialListener interstitialListener = new MraidInterstitialListener(this, listener);
        // The load outcome arrives through the listener's loaded or no-fill callbacks.
        mraidInterstitial = new MRAIDInterstitial.builder(
                activity, creative, width, height
        ).setListener(interstitialListener
        ).setNativeFeatureListener(interstitialListener
        ).setPreload(true
        ).build();
    }

    void setShowingActivity(MraidActivity showingActivity) {
        this.showingActivity = showingActivity;
    }

    @Override
    public void show(@NonNull Activity activity) {
        // type carries the rewarded or non-rewarded choice made in Mraid.loadFullScreenAd through
        // to the activity.
        MraidActivity.show(activity, this, type);
    }

}
