/*
 * Builds a receipt query token from a channel uid and a channel type.
 */
package com.zenbevio.udp.sdk.rest;

import android.util.Base64;

import com.zenbevio.udp.sdk.common.rest.BaseModel;

public class ReceiptQueryToken extends BaseModel {
    private String channelUid;
    private String channelType;

    public String getChannelUid() {
        return channelUid;
    }

    public void setChannelUid(String channelUid) {
        this.channelUid = channelUid;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    /**
     * Takes the model's JSON object text, turns it into bytes and Base64-encodes them with
     * NO_WRAP, so the token is one line with no line breaks.
     */
    public String genReceiptQueryToken() {
        return Base64.encodeToString(this.toJsonObject().toString().getBytes(), Base64.NO_WRAP);
    }
}
