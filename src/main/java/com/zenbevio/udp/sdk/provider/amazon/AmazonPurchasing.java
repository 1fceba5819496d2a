/*
 * Bridges the Amazon In-App Purchasing service to the SDK's ChannelHandler. init registers this
 * object as the listener and asks for user data, and each asynchronous callback turns a store
 * response into an init, purchase, consume or inventory message. An inventory query splits the
 * SKUs into groups of up to 100 and asks for product data one group at a time. Each successful
 * product response removes its group and requests the next; once the queue is empty, purchase
 * updates are fetched page by page and the accumulated inventoryInfo is reported. inventoryInfo
 * and skuGroups live on the singleton, so a new queryInventory replaces both.
 */
package com.zenbevio.udp.sdk.provider.amazon;

import android.app.Activity;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;
import com.zenbevio.udp.sdk.AppInfo;
import com.zenbevio.udp.sdk.InventoryInfo;
import com.zenbevio.udp.sdk.PurchaseInfo;
import com.zenbevio.udp.sdk.ResultCode;
import com.zenbevio.udp.sdk.common.Logger;
import com.zenbevio.udp.sdk.internal.ChannelHandler;
import com.zenbevio.udp.sdk.internal.Utils;
import com.zenbevio.udp.sdk.provider.ChannelProvider;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

public class AmazonPurchasing implements PurchasingListener {

    private static final String CHANNEL = ChannelProvider.AMAZON.name();

    /**
     * Largest number of SKUs sent in one getProductData request; for example, 250 SKUs become
     * groups of 100, 100 and 50.
     */
    private final static int BREAKUP_THRESHOLD = 100;

    /**
     * Created lazily by the first getInstance call and reused afterwards.
     */
    private static AmazonPurchasing instance;

    private ChannelHandler handler;

    private AmazonHelper helper = AmazonHelper.getInstance();

    // shared info
    private AppInfo appInfo;
    /**
     * Rebuilt by each queryInventory, then filled across the product-data and purchase-update
     * callbacks until it is reported.
     */
    private InventoryInfo inventoryInfo;

    // purchase info
    private String userId;
    /**
     * Set only by a successful user data response; skuGroups below holds the SKU groups still
     * waiting for a product-data response, with the head being the group in flight.
     */
    private String marketPlace;

    // inventory query grouping
    private Queue<Set<String>> skuGroups;

    private AmazonPurchasing() {
    }

    public static AmazonPurchasing getInstance() {
        if (instance == null) {
            instance = new AmazonPurchasing();
        }
        return instance;
    }

    /**
     * The listener is registered before getUserData so that the response reaches
     * onUserDataResponse, which reports the init result; the handler stored here is used by every
     * callback.
     */
    public void init(Activity cxt, AppInfo appConfig, ChannelHandler handler) {
        this.appInfo = appConfig;
        this.handler = handler;
        PurchasingService.registerListener(cxt, this);
        PurchasingService.getUserData();
    }

    /**
     * Only the product id is passed to the store; the result arrives asynchronously in
     * onPurchaseResponse.
     */
    public void purchase(Activity cxt, PurchaseInfo purchase) {
        Logger.logInfo("Initiate Purchase Request");
        PurchasingService.purchase(purchase.getProductId());
    }

    public void queryInventory(List<String> skus) {
        Logger.logInfo("Initiate queryInventory Request");
        // A fresh InventoryInfo drops the results of any earlier query.
        inventoryInfo = new InventoryInfo();
        doGetProducts(skus);
    }

