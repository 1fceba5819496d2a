/*
 * Bridges MRAID interstitial callbacks to FullScreenAdListener for one MraidInterstitial. A load
 * reports the wrapping MraidInterstitial, so the SDK can later call its show. The show and no-fill
 * callbacks map directly. On hide, closure is reported and the showing MraidActivity is torn down,
 * with its reference cleared. A browser-open request reports a click and, only while an activity
 * is showing, keeps its progress bar up until the openBrowser completion Runnable hides it. Every
 * other native feature is ignored.
 */
package com.meldezo.mraid;

import android.support.annotation.NonNull;
import android.webkit.WebView;

import com.meldezo.sdk.AdError;
import com.meldezo.sdk.FullScreenAdListener;

import org.nexage.sourcekit.mraid.MRAIDInterstitial;
import org.nexage.sourcekit.mraid.MRAIDInterstitialListener;
import org.nexage.sourcekit.mraid.MRAIDNativeFeatureListener;
import org.nexage.sourcekit.util.Utils;

public class MraidInterstitialListener implements MRAIDInterstitialListener, MRAIDNativeFeatureListener {

    private MraidInterstitial mraidInterstitialAd;
    private FullScreenAdListener fullScreenAdListener;

    MraidInterstitialListener(@NonNull MraidInterstitial mraidInterstitialAd,
                              @NonNull FullScreenAdListener fullScreenAdListener) {
        this.mraidInterstitialAd = mraidInterstitialAd;
        this.fullScreenAdListener = fullScreenAdListener;
    }

    @Override
    public void mraidInterstitialHide(MRAIDInterstitial interstitial) {
        // Closure is reported before the activity is finished.
        fullScreenAdListener.onFullScreenAdClosed(true);
        if (mraidInterstitialAd.getShowingActivity() != null) {
            mraidInterstitialAd.getShowingActivity().finish();
            // Called right after finish to suppress the activity's exit animation.
            mraidInterstitialAd.getShowingActivity().overridePendingTransition(0, 0);
            // Cleared so that later browser callbacks and a pending progress Runnable find no
            // activity and skip the finished one.
            mraidInterstitialAd.setShowingActivity(null);
        }
    }

    @Override
    public void mraidInterstitialLoaded(MRAIDInterstitial interstitial) {
        // Reports the SDK wrapper, not the library's interstitial, because the wrapper is what
        // exposes show.
        fullScreenAdListener.onFullScreenAdLoaded(mraidInterstitialAd);
    }

    @Override
    public void mraidInterstitialShow(MRAIDInterstitial interstitial) {
        fullScreenAdListener.onFullScreenAdShown();
    }

    @Override
    public void mraidNativeFeatureCallTel(String url) {

    }

    @Override
    public void mraidNativeFeatureCreateCalendarEvent(String eventJSON) {

    }

    @Override
    public void mraidNativeFeatureOpenBrowser(String url, WebView adContainer) {
        // The click is reported whether or not a URL or a showing activity exists.
        fullScreenAdListener.onFullScreenAdClicked();
        if (url != null && mraidInterstitialAd.getShowingActivity() != null) {
            if (mraidInterstitialAd.getShowingActivity() != null) {
                mraidInterstitialAd.getShowingActivity().showProgressBar();
            }
            Utils.openBrowser(mraidInterstitialAd.getShowingActivity().getApplicationContext(), url,
                    new Runnable() {
                        @Override
                        public void run() {
                            // Checked again at run time, because the ad may hide and clear the
                            // activity before the browser callback runs.
                            if (mraidInterstitialAd.getShowingActivity() != null) {
                                mraidInterstitialAd.getShowingActivity().hideProgressBar();
                            }
                        }
            });
        }
    }

    @Override
    public void mraidNativeFeaturePlayVideo(String url) {

    }

    @Override
    public void mraidNativeFeatureSendSms(String url) {

    }

    @Override
    public void mraidNativeFeatureStorePicture(String url) {

    }

    @Override
    public void mraidInterstitialNoFill(MRAIDInterstitial interstitial) {
        fullScreenAdListener.onFullScreenAdFailedToLoad(AdError.NoFill);
    }
}
