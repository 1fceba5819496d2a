/*
 * Used in both directions through BaseModel: as a request only the fields that are set are sent,
 * with id left out while null, and as a response fromJsonObject fills id directly, which is why id
 * has a getter but no setter.
 */
package com.zenbevio.udp.sdk.rest;

import com.zenbevio.udp.sdk.common.rest.BaseModel;

/**
 * An order attempt: the body of createOrder, and what createOrder and getOrderByCpOrderId return,
 * with the id the backend gave it.
 */
public class OrderAttempt extends BaseModel {
    private String id;
    private String clientId;
    private String cpOrderId;
    private String productId;
    private String uid;
    private String authenticatorType;

    public String getId() {
        return id;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setAuthenticatorType(String authenticatorType) {
        this.authenticatorType = authenticatorType;
    }
}
