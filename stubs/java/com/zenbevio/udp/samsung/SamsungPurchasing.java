// Stand-in for the Samsung in-app purchase SDK: the calls the SAMSUNG provider makes, plus what a caller sets (the
// products, whether payments are paid). A payment answers "user canceled" (1) unless setPaid(true) was called; an
// item already owned answers -1003. Results arrive on the main looper.
package com.zenbevio.udp.samsung;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.zenbevio.udp.samsung.helper.HelperDefine;
import com.zenbevio.udp.samsung.listener.OnConsumePurchasedItemsListener;
import com.zenbevio.udp.samsung.listener.OnGetOwnedListListener;
import com.zenbevio.udp.samsung.listener.OnGetProductsDetailsListener;
import com.zenbevio.udp.samsung.listener.OnPaymentListener;
import com.zenbevio.udp.samsung.vo.ConsumeVo;
import com.zenbevio.udp.samsung.vo.ErrorVo;
import com.zenbevio.udp.samsung.vo.OwnedProductVo;
import com.zenbevio.udp.samsung.vo.ProductVo;
import com.zenbevio.udp.samsung.vo.PurchaseVo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class SamsungPurchasing {
    private static SamsungPurchasing instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, ProductVo> products = new LinkedHashMap<>();
    /** Owned purchases by purchase id. */
    private final Map<String, PurchaseVo> owned = new LinkedHashMap<>();
    private HelperDefine.OperationMode mode = HelperDefine.OperationMode.OPERATION_MODE_PRODUCTION;
    private boolean paid;

    public static synchronized SamsungPurchasing getInstance() {
        if (instance == null) {
            instance = new SamsungPurchasing();
        }
        return instance;
    }

    public void addProduct(ProductVo product) {
        products.put(product.getItemId(), product);
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void init(Activity activity) {
    }

    /**
     * The mode is stored but never read, so purchases depend only on setPaid, unlike the Samsung
     * SDK, where the operation mode changes how payments are processed and answered.
     */
    public void setOperationMode(HelperDefine.OperationMode mode) {
        this.mode = mode;
    }

    public void purchase(String itemId, String passThroughParam, boolean showSuccessDialog, final OnPaymentListener listener) {
        ErrorVo error;
        PurchaseVo purchase = null;
        ProductVo product = products.get(itemId);
        if (product == null) {
            error = new ErrorVo(-1002, "Item not found: " + itemId);
        } else if (ownedItem(itemId) != null) {
            error = new ErrorVo(-1003, "Already purchased");
        } else if (!paid) {
            error = new ErrorVo(1, "User canceled");
        } else {
            try {
                JSONObject json = new JSONObject(product.getJsonString());
                json.put("mPurchaseId", UUID.randomUUID().toString());
                json.put("mPassThroughParam", passThroughParam);
                purchase = new PurchaseVo(json.toString());
                owned.put(purchase.getPurchaseId(), purchase);
                error = new ErrorVo(0, "");
            } catch (JSONException e) {
                error = new ErrorVo(-1000, e.getMessage());
            }
        }
        final ErrorVo answer = error;
        final PurchaseVo bought = purchase;
        main.post(() -> listener.onPayment(answer, bought));
    }

    private PurchaseVo ownedItem(String itemId) {
        for (PurchaseVo purchase : owned.values()) {
            if (purchase.getItemId().equals(itemId)) {
                return purchase;
            }
        }
        return null;
    }

    public void consumePurchasedItems(String purchaseIds, final OnConsumePurchasedItemsListener listener) {
        final ArrayList<ConsumeVo> consumed = new ArrayList<>();
        for (String purchaseId : purchaseIds.split(",")) {
            PurchaseVo purchase = owned.get(purchaseId);
            if (purchase != null && purchase.getIsConsumable()) {
                owned.remove(purchaseId);
                consumed.add(new ConsumeVo(purchaseId, "0", "Success"));
            } else {
                consumed.add(new ConsumeVo(purchaseId, "1", purchase == null ? "Not owned" : "Not consumable"));
            }
        }
        main.post(() -> listener.onConsumePurchasedItems(new ErrorVo(0, ""), consumed));
    }

    /**
     * An empty itemIds string splits into one empty id that matches no product, so the answer is
     * an empty list, unlike the Samsung SDK, which returns all products for an empty id string.
     */
    public void getProductsDetails(String itemIds, final OnGetProductsDetailsListener listener) {
        final ArrayList<ProductVo> found = new ArrayList<>();
        for (String itemId : itemIds.split(",")) {
            if (products.containsKey(itemId)) {
                found.add(products.get(itemId));
            }
        }
        main.post(() -> listener.onGetProducts(new ErrorVo(0, ""), found));
    }

    public void getOwnedList(String productType, final OnGetOwnedListListener listener) {
        final ArrayList<OwnedProductVo> list = new ArrayList<>();
        for (PurchaseVo purchase : owned.values()) {
            if (productType.equals("all") || productType.equalsIgnoreCase(purchase.getType())) {
                list.add(new OwnedProductVo(purchase.getJsonString()));
            }
        }
        main.post(() -> listener.onGetOwnedProducts(new ErrorVo(0, ""), list));
    }
}
