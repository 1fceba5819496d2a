/*
 * Receives the outcome of each UDPPurchasing operation as a success or failure pair. UDPPurchasing
 * calls the purchase, consume, query and product methods from its worker threads, not from the UI
 * thread.
 */
package com.zenbevio.udp.udpsandbox;

import java.util.List;

public interface IUDPPurchaseCallback {
    void onInitSucceeded(String userId);
    void onInitFailed(String message);
    void onPurchaseSucceeded(Purchase purchase);
    void onPurchaseFailed(String message, Purchase purchase);
    void onConsumeSucceeded(Purchase purchase);
    void onConsumeFailed(String message, Purchase purchase);
    void onGetPurchaseSucceeded(List<Purchase> purchaseList);
    void onGetPurchaseFailed(String message);
    void onGetProductsSucceeded(List<Product> productList);
    void onGetProductsFailed(String message);
}
