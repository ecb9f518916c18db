package com.oblatia.ecomain.ui.detail.dialog.balance;

/**
 * Receives the chosen coupon's amount string on confirm, or an empty string when nothing is
 * selected.
 */
public interface OnBalanceChoosedListener {
    // 存的 amount
    void onChoosed(String couponList);
}
