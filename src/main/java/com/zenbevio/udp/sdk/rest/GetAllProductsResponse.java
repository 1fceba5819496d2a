/*
 * Filled by BaseModel.fromJsonObject from the backend's product list; Utils reads the first total
 * entries of results, so total must not exceed the array's length.
 */
package com.zenbevio.udp.sdk.rest;

import com.zenbevio.udp.sdk.common.rest.BaseModel;

/**
 * Entity returned by UnityChannelRestClient.getAllProducts: the count and the items of an app.
 */
public class GetAllProductsResponse extends BaseModel {
    private int total;
    private Item[] results;

    public int getTotal() {
        return total;
    }

    public Item[] getResults() {
        return results;
    }
}
