/*
 * View contract for the channel brand list; the presenter checks isActive before every call to
 * loadFail or updateItemList.
 */
package com.oblatia.ecomain.ui.sign.presenter;

import com.oblatia.ecobase.model.ChannelBrandListBean;
import com.oblatia.ecobase.view.abs.IBaseView;

/**
 * Description: 签到页 - 频道页 - 接口
 */
public interface IEcoSignChannelView extends IBaseView {
    void loadFail(int type, String message, boolean isRefresh, boolean isFirstPage);

    void updateItemList(ChannelBrandListBean channelBrandListBean, boolean fromRefresh, boolean isFirstPage);

    boolean isActive();
}
