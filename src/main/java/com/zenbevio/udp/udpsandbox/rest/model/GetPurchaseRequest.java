/*
 * Holds the appSlug fixed at construction and a clientId that may be set afterwards;
 * UdpSandboxRestClient.getPurchase posts it with the token as query parameter.
 */
package com.zenbevio.udp.udpsandbox.rest.model;

import com.zenbevio.udp.sdk.common.rest.BaseModel;

/**
 * Body of UdpSandboxRestClient.getPurchase: the app whose owned purchases are asked for.
 */
public class GetPurchaseRequest extends BaseModel {
    private String appSlug;
    private String clientId;

    public GetPurchaseRequest(String appSlug) {
        this.appSlug = appSlug;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
}
