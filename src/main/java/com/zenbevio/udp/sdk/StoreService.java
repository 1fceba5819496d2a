/*
 * Holds one static ChannelHandler per process; after init, each call only forwards its arguments
 * and callback to that handler, so results come back through callbacks rather than return values.
 */
package com.zenbevio.udp.sdk;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.zenbevio.udp.sdk.internal.ChannelHandler;
import com.zenbevio.udp.sdk.internal.Utils;
import com.zenbevio.udp.sdk.provider.ChannelProvider;
import com.zenbevio.udp.sdk.provider.ChannelProviderService;

import java.util.List;

/**
 * The game's entry. init picks the store named by the manifest meta-data CHANNEL_NAME and builds
 * the channel handler on the main thread; the other calls reach the store through it, so they
 * need init first. Results arrive through the callbacks.
 */
public class StoreService {
    /**
     * Written only inside init's UI-thread runnable and read by every other method; a later init
     * replaces it.
     */
    private static ChannelHandler channelHandler;

    public static void init(final Activity activity, final AppInfo appInfo, final InitCallback callback) {
        String channelName = null;
        ChannelProviderService providerService = null;
        // A missing meta-data entry and a name with no ChannelProvider constant both leave
        // providerService null and end in the error callback.
        try {
            channelName = Utils.getAndroidMetadata(activity, Utils.MANIFEST_CHANNEL_NAME_STRING);
            providerService = ChannelProvider.valueOf(channelName).getChannelProviderService();
        } catch (PackageManager.NameNotFoundException | IllegalArgumentException ignored) {
        }
        if (providerService == null) {
            // Runs on the caller's thread before any handler exists; for example, an unknown
            // channel X gives "No store provider for channel X".
            callback.onInitFinished(ResultCode.SDK_INIT_ERROR, "No store provider for channel " + channelName, null);
            return;
        }
        // The anonymous Runnable needs a final copy to capture the provider, because
        // providerService is assigned more than once.
        final ChannelProviderService provider = providerService;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                channelHandler = new ChannelHandler(appInfo, provider);
                // The callback is set before startInit so the handler has a target when init
                // finishes.
                channelHandler.setInitCallback(callback);
                channelHandler.startInit();
            }
        });
    }

    public static void purchase(String productId, String gameOrderId, String developerPayload, PurchaseCallback callback) {
        // Each call replaces the shared purchase callback, so results go to the callback of the
        // most recent purchase, consume or inventory call.
        channelHandler.setPurchaseCallback(callback);
        channelHandler.startPurchase(new PurchaseInfo().setProductId(productId).setGameOrderId(gameOrderId)
                .setDeveloperPayload(developerPayload));
    }

    public static void consumePurchase(PurchaseInfo purchaseInfo, PurchaseCallback callback) {
        channelHandler.setPurchaseCallback(callback);
        channelHandler.startConsume(purchaseInfo);
    }

    public static void consumePurchases(List<PurchaseInfo> purchaseInfos, PurchaseCallback callback) {
        channelHandler.setPurchaseCallback(callback);
        channelHandler.startConsume(purchaseInfos);
    }

    public static void queryInventory(String[] productIds, PurchaseCallback callback) {
        channelHandler.setPurchaseCallback(callback);
        channelHandler.startQueryInventory(productIds);
    }

    public static void enableDebugLogging(boolean enable) {
        channelHandler.getProviderService().enableDebugLogging(enable);
    }

    public static void enableDebugLogging(boolean enable, String tag) {
        channelHandler.getProviderService().enableDebugLogging(enable, tag);
    }
}
