/*
 * Holds one VAST ad's settings and drives its VASTPlayer. load creates the player, precaches the
 * creative and reports readiness through a VastInterstitialListener. show plays the ad with that
 * same listener. load must run before show, because show uses the player and listener that load
 * assigns.
 */
package com.meldezo.vast;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import com.meldezo.sdk.AdError;
import com.meldezo.sdk.FullScreenAd;
import com.meldezo.sdk.FullScreenAdListener;

import org.nexage.sourcekit.util.Video;
import org.nexage.sourcekit.vast.VASTPlayer;

public class VastInterstitial extends FullScreenAd {

    private String creative;
    private int closeTime;
    private boolean autoClose;
    private FullScreenAdListener listener;
    private Video.Type type;

    @VisibleForTesting
    VASTPlayer vastPlayer;

    @VisibleForTesting
    VastInterstitialListener vastListener;

    VastInterstitial(String creative, int closeTime, boolean autoClose, Video.Type type, @NonNull FullScreenAdListener listener) {
        this.creative = creative;
        this.closeTime = closeTime;
        this.autoClose = autoClose;
        this.type = type;
        this.listener = listener;
    }

    void load(@NonNull Activity activity){
        vastPlayer = new VASTPlayer(activity);
        vastPlayer.setPrecache(true);
        vastPlayer.setCloseTime(closeTime);
        vastListener = new VastInterstitialListener(this, listener);
        vastPlayer.loadVideoWithData(creative, vastListener);
    }

    @Override
    public void show(@NonNull Activity activity) {
        // If the precached file is not available, the ad is not played and the listener gets an
        // internal error instead.
        if (vastPlayer.checkFile()) {
            vastPlayer.play(activity, type, autoClose, vastListener);
        } else {
            listener.onFullScreenAdFailedToShow(AdError.InternalError);
        }
    }
}
