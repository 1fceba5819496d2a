/*
 * Packs the identity of an external login into a single Base64 token string. That identity is the
 * app id, external type, uid, session and login time.
 */
package com.zenbevio.udp.sdk.rest;

import android.util.Base64;

import com.zenbevio.udp.sdk.common.rest.BaseModel;

public class UserLoginToken extends BaseModel {
    private String externalAppId;
    private String externalType;
    private String externalUid;
    private String externalSession;
    private String loginTime;

    public String getExternalAppId() {
        return externalAppId;
    }

    public void setExternalAppId(String externalAppId) {
        this.externalAppId = externalAppId;
    }

    public String getExternalType() {
        return externalType;
    }

    public void setExternalType(String externalType) {
        this.externalType = externalType;
    }

    public String getExternalUid() {
        return externalUid;
    }

    public void setExternalUid(String externalUid) {
        this.externalUid = externalUid;
    }

    public String getExternalSession() {
        return externalSession;
    }

    public void setExternalSession(String externalSession) {
        this.externalSession = externalSession;
    }

    /**
     * Encodes the model's JSON object text exactly as it stands at the moment of the call. Set all
     * fields first, loginTime included, because later setter calls do not change a token that was
     * already produced.
     */
    public String genLoginToken() {
        return Base64.encodeToString(this.toJsonObject().toString().getBytes(), Base64.NO_WRAP);
    }

    public String getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }
}
