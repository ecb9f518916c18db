/*
 * Loads a sale channel page from three sources: the shop window, a market module and paged brand
 * lists, each read from cache first and then fetched from the network when online. The brandState
 * and marketState fields track each side's request (0 idle, 1 loading, 2 loaded, 3 failed), and
 * the view's loadFail is called only once the other side has also failed. During a refresh, the
 * market model and the first brand page are gathered in pendingResults and handed to the view
 * together by dispatchPendingResults, while later brand pages render directly. Brand refreshes and
 * market reloads are written back to cache, and callbacks skip view updates once the view is no
 * longer active.
 */
package com.oblatia.ecomain.presenter;

import android.text.TextUtils;

import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.http.base.PageLoadCallBack;
import com.oblatia.ecobase.listener.CommonCallback;
import com.oblatia.ecobase.manager.LiveConfigManager;
import com.oblatia.ecobase.model.ChannelBrandItemBean;
import com.oblatia.ecobase.model.ChannelBrandListBean;
import com.oblatia.ecobase.model.SaleMarketDo;
import com.oblatia.ecobase.presenter.AbsPresenter;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.model.SaleHomeMarketModel;
import com.oblatia.ecobase.data.ISignView;
import com.oblatia.ecomain.presenter.view.IChangeModeView;
import com.oblatia.ecomain.presenter.view.ISaleChannelView;
import com.oblatia.ecomain.presenter.view.ITopTextView;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MVP - P
 */
public class SaleChannelPresenter extends AbsPresenter<ISaleChannelView> {
    /**
     * Keys of pendingResults. The map only ever holds these two entries, so a size of
     * requiredResultCount means both the market and the brand result have arrived, null values
     * included.
     */
    private static final String saleMarketTagKey = "sale_market_tag";
    private static final String brandTagKey = "brand_tag";
    private SaleChannelDataManager dataManager;
    private ITopTextView topTextView;
    private IChangeModeView changeModeView;
    private ISignView signView;
    /**
     * Holds the market model and the first brand page during a refresh until both are present. It
     * is created by loadChannelBrandForMerge or by a refresh call of loadSaleMarket or
     * reloadSaleMarket. The non-refresh calls of those market methods put into it without creating
     * it, so one of those creating calls must have run first.
     */
    private HashMap<String, Object> pendingResults;
    /**
     * The last display_style taken from a rendered brand list, passed on to changeModeView.
     */
    private int displayStyle;
    private String logTag = getClass().getSimpleName();
    private int marketState = 0; //获取货架模块 0.可发起请求 1.加载中 2.加载完成 3.加载失败
    /**
     * Serves as two limits at once: the number of entries dispatchPendingResults waits for, and
     * the value of loadCount at which the cached-content status is shown.
     */
    private int requiredResultCount = 2;
    private int loadCount = 0;
    private int brandState = 0; //获取品牌模块 0.可发起请求 1.加载中 2.加载完成 3.加载失败

    public SaleChannelPresenter(ISaleChannelView v) {
        super(v);
        dataManager = new SaleChannelDataManager(getContext());
    }

    private String channelBrandKey = "channel_brand";

    /**
     * Applies the live market config for the list's style. For style 2 it copies the top-level
     * style onto every brand item, so items rendered later carry it even when the server sent it
     * only at the top. Null data is ignored.
     */
    private void applyDisplayStyle(ChannelBrandListBean data) {
        if (data == null) return;
        applyLiveMarketConfig(data.display_style);
        if (data.display_style == 2) {
            //兼容返回顶层display_style，底层未输出样式并未子元素赋值
            List<ChannelBrandItemBean> brandList = data.brand_area_list;
            if (brandList == null || brandList.size() == 0) return;
            for (ChannelBrandItemBean o : brandList) {
                o.display_style = data.display_style;
            }
        }
    }

