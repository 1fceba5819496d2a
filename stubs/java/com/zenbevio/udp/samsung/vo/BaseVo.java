// Stand-in for the Samsung in-app purchase SDK's item record, read from its JSON (mItemId, mItemName, mItemPrice,
// mItemPriceString, mCurrencyCode, mItemDesc, mType "Item" or "Subscription", mConsumableYN "Y" or "N").
package com.zenbevio.udp.samsung.vo;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseVo {
    protected final JSONObject json;
    private final String jsonString;

    public BaseVo(String jsonString) {
        this.jsonString = jsonString;
        try {
            this.json = new JSONObject(jsonString);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String getJsonString() {
        return jsonString;
    }

    public String getItemId() {
        return json.optString("mItemId");
    }

    public String getItemName() {
        return json.optString("mItemName");
    }

    public double getItemPrice() {
        return json.optDouble("mItemPrice");
    }

    public String getItemPriceString() {
        return json.optString("mItemPriceString");
    }

    public String getCurrencyCode() {
        return json.optString("mCurrencyCode");
    }

    public String getItemDesc() {
        return json.optString("mItemDesc");
    }

    public String getType() {
        return json.optString("mType");
    }

    public boolean getIsConsumable() {
        return "Y".equals(json.optString("mConsumableYN"));
    }
}
