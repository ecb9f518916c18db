/*
 * Contract for the rebate page: the presenter loads asset info and pages of orders, and the view
 * shows them, tips and loading state.
 */
package com.oblatia.ecomain.ui.brand.mvp;

import com.oblatia.ecobase.view.abs.IBaseView;
import com.oblatia.ecomain.model.BrandMyAssetInfoModel;
import com.oblatia.ecomain.model.BrandMyRebateOrderModel;

/***
 * 我的返利
 */
public interface IEcoBrandMyBalance {

    interface IEcoBrandMyBalanceView extends IBaseView {
        void updateBrandMyAssetInfo(BrandMyAssetInfoModel data);
        void showOrderListData(boolean isRefresh,BrandMyRebateOrderModel data);
        void showTips(String tipMsg);

        /**
         * EcoBrandMyBalancePresenter passes true, true on failure or null orders, and false, false
         * on order success.
         */
        void updateLoading(boolean isLoadFail,boolean isLoadError);
    }

    interface IEcoBrandMyBalancePresenter {
        void loadOrderList(boolean isRefresh, int page, int pageSize);

        void loadAssetInfo();
    }
}
