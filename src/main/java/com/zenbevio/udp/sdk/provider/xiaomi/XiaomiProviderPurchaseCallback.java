/*
 * Reports the outcome of one Xiaomi payment for the PurchaseInfo captured at construction. It maps
 * the SDK's pay result code to a purchase result and sends that PurchaseInfo's JSON to the
 * ChannelHandler. XiaomiProviderService makes a new instance for each purchase, so each result
 * code is matched to its own order.
 */
package com.zenbevio.udp.sdk.provider.xiaomi;

import com.zenbevio.udp.sdk.PurchaseInfo;
import com.zenbevio.udp.sdk.ResultCode;
import com.zenbevio.udp.sdk.common.Logger;
import com.zenbevio.udp.sdk.internal.ChannelHandler;
import com.zenbevio.udp.sdk.internal.Utils;
import com.zenbevio.udp.sdk.provider.ChannelProvider;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;

public class XiaomiProviderPurchaseCallback implements OnPayProcessListener {

    private static final String CHANNEL_NAME = ChannelProvider.XIAOMI.name();
    private ChannelHandler handler;
    /**
     * The purchase being paid for. Its JSON is sent with every result, whatever the code.
     */
    private PurchaseInfo purchaseInfo;

    public XiaomiProviderPurchaseCallback(ChannelHandler handler, PurchaseInfo purchaseInfo) {
        this.handler = handler;
        this.purchaseInfo = purchaseInfo;
    }

    // On Xiaomi's purchase callback
    public void finishPayProcess(int code) {
        Logger.logDebug("[Xiaomi]Pay Result code: " + code);
        // Codes other than the three listed, which map to repeat, cancel and success, fall through
        // to a generic purchase failure. No message text is sent for any code.
        switch (code) {
            case -18005: //重复购买
                Utils.sendPurchaseMessage(handler, CHANNEL_NAME, ResultCode.SDK_PURCHASE_REPEAT, purchaseInfo.toJsonObject().toString(), null);
                break;
            case -18004: //取消支付
                Utils.sendPurchaseMessage(handler, CHANNEL_NAME, ResultCode.SDK_PURCHASE_CANCEL, purchaseInfo.toJsonObject().toString(), null);
                break;
            case 0://支付成功
                Utils.sendPurchaseMessage(handler, CHANNEL_NAME, ResultCode.SDK_PURCHASE_SUCCESS, purchaseInfo.toJsonObject().toString(), null);
                break;
            default:
                Utils.sendPurchaseMessage(handler, CHANNEL_NAME, ResultCode.SDK_PURCHASE_FAILED, purchaseInfo.toJsonObject().toString(), null);
                break;
        }
    }
}