    /**
     * Each group is a HashSet, so duplicate SKUs within a group collapse. Only the head group is
     * requested here, and onProductDataResponse sends the rest. With an empty list, no group is
     * queued and peek passes null to getProductData.
     */
    private void doGetProducts(List<String> skus) {
        skuGroups = new LinkedList<>();
        int sz = skus.size();
        // Trace for sz = 250: i = 0 takes [0,100), i = 100 takes [100,200), and i = 200 takes
        // [200, min(250,300)) = [200,250).
        for (int i = 0; i < sz; i += BREAKUP_THRESHOLD) {
            List<String> subList = skus.subList(i, Math.min(sz, i + BREAKUP_THRESHOLD));
            Set<String> group = new HashSet<>(subList);
            skuGroups.offer(group);
        }
        Logger.logDebug("Skus to be queried: " + skuGroups.peek());
        // peek leaves the group in the queue so onProductDataResponse can poll it once its answer
        // arrives.
        PurchasingService.getProductData(skuGroups.peek());
    }

    public void consumePurchase(PurchaseInfo purchase) {
        Logger.logWarn("Start consumption.");
        doConsumePurchase(purchase);
    }

    public void consumePurchase(List<PurchaseInfo> purchases) {
        Logger.logWarn("Start consumption.");
        for (PurchaseInfo purchase : purchases) {
            doConsumePurchase(purchase);
        }
    }

    /**
     * Rebuilds the Amazon Receipt from the stored purchase through the helper. Consumables are
     * fulfilled and reported as consumed with their store JSON; entitlements and subscriptions are
     * reported as failures, and no store call is made for them.
     */
    private void doConsumePurchase(PurchaseInfo purchase) {
        // check purchase type
        Receipt receipt = helper.purchaseInfo2Purchase(purchase);
        switch (receipt.getProductType()) {
            case CONSUMABLE:
                // finish the purchase
                PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
                // send success
                Utils.sendConsumeMessage(handler, CHANNEL, ResultCode.SDK_CONSUME_PURCHASE_SUCCESS, purchase.getStorePurchaseJsonString(), "");
                break;
            case ENTITLED:
            case SUBSCRIPTION:
                // unsupported
                Utils.sendConsumeMessage(handler, CHANNEL, ResultCode.SDK_CONSUME_PURCHASE_FAILED, "", "This product is not consumable.");
                break;
        }
    }

    @Override
    public void onUserDataResponse(UserDataResponse response) {
        // Completes init: only a SUCCESSFUL status produces SDK_INIT_SUCCESS, carrying the userId.
        Logger.logDebug("onUserDataResponse, RequestId: " + response.getRequestId());
        switch (response.getRequestStatus()) {
            case FAILED:
            case NOT_SUPPORTED:
                Logger.logInfo("Request UserData failed.");
                // initialized failed
                Utils.sendInitMessage(handler, CHANNEL, ResultCode.SDK_INIT_ERROR, "Request UserData failed or not supported", "", "");
                break;

            case SUCCESSFUL:
                // The marketplace is also handed to the helper, which this class uses for its
                // later receipt and product conversions.
                userId = response.getUserData().getUserId();
                marketPlace = response.getUserData().getMarketplace();
                helper.setMarketPlace(marketPlace);
                Logger.logDebug("Request UserData succeed, userId: " + userId + ", marketPlace: " + marketPlace);
                // initialize success
                Utils.sendInitMessage(handler, CHANNEL, ResultCode.SDK_INIT_SUCCESS, "", userId, "");
                break;
        }
    }

    @Override
    public void onPurchaseResponse(PurchaseResponse response) {
        // A successful purchase is reported with the serialized receipt and then fulfilled at
        // once, whatever its product type.
        Logger.logDebug("onPurchaseResponse, RequestId: " + response.getRequestId());
        switch (response.getRequestStatus()) {
            case SUCCESSFUL:
                Logger.logDebug("Purchase succeeds.");
                Receipt receipt = response.getReceipt();

                // signal purchase success
                Utils.sendPurchaseMessage(handler, CHANNEL, ResultCode.SDK_PURCHASE_SUCCESS, helper.purchase2JsonString(receipt), "");

                // finish the purchase
                PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
                break;

            case ALREADY_PURCHASED:
                Logger.logDebug("Purchase repeats.");
                // signal already purchased
                Utils.sendPurchaseMessage(handler, CHANNEL, ResultCode.SDK_PURCHASE_REPEAT, "", "Product has already been purchased.");
                break;

            case INVALID_SKU:
                Logger.logDebug("Purchase failed due to invalid SKU.");
                // signal purchase failed due to wrong SKU
                Utils.sendPurchaseMessage(handler, CHANNEL, ResultCode.SDK_PURCHASE_FAILED, "", "Purchase failed due to invalid SKU.");
                break;
            case FAILED:
            case NOT_SUPPORTED:
                Logger.logDebug("Purchase failed or not supported.");
                // signal purchase failed
                Utils.sendPurchaseMessage(handler, CHANNEL, ResultCode.SDK_PURCHASE_FAILED, "", "Purchase failed or not supported");
                break;
        }
    }

