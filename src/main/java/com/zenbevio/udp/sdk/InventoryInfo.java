/*
 * Collects the result of one inventory query by appending products and purchases in the order
 * added; toJsonObject turns each list into a JSON array of objects.
 */
package com.zenbevio.udp.sdk;

import com.zenbevio.udp.sdk.common.rest.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The products and the owned purchases of one inventory query; its JSON form holds both lists.
 */
public class InventoryInfo extends BaseModel {
    /**
     * Both lists start empty rather than null, so the JSON form always has both keys, written as
     * [] when nothing was added.
     */
    private List<ProductInfo> products = new ArrayList<ProductInfo>();
    private List<PurchaseInfo> purchases = new ArrayList<PurchaseInfo>();

    public void addProductInfo(ProductInfo productInfo) {
        products.add(productInfo);
    }

    public void addPurchaseInfo(PurchaseInfo purchaseInfo) {
        purchases.add(purchaseInfo);
    }
}
