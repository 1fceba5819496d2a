/*
 * Converts between the Samsung library's value objects and the SDK's PurchaseInfo and ProductInfo,
 * and is shared as one instance through getInstance. A purchase travels through the SDK as the
 * store's JSON string; converting back re-parses that string into a PurchaseVo, so the string is
 * the only state a PurchaseInfo needs to carry. Both purchase conversions attach an order query
 * token built from the Samsung item ID and the channel name, and replace the item ID with the slug
 * the handler maps it to. Samsung type strings are normalized to the SDK's inapp or subs values.
 */
package com.zenbevio.udp.sdk.provider.samsung;

import com.zenbevio.udp.samsung.vo.BaseVo;
import com.zenbevio.udp.samsung.vo.OwnedProductVo;
import com.zenbevio.udp.samsung.vo.PurchaseVo;
import com.zenbevio.udp.sdk.ProductInfo;
import com.zenbevio.udp.sdk.PurchaseInfo;
import com.zenbevio.udp.sdk.common.ItemType;
import com.zenbevio.udp.sdk.common.Logger;
import com.zenbevio.udp.sdk.internal.ChannelHandler;
import com.zenbevio.udp.sdk.provider.ChannelProvider;
import com.zenbevio.udp.sdk.provider.ChannelProviderHelper;
import com.zenbevio.udp.sdk.rest.OrderCheckRequest;
import com.zenbevio.udp.sdk.rest.OrderQueryToken;

/**
 * This class provides some helper methods.
 */
public class SamsungHelper implements ChannelProviderHelper<PurchaseVo, BaseVo> {
    private static final String CHANNEL = ChannelProvider.SAMSUNG.name();
    private static volatile SamsungHelper instance = null;

    private SamsungHelper() {
    }

    /**
     * This method is to get the shared instance of SamsungHelper.
     *
     * @return An instance of {@link SamsungHelper}
     */
    public static SamsungHelper getInstance() {
        // Created on the first call and returned unchanged on every later call.
        if (instance == null) {
            instance = new SamsungHelper();
        }
        return instance;
    }

    @Override
    public PurchaseInfo purchase2PurchaseInfo(ChannelHandler handler, PurchaseVo vo) {
        // The token is built from the raw Samsung item ID, while the PurchaseInfo's product ID
        // below is the handler's slug for it.
        OrderQueryToken orderQueryToken = new OrderQueryToken();
        orderQueryToken.setChannelProductId(vo.getItemId());
        orderQueryToken.setChannelType(CHANNEL);
        return new PurchaseInfo()
                .setStorePurchaseJsonString(purchase2JsonString(vo))
                .setStore(CHANNEL)
                .setProductId(handler.getItemSlug(vo.getItemId()))
                .setDeveloperPayload(vo.getPassThroughParam())
                .setItemType(convertType(vo.getType()))
                .setOrderQueryToken(orderQueryToken.genOrderQueryToken());
    }

    /**
     * Mirrors purchase2PurchaseInfo for entries of the owned-products list, taking the store JSON
     * straight from the owned entry.
     */
    public PurchaseInfo OwnedProductVo2PurchaseInfo(ChannelHandler handler, OwnedProductVo vo) {
        OrderQueryToken orderQueryToken = new OrderQueryToken();
        orderQueryToken.setChannelProductId(vo.getItemId());
        orderQueryToken.setChannelType(CHANNEL);
        return new PurchaseInfo()
                .setStorePurchaseJsonString(vo.getJsonString())
                .setStore(CHANNEL)
                .setProductId(handler.getItemSlug(vo.getItemId()))
                .setDeveloperPayload(vo.getPassThroughParam())
                .setItemType(convertType(vo.getType()))
                .setOrderQueryToken(orderQueryToken.genOrderQueryToken());
    }

    @Override
    public PurchaseVo purchaseInfo2Purchase(PurchaseInfo purchaseInfo) {
        // Round-trips through the stored JSON, which is how consume calls recover the Samsung
        // purchase ID.
        return jsonString2Purchase(purchaseInfo.getStorePurchaseJsonString());
    }

    @Override
    public String purchase2JsonString(PurchaseVo vo) {
        return vo.getJsonString();
    }

    @Override
    public PurchaseVo jsonString2Purchase(String jsonString) {
        return new PurchaseVo(jsonString);
    }

    @Override
    public ProductInfo product2ProductInfo(ChannelHandler handler, BaseVo vo) {
        // Unlike the purchase conversions, the product ID here is the raw Samsung item ID, not the
        // handler's slug.
        return new ProductInfo()
                .setProductId(vo.getItemId())
                .setTitle(vo.getItemName())
                .setCurrency(vo.getCurrencyCode())
                .setItemType(convertType(vo.getType()))
                .setPrice(vo.getItemPriceString())
                .setDescription(vo.getItemDesc())
                .setConsumable(vo.getIsConsumable())
                .setPriceAmountMicros((long) (vo.getItemPrice() * 1E06));
    }

    /**
     * Adds nothing to the request for this channel.
     */
    @Override
    public void setOrderCheckRequest(PurchaseInfo purchaseInfo, OrderCheckRequest request) {
    }

    /**
     * Matching ignores case, so "ITEM" becomes inapp and "subscription" becomes subs; any other
     * value is logged and treated as inapp.
     */
    private String convertType(String type) {
        String itemType;
        if (type.equalsIgnoreCase("Item")) {
            itemType = ItemType.inapp.name();
        } else if (type.equalsIgnoreCase("Subscription")) {
            itemType = ItemType.subs.name();
        } else {
            Logger.logError("Invalid product type: " + type);
            itemType = ItemType.inapp.name();
        }
        return itemType;
    }

}
