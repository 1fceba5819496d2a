// Stand-in for the Amazon appstore IAP service: the static calls the AMAZON provider makes, plus what a caller sets
// (the signed-in user, the products, whether purchases are paid). Each request answers the registered listener on
// the main looper. Without a user, user data fails; a purchase answers FAILED unless setPaid(true) was called.
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.internal.model.ReceiptBuilder;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class PurchasingService {
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static final Map<String, Product> products = new LinkedHashMap<>();
    /** Receipts by id: every entitlement and subscription bought, and the consumables not yet fulfilled. */
    private static final Map<String, Receipt> receipts = new LinkedHashMap<>();
    private static PurchasingListener listener;
    private static UserData user;
    private static boolean paid;

    public static void setUserData(UserData userData) {
        user = userData;
    }

    public static void addProduct(Product product) {
        products.put(product.getSku(), product);
    }

    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /**
     * The context is ignored in this stub; the Amazon service uses it to reach the Appstore.
     */
    public static void registerListener(Context context, PurchasingListener purchasingListener) {
        listener = purchasingListener;
    }

    public static RequestId getUserData() {
        final UserDataResponse response = new UserDataResponse(new RequestId(),
                user == null ? UserDataResponse.RequestStatus.FAILED : UserDataResponse.RequestStatus.SUCCESSFUL, user);
        main.post(() -> listener.onUserDataResponse(response));
        return response.getRequestId();
    }

    public static RequestId purchase(String sku) {
        PurchaseResponse.RequestStatus status;
        Receipt receipt = null;
        Product product = products.get(sku);
        if (product == null) {
            status = PurchaseResponse.RequestStatus.INVALID_SKU;
        } else if (product.getProductType() != ProductType.CONSUMABLE && owns(sku)) {
            status = PurchaseResponse.RequestStatus.ALREADY_PURCHASED;
        } else if (!paid || user == null) {
            status = PurchaseResponse.RequestStatus.FAILED;
        } else {
            receipt = new ReceiptBuilder().setReceiptId(UUID.randomUUID().toString()).setSku(sku)
                    .setProductType(product.getProductType()).setPurchaseDate(new Date()).build();
            receipts.put(receipt.getReceiptId(), receipt);
            status = PurchaseResponse.RequestStatus.SUCCESSFUL;
        }
        final PurchaseResponse response = new PurchaseResponse(new RequestId(), status, receipt);
        main.post(() -> listener.onPurchaseResponse(response));
        return response.getRequestId();
    }

    private static boolean owns(String sku) {
        for (Receipt receipt : receipts.values()) {
            if (receipt.getSku().equals(sku)) {
                return true;
            }
        }
        return false;
    }

    public static RequestId getProductData(Set<String> skus) {
        Map<String, Product> found = new HashMap<>();
        Set<String> unavailable = new HashSet<>();
        for (String sku : skus) {
            if (products.containsKey(sku)) {
                found.put(sku, products.get(sku));
            } else {
                unavailable.add(sku);
            }
        }
        final ProductDataResponse response = new ProductDataResponse(new RequestId(), ProductDataResponse.RequestStatus.SUCCESSFUL, found, unavailable);
        main.post(() -> listener.onProductDataResponse(response));
        return response.getRequestId();
    }

    /**
     * reset is ignored here and every receipt comes back each time with hasMore false, unlike the
     * Amazon service, where reset chooses between all purchases and only those since the last
     * call.
     */
    public static RequestId getPurchaseUpdates(boolean reset) {
        final PurchaseUpdatesResponse response = new PurchaseUpdatesResponse(new RequestId(),
                user == null ? PurchaseUpdatesResponse.RequestStatus.FAILED : PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL,
                new ArrayList<>(receipts.values()), false);
        main.post(() -> listener.onPurchaseUpdatesResponse(response));
        return response.getRequestId();
    }

    /** A fulfilled consumable is used up; an entitlement or subscription stays owned. */
    public static void notifyFulfillment(String receiptId, FulfillmentResult result) {
        Receipt receipt = receipts.get(receiptId);
        if (receipt != null && receipt.getProductType() == ProductType.CONSUMABLE && result == FulfillmentResult.FULFILLED) {
            receipts.remove(receiptId);
        }
    }
}
