/*
 * Serializable holder of an app's settings that UDPPurchasing.init stores. LoginHelperActivity
 * passes the client id and secret on to the login screen, and the purchase, purchase-query and
 * product calls read the app slug and client id.
 */
package com.zenbevio.udp.udpsandbox;

import java.io.Serializable;

public class AppInfo implements Serializable {
    private String clientId;
    private String RSAPublicKey;
    private String clientSecret;
    private String appSlug;
    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getRSAPublicKey() {
        return RSAPublicKey;
    }

    public void setRSAPublicKey(String RSAPubKey) {
        this.RSAPublicKey = RSAPubKey;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public String getAppSlug() {
        return appSlug;
    }

    public void setAppSlug(String appSlug) {
        this.appSlug = appSlug;
    }
}
