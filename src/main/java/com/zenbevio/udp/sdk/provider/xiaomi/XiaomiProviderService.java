/*
 * Implements the channel service for Xiaomi on top of its game center SDK. init reads the app id
 * and key from Android metadata, initializes the SDK and starts login, and the login callback
 * reports init's result. purchase hands each order to the SDK's payment with a callback tied to
 * that PurchaseInfo. The handler saved by init is used by all later calls, so init must run first.
 * Inventory comes from the handler's catalog with no purchases, and consuming only reports success
 * without calling the SDK.
 */
package com.zenbevio.udp.sdk.provider.xiaomi;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.RemoteException;

import com.zenbevio.udp.sdk.AppInfo;
import com.zenbevio.udp.sdk.InventoryInfo;
import com.zenbevio.udp.sdk.ProductInfo;
import com.zenbevio.udp.sdk.PurchaseInfo;
import com.zenbevio.udp.sdk.ResultCode;
import com.zenbevio.udp.sdk.common.Logger;
import com.zenbevio.udp.sdk.internal.ChannelHandler;
import com.zenbevio.udp.sdk.internal.Utils;
import com.zenbevio.udp.sdk.provider.ChannelProvider;
import com.zenbevio.udp.sdk.provider.ChannelProviderHelper;
import com.zenbevio.udp.sdk.provider.ChannelProviderService;
import com.xiaomi.game.plugin.stat.MiGamePluginStat;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppType;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.List;

public class XiaomiProviderService implements ChannelProviderService {

    private final String CHANNEL = ChannelProvider.XIAOMI.name();
    /**
     * Set in init and used by purchase, queryInventory and the consume methods. It is null until
     * init runs.
     */
    private ChannelHandler handler;
    /**
     * Created in init before the metadata lookup, and later passed to miLogin by login.
     */
    private XiaomiProviderLoginCallback xiaomiProviderLoginCallback;
    private XiaomiHelper helper = XiaomiHelper.getInstance();

    @Override
    public String getProviderName() {
        return ChannelProvider.XIAOMI.name();
    }

    @Override
    public void init(Activity activity, AppInfo appInfo, ChannelHandler handler) {
        this.handler = handler;
        // Created even if the metadata lookup below fails, though login is then never reached.
        xiaomiProviderLoginCallback = new XiaomiProviderLoginCallback(handler);
        Logger.logInfo("[Xiaomi]Init begin");

        MiAppInfo miAppInfo = new MiAppInfo();
        // appId and appKey come from the app's Android metadata. If the lookup fails, init reports
        // an init error and returns early with no login.
        try {
            miAppInfo.setAppId(Utils.getAndroidMetadata(activity, Utils.APP_ID));
            miAppInfo.setAppKey(Utils.getAndroidMetadata(activity, Utils.APP_KEY));
        } catch (PackageManager.NameNotFoundException e) {
            String error = "Cannot get appId and appKey for Xiaomi to initialize";
            Logger.logError(error);
            Utils.sendInitMessage(handler, CHANNEL, ResultCode.SDK_INIT_ERROR, error, "", "");
            return;
        }
        miAppInfo.setAppType(MiAppType.offline);

        MiGamePluginStat.setCheckInitEnv(false);

        // Xiaomi SDK init
        MiCommplatform.Init(activity, miAppInfo);

        // From here on, the init result arrives through the login callback.
        login(activity);
    }

    /**
     * Passes the callback created in init to miLogin. That callback's finishLoginProcess sends the
     * init message.
     */
    private void login(Activity context) {
        Logger.logDebug("[Xiaomi]Login begin");

        Logger.logDebug("[Xiaomi]Login ActivityInfo: " + context.toString());
        MiCommplatform.getInstance().miLogin(context, xiaomiProviderLoginCallback);
    }

    @Override
    public void purchase(Activity activity, PurchaseInfo purchaseInfo) {
        // A new callback for each purchase ties the pay result code to this PurchaseInfo.
        XiaomiProviderPurchaseCallback xiaomiProviderPurchaseCallback = new XiaomiProviderPurchaseCallback(handler, purchaseInfo);
        Logger.logDebug("[Xiaomi]Purchase productId: " + purchaseInfo.getProductId());
        MiBuyInfo miBuyInfo = new MiBuyInfo();
        // The game order id, product id and developer payload map to the SDK's order id, product
        // code and user info fields.
        miBuyInfo.setCpOrderId(purchaseInfo.getGameOrderId());

        miBuyInfo.setProductCode(purchaseInfo.getProductId());

        miBuyInfo.setCpUserInfo(purchaseInfo.getDeveloperPayload());

        // Each purchase is for a quantity of one.
        miBuyInfo.setCount(1);

        // On RemoteException the callback is never invoked, so the failure is sent from here.
        try {
            MiCommplatform.getInstance().miUniPay(activity, miBuyInfo, xiaomiProviderPurchaseCallback);
        } catch (RemoteException e) {
            Logger.logError("[Xiaomi]Purchase failed: " + e.getMessage());
            Utils.sendPurchaseMessage(handler, CHANNEL, ResultCode.SDK_PURCHASE_FAILED, purchaseInfo.toJsonObject().toString(), e.getMessage());
        }
    }

    @Override
    public void queryInventory(String[] productIds) {
        Logger.logInfo("[Xiaomi]Doesn't support queryInventory. The inventory is retrieved from UDP and no purchase returned.");
        InventoryInfo inventoryInfo = new InventoryInfo();
        // Products come only from the handler's catalog, so the inventory never contains
        // purchases.
        List<ProductInfo> productLists = handler.getCatalog().getProductList();
        // The list is null when no catalog refresh has succeeded.
        if (productLists == null) {
            Utils.sendQueryInventoryMessage(handler, CHANNEL, ResultCode.SDK_QUERY_INVENTORY_FAILED, null, "[Xiaomi]The product catalog could not be fetched");
            return;
        }
        // Each catalog ProductInfo is added unchanged, since Xiaomi products are already in the
        // SDK's form.
        for (ProductInfo pi : productLists) {
            inventoryInfo.addProductInfo(pi);
        }
        Utils.sendQueryInventoryMessage(handler, CHANNEL, ResultCode.SDK_QUERY_INVENTORY_SUCCESS, inventoryInfo, "");
    }

    @Override
    public void consumePurchase(PurchaseInfo purchase) {
        // No SDK call is made, and success is reported right away with the purchase's JSON.
        Utils.sendConsumeMessage(
                handler,
                CHANNEL,
                ResultCode.SDK_CONSUME_PURCHASE_SUCCESS,
                purchase.toJsonObject().toString(),
                ""
        );
    }

    @Override
    public void consumePurchases(List<PurchaseInfo> purchaseInfos) {
        // Sends one consume success message per purchase, in list order. An empty list sends
        // nothing.
        for (PurchaseInfo purchase : purchaseInfos) {
            Utils.sendConsumeMessage(
                    handler,
                    CHANNEL,
                    ResultCode.SDK_CONSUME_PURCHASE_SUCCESS,
                    purchase.toJsonObject().toString(),
                    ""
            );
        }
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
        // Returns the shared XiaomiHelper, whose conversions pass PurchaseInfo and ProductInfo
        // through unchanged.
        return helper;
    }
}
