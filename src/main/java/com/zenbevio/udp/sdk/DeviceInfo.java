/*
 * Builds a one-line JSON description of the device from the android.os.Build constants and the
 * screen density of the context's resources.
 */
package com.zenbevio.udp.sdk;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describes the device for the init and login reports.
 */
public class DeviceInfo {

    /**
     * A JSONException is swallowed, so the string holds every field put before it; context must be
     * non-null for the density lookup.
     */
    public static String getDeviceInfoJsonString(Context context) {
        JSONObject device = new JSONObject();
        try {
            device.put("manufacturer", Build.MANUFACTURER);
            device.put("model", Build.MODEL);
            device.put("osVersion", Build.VERSION.RELEASE);
            device.put("apiLevel", Build.VERSION.SDK_INT);
            device.put("screenDensity", context.getResources().getDisplayMetrics().densityDpi);
        } catch (JSONException ignored) {
        }
        return device.toString();
    }
}
