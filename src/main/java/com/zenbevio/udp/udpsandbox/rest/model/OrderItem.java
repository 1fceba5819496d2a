/*
 * Setters fill one order line, and PurchaseRequest carries an array of these lines to
 * sandbox/orders. Nothing is checked here, so quantity keeps any int it is given and stays 0 if
 * never set.
 */
package com.zenbevio.udp.udpsandbox.rest.model;

import com.zenbevio.udp.sdk.common.rest.BaseModel;

/**
 * One line of a PurchaseRequest: the product (itemSlug) of the app (masterItemSlug).
 */
public class OrderItem extends BaseModel {
    private String itemSlug;
    private String masterItemSlug;
    private int quantity;
    private String clientId;

    public void setItemSlug(String itemSlug) {
        this.itemSlug = itemSlug;
    }

    public void setMasterItemSlug(String masterItemSlug) {
        this.masterItemSlug = masterItemSlug;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
}
