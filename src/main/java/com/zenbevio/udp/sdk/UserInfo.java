/*
 * Plain model of the signed-in user; only userId can be read back, and the JSON form from
 * BaseModel carries all four fields, leaving out any that are still null.
 */
package com.zenbevio.udp.sdk;

import com.zenbevio.udp.sdk.common.rest.BaseModel;

/**
 * The signed-in user handed to the game with a successful init.
 */
public class UserInfo extends BaseModel {
    private String userId;
    private String userToken;
    private String channel;
    private String loginReceipt;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setLoginReceipt(String loginReceipt) {
        this.loginReceipt = loginReceipt;
    }
}
