/*
 * Runs StoreService against StubServer on the sandbox channel and reads every callback in order
 * through TestGame. The first test signs in with LoginScreen, waits for the backend's init report,
 * buys unpaid and then paid, queries inventory, and consumes singly and in a batch. The second
 * test checks that leaving the login screen, or naming an unknown or unserved channel in the
 * manifest, makes init fail. Tests change the server's paid flag and the manifest, so tearDown
 * resets both.
 */
package com.zenbevio.udp.sdk;

import static com.zenbevio.udp.sdk.ResultCode.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;
import com.zenbevio.udp.sdk.internal.Utils;
import com.zenbevio.udp.stubserver.StubServer;
import com.zenbevio.udp.udpsandbox.LoginScreen;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StoreServiceTest {
    private StubServer server;
    /**
     * JUnit makes a new instance for each test, so no events are left over from a previous test.
     */
    private final TestGame game = new TestGame();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
    }

    @After
    public void tearDown() throws Exception {
        // Resets the paid flag that the first test turns on, so later purchases start unpaid
        // again. It also drops the cached manifest, so a channel set by one test does not reach
        // the next.
        server.setPurchasesPaid(false);
        forgetManifest();
    }

    /** Utils reads the manifest meta-data once a process; a test that changes it clears that copy. */
    private static void forgetManifest() throws Exception {
        Field manifest = Utils.class.getDeclaredField("manifestBundle");
        manifest.setAccessible(true);
        manifest.set(null, null);
    }

    private void useChannel(String channelName) throws Exception {
        forgetManifest();
        // Writes the channel into the app's meta-data through Robolectric's package manager
        // shadow. Forgetting the manifest first makes the next init read this value.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString(Utils.MANIFEST_CHANNEL_NAME_STRING, channelName);
    }

    /**
     * Every purchase sends payload as its developer payload and takes exactly one purchase
     * callback.
     */
    private TestGame.Event purchase(String productId, String gameOrderId) throws InterruptedException {
        StoreService.purchase(productId, gameOrderId, "payload", game);
        return game.next("purchase");
    }

    @Test
    public void theGameInitsBuysQueriesAndConsumesOnTheSandboxChannel() throws Exception {
        // Counted before init so the wait below looks for a report added by this init.
        int initReports = server.initReports.size();
        StoreService.init(activity, TestGame.appInfo(), game);
        new LoginScreen(activity).signIn("tester@example.com", "sandbox-pass-2");
        TestGame.Event init = game.next("init");
        assertEquals(SDK_INIT_SUCCESS, init.code);
        assertEquals("user-2", init.user.getUserId());
        TestGame.waitUntil(() -> server.initReports.size() > initReports);

        // The server starts unpaid, so this first purchase fails.
        assertEquals(SDK_PURCHASE_FAILED, purchase("gold_100", "service-unpaid").code);
        server.setPurchasesPaid(true);
        TestGame.Event gold = purchase("gold_100", "service-gold");
        assertEquals(SDK_PURCHASE_SUCCESS, gold.code);
        assertEquals("gold_100", gold.purchase().getProductId());
        // The order attempt may reach the server after the callback, so this polls; the game order
        // id travels as cpOrderId.
        TestGame.waitUntil(() -> server.orderAttempts.stream().anyMatch(o -> "service-gold".equals(o.optString("cpOrderId"))));

        StoreService.queryInventory(null, game);
        JSONObject inventory = game.next("inventory").json();
        JSONArray products = inventory.getJSONArray("products");
        assertEquals(3, products.length());
        assertEquals("0.99", products.getJSONObject(0).getString("price"));
        // The backend marks the subscription consumable; only in-app items can be.
        assertEquals("vip_month", products.getJSONObject(2).getString("productId"));
        assertFalse(products.getJSONObject(2).getBoolean("consumable"));
        JSONArray owned = inventory.getJSONArray("purchases");
        assertEquals(1, owned.length());
        // Only the paid gold purchase is owned, and the failed service-unpaid attempt is absent.
        assertEquals("service-gold", owned.getJSONObject(0).getString("gameOrderId"));

        StoreService.consumePurchase(gold.purchase(), game);
        assertEquals(SDK_CONSUME_PURCHASE_SUCCESS, game.next("consume").code);
        TestGame.Event noAds = purchase("no_ads", "service-no-ads");
        // Two purchases give two consume callbacks, one success and one failure; gold was already
        // consumed above.
        StoreService.consumePurchases(Arrays.asList(noAds.purchase(), gold.purchase()), game);
        assertEquals(SDK_CONSUME_PURCHASE_SUCCESS, game.next("consume").code);
        assertEquals(SDK_CONSUME_PURCHASE_FAILED, game.next("consume").code);
    }

    @Test
    public void anUnknownOrUnservedChannelOrALeftLoginFailsInit() throws Exception {
        StoreService.init(activity, TestGame.appInfo(), game);
        // Leaving the login screen instead of signing in ends init with SDK_INIT_ERROR.
        new LoginScreen(activity).leave();
        assertEquals(SDK_INIT_ERROR, game.next("init").code);

        // NO_SUCH_STORE matches no channel, while HTC is a ChannelProvider that StoreChannelsTest
        // builds a catalog for. Init fails for both and reports no user.
        for (String channel : new String[]{"NO_SUCH_STORE", "HTC"}) {
            useChannel(channel);
            StoreService.init(activity, TestGame.appInfo(), game);
            TestGame.Event init = game.next("init");
            assertEquals(SDK_INIT_ERROR, init.code);
            assertNull(init.user);
        }
    }
}
