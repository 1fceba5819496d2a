/*
 * Defines the conversions each store needs between its own purchase and product types and the
 * SDK's PurchaseInfo and ProductInfo, including a JSON string form of a purchase from which it can
 * be rebuilt later.
 */
package com.zenbevio.udp.sdk.provider;

import com.zenbevio.udp.sdk.ProductInfo;
import com.zenbevio.udp.sdk.PurchaseInfo;
import com.zenbevio.udp.sdk.internal.ChannelHandler;
import com.zenbevio.udp.sdk.rest.OrderCheckRequest;

public interface ChannelProviderHelper<Purchase, Product> {

    PurchaseInfo purchase2PurchaseInfo(ChannelHandler channelHandler, Purchase purchase);

    Purchase purchaseInfo2Purchase(PurchaseInfo purchaseInfo);

    String purchase2JsonString(Purchase purchase);

    Purchase jsonString2Purchase(String purchaseJsonString);

    ProductInfo product2ProductInfo(ChannelHandler channelHandler, Product product);

    void setOrderCheckRequest(PurchaseInfo purchaseInfo, OrderCheckRequest orderCheckRequest);

}
