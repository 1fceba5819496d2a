/*
 * Forwards VASTPlayer callbacks to the SDK's FullScreenAdListener, passing the owning
 * VastInterstitial when the ad is ready. Click handling also opens the URL in a browser and shows
 * a progress bar on a VASTActivity, which the browser callback later hides.
 */
package com.meldezo.vast;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.meldezo.sdk.AdError;
import com.meldezo.sdk.FullScreenAdListener;

import org.nexage.sourcekit.util.Utils;
import org.nexage.sourcekit.vast.VASTPlayer;
import org.nexage.sourcekit.vast.activity.VASTActivity;

public class VastInterstitialListener implements VASTPlayer.VASTPlayerListener {

    private VastInterstitial vastInterstitial;
    private FullScreenAdListener listener;

    VastInterstitialListener(@NonNull VastInterstitial vastInterstitial, @NonNull FullScreenAdListener listener) {

        this.vastInterstitial = vastInterstitial;
        this.listener = listener;
    }

    @Override
    public void vastReady() {
        listener.onFullScreenAdLoaded(vastInterstitial);
    }

    @Override
    public void vastError(int error) {
        // Every player error code is reported the same way, as no fill, and the code itself is
        // dropped.
        listener.onFullScreenAdFailedToLoad(AdError.NoFill);
    }

    @Override
    public void vastShown() {
        listener.onFullScreenAdShown();
    }

    @Override
    public void vastDismiss(boolean finished) {
        listener.onFullScreenAdClosed(finished);
    }

    @Override
    public void vastClick(final String url, final Activity activity) {
        listener.onFullScreenAdClicked();
        // A null url still counts as a click, but nothing is opened.
        if (url != null){
            if (activity instanceof VASTActivity) {
                ((VASTActivity) activity).showProgressBar();
            }
            // Passed to openBrowser to hide the progress bar shown above. It does nothing unless
            // the activity is a VASTActivity.
            Utils.openBrowser(activity, url, new Runnable() {
                @Override
                public void run() {
                    if (activity != null & activity instanceof VASTActivity){
                        ((VASTActivity) activity).hideProgressBar();
                    }
                }
            });
        }
    }

    @Override
    public void vastComplete() {
        listener.onFullScreenAdCompleted();
    }
}
