// Stand-in for the CloudMoolah store SDK's product.
package com.zenbevio.udp.cloudmoolah;

public class MooProduct {
    private String productId;
    private String itemType;
    private boolean consumable;
    private String title;
    private String description;
    private String price;
    private String currency;
    private long priceAmountMicros;

    public MooProduct() {
    }

    public MooProduct(String productId, String itemType, boolean consumable, String title, String description, String price, String currency, long priceAmountMicros) {
        this.productId = productId;
        this.itemType = itemType;
        this.consumable = consumable;
        this.title = title;
        this.description = description;
        this.price = price;
        this.currency = currency;
        this.priceAmountMicros = priceAmountMicros;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public boolean isConsumable() {
        return consumable;
    }

    public void setConsumable(boolean consumable) {
        this.consumable = consumable;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }
}
