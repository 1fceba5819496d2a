/*
 * Write-only request body: setters fill it and BaseModel serializes it, leaving out any field that
 * was not set.
 */
package com.zenbevio.udp.sdk.rest;

import com.zenbevio.udp.sdk.common.rest.BaseModel;

/**
 * Body of UnityChannelRestClient.loginAttempt.
 */
public class LoginAttemptRequest extends BaseModel {
    private String clientId;
    private String clientSecret;
    /**
     * deviceInfo is a String field, so the device details go as one JSON text rather than a nested
     * object.
     */
    private String deviceInfo;
    private String loginReceipt;

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setLoginReceipt(String loginReceipt) {
        this.loginReceipt = loginReceipt;
    }
}
