package com.zenbevio.udp.sdk.internal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.zenbevio.udp.sdk.InventoryInfo;
import com.zenbevio.udp.sdk.PurchaseInfo;
import com.zenbevio.udp.sdk.common.Logger;
import com.zenbevio.udp.sdk.provider.ChannelProviderHelper;

import java.lang.reflect.Method;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SimpleTimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 辅助方法
 */
public class Utils {


    /**
     * The asset file name of UDP catalog
     */
    public static final String ASSET_FILE_NAME = "UDPCatalog.json";

    public static final String APP_ID = "appId";
    public static final String APP_KEY = "appKey";
    public static final String HASH_KEY = "hashKey";
    public static final String EXTERNAL_TYPE = "DEVICE_PLAYER";
    public final static String GRANT_TYPE = "CLIENT_CREDENTIALS_PLAYER";
    public final static String SCOPE = "player offline";

    /**
     * Keys of the map carried in Message.obj. The send methods write them and
     * ChannelHandler.handleMessage reads them, so both sides must change together.
     */
    public static final String CHANNEL = "CHANNEL";
    public static final String UID = "UID";
    public static final String LOGIN_TOKEN = "LOGINTOKEN";
    public static final String PURCHASE_JSON_STRING = "PURCHASEJSONSTRING";
    public static final String INVENTORY_INFO = "INVENTORYINFO";
    public static final String RESULT_CODE = "RESULT";
    public static final String MESSAGE = "MESSAGE";

    /**
     * Manifest
     * CHANNEL_NAME: channel name
     * publicKey: RSA publick key
     */
    public static final String MANIFEST_CHANNEL_NAME_STRING = "CHANNEL_NAME";
    public static final String MANIFEST_RSA_STRING = "publicKey";

    /**
     * 网络请求重试间隔。
     */
    public static int[] RETRY_WAIT_TIME = new int[] { 0, 3, 10, 60, 180, 300 };

    /**
     * Looked up once per process; later calls ignore their context. A failed app name or IMEI
     * lookup stays null and is retried on the next call, while the serial number is cached even
     * when it is "UNKNOWN".
     */
    private static String appName = null;
    private static String packageName = null;
    private static String IMEI = null;
    private static String serialNumber = null;
    private static Bundle manifestBundle = null;


    /**
     * @return the String object of current UTC time
     */
    public static String getUTCTime() {
        // Second precision with a literal Z suffix and no milliseconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        sdf.setTimeZone(new SimpleTimeZone(0, "UTC"));
        return sdf.format(new Date());
    }

    /**
     * Get the current app name of the AndroidManifest.xml
     *
     * @param context context
     * @return the application name or null if exception occurred
     */
    public static String getAppName(Context context) {
        if (null == appName) {
            try {
                ApplicationInfo ai = context.getApplicationInfo();
                int stringId = ai.labelRes;
                // A labelRes of 0 means the manifest label is a literal string. A null label
                // throws here and leaves appName null.
                appName = stringId == 0 ? ai.nonLocalizedLabel.toString() : context.getString(stringId);
            } catch (Exception ignored) {
            }
        }

        return appName;
    }

    /**
     * Get the current package name of the AndroidManifest.xml
     *
     * @param context context
     * @return the package name or null
     */
    public static String getPackageName(Context context) {
        if (null == packageName) {
            try {
                String tmp = context.getPackageName();
                // A null package name is cached as "UNKNOWN" and never looked up again.
                packageName = tmp != null ? tmp : "UNKNOWN";
            } catch (Exception ignored) {
            }
        }
        return packageName;
    }

