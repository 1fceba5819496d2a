/*
 * Wraps one ad-server reply. The constructor reads the display manager, winner id, price and
 * tracking URLs from the HTTP headers, and keeps the JSON body as extra data. Every header is
 * optional, and a missing one leaves its field null. isValid only checks that the body parsed.
 */
package com.meldezo.sdk;

import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

class Response {

    /**
     * String codes for EventTracker.onError. The loaders pass ERROR_UNKNOWN_NETWORK_IN_RESPONSE
     * when no registered adapter matches the display manager.
     */
    static final String ERROR_IMPRESSION_REQUEST_ERROR = "1001";
    static final String ERROR_CLICK_REQUEST_ERROR = "1002";
    static final String ERROR_FINISH_REQUEST_ERROR = "1003";
    static final String ERROR_FILL_REQUEST_ERROR = "1004";
    static final String ERROR_UNKNOWN_NETWORK_IN_RESPONSE = "1008";

    private static final String HEADER_DISPLAY_MANAGER = "X-Appodeal-Displaymanager";
    private static final String HEADER_PRICE = "X-Appodeal-Price";
    private static final String HEADER_WINNER_ID = "X-Appodeal-Identifier";

    /**
     * The tracking-URL header keys are package-visible for tests.
     */
    @VisibleForTesting
    static final String HEADER_CLICK_URL = "X-Appodeal-Url-Click";
    @VisibleForTesting
    static final String HEADER_FILL_URL = "X-Appodeal-Url-Fill";
    @VisibleForTesting
    static final String HEADER_FINISH_URL = "X-Appodeal-Url-Finish";
    @VisibleForTesting
    static final String HEADER_IMPRESSION_URL = "X-Appodeal-Url-Impression";
    @VisibleForTesting
    static final String HEADER_ERROR_URL = "X-Appodeal-Url-Error";

    private final String impressionUrl;
    private final String fillUrl;
    private final String clickUrl;
    private final String finishUrl;
    private final String errorUrl;
    private final String displayManagerName;
    private final String winnerId;
    private final JSONObject extraData;
    /**
     * Stays 0 when the header is missing, empty or not a number.
     */
    private double price;

    Response(Map<String, List<String>> headerFields, JSONObject data) {
        displayManagerName = getHeaderValue(headerFields, HEADER_DISPLAY_MANAGER);
        clickUrl = getHeaderValue(headerFields, HEADER_CLICK_URL);
        impressionUrl = getHeaderValue(headerFields, HEADER_IMPRESSION_URL);
        fillUrl = getHeaderValue(headerFields, HEADER_FILL_URL);
        finishUrl = getHeaderValue(headerFields, HEADER_FINISH_URL);
        errorUrl = getHeaderValue(headerFields, HEADER_ERROR_URL);
        winnerId = getHeaderValue(headerFields, HEADER_WINNER_ID);
        String priceStr = getHeaderValue(headerFields, HEADER_PRICE);
        // For example, "1.25" gives 1.25. "abc" throws NumberFormatException, which is logged and
        // leaves the price at 0.
        if (!TextUtils.isEmpty(priceStr)) {
            try {
                price = Double.valueOf(priceStr);
            } catch (NumberFormatException nfe) {
                price = 0;
                Log.e("MeldeZo-Response", "", nfe);
            }
        } else {
            price = 0;
        }
        extraData = data;
    }

    /**
     * Returns only the first value of a repeated header. It returns null when the key is absent or
     * maps to a null or empty list.
     */
    private String getHeaderValue(Map<String, List<String>> headerFields, String key) {
        if (headerFields.containsKey(key)) {
            List<String> headers = headerFields.get(key);
            if (headers != null && headers.size() > 0) {
                return headers.get(0);
            }
        }
        return null;
    }

    String getClickUrl() {
        return clickUrl;
    }

    String getDisplayManagerName() {
        return displayManagerName;
    }

    String getErrorUrl() {
        return errorUrl;
    }

    JSONObject getExtraData() {
        return extraData;
    }

    String getFillUrl() {
        return fillUrl;
    }

    String getFinishUrl() {
        return finishUrl;
    }

    String getImpressionUrl() {
        return impressionUrl;
    }

    double getPrice() {
        return price;
    }

    public String getWinnerId() {
        return winnerId;
    }

    /**
     * True only when the body was parsed as JSON, since readURLConnectionResponse gives null for
     * an empty or malformed body.
     */
    boolean isValid() {
        return extraData != null;
    }

}
