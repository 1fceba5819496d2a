/*
 * Each SDK callback becomes an Event on a blocking queue, and tests take the events one by one,
 * each checked against the kind the test expects. next and waitUntil idle the Robolectric main
 * looper between checks, so callbacks posted to the UI thread are delivered while the test thread
 * waits. Each gives up after about ten seconds.
 */
package com.zenbevio.udp.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenbevio.udp.sdk.common.rest.BaseModel;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Plays the game's part for the tests: each callback becomes an Event, read in order by next,
 * which runs the main looper while it waits.
 */
public class TestGame implements InitCallback, PurchaseCallback {

    /**
     * kind names the callback: init, purchase, consume or inventory. Only init events carry a user
     * and no JSON; the others carry the callback's JSON and no user.
     */
    public static class Event {
        public final String kind;
        public final Integer code;
        public final String message;
        public final String json;
        public final UserInfo user;

        Event(String kind, Integer code, String message, String json, UserInfo user) {
            this.kind = kind;
            this.code = code;
            this.message = message;
            this.json = json;
            this.user = user;
        }

        public JSONObject json() throws JSONException {
            return new JSONObject(json);
        }

        /**
         * Parses the JSON into a PurchaseInfo, which tests pass back to consume calls.
         */
        public PurchaseInfo purchase() throws JSONException {
            return BaseModel.fromJsonObject(PurchaseInfo.class, json());
        }
    }

    /**
     * A thread-safe queue, because callbacks may add events from threads other than the one taking
     * them in next.
     */
    private final BlockingQueue<Event> events = new LinkedBlockingQueue<>();

    /** The app of the stub server's apps.json. */
    public static AppInfo appInfo() {
        AppInfo appInfo = new AppInfo();
        appInfo.setClientId("stub-client-id");
        appInfo.setClientSecret("stub-client-secret");
        appInfo.setAppSlug("stub-game");
        return appInfo;
    }

    public Event next(String kind) throws InterruptedException {
        // 1000 rounds of idling plus a 10 ms poll give roughly ten seconds before the test fails.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Event event = events.poll(10, TimeUnit.MILLISECONDS);
            if (event != null) {
                // The first event is returned whatever its kind, so an unexpected kind fails here
                // instead of being skipped. Tests must therefore read every callback in the order
                // it came.
                assertEquals(kind, event.kind);
                return event;
            }
        }
        fail("no " + kind + " callback");
        // fail throws, so this return is never reached; it is there only so the method compiles.
        return null;
    }

    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Same limit as next: 1000 rounds with a 10 ms sleep, about ten seconds.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    @Override
    public void onInitFinished(Integer code, String message, UserInfo userInfo) {
        // Callbacks only enqueue, so they do no other work on the thread that calls them.
        events.add(new Event("init", code, message, null, userInfo));
    }

    @Override
    public void onPurchaseFinished(Integer code, String message, String purchaseInfoJson) {
        events.add(new Event("purchase", code, message, purchaseInfoJson, null));
    }

    @Override
    public void onConsumeFinished(Integer code, String message, String purchaseInfoJson) {
        events.add(new Event("consume", code, message, purchaseInfoJson, null));
    }

    @Override
    public void onQueryInventory(Integer code, String message, String inventoryJson) {
        events.add(new Event("inventory", code, message, inventoryJson, null));
    }
}
