/*
 * Read-only token response; the snake_case field names must match the JSON keys exactly, because
 * BaseModel maps keys to fields by name, so renaming a field stops it from being filled.
 */
package com.zenbevio.udp.sdk.rest;

import com.zenbevio.udp.sdk.common.rest.BaseModel;

/**
 * Entity returned by the OAuth2 token call, for a device (Catalog) and for a sandbox user
 * (LoginActivity) alike.
 */
public class PostTokenResponse extends BaseModel {
    private String access_token;
    private String refresh_token;
    private String user;

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getUser() {
        return user;
    }
}
