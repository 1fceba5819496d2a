package com.zenbevio.udp.udpsandbox;

import android.content.Context;

/**
 * The other calls use the AppInfo stored by init and the access token obtained by its login flow.
 * Call them only after onInitSucceeded.
 */
public interface IUDPPurchasingService {

    /**
     * Init the UDP SDK
     * */
    void init(Context context, AppInfo appInfo, IUDPPurchaseCallback listener);

    /**
     * purchase a product
     * */
    void purchase(String productId, String cpOrderId, String developerPayload);

    /**
     * Consume a product
     * */
    void consumePurchase(Purchase purchase);

    /**
     * Get All Purchases
     * */
    void getPurchases();

    /**
     * Get the Purchase History
     * */
    void getPurchaseHistory();

    /**
     * Get the Products
     * */
    void getProducts(String[] productIds);

}
