// Stand-in for the GStore billing SDK's purchase: the signed purchase JSON and what it says.
package com.gstore.sdk;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String itemType;
    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public Purchase(String itemType, String originalJson, String signature) throws JSONException {
        this.itemType = itemType;
        this.originalJson = originalJson;
        this.signature = signature;
        this.json = new JSONObject(originalJson);
    }

    public String getItemType() {
        return itemType;
    }

    public String getSignature() {
        return signature;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getDeveloperPayload() {
        return json.optString("developerPayload");
    }

    public String getCpOrderId() {
        return json.optString("cpOrderId");
    }

    public String getSku() {
        return json.optString("productId");
    }
}
