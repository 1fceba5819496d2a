/*
 * Runs an inventory query as two chained library requests that share one InventoryInfo.
 * onGetProducts adds a ProductInfo for each returned product, then requests the owned list and
 * registers this same object as that request's listener. onGetOwnedProducts adds a PurchaseInfo
 * for each owned item and sends the single success message with the filled inventory. A failure or
 * missing ErrorVo at either stage sends a failure message with a null inventory and ends the
 * chain, so the owned-list stage runs only after product details succeed.
 */
package com.zenbevio.udp.sdk.provider.samsung;

import com.zenbevio.udp.samsung.SamsungPurchasing;
import com.zenbevio.udp.samsung.listener.OnGetOwnedListListener;
import com.zenbevio.udp.samsung.listener.OnGetProductsDetailsListener;
import com.zenbevio.udp.samsung.vo.ErrorVo;
import com.zenbevio.udp.samsung.vo.OwnedProductVo;
import com.zenbevio.udp.samsung.vo.ProductVo;
import com.zenbevio.udp.sdk.InventoryInfo;
import com.zenbevio.udp.sdk.PurchaseInfo;
import com.zenbevio.udp.sdk.ResultCode;
import com.zenbevio.udp.sdk.common.Logger;
import com.zenbevio.udp.sdk.internal.ChannelHandler;
import com.zenbevio.udp.sdk.internal.Utils;
import com.zenbevio.udp.sdk.provider.ChannelProvider;

import java.util.ArrayList;

public class SamsungQueryCallback implements OnGetProductsDetailsListener, OnGetOwnedListListener {

    private static final String CHANNEL = ChannelProvider.SAMSUNG.name();
    private ChannelHandler handler;
    private SamsungPurchasing samsungPurchasing;
    private SamsungHelper samsungHelper;
    /**
     * Supplied by the provider service and filled across both stages before it is sent.
     */
    private InventoryInfo inventoryInfo;

    SamsungQueryCallback(ChannelHandler handler, InventoryInfo inventoryInfo) {
        this.samsungHelper = SamsungHelper.getInstance();
        this.samsungPurchasing = SamsungPurchasing.getInstance();
        this.handler = handler;
        this.inventoryInfo = inventoryInfo;
    }

    @Override
    public void onGetProducts(ErrorVo errorVo, ArrayList<ProductVo> productVos) {
        if (errorVo != null) {
            int errorCode = errorVo.getErrorCode();
            if (errorCode == 0) {
                Logger.logDebug("Get product details succeeded.");
                for (ProductVo item : productVos) {
                    // Product entries keep the raw Samsung item IDs as product IDs.
                    inventoryInfo.addProductInfo(samsungHelper.product2ProductInfo(handler, item));
                }
                Logger.logDebug("Initialize query owned products.");
                // Passing this object as the listener is what continues the query in
                // onGetOwnedProducts.
                samsungPurchasing.getOwnedList("all", this);
            } else {
                Logger.logDebug("Get product details failed, " + SamsungProviderService.getErrorDetail(errorVo));
                // A failure here means the owned list is never requested and no success message
                // follows.
                Utils.sendQueryInventoryMessage(handler, CHANNEL, ResultCode.SDK_QUERY_INVENTORY_FAILED, null, "Get product details failed, " + SamsungProviderService.getErrorDetail(errorVo));
            }
        } else {
            Logger.logError("ErrorVo is null!");
            Utils.sendQueryInventoryMessage(handler, CHANNEL, ResultCode.SDK_QUERY_INVENTORY_FAILED, null, "The returned value of ErrorVo is null!");
        }
    }

    @Override
    public void onGetOwnedProducts(ErrorVo errorVo, ArrayList<OwnedProductVo> ownedProductVos) {
        if (errorVo != null) {
            int errorCode = errorVo.getErrorCode();
            if (errorCode == 0) {
                Logger.logDebug("Get owned products succeeded.");
                for (OwnedProductVo owned : ownedProductVos) {
                    // Owned entries use the handler's slug as product ID and keep the store JSON,
                    // so they can be passed directly to consume calls.
                    PurchaseInfo purchaseInfo = samsungHelper.OwnedProductVo2PurchaseInfo(handler, owned);
                    inventoryInfo.addPurchaseInfo(purchaseInfo);
                }
                // This is the only place a successful inventory result is sent, and it includes
                // products gathered in the first stage.
                Utils.sendQueryInventoryMessage(handler, CHANNEL, ResultCode.SDK_QUERY_INVENTORY_SUCCESS, inventoryInfo, "");
            } else {
                Logger.logDebug("Get owned products failed, " + SamsungProviderService.getErrorDetail(errorVo));
                // Products already gathered in the first stage are not sent; the failure message
                // carries a null inventory.
                Utils.sendQueryInventoryMessage(handler, CHANNEL, ResultCode.SDK_QUERY_INVENTORY_FAILED, null, "Get owned products failed, " + SamsungProviderService.getErrorDetail(errorVo));
            }
        } else {
            Logger.logError("ErrorVo is null!");
            Utils.sendQueryInventoryMessage(handler, CHANNEL, ResultCode.SDK_QUERY_INVENTORY_FAILED, null, "The returned value of ErrorVo is null!");
        }

    }
}
