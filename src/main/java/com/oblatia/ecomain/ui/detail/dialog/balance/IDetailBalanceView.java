/*
 * Contract the presenter uses to push balance results: the empty-coupon block, and the balance
 * payload, where a null payload means the load failed.
 */
package com.oblatia.ecomain.ui.detail.dialog.balance;

import com.oblatia.ecobase.view.abs.IBaseView;
import com.oblatia.ecomain.model.DetailBalanceDeductionModel;
import com.oblatia.ecomain.model.EmptyCoupon;

/**
 * @描述 余额抵扣弹窗视图接口
 */
public interface IDetailBalanceView extends IBaseView {

    void showEmptyCoupon(EmptyCoupon emptyCouponList);

    void showBalance(DetailBalanceDeductionModel balanceDeductionList);
}
