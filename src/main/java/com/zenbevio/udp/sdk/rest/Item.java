/*
 * Read-only product record filled by fromJsonObject, which sets fields directly, so no setters are
 * needed.
 */
package com.zenbevio.udp.sdk.rest;

import com.zenbevio.udp.sdk.common.rest.BaseModel;

/**
 * One product of GetAllProductsResponse. type is "IAP" for an in-app item; priceSets is the JSON
 * text of the item's price sets.
 */
public class Item extends BaseModel {
    private String slug;
    private String name;
    private String description;
    private String type;
    private boolean consumable;
    /**
     * Because the field is a String, a JSON object sent here is kept as its text, and
     * Utils.getProductsResponse2Products parses it again.
     */
    private String priceSets;

    public String getSlug() {
        return slug;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getType() {
        return type;
    }

    public boolean isConsumable() {
        return consumable;
    }

    public String getPriceSets() {
        return priceSets;
    }
}
