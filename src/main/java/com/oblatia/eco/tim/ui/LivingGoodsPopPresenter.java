/*
 * Loads pages of live-stream goods for a popup list and passes the results to the list view.
 * loadFirstPage checks the network first, while loadMorePage requests at once. Both go through the
 * private GoodsPopHttpManager, which sends a GET of LIVE_GOODS_LIST with live_id, page and
 * source_type 3 through a DataManager. Callbacks send success and failure to the first-page or
 * load-more view methods, each guarded against a null view.
 */
package com.oblatia.eco.tim.ui;

import com.oblatia.eco.tim.entity.LiveAdvanceModel;
import com.oblatia.eco.tim.http.LiveApiConstant;
import com.oblatia.ecobase.data.DataManager;
import com.oblatia.ecobase.data.LoadDataSource;
import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.presenter.BaseListPresenter;
import com.oblatia.ecobase.utils.EcoNetWorkStatusUtils;
import com.oblatia.ecobase.view.IBaseListView;
import com.oblatia.framework.ui.views.LoadingView;

import java.util.Map;
import java.util.TreeMap;

/**
 * 直播页面 - 商品列表popupWindow Presenter
 */
public class LivingGoodsPopPresenter extends BaseListPresenter{
    /**
     * Created once in the constructor and shared by both loaders.
     */
    GoodsPopHttpManager httpManager;
    public LivingGoodsPopPresenter(IBaseListView view) {
        super(view);
        httpManager = new GoodsPopHttpManager();
    }

    public void loadFirstPage(final String liveId, final boolean showNeterror, LoadingView loadingView, boolean hasData) {
        // Without a network, the first-page failure is shown only when showNeterror is set;
        // otherwise the call just returns with no request.
        if (!EcoNetWorkStatusUtils.checkNetworkWithView(loadingView,hasData)) {
            if (getView() != null) {
                if (showNeterror)
                    getView().loadFirstDataFailed();
            }
            return;
        }
        if (httpManager != null) {
            // The first request is always page 1; later page numbers come from the caller through
            // loadMorePage, and no page count is kept here.
            final int page =1;
            httpManager.loadLiveGoods(liveId, page, new ReLoadCallBack<LiveAdvanceModel>() {
                @Override
                public void loadSuccess(String s, LiveAdvanceModel model) {
                    if (getView() != null)
                        getView().loadFirstDataSuccess(model);
                }

                @Override
                public Class<LiveAdvanceModel> getDataClass() {
                    return LiveAdvanceModel.class;
                }

                @Override
                public void loadFail(int i, String msg) {
                    if (getView() != null)
                        getView().loadFirstDataFailed();
                }
            });
        }
    }
    /**
     * 加载更多商品
     * @param liveId
     * @param page
     */
    public void loadMorePage(final String liveId, final int page){
        // Unlike the first page, no network check is made before requesting more.
        if(httpManager != null){
            httpManager.loadLiveGoods(liveId, page, new ReLoadCallBack<LiveAdvanceModel>() {
                @Override
                public void loadSuccess(String s, LiveAdvanceModel model) {
                    if (getView() != null)
                        getView().loadMoreDataSuccess(model);
                }

                @Override
                public Class<LiveAdvanceModel> getDataClass() {
                    return LiveAdvanceModel.class;
                }

                @Override
                public void loadFail(int i, String msg) {
                    if (getView() != null)
                        getView().loadMoreDataFailed();
                }
            });
        }
    }

    private class GoodsPopHttpManager {
        private DataManager dataManager;
        GoodsPopHttpManager() {
            dataManager = new DataManager();
        }

        public void loadLiveGoods(final String liveId, final int page, ReLoadCallBack<LiveAdvanceModel> callBack){
            // Every request goes through this DataManager, created in the constructor.
            if (dataManager == null) {
                return;
            }

            LoadDataSource ds = new LoadDataSource() {
                @Override
                public boolean isPost() {
                    // false makes the request a GET.
                    return false;
                }

                @Override
                public String getMethod() {
                    return LiveApiConstant.LIVE_GOODS_LIST;
                }

                @Override
                public Map<String, Object> getParamsMap() {
                    // A TreeMap keeps the keys sorted, so they always go out in the order live_id,
                    // page, source_type.
                    Map<String, Object> params = new TreeMap<>();
                    params.put("live_id", liveId);
                    params.put("page", page);
                    params.put("source_type", 3);
                    return params;
                }
            };
            // The callback passed in receives the parsed LiveAdvanceModel or the failure.
            dataManager.ReloadData(ds, callBack);
        }
    }

}
