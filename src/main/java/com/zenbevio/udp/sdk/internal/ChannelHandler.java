/*
 * Bridges a game's init, purchase, consume and inventory requests to a store provider service and
 * routes the provider's asynchronous results back to the game's callbacks. Each start method calls
 * the provider. The provider reports back by posting Messages to this Handler, and handleMessage
 * dispatches them by action code to handlers that invoke InitCallback or PurchaseCallback. Along
 * the way it reports init, login, order attempts and order checks to a backend on new threads or
 * on a two-thread pool. The purchaseInfo field carries the current purchase from startPurchase to
 * its result message, so startPurchase must run before any PURCHASE_ACTION message arrives.
 */
package com.zenbevio.udp.sdk.internal;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.zenbevio.udp.sdk.AppInfo;
import com.zenbevio.udp.sdk.DeviceInfo;
import com.zenbevio.udp.sdk.InitCallback;
import com.zenbevio.udp.sdk.InventoryInfo;
import com.zenbevio.udp.sdk.PurchaseCallback;
import com.zenbevio.udp.sdk.PurchaseInfo;
import com.zenbevio.udp.sdk.ResultCode;
import com.zenbevio.udp.sdk.UserInfo;
import com.zenbevio.udp.sdk.common.Logger;
import com.zenbevio.udp.sdk.internal.runnable.CreateOrderRunnable;
import com.zenbevio.udp.sdk.internal.runnable.OrderCheckCallable;
import com.zenbevio.udp.sdk.internal.runnable.PostInitRunnable;
import com.zenbevio.udp.sdk.internal.runnable.PostLoginRunnable;
import com.zenbevio.udp.sdk.provider.ChannelProviderService;
import com.zenbevio.udp.sdk.rest.LoginAttemptRequest;
import com.zenbevio.udp.sdk.rest.OrderAttempt;
import com.zenbevio.udp.sdk.rest.OrderCheckRequest;
import com.zenbevio.udp.sdk.rest.OrderQueryToken;
import com.zenbevio.udp.sdk.rest.PostInitRequest;
import com.zenbevio.udp.sdk.rest.UserLoginToken;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * UDP内部接口的实现
 */
public class ChannelHandler extends Handler {

    /**
     * 参数App相关信息
     */
    private AppInfo appInfo;

    /**
     * The init callback is invoked without a null check in startInit and handleInitMessage, so it
     * must be set before startInit.
     */
    private InitCallback initCallback;
    private PurchaseCallback purchaseCallback;
    /**
     * Refreshed by startInit, which waits for the update to finish before the provider is
     * initialized.
     */
    private Catalog catalog;

    /**
     * Assigned only in handleInitMessage when the provider reports a non-null uid. Until then,
     * order attempts and query tokens are built without a user id.
     */
    UserInfo userInfo = null;

    /**
     * Set to true only on SDK_INIT_SUCCESS and never reset to false in this class.
     */
    private boolean initSuccessful = false;
    /**
     * Maps item slug to store product id, with productIdMap as the inverse. For example, catalog
     * {"coins":{"StoreA":"p1"}} with provider StoreA gives coins->p1 here and p1->coins there.
     */
    private Map<String, String> itemSlugMap = new HashMap<String, String>();
    private Map<String, String> productIdMap = new HashMap<String, String>();
    /**
     * Shared by the init task and the order-check callables, so at most two of them run at once.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(2);
    /**
     * Holds the pending purchase. A second startPurchase before the first result replaces it, and
     * the result message is then matched to the newer purchase.
     */
    private PurchaseInfo purchaseInfo = null;
    /**
     * 供应商服务
     */
    ChannelProviderService providerService;

    public InitCallback getInitCallback() {
        return initCallback;
    }

    public void setInitCallback(InitCallback initCallback) {
        this.initCallback = initCallback;
    }

    public PurchaseCallback getPurchaseCallback() {
        return purchaseCallback;
    }

    public void setPurchaseCallback(PurchaseCallback purchaseCallback) {
        this.purchaseCallback = purchaseCallback;
    }

    public boolean hasInitSuccess() {
        return initSuccessful;
    }

    /**
     * Requires UnityPlayer.currentActivity to be non-null, because both the catalog and the asset
     * read use it.
     */
    public ChannelHandler(AppInfo appInfo, ChannelProviderService providerService) {

        this.appInfo = appInfo;
        this.providerService = providerService;
        this.catalog = new Catalog(providerService.getProviderName(), UnityPlayer.currentActivity, appInfo);

        // The slug maps come from the UDPCatalog.json asset; without it they stay empty.
        try {
            InputStream asset = UnityPlayer.currentActivity.getAssets().open(Utils.ASSET_FILE_NAME);
            // The "\A" delimiter makes the Scanner return the whole stream as one token.
            String catalogJson = new Scanner(asset, "UTF-8").useDelimiter("\\A").next();
            asset.close();
            // Catalog entries that lack a product id for this provider's name are logged and
            // skipped. Both maps are cleared before filling.
            Utils.parseUDPCatalog(new JSONObject(catalogJson), providerService.getProviderName(), itemSlugMap, productIdMap);
        } catch (IOException | JSONException e) {
            Logger.logInfo("No " + Utils.ASSET_FILE_NAME + " read: " + e.getMessage());
        }
    }

