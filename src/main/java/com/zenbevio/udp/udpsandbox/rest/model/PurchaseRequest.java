/*
 * Body posted by UdpSandboxRestClient.purchase to sandbox/orders, filled field by field through
 * setters. setOrderItems keeps the caller's array itself, so changing that array later changes the
 * request.
 */
package com.zenbevio.udp.udpsandbox.rest.model;

import com.zenbevio.udp.sdk.common.rest.BaseModel;

/**
 * Body of UdpSandboxRestClient.purchase.
 */
public class PurchaseRequest extends BaseModel {
    private String developerPayload;
    private String cpOrderId;
    private OrderItem[] orderItems;

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setOrderItems(OrderItem[] orderItems) {
        this.orderItems = orderItems;
    }
}
