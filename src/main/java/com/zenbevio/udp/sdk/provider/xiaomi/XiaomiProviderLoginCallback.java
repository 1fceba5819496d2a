/*
 * Maps the Xiaomi login result code to an init success or init error message sent to the
 * ChannelHandler for the Xiaomi channel.
 */
package com.zenbevio.udp.sdk.provider.xiaomi;

import com.zenbevio.udp.sdk.ResultCode;
import com.zenbevio.udp.sdk.common.Logger;
import com.zenbevio.udp.sdk.internal.ChannelHandler;
import com.zenbevio.udp.sdk.internal.Utils;
import com.zenbevio.udp.sdk.provider.ChannelProvider;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

/**
 * The login outcome is reported as an init message, so once the app id and key are read, init
 * completes only when login finishes.
 */
public class XiaomiProviderLoginCallback implements OnLoginProcessListener {

    private final String CHANNEL_NAME = ChannelProvider.XIAOMI.name();

    /**
     * The handler given by XiaomiProviderService.init, which receives every init message this
     * callback sends.
     */
    private ChannelHandler handler;

    public XiaomiProviderLoginCallback(ChannelHandler handler) {
        this.handler = handler;
    }

    // On Xiaomi's login callback
    public void finishLoginProcess(int code, MiAccountInfo miAccountInfo) {
        Logger.logDebug("[Xiaomi]Login Result code: " + code);
        // Only code 0 counts as success. The -12 case sends the same init error as every other
        // code, so -12 behaves exactly like any other non-zero code.
        switch (code) {
            case -12:
                Utils.sendInitMessage(handler, CHANNEL_NAME, ResultCode.SDK_INIT_ERROR, "Xiaomi Failed to Login", "", "");
                break;
            case 0:
                // miAccountInfo is read only on success. The uid is sent as text through
                // String.valueOf, along with the session id.
                Utils.sendInitMessage(handler, CHANNEL_NAME, ResultCode.SDK_INIT_SUCCESS, "", String.valueOf(miAccountInfo.getUid()), miAccountInfo.getSessionId());
                break;
            default:
                Utils.sendInitMessage(handler, CHANNEL_NAME, ResultCode.SDK_INIT_ERROR, "Xiaomi Failed to Login", "", "");
                break;
        }
    }
}
