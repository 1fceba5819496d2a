/*
 * Sends the post-init request in the background, using the same sleep-then-try schedule as the
 * other runnables, with delays in seconds taken from Utils.RETRY_WAIT_TIME.
 */
package com.zenbevio.udp.sdk.internal.runnable;

import com.zenbevio.udp.sdk.common.Logger;
import com.zenbevio.udp.sdk.internal.Utils;
import com.zenbevio.udp.sdk.rest.PostInitRequest;
import com.zenbevio.udp.sdk.rest.UnityChannelRestClient;

public class PostInitRunnable implements Runnable {

    private PostInitRequest request;

    public PostInitRunnable(PostInitRequest request) {
        this.request = request;
    }


    @Override
    public void run() {
        for (int loop = 0; loop < Utils.RETRY_WAIT_TIME.length; loop++) {
            try {
                Thread.sleep(Utils.RETRY_WAIT_TIME[loop] * 1000);
                // Success is judged only by the call returning, because no reply is checked here.
                // Only an exception leads to a retry.
                UnityChannelRestClient.getInstance().InitAttempt(request);
                Logger.logError("[PostInitRunnable]PostInit Succeed.");
                return;
            } catch (Exception e) {
                Logger.logError("[PostInitRunnable]Exception: " + e.getMessage());
            }
        }
        Logger.logError("[PostInitRunnable]PostLoginInit Failed.");
    }
}
