// Stand-in for the Amazon appstore IAP fulfillment result.
package com.amazon.device.iap.model;

public enum FulfillmentResult {
    FULFILLED, UNAVAILABLE
}
