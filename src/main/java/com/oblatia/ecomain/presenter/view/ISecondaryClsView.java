package com.oblatia.ecomain.presenter.view;

import com.oblatia.ecobase.model.TaeTipsModel;
import com.oblatia.ecobase.view.abs.IBaseView;
import com.oblatia.ecomain.model.SecondClassifyModle;

/**
 * 二级分类页：SecondaryClsPresenter 回调的界面。
 */
public interface ISecondaryClsView extends IBaseView {

    /**
     * 商品列表；加载更多失败时 secondClassifyModle 为 null
     */
    void updateItems(SecondClassifyModle secondClassifyModle, boolean isFirstPage);

    /**
     * 加载状态：0 成功，30300001 无网络，20200001 失败（errorMsg 为服务端提示）
     */
    void updateLoading(int loadingStatus, String errorMsg);

    /**
     * 滚动提示
     */
    void updateTips(TaeTipsModel model);
}
