/*
 * Loads goods and tips for a special-topic page and forwards them to the view. loadGoods shows
 * 111101 and passes this presenter as the listener, so replies come back through onGoodsLoaded,
 * onTipsLoaded or onFail, and updateGoodsLoading picks the final status.
 */
package com.oblatia.ecomain.presenter;

import com.oblatia.ecobase.model.BaseModel;
import com.oblatia.ecobase.model.TaeTipsModel;
import com.oblatia.ecobase.presenter.AbsPresenter;
import com.oblatia.ecobase.utils.EcoNetWorkStatusUtils;
import com.oblatia.ecomain.http.SpecialGoodsHttpModelImp;
import com.oblatia.ecomain.inf.OnSpecialGoodsLoadListener;
import com.oblatia.ecomain.model.SpecialGoodsModel;
import com.oblatia.ecomain.presenter.view.ISpecialGoodsView;
import com.oblatia.ecomain.presenter.view.SpecialGoodsHttpModel;

/**
 * 精选好货_专题_商品
 *
 */
public class SpecialGoodsPresenter extends AbsPresenter<ISpecialGoodsView> implements OnSpecialGoodsLoadListener {

    private SpecialGoodsHttpModel httpModel;

    public SpecialGoodsPresenter(ISpecialGoodsView view) {
        super(view);
        httpModel = new SpecialGoodsHttpModelImp();
    }

    /**
     * 更新初始化商品页面的状态
     *
     * @param specialGoodsModel
     */
    private void updateGoodsLoading(SpecialGoodsModel specialGoodsModel) {

        // Unlike the coupon check, any non-null model counts as success, even one with no goods;
        // only a null model leads to the connectivity check.
        if (specialGoodsModel != null) {
            // 请求成功
            getView().showStatus(0, null);
        } else {
            // 无网络的处理
            if (!EcoNetWorkStatusUtils.isNetworkAvailable()) {
                getView().showStatus(30300001, null);
            } else {
                getView().showStatus(20200001, null);
            }
        }
    }

    /** The goods page shows its loading state until the next reply. */
    public void showLoading() {
        getView().showStatus(111101, null);
    }

    public void loadGoods(long id) {
        getView().showStatus(111101, null);
        // The id is sent as a decimal string, so 42 becomes "42".
        httpModel.loadGoods(getContext(), this, id + "");
    }

    public void loadGoodsTips() {
        // Tips arrive at onTipsLoaded because this presenter is passed as the listener.
        httpModel.loadTipsWithCache(getContext(), this);
    }

    @Override
    public void onGoodsLoaded(BaseModel<SpecialGoodsModel> resp) {
        if (resp != null) {
            // With a true status, resp.data goes to both showGoodsData and showTitle before any
            // null check, so a null data reaches both and is then reported through the
            // connectivity check.
            if (resp.status) {
                // 更新商品列表
                getView().showGoodsData(resp.data);
                // 更新Banner Ad
                getView().showTitle(resp.data);
                // 更新几个状态
                updateGoodsLoading(resp.data);
            } else {
                // A false status reports 20200001 with the server msg, without checking
                // connectivity.
                getView().showStatus(20200001, resp.msg);
            }
        } else {
            updateGoodsLoading(null);
        }
    }

    @Override
    public void onTipsLoaded(TaeTipsModel model) {
        getView().showTaeTips(model);
    }

    @Override
    public void onFail() {
        updateGoodsLoading(null);
    }
}
