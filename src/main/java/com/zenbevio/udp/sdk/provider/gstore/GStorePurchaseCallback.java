/*
 * Receives the GStore library's asynchronous billing events and turns each one into an SDK message
 * sent through the ChannelHandler, tagged with the GSTORE channel name. Inventory purchases and
 * new purchases are checked with verifyGStorePurchaseSignature against the AppInfo's RSA key
 * before being reported as valid. Purchases are reported in GStoreHelper's JSON format so they can
 * later be consumed. The handler, AppInfo and activity are fixed at construction.
 */
package com.zenbevio.udp.sdk.provider.gstore;

import android.app.Activity;

import com.gstore.sdk.IGStorePurchaseCallback;
import com.gstore.sdk.IabResult;
import com.gstore.sdk.Inventory;
import com.gstore.sdk.Purchase;
import com.gstore.sdk.SkuDetails;
import com.zenbevio.udp.sdk.AppInfo;
import com.zenbevio.udp.sdk.InventoryInfo;
import com.zenbevio.udp.sdk.ProductInfo;
import com.zenbevio.udp.sdk.PurchaseInfo;
import com.zenbevio.udp.sdk.ResultCode;
import com.zenbevio.udp.sdk.common.Logger;
import com.zenbevio.udp.sdk.internal.ChannelHandler;
import com.zenbevio.udp.sdk.internal.Utils;
import com.zenbevio.udp.sdk.provider.ChannelProvider;

import java.util.Map;

public class GStorePurchaseCallback implements IGStorePurchaseCallback {
    private static final String CHANNEL_NAME = ChannelProvider.GSTORE.name();

    private GStoreHelper helper = GStoreHelper.getInstance();
    private ChannelHandler handler;
    private Activity activity;
    private AppInfo appInfo;


    public GStorePurchaseCallback(ChannelHandler handler, AppInfo appInfo, Activity activity) {
        this.handler = handler;
        this.activity = activity;
        this.appInfo = appInfo;
    }

    public Activity getActivity(){
        return this.activity;
    }

    @Override
    public void onBillingSupported() {
        Logger.logDebug("[GStore] onBillingSupported");
        Utils.sendInitMessage(handler, CHANNEL_NAME, ResultCode.SDK_INIT_SUCCESS, "", "", "");
    }

    @Override
    public void onBillingNotSupported(String message) {
        Logger.logError(String
                .format("%s is not supported on your phone: %s", CHANNEL_NAME, message));
        // A null message is replaced with an empty string before sending.
        Utils.sendInitMessage(handler, CHANNEL_NAME,
                ResultCode.SDK_INIT_ERROR, message == null ? "" : message, "", "");
    }

    @Override
    public void onQueryInventorySucceeded(String message, IabResult iabResult, Inventory inventory) {
        Logger.logDebug("[GStore] onQueryInventorySucceeded: " + message);

        InventoryInfo inventoryInfo = new InventoryInfo();

        Map<String, SkuDetails>  skuDetailsMap = inventory.getSkuMap();
        Map<String, Purchase>  purchaseMap = inventory.getPurchaseMap();


        for (Map.Entry<String, SkuDetails> entry : skuDetailsMap.entrySet()) {
            SkuDetails skuDetails = entry.getValue();
            ProductInfo productInfo = helper.product2ProductInfo(handler, skuDetails);
            inventoryInfo.addProductInfo(productInfo);
        }

        for (Map.Entry<String, Purchase> entry : purchaseMap.entrySet()) {
            Purchase purchase = entry.getValue();
            String verifiedMessage = GStoreHelper.verifyGStorePurchaseSignature(purchase, appInfo.getRSAPublicKey());
            if (verifiedMessage != null) {
                Logger.logError(verifiedMessage);
            } else {
                PurchaseInfo purchaseInfo = helper.purchase2PurchaseInfo(handler, purchase);
                inventoryInfo.addPurchaseInfo(purchaseInfo);
            }
        }

        Utils.sendQueryInventoryMessage(handler, CHANNEL_NAME,
                ResultCode.SDK_QUERY_INVENTORY_SUCCESS, inventoryInfo, message);
    }

    @Override
    public void onQueryInventoryFailed(String message) {
        Logger.logDebug("[GStore] onQueryInventoryFailed: " + message);
        Utils.sendQueryInventoryMessage(handler, CHANNEL_NAME, ResultCode.SDK_QUERY_INVENTORY_FAILED, null, message);
    }

    @Override
    public void onPurchaseSucceeded(String message, IabResult iabResult, Purchase purchase) {
        Logger.logDebug("[GStore] onPurchaseSucceeded");
        // The signature is checked before the response code, so a failed check reports a purchase
        // failure with the verification message whatever the response was.
        String verified = GStoreHelper.verifyGStorePurchaseSignature(purchase, appInfo.getRSAPublicKey());
        if (verified != null) {
            Utils.sendPurchaseMessage(handler, CHANNEL_NAME, ResultCode.SDK_PURCHASE_FAILED, null, verified);
        } else {
            // Response 0 sends success with the purchase JSON, response 1 sends a cancel, and any
            // other value sends a failure; the last two carry iabResult's message.
            switch (iabResult.getResponse()) {
                case 0:
                    Utils.sendPurchaseMessage(handler, CHANNEL_NAME, ResultCode.SDK_PURCHASE_SUCCESS, helper.purchase2JsonString(purchase)
                            , null);
                    break;
                case 1:
                    Utils.sendPurchaseMessage(handler, CHANNEL_NAME, ResultCode.SDK_PURCHASE_CANCEL
                            , null, iabResult.getMessage());
                    break;
                default:
                    Utils.sendPurchaseMessage(handler, CHANNEL_NAME, ResultCode.SDK_PURCHASE_FAILED,
                            null, iabResult.getMessage());
                    break;
            }
        }
    }

    @Override
    public void onPurchaseFailed(String message) {
        Logger.logInfo("[GStore] on Purchase Failed");
        Utils.sendPurchaseMessage(handler, CHANNEL_NAME, ResultCode.SDK_PURCHASE_FAILED, null, message);
    }

    @Override
    public void onConsumePurchaseSucceeded(String message, IabResult iabResult, Purchase purchase) {
        Logger.logInfo("[GStore] onConsumePurchaseSucceeded");

        // The consumed purchase is reported in the same JSON format that purchase success uses.
        String storePurchaseString = helper.purchase2JsonString(purchase);

        Utils.sendConsumeMessage(handler, CHANNEL_NAME,
                ResultCode.SDK_CONSUME_PURCHASE_SUCCESS, storePurchaseString, null);
    }

    @Override
    public void onConsumePurchaseFailed(String message) {
        Logger.logInfo("[GStore] onConsumePurchaseFailed");
        Utils.sendConsumeMessage(handler, CHANNEL_NAME, ResultCode.SDK_CONSUME_PURCHASE_FAILED, null, message);
    }

}
