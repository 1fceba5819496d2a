/*
 * Adapts the SDK's channel service calls to the UDP sandbox's UDPPurchasing. init copies the app
 * credentials into the sandbox's own AppInfo and registers a UDPPurchaseCallback, and the later
 * calls are forwarded to UDPPurchasing. These methods return no results themselves. The callback
 * registered in init relays outcomes to the ChannelHandler, so init has to run before purchase,
 * queryInventory or the consume calls for their results to reach a handler.
 */
package com.zenbevio.udp.sdk.provider.udp;

import android.app.Activity;

import com.zenbevio.udp.sdk.AppInfo;
import com.zenbevio.udp.sdk.PurchaseInfo;
import com.zenbevio.udp.sdk.common.Logger;
import com.zenbevio.udp.sdk.internal.ChannelHandler;
import com.zenbevio.udp.sdk.provider.ChannelProvider;
import com.zenbevio.udp.sdk.provider.ChannelProviderHelper;
import com.zenbevio.udp.sdk.provider.ChannelProviderService;
import com.zenbevio.udp.udpsandbox.Purchase;
import com.zenbevio.udp.udpsandbox.UDPPurchasing;

import java.util.ArrayList;
import java.util.List;

public class UDPProviderService implements ChannelProviderService {

    private UDPPurchasing udpPurchasing = UDPPurchasing.getInstance();
    /**
     * The shared UDPHelper, also returned by getHelper.
     */
    private UDPHelper helper = UDPHelper.getInstance();

    @Override
    public String getProviderName() {
        return ChannelProvider.UDP.name();
    }

    @Override
    public void init(Activity activity, AppInfo appInfo, ChannelHandler handler) {
        // Written out in full because the sandbox has its own AppInfo class, which clashes with
        // the SDK's imported AppInfo.
        com.zenbevio.udp.udpsandbox.AppInfo udpAppInfo = new com.zenbevio.udp.udpsandbox.AppInfo();
        udpAppInfo.setClientId(appInfo.getClientId());
        udpAppInfo.setClientSecret(appInfo.getClientSecret());
        udpAppInfo.setAppSlug(appInfo.getAppSlug());
        UDPPurchaseCallback callback = new UDPPurchaseCallback(handler);
        udpPurchasing.init(activity, udpAppInfo, callback);
    }

    @Override
    public void purchase(Activity activity, PurchaseInfo purchaseInfo) {
        // Only the product id, game order id and developer payload are passed on. The outcome
        // arrives later through the callback's onPurchaseSucceeded or onPurchaseFailed.
        udpPurchasing.purchase(purchaseInfo.getProductId(), purchaseInfo.getGameOrderId(), purchaseInfo.getDeveloperPayload());
    }

    @Override
    public void queryInventory(String[] productIds) {
        // Starts a two-step query: the callback first receives products, then asks for purchases,
        // and only after that reports the inventory.
        udpPurchasing.getProducts(productIds);
    }

    @Override
    public void consumePurchase(PurchaseInfo purchaseInfo) {
        // Rebuilds the native purchase from the JSON stored in purchaseInfo. The result is null
        // when that JSON cannot be parsed.
        Purchase udpPurchase = helper.purchaseInfo2Purchase(purchaseInfo);
        udpPurchasing.consumePurchase(udpPurchase);
    }

    @Override
    public void consumePurchases(List<PurchaseInfo> purchaseInfos) {
        // Each PurchaseInfo is converted in list order, and the whole list goes to the sandbox in
        // one call.
        List<Purchase> purchases = new ArrayList<>();
        for (PurchaseInfo pi : purchaseInfos) {
            purchases.add(helper.purchaseInfo2Purchase(pi));
        }
        udpPurchasing.consumePurchases(purchases);
    }

    @Override
    public void enableDebugLogging(boolean isEnable) {
        Logger.enableDebugLog(isEnable);
    }

    @Override
    public void enableDebugLogging(boolean isEnable, String tag) {
        Logger.enableDebugLog(isEnable, tag);
    }

    @Override
    public ChannelProviderHelper getHelper() {
        return helper;
    }
}
