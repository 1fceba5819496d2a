/*
 * Connects the GStore billing library to the SDK's channel provider interface. init validates the
 * AppInfo, then initializes the shared GStorePurchasing with the RSA key and a
 * GStorePurchaseCallback, which receives every asynchronous result. init must run before the other
 * methods, because they use the gStorePurchasing field it sets. A purchase is started by launching
 * GStorePurchaseActivity with intent extras. Consumption converts stored PurchaseInfo objects back
 * into Purchase objects through GStoreHelper.
 */
package com.zenbevio.udp.sdk.provider.gstore;

import android.app.Activity;
import android.content.Intent;

import com.gstore.sdk.GStorePurchasing;
import com.gstore.sdk.IabHelper;
import com.gstore.sdk.Purchase;
import com.zenbevio.udp.sdk.AppInfo;
import com.zenbevio.udp.sdk.PurchaseInfo;
import com.zenbevio.udp.sdk.common.Logger;
import com.zenbevio.udp.sdk.internal.ChannelHandler;
import com.zenbevio.udp.sdk.provider.ChannelProvider;
import com.zenbevio.udp.sdk.provider.ChannelProviderHelper;
import com.zenbevio.udp.sdk.provider.ChannelProviderService;

import java.util.ArrayList;
import java.util.List;

public class GStoreProviderService implements ChannelProviderService {
    private GStorePurchasing gStorePurchasing;
    /**
     * This is the shared GStoreHelper singleton, and getHelper returns the same object.
     */
    GStoreHelper helper = GStoreHelper.getInstance();

    @Override
    public String getProviderName() {
        return ChannelProvider.GSTORE.name();
    }

    @Override
    public void init(Activity activity, AppInfo appInfo, ChannelHandler handler) {
        // Throws IllegalArgumentException before the billing library is touched.
        checkAppInfo(appInfo);

        gStorePurchasing = GStorePurchasing.instance();

        gStorePurchasing.init(activity, appInfo.getRSAPublicKey(),
                new GStorePurchaseCallback(handler, appInfo, activity));
    }

    @Override
    public void purchase(Activity activity, PurchaseInfo purchaseInfo) {
        // The extra keys must match the ones GStorePurchaseActivity reads in onCreate; the product
        // id is passed as the sku.
        Intent i = new Intent(activity, GStorePurchaseActivity.class);

        i.putExtra("sku", purchaseInfo.getProductId());
        i.putExtra("developerPayload", purchaseInfo.getDeveloperPayload());
        i.putExtra("cpOrderId", purchaseInfo.getGameOrderId());
        activity.startActivity(i);

    }

    @Override
    public void queryInventory(String[] productIds){
        // Without product ids, query the whole inventory
        if(productIds == null || productIds.length == 0){
            gStorePurchasing.queryInventory();
        }else{
            try {
                // If another async operation is in progress, the error is only logged and no
                // inventory message is sent.
                gStorePurchasing.queryInventory(productIds);
            } catch (IabHelper.IabAsyncInProgressException e){
                Logger.logError("[GSTORE]Unable to queryInventory, " + e.getMessage());
            }
        }
    }

    @Override
    public void consumePurchase(PurchaseInfo purchase) {
        // If the stored JSON cannot be parsed, the helper returns null and that null is passed on
        // to the library.
        gStorePurchasing.consumeProduct(helper.purchaseInfo2Purchase(purchase));
    }

    @Override
    public void consumePurchases(List<PurchaseInfo> purchaseInfos){
        List<Purchase> purchases = new ArrayList<>();
        for (PurchaseInfo pi:purchaseInfos){
            // An entry whose JSON cannot be parsed adds a null to the list.
            purchases.add(helper.purchaseInfo2Purchase(pi));
        }
        gStorePurchasing.consumeProducts(purchases);
    }

    @Override
    public void enableDebugLogging(boolean isEnable) {
        gStorePurchasing.enableDebugLogging(isEnable);
    }


    @Override
    public void enableDebugLogging(boolean isEnable, String tag) {
        gStorePurchasing.enableDebugLogging(isEnable, tag);
    }

    @Override
    public ChannelProviderHelper getHelper() {
        return helper;
    }

    /**
     * Requires a non-empty client id and client secret; an empty string is rejected just as null
     * is.
     */
    private void checkAppInfo(AppInfo appInfo) {
        if (null == appInfo) {
            throw new IllegalArgumentException("AppInfo should not be empty");
        }
        if (null == appInfo.getClientId() || appInfo.getClientId().equals("")) {
            throw new IllegalArgumentException("ClientId should not be empty");
        }

        if (null == appInfo.getClientSecret() || appInfo.getClientSecret().equals("")) {
            throw new IllegalArgumentException("ClientSecret should not be empty");
        }
    }


}
