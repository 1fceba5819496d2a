/*
 * Implements the SDK's channel provider contract for the Samsung store by delegating each
 * operation to the Samsung purchasing singleton. init stores the channel handler and must run
 * first, because purchase, consume and query calls pass that handler to a new callback object, and
 * those callbacks deliver every result as a message. Consume calls recover each Samsung purchase
 * ID by parsing the PurchaseInfo's stored JSON and keep a per-call map so the callback can return
 * the matching PurchaseInfo. Inventory queries pass a fresh InventoryInfo to a callback that fills
 * it over two library calls.
 */
package com.zenbevio.udp.sdk.provider.samsung;

import android.app.Activity;

import com.zenbevio.udp.samsung.SamsungPurchasing;
import com.zenbevio.udp.samsung.helper.HelperDefine;
import com.zenbevio.udp.samsung.vo.ErrorVo;
import com.zenbevio.udp.samsung.vo.PurchaseVo;
import com.zenbevio.udp.sdk.AppInfo;
import com.zenbevio.udp.sdk.InventoryInfo;
import com.zenbevio.udp.sdk.PurchaseInfo;
import com.zenbevio.udp.sdk.ResultCode;
import com.zenbevio.udp.sdk.common.Logger;
import com.zenbevio.udp.sdk.internal.ChannelHandler;
import com.zenbevio.udp.sdk.internal.Utils;
import com.zenbevio.udp.sdk.provider.ChannelProvider;
import com.zenbevio.udp.sdk.provider.ChannelProviderHelper;
import com.zenbevio.udp.sdk.provider.ChannelProviderService;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class is the implementation of {@link ChannelProviderService} for the Samsung store.
 */
public class SamsungProviderService implements ChannelProviderService {
    private static final String CHANNEL = ChannelProvider.SAMSUNG.name();
    private SamsungPurchasing samsungPurchasing;
    private SamsungHelper samsungHelper;
    private AppInfo appInfo;
    private ChannelHandler handler;
    // set false if you don't want to show success dialog when purchasing
    private boolean showSuccessDialog = true;

    /**
     * This method is to create an instance of SamsungProviderService.
     */
    public SamsungProviderService() {
        samsungHelper = SamsungHelper.getInstance();
        samsungPurchasing = SamsungPurchasing.getInstance();
    }

    /**
     * Shared by all callbacks to build error text, for example "ERROR CODE: 1, ERROR MESSAGE: ..."
     * from the ErrorVo's code and string.
     */
    static String getErrorDetail(ErrorVo errorVo) {
        if (errorVo == null) {
            return "ErrorVo is null!";
        }
        return "ERROR CODE: " + errorVo.getErrorCode() + ", ERROR MESSAGE: " + errorVo.getErrorString();
    }

    @Override
    public String getProviderName() {
        return CHANNEL;
    }

    @Override
    public void init(Activity activity, AppInfo appInfo, ChannelHandler handler) {
        Logger.logDebug("Init start.");
        this.appInfo = appInfo;
        this.handler = handler;
        samsungPurchasing.init(activity);
        // Reports success as soon as the library's init call returns, without waiting for any
        // library callback.
        Utils.sendInitMessage(handler, CHANNEL, ResultCode.SDK_INIT_SUCCESS, "Init succeeded", "", "");
    }

    /**
     * This method is to set operation mode
     *
     * @param mode the operation mode passed to the Samsung purchasing library
     */
    public void setOperationMode(HelperDefine.OperationMode mode) {
        samsungPurchasing.setOperationMode(mode);
    }

    /**
     * This method is to decide whether show a dialog or not when a purchase is successfully made.
     *
     * @param show true: show a dialog after purchasing an item successfully, false: does not show a dialog
     */
    public void setShowSuccessDialog(boolean show) {
        showSuccessDialog = show;
    }


    @Override
    public void purchase(Activity activity, PurchaseInfo purchaseInfo) {
        Logger.logDebug("Start purchasing procedure.");
        // The flag is read at call time, so setShowSuccessDialog affects only purchases started
        // after it is changed.
        samsungPurchasing.purchase(purchaseInfo.getProductId(), purchaseInfo.getDeveloperPayload(), showSuccessDialog, new SamsungPaymentCallback(handler));
    }

    @Override
    public void consumePurchase(PurchaseInfo purchaseInfo) {
        Logger.logDebug("Start consuming a purchase.");
        // The purchase ID is not stored on PurchaseInfo directly; it comes from re-parsing the
        // stored store JSON.
        PurchaseVo vo = samsungHelper.purchaseInfo2Purchase(purchaseInfo);
        // A one-entry map lets the shared consume callback return the caller's PurchaseInfo with
        // the success message.
        Map<String, PurchaseInfo> purchaseCache = new HashMap<String, PurchaseInfo>();
        purchaseCache.put(vo.getPurchaseId(), purchaseInfo);
        samsungPurchasing.consumePurchasedItems(vo.getPurchaseId(), new SamsungConsumeCallback(handler, purchaseCache));
    }

    @Override
    public void consumePurchases(List<PurchaseInfo> purchaseInfos) {
        Logger.logDebug("Start consuming purchases.");
        // Purchase IDs are joined with commas, so purchases with IDs p1 and p2 are sent as "p1,p2"
        // in one library call.
        StringBuilder sb = new StringBuilder();
        Iterator<PurchaseInfo> iter = purchaseInfos.iterator();
        Map<String, PurchaseInfo> purchaseCache = new HashMap<String, PurchaseInfo>(purchaseInfos.size());
        while (iter.hasNext()) {
            PurchaseInfo item = iter.next();
            String purchaseId = samsungHelper.purchaseInfo2Purchase(item).getPurchaseId();
            // If two PurchaseInfos share a purchase ID, the later one replaces the earlier in the
            // map while the ID appears twice in the joined string.
            purchaseCache.put(purchaseId, item);
            sb.append(purchaseId);
            if (iter.hasNext()) {
                sb.append(",");
            }
        }
        String purchaseIds = sb.toString();
        // An empty list joins to an empty string, so no library call is made and the handler
        // receives no message.
        if (!Utils.isEmptyString(purchaseIds)) {
            samsungPurchasing.consumePurchasedItems(purchaseIds, new SamsungConsumeCallback(handler, purchaseCache));
        } else {
            Logger.logDebug("Nothing to consume.");
        }
    }

    @Override
    public void queryInventory(String[] skuList) {
        Logger.logDebug("Start querying inventory.");
        // Created per query and handed to the callback, which adds products and owned purchases
        // before sending it.
        InventoryInfo inventoryInfo = new InventoryInfo();
        StringBuilder sb = new StringBuilder();
        // Joins the SKUs with commas, so {"gem","coin"} becomes "gem,coin".
        Iterator<String> iter = Arrays.asList(skuList).iterator();
        while (iter.hasNext()) {
            String sku = iter.next();
            sb.append(sku);
            if (iter.hasNext()) {
                sb.append(",");
            }
        }
        String skus = sb.toString();
        // An empty SKU array means no library call and no message to the handler.
        if (!Utils.isEmptyString(skus)) {
            samsungPurchasing.getProductsDetails(skus, new SamsungQueryCallback(handler, inventoryInfo));
        } else {
            Logger.logDebug("Nothing to get.");
        }
    }


    @Override
    public void enableDebugLogging(boolean isDebug) {
        Logger.enableDebugLog(isDebug);
    }

    @Override
    public void enableDebugLogging(boolean isDebug, String tag) {
        Logger.enableDebugLog(isDebug, tag);
    }

    @Override
    public ChannelProviderHelper getHelper() {
        return samsungHelper;
    }

}