    private void applyLiveMarketConfig(int displayStyle) {
        try {
            // Style 2 reads the card config key and any other style reads the plain one. An empty
            // stored string passes a null JSONObject to updateFromJson, while malformed JSON is
            // logged and LiveConfigManager is left unchanged.
            String liveMarketConfigKey = displayStyle == 2 ? "card_live_market_config" : "live_market_config";
            String liveMarketConfig = EcoSPHepler.getShareInstance().getString4(liveMarketConfigKey);
            JSONObject jsonObject = !TextUtils.isEmpty(liveMarketConfig) ? new JSONObject(liveMarketConfig) : null;
            LiveConfigManager.getInstance().updateFromJson(jsonObject);
        } catch (JSONException e) {
            LogUtils.logException("Exception", e);
        }
    }

    /**
     * Sets brand state to 2 or 3 and returns which one was set. A missing list counts as failure.
     * An empty list counts as failure only on refresh, so an empty later page (for example page 3
     * with no items) still ends in state 2.
     */
    private boolean updateBrandStateFromResult(ChannelBrandListBean channelBrandListBean, boolean isRefresh) {
        boolean dataAvailable = channelBrandListBean != null && channelBrandListBean.brand_area_list != null;
        if (dataAvailable && isRefresh && channelBrandListBean.brand_area_list.size() == 0) {
            dataAvailable = false;
        }
        setBrandState(dataAvailable ? 2 : 3);
        return dataAvailable;
    }

    private boolean updateMarketStateFromResult(SaleMarketDo saleMarketDo) {
        // The shop window counts as loaded only with at least one entry; a null model, a null list
        // or an empty list all set state 3.
        boolean dataAvailable = saleMarketDo != null && saleMarketDo.shopwindow_list != null && saleMarketDo.shopwindow_list.size() > 0;
        setMarketState(dataAvailable ? 2 : 3);
        return dataAvailable;
    }

    private void notifyCacheLoaded() {
        // Each cache miss adds one, and the status shows only when the count lands exactly on
        // requiredResultCount. The brand cache miss sets loadCount to 1 before calling here, so it
        // reaches 2 and shows the status on its own; a market miss starting from 0 only reaches 1.
        loadCount = loadCount + 1;
        if (loadCount == requiredResultCount && getView() != null) {
            getView().showCacheContentStatus();
        }
    }

    private void dispatchPendingResults() {
        // Runs only once both tag keys are in the map. The market result goes to updateYouMarket
        // and the brand result goes through renderBrandList as a refresh. The map is then cleared,
        // so the next round starts empty.
        if (pendingResults != null && pendingResults.size() == requiredResultCount) {
            Object object = pendingResults.get(saleMarketTagKey);
            if (object != null) {
                getView().updateYouMarket((SaleHomeMarketModel) object);
            } else {
                getView().updateYouMarket(null);
            }
            Object object1 = pendingResults.get(brandTagKey);
            if (object1 != null) {
                renderBrandList((ChannelBrandListBean) object1, true);
            } else {
                renderBrandList(null, true);
            }
            pendingResults.clear();
        }
    }

    /**
     * A list with brand_area_list updates the footer, slogan and list style before the items, so
     * setTopTextView and setChangeModeView must have been called first, since both views are used
     * here. Missing data marks brand as failed and shows the load-fail message only on a refresh
     * when the market has also failed. updateItemList is still called with null.
     */
    private void renderBrandList(ChannelBrandListBean data, boolean isRefresh) {
        if (data != null && data.brand_area_list != null) {
            getView().updateFooterView(data.footer_slogan, data.footer_tip);
            topTextView.updateSlogan(data.top_slogan);
            displayStyle = data.display_style;
            changeModeView.changeViewStyle(data.list_style, 0, 0, data.list_style_switch, displayStyle);
            getView().updateItemList(data, isRefresh, isMarketLoaded());
        } else {
            setBrandState(3);
            if (isRefresh && getMarketState() == 3) {
                getView().loadFail(-1, getContext().getResources().getString(R.string.load_fail), isRefresh);
            }
            getView().updateItemList(data, isRefresh, isMarketLoaded());
        }
    }