    @Override
    public void onProductDataResponse(ProductDataResponse response) {
        // A failed or unsupported response ends the whole query: the remaining groups stay queued
        // and purchase updates are not requested.
        Logger.logDebug("onProductDataResponse, RequestId: " + response.getRequestId());
        switch (response.getRequestStatus()) {
            case FAILED:
            case NOT_SUPPORTED:
                Logger.logError("Get ProductData failed or not supported.");
                // query inventory failed
                Utils.sendQueryInventoryMessage(handler, CHANNEL, ResultCode.SDK_QUERY_INVENTORY_FAILED, null, "Get ProductData failed or not supported.");
                break;

            case SUCCESSFUL:
                Logger.logInfo("Get productData succeeded.");
                Logger.logDebug("Returned products: " + response.getProductData());
                Logger.logDebug("Unavailable products: " + response.getUnavailableSkus());
                // put product into product list
                for (Product product : response.getProductData().values()) {
                    // Only products the store returned are added; unavailable SKUs are just
                    // logged.
                    inventoryInfo.addProductInfo(helper.product2ProductInfo(handler, product));
                }

                // Removes the group that was just answered, then either requests the next group
                // or, once all groups are answered, starts the purchase-update phase with reset =
                // true, which asks for updates from the beginning.
                skuGroups.poll();
                if (skuGroups.isEmpty()) {
                    // retrieve purchase updates
                    PurchasingService.getPurchaseUpdates(true);
                } else {
                    PurchasingService.getProductData(skuGroups.peek());
                }
                break;
        }
    }

    @Override
    public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
        // Last stage of an inventory query; every page adds to the same inventoryInfo that the
        // product phase filled.
        Logger.logDebug("onPurchaseUpdateResponse, RequestId: " + response.getRequestId());
        switch (response.getRequestStatus()) {
            case FAILED:
            case NOT_SUPPORTED:
                Logger.logError("Get purchaseUpdates failed or not supported.");
                // query inventory failed
                Utils.sendQueryInventoryMessage(handler, CHANNEL, ResultCode.SDK_QUERY_INVENTORY_FAILED, null, "Query inventory failed.");
                break;
            case SUCCESSFUL:
                Logger.logDebug("Get purchaseUpdates succeeded.");
                // put unfulfilled purchases into purchase list
                for (Receipt receipt : response.getReceipts()) {
                    // Consumable receipts are left unfulfilled here and are fulfilled later
                    // through consumePurchase.
                    if (receipt.getProductType() != ProductType.CONSUMABLE) {
                        // if it is not consumable, finish the purchase
                        PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
                    }
                    // add to purchase list
                    inventoryInfo.addPurchaseInfo(helper.purchase2PurchaseInfo(handler, receipt));
                }
                // keep fetching while more updates are pending, then report the inventory
                if (response.hasMore()) {
                    // Passing false continues from where the previous page ended instead of
                    // starting over.
                    PurchasingService.getPurchaseUpdates(false);
                } else {
                    Utils.sendQueryInventoryMessage(handler, CHANNEL, ResultCode.SDK_QUERY_INVENTORY_SUCCESS, inventoryInfo, "");
                }
                break;
        }

    }

}
