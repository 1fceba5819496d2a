/*
 * Forwards ad lifecycle result codes from a HandlerReceiver to an AdEventSink, translating codes 6
 * to 9 into dismissed, left-application, returned and shown callbacks; any other code is ignored.
 */
package com.yandex.mobile.ads.nativeads;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.yandex.mobile.ads.impl.HandlerReceiver;

import java.lang.ref.WeakReference;

public final class AdEventReceiver implements HandlerReceiver.ReceiverCallback {

    /**
     * Held weakly so the receiver does not keep the sink alive; once the sink is collected,
     * incoming results are dropped.
     */
    @NonNull
    private final WeakReference<AdEventSink> sinkRef;

    @NonNull
    private final HandlerReceiver receiver;

    public AdEventReceiver(@NonNull AdEventSink sink) {
        sinkRef = new WeakReference<AdEventSink>(sink);
        // The receiver is given a Handler on the main looper and this object as its callback
        // before anyone can obtain it through getReceiver.
        receiver = new HandlerReceiver(new Handler(Looper.getMainLooper()));
        receiver.setCallback(this);
    }

    @Override
    public final void onReceiveResult(int resultCode, final Bundle data){
        AdEventSink sink = sinkRef.get();
        if (sink != null) {
            switch (resultCode) {
                case 6: {
                    sink.onAdDismissed();
                    break;
                }
                case 7: {
                    sink.onLeftApplication();
                    break;
                }
                case 8: {
                    sink.onReturnedToApplication();
                    break;
                }
                case 9: {
                    sink.onAdShown();
                    break;
                }
            }
        }
    }

    @NonNull
    public final HandlerReceiver getReceiver() {
        return receiver;
    }
}
