// Stand-in for the Samsung in-app purchase SDK's product.
package com.zenbevio.udp.samsung.vo;

public class ProductVo extends BaseVo {
    public ProductVo(String jsonString) {
        super(jsonString);
    }
}
