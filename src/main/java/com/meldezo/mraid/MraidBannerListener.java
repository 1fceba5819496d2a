/*
 * Translates MRAID view callbacks for one banner into BannerListener events. A loaded view
 * triggers MraidBanner.fillContainer, and a no-fill is reported as AdError.NoFill. A browser-open
 * request reports a click and opens the URL while a spinner covers the banner. Calls, calendar
 * events, video, SMS, pictures, close and expand are ignored, and every resize request is
 * declined. The only state is the banner and listener it was built with.
 */
package com.meldezo.mraid;

import android.support.annotation.NonNull;
import android.webkit.WebView;

import com.meldezo.sdk.AdError;
import com.meldezo.sdk.BannerListener;

import org.nexage.sourcekit.mraid.MRAIDNativeFeatureListener;
import org.nexage.sourcekit.mraid.MRAIDView;
import org.nexage.sourcekit.mraid.MRAIDViewListener;
import org.nexage.sourcekit.util.Utils;

public class MraidBannerListener implements MRAIDNativeFeatureListener, MRAIDViewListener {
    private MraidBanner mraidBanner;
    private BannerListener listener;

    MraidBannerListener(@NonNull MraidBanner mraidBanner, @NonNull BannerListener listener) {
        this.mraidBanner = mraidBanner;
        this.listener = listener;
    }

    @Override
    public void mraidNativeFeatureCallTel(String url) {

    }

    @Override
    public void mraidNativeFeatureCreateCalendarEvent(String eventJSON) {

    }

    @Override
    public void mraidNativeFeatureOpenBrowser(String url, WebView adContainer) {
        // The click is reported first, even when the URL is null or the view is gone and nothing
        // is opened.
        listener.onBannerClicked();
        if (url != null && mraidBanner.getMraidView() != null) {
            // The spinner is added before the browser opens, and the completion Runnable removes
            // it. The Runnable reads getMraidView again when it runs rather than capturing the
            // view.
            Utils.addBannerSpinnerView(mraidBanner.getMraidView());
            Utils.openBrowser(mraidBanner.getMraidView().getContext(), url,
                    new Runnable() {
                        @Override
                        public void run() {
                            Utils.hideBannerSpinnerView(mraidBanner.getMraidView());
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
    public void mraidViewClose(MRAIDView view) {

    }

    @Override
    public void mraidViewExpand(MRAIDView view) {

    }

    @Override
    public void mraidViewLoaded(MRAIDView view) {
        mraidBanner.fillContainer();
    }

    @Override
    public boolean mraidViewResize(MRAIDView view, int width, int height, int offsetX, int offsetY) {
        // Declines every resize request by returning false.
        return false;
    }

    @Override
    public void mraidViewNoFill(MRAIDView view) {
        listener.onBannerFailedToLoad(AdError.NoFill);
    }
}
