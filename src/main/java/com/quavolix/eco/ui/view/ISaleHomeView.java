package com.quavolix.eco.ui.view;

import com.oblatia.ecobase.model.SaleChannelTypeDo;
import com.oblatia.ecobase.model.TodaySaleNotifyModel;
import com.oblatia.ecobase.view.abs.IBaseView;

import java.util.List;

/**
 * 频道首页页面对应的接口
 */
public interface ISaleHomeView extends IBaseView {

    /**
     * 显示频道类型数据
     */
    void showChannelTypes(List<SaleChannelTypeDo> channelTypes);

    /**
     * 显示获取数据失败
     */
    void showError(int errorType, String errorMsg);

    /**
     * 当前频道类型
     */
    SaleChannelTypeDo getCurrentChannelType();

    /**
     * 设置刷新
     */
    void setRefreshing(boolean refresh);

    /**
     * 设置加载
     *
     * @param isPull true：掉接口回来后  false: 点击tab，或进入页面，加载数据过程
     */
    void setLoading(boolean isLoading, boolean isPull);

    /**
     * 提示
     */
    void showToast(String toast);

    /**
     * 显示通知
     */
    void showNotifies(List<TodaySaleNotifyModel> lists);

    /**
     * 显示内容状态 数据加载完毕 且各种提醒都初始化完毕
     */
    void showContent();

}
