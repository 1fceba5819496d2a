/*
 * Drives ChannelHandler through each store channel, with StubServer as backend and the store's SDK
 * classes seeded by the test, then checks Catalog rules and failure paths. A channel test seeds
 * one product and starts a purchase while the store reports unpaid, expecting a failure or cancel.
 * It then sets paid and expects success, waits for the backend's order check, queries inventory
 * and consumes. Stores sign with the private half of storeKeys while appInfo carries its public
 * half, so signatures verify; signing with otherKeys must fail.
 */
package com.zenbevio.udp.sdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.internal.model.UserDataBuilder;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.Receipt;
import com.gstore.sdk.GStorePurchasing;
import com.unity3d.player.UnityPlayer;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.zenbevio.udp.cloudmoolah.CloudMoolahPurchasing;
import com.zenbevio.udp.cloudmoolah.MooProduct;
import com.zenbevio.udp.google.GooglePurchasing;
import com.zenbevio.udp.google.SkuDetails;
import com.zenbevio.udp.samsung.SamsungPurchasing;
import com.zenbevio.udp.samsung.vo.ProductVo;
import com.zenbevio.udp.sdk.AppInfo;
import com.zenbevio.udp.sdk.ProductInfo;
import com.zenbevio.udp.sdk.PurchaseInfo;
import com.zenbevio.udp.sdk.TestGame;
import com.zenbevio.udp.sdk.common.ItemType;
import com.zenbevio.udp.sdk.provider.ChannelProvider;
import com.zenbevio.udp.sdk.provider.amazon.AmazonHelper;
import com.zenbevio.udp.sdk.provider.gstore.GStorePurchaseActivity;
import com.zenbevio.udp.stubserver.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import static com.zenbevio.udp.sdk.ResultCode.*;

@RunWith(RobolectricTestRunner.class)
public class StoreChannelsTest {
    /**
     * Static, so both RSA pairs are made once, by the first setUp, and reused by every later test
     * in the class. storeKeys signs valid purchases and otherKeys signs forged ones.
     */
    private static KeyPair storeKeys;
    private static KeyPair otherKeys;

