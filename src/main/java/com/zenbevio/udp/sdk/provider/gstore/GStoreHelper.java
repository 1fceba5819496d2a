/*
 * Converts between the GStore library's Purchase and SkuDetails objects and the SDK's PurchaseInfo
 * and ProductInfo, and checks purchase signatures. A purchase is kept as a small JSON object
 * holding item type, original JSON and signature. purchase2JsonString writes that object and
 * jsonString2Purchase rebuilds a Purchase from it, so purchaseInfo2Purchase reverses what
 * purchase2PurchaseInfo stored. Product ids are translated from store skus through the
 * ChannelHandler's item slug lookup. Callers share one instance obtained from getInstance.
 */
package com.zenbevio.udp.sdk.provider.gstore;

import com.gstore.sdk.Purchase;
import com.gstore.sdk.SkuDetails;
import com.zenbevio.udp.sdk.ProductInfo;
import com.zenbevio.udp.sdk.PurchaseInfo;
import com.zenbevio.udp.sdk.common.Logger;
import com.zenbevio.udp.sdk.internal.ChannelHandler;
import com.zenbevio.udp.sdk.internal.Utils;
import com.zenbevio.udp.sdk.provider.ChannelProvider;
import com.zenbevio.udp.sdk.provider.ChannelProviderHelper;
import com.zenbevio.udp.sdk.rest.OrderCheckRequest;
import com.zenbevio.udp.sdk.rest.OrderQueryToken;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;

import org.json.JSONException;
import org.json.JSONObject;

public class GStoreHelper implements
        ChannelProviderHelper<Purchase, SkuDetails> {
    /**
     * These keys are used both for writing and for reading the stored purchase JSON, so renaming
     * one makes strings stored earlier unreadable.
     */
    private static final String ITEM_TYPE = "itemType";
    private static final String ORIGINAL_JSON = "originalJson";
    private static final String SIGNATURE = "signature";

    private static GStoreHelper instance;

    private GStoreHelper() {
    }

    /**
     * The instance is created lazily on the first call, and the private constructor leaves this
     * method as the only way to obtain it.
     */
    public static GStoreHelper getInstance() {
        if (null == instance) {
            instance = new GStoreHelper();
        }
        return instance;
    }

    /**
     * Returns null when the signature over the original JSON verifies against the given key, and
     * otherwise a message describing the cause, so callers treat any non-null result as a
     * rejection. Checked crypto exceptions are turned into fixed messages rather than rethrown.
     */
    public static String verifyGStorePurchaseSignature(Purchase purchase, String RSAPublicKey) {
        String verified = null;
        try {
            if (!Utils.verifyRsa(purchase.getOriginalJson(),
                    purchase.getSignature(), RSAPublicKey)) {
                verified = "Signature verification failed for purchase: "
                        + purchase.getOriginalJson();
            }
        } catch (NoSuchAlgorithmException e) {
            verified = "No such algorithm";
        } catch (InvalidKeySpecException e) {
            verified = "Invalid keyspec";
        } catch (InvalidKeyException e) {
            verified = "Invalid key";
        } catch (SignatureException e) {
            verified = "Invalid signature";
        }
        return verified;
    }

    @Override
    public PurchaseInfo purchase2PurchaseInfo(ChannelHandler handler, Purchase purchase) {
        PurchaseInfo purchaseInfo = new PurchaseInfo();
        purchaseInfo.setItemType(purchase.getItemType());
        // This stored JSON is what purchaseInfo2Purchase later parses back into a Purchase.
        purchaseInfo.setStorePurchaseJsonString(purchase2JsonString(purchase));
        purchaseInfo.setStore(ChannelProvider.GSTORE.name());

        purchaseInfo.setDeveloperPayload(purchase.getDeveloperPayload());
        purchaseInfo.setGameOrderId(purchase.getCpOrderId());
        purchaseInfo.setProductId(handler.getItemSlug(purchase.getSku()));

        OrderQueryToken ort = new OrderQueryToken();
        ort.setChannelProductId(purchase.getSku());
        ort.setChannelType(ChannelProvider.GSTORE.name());
        purchaseInfo.setOrderQueryToken(ort.genOrderQueryToken());

        return purchaseInfo;
    }

    @Override
    public Purchase purchaseInfo2Purchase(PurchaseInfo purchaseInfo) {
        return jsonString2Purchase(purchaseInfo.getStorePurchaseJsonString());
    }

    @Override
    public String purchase2JsonString(Purchase purchase) {
        String itemType = purchase.getItemType();
        String signature = purchase.getSignature();
        String originalJson = purchase.getOriginalJson();

        JSONObject json = new JSONObject();
        try {
            json.put(ITEM_TYPE, itemType);
            json.put(ORIGINAL_JSON, originalJson);
            json.put(SIGNATURE, signature);
        } catch (JSONException e) {
            Logger.logError("Cannot parse JSON, message: " + e.getMessage());
        }
        return json.toString();
    }

    @Override
    public Purchase jsonString2Purchase(String storeJsonString) {
        Purchase purchase = null;
        try {
            JSONObject purchaseJson = new JSONObject(storeJsonString);
            String itemType = purchaseJson.getString(ITEM_TYPE);
            String signature = purchaseJson.getString(SIGNATURE);
            String originalJson = purchaseJson.getString(ORIGINAL_JSON);

            purchase = new Purchase(itemType, originalJson, signature);
        } catch (JSONException e) {
            Logger.logError("Cannot parse JSON, message: " + e.getMessage());
        }
        return purchase;
    }

    @Override
    public ProductInfo product2ProductInfo(ChannelHandler handler, SkuDetails skuDetails) {
        ProductInfo productInfo = new ProductInfo();
        productInfo
                .setItemType(skuDetails.getItemType())
                .setCurrency(skuDetails.getPriceCurrencyCode())
                .setDescription(skuDetails.getDescription())
                .setPrice(skuDetails.getPrice())
                .setProductId(handler.getItemSlug(skuDetails.getSku()))
                .setTitle(skuDetails.getTitle())
                .setPriceAmountMicros(skuDetails.getPriceAmountMicros());
        return productInfo;
    }

    /**
     * GStore adds no fields to the order check request.
     */
    @Override
    public void setOrderCheckRequest(PurchaseInfo purchaseInfo, OrderCheckRequest request) {
        // nothing to do
    }

}
