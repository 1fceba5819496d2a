// Stand-in for the Google Play billing wrapper: the members the GOOGLE provider calls, plus what a caller sets (the
// products, the key that signs purchases, whether purchases are paid). Results arrive on the main looper.
// A purchase answers "user cancelled" (-1005) unless setPaid(true) was called.
package com.zenbevio.udp.google;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class GooglePurchasing {
    private static GooglePurchasing instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, SkuDetails> products = new LinkedHashMap<>();
    private final Map<String, Purchase> owned = new LinkedHashMap<>();
    private PrivateKey signingKey;
    private boolean paid;
    private Activity activity;

    public static synchronized GooglePurchasing getInstance() {
        if (instance == null) {
            instance = new GooglePurchasing();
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

    public void init(Activity activity, String rsaPublicKey, final IabHelper.OnIabSetupFinishedListener listener) {
        this.activity = activity;
        final IabResult result = rsaPublicKey == null || rsaPublicKey.isEmpty()
                ? new IabResult(3, "Billing unavailable: no public key") : new IabResult(0, "Setup successful.");
        main.post(() -> listener.onIabSetupFinished(result));
    }

    public void purchase(Activity activity, String sku, String developerPayload, final IabHelper.OnIabPurchaseFinishedListener listener) {
        IabResult result;
        Purchase purchase = null;
        if (!products.containsKey(sku)) {
            result = new IabResult(4, "Item unavailable: " + sku);
        } else if (owned.containsKey(sku)) {
            result = new IabResult(7, "Item already owned: " + sku);
        } else if (!paid) {
            result = new IabResult(-1005, "User cancelled.");
        } else {
            try {
                JSONObject json = new JSONObject();
                json.put("orderId", "GPA." + UUID.randomUUID());
                json.put("packageName", activity.getPackageName());
                json.put("productId", sku);
                json.put("purchaseTime", System.currentTimeMillis());
                json.put("purchaseState", 0);
                json.put("developerPayload", developerPayload);
                String originalJson = json.toString();
                Signature signer = Signature.getInstance("SHA1withRSA");
                signer.initSign(signingKey);
                signer.update(originalJson.getBytes());
                purchase = new Purchase(products.get(sku).getType(), originalJson, Base64.encodeToString(signer.sign(), Base64.NO_WRAP));
                owned.put(sku, purchase);
                result = new IabResult(0, "Success");
            } catch (Exception e) {
                result = new IabResult(6, "Error: " + e.getMessage());
            }
        }
        final IabResult answer = result;
        final Purchase bought = purchase;
        main.post(() -> listener.onIabPurchaseFinished(answer, bought));
    }

    public void queryInventory(List<String> skus, final IabHelper.QueryInventoryFinishedListener listener) {
        final List<SkuDetails> details = new ArrayList<>();
        for (SkuDetails sku : products.values()) {
            if (skus == null || skus.isEmpty() || skus.contains(sku.getSku())) {
                details.add(sku);
            }
        }
        final Inventory inventory = new Inventory(details, new ArrayList<>(owned.values()));
        main.post(() -> listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), inventory));
    }

    private IabResult consume(Purchase purchase) {
        if (purchase == null || owned.get(purchase.getSku()) == null
                || !owned.get(purchase.getSku()).getOriginalJson().equals(purchase.getOriginalJson())) {
            return new IabResult(8, "Item not owned");
        }
        owned.remove(purchase.getSku());
        return new IabResult(0, "Successful consume of sku " + purchase.getSku());
    }

    public void consume(final Purchase purchase, final IabHelper.OnConsumeFinishedListener listener) {
        final IabResult result = consume(purchase);
        main.post(() -> listener.onConsumeFinished(purchase, result));
    }

    public void consume(final List<Purchase> purchases, final IabHelper.OnConsumeMultiFinishedListener listener) {
        final List<IabResult> results = new ArrayList<>();
        for (Purchase purchase : purchases) {
            results.add(consume(purchase));
        }
        main.post(() -> listener.onConsumeMultiFinished(purchases, results));
    }

    /**
     * Both enableDebugLogging overloads have empty bodies, so no debug log is ever switched on or
     * off here, unlike the billing helper, which sets its debug flag and, in the two-argument
     * form, its log tag.
     */
    public void enableDebugLogging(boolean enable) {
    }

    public void enableDebugLogging(boolean enable, String tag) {
    }
}
