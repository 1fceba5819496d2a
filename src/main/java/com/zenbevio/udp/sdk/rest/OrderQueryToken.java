/*
 * Builds an opaque token by Base64-encoding the JSON of three channel fields; fields left null are
 * omitted from the JSON and so from the token.
 */
package com.zenbevio.udp.sdk.rest;

import android.util.Base64;

import com.zenbevio.udp.sdk.common.rest.BaseModel;

public class OrderQueryToken extends BaseModel {
    private String channelProductId;
    private String channelType;
    private String channelUid;

    public void setChannelProductId(String channelProductId) {
        this.channelProductId = channelProductId;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public void setChannelUid(String channelUid) {
        this.channelUid = channelUid;
    }

    /**
     * Encodes this model's JSON form as single-line Base64, as genReceiptQueryToken does.
     */
    public String genOrderQueryToken() {
        // getBytes uses the platform charset, which is UTF-8 on Android; NO_WRAP keeps the token
        // on one line with no trailing newline.
        return Base64.encodeToString(this.toJsonObject().toString().getBytes(), Base64.NO_WRAP);
    }
}