    /**
     * The failure message needs both sides: it appears only when brand loading is not in progress
     * and brand has failed, mirroring the check in renderBrandList.
     */
    private void renderShopWindow(SaleMarketDo saleMarketDo, boolean dataAvailable, boolean isRefresh) {
        if (dataAvailable) {
            getView().updateLoadding(false, true);
            getView().updateShopWindow(saleMarketDo.shopwindow_list, isRefresh);
            getView().updateCompleteHeader(isRefresh);
        } else {
            getView().updateShopWindow(null, isRefresh);
            if (isBrandNotLoading() && getBrandState() == 3) {
                getView().loadFail(-1, getContext().getResources().getString(R.string.load_fail), isRefresh);
            }
        }
    }

    public void setBrandState(int brandState) {
        this.brandState = brandState;
    }

    public void setMarketState(int marketState) {
        this.marketState = marketState;
    }

    public void resetLoadCount() {
        this.loadCount = 0;
    }

    public int getBrandState() {
        return brandState;
    }

    public int getMarketState() {
        return marketState;
    }

    public boolean isBrandNotLoading() {
        return getBrandState() != 1;
    }

    public boolean isMarketLoaded() {
        return getMarketState() == 2;
    }

    /**
     * Shows the cached brand page first, always rendered as a refresh. Then, if needReload is set
     * and the device is online, it fetches from the network: a refresh goes through
     * loadChannelBrandForMerge so the result pairs with the market, and otherwise
     * loadChannelBrandData renders it directly.
     */
    public void loadBrandWithCallback(final boolean isRefresh, final boolean needReload, final int page, final long channelId) {
        setBrandState(1);
        dataManager.loadChannelBrandCache(page, channelId, new CommonCallback<ChannelBrandListBean>() {
            @Override
            public void onResult(ChannelBrandListBean data) {
                if (!getView().isActive()) return;
                if (data != null) {
                    setBrandState(2);
                    renderBrandList(data, true);
                } else {
                    setBrandState(3);
                    loadCount = 1;
                    notifyCacheLoaded();
                }
                if (needReload && NetWorkStatusUtils.isNetworkConnected(getContext())) {
                    if (isRefresh) {
                        loadChannelBrandForMerge(true, page, channelId);
                    } else {
                        loadChannelBrandData(true, page, channelId);
                    }
                }
            }
        });
    }

    public void loadChannelBrandData(final boolean isRefresh, final int page, final long channelId) {
        LogUtils.log(logTag, "loadChannelBrandData:onScrolled isRefresh = " + isRefresh + ", page = " + page);
        setBrandState(1);
        dataManager.reloadChannelBrandPage(page, channelId, 1, new PageLoadCallBack<ChannelBrandListBean>() {
            @Override
            public Class<ChannelBrandListBean> getDataClass() {
                return ChannelBrandListBean.class;
            }

            @Override
            public void loadSuccess(String requestUrl, ChannelBrandListBean channelBrandListBean) {
                if (isRefresh) {
                    if (channelBrandListBean != null && channelBrandListBean.brand_area_list != null) {
                        super.loadSuccess(requestUrl, channelBrandListBean);
                        ChannelBrandListBean clone = channelBrandListBean.getClone(true);
                        if (clone != null) {
                            dataManager.saveChannelBrandCache(clone, page, channelId);
                        }
                    } else {
                        setLoadStatus(2);
                        reportLoadInfo();
                        dataManager.reportInterfaceError(pageLoadInfo.interfaceErrorInfo);
                    }
                }
                // State is updated before the isActive check, so getBrandState stays accurate for
                // the market callbacks even when the view is gone.
                updateBrandStateFromResult(channelBrandListBean, isRefresh);
                LogUtils.log(logTag, "loadSuccess:onScrolled  isRefresh = " + isRefresh + ", page = " + page + " isActive = " + getView().isActive());
                if (!getView().isActive()) {
                    return;
                }
                applyDisplayStyle(channelBrandListBean);
                renderBrandList(channelBrandListBean, isRefresh);
            }

            @Override
            public void loadFail(int code, String msg) {
                // Only refresh failures go through the page-level failure report. Paging failures
                // end in handleLoadFail instead of the combined fail message.
                if (isRefresh) {
                    super.loadFail(code, msg);
                }
                setBrandState(3);
                LogUtils.log(logTag, "loadFail:onScrolled  isRefresh = " + isRefresh + ", page = " + page + " isActive = " + getView().isActive());
                if (code != 0) {
                    dataManager.reportInterfaceError(pageLoadInfo.interfaceErrorInfo);
                }
                if (!getView().isActive()) {
                    return;
                }
                if (isRefresh) {
                    renderBrandList(null, isRefresh);
                } else {
                    handleLoadFail();
                }
            }

            @Override
            public String getPageName() {
                return "SaleChannelFragment";
            }
        });
    }

