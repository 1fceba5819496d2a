/*
 * Short-lived activity that hosts the GStore purchase flow. It reads the sku, payload and order id
 * from its Intent, starts the library's purchase flow, and passes the activity result back to the
 * library before finishing.
 */
package com.zenbevio.udp.sdk.provider.gstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.gstore.sdk.GStorePurchasing;
import com.gstore.sdk.IabHelper;
import com.gstore.sdk.IabResult;
import com.zenbevio.udp.sdk.common.Logger;

public class GStorePurchaseActivity extends Activity {

    private GStorePurchasing gStorePurchasing;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        gStorePurchasing = GStorePurchasing.instance();

        Intent i = getIntent();
        String sku = i.getStringExtra("sku");
        String developerPayload = i.getStringExtra("developerPayload");
        String cpOrderId = i.getStringExtra("cpOrderId");

        try {
            // The request code comes back in onActivityResult, where the library itself decides
            // whether the result belongs to it.
            gStorePurchasing.launchPurchaseFlow(this, sku, 10001, developerPayload, cpOrderId);
        } catch (IabHelper.IabAsyncInProgressException e) {
            // When the flow cannot start, the failure goes through the library's purchase-finished
            // listener with a null purchase, so it reaches the same path as a normal result.
            gStorePurchasing.getPurchaseFinishedListener().onIabPurchaseFinished(
                    new IabResult(3, "Cannot start purchase process. Billing unavailable."), null);
        } catch (IllegalStateException e) {
            gStorePurchasing.getPurchaseFinishedListener().onIabPurchaseFinished(
                    new IabResult(3, "Cannot start purchase process. Billing unavailable."), null);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Let the billing helper handle the result first
        if (!gStorePurchasing.onActivityResult(requestCode, resultCode, data)) {
            // Not handled by the billing helper: use the default handling
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Logger.logDebug("onActivityResult handled by IABUtil.");
        }
        // The activity finishes whether or not the library handled the result, so it lives for one
        // purchase attempt only.
        this.finish();
    }

}