    /**
     * Get current IMEI
     *
     * @param context context
     * @return the IMEI of the current device
     */
    public static String getIMEI(Context context) {
        if (null == IMEI) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.
                        getSystemService(Context.TELEPHONY_SERVICE);
                // Fails without phone-state permission; the error is swallowed and the caller
                // falls back to the serial number.
                IMEI = telephonyManager.getDeviceId();
            } catch (Exception ignored) {
            }
        }

        return IMEI;
    }

    /**
     * Get current serial number
     *
     * @return serial number or "UNKNOWN"
     */
    @SuppressWarnings("unchecked")
    public static String getSerialNumber() {
        if (null == serialNumber) {
            String tmpSerialNumber = "UNKNOWN";
            try {

                // The system properties class is reached by reflection. Any failure leaves
                // "UNKNOWN", while a missing property yields lowercase "unknown".
                Class<?> c = Class.forName("android.os.SystemProperties");

                Method get = c.getMethod("get", String.class, String.class);

                tmpSerialNumber = (String) (get.invoke(c, "ro.serialno", "unknown"));
            } catch (Exception ignored) {
            }
            serialNumber = tmpSerialNumber;
        }
        return serialNumber;
    }

    /**
     * Send initialization message
     *
     * @param handler the channel handler
     * @param channel channel name
     * @param code result code {@link com.zenbevio.udp.sdk.ResultCode}
     * @param msg error message if result code isn't success
     * @param uid user id if login success
     * @param loginToken user token if login success
     */
    public static void sendInitMessage(Handler handler, String channel, Integer code, String msg, String uid, String loginToken) {
        Message message = new Message();
        // Must match the case labels in ChannelHandler.handleMessage; the same holds for the other
        // send methods.
        message.what = ChannelAction.INIT_ACTION;

        Map<String, Object> map = new HashMap<String, Object>();
        map.put(Utils.CHANNEL, channel);
        map.put(Utils.RESULT_CODE, code);
        map.put(Utils.MESSAGE, msg);
        map.put(Utils.UID, uid);
        map.put(Utils.LOGIN_TOKEN, loginToken);
        message.obj = map;
        handler.sendMessage(message);
    }

    /**
     * Send purchase message from channels
     *
     * @param handler handler
     * @param channel channel name
     * @param code result code {@link com.zenbevio.udp.sdk.ResultCode}
     * @param purchaseJsonString purchase info in SDK
     * @param msg error message if failure
     */
    public static void sendPurchaseMessage(Handler handler, String channel, Integer code, String purchaseJsonString, String msg) {
        Message message = new Message();
        message.what = ChannelAction.PURCHASE_ACTION;

        Map<String, Object> map = new HashMap<String, Object>();
        map.put(Utils.CHANNEL, channel);
        map.put(Utils.RESULT_CODE, code);
        map.put(Utils.MESSAGE, msg);
        map.put(Utils.PURCHASE_JSON_STRING, purchaseJsonString);
        message.obj = map;
        handler.sendMessage(message);
    }

    /**
     * Send consume message from channels
     *
     * @param handler handler
     * @param channel channel name
     * @param code result code {@link com.zenbevio.udp.sdk.ResultCode}
     * @param purchaseJsonString purchase json string
     * @param msg error message if failure
     */
    public static void sendConsumeMessage(Handler handler, String channel, Integer code, String purchaseJsonString, String msg) {
        Message message = new Message();
        message.what = ChannelAction.PURCHASE_CONSUME_ACTION;

        Map<String, Object> map = new HashMap<String, Object>();
        map.put(Utils.CHANNEL, channel);
        map.put(Utils.RESULT_CODE, code);
        map.put(Utils.MESSAGE, msg);
        map.put(Utils.PURCHASE_JSON_STRING, purchaseJsonString);
        message.obj = map;

        handler.sendMessage(message);
    }

    /**
     * Send query inventory message from channels
     *
     * @param handler handler
     * @param channel channel name
     * @param code result code {@link com.zenbevio.udp.sdk.ResultCode}
     * @param inventoryInfo Inventory info
     * @param msg error message if failure
     */
    public static void sendQueryInventoryMessage(ChannelHandler handler, String channel, Integer code, InventoryInfo inventoryInfo, String msg) {
        Message message = new Message();
        message.what = ChannelAction.QUERY_INVENTORY_ACTION;

        Map<String, Object> map = new HashMap<String, Object>();
        map.put(Utils.CHANNEL, channel);
        map.put(Utils.RESULT_CODE, code);
        map.put(Utils.MESSAGE, msg);
        map.put(Utils.INVENTORY_INFO, inventoryInfo);
        message.obj = map;

        handler.sendMessage(message);
    }

    /**
     * @param s String to be checked
     * @return true if a string is null or empty
     */
    public static boolean isEmptyString(String s) {
        // Whitespace-only strings count as non-empty.
        return s == null || s.equals("");
    }

    /**
     * Returns null for empty input; conversion is left to the provider helper, and its exceptions
     * reach the caller.
     */
    public static PurchaseInfo getPurchaseInfoFromStorePurchaseJsonString(ChannelHandler handler, String channel, String storePurchaseJsonString) {
        if (Utils.isEmptyString(storePurchaseJsonString))
            return null;
        ChannelProviderHelper helper = handler.providerService.getHelper();
        return helper.purchase2PurchaseInfo(handler, helper.jsonString2Purchase(storePurchaseJsonString));
    }

    /**
     * RSA verify
     *
     * @param signData RSA signData to be verified
     * @param sign    the signature for verification
     * @param key     the public key for RSA algorithm
     * @return true if verified
     */
    public static boolean verifyRsa(String signData, String sign, String key) throws NoSuchAlgorithmException, InvalidKeySpecException, InvalidKeyException, SignatureException {
        // The key is Base64 X.509 public key data and the signature is Base64. signData is hashed
        // using the platform default charset.
        byte[] keyBytes = Base64.decode(key, Base64.NO_WRAP);
        X509EncodedKeySpec pkcs8KeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory fact = KeyFactory.getInstance("RSA");
        PublicKey pubKey = fact.generatePublic(pkcs8KeySpec);

        Signature signature = Signature.getInstance("SHA1WithRSA");
        signature.initVerify(pubKey);
        signature.update(signData.getBytes());
        boolean result = signature.verify(Base64.decode(sign, Base64.NO_WRAP));
        return result;
    }

    /**
     * @param UDPCatalog The JSON Object to be parsed
     * @param store The store info need to be returned
     * @param itemSlugMap the itemSlugMap to set
     * @param productIdMap the productIdMap to set
     */
    public static void parseUDPCatalog(JSONObject UDPCatalog, String store, Map<String, String> itemSlugMap, Map<String, String> productIdMap) {
        // parse UDPCatalog.json
        if (UDPCatalog != null) {
            // A null catalog leaves both maps as they were, so a failed load keeps the previous
            // mapping.
            itemSlugMap.clear();
            productIdMap.clear();

            Iterator<String> itemSlugs = UDPCatalog.keys();

            while (itemSlugs.hasNext()) {
                String itemSlug = itemSlugs.next();

                try {
                    // An entry with no id for this store is logged and skipped. If two slugs share
                    // a product id, the last one read wins in productIdMap.
                    JSONObject storeProductIds = UDPCatalog.getJSONObject(itemSlug);
                    String productId = storeProductIds.getString(store);
                    itemSlugMap.put(itemSlug, productId);
                    productIdMap.put(productId, itemSlug);
                } catch (JSONException e) {
                    Logger.logError("Cannot Parse UDPCatalog!");
                }
            }
        }
    }

    /**
     * The metadata bundle is read once. Through String.valueOf, a missing key returns the string
     * "null", not null.
     */
    public static String getAndroidMetadata(Context context, String name) throws PackageManager.NameNotFoundException {
        if (null == manifestBundle) {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            manifestBundle = appInfo.metaData;
        }
        return String.valueOf(manifestBundle.get(name));
    }
}
