/*
 * Carries the order and product ids that UdpSandboxRestClient.consume posts to
 * sandbox/orders/consume; only the constructor sets them.
 */
package com.zenbevio.udp.udpsandbox.rest.model;

import com.zenbevio.udp.sdk.common.rest.BaseModel;

/**
 * Body of UdpSandboxRestClient.consume: the owned order to use up.
 */
public class ConsumeRequest extends BaseModel {
    private String orderId;
    private String productId;

    public ConsumeRequest(String orderId, String productId) {
        this.orderId = orderId;
        this.productId = productId;
    }
}
