package com.oblatia.ecomain.presenter.view;

import com.oblatia.ecobase.view.abs.IBaseView;
import com.oblatia.ecomain.model.SpecialTabModel;

/**
 * The coupon page that SpecialCouponPresenter fills.
 */
public interface ISpecialCouponView extends IBaseView {

    /** A LoadingView status: 111101 loading, 0 loaded, 20200001 no data, 30300001 no network. */
    void updateLoadingStatus(int status);

    void updateCoupons(SpecialTabModel model);
}
