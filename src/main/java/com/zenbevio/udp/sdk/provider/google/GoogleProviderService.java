/*
 * Implements the SDK channel service for Google Play by forwarding each request to the
 * GooglePurchasing instance. GoogleHelper turns PurchaseInfo back into Google Purchase objects,
 * and one GoogleProviderCallback receives every result. init must run before any other method,
 * because googlePurchasing and googleCallback are assigned only there and are null until then.
 * These methods return nothing to the caller; outcomes arrive later through the callback, which
 * reports them to the ChannelHandler given to init.
 */
package com.zenbevio.udp.sdk.provider.google;

import android.app.Activity;

import com.zenbevio.udp.google.GooglePurchasing;
import com.zenbevio.udp.google.Purchase;
import com.zenbevio.udp.sdk.AppInfo;
import com.zenbevio.udp.sdk.PurchaseInfo;
import com.zenbevio.udp.sdk.common.Logger;
import com.zenbevio.udp.sdk.internal.ChannelHandler;
import com.zenbevio.udp.sdk.provider.ChannelProvider;
import com.zenbevio.udp.sdk.provider.ChannelProviderHelper;
import com.zenbevio.udp.sdk.provider.ChannelProviderService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Provider Service for Google Play.
 */
public class GoogleProviderService implements ChannelProviderService {

    private static final String CHANNEL = ChannelProvider.GOOGLE.name();

    private GooglePurchasing googlePurchasing;

    private GoogleHelper googleHelper = GoogleHelper.getInstance();
    private GoogleProviderCallback googleCallback;

    @Override
    public String getProviderName(){
        return CHANNEL;
    }

    @Override
    public void init(Activity activity, AppInfo appInfo, ChannelHandler handler){
        googlePurchasing = GooglePurchasing.getInstance();
        // A new callback is bound to this init's handler, replacing any callback from an earlier
        // init.
        googleCallback = new GoogleProviderCallback(handler);
        googlePurchasing.init(activity, appInfo.getRSAPublicKey(), googleCallback);
    }

    @Override
    public void purchase(Activity activity, PurchaseInfo purchaseInfo){
        // The product id is passed as the Google sku. The payload carries the game's order id and
        // developer payload as JSON, which GoogleHelper.purchase2PurchaseInfo reads back.
        JSONObject payload = new JSONObject();
        // If a put fails, the payload is still sent with whatever fields were added before the
        // failure.
        try {
            payload.put("cpOrderId", purchaseInfo.getGameOrderId());
            payload.put("developerPayload", purchaseInfo.getDeveloperPayload());
        } catch (JSONException e) {
            Logger.logError("Cannot build Google developer payload");
        }
        googlePurchasing.purchase(activity, purchaseInfo.getProductId(),
                                    payload.toString(),
                                    googleCallback);
    }

    @Override
    public void queryInventory(String[] skus){
        // The array is wrapped as a fixed-size list view, so skus must be non-null.
        googlePurchasing.queryInventory(Arrays.asList(skus), googleCallback);
    }

    @Override
    public void consumePurchase(PurchaseInfo purchaseInfo){
        // If the stored purchase JSON does not parse, GoogleHelper returns null and that null is
        // what gets passed to consume.
        googlePurchasing.consume(googleHelper.purchaseInfo2Purchase(purchaseInfo), googleCallback);
    }

    @Override
    public void consumePurchases(List<PurchaseInfo> purchaseInfos){
        // Builds one Purchase per PurchaseInfo in input order; a PurchaseInfo whose JSON fails to
        // parse contributes a null entry.
        List<Purchase> purchases = new ArrayList<Purchase>(purchaseInfos.size());
        for(PurchaseInfo purchaseInfo: purchaseInfos){
            purchases.add(googleHelper.purchaseInfo2Purchase(purchaseInfo));
        }
        googlePurchasing.consume(purchases, googleCallback);
    }

    @Override
    public void enableDebugLogging(boolean enable){
        googlePurchasing.enableDebugLogging(enable);
    }

    @Override
    public void enableDebugLogging(boolean enable, String tag){
        googlePurchasing.enableDebugLogging(enable, tag);
    }

    @Override
    public ChannelProviderHelper getHelper() {
        // Returns the shared GoogleHelper so callers can convert purchases and products without
        // holding a reference to the service.
        return googleHelper;
    }

}
