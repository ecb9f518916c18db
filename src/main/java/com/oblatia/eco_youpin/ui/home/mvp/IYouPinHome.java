/*
 * Defines the contract between the home screen view and its presenter. The presenter starts
 * requests, and the view receives the results through update and failure callbacks.
 */
package com.oblatia.eco_youpin.ui.home.mvp;

import com.oblatia.eco_youpin.model.HomeAdDialogModel;
import com.oblatia.eco_youpin.model.HomeItemsModel;
import com.oblatia.eco_youpin.model.MarketModel;
import com.oblatia.eco_youpin.model.SideMarketModel;
import com.oblatia.ecobase.view.abs.IBaseView;

import java.util.List;

public interface IYouPinHome {

    /**
     * Implemented by the home screen; every method is a sink that the presenter calls after a
     * response.
     */
    public static interface IYouPinHomeView extends IBaseView {
        public void updateItems(HomeItemsModel items,boolean isRefresh);//更新推荐列表
        public void updateMarket(List<MarketModel> marketModels);//更新市场列表
        public void showNoData(boolean isRefresh);
        public void updateTitle(String title);
        public void updateCartCount(int cartCount);
        /**
         * The presenter passes (true, true, message) when a refresh fails, (false, false, message)
         * when a load-more fails, and (false, false, "") when a non-empty page loads.
         */
        public void updateLoading(boolean isRetry,boolean moreShow,String errorMsg);
        public void loadMoreFaild();
        public void updateLeftBotton(int leftBotton);
        public void updateRightBotton(List<Integer> rightBotton);
        public void updateSideMarket(SideMarketModel sideMarketModel);
        public void loadMarketFaild();
        public void updateAdDialog(HomeAdDialogModel homeAdDialogModel);
    }

    /**
     * canFetchItems lets the view check whether a load-more request is still running before asking
     * for another page.
     */
    public static interface IYouPinHomePresenter{
        public boolean canFetchItems();
        public void fetchItemList(int page,boolean isRefresh);
        public void loadMarket();
        public void loadAdDialog();
    }
}
