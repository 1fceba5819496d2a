// Stand-in for the GStore billing SDK's callback.
package com.gstore.sdk;

public interface IGStorePurchaseCallback {
    void onBillingSupported();

    void onBillingNotSupported(String message);

    void onQueryInventorySucceeded(String message, IabResult result, Inventory inventory);

    void onQueryInventoryFailed(String message);

    void onPurchaseSucceeded(String message, IabResult result, Purchase purchase);

    void onPurchaseFailed(String message);

    void onConsumePurchaseSucceeded(String message, IabResult result, Purchase purchase);

    void onConsumePurchaseFailed(String message);
}
