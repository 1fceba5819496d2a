/*
 * Drives one banner load. prepare builds a preloading MRAID view whose callbacks go to an
 * MraidBannerListener pointing back at this object. When that listener reports the view loaded, it
 * calls fillContainer, which attaches the view to the BannerView and reports success. The listener
 * also reads mraidView through getMraidView to place a spinner during clicks, so prepare must run
 * before either of those paths has a view to use.
 */
package com.meldezo.mraid;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.meldezo.sdk.AdError;
import com.meldezo.sdk.BannerListener;
import com.meldezo.sdk.BannerView;

import org.nexage.sourcekit.mraid.MRAIDView;

public class MraidBanner {
    @VisibleForTesting
    MRAIDView mraidView;
    private String creative;
    private int width;
    private int height;
    private BannerListener listener;
    private BannerView bannerView;

    MraidBanner(@NonNull BannerView bannerView, String creative, int width, int height,
                BannerListener listener) {
        this.bannerView = bannerView;
        this.creative = creative;
        this.width = width;
        this.height = height;
        this.listener = listener;
    }

    void fillContainer() {
        // Reports an internal error when no view was built, or when the view already has a parent,
        // because Android throws IllegalStateException when a view that has a parent is added to
        // another ViewGroup.
        if (mraidView == null || mraidView.getParent() != null) {
            listener.onBannerFailedToLoad(AdError.InternalError);
        } else {
            mraidView.show();
            bannerView.addView(mraidView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // The listener receives the BannerView container, not the raw MRAID view.
            listener.onBannerLoaded(bannerView);
        }

    }

    MRAIDView getMraidView() {
        return mraidView;
    }

    void prepare(Activity activity) {
        MraidBannerListener mraidBannerListener = new MraidBannerListener(this, listener);
        // One listener object receives both the view lifecycle and the native feature callbacks.
        mraidView = new MRAIDView.builder(
                activity,
                creative,
                width,
                height
        ).setListener(mraidBannerListener
        ).setNativeFeatureListener(mraidBannerListener
        ).setPreload(true
        ).build();
        // The result arrives later through mraidViewLoaded or mraidViewNoFill.
        mraidView.load();
    }
}