    /**
     * Refresh-time brand fetch whose result is not rendered directly. It is put into
     * pendingResults so it appears together with the market result.
     */
    public void loadChannelBrandForMerge(final boolean isRefresh, final int page, final long channelId) {
        setBrandState(1);
        if (pendingResults == null) {
            pendingResults = new HashMap<>();
        }
        dataManager.reloadChannelBrandPage(page, channelId, 1, new PageLoadCallBack<ChannelBrandListBean>() {
            @Override
            public Class<ChannelBrandListBean> getDataClass() {
                return ChannelBrandListBean.class;
            }

            @Override
            public void loadSuccess(String requestUrl, ChannelBrandListBean channelBrandListBean) {
                // The clone is cached for any non-null refresh response, even one whose list is
                // null or empty.
                if (isRefresh && channelBrandListBean != null) {
                    ChannelBrandListBean clone = channelBrandListBean.getClone(true);
                    if (clone != null) {
                        dataManager.saveChannelBrandCache(clone, page, channelId);
                    }
                }
                updateBrandStateFromResult(channelBrandListBean, isRefresh);
                if (channelBrandListBean == null) {
                    setLoadStatus(2);
                    reportLoadInfo();
                    dataManager.reportInterfaceError(pageLoadInfo.interfaceErrorInfo);
                } else {
                    super.loadSuccess(requestUrl, channelBrandListBean);
                }
                if (!getView().isActive()) {
                    return;
                }
                applyDisplayStyle(channelBrandListBean);
                // A null bean is put as well, so the dispatch still fires and renderBrandList
                // handles the failure.
                pendingResults.put(brandTagKey, channelBrandListBean);
                dispatchPendingResults();
            }

            @Override
            public void loadFail(int code, String msg) {
                super.loadFail(code, msg);
                if (isRefresh) {
                    //并发拉取，下拉刷新加载失败采用兜底逻辑
                    if (getView().isActive()) {
                        // A null placeholder fills the brand slot so the waiting market result
                        // is still dispatched.
                        pendingResults.put(brandTagKey, null);
                        dispatchPendingResults();
                    }
                    // needReload is false here, so the cache fallback renders cached data if there
                    // is any but issues no further network request; a failing network therefore
                    // does not bounce between the two methods.
                    loadBrandWithCallback(true, false, page, channelId);
                } else {
                    setBrandState(3);
                    if (code != 0) {
                        dataManager.reportInterfaceError(pageLoadInfo.interfaceErrorInfo);
                    }
                    if (!getView().isActive()) {
                        return;
                    }
                    // Non-refresh failures still fill the brand slot, so a waiting market result
                    // is not held back.
                    pendingResults.put(brandTagKey, null);
                    handleLoadFail();
                    dispatchPendingResults();
                }
            }

            @Override
            public String getPageName() {
                return "SaleChannelFragment";
            }
        });
    }

    /**
     * Cache-first market load. The cached model, or null, fills the market slot and is dispatched
     * if the brand slot is already filled; the network reload then runs when online.
     */
    public void loadSaleMarket(final boolean isRefresh, final long channelId) {
        // Clearing at the start of a refresh drops entries left from an earlier round, which would
        // otherwise satisfy the size check with old data.
        if (isRefresh) {
            if (pendingResults == null) {
                pendingResults = new HashMap<>();
            } else {
                pendingResults.clear();
            }
        }
        dataManager.loadBrandAreaMarketCache(channelId,new CommonCallback<SaleHomeMarketModel>() {
            @Override
            public void onResult(SaleHomeMarketModel options) {
                if (!getView().isActive()) {
                    return;
                }
                if (options != null) {
                    pendingResults.put(saleMarketTagKey, options);
                } else {
                    pendingResults.put(saleMarketTagKey, null);
                }
                dispatchPendingResults();
                if (NetWorkStatusUtils.isNetworkConnected(getContext())) {
                    // With isRefresh true, reloadSaleMarket clears the map again, so the network
                    // market result is then dispatched only together with a brand result put after
                    // that clear.
                    reloadSaleMarket(isRefresh, channelId);
                }
            }
        });
    }

