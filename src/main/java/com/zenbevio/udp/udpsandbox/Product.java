/*
 * Plain sandbox product record with get and set pairs; Utils.getProductsResponse2Products fills it
 * from a backend Item.
 */
package com.zenbevio.udp.udpsandbox;

/**
 * A product of the sandbox store. type is the item type, "inapp" or "subs".
 */
public class Product {
    private String productId;
    private String title;
    private String description;
    private String type;
    /**
     * When Utils builds the product this is true only for "inapp" products, since it never marks a
     * subscription consumable.
     */
    private boolean consumable;
    private String price;
    private String currency;
    /**
     * The price in millionths of the currency unit, as Utils derives it: "0.99" gives 990000; it
     * stays 0, with price and currency null, when the item has no price set.
     */
    private long priceAmountMicros;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isConsumable() {
        return consumable;
    }

    public void setConsumable(boolean consumable) {
        this.consumable = consumable;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public void setPriceAmountMicros(long priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
    }
}
