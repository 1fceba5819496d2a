package com.zenbevio.udp.sdk.internal;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenbevio.udp.sdk.PurchaseInfo;
import com.zenbevio.udp.sdk.common.Logger;
import com.zenbevio.udp.sdk.common.rest.BaseModel;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地的购买缓存。
 */
public class LocalPurchaseCache {

    /**
     * Created on first use; the constructor needs UnityPlayer.currentActivity to be non-null at
     * that moment.
     */
    private static LocalPurchaseCache instance;

    /**
     * SharedPreferences
     */
    private final SharedPreferences sharedPref;
    private final String preference_file_key = "com.unity3d.udp.sdk.udpSharedPref";

    /**
     * @return the instance of LocalPurchaseCache
     */
    public static LocalPurchaseCache getInstance() {
        if (instance == null)
            instance = new LocalPurchaseCache();
        return instance;
    }

    /**
     * constructor of LocalPurchaseCache
     */
    private LocalPurchaseCache() {
        // The application context keeps the preferences independent of the activity's lifetime.
        sharedPref = UnityPlayer.currentActivity.getApplicationContext().getSharedPreferences(
                preference_file_key, Context.MODE_PRIVATE);
    }

    /**
     * Add purchase to cache
     *
     * @param purchase a purchase object
     * @return true if success
     */
    public boolean addPurchase(PurchaseInfo purchase) {
        // Keyed by game order id, so a second purchase with the same id overwrites the first.
        // apply writes asynchronously, so true does not mean the write reached disk.
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(purchase.getGameOrderId(), purchase.toString());
        editor.apply();
        return true;
    }

    /**
     * Add purchase to cache
     */
    public boolean addPurchase(String key, PurchaseInfo purchase) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key, purchase.toString());
        editor.apply();
        return true;
    }

    /**
     * Remove purchase from cache
     *
     * @param purchase a purchase object
     * @return true if success
     */
    public boolean removePurchase(PurchaseInfo purchase) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.remove(purchase.getGameOrderId());
        editor.apply();
        return true;
    }

    /**
     * Remove purchase from cache with key <code>gameOrderId</code>
     *
     * @param gameOrderId gameOrderId of the purchase
     * @return true if success
     */
    public boolean removePurchase(String gameOrderId) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.remove(gameOrderId);
        editor.apply();
        return true;
    }

    /**
     * Get a purchase from the cache
     *
     * @param gameOrderId gameOrderId for the purchase
     * @return a purchase object or null (if not in cache)
     */
    public PurchaseInfo getPurchase(String gameOrderId) {
        // "null" is the absent marker, so a value stored as that string also reads back as no
        // purchase.
        String purchaseInfoString = sharedPref.getString(gameOrderId, "null");
        if (purchaseInfoString.equals("null")) return null;
        PurchaseInfo purchaseInfo = null;
        try {
            // Malformed JSON is logged and returns null, the same as a missing entry.
            purchaseInfo = BaseModel.fromJsonObject(PurchaseInfo.class,
                    new JSONObject(purchaseInfoString));
        } catch (JSONException e) {
            Logger.logError("LocalPurchaseCache Json Error");
        }
        return purchaseInfo;
    }

    /**
     * Every entry in the preference file is read as purchase JSON; entries that fail to parse are
     * skipped. The order follows getAll's map, not insertion order.
     */
    public List<PurchaseInfo> getAllPurchases() {
        List<PurchaseInfo> rs = new ArrayList<PurchaseInfo>();
        Map<String, ?> entries = sharedPref.getAll();
        for (Map.Entry<String, ?> entry : entries.entrySet()) {
            try {
                rs.add(PurchaseInfo.fromJsonObject(PurchaseInfo.class,
                        new JSONObject((String) entry.getValue())));
            } catch (JSONException e) {
                Logger.logError(e.getMessage());
            }
        }
        return rs;
    }
}
