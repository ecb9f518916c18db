/*
 * Loads the balance-deduction data through DetailRedPacketManager and pushes the result to the
 * attached view, which must implement IDetailBalanceView. On success it sends the empty-coupon
 * block first, when there is a payload, and then the payload itself. On failure it sends null,
 * which the view treats as an error.
 */
package com.oblatia.ecomain.ui.detail.dialog.balance;

import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.presenter.AbsPresenter;
import com.oblatia.ecobase.view.abs.IBaseView;
import com.oblatia.ecomain.model.DetailBalanceDeductionModel;
import com.oblatia.ecomain.ui.detail.dialog.DetailRedPacketManager;

import java.util.Map;

/**
 * @描述 详情页余额抵扣弹窗
 */
public class DetailBalancePresenter extends AbsPresenter {
    private static final String TAG = "DetailBalancePresenter";
    private DetailRedPacketManager redPacketManager;

    public DetailBalancePresenter(IBaseView iBaseView) {
        super(iBaseView);
        redPacketManager = new DetailRedPacketManager(getContext());
    }

    /**
     * 获取余额抵扣数据
     */
    public void loadBalance(Map<String, Object> map) {
        // The cast runs when loadBalance is called and its result is captured by the callback, so
        // the attached view must implement IDetailBalanceView.
        final IDetailBalanceView iDetailBalanceView = (IDetailBalanceView) getView();
        redPacketManager.loadBalanceList(map, new ReLoadCallBack<DetailBalanceDeductionModel>() {
            @Override
            public void loadSuccess(String url, DetailBalanceDeductionModel data) {
                // The empty-coupon block is pushed before showBalance, so its texts are ready
                // before the view decides whether to reveal the empty area.
                if (data != null) {
                    iDetailBalanceView.showEmptyCoupon(data.empty_coupon);
                }
                iDetailBalanceView.showBalance(data);
            }

            @Override
            public Class<DetailBalanceDeductionModel> getDataClass() {
                return DetailBalanceDeductionModel.class;
            }

            @Override
            public void loadFail(int errcode, String error) {
                // Failure sends null, and that null is what drives the view's error state.
                iDetailBalanceView.showBalance(null);
            }
        });
    }
}
