/*
 * Sends one create-order request on a background thread, retrying on a fixed schedule. Each
 * attempt first sleeps for the next entry of Utils.RETRY_WAIT_TIME, multiplied by 1000 to get
 * milliseconds, then calls the shared REST client.
 */
package com.zenbevio.udp.sdk.internal.runnable;

import com.zenbevio.udp.sdk.common.Logger;
import com.zenbevio.udp.sdk.internal.Utils;
import com.zenbevio.udp.sdk.rest.OrderAttempt;
import com.zenbevio.udp.sdk.rest.UnityChannelRestClient;

public class CreateOrderRunnable implements Runnable {

    OrderAttempt request;

    public CreateOrderRunnable(OrderAttempt request) {
        this.request = request;
    }


    @Override
    public void run() {
        // There is one attempt per schedule entry, so an empty schedule makes no attempt and goes
        // straight to the failure log.
        for (int loop = 0; loop < Utils.RETRY_WAIT_TIME.length; loop++) {
            try {
                Thread.sleep(Utils.RETRY_WAIT_TIME[loop] * 1000);
                //Send create order request
                OrderAttempt orderAttempt = UnityChannelRestClient.getInstance().createOrder(request);
                // A null reply, or one without an id, counts as a failed attempt and moves on to
                // the next wait.
                if (orderAttempt == null || orderAttempt.getId() == null) {
                    continue;
                }
                Logger.logError("[CreateOrderRunnable]Octopus Create Order Succeed.");
                return;
            } catch (Exception e) {
                Logger.logError("[CreateOrderRunnable]Exception: " + e.getMessage());
            }
        }
        Logger.logError("[CreateOrderRunnable]Octopus Create Order Failed.");

    }
}
