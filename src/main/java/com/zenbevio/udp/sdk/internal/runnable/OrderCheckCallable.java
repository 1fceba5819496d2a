/*
 * Runs one order-check call through the shared REST client and reports as a Boolean whether it
 * finished without throwing. The client's return value is not inspected, so true means only that
 * no exception occurred.
 */
package com.zenbevio.udp.sdk.internal.runnable;

import com.zenbevio.udp.sdk.common.Logger;
import com.zenbevio.udp.sdk.rest.OrderCheckRequest;
import com.zenbevio.udp.sdk.rest.UnityChannelRestClient;

import java.util.concurrent.Callable;

public class OrderCheckCallable implements Callable<Boolean> {

    private OrderCheckRequest request;

    public OrderCheckCallable(OrderCheckRequest request) {
        this.request = request;
    }

    @Override
    public Boolean call() {
        boolean success = true;
        try {
            UnityChannelRestClient.getInstance().orderCheck(request);
        } catch (Exception e) {
            //silent if something goes wrong
            Logger.logDebug(e.getMessage());
            success = false;
        }
        return success;
    }


}
