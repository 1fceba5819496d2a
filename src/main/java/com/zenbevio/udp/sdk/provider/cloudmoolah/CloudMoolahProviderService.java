/*
 * Plugs CloudMoolah into the SDK's ChannelProviderService. init reads the app id and hash key from
 * the Android manifest metadata and starts the CloudMoolah SDK with a CloudMoolahCallback, which
 * carries all asynchronous results to the handler. Purchases are recorded in the
 * LocalPurchaseCache before the flow starts, so the callback can later match store purchases
 * against them. Consumption makes no store call and only reports success.
 */
package com.zenbevio.udp.sdk.provider.cloudmoolah;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.zenbevio.udp.cloudmoolah.CloudMoolahPurchasing;
import com.zenbevio.udp.cloudmoolah.CloudMoolahPurchasingListener;
import com.zenbevio.udp.cloudmoolah.MooProduct;
import com.zenbevio.udp.sdk.AppInfo;
import com.zenbevio.udp.sdk.ProductInfo;
import com.zenbevio.udp.sdk.PurchaseInfo;
import com.zenbevio.udp.sdk.ResultCode;
import com.zenbevio.udp.sdk.common.Logger;
import com.zenbevio.udp.sdk.internal.ChannelHandler;
import com.zenbevio.udp.sdk.internal.LocalPurchaseCache;
import com.zenbevio.udp.sdk.internal.Utils;
import com.zenbevio.udp.sdk.provider.ChannelProvider;
import com.zenbevio.udp.sdk.provider.ChannelProviderHelper;
import com.zenbevio.udp.sdk.provider.ChannelProviderService;

import java.util.ArrayList;
import java.util.List;

public class CloudMoolahProviderService implements ChannelProviderService {

    private CloudMoolahPurchasing purchasing;

    private ChannelHandler handler;

    private CloudMoolahHelper helper = CloudMoolahHelper.getInstance();

    private LocalPurchaseCache purchaseCache = LocalPurchaseCache.getInstance();

    @Override
    public String getProviderName() {
        return ChannelProvider.CLOUDMOOLAH.name();
    }

    @Override
    public void init(Activity cxt, AppInfo appConfig, ChannelHandler handler) {
        this.handler = handler;
        CloudMoolahPurchasingListener cloudMoolahPurchasingListener = new CloudMoolahCallback(handler);
        try {
            String appId = Utils.getAndroidMetadata(cxt, Utils.APP_ID);
            String hashKey = Utils.getAndroidMetadata(cxt, Utils.HASH_KEY);
            purchasing = CloudMoolahPurchasing.getInstance();
            String imei = Utils.getIMEI(cxt);
            purchasing.init(cxt, appId, hashKey, imei, cloudMoolahPurchasingListener);
        } catch (PackageManager.NameNotFoundException e) {
            String error = "Cannot appId or hashKey for CloudMoolah to initialize";
            Logger.logError(error);
            cloudMoolahPurchasingListener.onInitializeFailed(error);

        }
    }

    @Override
    public void purchase(Activity cxt, PurchaseInfo purchase) {
        // Cached first so that onGetPurchaseSuccess can match the store's purchase by its game
        // order id.
        purchaseCache.addPurchase(purchase);
        purchasing.launchPurchasingFlow(cxt, purchase.getProductId(), purchase.getGameOrderId(), purchase.getDeveloperPayload());
    }

    @Override
    public void queryInventory(String[] skus) {
        List<MooProduct> products = new ArrayList<>();
        for (String sku : skus) {
            MooProduct product = new MooProduct();
            product.setProductId(sku);
            ProductInfo internalProdInfo = handler.getCatalog().get(sku);
            if (internalProdInfo != null) {
                product.setConsumable(internalProdInfo.isConsumable());
                product.setItemType(internalProdInfo.getItemType());
                products.add(product);
            }
        }
        purchasing.getProducts(products);
    }

    @Override
    public void consumePurchase(PurchaseInfo purchase) {
        Utils.sendConsumeMessage(handler, ChannelProvider.CLOUDMOOLAH.name(), ResultCode.SDK_CONSUME_PURCHASE_SUCCESS,
                purchase.getStorePurchaseJsonString(), "");
    }

    @Override
    public void consumePurchases(List<PurchaseInfo> purchaseInfos) {
        for (PurchaseInfo purchase : purchaseInfos) {
            consumePurchase(purchase);
        }
    }

    @Override
    public void enableDebugLogging(boolean enable) {
        Logger.enableDebugLog(enable);
    }

    @Override
    public void enableDebugLogging(boolean enable, String tag) {
        Logger.enableDebugLog(enable, tag);
    }

    @Override
    public ChannelProviderHelper getHelper() {
        return helper;
    }

}
