/*
 * Receives the Samsung library's result for a consume request and turns it into consume messages
 * sent through the channel handler. The provider service builds each instance with a map from
 * purchase ID to the PurchaseInfo it asked to consume. On overall success, every returned item
 * gets its own message, and successful items are looked up in that map so their store JSON can be
 * sent back. A non-zero error code or a missing ErrorVo produces a single failure message for the
 * whole request instead.
 */
package com.zenbevio.udp.sdk.provider.samsung;

import com.zenbevio.udp.samsung.listener.OnConsumePurchasedItemsListener;
import com.zenbevio.udp.samsung.vo.ConsumeVo;
import com.zenbevio.udp.samsung.vo.ErrorVo;
import com.zenbevio.udp.sdk.PurchaseInfo;
import com.zenbevio.udp.sdk.ResultCode;
import com.zenbevio.udp.sdk.common.Logger;
import com.zenbevio.udp.sdk.internal.ChannelHandler;
import com.zenbevio.udp.sdk.internal.Utils;
import com.zenbevio.udp.sdk.provider.ChannelProvider;

import java.util.ArrayList;
import java.util.Map;

public class SamsungConsumeCallback implements OnConsumePurchasedItemsListener {
    private static final String CHANNEL = ChannelProvider.SAMSUNG.name();
    private ChannelHandler handler;
    /**
     * Keyed by purchase ID and built fresh by the caller for each consume request, so it holds
     * only the purchases of that request.
     */
    private Map<String, PurchaseInfo> purchaseCache;

    SamsungConsumeCallback(ChannelHandler handler, Map<String, PurchaseInfo> purchaseCache) {
        this.handler = handler;
        this.purchaseCache = purchaseCache;
    }

    @Override
    public void onConsumePurchasedItems(ErrorVo errorVo, ArrayList<ConsumeVo> consumeList) {
        if (errorVo != null) {
            int errorCode = errorVo.getErrorCode();
            if (errorCode == 0) {
                // Sends one message per returned item, so consuming two purchases in one call
                // yields two messages, each independently success or failure.
                for (ConsumeVo item : consumeList) {
                    // A per-item status string of "0" marks that item as consumed; any other value
                    // is reported with the item's status text.
                    if (item.getStatusCode().equals("0")) {
                        Logger.logDebug("Consumption for purchaseId: " + item.getPurchaseId() + " succeeded.");
                        // Maps the returned purchase ID back to the caller's PurchaseInfo so the
                        // original store JSON travels with the success message.
                        PurchaseInfo purchaseInfo = purchaseCache.get(item.getPurchaseId());
                        Utils.sendConsumeMessage(handler, CHANNEL, ResultCode.SDK_CONSUME_PURCHASE_SUCCESS, purchaseInfo.getStorePurchaseJsonString(), "Consumption succeeded.");
                    } else {
                        Logger.logDebug("Consumption failed, message: " + item.getStatusString());
                        Utils.sendConsumeMessage(handler, CHANNEL, ResultCode.SDK_CONSUME_PURCHASE_FAILED, "", "Consumption failed, " + item.getStatusString());
                    }
                }
            } else {
                // Item-level results are not inspected here because the library reported the
                // request as failed as a whole.
                Logger.logDebug("Consumption failed, " + SamsungProviderService.getErrorDetail(errorVo));
                Utils.sendConsumeMessage(handler, CHANNEL, ResultCode.SDK_CONSUME_PURCHASE_FAILED, "", "Consumption failed, " + SamsungProviderService.getErrorDetail(errorVo));
            }
        } else {
            Logger.logError("ErrorVo is null!");
            Utils.sendConsumeMessage(handler, CHANNEL, ResultCode.SDK_CONSUME_PURCHASE_FAILED, "", "The returned value of ErrorVo is null!");
        }
    }
}
