/*
 * Sandbox order model filled by BaseModel.fromJsonObject from a purchase response; its field names
 * must match the response's JSON keys, since the copy goes by name and unmatched keys are dropped.
 */
package com.zenbevio.udp.udpsandbox;

import com.zenbevio.udp.sdk.common.rest.BaseModel;

/**
 * A sandbox order; its JSON form is the store purchase JSON the SDK keeps.
 */
public class Purchase extends BaseModel {
    /**
     * orderId has no setter; it is only filled from server JSON.
     */
    private String orderId;
    private String productId;
    private String cpOrderId;
    private String developerPayload;

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }
}
