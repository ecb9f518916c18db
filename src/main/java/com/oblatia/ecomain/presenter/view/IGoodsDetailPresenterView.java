package com.oblatia.ecomain.presenter.view;

import com.oblatia.ecobase.data.CalendaRemindModel;
import com.oblatia.ecobase.view.abs.IBaseView;
import com.oblatia.ecomain.model.ChannelItemLiveModel;
import com.oblatia.ecomain.model.GoodsDetailRecModel;
import com.oblatia.ecomain.model.ShopDetailItemChangeModel;
import com.oblatia.ecomain.model.ShopDetailItemModel;
import com.oblatia.ecomain.model.ShopDetailRankListModel;

/**
 * What GoodsDetailPresenter shows on a goods detail page.
 */
public interface IGoodsDetailPresenterView extends IBaseView {
    /** The goods detail arrived. */
    void updateData(ShopDetailItemModel models);

    /** The detail request ended, whatever its result. */
    void onFetchDataCompleted();

    /** isLoading: the loading view instead of the page; isNoData: the request failed. */
    void updateLoading(boolean isLoading, boolean isNoData);

    /** The detail could not be loaded: offer to load it again. */
    void reload();

    /** The price after the chosen coupon or balance (null when the request failed). */
    void changePromotionResult(ShopDetailItemChangeModel entity);

    void updateCollectionView(boolean collected);

    /** The result of the stock check before buying: true when the goods changed. */
    void stockCheck(boolean canUse);

    /** Shows or hides the progress dialog. */
    void loading(boolean loading);

    /** The calendar reminder of a flash sale was added (isAdd) or removed. */
    void handleCalendarRemind(CalendaRemindModel model, boolean isAdd);

    void updateLiveRecommend(ChannelItemLiveModel itemLive);

    void updateRecommendShop(GoodsDetailRecModel model);

    void rankListResult(ShopDetailRankListModel model);
}
