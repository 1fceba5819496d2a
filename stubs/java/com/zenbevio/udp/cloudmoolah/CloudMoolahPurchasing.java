// Stand-in for the CloudMoolah store SDK: the calls the CLOUDMOOLAH provider makes, plus what a caller sets (the
// products, whether purchases are paid). A purchase answers failed unless setPaid(true) was called; then the store
// keeps it as owned. Results arrive on the main looper.
package com.zenbevio.udp.cloudmoolah;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CloudMoolahPurchasing {
    private static CloudMoolahPurchasing instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, MooProduct> products = new LinkedHashMap<>();
    private final List<MooPurchase> owned = new ArrayList<>();
    private CloudMoolahPurchasingListener listener;
    private boolean paid;

    public static synchronized CloudMoolahPurchasing getInstance() {
        if (instance == null) {
            instance = new CloudMoolahPurchasing();
        }
        return instance;
    }

    public void addProduct(MooProduct product) {
        products.put(product.getProductId(), product);
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void init(Activity activity, String appId, String hashKey, String imei, final CloudMoolahPurchasingListener listener) {
        this.listener = listener;
        main.post(() -> listener.onInitializeSuccess("Initialized"));
    }

    public void launchPurchasingFlow(Activity activity, String productId, String gameOrderId, String developerPayload) {
        final MooProduct product = products.get(productId);
        if (product == null || !paid) {
            final String error = product == null ? "Unknown product " + productId : "Payment was not completed";
            main.post(() -> listener.onPurchaseFailed(error, null));
            return;
        }
        final MooPurchase purchase = new MooPurchase(UUID.randomUUID().toString(), productId, product.getItemType(),
                "CLOUDMOOLAH", gameOrderId, developerPayload, "receipt-" + UUID.randomUUID());
        owned.add(purchase);
        main.post(() -> listener.onPurchaseSuccess("Purchase succeeded", purchase));
    }

    /** Answers the details of the asked products that the store has, then the owned purchases. */
    public void getProducts(List<MooProduct> asked) {
        final List<MooProduct> found = new ArrayList<>();
        for (MooProduct product : asked) {
            if (products.containsKey(product.getProductId())) {
                found.add(products.get(product.getProductId()));
            }
        }
        final List<MooPurchase> purchases = new ArrayList<>(owned);
        main.post(() -> {
            listener.onGetProductSuccess("Products", found);
            listener.onGetPurchaseSuccess("Purchases", purchases);
        });
    }
}