    /**
     * Work runs on a pool thread, so an error result reaches initCallback on that thread rather
     * than on the handler's thread. If the catalog update fails or is interrupted, the provider is
     * never initialized.
     */
    public void startInit() {
        Logger.logInfo("Start Initializing");

        executorService.submit(new Runnable() {
            @Override
            public void run() {
                Future future = catalog.update();
                try {
                    // Blocks the pool thread until the catalog update completes.
                    future.get();
                } catch (InterruptedException e) {
                    Logger.logError(e.getMessage());
                    initCallback.onInitFinished(ResultCode.SDK_INIT_ERROR, e.getMessage(), null);
                    return;
                } catch (ExecutionException e) {
                    Logger.logError(e.getMessage());
                    initCallback.onInitFinished(ResultCode.SDK_INIT_ERROR, e.getMessage(), null);
                    return;
                }

                // Passing this handler lets the provider post its result, which arrives as an
                // INIT_ACTION message in handleMessage.
                providerService.init(UnityPlayer.currentActivity, appInfo, ChannelHandler.this);
            }
        });
    }

    /**
     * Order matters here. The slug is translated before the query token is built, the pending
     * purchase is stored before assemblePostOrder reads it, and the provider is called last. A
     * missing game order id is filled with a random UUID.
     */
    public void startPurchase(PurchaseInfo purchaseInfo) {
        if (Utils.isEmptyString(purchaseInfo.getGameOrderId())) {
            purchaseInfo.setGameOrderId(UUID.randomUUID().toString());
            Logger.logDebug("UnityChannel Generated cpOrderId: " + purchaseInfo.getGameOrderId());
        }

        purchaseInfo.setStore(providerService.getProviderName());

        if (itemSlugMap.size() > 0 && itemSlugMap.containsKey(purchaseInfo.getProductId())) {
            // For example, with itemSlugMap coins->p1, a productId of "coins" becomes "p1". Ids
            // not in the map pass through unchanged.
            purchaseInfo.setProductId(itemSlugMap.get(purchaseInfo.getProductId()));
        }

        // assemblePostOrder reads this field rather than its argument, so this assignment must
        // come before it.
        this.purchaseInfo = purchaseInfo;

        assembleOrderQueryToken(purchaseInfo);
        assemblePostOrder(false, 0);

        Logger.logInfo("Start Purchasing");

        this.providerService.purchase(UnityPlayer.currentActivity, purchaseInfo);
    }

    public void startConsume(PurchaseInfo purchaseInfo) {
        Logger.logInfo("Start Consuming");
        this.providerService.consumePurchase(purchaseInfo);
    }

    public void startConsume(List<PurchaseInfo> purchaseInfos) {
        Logger.logInfo("Start Consuming");
        this.providerService.consumePurchases(purchaseInfos);
    }

    public void startQueryInventory(String[] productIds) {
        Logger.logInfo("Start Querying Inventory");
        this.providerService.queryInventory(productIds);
    }

