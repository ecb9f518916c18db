package com.oblatia.ecomain.presenter.view;

import com.oblatia.ecobase.model.ChannelBrandListBean;
import com.oblatia.ecobase.model.SaleChannelTypeDo;
import com.oblatia.ecobase.model.ShopWindowModel;
import com.oblatia.ecobase.view.abs.IBaseView;
import com.oblatia.ecomain.model.SaleHomeMarketModel;

import java.util.LinkedList;

/**
 * One sale channel page as its presenter sees it: the goods list, the shop windows, the market
 * area and the loading states.
 */
public interface ISaleChannelView extends IBaseView {

    /** False once the page is gone; loads that come back later are dropped. */
    boolean isActive();

    /** The channel this page shows. */
    SaleChannelTypeDo getModel();

    void loadFail(int code, String message, boolean isRefresh);

    void showCacheContentStatus();

    void updateCompleteHeader(boolean isRefresh);

    void updateFooterView(String footerUrl, String footStr);

    void updateItemList(ChannelBrandListBean listEntity, boolean isRefresh, boolean isAkeyTop);

    void updateLoadding(boolean isLoadding, boolean isRefresh);

    void updateShopWindow(LinkedList<ShopWindowModel> windowEntry, boolean isRefresh);

    void updateYouMarket(SaleHomeMarketModel market);
}
