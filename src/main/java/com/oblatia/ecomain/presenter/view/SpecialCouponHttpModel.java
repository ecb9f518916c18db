package com.oblatia.ecomain.presenter.view;

import android.content.Context;

import com.oblatia.ecomain.model.SpecialCouponFragmentModel;
import com.oblatia.ecomain.presenter.SpecialCouponPresenter;

/**
 * The coupon tab's request; it answers through the presenter's onTabLoaded or onFail.
 */
public interface SpecialCouponHttpModel {

    void loadCoupons(Context context, SpecialCouponFragmentModel model, SpecialCouponPresenter presenter);
}
