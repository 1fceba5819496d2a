/*
 * Implements the Amazon store service by passing each call to the shared AmazonPurchasing instance
 * and exposing the shared AmazonHelper for conversions. The purchasing object is fetched and
 * initialized only in init, so init must run before purchase, queryInventory or either consume
 * method, all of which dereference it. Debug logging settings go to the SDK Logger, not to the
 * store.
 */
package com.zenbevio.udp.sdk.provider.amazon;

import android.app.Activity;

import com.zenbevio.udp.sdk.AppInfo;
import com.zenbevio.udp.sdk.PurchaseInfo;
import com.zenbevio.udp.sdk.common.Logger;
import com.zenbevio.udp.sdk.internal.ChannelHandler;
import com.zenbevio.udp.sdk.provider.ChannelProvider;
import com.zenbevio.udp.sdk.provider.ChannelProviderHelper;
import com.zenbevio.udp.sdk.provider.ChannelProviderService;

import java.util.Arrays;
import java.util.List;

public class AmazonProviderService implements ChannelProviderService {

    /**
     * The enum name AMAZON, the same value AmazonHelper writes as the store, rather than the
     * display name.
     */
    private static final String CHANNEL = ChannelProvider.AMAZON.name();

    private AmazonPurchasing amazonPurchasing;

    private AmazonHelper helper;

    public AmazonProviderService() {
        helper = AmazonHelper.getInstance();
    }

    @Override
    public String getProviderName() {
        return CHANNEL;
    }

    @Override
    public void init(Activity activity, AppInfo appInfo, ChannelHandler channelHandler) {
        Logger.logInfo("Start initialization");
        amazonPurchasing = AmazonPurchasing.getInstance();
        amazonPurchasing.init(activity, appInfo, channelHandler);
    }

    @Override
    public void purchase(Activity activity, PurchaseInfo purchaseInfo) {
        Logger.logInfo("Purchase procedure for productID: " + purchaseInfo.getProductId() + " begins.");
        amazonPurchasing.purchase(activity, purchaseInfo);
    }

    @Override
    public void queryInventory(String[] productIds) {
        // The array is wrapped as a fixed-size list view, not copied, before being handed on.
        amazonPurchasing.queryInventory(Arrays.asList(productIds));
    }

    @Override
    public void consumePurchase(PurchaseInfo purchaseInfo) {
        amazonPurchasing.consumePurchase(purchaseInfo);
    }

    @Override
    public void consumePurchases(List<PurchaseInfo> purchaseInfos) {
        // The whole list goes to the list overload of consumePurchase in one call.
        amazonPurchasing.consumePurchase(purchaseInfos);
    }

    @Override
    public void enableDebugLogging(boolean isDebug) {
        Logger.enableDebugLog(isDebug);
    }

    @Override
    public void enableDebugLogging(boolean isDebug, String debugTag) {
        Logger.enableDebugLog(isDebug, debugTag);
    }

    @Override
    public ChannelProviderHelper getHelper() {
        return helper;
    }

}
