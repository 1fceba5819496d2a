// Stand-in for the Samsung in-app purchase SDK's consume listener.
package com.zenbevio.udp.samsung.listener;

import com.zenbevio.udp.samsung.vo.ConsumeVo;
import com.zenbevio.udp.samsung.vo.ErrorVo;

import java.util.ArrayList;

public interface OnConsumePurchasedItemsListener {
    void onConsumePurchasedItems(ErrorVo errorVo, ArrayList<ConsumeVo> consumeList);
}
