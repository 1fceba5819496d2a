/*
 * Sends a login-attempt request on a background thread, trying once per entry of
 * Utils.RETRY_WAIT_TIME and sleeping that many seconds before each try, including the first.
 */
package com.zenbevio.udp.sdk.internal.runnable;

import com.zenbevio.udp.sdk.common.Logger;
import com.zenbevio.udp.sdk.internal.Utils;
import com.zenbevio.udp.sdk.rest.LoginAttemptRequest;
import com.zenbevio.udp.sdk.rest.LoginAttemptResponse;
import com.zenbevio.udp.sdk.rest.UnityChannelRestClient;

public class PostLoginRunnable implements Runnable {

    LoginAttemptRequest request;

    public PostLoginRunnable(LoginAttemptRequest request) {
        this.request = request;
    }


    @Override
    public void run() {
        for (int loop = 0; loop < Utils.RETRY_WAIT_TIME.length; loop++) {
            try {
                Thread.sleep(Utils.RETRY_WAIT_TIME[loop] * 1000);
                LoginAttemptResponse loginAttemptResponse = UnityChannelRestClient.getInstance().loginAttempt(request);
                // A null response is treated as a failed attempt and retries after the next delay;
                // only a non-null response ends the loop early.
                if (loginAttemptResponse == null) {
                    continue;
                }
                Logger.logError("[PostLoginRunnable]Octopus LoginAttempt Succeed.");
                return;
            } catch (Exception e) {
                Logger.logError("[PostLonginRunnable]Exception: " + e.getMessage());
            }
        }
        Logger.logError("[PostLoginRunnable]Octopus LoginAttempt Failed.");
    }
}
