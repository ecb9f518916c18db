/*
 * Loads coupons for a special-topic page and turns the replies into coupon data and a loading
 * status on the view. loadCoupon shows 111101 and passes this presenter as the listener, so
 * results come back through onTabLoaded or onFail.
 */
package com.oblatia.ecomain.presenter;

import com.oblatia.ecobase.model.BaseModel;
import com.oblatia.ecobase.presenter.AbsPresenter;
import com.oblatia.ecobase.utils.EcoNetWorkStatusUtils;
import com.oblatia.ecomain.http.SpecialCouponHttpModelImp;
import com.oblatia.ecomain.inf.OnSpecialTabListener;
import com.oblatia.ecomain.model.SpecialCouponFragmentModel;
import com.oblatia.ecomain.model.SpecialTabModel;
import com.oblatia.ecomain.presenter.view.ISpecialCouponView;
import com.oblatia.ecomain.presenter.view.SpecialCouponHttpModel;

/**
 * 精选好货_专题_优惠券
 *
 */
public class SpecialCouponPresenter extends AbsPresenter<ISpecialCouponView> implements OnSpecialTabListener {

    private SpecialCouponHttpModel httpModel;

    public SpecialCouponPresenter(ISpecialCouponView view) {
        super(view);
        httpModel = new SpecialCouponHttpModelImp();
    }

    /**
     * 更新初始化优惠券页面的状态
     *
     * @param resp
     */
    private void updateCouponState(SpecialTabModel resp) {
        // A reply counts as success only with a non-empty item list; otherwise the connectivity
        // check picks between 20200001 and 30300001.
        if (resp != null && resp.item_list != null && resp
                .item_list.size() != 0) {
            // 请求成功
            getView().updateLoadingStatus(0);
        } else {
            // 无网络的处理
            if (EcoNetWorkStatusUtils.isNetworkAvailable()) {
                getView().updateLoadingStatus(20200001);
            } else {
                getView().updateLoadingStatus(30300001);
            }
        }
    }

    public void loadCoupon(SpecialCouponFragmentModel specialCouponModel) {
        getView().updateLoadingStatus(111101);
        httpModel.loadCoupons(getContext(), specialCouponModel, this);
    }

    @Override
    public void onTabLoaded(BaseModel<SpecialTabModel> resp) {
        // A null resp is reported like a failure, so the status set by loadCoupon is replaced.
        if (resp != null) {
            // With a true status the coupons go to the view even when the list is empty, and
            // updateCouponState then replaces the loading status with the empty or no-network
            // code.
            if (resp.status) {
                // 更新优惠券
                getView().updateCoupons(resp.data);
                // 更新几个状态
                updateCouponState(resp.data);
            } else {
                // A false status skips the connectivity check.
                getView().updateLoadingStatus(20200001);
            }
        } else {
            updateCouponState(null);
        }
    }

    @Override
    public void onFail() {
        updateCouponState(null);
    }
}
