/*
 * Loads a brand channel detail list through BrandChannelDataManager.loadChannelItems and hands the
 * result to the view. A refresh replaces the items, and any other load appends them as the next
 * page. A loading flag blocks overlapping requests: it is set before the request and cleared in
 * both callbacks. isIdle exposes the negation of that flag, so callers can check it before asking
 * for another page.
 */
package com.oblatia.ecomain.ui.brand.mvp;

import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.presenter.AbsPresenter;
import com.oblatia.ecomain.model.BrandChannelItemModel;
import com.oblatia.ecomain.ui.brand.BrandChannelDataManager;
import com.oblatia.sdk.core.LogUtils;

import java.util.Map;

/**
 * 品牌频道二级Presenter
 *
 */

public class EcoBrandChannelDetailPresenter extends
        AbsPresenter<IEcoBrandChannelDetail.IEcoBrandChannelDetailView> implements IEcoBrandChannelDetail.IEcoBrandChannelDetailPresenter {
    /**
     * Returns false from the moment loadItems starts a request until its success or failure
     * callback runs.
     */
    @Override
    public boolean isIdle() {
        return !loading;
    }

    BrandChannelDataManager dataManager = new BrandChannelDataManager();

    public EcoBrandChannelDetailPresenter(IEcoBrandChannelDetail.IEcoBrandChannelDetailView iEcoBrandChannelDetailView) {
        super(iEcoBrandChannelDetailView);
    }


    private boolean loading;

    public void loadItems(final boolean refresh, Map<String, Object> params) {
        LogUtils.log("BrandChannelDetailFragment", "isLoaddingData : " + loading);
        // A call made while a request runs is dropped, not queued, and that includes a refresh
        // request.
        if (loading) {
            return;
        }
        loading = true;

        if (dataManager != null) {
            dataManager.loadChannelItems(params, new ReLoadCallBack<BrandChannelItemModel>() {
                @Override
                public void loadSuccess(String msg, BrandChannelItemModel data) {
                    // Null data skips both view updates, but the code below still hides the
                    // loading indicator and clears the flag.
                    if (data != null) {
                        if (refresh) {
                            getView().updateItems(data);
                        } else {
                            getView().updateLoadMoreData(data);
                        }

                    }

                    getView().updateLoading(false, false, "");
                    loading = false;
                    LogUtils.log("BrandChannelDetailFragment", "loadSuccess : " + loading);
                }

                @Override
                public void loadFail(int errorCode, String errorMsg) {
                    // On failure the view gets isGone true and isLoadError true, together with the
                    // server's error message.
                    getView().updateLoading(true, true, errorMsg);
                    loading = false;
                    LogUtils.log("BrandChannelDetailFragment", "loadFail : " + loading);
                }

                @Override
                public Class<BrandChannelItemModel> getDataClass() {
                    return BrandChannelItemModel.class;
                }
            });
        }
    }
}
