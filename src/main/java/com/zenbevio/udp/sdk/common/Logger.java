/*
 * Static wrapper over android.util.Log that shares one tag and one debug flag across the process;
 * info, warn and error always write, and debug writes only when enabled.
 */
package com.zenbevio.udp.sdk.common;

import android.util.Log;

/**
 * The SDK's log. Debug lines are written only after enableDebugLog(true); a null message is
 * written as "null".
 */
public class Logger {
    private static boolean debug = false;
    private static String tag = "UDP";

    public static void enableDebugLog(boolean isDebug) {
        debug = isDebug;
    }

    /**
     * Also replaces the tag for every later line, including info, warn and error, even when
     * isDebug is false.
     */
    public static void enableDebugLog(boolean isDebug, String debugTag) {
        debug = isDebug;
        tag = debugTag;
    }

    public static void logInfo(String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void logWarn(String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void logError(String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void logDebug(String message) {
        if (debug) {
            Log.d(tag, String.valueOf(message));
        }
    }
}
