/*
 * Chainable record of a purchase that starts from what the game passes to StoreService.purchase
 * (product id, game order id, developer payload); the store side fills the rest, and BaseModel
 * drops fields that are still null from the JSON.
 */
package com.zenbevio.udp.sdk;

import com.zenbevio.udp.sdk.common.rest.BaseModel;

/**
 * One purchase as the game sees it; its JSON form is what the purchase callbacks carry.
 */
public class PurchaseInfo extends BaseModel {
    private String gameOrderId;
    private String productId;
    private String store;
    /**
     * Holds the store's own purchase record as JSON text; because the field is a String,
     * fromJsonObject stores an embedded JSON object here as its text.
     */
    private String storePurchaseJsonString;
    private String itemType;
    private String orderQueryToken;
    private String developerPayload;

    public String getGameOrderId() {
        return gameOrderId;
    }

    public PurchaseInfo setGameOrderId(String gameOrderId) {
        this.gameOrderId = gameOrderId;
        return this;
    }

    public String getProductId() {
        return productId;
    }

    public PurchaseInfo setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public PurchaseInfo setStore(String store) {
        this.store = store;
        return this;
    }

    public String getStorePurchaseJsonString() {
        return storePurchaseJsonString;
    }

    public PurchaseInfo setStorePurchaseJsonString(String storePurchaseJsonString) {
        this.storePurchaseJsonString = storePurchaseJsonString;
        return this;
    }

    public PurchaseInfo setItemType(String itemType) {
        this.itemType = itemType;
        return this;
    }

    public PurchaseInfo setOrderQueryToken(String orderQueryToken) {
        this.orderQueryToken = orderQueryToken;
        return this;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    /**
     * The payload is kept unchanged; a null payload is left out of the JSON form.
     */
    public PurchaseInfo setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
        return this;
    }
}
