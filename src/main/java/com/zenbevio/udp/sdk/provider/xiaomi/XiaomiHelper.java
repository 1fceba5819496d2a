/*
 * Helper for the Xiaomi channel, where the native purchase and product types are the SDK's own
 * PurchaseInfo and ProductInfo. For that reason the conversion methods return their argument
 * unchanged. Only the JSON methods do any work: they serialize a PurchaseInfo with toJsonObject
 * and parse it back with fromJsonObject. A single instance is created lazily and shared.
 */
package com.zenbevio.udp.sdk.provider.xiaomi;

import com.zenbevio.udp.sdk.ProductInfo;
import com.zenbevio.udp.sdk.PurchaseInfo;
import com.zenbevio.udp.sdk.internal.ChannelHandler;
import com.zenbevio.udp.sdk.provider.ChannelProviderHelper;
import com.zenbevio.udp.sdk.rest.OrderCheckRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class XiaomiHelper implements ChannelProviderHelper<PurchaseInfo, ProductInfo> {

    private static XiaomiHelper instance;

    private XiaomiHelper() {
    }

    public static XiaomiHelper getInstance() {
        if (instance == null) {
            instance = new XiaomiHelper();
        }
        return instance;
    }

    // Native Purchase to PurchaseInfo
    @Override
    public PurchaseInfo purchase2PurchaseInfo(ChannelHandler handler, PurchaseInfo purchaseInfo) {
        return purchaseInfo;
    }

    // One-to-One mapping
    @Override
    public PurchaseInfo purchaseInfo2Purchase(PurchaseInfo purchaseInfo) {
        return purchaseInfo;
    }

    @Override
    public String purchase2JsonString(PurchaseInfo purchaseInfo) {
        // This JSON text is what jsonString2Purchase reads back.
        return purchaseInfo.toJsonObject().toString();
    }

    @Override
    public PurchaseInfo jsonString2Purchase(String storeJsonString) {
        PurchaseInfo purchase = null;
        try {
            // A malformed string leaves purchase null, and unlike UDPHelper, nothing is logged.
            purchase = PurchaseInfo.fromJsonObject(PurchaseInfo.class, new JSONObject(storeJsonString));
        } catch (JSONException e) {
        }
        return purchase;
    }

    @Override
    public ProductInfo product2ProductInfo(ChannelHandler handler, ProductInfo productInfo) {
        // The handler is not used, and the same ProductInfo object is returned.
        return productInfo;
    }

    @Override
    public void setOrderCheckRequest(PurchaseInfo purchaseInfo, OrderCheckRequest request) {
        // Do nothing
    }
}
