/*
 * Drives the UDPPurchasing singleton as a game would, against the StubServer. init opens the login
 * through LoginScreen. Each callback reaches Recorder as one text line in a queue, and every
 * assertion takes the next line, so callbacks are checked in the order they came. Purchases must
 * follow a successful init. The server's paid flag is turned on inside a test and off again in
 * tearDown.
 */
package com.zenbevio.udp.udpsandbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.zenbevio.udp.sdk.TestGame;
import com.zenbevio.udp.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UDPPurchasingTest {

    /** Writes each callback as one line. */
    static class Recorder implements IUDPPurchaseCallback {
        /**
         * Callbacks may arrive on other threads, so lines go into a blocking queue and
         * lastPurchase is volatile.
         */
        final BlockingQueue<String> events = new LinkedBlockingQueue<>();
        volatile Purchase lastPurchase;

        /**
         * Waits up to ten seconds for a line; poll gives null on timeout, which fails the test
         * with "no callback".
         */
        String next() throws InterruptedException {
            String event = events.poll(10, TimeUnit.SECONDS);
            if (event == null) {
                fail("no callback");
            }
            return event;
        }

        /**
         * The products flag chooses the cast, so passing the wrong flag throws ClassCastException;
         * an empty list joins to "".
         */
        private static String ids(List<?> list, boolean products) {
            List<String> ids = new ArrayList<>();
            for (Object o : list) {
                ids.add(products ? ((Product) o).getProductId() : ((Purchase) o).getOrderId());
            }
            return String.join(",", ids);
        }

        public void onInitSucceeded(String userId) { events.add("initSucceeded " + userId); }
        public void onInitFailed(String message) { events.add("initFailed " + message); }
        public void onPurchaseSucceeded(Purchase purchase) {
            lastPurchase = purchase;
            events.add("purchaseSucceeded " + purchase.getProductId() + " " + purchase.getCpOrderId());
        }
        public void onPurchaseFailed(String message, Purchase purchase) { events.add("purchaseFailed " + message + " " + purchase.getCpOrderId()); }
        public void onConsumeSucceeded(Purchase purchase) { events.add("consumeSucceeded " + purchase.getOrderId()); }
        public void onConsumeFailed(String message, Purchase purchase) { events.add("consumeFailed " + message); }
        public void onGetPurchaseSucceeded(List<Purchase> purchaseList) { events.add("purchases " + ids(purchaseList, false)); }
        public void onGetPurchaseFailed(String message) { events.add("purchasesFailed " + message); }
        public void onGetProductsSucceeded(List<Product> productList) { events.add("products " + ids(productList, true)); }
        public void onGetProductsFailed(String message) { events.add("productsFailed " + message); }
    }

    private StubServer server;
    private final Recorder recorder = new Recorder();
    private Activity game;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Turns off the paid flag that a test may have turned on, so it does not carry into the
        // next test.
        server.setPurchasesPaid(false);
    }

    /** init as the game calls it, then what Android does. */
    private LoginScreen openLogin(AppInfo appInfo) throws InterruptedException {
        UDPPurchasing.getInstance().init(game, appInfo, recorder);
        return new LoginScreen(game);
    }

    @Test
    public void theGameSignsInBuysAndQueriesTheSandbox() throws Exception {
        openLogin(TestGame.appInfo()).signIn("player@example.com", "sandbox-pass-1");
        assertEquals("initSucceeded user-1", recorder.next());

        UDPPurchasing store = UDPPurchasing.getInstance();
        // Without this the server would not treat the purchase as paid, and purchaseSucceeded
        // would not come.
        server.setPurchasesPaid(true);
        store.purchase("gold_100", "cp-gold", "payload");
        assertEquals("purchaseSucceeded gold_100 cp-gold", recorder.next());
        store.getPurchaseHistory();
        // The history must hold exactly the order just bought; its id comes from the Purchase
        // recorded in onPurchaseSucceeded.
        assertEquals("purchases " + recorder.lastPurchase.getOrderId(), recorder.next());

        // The ids are asked as vip_month,gold_100 but expected as gold_100,vip_month, so the list
        // order comes from the answer, not the request.
        store.getProducts(new String[]{"vip_month", "gold_100"});
        assertEquals("products gold_100,vip_month", recorder.next());
    }

    @Test
    public void aFailedLoginKeepsTheScreenOpenAndInitNeedsAppInfo() throws Exception {
        LoginScreen login = openLogin(TestGame.appInfo());
        // type is used instead of signIn because a failed login leaves the screen open, and signIn
        // would wait for it to finish.
        login.type("player@example.com", "wrong-pass");
        TestGame.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Login Failed: Wrong e-mail or password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.activity.isFinishing());
        // The same screen is still usable after the failed attempt, and signing in now finishes
        // init.
        login.signIn("player@example.com", "sandbox-pass-1");
        assertEquals("initSucceeded user-1", recorder.next());

        // A null AppInfo comes back through onInitFailed rather than as a thrown exception.
        UDPPurchasing.getInstance().init(game, null, recorder);
        assertEquals("initFailed AppInfo cannot be null", recorder.next());
    }
}