    private StubServer server;
    private final TestGame game = new TestGame();
    private AppInfo appInfo;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        if (storeKeys == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            storeKeys = generator.generateKeyPair();
            otherKeys = generator.generateKeyPair();
        }
        appInfo = TestGame.appInfo();
        // The public key's X.509 encoding goes in as a single line of Base64; this is the key the
        // handler uses to check store signatures.
        appInfo.setRSAPublicKey(Base64.encodeToString(storeKeys.getPublic().getEncoded(), Base64.NO_WRAP));
    }

    /**
     * Builds the handler as the start does, and inits it. Purchases name item slugs, which the
     * UDPCatalog.json asset maps to each store's ids; queries name the store's ids.
     */
    private ChannelHandler start(ChannelProvider provider) {
        // The callbacks are set before startInit so the init result has a receiver, and tests then
        // read that result through game.next.
        ChannelHandler handler = new ChannelHandler(appInfo, provider.getChannelProviderService());
        handler.setInitCallback(game);
        handler.setPurchaseCallback(game);
        handler.startInit();
        return handler;
    }

    private void startPurchase(ChannelHandler handler, String productId, String gameOrderId) {
        // Each call uses its own gameOrderId, which the backend sees as cpOrderId and the purchase
        // callback echoes back.
        handler.startPurchase(new PurchaseInfo().setProductId(productId).setGameOrderId(gameOrderId).setDeveloperPayload("payload"));
    }

    /** What Android does for a GStore purchase: the purchase screen opens the store's screen, which returns. */
    private void returnFromGStoreScreen() {
        // The handler has started an activity from UnityPlayer.currentActivity. This builds
        // GStorePurchaseActivity from that intent, takes the activity it started for a result and
        // answers RESULT_OK with an empty intent. The outcome comes from the store's paid flag,
        // not this result code: both gstore purchases get RESULT_OK, yet one fails.
        Intent opened = shadowOf(UnityPlayer.currentActivity).getNextStartedActivity();
        GStorePurchaseActivity screen = Robolectric.buildActivity(GStorePurchaseActivity.class, opened).setup().get();
        ShadowActivity.IntentForResult store = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(store.intent, Activity.RESULT_OK, new Intent());
        assertTrue(screen.isFinishing());
    }

    private JSONObject inventory(ChannelHandler handler, String... productIds) throws Exception {
        // Takes the store's own ids, yet the reply lists catalog ids, so google.gold_100 comes
        // back as gold_100. The event must be a success.
        handler.startQueryInventory(productIds);
        TestGame.Event event = game.next("inventory");
        assertEquals(SDK_QUERY_INVENTORY_SUCCESS, event.code);
        return event.json();
    }

    private void waitForOrderCheck(final String gameOrderId) throws InterruptedException {
        // The order check may reach the backend after the purchase callback, so this polls the
        // server's record until one carries this gameOrderId as cpOrderId.
        TestGame.waitUntil(() -> server.orderChecks.stream().anyMatch(c -> gameOrderId.equals(c.optString("cpOrderId"))));
    }

    private static String ids(JSONArray list) throws Exception {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < list.length(); i++) {
            // Joins the ids with commas, so three products give gold_100,no_ads,vip_month.
            ids.append(i > 0 ? "," : "").append(list.getJSONObject(i).getString("productId"));
        }
        return ids.toString();
    }

    @Test
    public void google() throws Exception {
        GooglePurchasing store = GooglePurchasing.getInstance();
        // 990000 micros is 0.99 times one million, matching the price string.
        store.addProduct(new SkuDetails("google.gold_100", "inapp", "100 Gold", "A bag of gold", "$0.99", 990000, "USD"));
        store.setSigningKey(storeKeys.getPrivate());
        store.setPaid(false);
        ChannelHandler handler = start(ChannelProvider.GOOGLE);
        // Init must be read before any purchase event, since next checks kinds in order.
        assertEquals(SDK_INIT_SUCCESS, game.next("init").code);

        startPurchase(handler, "gold_100", "google-unpaid");
        // This channel reports an unpaid purchase as SDK_PURCHASE_CANCEL, where gstore, amazon,
        // xiaomi and cloudMoolah report SDK_PURCHASE_FAILED.
        assertEquals(SDK_PURCHASE_CANCEL, game.next("purchase").code);
        store.setPaid(true);
        startPurchase(handler, "gold_100", "google-paid");
        TestGame.Event bought = game.next("purchase");
        assertEquals(SDK_PURCHASE_SUCCESS, bought.code);
        assertEquals("google-paid", bought.purchase().getGameOrderId());
        assertEquals("gold_100", bought.purchase().getProductId());
        waitForOrderCheck("google-paid");

        JSONObject inventory = inventory(handler, "google.gold_100");
        assertEquals("gold_100", ids(inventory.getJSONArray("products")));
        // Only the paid order is owned; the canceled one does not appear.
        assertEquals("gold_100", ids(inventory.getJSONArray("purchases")));
        JSONObject listed = inventory.getJSONArray("purchases").getJSONObject(0);
        assertEquals("google-paid", listed.getString("gameOrderId"));
        // The game order id and payload given at startPurchase survive the round trip through the
        // store.
        assertEquals("payload", listed.getString("developerPayload"));

        handler.startConsume(bought.purchase());
        assertEquals(SDK_CONSUME_PURCHASE_SUCCESS, game.next("consume").code);
    }

    @Test
    public void gstore() throws Exception {
        GStorePurchasing store = GStorePurchasing.instance();
        store.addProduct(new com.gstore.sdk.SkuDetails("gstore.gold_100", "inapp", "100 Gold", "A bag of gold", "$0.99", 990000, "USD"));
        store.setSigningKey(storeKeys.getPrivate());
        store.setPaid(false);
        ChannelHandler handler = start(ChannelProvider.GSTORE);
        assertEquals(SDK_INIT_SUCCESS, game.next("init").code);

        startPurchase(handler, "gold_100", "gstore-unpaid");
        // Without the return from the store's screen no purchase callback comes, and game.next
        // would time out.
        returnFromGStoreScreen();
        assertEquals(SDK_PURCHASE_FAILED, game.next("purchase").code);
        store.setPaid(true);
        startPurchase(handler, "gold_100", "gstore-paid");
        returnFromGStoreScreen();
        TestGame.Event bought = game.next("purchase");
        assertEquals(SDK_PURCHASE_SUCCESS, bought.code);
        assertEquals("gstore-paid", bought.purchase().getGameOrderId());
        waitForOrderCheck("gstore-paid");

        JSONObject inventory = inventory(handler, "gstore.gold_100");
        assertEquals("gold_100", ids(inventory.getJSONArray("products")));
        assertEquals("gold_100", ids(inventory.getJSONArray("purchases")));

        handler.startConsume(bought.purchase());
        assertEquals(SDK_CONSUME_PURCHASE_SUCCESS, game.next("consume").code);
    }

    @Test
    public void amazon() throws Exception {
        PurchasingService.setUserData(new UserDataBuilder().setUserId("amzn-user").setMarketplace("DE").build());
        // A CONSUMABLE and an ENTITLED product, so the inventory can show which one stays owned.
        PurchasingService.addProduct(new Product("amazon.gold_100", ProductType.CONSUMABLE, "100 Gold", "A bag of gold", "€0.99"));
        PurchasingService.addProduct(new Product("amazon.no_ads", ProductType.ENTITLED, "No Ads", "Removes the ads", "€2.99"));
        PurchasingService.setPaid(false);
        // User data is set before start because init reports that user id, which is checked next.
        ChannelHandler handler = start(ChannelProvider.AMAZON);
        TestGame.Event init = game.next("init");
        assertEquals(SDK_INIT_SUCCESS, init.code);
        assertEquals("amzn-user", init.user.getUserId());

        startPurchase(handler, "gold_100", "amazon-unpaid");
        assertEquals(SDK_PURCHASE_FAILED, game.next("purchase").code);
        PurchasingService.setPaid(true);
        startPurchase(handler, "gold_100", "amazon-paid");
        TestGame.Event bought = game.next("purchase");
        assertEquals(SDK_PURCHASE_SUCCESS, bought.code);
        assertEquals("gold_100", bought.purchase().getProductId());
        waitForOrderCheck("amazon-paid");
        startPurchase(handler, "no_ads", "amazon-entitlement");
        assertEquals(SDK_PURCHASE_SUCCESS, game.next("purchase").code);

        // The consumable is fulfilled at purchase; the entitlement stays owned.
        JSONObject inventory = inventory(handler, "amazon.gold_100", "amazon.no_ads");
        assertEquals(2, inventory.getJSONArray("products").length());
        assertEquals("EUR", inventory.getJSONArray("products").getJSONObject(0).getString("currency"));
        assertEquals("no_ads", ids(inventory.getJSONArray("purchases")));

        handler.startConsume(bought.purchase());
        assertEquals(SDK_CONSUME_PURCHASE_SUCCESS, game.next("consume").code);
    }

    @Test
    public void xiaomi() throws Exception {
        MiCommplatform.getInstance().setAccount(new MiAccountInfo(42L, "mi-session"));
        MiCommplatform.getInstance().setPaid(false);
        // Counted before start so the wait below looks for a login report made by this init.
        int loginReports = server.loginAttempts.size();
        ChannelHandler handler = start(ChannelProvider.XIAOMI);
        TestGame.Event init = game.next("init");
        assertEquals(SDK_INIT_SUCCESS, init.code);
        // The account's long id 42 comes back as the user id string 42.
        assertEquals("42", init.user.getUserId());
        TestGame.waitUntil(() -> server.loginAttempts.size() > loginReports);

        startPurchase(handler, "gold_100", "xiaomi-unpaid");
        assertEquals(SDK_PURCHASE_FAILED, game.next("purchase").code);
        MiCommplatform.getInstance().setPaid(true);
        startPurchase(handler, "gold_100", "xiaomi-paid");
        TestGame.Event bought = game.next("purchase");
        assertEquals(SDK_PURCHASE_SUCCESS, bought.code);
        assertEquals("xiaomi-paid", bought.purchase().getGameOrderId());
        assertEquals("gold_100", bought.purchase().getProductId());

        // Xiaomi has no store inventory: the products come from the catalog.
        JSONObject inventory = inventory(handler);
        assertEquals("gold_100,no_ads,vip_month", ids(inventory.getJSONArray("products")));

        handler.startConsume(bought.purchase());
        assertEquals(SDK_CONSUME_PURCHASE_SUCCESS, game.next("consume").code);
    }

    @Test
    public void cloudMoolah() throws Exception {
        CloudMoolahPurchasing store = CloudMoolahPurchasing.getInstance();
        // Unlike the other stores, this product already uses the catalog id gold_100, and the
        // query below names it the same way.
        store.addProduct(new MooProduct("gold_100", "inapp", true, "100 Gold", "A bag of gold", "0.99", "USD", 990000));
        store.setPaid(false);
        ChannelHandler handler = start(ChannelProvider.CLOUDMOOLAH);
        assertEquals(SDK_INIT_SUCCESS, game.next("init").code);

        startPurchase(handler, "gold_100", "moolah-unpaid");
        assertEquals(SDK_PURCHASE_FAILED, game.next("purchase").code);
        store.setPaid(true);
        startPurchase(handler, "gold_100", "moolah-paid");
        TestGame.Event bought = game.next("purchase");
        assertEquals(SDK_PURCHASE_SUCCESS, bought.code);
        // The paid purchase is kept in LocalPurchaseCache under its game order id.
        assertNotNull(LocalPurchaseCache.getInstance().getPurchase("moolah-paid"));
        waitForOrderCheck("moolah-paid");

        // Reported once with the products, then again with the purchases the cache still matches.
        handler.startQueryInventory(new String[]{"gold_100"});
        // The first of the two inventory events is read and dropped. Reading only one would leave
        // the second to fail the consume read below on its kind check.
        game.next("inventory");
        JSONObject inventory = game.next("inventory").json();
        assertEquals("gold_100", ids(inventory.getJSONArray("products")));
        assertEquals("moolah-paid", inventory.getJSONArray("purchases").getJSONObject(0).getString("gameOrderId"));
        // After the query, the unpaid attempt has no entry in the cache.
        assertNull(LocalPurchaseCache.getInstance().getPurchase("moolah-unpaid"));

        handler.startConsume(bought.purchase());
        assertEquals(SDK_CONSUME_PURCHASE_SUCCESS, game.next("consume").code);
    }

    @Test
    public void samsung() throws Exception {
        SamsungPurchasing store = SamsungPurchasing.getInstance();
        // The item is given as JSON, and its mItemPrice of 0.99 comes back later as
        // priceAmountMicros 990000.
        store.addProduct(new ProductVo("{\"mItemId\":\"samsung.gold_100\",\"mItemName\":\"100 Gold\",\"mItemPrice\":0.99,"
                + "\"mItemPriceString\":\"$0.99\",\"mCurrencyCode\":\"USD\",\"mItemDesc\":\"A bag of gold\",\"mType\":\"Item\",\"mConsumableYN\":\"Y\"}"));
        store.setPaid(false);
        ChannelHandler handler = start(ChannelProvider.SAMSUNG);
        assertEquals(SDK_INIT_SUCCESS, game.next("init").code);

        startPurchase(handler, "gold_100", "samsung-unpaid");
        // Like google, this channel reports the unpaid purchase as a cancel.
        assertEquals(SDK_PURCHASE_CANCEL, game.next("purchase").code);
        store.setPaid(true);
        startPurchase(handler, "gold_100", "samsung-paid");
        TestGame.Event bought = game.next("purchase");
        assertEquals(SDK_PURCHASE_SUCCESS, bought.code);
        assertEquals("payload", bought.purchase().getDeveloperPayload());
        assertEquals("gold_100", bought.purchase().getProductId());
        waitForOrderCheck("samsung-paid");
        // Buying the same consumable again before consuming it is refused with
        // SDK_PURCHASE_REPEAT.
        startPurchase(handler, "gold_100", "samsung-again");
        assertEquals(SDK_PURCHASE_REPEAT, game.next("purchase").code);

        JSONObject inventory = inventory(handler, "samsung.gold_100");
        assertEquals(990000L, inventory.getJSONArray("products").getJSONObject(0).getLong("priceAmountMicros"));
        assertEquals("gold_100", ids(inventory.getJSONArray("purchases")));

        handler.startConsume(bought.purchase());
        assertEquals(SDK_CONSUME_PURCHASE_SUCCESS, game.next("consume").code);
    }

    @Test
    public void catalogAppliesTheTypeConsumableAndHtcPriceRules() throws Exception {
        Catalog catalog = new Catalog(ChannelProvider.UDP.name(), UnityPlayer.currentActivity, appInfo);
        assertEquals(3, catalog.getProductList().size());
        // Only the in-app gold_100 is consumable. The subscription is not, though StoreServiceTest
        // shows the backend marking it consumable.
        assertTrue(catalog.get("gold_100").isConsumable());
        assertFalse(catalog.get("no_ads").isConsumable());
        ProductInfo subscription = catalog.get("vip_month");
        assertEquals(ItemType.subs.name(), subscription.getItemType());
        assertFalse(subscription.isConsumable());
        // The UDP catalog carries no price, while the HTC catalog adds a price and currency to
        // in-app items but not to the subscription.
        assertFalse(catalog.get("gold_100").toJsonObject().has("price"));

        Catalog htc = new Catalog(ChannelProvider.HTC.name(), UnityPlayer.currentActivity, appInfo);
        JSONObject gold = htc.get("gold_100").toJsonObject();
        assertEquals("10", gold.optString("price"));
        assertEquals("VC", gold.optString("currency"));
        assertFalse(htc.get("vip_month").toJsonObject().has("price"));

        // Three refreshes at once while the catalog is stale.
        Catalog busy = new Catalog(ChannelProvider.UDP.name(), UnityPlayer.currentActivity, appInfo);
        // Only the last future is awaited, for up to ten seconds. Three products afterwards shows
        // that overlapping refreshes add no duplicates.
        busy.update();
        busy.update();
        busy.update().get(10, TimeUnit.SECONDS);
        assertEquals(3, busy.getProductList().size());
    }

    @Test
    public void badSignaturesSignInFailuresAndConsumeFailures() throws Exception {
        GooglePurchasing google = GooglePurchasing.getInstance();
        google.addProduct(new SkuDetails("google.no_ads", "inapp", "No Ads", "Removes the ads", "$2.99", 2990000, "USD"));
        // Signed with otherKeys, whose public half is not in appInfo, so the signature check fails
        // even though the store reports paid.
        google.setSigningKey(otherKeys.getPrivate());
        google.setPaid(true);
        ChannelHandler handler = start(ChannelProvider.GOOGLE);
        game.next("init");
        startPurchase(handler, "no_ads", "google-forged");
        assertEquals(SDK_PURCHASE_FAILED, game.next("purchase").code);
        // A purchase whose signature failed leaves nothing owned.
        assertEquals("[]", inventory(handler, "google.no_ads").getJSONArray("purchases").toString());
        // A gold_100 purchase that this handler never made. Its consume fails, and the callback's
        // json is empty rather than the purchase.
        handler.startConsume(new PurchaseInfo().setStorePurchaseJsonString("{\"originalJson\":\"{\\\"productId\\\":\\\"gold_100\\\"}\"}"));
        TestGame.Event consumed = game.next("consume");
        assertEquals(SDK_CONSUME_PURCHASE_FAILED, consumed.code);
        assertEquals("", consumed.json);

        GStorePurchasing gstore = GStorePurchasing.instance();
        gstore.addProduct(new com.gstore.sdk.SkuDetails("gstore.no_ads", "inapp", "No Ads", "Removes the ads", "$2.99", 2990000, "USD"));
        gstore.setSigningKey(otherKeys.getPrivate());
        gstore.setPaid(true);
        handler = start(ChannelProvider.GSTORE);
        game.next("init");
        startPurchase(handler, "no_ads", "gstore-forged");
        returnFromGStoreScreen();
        assertEquals(SDK_PURCHASE_FAILED, game.next("purchase").code);
        assertEquals("[]", inventory(handler, "gstore.no_ads").getJSONArray("purchases").toString());

        // A null account together with a wrong client secret makes xiaomi init fail.
        MiCommplatform.getInstance().setAccount(null);
        appInfo.setClientSecret("wrong-secret");
        handler = start(ChannelProvider.XIAOMI);
        assertEquals(SDK_INIT_ERROR, game.next("init").code);
        // The backend refuses the client, so there is no catalog to answer from.
        handler.startQueryInventory(new String[0]);
        assertEquals(SDK_QUERY_INVENTORY_FAILED, game.next("inventory").code);
        // Without user data the amazon init fails as well.
        PurchasingService.setUserData(null);
        start(ChannelProvider.AMAZON);
        assertEquals(SDK_INIT_ERROR, game.next("init").code);
    }

    @Test
    public void amazonReceiptDatesKeepTheirTwentyFourHourTime() throws Exception {
        Calendar noon = Calendar.getInstance();
        // Calendar.set's fourth time argument is the hour of day, and Date.toString prints hours
        // as HH, so the string keeps a 24-hour time. The milliseconds left from getInstance are
        // not printed, so they cannot affect the comparison.
        noon.set(2026, Calendar.DECEMBER, 15, 12, 30, 0);
        String date = noon.getTime().toString();
        Receipt receipt = AmazonHelper.getInstance().jsonString2Purchase(
                "{\"receiptId\":\"r-1\",\"sku\":\"gold_100\",\"itemType\":\"CONSUMABLE\",\"purchaseDate\":\"" + date + "\"}");
        // The receipt must serialize purchaseDate back to exactly the string it was parsed from.
        assertEquals(date, receipt.toJSON().getString("purchaseDate"));
    }
}
