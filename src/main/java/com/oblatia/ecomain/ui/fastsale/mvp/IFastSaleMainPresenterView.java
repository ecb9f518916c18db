package com.oblatia.ecomain.ui.fastsale.mvp;

import com.oblatia.ecobase.data.CalendaRemindModel;
import com.oblatia.ecobase.model.ShopWindowModel;
import com.oblatia.ecobase.view.abs.IBaseView;
import com.oblatia.ecomain.model.FastSaleChannelListModel;
import com.oblatia.ecomain.model.FastSaleItemBean;
import com.oblatia.ecomain.model.FastSaleItemListModel;

import java.util.List;

/**
 * A fast-sale page (the time-slot tabs, or one slot's goods): shows what FastSaleMainPresenter
 * loaded, its loading state and its tips.
 */
public interface IFastSaleMainPresenterView extends IBaseView {
    void showChannelList(FastSaleChannelListModel channelListModel, boolean fromCache);

    void updateMarketList(List<ShopWindowModel> shopWindowModels);

    void showFastSaleItemData(FastSaleItemListModel itemListModel, boolean isRefresh);

    void handleCalendarRemind(CalendaRemindModel remindModel, FastSaleItemBean bean, int position);

    void subscribeStatus(boolean isSubscribe);

    void showTips(String msg);

    void updateLoading(boolean isShow, boolean isRefresh);
}
