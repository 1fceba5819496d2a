// Stand-in for the GStore billing SDK: the members the GSTORE provider calls, plus what a caller sets (the
// products, the key that signs purchases, whether purchases are paid). launchPurchaseFlow opens the store's purchase
// screen for a result; onActivityResult turns that result into a purchase, which answers failed unless setPaid(true)
// was called. The other results arrive on the main looper.
package com.gstore.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONObject;

import java.security.PrivateKey;
import java.security.Signature;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class GStorePurchasing {
    private static GStorePurchasing instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, SkuDetails> products = new LinkedHashMap<>();
    private final Map<String, Purchase> owned = new LinkedHashMap<>();
    private PrivateKey signingKey;
    private boolean paid;
    private IGStorePurchaseCallback callback;
    private Intent pendingPurchase;
    private int pendingRequestCode;

    public static synchronized GStorePurchasing instance() {
        if (instance == null) {
            instance = new GStorePurchasing();
        }
        return instance;
    }

    public void addProduct(SkuDetails skuDetails) {
        products.put(skuDetails.getSku(), skuDetails);
    }

    public void setSigningKey(PrivateKey signingKey) {
        this.signingKey = signingKey;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void init(Activity activity, String rsaPublicKey, final IGStorePurchaseCallback callback) {
        this.callback = callback;
        main.post(callback::onBillingSupported);
    }

    public void queryInventory() {
        final Inventory inventory = new Inventory(products, owned);
        main.post(() -> callback.onQueryInventorySucceeded("Inventory refreshed", new IabResult(0, "OK"), inventory));
    }

    public void queryInventory(String[] skus) throws IabHelper.IabAsyncInProgressException {
        Map<String, SkuDetails> asked = new LinkedHashMap<>();
        for (String sku : skus) {
            if (products.containsKey(sku)) {
                asked.put(sku, products.get(sku));
            }
        }
        final Inventory inventory = new Inventory(asked, owned);
        main.post(() -> callback.onQueryInventorySucceeded("Inventory refreshed", new IabResult(0, "OK"), inventory));
    }

    public void consumeProduct(final Purchase purchase) {
        if (purchase == null || !owned.containsKey(purchase.getSku())) {
            main.post(() -> callback.onConsumePurchaseFailed("Item not owned"));
        } else {
            owned.remove(purchase.getSku());
            main.post(() -> callback.onConsumePurchaseSucceeded("Consumed", new IabResult(0, "OK"), purchase));
        }
    }

    public void consumeProducts(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            consumeProduct(purchase);
        }
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void enableDebugLogging(boolean enable, String tag) {
    }

    /** Opens the store's purchase screen; its result comes back to the activity's onActivityResult. */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, String developerPayload, String cpOrderId)
            throws IabHelper.IabAsyncInProgressException {
        if (pendingPurchase != null) {
            throw new IabHelper.IabAsyncInProgressException("A purchase is already in progress");
        }
        pendingPurchase = new Intent("com.gstore.sdk.action.PURCHASE").putExtra("sku", sku)
                .putExtra("developerPayload", developerPayload).putExtra("cpOrderId", cpOrderId);
        pendingRequestCode = requestCode;
        activity.startActivityForResult(pendingPurchase, requestCode);
    }

    public IabHelper.OnIabPurchaseFinishedListener getPurchaseFinishedListener() {
        return (result, purchase) -> {
            if (result.getResponse() == 0 && purchase != null) {
                callback.onPurchaseSucceeded(result.getMessage(), result, purchase);
            } else {
                callback.onPurchaseFailed(result.getMessage());
            }
        };
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (pendingPurchase == null || requestCode != pendingRequestCode) {
            return false;
        }
        Intent asked = pendingPurchase;
        pendingPurchase = null;
        String sku = asked.getStringExtra("sku");
        Purchase purchase = null;
        IabResult result;
        if (resultCode != Activity.RESULT_OK) {
            result = new IabResult(1, "User canceled");
        } else if (!products.containsKey(sku)) {
            result = new IabResult(4, "Item unavailable: " + sku);
        } else if (owned.containsKey(sku)) {
            result = new IabResult(7, "Item already owned: " + sku);
        } else if (!paid) {
            result = new IabResult(6, "Payment was not completed");
        } else {
            try {
                JSONObject json = new JSONObject();
                json.put("orderId", UUID.randomUUID().toString());
                json.put("productId", sku);
                json.put("developerPayload", asked.getStringExtra("developerPayload"));
                json.put("cpOrderId", asked.getStringExtra("cpOrderId"));
                String originalJson = json.toString();
                Signature signer = Signature.getInstance("SHA1withRSA");
                signer.initSign(signingKey);
                signer.update(originalJson.getBytes());
                purchase = new Purchase(products.get(sku).getItemType(), originalJson, Base64.encodeToString(signer.sign(), Base64.NO_WRAP));
                owned.put(sku, purchase);
                result = new IabResult(0, "Success");
            } catch (Exception e) {
                result = new IabResult(6, "Error: " + e.getMessage());
            }
        }
        getPurchaseFinishedListener().onIabPurchaseFinished(result, purchase);
        return true;
    }
}