    /**
     * msg.obj must be the map built by the Utils send methods, and msg.what the ChannelAction
     * code that each of them sets.
     */
    @Override
    public void handleMessage(Message msg) {
        int action = msg.what;
        Map<String, Object> map = (Map<String, Object>) msg.obj;

        String channel = (String) map.get(Utils.CHANNEL);
        Integer code = (Integer) map.get(Utils.RESULT_CODE);
        String message = (String) map.get(Utils.MESSAGE);

        PurchaseInfo purchaseInfo;
        String jsonStoreString;

        switch (action) {
            case ChannelAction.INIT_ACTION:
                String uid = (String) map.get(Utils.UID);
                String loginToken = (String) map.get(Utils.LOGIN_TOKEN);
                handleInitMessage(code, message, uid, loginToken);
                break;
            case ChannelAction.PURCHASE_ACTION:
                purchaseInfo = null;
                // If the store JSON is present and converts through the provider helper, the
                // converted purchase is reported. Otherwise, including when conversion throws, the
                // pending purchase is used.
                if (map.containsKey(Utils.PURCHASE_JSON_STRING)) {
                    jsonStoreString = (String) map.get(Utils.PURCHASE_JSON_STRING);
                    if (!Utils.isEmptyString(jsonStoreString)) {
                        // Recorded on the pending purchase so the fallback path still carries
                        // store JSON, which assembleOrderCheckRequest needs before it sends a
                        // check.
                        this.purchaseInfo.setStorePurchaseJsonString(jsonStoreString);
                        try {
                            purchaseInfo = Utils.getPurchaseInfoFromStorePurchaseJsonString(this, channel, jsonStoreString);
                            // A purchase rebuilt from store JSON gets its game order id from the
                            // pending purchase, so the result can be matched to the request.
                            purchaseInfo.setGameOrderId(this.purchaseInfo.getGameOrderId());
                        } catch (Exception e) {
                        }
                    }
                }

                if (purchaseInfo == null)
                    purchaseInfo = this.purchaseInfo;
                handlePurchaseMessage(purchaseInfo, code, message);
                break;
            case ChannelAction.PURCHASE_CONSUME_ACTION:
                jsonStoreString = (String) map.get(Utils.PURCHASE_JSON_STRING);
                // An empty or null JSON string yields null, which handleConsumeMessage reports as
                // an empty string.
                PurchaseInfo consumePurchaseInfo = Utils.getPurchaseInfoFromStorePurchaseJsonString(this, channel, jsonStoreString);
                handleConsumeMessage(code, message, consumePurchaseInfo);
                break;
            case ChannelAction.QUERY_INVENTORY_ACTION:
                InventoryInfo inventoryInfo = (InventoryInfo) map.get(Utils.INVENTORY_INFO);
                handleQueryInventoryMessage(code, message, inventoryInfo);
                break;
            default:
                break;
        }
    }

    /**
     * A null inventory is reported to the callback as an empty string instead of JSON.
     */
    private void handleQueryInventoryMessage(Integer code, String msg, InventoryInfo inventoryInfo) {
        if (purchaseCallback != null) {
            if (inventoryInfo != null) {
                purchaseCallback.onQueryInventory(code, msg, inventoryInfo.toJsonObject().toString());
            } else {
                purchaseCallback.onQueryInventory(code, msg, "");
            }
        }
    }

    /**
     * Runs on the handler's thread. Device registration is posted whatever the result code. A
     * login attempt is posted only on success with both uid and token non-empty. The init callback
     * is always invoked last.
     */
    private void handleInitMessage(Integer code, String msg, String uid, String loginToken) {
        if (ResultCode.SDK_INIT_SUCCESS.equals(code)) {
            initSuccessful = true;
        }

        Activity activity = UnityPlayer.currentActivity;

        PostInitRequest postInitRequest = new PostInitRequest();
        postInitRequest.setPackageName(Utils.getPackageName(activity));
        postInitRequest.setAppName(Utils.getAppName(activity));

        // The IMEI is tried first, and the serial number replaces it when the IMEI is null or
        // blank.
        postInitRequest.setType(PostInitRequest.deviceIdType.IMEI.toString());
        postInitRequest.setDeviceId(Utils.getIMEI(activity));

        if (postInitRequest.getDeviceId() == null || postInitRequest.getDeviceId().trim().equals("")) {
            postInitRequest.setType(PostInitRequest.deviceIdType.serialNumber.toString());
            postInitRequest.setDeviceId(Utils.getSerialNumber());
        }

        postInitRequest.setClientId(appInfo.getClientId());
        postInitRequest.setDeviceInfo(DeviceInfo.getDeviceInfoJsonString(activity));

        Logger.logInfo(String.format("UDP Version: %s", "v2.0.4"));
        Logger.logDebug(String.format("DeviceId(%s): %s, ClientId: %s",
                postInitRequest.getType(), postInitRequest.getDeviceId(), postInitRequest.getClientId()));

        new Thread(new PostInitRunnable(postInitRequest)).start();

        // Built even when no login is posted, because userInfo's login receipt is generated from
        // it as well.
        UserLoginToken userLoginToken = new UserLoginToken();
        userLoginToken.setExternalSession(loginToken);
        userLoginToken.setExternalUid(uid);
        userLoginToken.setExternalType(providerService.getProviderName());
        userLoginToken.setLoginTime(Utils.getUTCTime());

        if (ResultCode.SDK_INIT_SUCCESS.equals(code) && !Utils.isEmptyString(uid) && !Utils.isEmptyString(loginToken)) {
            LoginAttemptRequest loginAttemptRequest = new LoginAttemptRequest();
            loginAttemptRequest.setClientId(appInfo.getClientId());
            loginAttemptRequest.setClientSecret(appInfo.getClientSecret());
            loginAttemptRequest.setDeviceInfo(DeviceInfo.getDeviceInfoJsonString(activity));
            loginAttemptRequest.setLoginReceipt(userLoginToken.genLoginToken());
            new Thread(new PostLoginRunnable(loginAttemptRequest)).start();
        }

        // A user is built whenever uid is non-null, even on a failed init. When uid is null,
        // userInfo keeps its earlier value, which is null on the first init.
        if (uid != null) {
            userInfo = new UserInfo();
            userInfo.setUserId(uid);
            userInfo.setUserToken(loginToken);
            userInfo.setChannel(providerService.getProviderName());
            userInfo.setLoginReceipt(userLoginToken.genLoginToken());
        }

        initCallback.onInitFinished(code, msg, userInfo);
    }

