/*
 * Receives the asynchronous results of Google billing setup, purchase, inventory query, and single
 * and batch consumption. Each result becomes an SDK message sent to the ChannelHandler through
 * Utils, tagged with the GOOGLE channel name. Purchases are checked against the app's RSA public
 * key before they are reported as valid, and GoogleHelper converts purchases and SKU details into
 * SDK forms. GoogleProviderService creates one instance in init and passes it as the listener for
 * every billing call it makes.
 */
package com.zenbevio.udp.sdk.provider.google;

import com.zenbevio.udp.google.IabHelper;
import com.zenbevio.udp.google.IabResult;
import com.zenbevio.udp.google.Inventory;
import com.zenbevio.udp.google.Purchase;
import com.zenbevio.udp.google.SkuDetails;
import com.zenbevio.udp.sdk.InventoryInfo;
import com.zenbevio.udp.sdk.ResultCode;
import com.zenbevio.udp.sdk.common.Logger;
import com.zenbevio.udp.sdk.internal.ChannelHandler;
import com.zenbevio.udp.sdk.internal.Utils;
import com.zenbevio.udp.sdk.provider.ChannelProvider;

import java.security.GeneralSecurityException;
import java.security.SignatureException;
import java.util.Iterator;
import java.util.List;

class GoogleProviderCallback implements IabHelper.OnConsumeMultiFinishedListener, IabHelper.QueryInventoryFinishedListener,
                                        IabHelper.OnConsumeFinishedListener, IabHelper.OnIabPurchaseFinishedListener,
                                        IabHelper.OnIabSetupFinishedListener {
    private static final String CHANNEL = ChannelProvider.GOOGLE.name();
    private GoogleHelper googleHelper = GoogleHelper.getInstance();
    private ChannelHandler handler;
    public GoogleProviderCallback(ChannelHandler handler){
        this.handler = handler;
    }

    @Override
    public void onIabSetupFinished(IabResult result) {
        Logger.logInfo("Setup finished.");
        if (result.isFailure()) {
            // Init messages carry only a result code here, so the three trailing fields are empty
            // strings.
            Utils.sendInitMessage(this.handler, CHANNEL, ResultCode.SDK_INIT_ERROR, "","","");
        }else {
            Utils.sendInitMessage(this.handler, CHANNEL, ResultCode.SDK_INIT_SUCCESS, "","","");
        }
    }

    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase info) {
        // A successful result with a null purchase falls through to the failure branch.
        if (result.isSuccess() && info != null) {
            try {
                // verifyRsa can either return false or throw. A false result is turned into a
                // SignatureException so that both cases share the catch below.
                if (!Utils.verifyRsa(info.getOriginalJson(), info.getSignature(), handler.getAppInfo().getRSAPublicKey())) {
                    throw new SignatureException("Signature verification failed");
                }
            } catch (GeneralSecurityException ex) {
                Logger.logError("Failed to verify signature for purchase " + info.getSku());
                // A purchase that fails verification is reported as failed, but its JSON is still
                // attached together with the exception message.
                Utils.sendPurchaseMessage(this.handler, CHANNEL, ResultCode.SDK_PURCHASE_FAILED,
                        googleHelper.purchase2JsonString(info), ex.getMessage());
                return;
            }
            Utils.sendPurchaseMessage(this.handler, CHANNEL, ResultCode.SDK_PURCHASE_SUCCESS,
                    googleHelper.purchase2JsonString(info), "");
        } else {
            // -1005: purchase cancelled by the user
            int resultCode = result.getResponse() == -1005 ? ResultCode.SDK_PURCHASE_CANCEL : ResultCode.SDK_PURCHASE_FAILED;
            // Failure and cancel messages carry no purchase JSON, only the billing result's
            // message.
            Utils.sendPurchaseMessage(this.handler, CHANNEL, resultCode, null, result.getMessage());
        }
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inv) {
        if (result.isSuccess() && inv != null) {
            InventoryInfo inventoryInfo = new InventoryInfo();
            List<SkuDetails> skus = inv.getAllSkus();
            // SKU details are added without any signature check; only purchases are verified.
            for(SkuDetails sku :skus){
                inventoryInfo.addProductInfo(googleHelper.product2ProductInfo(this.handler, sku));
            }
            List<Purchase> purchases = inv.getAllPurchases();
            // Each purchase is verified on its own. One that fails is logged and left out, the
            // rest are still reported, and the query still counts as a success even if every
            // purchase is dropped.
            for(Purchase purchase : purchases){
                try {
                    // make sure we can verify signature of ALL purchase, if not skip
                    if (!Utils.verifyRsa(purchase.getOriginalJson(), purchase.getSignature(), handler.getAppInfo().getRSAPublicKey())) {
                        throw new SignatureException("Signature verification failed");
                    }
                    inventoryInfo.addPurchaseInfo(googleHelper.purchase2PurchaseInfo(this.handler, purchase));
                }catch (GeneralSecurityException e){
                    Logger.logError("Failed to verify signature for purchase " + purchase.getSku());
                }
            }

            Utils.sendQueryInventoryMessage(this.handler, CHANNEL, ResultCode.SDK_QUERY_INVENTORY_SUCCESS, inventoryInfo, "");
        }else{
            // Also reached when the result is successful but the inventory is null; no
            // InventoryInfo is sent then.
            Utils.sendQueryInventoryMessage(this.handler, CHANNEL, ResultCode.SDK_QUERY_INVENTORY_FAILED, null, result.getMessage());
        }
    }

    @Override
    public void onConsumeFinished(Purchase purchase, IabResult result){
        Logger.logDebug("Consumption finished. Purchase: " + purchase + ", result: " + result);

        // As with purchases, a successful result with a null purchase is reported as a failed
        // consume.
        if (result.isSuccess() && purchase != null) {
            Logger.logDebug("Consumption succeeded.");
            Utils.sendConsumeMessage(this.handler, CHANNEL, ResultCode.SDK_CONSUME_PURCHASE_SUCCESS,
                    googleHelper.purchase2JsonString(purchase), "");
        }
        else {
            Logger.logDebug("Error while consuming: " + result);
            Utils.sendConsumeMessage(this.handler, CHANNEL, ResultCode.SDK_CONSUME_PURCHASE_FAILED, null, result.getMessage());
        }
    }

    @Override
    public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results){
        // Purchases and results are paired by position, and the loop stops at the end of the
        // shorter list. Each pair sends its own consume message, so a batch of three purchases
        // yields three messages rather than one.
        Iterator<Purchase> iP = purchases.iterator();
        Iterator<IabResult> iR = results.iterator();
        while(iP.hasNext() && iR.hasNext()){
            Purchase purchase = iP.next();
            IabResult result = iR.next();
            Logger.logDebug("Consumption finished. Purchase: " + purchase + ", result: " + result);

            if (result.isSuccess() && purchase != null) {
                Logger.logDebug("Consumption succeeded.");
                Utils.sendConsumeMessage(this.handler, CHANNEL, ResultCode.SDK_CONSUME_PURCHASE_SUCCESS,
                                googleHelper.purchase2JsonString(purchase), "");
            }
            else {
                Logger.logDebug("Error while consuming: " + result);
                Utils.sendConsumeMessage(this.handler, CHANNEL, ResultCode.SDK_CONSUME_PURCHASE_FAILED, null, result.getMessage());
            }
        }
    }
}
