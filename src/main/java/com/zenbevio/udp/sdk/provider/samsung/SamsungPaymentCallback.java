/*
 * Receives the Samsung library's payment result and reports it to the channel handler as a single
 * purchase message. The error code picks the result: success, user cancel, already purchased, or a
 * generic failure carrying the error detail. Only the success message carries the purchase's store
 * JSON.
 */
package com.zenbevio.udp.sdk.provider.samsung;

import com.zenbevio.udp.samsung.listener.OnPaymentListener;
import com.zenbevio.udp.samsung.vo.ErrorVo;
import com.zenbevio.udp.samsung.vo.PurchaseVo;
import com.zenbevio.udp.sdk.ResultCode;
import com.zenbevio.udp.sdk.common.Logger;
import com.zenbevio.udp.sdk.internal.ChannelHandler;
import com.zenbevio.udp.sdk.internal.Utils;
import com.zenbevio.udp.sdk.provider.ChannelProvider;

public class SamsungPaymentCallback implements OnPaymentListener {
    private static final String CHANNEL = ChannelProvider.SAMSUNG.name();
    private ChannelHandler handler;
    /**
     * Used only to serialize the returned purchase into the JSON payload of the success message.
     */
    private SamsungHelper samsungHelper = SamsungHelper.getInstance();

    SamsungPaymentCallback(ChannelHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onPayment(ErrorVo errorVo, PurchaseVo vo) {
        if (errorVo != null) {
            int errorCode = errorVo.getErrorCode();
            switch (errorCode) {
                case 0:  //SUCCESS
                    Logger.logDebug("Purchase succeeded, Product Id: " + vo.getItemId() + ", Item Name: " + vo.getItemName());
                    // The store JSON sent here is the same string later fed back to
                    // consumePurchase and parsed into a PurchaseVo.
                    Utils.sendPurchaseMessage(handler, CHANNEL, ResultCode.SDK_PURCHASE_SUCCESS, samsungHelper.purchase2JsonString(vo), "");
                    break;

                case 1:  // USER_CANCELED
                    Logger.logDebug("Purchase canceled.");
                    Utils.sendPurchaseMessage(handler, CHANNEL, ResultCode.SDK_PURCHASE_CANCEL, "", "Purchase canceled");
                    break;

                // Reported as a repeat rather than a failure, so the receiver can tell an owned
                // item apart from other errors.
                case -1003:  // already purchased
                    Logger.logDebug("Already purchased, please consume it if it is consumable.");
                    Utils.sendPurchaseMessage(handler, CHANNEL, ResultCode.SDK_PURCHASE_REPEAT, "", "Already purchased");
                    break;

                // Every other code, positive or negative, becomes a failure whose message embeds
                // the code and the library's error text.
                default:
                    Logger.logDebug("Purchase failed, " + SamsungProviderService.getErrorDetail(errorVo));
                    Utils.sendPurchaseMessage(handler, CHANNEL, ResultCode.SDK_PURCHASE_FAILED, "", "Purchase failed, " + SamsungProviderService.getErrorDetail(errorVo));
                    break;
            }

        } else {
            // With no ErrorVo the outcome is unknown, so it is reported as a failure.
            Logger.logError("ErrorVo is null!");
            Utils.sendPurchaseMessage(handler, CHANNEL, ResultCode.SDK_PURCHASE_FAILED, "", "The returned value of ErrorVo is null!");
        }
    }
}
