/*
 * Callback from the adapter for each selection change on a coupon row.
 */
package com.oblatia.ecomain.ui.detail.dialog.redpacket;

import com.oblatia.ecomain.model.DetailRedPacketModel;

/**
 * 选中红包的回调
 *
 */
public interface OnRpCheckedListener {
    void onRpChecked(DetailRedPacketModel.AvailableCouponList item);
}
