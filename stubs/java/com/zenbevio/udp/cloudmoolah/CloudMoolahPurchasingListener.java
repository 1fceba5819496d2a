// Stand-in for the CloudMoolah store SDK's listener.
package com.zenbevio.udp.cloudmoolah;

import java.util.List;

public interface CloudMoolahPurchasingListener {
    void onInitializeSuccess(String message);

    void onInitializeFailed(String error);

    void onPurchaseSuccess(String message, MooPurchase purchase);

    void onPurchaseFailed(String error, MooPurchase purchase);

    void onGetProductSuccess(String message, List<MooProduct> products);

    void onGetProductFailed(String error);

    void onGetPurchaseSuccess(String message, List<MooPurchase> purchases);

    void onGetPurchaseFailed(String error);
}
