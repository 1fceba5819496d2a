/*
 * Plain holder, not a BaseModel, so it has no JSON form; the refresh token can be set but only the
 * access token is read back.
 */
package com.zenbevio.udp.udpsandbox;

/**
 * The tokens the login screen obtained for the signed-in sandbox user.
 */
public class AccessToken {
    private String accessToken;
    private String refreshToken;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