    /**
     * Reports the order result, requests an order check only on purchase success, then converts
     * the store product id back to the item slug before calling the game.
     */
    private void handlePurchaseMessage(PurchaseInfo purchaseInfo, Integer code, String msg) {

        if (msg == null)
            msg = "";

        // Uses the pending purchase held in the field, not the purchaseInfo argument.
        assemblePostOrder(true, code);

        if (code.equals(ResultCode.SDK_PURCHASE_SUCCESS)) {
            assembleOrderCheckRequest(purchaseInfo);
        }

        // For example, p1 becomes coins through productIdMap. Ids missing from the map stay as
        // store product ids.
        String convertProductSlug = productIdMap.get(purchaseInfo.getProductId());
        if (!Utils.isEmptyString(convertProductSlug)) {
            purchaseInfo.setProductId(convertProductSlug);
        }

        // Without a purchase callback, the result still reaches the backend but not the game.
        if (this.purchaseCallback != null)
            this.purchaseCallback.onPurchaseFinished(code, msg, purchaseInfo.toJsonObject().toString());
    }

    /**
     * A failure without a purchase is reported with an empty string rather than JSON.
     */
    private void handleConsumeMessage(Integer code, String msg, PurchaseInfo purchaseInfo) {
        if (msg == null)
            msg = "";

        if (this.purchaseCallback != null)
            this.purchaseCallback.onConsumeFinished(code, msg, purchaseInfo != null ? purchaseInfo.toJsonObject().toString() : "");
    }

    /**
     * Sends nothing when the purchase has no store JSON. The provider helper adds the
     * channel-specific fields, and the check runs on the shared two-thread pool.
     */
    private void assembleOrderCheckRequest(PurchaseInfo purchaseInfo) {

        if (!Utils.isEmptyString(purchaseInfo.getStorePurchaseJsonString())) {
            OrderCheckRequest orderCheckRequest = new OrderCheckRequest();

            orderCheckRequest.setClientId(appInfo.getClientId());
            orderCheckRequest.setCpOrderId(purchaseInfo.getGameOrderId());
            orderCheckRequest.setChannelType(providerService.getProviderName());
            providerService.getHelper().setOrderCheckRequest(purchaseInfo, orderCheckRequest);

            executorService.submit(new OrderCheckCallable(orderCheckRequest));
        }
    }


    /**
     * Starts a new thread on each call, so one order attempt is sent when a purchase starts and
     * another when its result arrives. Both are built from the pending purchase, and the uid is
     * set only once init has produced a user.
     */
    private void assemblePostOrder(boolean isCallback, Integer code) {
        OrderAttempt orderAttempt = new OrderAttempt();
        orderAttempt.setClientId(appInfo.getClientId());
        orderAttempt.setCpOrderId(this.purchaseInfo.getGameOrderId());
        orderAttempt.setProductId(this.purchaseInfo.getProductId());
        if (this.userInfo != null && this.userInfo.getUserId() != null)
            orderAttempt.setUid(this.userInfo.getUserId());
        orderAttempt.setAuthenticatorType(providerService.getProviderName());
        new Thread(new CreateOrderRunnable(orderAttempt)).start();
    }

    /**
     * Uses the store product id, because startPurchase has already translated the slug. The
     * channel uid is added only after init has produced a user. The token is stored on the
     * purchase before the provider receives it.
     */
    private void assembleOrderQueryToken(PurchaseInfo purchaseInfo) {
        OrderQueryToken oqt = new OrderQueryToken();
        oqt.setChannelProductId(purchaseInfo.getProductId());

        if (userInfo != null) { //online
            oqt.setChannelUid(userInfo.getUserId());
        }

        purchaseInfo.setOrderQueryToken(oqt.genOrderQueryToken());
    }

    /**
     * Maps a store product id back to its item slug. For example, with p1->coins, "p1" gives
     * "coins", while an unknown id such as "x" is returned as "x".
     */
    public String getItemSlug(String productId) {
        return (productIdMap.containsKey(productId)) ? productIdMap.get(productId) : productId;
    }

    public ChannelProviderService getProviderService() {
        return providerService;
    }

    public Catalog getCatalog() {
        return catalog;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }
}
