/*
 * Converts between the Google billing types (Purchase, SkuDetails) and the SDK's channel-neutral
 * PurchaseInfo and ProductInfo. A Purchase is stored in PurchaseInfo as a small JSON string
 * holding only its signature and original JSON. jsonString2Purchase reads that pair back, so
 * purchase2JsonString and purchaseInfo2Purchase round-trip over it. Product ids are mapped through
 * the ChannelHandler's item slugs, and the handler's catalog supplies the consumable flag.
 * setOrderCheckRequest reuses the stored pair to build the server check payload, and one shared
 * instance is reached through getInstance.
 */
package com.zenbevio.udp.sdk.provider.google;

import com.zenbevio.udp.google.Purchase;
import com.zenbevio.udp.google.SkuDetails;
import com.zenbevio.udp.sdk.ProductInfo;
import com.zenbevio.udp.sdk.PurchaseInfo;
import com.zenbevio.udp.sdk.common.Logger;
import com.zenbevio.udp.sdk.internal.ChannelHandler;
import com.zenbevio.udp.sdk.provider.ChannelProvider;
import com.zenbevio.udp.sdk.provider.ChannelProviderHelper;
import com.zenbevio.udp.sdk.rest.OrderCheckRequest;
import com.zenbevio.udp.sdk.rest.OrderQueryToken;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleHelper implements ChannelProviderHelper<Purchase, SkuDetails> {
    private static final String ORIGIN_JSON_STRING = "originalJson";
    private static final String SIGNATURE_STRING = "signature";
    /**
     * Created lazily on the first getInstance call; GoogleProviderService and
     * GoogleProviderCallback both use this same instance.
     */
    private static GoogleHelper instance;

    private GoogleHelper(){}

    public static GoogleHelper getInstance(){
        if(instance == null){
            instance = new GoogleHelper();
        }
        return instance;
    }

    @Override
    public Purchase purchaseInfo2Purchase(PurchaseInfo purchaseInfo) {
        return jsonString2Purchase(purchaseInfo.getStorePurchaseJsonString());
    }

    @Override
    public String purchase2JsonString(Purchase purchase) {
        // Stays null if a put throws, so callers can receive null instead of a JSON string.
        String jsonStr = null;
        JSONObject json = new JSONObject();
        try {
            json.put(SIGNATURE_STRING, purchase.getSignature());
            json.put(ORIGIN_JSON_STRING, purchase.getOriginalJson());
            jsonStr = json.toString();
        } catch (JSONException e) {
            Logger.logError("Cannot parse Google Purchase to Json");
        }
        return jsonStr;
    }

    @Override
    public Purchase jsonString2Purchase(String storeJsonString) {
        Purchase purchase = null;
        try {
            JSONObject json = new JSONObject(storeJsonString);
            // optString returns an empty string for a missing key, so absent fields still yield a
            // Purchase; only malformed JSON reaches the catch, and then null is returned.
            String originalString = json.optString(ORIGIN_JSON_STRING);
            String signature = json.optString(SIGNATURE_STRING);
            // The item type is fixed to "inapp" because the stored JSON keeps only the original
            // JSON and the signature.
            purchase = new Purchase("inapp", originalString, signature);
        } catch (JSONException e) {
            Logger.logError("Cannot parse PurchaseInfo" + e.getMessage());
        }
        return purchase;
    }

    @Override
    public PurchaseInfo purchase2PurchaseInfo(ChannelHandler handler, Purchase purchase){
        PurchaseInfo purchaseInfo = new PurchaseInfo();
        purchaseInfo.setStorePurchaseJsonString(purchase2JsonString(purchase));
        purchaseInfo.setStore(ChannelProvider.GOOGLE.name());
        // The Google sku is mapped to the SDK's product id through the handler, so ProductInfo and
        // PurchaseInfo share the same id space.
        purchaseInfo.setProductId(handler.getItemSlug(purchase.getSku()));
        OrderQueryToken orqt = new OrderQueryToken();
        // The order query token is built from the mapped product id, not the raw Google sku.
        orqt.setChannelProductId(purchaseInfo.getProductId());
        orqt.setChannelType(ChannelProvider.GOOGLE.name());
        purchaseInfo.setOrderQueryToken(orqt.genOrderQueryToken());
        // Expected to be the JSON payload built by GoogleProviderService.purchase; if it does not
        // parse, the game order id and developer payload stay unset but the PurchaseInfo is still
        // returned.
        String compoundPayload = purchase.getDeveloperPayload();
        try {
            JSONObject json = new JSONObject(compoundPayload);
            purchaseInfo.setGameOrderId(json.optString("cpOrderId"));
            purchaseInfo.setDeveloperPayload(json.optString("developerPayload"));
        } catch (JSONException e) {
            Logger.logError("Cannot parse Google Purchase to Json");
        }
        return purchaseInfo;
    }

    @Override
    public ProductInfo product2ProductInfo(ChannelHandler handler, SkuDetails skuDetails){
        ProductInfo productInfo = new ProductInfo();
        productInfo.setProductId(handler.getItemSlug(skuDetails.getSku()));
        productInfo.setCurrency(skuDetails.getPriceCurrencyCode());
        productInfo.setDescription(skuDetails.getDescription());
        productInfo.setItemType(skuDetails.getType());
        productInfo.setPrice(skuDetails.getPrice());
        productInfo.setPriceAmountMicros(skuDetails.getPriceAmountMicros());
        productInfo.setTitle(skuDetails.getTitle());
        // The catalog is keyed by the mapped product id; products missing from it keep
        // ProductInfo's default consumable value.
        ProductInfo productInfoExtra = handler.getCatalog().get(productInfo.getProductId());
        if(productInfoExtra != null){
            productInfo.setConsumable(productInfoExtra.isConsumable());
        }
        return productInfo;
    }

    @Override
    public void setOrderCheckRequest(PurchaseInfo purchaseInfo, OrderCheckRequest request) {
        Purchase purchase = purchaseInfo2Purchase(purchaseInfo);
        JSONObject checkDataJson = new JSONObject();
        try {
            // RESPONSE_CODE is always 0 here; the purchase data and signature come from the pair
            // stored in the PurchaseInfo.
            checkDataJson.put("RESPONSE_CODE", 0);
            checkDataJson.put("INAPP_PURCHASE_DATA", purchase.getOriginalJson());
            checkDataJson.put("INAPP_DATA_SIGNATURE", purchase.getSignature());
        } catch (JSONException e) {
            Logger.logError("Assemble orderCheckRequest JSON error: " + e.getMessage());
        }
        // Runs even after a JSONException, so the request receives whatever fields were added
        // before the failure.
        request.setCheckData(checkDataJson.toString());
    }
}
