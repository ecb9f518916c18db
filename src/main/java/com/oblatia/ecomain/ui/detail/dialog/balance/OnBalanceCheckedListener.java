package com.oblatia.ecomain.ui.detail.dialog.balance;

import com.oblatia.ecomain.model.DetailBalanceDeductionModel;

/**
 * Callback the adapter fires with the newly selected coupon, or with null when the selection is
 * cleared.
 */
public interface OnBalanceCheckedListener {
    void onCouponChecked(DetailBalanceDeductionModel.AvailableCouponList couponList);
}
