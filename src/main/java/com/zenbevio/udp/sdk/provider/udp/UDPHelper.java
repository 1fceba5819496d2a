/*
 * Converts between the UDP sandbox Purchase and Product types and the SDK's channel-neutral
 * PurchaseInfo and ProductInfo, using one shared instance. A native purchase is kept inside
 * PurchaseInfo as the JSON string made by purchase2JsonString. When the purchase is later
 * consumed, purchaseInfo2Purchase rebuilds it from that string through jsonString2Purchase.
 * Product conversion is a plain field-by-field copy.
 */
package com.zenbevio.udp.sdk.provider.udp;

import com.zenbevio.udp.sdk.ProductInfo;
import com.zenbevio.udp.sdk.PurchaseInfo;
import com.zenbevio.udp.sdk.common.Logger;
import com.zenbevio.udp.sdk.internal.ChannelHandler;
import com.zenbevio.udp.sdk.provider.ChannelProvider;
import com.zenbevio.udp.sdk.provider.ChannelProviderHelper;
import com.zenbevio.udp.sdk.rest.OrderCheckRequest;
import com.zenbevio.udp.sdk.rest.OrderQueryToken;
import com.zenbevio.udp.udpsandbox.Product;
import com.zenbevio.udp.udpsandbox.Purchase;

import org.json.JSONException;
import org.json.JSONObject;

public class UDPHelper implements ChannelProviderHelper<Purchase, Product> {
    /**
     * Created lazily by getInstance, and the constructor is private, so callers can only get an
     * instance through getInstance.
     */
    private static UDPHelper instance;

    private UDPHelper() {
    }

    public static UDPHelper getInstance() {
        if (instance == null) {
            instance = new UDPHelper();
        }
        return instance;
    }

    @Override
    public PurchaseInfo purchase2PurchaseInfo(ChannelHandler handler, Purchase purchase) {

        PurchaseInfo purchaseInfo = new PurchaseInfo();

        // The order query token is built from only the product id and the channel name set here on
        // a new OrderQueryToken.
        OrderQueryToken ort = new OrderQueryToken();
        ort.setChannelProductId(purchase.getProductId());
        ort.setChannelType(ChannelProvider.UDP.name());
        purchaseInfo.setOrderQueryToken(ort.genOrderQueryToken());

        purchaseInfo.setStore(ChannelProvider.UDP.name());
        purchaseInfo.setGameOrderId(purchase.getCpOrderId());
        purchaseInfo.setDeveloperPayload(purchase.getDeveloperPayload());
        purchaseInfo.setProductId(purchase.getProductId());

        // Stored so that purchaseInfo2Purchase can later rebuild the native Purchase from this
        // same string.
        purchaseInfo.setStorePurchaseJsonString(purchase2JsonString(purchase));

        return purchaseInfo;
    }

    @Override
    public Purchase purchaseInfo2Purchase(PurchaseInfo purchaseInfo) {
        // Returns null when the stored string is not valid JSON, because jsonString2Purchase logs
        // the parse error and returns null instead of throwing.
        return jsonString2Purchase(purchaseInfo.getStorePurchaseJsonString());
    }

    @Override
    public String purchase2JsonString(Purchase purchase) {
        // Whatever Purchase.toString returns is what jsonString2Purchase later parses as a
        // JSONObject, so the two must stay compatible.
        return purchase.toString();
    }

    @Override
    public Purchase jsonString2Purchase(String storeJsonString) {
        Purchase purchase = null;
        try {
            // The JSONObject constructor throws JSONException on malformed text. That case leaves
            // purchase null, so the method returns null after logging.
            purchase = Purchase.fromJsonObject(Purchase.class, new JSONObject(storeJsonString));
        } catch (JSONException e) {
            Logger.logError("Error on parsing storeJsonString");
        }
        return purchase;
    }

    @Override
    public ProductInfo product2ProductInfo(ChannelHandler handler, Product product) {
        ProductInfo productInfo = new ProductInfo();

        productInfo.setTitle(product.getTitle());
        productInfo.setConsumable(product.isConsumable());
        productInfo.setProductId(product.getProductId());
        productInfo.setPrice(product.getPrice());
        productInfo.setDescription(product.getDescription());
        productInfo.setCurrency(product.getCurrency());
        productInfo.setPriceAmountMicros(product.getPriceAmountMicros());
        // The product's type becomes the item type, and the handler argument is not used in this
        // conversion.
        productInfo.setItemType(product.getType());
        return productInfo;
    }

    /**
     * Left empty, so UDP purchases add nothing to the order check request.
     */
    @Override
    public void setOrderCheckRequest(PurchaseInfo purchaseInfo, OrderCheckRequest request) {
    }
}