    public void reloadSaleMarket(final boolean isRefresh, final long channelId) {
        if (isRefresh) {
            if (pendingResults == null) {
                pendingResults = new HashMap<>();
            } else {
                pendingResults.clear();
            }
        }
        dataManager.reloadChannelHomeMarket(new ReLoadCallBack<SaleHomeMarketModel>() {
            @Override
            public void loadSuccess(String requestUrl, SaleHomeMarketModel saleHomeMarketModel) {
                if (!getView().isActive()) {
                    return;
                }
                // The response is cached under channelId before the dispatch, whatever its
                // content.
                dataManager.saveBrandAreaMarketCache(channelId, saleHomeMarketModel);
                pendingResults.put(saleMarketTagKey, saleHomeMarketModel);
                dispatchPendingResults();
            }

            @Override
            public Class<SaleHomeMarketModel> getDataClass() {
                return SaleHomeMarketModel.class;
            }

            @Override
            public void loadFail(int code, String msg) {
                if (!getView().isActive()) {
                    return;
                }
                // A null market placeholder lets a waiting brand result be dispatched.
                pendingResults.put(saleMarketTagKey, null);
                dispatchPendingResults();
            }
        }, channelId);
    }

    /**
     * Renders a cached shop window as a refresh. On a miss it marks the market failed and counts
     * the miss. The network refresh then runs when online, whether or not the cache hit.
     */
    public void loadShopWindowFromCache(final long channelId) {
        setMarketState(1);
        dataManager.loadChannelMarketCache(getContext(), channelId, new CommonCallback<SaleMarketDo>() {
            @Override
            public void onResult(SaleMarketDo smd) {
                if (!getView().isActive()) return;
                if (smd != null) {
                    boolean dataAvailable = updateMarketStateFromResult(smd);
                    renderShopWindow(smd, dataAvailable, true);
                } else {
                    setMarketState(3);
                    notifyCacheLoaded();
                }
                if (NetWorkStatusUtils.isNetworkConnected(getContext())) {
                    loadShopWindowFromNetwork(true, channelId);
                }
            }
        });
    }

    public void loadShopWindowFromNetwork(final boolean isRefresh, final long channelId) {
        // Brand state goes back to 0 at the start of each shop window request. A brand failure
        // from an earlier round therefore no longer triggers the combined failure message; only
        // one recorded after this point does.
        setBrandState(0);
        setMarketState(1);
        dataManager.reloadChannelMarket(channelId, 1, new ReLoadCallBack<SaleMarketDo>() {
            @Override
            public void loadSuccess(String requestUrl, SaleMarketDo smd) {
                boolean dataAvailable = updateMarketStateFromResult(smd);
                if (!getView().isActive()) return;
                renderShopWindow(smd, dataAvailable, isRefresh);
            }

            @Override
            public Class<SaleMarketDo> getDataClass() {
                return SaleMarketDo.class;
            }

            @Override
            public void loadFail(int code, String msg) {
                // Market state is set before the isActive check. The view gets the server's code
                // and message only when brand is not loading and has also failed.
                setMarketState(3);
                if (!getView().isActive()) return;
                if (isBrandNotLoading()) {
                    if (getBrandState() == 3) {
                        getView().loadFail(code, msg, isRefresh);
                    }
                }
            }
        });
    }

    public void setChangeModeView(IChangeModeView changeModeView) {
        this.changeModeView = changeModeView;
    }

    public void setTopTextView(ITopTextView topTextView) {
        this.topTextView = topTextView;
    }

    public void setSignView(ISignView signView) {
        this.signView = signView;
    }
}
