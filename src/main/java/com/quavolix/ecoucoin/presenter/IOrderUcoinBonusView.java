package com.quavolix.ecoucoin.presenter;

import com.oblatia.ecobase.view.abs.IBaseView;

/**
 * View contract for the order bonus screen, shaped like IMyRewardListView; T is the model handed
 * to showData.
 */
public interface IOrderUcoinBonusView<T> extends IBaseView {
    void showData(T model);

    /**
     * 设置加载更多的状态
     *
     * @param state    隐藏控件
     * @param isReload 设置点击加载的显示状态
     */
    void setLoadMoreState(boolean state, boolean isReload);

    void hideLoading();
}
