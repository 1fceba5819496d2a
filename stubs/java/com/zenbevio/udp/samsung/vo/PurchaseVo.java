// Stand-in for the Samsung in-app purchase SDK's purchase: the item record with mPurchaseId and mPassThroughParam.
package com.zenbevio.udp.samsung.vo;

public class PurchaseVo extends BaseVo {
    public PurchaseVo(String jsonString) {
        super(jsonString);
    }

    public String getPurchaseId() {
        return json.optString("mPurchaseId");
    }

    public String getPassThroughParam() {
        return json.optString("mPassThroughParam");
    }
}
