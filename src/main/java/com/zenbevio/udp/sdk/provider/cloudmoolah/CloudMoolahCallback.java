/*
 * Turns CloudMoolah purchasing-listener callbacks into SDK handler messages for init, purchase and
 * inventory. Inventory comes in two callbacks that share the inventory field. onGetProductSuccess
 * builds a new InventoryInfo and reports it right away. onGetPurchaseSuccess adds store purchases
 * that match the local purchase cache by game order id, removes cache entries the store no longer
 * reports, and reports the same inventory again.
 */
package com.zenbevio.udp.sdk.provider.cloudmoolah;

import com.zenbevio.udp.cloudmoolah.CloudMoolahPurchasingListener;
import com.zenbevio.udp.cloudmoolah.MooProduct;
import com.zenbevio.udp.cloudmoolah.MooPurchase;
import com.zenbevio.udp.sdk.InventoryInfo;
import com.zenbevio.udp.sdk.PurchaseInfo;
import com.zenbevio.udp.sdk.ResultCode;
import com.zenbevio.udp.sdk.internal.ChannelHandler;
import com.zenbevio.udp.sdk.internal.LocalPurchaseCache;
import com.zenbevio.udp.sdk.internal.Utils;
import com.zenbevio.udp.sdk.provider.ChannelProvider;

import java.util.List;

public class CloudMoolahCallback implements CloudMoolahPurchasingListener {

    private final static String CHANNEL = ChannelProvider.CLOUDMOOLAH.name();

    private ChannelHandler handler;

    private InventoryInfo inventory;

    /**
     * True only while onGetProductSuccess is filling the inventory; each product and purchase
     * callback clears it when it finishes.
     */
    private boolean updatingInventory = false;

    private CloudMoolahHelper helper;

    public CloudMoolahCallback(ChannelHandler handler) {
        this.handler = handler;
        this.helper = CloudMoolahHelper.getInstance();
    }

    @Override
    public void onInitializeSuccess(String message) {
        Utils.sendInitMessage(handler, CHANNEL, ResultCode.SDK_INIT_SUCCESS, message, "", "");
    }

    @Override
    public void onInitializeFailed(String error) {
        Utils.sendInitMessage(handler, CHANNEL, ResultCode.SDK_INIT_ERROR, error, "", "");
    }

    @Override
    public void onPurchaseSuccess(String message, MooPurchase purchase) {
        // A null purchase is sent as an empty string rather than as "null".
        String jsonPurchase = purchase == null ? "" : purchase.toString();
        Utils.sendPurchaseMessage(handler, CHANNEL, ResultCode.SDK_PURCHASE_SUCCESS, jsonPurchase, message);
    }

    @Override
    public void onPurchaseFailed(String error, MooPurchase purchase) {
        String jsonPurchase = purchase == null ? "" : purchase.toString();
        Utils.sendPurchaseMessage(handler, CHANNEL, ResultCode.SDK_PURCHASE_FAILED, jsonPurchase, error);
    }

    @Override
    public void onGetProductSuccess(String message, List<MooProduct> products) {
        // If a product callback arrives while another is still filling the inventory, it is
        // dropped without sending any message.
        if (!updatingInventory) {
            inventory = new InventoryInfo();
        } else {
            return;
        }
        updatingInventory = true;
        if (products != null) {
            for (MooProduct product : products) {
                inventory.addProductInfo(helper.product2ProductInfo(handler, product));
            }
        }
        // Products are reported as soon as they are added, before any purchases reach this
        // inventory.
        Utils.sendQueryInventoryMessage(handler, CHANNEL, ResultCode.SDK_QUERY_INVENTORY_SUCCESS, inventory, message);
        updatingInventory = false;
    }

    @Override
    public void onGetProductFailed(String error) {
        Utils.sendQueryInventoryMessage(handler, CHANNEL, ResultCode.SDK_QUERY_INVENTORY_FAILED, null, error);
        updatingInventory = false;
    }

    @Override
    public void onGetPurchaseSuccess(String message, List<MooPurchase> purchases) {
        LocalPurchaseCache cache = LocalPurchaseCache.getInstance();
        // Depends on inventory already being set by an earlier onGetProductSuccess, because
        // matches are added to it.
        List<PurchaseInfo> existingPurchases = cache.getAllPurchases();
        // keep cached purchases still reported by the store, drop the rest
        for (PurchaseInfo existingPurchase : existingPurchases) {
            boolean exist = false;
            for (MooPurchase cloudMoolahPurchase : purchases) {
                // Matching is by game order id across every pair, so a store purchase with no
                // cached entry is never added. A store purchase that matches several cached
                // entries is added once for each of them.
                if (existingPurchase.getGameOrderId().equals(cloudMoolahPurchase.getGameOrderId())) {
                    PurchaseInfo pInfo = helper.purchase2PurchaseInfo(handler, cloudMoolahPurchase);
                    inventory.addPurchaseInfo(pInfo);
                    exist = true;
                }
            }
            if (!exist) {
                cache.removePurchase(existingPurchase);
            }
        }
        updatingInventory = false;
        Utils.sendQueryInventoryMessage(handler, CHANNEL, ResultCode.SDK_QUERY_INVENTORY_SUCCESS, inventory, message);
    }

    @Override
    public void onGetPurchaseFailed(String error) {
        Utils.sendQueryInventoryMessage(handler, CHANNEL, ResultCode.SDK_QUERY_INVENTORY_FAILED, null, error);
        updatingInventory = false;
    }
}
