/*
 * Carries the token request that LoginActivity fills and sends through a rest client's postToken.
 * The client id and secret come from the app's settings, and the typed email and password become
 * the external id and external token.
 */
package com.zenbevio.udp.sdk.rest;

import com.zenbevio.udp.sdk.common.rest.BaseModel;

public class PostTokenRequest extends BaseModel {
    private String client_id;
    private String client_secret;
    private String external_id;
    private String external_token;
    /**
     * These three fields start with fixed values and have no setters, so every request carries the
     * same external type, grant type and scope whatever the caller sets.
     */
    private String external_type = "DEVICE_PLAYER";
    private String grant_type = "CLIENT_CREDENTIALS_PLAYER";
    private String scope = "player offline";

    public String getClient_id() {
        return client_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public String getClient_secret() {
        return client_secret;
    }

    public void setClient_secret(String client_secret) {
        this.client_secret = client_secret;
    }

    public String getExternal_id() {
        return external_id;
    }

    public void setExternal_id(String external_id) {
        this.external_id = external_id;
    }

    public String getExternal_token() {
        return external_token;
    }

    public void setExternal_token(String external_token) {
        this.external_token = external_token;
    }

    public String getExternal_type() {
        return external_type;
    }

    public String getGrant_type() {
        return grant_type;
    }

    public String getScope() {
        return scope;
    }
}
