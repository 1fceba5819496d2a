/*
 * Lists the operations each store backend offers the SDK: setup with an activity and handler,
 * purchasing, inventory queries, consuming one or many purchases, debug logging, and access to its
 * name and conversion helper.
 */
package com.zenbevio.udp.sdk.provider;

import android.app.Activity;

import com.zenbevio.udp.sdk.AppInfo;
import com.zenbevio.udp.sdk.PurchaseInfo;
import com.zenbevio.udp.sdk.internal.ChannelHandler;

import java.util.List;

public interface ChannelProviderService {

    void init(Activity activity, AppInfo appInfo, ChannelHandler channelHandler);

    void purchase(Activity activity, PurchaseInfo purchaseInfo);

    void queryInventory(String[] productIds);

    void consumePurchase(PurchaseInfo purchaseInfo);

    void consumePurchases(List<PurchaseInfo> purchaseInfos);

    void enableDebugLogging(boolean isDebug);

    void enableDebugLogging(boolean isDebug, String debugTag);

    String getProviderName();

    ChannelProviderHelper getHelper();

}
