/*
 * Callback that receives the coupon finally chosen in the dialog, or null for none.
 */
package com.oblatia.ecomain.ui.detail.dialog.redpacket;

import com.oblatia.ecomain.model.DetailRedPacketModel;

/**
 * 选中红包的回调
 *
 */
public interface OnRePacketCheckListener {
    void onRedPacketChecked(DetailRedPacketModel.AvailableCouponList couponList);
}
