// Stand-in for the Samsung in-app purchase SDK's payment listener.
package com.zenbevio.udp.samsung.listener;

import com.zenbevio.udp.samsung.vo.ErrorVo;
import com.zenbevio.udp.samsung.vo.PurchaseVo;

public interface OnPaymentListener {
    void onPayment(ErrorVo errorVo, PurchaseVo purchaseVo);
}
