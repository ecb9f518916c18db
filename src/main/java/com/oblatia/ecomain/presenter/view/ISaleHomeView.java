package com.oblatia.ecomain.presenter.view;

import com.oblatia.ecobase.model.SaleChannelTypeDo;
import com.oblatia.ecobase.model.TodaySaleNotifyModel;
import com.oblatia.ecobase.view.abs.IBaseView;
import com.oblatia.ecomain.model.FlowCouponModel;
import com.oblatia.ecomain.model.SaleHomeMarketModel;
import com.oblatia.ecomain.model.SaleSuspendedWindow;

import java.util.List;

/**
 * The sale home page as its presenter drives it.
 */
public interface ISaleHomeView extends IBaseView {

    //顶部活动信息（banner、引导图、橱窗），null 表示没有
    void updateHomeTopMarket(SaleHomeMarketModel entity);

    //频道列表
    void updateChannelTypeList(List<SaleChannelTypeDo> channelTypeDos);

    void updateSuspendedWindow(SaleSuspendedWindow suspendedWindow);

    //通知广告
    void updataNotify(List<TodaySaleNotifyModel> list);

    /** True once a notify list has arrived for this page. */
    boolean hasNotifyListData();

    void updateFlowCoupon(FlowCouponModel model);

    void loadFail(int type, String message);

    /**
     * @param state true：加载中
     */
    void updateLoadding(boolean state, boolean hasTopData);

    void updateTopRightCoin(boolean isLogin, int coin);
}
