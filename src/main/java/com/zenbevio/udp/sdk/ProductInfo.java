/*
 * Chainable store-side product record: every setter returns this, so a product is built in one
 * expression such as new ProductInfo().setProductId(id).setConsumable(true), and BaseModel gives
 * its JSON form.
 */
package com.zenbevio.udp.sdk;

import com.zenbevio.udp.sdk.common.rest.BaseModel;

/**
 * One product of the store's catalog.
 */
public class ProductInfo extends BaseModel {
    private String productId;
    private String title;
    private String description;
    private String itemType;
    /**
     * price is kept as display text, separate from the numeric priceAmountMicros.
     */
    private String price;
    private String currency;
    /**
     * Primitive fields are never null, so the JSON form always carries them: an unset
     * priceAmountMicros is written as 0 and consumable as false.
     */
    private long priceAmountMicros;
    private boolean consumable;

    public String getProductId() {
        return productId;
    }

    public ProductInfo setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public ProductInfo setTitle(String title) {
        this.title = title;
        return this;
    }

    public ProductInfo setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getItemType() {
        return itemType;
    }

    public ProductInfo setItemType(String itemType) {
        this.itemType = itemType;
        return this;
    }

    public ProductInfo setPrice(String price) {
        this.price = price;
        return this;
    }

    public ProductInfo setCurrency(String currency) {
        this.currency = currency;
        return this;
    }

    public ProductInfo setPriceAmountMicros(long priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
        return this;
    }

    public boolean isConsumable() {
        return consumable;
    }

    public ProductInfo setConsumable(boolean consumable) {
        this.consumable = consumable;
        return this;
    }
}
