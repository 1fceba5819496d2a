/*
 * Runs the plug-ins in the order a game would and prints every callback: store init with sign-in,
 * an inventory query, a purchase and its consume, a consent check, a delayed notification and an
 * ad show. print stores each callback line in last. awaitCallback waits until a callback sets last
 * again, so each store step starts only after the previous one has answered.
 */
package com.zenbevio.udp.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.appodeal.ads.Appodeal;
import com.appodeal.unity.AppodealUnity;
import com.google.ads.consent.ConsentInformation;
import com.unity3d.player.UnityPlayer;
import com.zenbevio.udp.sdk.InitCallback;
import com.zenbevio.udp.sdk.PurchaseCallback;
import com.zenbevio.udp.sdk.PurchaseInfo;
import com.zenbevio.udp.sdk.StoreService;
import com.zenbevio.udp.sdk.TestGame;
import com.zenbevio.udp.sdk.UserInfo;
import com.zenbevio.udp.sdk.common.rest.BaseModel;
import com.zenbevio.udp.stubserver.StubServer;
import com.zenbevio.udp.udpsandbox.LoginScreen;

import it.ralvaren.consentpluginlibrary.UnityConsentManager;
import it.ralvaren.consentpluginlibrary.UnityConsentManagerCallback;
import it.ralvaren.consentpluginlibrary.UnityNotificationManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The example: plays the game's part under Robolectric, which plays Android. It starts the stand-in
 * servers, sets the host settings and the game's activity, launches what Android would launch,
 * calls the plug-ins' public starts and prints each callback. Run it with
 * mvn -B test -Dtest=HostExample.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample implements InitCallback, PurchaseCallback, UnityConsentManagerCallback {
    /**
     * Shared between the callbacks and the test thread that polls it in awaitCallback.
     */
    private final AtomicReference<String> last = new AtomicReference<>();

    private void print(String line) {
        System.out.println("[game] " + line);
        last.set(line);
    }

    /** Runs the main looper until a callback has printed. */
    private void awaitCallback() throws InterruptedException {
        // Cleared first, so a callback delivered before this call would be wiped and the wait
        // would time out. The flow relies on callbacks arriving only while waitUntil idles the
        // main looper.
        last.set(null);
        TestGame.waitUntil(() -> last.get() != null);
    }

    @Test
    public void run() throws Exception {
        // Must come before any store call. The next line reads udp.api.host after start, and
        // UdpSandboxRestClient reads that property only once, when it is first built.
        StubServer.start();
        System.out.println("[host] backend and sandbox server at " + System.getProperty("udp.api.host"));
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = game;

        last.set(null);
        StoreService.init(game, TestGame.appInfo(), this);
        System.out.println("[host] the login screen opens; the player signs in as player@example.com");
        // Init ends only once the login screen is answered, so its callback is awaited after
        // sign-in.
        new LoginScreen(game).signIn("player@example.com", "sandbox-pass-1");
        awaitCallback();

        // A null product list; StoreServiceTest shows such a query listing all three catalog
        // products.
        StoreService.queryInventory(null, this);
        awaitCallback();
        // The arguments are no game order id and level-3 as developer payload, the same order
        // StoreServiceTest's purchase helper uses. A freshly started server leaves purchases
        // unpaid, as StoreServiceTest shows.
        StoreService.purchase("gold_100", null, "level-3", this);
        awaitCallback();
        // The printed line reads onPurchaseFinished <code> <message> <json>, so everything from
        // the first brace is parsed back into a PurchaseInfo.
        PurchaseInfo unpaid = BaseModel.fromJsonObject(PurchaseInfo.class, new JSONObject(last.get().substring(last.get().indexOf('{'))));
        StoreService.consumePurchase(unpaid, this);
        awaitCallback();

        System.out.println("[host] the consent service answers that this device is in the EEA");
        // Set before checkConsent so the consent lookup answers inEEA true.
        ConsentInformation.getInstance(game).setRequestLocationInEea(true);
        UnityConsentManager.checkConsent("pub-0000000000000000", "test-device", "https://example.org/no-personal-ads", this);
        // This idles only once instead of awaiting, so the consent callback is printed only if it
        // runs during this idle.
        shadowOf(Looper.getMainLooper()).idle();

        // Robolectric only records the alarm, so the next lines fetch it and hand its saved intent
        // to onReceive, as Android would when the alarm fires.
        UnityNotificationManager.setDelayedNotification("Lives", "Your lives are full", 1000, Activity.class.getName(), "com.example.Game");
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        System.out.println("[host] the alarm fires at " + alarm.getTriggerAtMs());
        new UnityNotificationManager().onReceive(game, shadowOf(alarm.operation).getSavedIntent());
        Notification posted = shadowOf((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        System.out.println("[host] notification posted: " + shadowOf(posted).getContentTitle() + " / " + shadowOf(posted).getContentText());

        AppodealUnity.show(game, 3, "level_end");
        // Idled so the show work posted to the UI thread runs before Appodeal.shown is counted.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("[host] ad requests the ad SDK received: " + Appodeal.shown.size());
    }

    /**
     * Every callback only formats its arguments into print, so any of them ends an awaitCallback.
     */
    @Override
    public void onInitFinished(Integer code, String message, UserInfo userInfo) {
        print("onInitFinished " + code + " " + message + " " + userInfo);
    }

    @Override
    public void onPurchaseFinished(Integer code, String message, String purchaseInfoJson) {
        print("onPurchaseFinished " + code + " " + message + " " + purchaseInfoJson);
    }

    @Override
    public void onConsumeFinished(Integer code, String message, String purchaseInfoJson) {
        print("onConsumeFinished " + code + " " + message + " " + purchaseInfoJson);
    }

    @Override
    public void onQueryInventory(Integer code, String message, String inventoryJson) {
        print("onQueryInventory " + code + " " + message + " " + inventoryJson);
    }

    @Override
    public void onSuccess(boolean inEEA) {
        print("consent onSuccess inEEA=" + inEEA);
    }

    @Override
    public void onError(String errorMessage) {
        print("consent onError " + errorMessage);
    }
}
