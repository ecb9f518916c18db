/*
 * Contract between the brand channel page's view and presenter. The presenter requests tabs,
 * market and flash-sale data. The view receives each result or a failure notice, plus
 * loading-state updates.
 */
package com.oblatia.ecomain.ui.brand.mvp;

import com.oblatia.ecobase.view.abs.IBaseView;
import com.oblatia.ecomain.model.BrandChannelMarketModel;
import com.oblatia.ecomain.model.BrandFlashSaleModel;
import com.oblatia.ecomain.model.BrandTabModel;

public interface IEcoBrandChannel {

    interface IEcoBrandChannelView extends IBaseView {
        void updateTabs(BrandTabModel data);
         /**
          * EcoBrandChannelPresenter passes false, false for both tab outcomes, and adds the error
          * text on failure.
          */
         void updateLoading(boolean isGone, boolean isLoadError, String errorMsg);
        void updateMarket(BrandChannelMarketModel data);

        void updateMarketFaild();

        void updateFlashSale(BrandFlashSaleModel data);

        void updateFlashSaleFaild();
    }

    interface IEcoBrandChannelPresenter {
        void loadTabs();//请求标签

        void loadMarket();//请求特卖

        void loadFlashSale();//请求限时抢
    }
}
