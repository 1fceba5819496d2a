/*
 * Receives the results of purchase, consume and inventory calls; StoreService keeps one purchase
 * callback, so each call's callback replaces the one passed before it.
 */
package com.zenbevio.udp.sdk;

/**
 * Implemented by the game: purchase, consume and inventory results, each with its JSON.
 */
public interface PurchaseCallback {
    void onPurchaseFinished(Integer code, String message, String purchaseInfoJson);

    void onConsumeFinished(Integer code, String message, String purchaseInfoJson);

    void onQueryInventory(Integer code, String message, String inventoryJson);
}
