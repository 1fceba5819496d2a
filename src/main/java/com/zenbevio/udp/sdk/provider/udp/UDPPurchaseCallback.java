/*
 * Receives the UDP sandbox's asynchronous results and relays each one to the ChannelHandler as an
 * init, purchase, consume or inventory message tagged with the channel name. Purchases are sent as
 * the JSON string from UDPHelper. The inventory query keeps state between two callbacks:
 * onGetProductsSucceeded builds an InventoryInfo in a field and asks for purchases, and
 * onGetPurchaseSucceeded adds those purchases to that same object before sending the success
 * message. A failure at either step sends a query-inventory failure with no inventory.
 */
package com.zenbevio.udp.sdk.provider.udp;

import com.zenbevio.udp.sdk.InventoryInfo;
import com.zenbevio.udp.sdk.ResultCode;
import com.zenbevio.udp.sdk.common.Logger;
import com.zenbevio.udp.sdk.internal.ChannelHandler;
import com.zenbevio.udp.sdk.internal.Utils;
import com.zenbevio.udp.sdk.provider.ChannelProvider;
import com.zenbevio.udp.udpsandbox.IUDPPurchaseCallback;
import com.zenbevio.udp.udpsandbox.Product;
import com.zenbevio.udp.udpsandbox.Purchase;
import com.zenbevio.udp.udpsandbox.UDPPurchasing;

import java.util.List;

public class UDPPurchaseCallback implements IUDPPurchaseCallback {

    private static String CHANNEL_NAME = ChannelProvider.UDP.name();
    UDPPurchasing udpPurchasing = UDPPurchasing.getInstance();
    UDPHelper helper = UDPHelper.getInstance();

    ChannelHandler handler;
    /**
     * Holds the inventory between the product step and the purchase step of one query. A new
     * object replaces it on each product success.
     */
    InventoryInfo inventoryInfo;

    public UDPPurchaseCallback(ChannelHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onInitSucceeded(String userId) {
        Logger.logInfo("[UDP] onInitSucceeded");
        // Success sends an empty message, the sandbox user id and an empty last field.
        Utils.sendInitMessage(
                handler,
                CHANNEL_NAME,
                ResultCode.SDK_INIT_SUCCESS,
                "",
                userId,
                ""
        );
    }

    @Override
    public void onInitFailed(String message) {
        Logger.logInfo("[UDP] Initialization failed: " + message);
        // Failure passes the sandbox's message through and leaves both id fields empty.
        Utils.sendInitMessage(
                handler,
                CHANNEL_NAME,
                ResultCode.SDK_INIT_ERROR,
                message,
                "",
                ""
        );
    }

    @Override
    public void onPurchaseSucceeded(Purchase purchase) {
        Logger.logInfo("[UDP] onPurchaseSucceeded");
        // The purchase is sent as its JSON string, the same form that
        // UDPHelper.jsonString2Purchase parses.
        Utils.sendPurchaseMessage(
                handler,
                CHANNEL_NAME,
                ResultCode.SDK_PURCHASE_SUCCESS,
                helper.purchase2JsonString(purchase),
                ""
        );
    }

    @Override
    public void onPurchaseFailed(String message, Purchase purchase) {
        Logger.logInfo("[UDP] onPurchaseFailed");
        // The failed purchase is still serialized and sent along with the sandbox's message.
        Utils.sendPurchaseMessage(
                handler,
                CHANNEL_NAME,
                ResultCode.SDK_PURCHASE_FAILED,
                helper.purchase2JsonString(purchase),
                message
        );
    }

    @Override
    public void onConsumeSucceeded(Purchase purchase) {
        Logger.logInfo("[UDP] onConsumeSucceeded");
        // Consume results carry the purchase JSON the same way purchase results do.
        Utils.sendConsumeMessage(
                handler,
                CHANNEL_NAME,
                ResultCode.SDK_CONSUME_PURCHASE_SUCCESS,
                helper.purchase2JsonString(purchase),
                ""
        );
    }

    @Override
    public void onConsumeFailed(String message, Purchase purchase) {
        Logger.logInfo("[UDP] onConsumeFailed");
        Utils.sendConsumeMessage(
                handler,
                CHANNEL_NAME,
                ResultCode.SDK_CONSUME_PURCHASE_FAILED,
                helper.purchase2JsonString(purchase),
                message
        );
    }

    @Override
    public void onGetProductsSucceeded(List<Product> products) {
        Logger.logInfo("[UDP] onGetProductsSucceeded");

        // A fresh inventory is made for each product result, so products from an earlier query are
        // not carried into this one.
        inventoryInfo = new InventoryInfo();
        for (Product product : products) {
            // Each product is converted through UDPHelper.product2ProductInfo, keeping the
            // sandbox's order.
            inventoryInfo.addProductInfo(helper.product2ProductInfo(handler, product));
        }
        // Purchases are added to the inventory in onGetPurchaseSucceeded
        udpPurchasing.getPurchases();
    }

    @Override
    public void onGetProductsFailed(String message) {
        Logger.logInfo("[UDP] onGetProductsFailed");
        // Failing here means getPurchases is not called from this class, so this failure is the
        // only inventory message for the query.
        Utils.sendQueryInventoryMessage(
                handler,
                CHANNEL_NAME,
                ResultCode.SDK_QUERY_INVENTORY_FAILED,
                null,
                message
        );
    }

    @Override
    public void onGetPurchaseSucceeded(List<Purchase> purchases) {
        Logger.logInfo("[UDP] onGetPurchaseSucceeded");

        // Adds each purchase, as PurchaseInfo, to the inventory built in onGetProductsSucceeded.
        for (Purchase purchase : purchases) {
            inventoryInfo.addPurchaseInfo(helper.purchase2PurchaseInfo(handler, purchase));
        }

        Utils.sendQueryInventoryMessage(
                handler,
                CHANNEL_NAME,
                ResultCode.SDK_QUERY_INVENTORY_SUCCESS,
                inventoryInfo,
                ""
        );
    }

    @Override
    public void onGetPurchaseFailed(String message) {
        Logger.logInfo("[UDP] onGetPurchaseFailed");
        // Sends the same failure as the product step, and the products already gathered in
        // inventoryInfo are not sent.
        Utils.sendQueryInventoryMessage(handler, CHANNEL_NAME, ResultCode.SDK_QUERY_INVENTORY_FAILED, null, message);
    }


}
