// Stand-in for the Google Play billing wrapper's inventory: the products and the owned purchases.
package com.zenbevio.udp.google;

import java.util.List;

public class Inventory {
    private final List<SkuDetails> skus;
    private final List<Purchase> purchases;

    Inventory(List<SkuDetails> skus, List<Purchase> purchases) {
        this.skus = skus;
        this.purchases = purchases;
    }

    public List<SkuDetails> getAllSkus() {
        return skus;
    }

    public List<Purchase> getAllPurchases() {
        return purchases;
    }
}
