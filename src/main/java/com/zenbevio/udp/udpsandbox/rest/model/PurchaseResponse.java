/*
 * Holds the order fields of the sandbox/orders reply; it has no accessors, so no code shown reads
 * them directly.
 */
package com.zenbevio.udp.udpsandbox.rest.model;

import com.zenbevio.udp.sdk.common.rest.BaseModel;

/**
 * Entity returned by UdpSandboxRestClient.purchase: the order the server recorded.
 */
public class PurchaseResponse extends BaseModel {
    private String orderId;
    private String productId;
    private String cpOrderId;
    private String developerPayload;
}
