/*
 * Drives the brand channel page's three sections, which are tabs, market and flash sale. Each
 * section is a separate request through one BrandChannelDataManager, and each result is pushed to
 * the view. Only loadTabs checks the loading flag, so loadMarket and loadFlashSale send a new
 * request on every call. The three loads do not depend on each other, and the code needs no call
 * order among them. getLoading and setLoading let the owning screen read or reset the tab flag
 * from outside.
 */
package com.oblatia.ecomain.ui.brand.mvp;

import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.presenter.AbsPresenter;
import com.oblatia.ecomain.model.BrandChannelMarketModel;
import com.oblatia.ecomain.model.BrandFlashSaleModel;
import com.oblatia.ecomain.model.BrandTabModel;
import com.oblatia.ecomain.ui.brand.BrandChannelDataManager;

/**
 * 品牌频道页Presenter
 *
 */

public class EcoBrandChannelPresenter extends
        AbsPresenter<IEcoBrandChannel.IEcoBrandChannelView> implements IEcoBrandChannel
        .IEcoBrandChannelPresenter {
    BrandChannelDataManager dataManager = new BrandChannelDataManager();

    public EcoBrandChannelPresenter(IEcoBrandChannel.IEcoBrandChannelView iEcoBrandChannelView) {
        super(iEcoBrandChannelView);
    }


    private boolean loading;

    @Override
    public void loadTabs() {


        // A repeated call while the tab request is in flight returns at once, without touching the
        // view.
        if (loading) {
            return;
        }
        loading = true;
        if (dataManager != null) {
            dataManager.loadBrandTabs(new ReLoadCallBack<BrandTabModel>() {
                @Override
                public void loadSuccess(String msg, BrandTabModel data) {
                    // The flag is cleared before the view is updated, so a loadTabs call made from
                    // inside updateTabs is not blocked.
                    loading = false;
                    getView().updateTabs(data);
                    getView().updateLoading(false, false, "");
                }

                @Override
                public void loadFail(int errorCode, String errorMsg) {
                    loading = false;
                    // On failure the view gets null tabs and must handle that case. The loading
                    // state is passed isGone false and isLoadError false, the same flags as on
                    // success, plus the error text.
                    getView().updateTabs(null);
                    getView().updateLoading(false, false, errorMsg);
                }

                @Override
                public Class<BrandTabModel> getDataClass() {
                    return BrandTabModel.class;
                }
            });
        }
    }

    @Override
    public void loadFlashSale() {
        if (dataManager != null) {
            dataManager.loadFlashSales(new ReLoadCallBack<BrandFlashSaleModel>() {
                @Override
                public void loadSuccess(String msg, BrandFlashSaleModel data) {
                    // Flash sale data reaches the view even when it is null, while market data
                    // below is checked first.
                    getView().updateFlashSale(data);
                }

                @Override
                public void loadFail(int errorCode, String errorMsg) {
                    getView().updateFlashSaleFaild();
                }

                @Override
                public Class<BrandFlashSaleModel> getDataClass() {
                    return BrandFlashSaleModel.class;
                }
            });
        }
    }

    @Override
    public void loadMarket() {
        if (dataManager != null) {
            dataManager.loadMarkets(new ReLoadCallBack<BrandChannelMarketModel>() {
                @Override
                public void loadSuccess(String msg, BrandChannelMarketModel data) {
                    // Null market data is dropped without notice: the code calls neither
                    // updateMarket nor updateMarketFaild.
                    if (data != null) {
                        getView().updateMarket(data);
                    }
                }

                @Override
                public void loadFail(int errorCode, String errorMsg) {
                    getView().updateMarketFaild();
                }

                @Override
                public Class<BrandChannelMarketModel> getDataClass() {
                    return BrandChannelMarketModel.class;
                }
            });
        }
    }

    public boolean getLoading() {
        return loading;
    }

    /**
     * Setting true makes loadTabs return at once until a tab callback or another setLoading(false)
     * clears it.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
