// Stand-in for the Samsung in-app purchase SDK's consume result of one purchase: status "0" is success.
package com.zenbevio.udp.samsung.vo;

public class ConsumeVo {
    private final String purchaseId;
    private final String statusCode;
    private final String statusString;

    public ConsumeVo(String purchaseId, String statusCode, String statusString) {
        this.purchaseId = purchaseId;
        this.statusCode = statusCode;
        this.statusString = statusString;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getStatusString() {
        return statusString;
    }
}
