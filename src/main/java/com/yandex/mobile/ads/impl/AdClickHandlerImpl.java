/*
 * Handles a click on a native ad link by building, for each click, the chain of trackers and
 * handlers that react to it. The fields fixed at construction hold the response, the
 * configuration, the event sink and the click tracker provider, plus a link tracker and an event
 * receiver built from them. Each handleClick first notifies the event sink, then assembles an
 * event tracker, a click URL handler and an action dispatcher. It fires the link's tracking URLs,
 * dispatches the link's actions and finally hands the link's URL to the URL handler.
 */
package com.yandex.mobile.ads.impl;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.yandex.mobile.ads.nativeads.AdClickHandler;
import com.yandex.mobile.ads.nativeads.AdEventReceiver;
import com.yandex.mobile.ads.nativeads.AdEventSink;
import com.yandex.mobile.ads.nativeads.AdViewBinder;
import com.yandex.mobile.ads.nativeads.ClickTrackerProvider;

public final class AdClickHandlerImpl implements AdClickHandler {

    @NonNull
    private final AdConfiguration adStorage;
    @NonNull
    private final AdEventSink nativeAdLoader;
    @NonNull
    private final ClickTrackerProvider bindingRegistry;
    @NonNull
    private final AdResponse adLoadContext;
    @NonNull
    private final AdEventReceiver assetsProvider;
    @NonNull
    private final LinkTracker imageLoader;

    /**
     * Optional listener passed into each click's event tracker; it stays null until
     * setActionListener is called, so clicks handled before that get a null listener.
     */
    @Nullable
    private ReportEventType.ActionListener actionListener;

    public AdClickHandlerImpl(
            @NonNull final Context context,
            @NonNull final AdResponse adLoadContext,
            @NonNull final AdConfiguration adStorage,
            @NonNull final AdEventSink nativeAdLoader,
            @NonNull final ClickTrackerProvider bindingRegistry) {
        this.adLoadContext = adLoadContext;
        this.adStorage = adStorage;
        this.nativeAdLoader = nativeAdLoader;
        this.bindingRegistry = bindingRegistry;
        this.imageLoader = new LinkTracker(new ContextHelper(context));
        this.assetsProvider = new AdEventReceiver(nativeAdLoader);
    }

    public final void setActionListener(@NonNull final ReportEventType.ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public final void handleClick(
            @NonNull final Context context,
            @NonNull final AdLink link,
            @NonNull final AdViewBinder adViewBinder) {
        this.nativeAdLoader.handleLink(link);

        final ContextHelper assetManager = new ContextHelper(context);
        final HandlerReceiver assetsReceiver = this.assetsProvider.getReceiver();
        final DefaultEventTracker trackingHandler = new DefaultEventTracker(context, adLoadContext, actionListener);
        final ClickTracker impressionTracker = bindingRegistry.getClickTracker(context, adStorage, assetsReceiver);
        final ClickUrlHandler actionHandler = new ClickUrlHandler(assetManager, adLoadContext, impressionTracker, trackingHandler);
        final ActionDispatcher actionDispatcher = new ActionDispatcher(trackingHandler, actionHandler, adViewBinder, nativeAdLoader);
        // Tracking URLs fire before the actions are dispatched and before the target URL is
        // handled, so they have already been sent if a later step throws.
        this.imageLoader.track(link.getTrackingUrls());
        actionDispatcher.dispatch(context, link.getActions());
        actionHandler.handleUrl(link.getUrl());
    }
}
