/*
 * Exposes the purchases list parsed from the sandbox/purchases reply; getPurchases returns the
 * stored list itself rather than a copy.
 */
package com.zenbevio.udp.udpsandbox.rest.model;

import com.zenbevio.udp.sdk.common.rest.BaseModel;
import com.zenbevio.udp.udpsandbox.Purchase;

import java.util.List;

/**
 * Entity returned by UdpSandboxRestClient.getPurchase: the user's owned purchases.
 */
public class GetPurchaseResponse extends BaseModel {
    private List<Purchase> purchases;

    public List<Purchase> getPurchases() {
        return purchases;
    }
}
