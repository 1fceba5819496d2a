// Stand-in for the Samsung in-app purchase SDK's product details listener.
package com.zenbevio.udp.samsung.listener;

import com.zenbevio.udp.samsung.vo.ErrorVo;
import com.zenbevio.udp.samsung.vo.ProductVo;

import java.util.ArrayList;

public interface OnGetProductsDetailsListener {
    void onGetProducts(ErrorVo errorVo, ArrayList<ProductVo> productList);
}
