package com.zenbevio.udp.sdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;
import com.zenbevio.udp.sdk.PurchaseInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocalPurchaseCacheTest {

    @Test
    public void purchasesRoundTripThroughTheCache() {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        LocalPurchaseCache cache = LocalPurchaseCache.getInstance();
        PurchaseInfo purchase = new PurchaseInfo().setGameOrderId("cp-1").setProductId("gold_100")
                .setStore("CLOUDMOOLAH").setDeveloperPayload("payload");

        cache.addPurchase(purchase);
        assertEquals(purchase.toString(), cache.getPurchase("cp-1").toString());
        assertEquals(1, cached(cache, purchase));

        cache.removePurchase(purchase);
        assertNull(cache.getPurchase("cp-1"));
        assertEquals(0, cached(cache, purchase));
    }

    /** The cache is one per process, so other tests' entries may be there too. */
    private static int cached(LocalPurchaseCache cache, PurchaseInfo purchase) {
        int found = 0;
        for (PurchaseInfo cached : cache.getAllPurchases()) {
            found += cached.toString().equals(purchase.toString()) ? 1 : 0;
        }
        return found;
    }
}
