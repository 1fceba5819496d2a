package com.zenbevio.udp.sdk.provider.cloudmoolah;

import com.zenbevio.udp.cloudmoolah.MooProduct;
import com.zenbevio.udp.cloudmoolah.MooPurchase;
import com.zenbevio.udp.sdk.ProductInfo;
import com.zenbevio.udp.sdk.PurchaseInfo;
import com.zenbevio.udp.sdk.common.Logger;
import com.zenbevio.udp.sdk.internal.ChannelHandler;
import com.zenbevio.udp.sdk.provider.ChannelProviderHelper;
import com.zenbevio.udp.sdk.rest.OrderCheckRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts between CloudMoolah purchase and product objects and the SDK's PurchaseInfo and
 * ProductInfo. A purchase is stored as its toString JSON, and later steps such as consuming or
 * building an order check parse it back through jsonString2Purchase.
 */
public class CloudMoolahHelper implements ChannelProviderHelper<MooPurchase, MooProduct> {

    /**
     * Public and created lazily by the first getInstance call.
     */
    public static CloudMoolahHelper instance;

    private CloudMoolahHelper() {
    }

    public static CloudMoolahHelper getInstance() {
        if (instance == null) {
            instance = new CloudMoolahHelper();
        }
        return instance;
    }

    @Override
    public PurchaseInfo purchase2PurchaseInfo(ChannelHandler handler, MooPurchase purchase) {
        PurchaseInfo purchaseInfo = new PurchaseInfo();
        purchaseInfo.setProductId(purchase.getProductId())
                .setItemType(purchase.getItemType())
                .setStore(purchase.getStore())
                .setGameOrderId(purchase.getGameOrderId())
                .setDeveloperPayload(purchase.getDeveloperPayload())
                .setStorePurchaseJsonString(purchase.toString());
        return purchaseInfo;
    }

    @Override
    public MooPurchase purchaseInfo2Purchase(PurchaseInfo cloudMoolahPurchaseInfo) {
        // The purchase is rebuilt only from the stored store JSON; the other PurchaseInfo fields
        // are ignored.
        return jsonString2Purchase(cloudMoolahPurchaseInfo.getStorePurchaseJsonString());
    }

    @Override
    public String purchase2JsonString(MooPurchase cloudMoolahPurchase) {
        return cloudMoolahPurchase.toString();
    }

    @Override
    public MooPurchase jsonString2Purchase(String storeJsonString) {
        // Stays null if parsing fails, so callers receive null after the error is logged.
        MooPurchase cloudMoolahPurchase = null;
        try {
            cloudMoolahPurchase = MooPurchase.fromJsonObject(MooPurchase.class, new JSONObject(storeJsonString));
        } catch (JSONException e) {
            Logger.logError("Failed to Parse MooPurchase");
        }
        return cloudMoolahPurchase;
    }

    @Override
    public ProductInfo product2ProductInfo(ChannelHandler handler, MooProduct cloudMoolahProduct) {
        ProductInfo productInfo = new ProductInfo();
        productInfo.setProductId(cloudMoolahProduct.getProductId())
                .setItemType(cloudMoolahProduct.getItemType())
                .setDescription(cloudMoolahProduct.getDescription())
                .setTitle(cloudMoolahProduct.getTitle())
                .setCurrency(cloudMoolahProduct.getCurrency())
                .setConsumable(cloudMoolahProduct.isConsumable())
                .setPrice(cloudMoolahProduct.getPrice())
                .setPriceAmountMicros(cloudMoolahProduct.getPriceAmountMicros());
        return productInfo;
    }

    @Override
    public void setOrderCheckRequest(PurchaseInfo purchaseInfo, OrderCheckRequest request) {
        // The check data holds productId, orderId and receipt. If a put throws, the trace is
        // printed and the request still receives the fields added before the failure.
        MooPurchase mooPurchase = purchaseInfo2Purchase(purchaseInfo);
        JSONObject orderCheckData = new JSONObject();
        try {
            orderCheckData.put("productId", mooPurchase.getProductId());
            orderCheckData.put("orderId", mooPurchase.getOrderId());
            orderCheckData.put("receipt", mooPurchase.getReceipt());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.setCheckData(orderCheckData.toString());
    }
}
