/*
 * Setter-only body serialized by BaseModel; because checkData is a String, the store's proof
 * travels as escaped text inside the outer JSON, not as a nested object.
 */
package com.zenbevio.udp.sdk.rest;

import com.zenbevio.udp.sdk.common.rest.BaseModel;

/**
 * Body of UnityChannelRestClient.orderCheck; checkData is the store's own proof as JSON text.
 */
public class OrderCheckRequest extends BaseModel {
    private String clientId;
    private String cpOrderId;
    private String channelType;
    private String checkData;

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public void setCheckData(String checkData) {
        this.checkData = checkData;
    }
}
