/*
 * Holds the reply to a login attempt: device info, a login receipt and a client id. Each is a
 * plain string with a getter and a setter. UnityChannelRestClient.loginAttempt returns it as the
 * parsed response entity.
 */
package com.zenbevio.udp.sdk.rest;

import com.zenbevio.udp.sdk.common.rest.BaseModel;

public class LoginAttemptResponse extends BaseModel{
    private String deviceInfo;
    private String loginReceipt;
    private String clientId;

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getLoginReceipt() {
        return loginReceipt;
    }

    public void setLoginReceipt(String loginReceipt) {
        this.loginReceipt = loginReceipt;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
}
