// Stand-in for the Amazon appstore IAP receipt builder.
package com.amazon.device.iap.internal.model;

import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.Receipt;

import java.util.Date;

public class ReceiptBuilder {
    private String receiptId;
    private String sku;
    private ProductType productType;
    private Date purchaseDate;
    private Date cancelDate;

    public ReceiptBuilder setReceiptId(String receiptId) {
        this.receiptId = receiptId;
        return this;
    }

    public ReceiptBuilder setSku(String sku) {
        this.sku = sku;
        return this;
    }

    public ReceiptBuilder setProductType(ProductType productType) {
        this.productType = productType;
        return this;
    }

    public ReceiptBuilder setPurchaseDate(Date purchaseDate) {
        this.purchaseDate = purchaseDate;
        return this;
    }

    public ReceiptBuilder setCancelDate(Date cancelDate) {
        this.cancelDate = cancelDate;
        return this;
    }

    public Receipt build() {
        return new Receipt(receiptId, sku, productType, purchaseDate, cancelDate);
    }
}
