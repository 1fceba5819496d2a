// Stand-in for the Amazon appstore IAP receipt; toJSON writes dates as Date.toString does.
package com.amazon.device.iap.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

/**
 * Unlike the Amazon class, this stub has no isCanceled, getPurchaseDate or getCancelDate; the
 * dates show only in toJSON.
 */
public final class Receipt {
    private final String receiptId;
    private final String sku;
    private final ProductType productType;
    private final Date purchaseDate;
    private final Date cancelDate;

    public Receipt(String receiptId, String sku, ProductType productType, Date purchaseDate, Date cancelDate) {
        this.receiptId = receiptId;
        this.sku = sku;
        this.productType = productType;
        this.purchaseDate = purchaseDate;
        this.cancelDate = cancelDate;
    }

    public String getReceiptId() {
        return receiptId;
    }

    public String getSku() {
        return sku;
    }

    public ProductType getProductType() {
        return productType;
    }

    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("receiptId", receiptId);
            json.put("sku", sku);
            json.put("itemType", productType.name());
            json.put("purchaseDate", purchaseDate == null ? null : purchaseDate.toString());
            json.put("endDate", cancelDate == null ? null : cancelDate.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
