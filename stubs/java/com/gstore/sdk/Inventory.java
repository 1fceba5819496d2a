// Stand-in for the GStore billing SDK's inventory: products and owned purchases by sku.
package com.gstore.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class Inventory {
    private final Map<String, SkuDetails> skuMap;
    private final Map<String, Purchase> purchaseMap;

    Inventory(Map<String, SkuDetails> skuMap, Map<String, Purchase> purchaseMap) {
        this.skuMap = new LinkedHashMap<>(skuMap);
        this.purchaseMap = new LinkedHashMap<>(purchaseMap);
    }

    public Map<String, SkuDetails> getSkuMap() {
        return skuMap;
    }

    public Map<String, Purchase> getPurchaseMap() {
        return purchaseMap;
    }
}
