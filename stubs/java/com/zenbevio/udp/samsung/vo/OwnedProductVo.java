// Stand-in for the Samsung in-app purchase SDK's owned item.
package com.zenbevio.udp.samsung.vo;

public class OwnedProductVo extends PurchaseVo {
    public OwnedProductVo(String jsonString) {
        super(jsonString);
    }
}
