/*
 * Loads the rebate page's asset summary and pages of rebate orders through
 * BrandMyBalanceDataManager, then hands the results to the view. Each method reads the view once,
 * at call time. It returns early if there is no view or no data manager, and its callbacks use
 * that captured reference. There is no in-flight guard, so each call sends its own request.
 */
package com.oblatia.ecomain.ui.brand.mvp;

import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.presenter.AbsPresenter;
import com.oblatia.ecomain.model.BrandMyAssetInfoModel;
import com.oblatia.ecomain.model.BrandMyRebateOrderModel;
import com.oblatia.ecomain.ui.brand.manager.BrandMyBalanceDataManager;

public class EcoBrandMyBalancePresenter extends
        AbsPresenter<IEcoBrandMyBalance.IEcoBrandMyBalanceView> implements IEcoBrandMyBalance
        .IEcoBrandMyBalancePresenter {
    BrandMyBalanceDataManager balanceDataManager = new BrandMyBalanceDataManager();

    public EcoBrandMyBalancePresenter(IEcoBrandMyBalance.IEcoBrandMyBalanceView iEcoBrandChannelView) {
        super(iEcoBrandChannelView);
    }

    @Override
    public void loadOrderList(final boolean refresh, int page, int pageSize) {
        // Held in a local so the anonymous callback can reach it; the callback uses this view even
        // if the presenter's view changes later.
        IEcoBrandMyBalance.IEcoBrandMyBalanceView view =  getView();
        if(view == null){
            return;
        }
        if(this.balanceDataManager == null){
            return;
        }
        this.balanceDataManager.loadRebateOrders(page, pageSize, new ReLoadCallBack<BrandMyRebateOrderModel>() {
            @Override
            public void loadSuccess(String msg, BrandMyRebateOrderModel data) {
                if(data != null){
                    view.showOrderListData(refresh,data);
                    view.updateLoading(false,false);

                }else{
                    view.showOrderListData(refresh,null);
                    view.updateLoading(true,true);
                }

            }

            @Override
            public void loadFail(int errorCode, String errorMsg) {
                // The view is given a null list for this page, the error text as a tip and the
                // error loading state.
                view.showOrderListData(refresh,null);
                view.showTips(errorMsg);
                view.updateLoading(true,true);
            }

            @Override
            public Class<BrandMyRebateOrderModel> getDataClass() {
                return BrandMyRebateOrderModel.class;
            }
        });
    }


    @Override
    public void loadAssetInfo() {
        IEcoBrandMyBalance.IEcoBrandMyBalanceView view =  getView();
        if(view == null)
        {
            return;
        }
        if(this.balanceDataManager == null){
            return;
        }
        this.balanceDataManager.loadAssetInfo(new ReLoadCallBack<BrandMyAssetInfoModel>() {
            @Override
            public void loadSuccess(String msg, BrandMyAssetInfoModel data) {
                // Asset data reaches the view even when null, and success leaves the loading state
                // unchanged.
                view.updateBrandMyAssetInfo(data);
            }

            @Override
            public void loadFail(int errorCode, String errorMsg) {
                // An asset info failure also switches the page to the error loading state, the
                // same as an order list failure.
                view.showTips(errorMsg);
                view.updateLoading(true,true);
            }

            @Override
            public Class<BrandMyAssetInfoModel> getDataClass() {
                return BrandMyAssetInfoModel.class;
            }
        });
    }

}
