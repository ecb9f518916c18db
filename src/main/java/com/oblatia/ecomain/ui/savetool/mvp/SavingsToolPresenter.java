/*
 * Drives the savings tool page: each load method asks SavingsToolDataManger for data under the
 * fixed bizCode, and its callback records the outcome and hands results to the view returned by
 * getView(). Markets and items each keep a state flag that is set to 1 before the request and to 2
 * or 3 in the callback. isMarketsLoaded and isItemsNotLoading read those flags, so callers can see
 * whether a request is still running or has already finished. Config loading keeps no flag; both
 * of its outcomes go through applyConfig. Most methods first call PatchProxy.proxy and run their
 * own body only when the result is not supported.
 */
package com.oblatia.ecomain.ui.savetool.mvp;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.presenter.AbsPresenter;
import com.oblatia.ecobase.utils.EcoNetWorkStatusUtils;
import com.oblatia.ecomain.model.SavingToolConfigModel;
import com.oblatia.ecomain.model.SavingToolItemsModel;
import com.oblatia.ecomain.model.SavingToolMarketsModel;

/**
 * Presenter for the savings tool page. It loads config, markets and items through the data manager
 * and pushes results to the view returned by getView(). State values: 0 not started, 1 loading, 2
 * loaded, 3 failed.
 */
public class SavingsToolPresenter extends AbsPresenter<ISavingsToolView> {
    /**
     * Passed to each PatchProxy.proxy call made by the outer class's methods; those methods run
     * their own body only when the returned result is not supported.
     */
    public static ChangeQuickRedirect patchRedirect = null;

    /**
     * Created once in the constructor and used for all three requests.
     */
    private SavingsToolDataManger dataManager;
    /**
     * Business code sent unchanged with every config, markets and items request.
     */
    private String bizCode = "tbsq";
    //1 加载中 2 加载成功 3 加载失败
    private int marketsState = 0;
    //1 加载中 2 加载成功 3 加载失败
    private int itemsState = 0;

    public SavingsToolPresenter(ISavingsToolView iBaseView) {
        super(iBaseView);
        dataManager = new SavingsToolDataManger();
    }

    /** A page failed to load offline: the no-network toast, and the page shows its no-network state. */
    public void handleNoNetwork() {
        EcoNetWorkStatusUtils.checkNetworkWithoutView();
        ISavingsToolView view = getView();
        // getView() may return null, and then the loading update is skipped.
        if (view != null) {
            view.updateLoadding(true, false);
        }
    }

    public void setMarketsState(int marketsState) {
        this.marketsState = marketsState;
    }

    public int getItemsState() {
        return itemsState;
    }

    public int getMarketsState() {
        return marketsState;
    }

    /**
     * True for states 0, 2 and 3, and false only while an items request is running (state 1), so
     * callers can avoid starting overlapping page loads.
     */
    public boolean isItemsNotLoading(){
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 9610, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        return getItemsState() != 1;
    }

    /**
     * True only for state 2; not started, loading and failed (0, 1, 3) all give false.
     */
    public boolean isMarketsLoaded(){
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 9609, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        return getMarketsState() == 2;
    }

    /**
     * 加载工具配置
     */
    public void loadToolConfig() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 9611, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // A failure passes null to applyConfig, so the page still gets a default title, no guide
        // and an empty search box instead of staying unset.
        dataManager.loadConfigs(bizCode, new ReLoadCallBack<SavingToolConfigModel>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void loadSuccess(String tag, SavingToolConfigModel model) {
                if (!PatchProxy.proxy(new Object[]{tag, model}, this, changeQuickRedirect, false, 9615, new Class[]{String.class, SavingToolConfigModel.class}, Void.TYPE).isSupported) {
                    applyConfig(model);
                }
            }

            @Override
            public Class<SavingToolConfigModel> getDataClass() {
                return SavingToolConfigModel.class;
            }

            @Override
            public void loadFail(int statusCode, String message) {
                if (!PatchProxy.proxy(new Object[]{new Integer(statusCode), message}, this, changeQuickRedirect, false, 9616, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
                    applyConfig(null);
                }
            }
        });
    }

    /**
     * 加载市场列表
     */
    public void loadMarkets() {
        if (!PatchProxy.proxy(new Object[0], this, patchRedirect, false, 9613, new Class[0], Void.TYPE).isSupported) {
            // Set before the request so that isMarketsLoaded reports false for the whole time the
            // request is running.
            setMarketsState(1);
            dataManager.loadMarkets(bizCode, new ReLoadCallBack<SavingToolMarketsModel>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void loadSuccess(String tag, SavingToolMarketsModel model) {
                    // Starts at the success state 2 and is lowered to 3 below when the response is
                    // unusable.
                    int i = 2;
                    Object[] objArr = {tag, model};
                    if (!PatchProxy.proxy(objArr, this, changeQuickRedirect, false, 9617, new Class[]{String.class, SavingToolMarketsModel.class}, Void.TYPE).isSupported) {
                        // isOk needs a non-null model and a non-null market_list; for example, a
                        // model whose market_list is null gives state 3 and a null list to
                        // updateShopWindow.
                        boolean isOk = (model == null || model.market_list == null || model.market_list.size() < 0) ? false : true;
                        SavingsToolPresenter savingsToolPresenter = SavingsToolPresenter.this;
                        if (!isOk) {
                            i = 3;
                        }
                        savingsToolPresenter.setMarketsState(i);
                        getView().updateShopWindow(isOk ? model.market_list : null);
                    }
                }

                @Override
                public Class<SavingToolMarketsModel> getDataClass() {
                    return SavingToolMarketsModel.class;
                }

                @Override
                public void loadFail(int statusCode, String message) {
                    if (!PatchProxy.proxy(new Object[]{new Integer(statusCode), message}, this, changeQuickRedirect, false, 9618, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
                        // A failed request ends the same way as an unusable response: state 3 and
                        // a null list for the shop window.
                        SavingsToolPresenter.this.setMarketsState(3);
                        getView().updateShopWindow(null);
                    }
                }
            });
        }
    }

    public void setItemsState(int itemsState) {
        this.itemsState = itemsState;
    }

    /**
     * 加载商品列表
     */
    public void loadItems(final int page, final boolean isRefresh) {
        // The page actually requested is 1 on refresh and page otherwise; for example,
        // loadItems(4, true) asks for page 1 while loadItems(4, false) asks for page 4.
        int pageNo = 1;
        Object[] objArr = {new Integer(page), new Byte(isRefresh ? (byte) 1 : (byte) 0)};
        if (!PatchProxy.proxy(objArr, this, patchRedirect, false, 9614, new Class[]{Integer.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
            int pageNo2 = isRefresh ? 1 : page;
            // Marks items as loading, which makes isItemsNotLoading false until the callback sets
            // 2 or 3.
            setItemsState(1);
            if (!isRefresh) {
                pageNo = pageNo2;
            }
            dataManager.loadItems(bizCode, pageNo, new ReLoadCallBack<SavingToolItemsModel>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void loadSuccess(String tag, SavingToolItemsModel model) {
                    if (!PatchProxy.proxy(new Object[]{tag, model}, this, changeQuickRedirect, false, 9619, new Class[]{String.class, SavingToolItemsModel.class}, Void.TYPE).isSupported) {
                        setItemsState(2);
                        // isRefresh is passed through so the view knows whether this result came
                        // from a refresh or from a later page.
                        getView().updateItemList(model, isRefresh);
                        getView().updateSlogan(model.top_slogan);
                    }
                }

                @Override
                public Class<SavingToolItemsModel> getDataClass() {
                    return SavingToolItemsModel.class;
                }

                @Override
                public void loadFail(int statusCode, String message) {
                    if (!PatchProxy.proxy(new Object[]{new Integer(statusCode), message}, this, changeQuickRedirect, false, 9620, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
                        // Only the flag changes on failure; no view method is called here.
                        setItemsState(3);
                    }
                }
            });
        }
    }

    /**
     * Turns a config model, or null after a failed load, into the page title, icons, guide dialog
     * and search box shown by the view.
     */
    private void applyConfig(SavingToolConfigModel model) {
        if (!PatchProxy.proxy(new Object[]{model}, this, patchRedirect, false, 9612, new Class[]{SavingToolConfigModel.class}, Void.TYPE).isSupported) {
            // The default title is used when header is missing; pageIcon stays null in that case.
            if (model != null) {
                String pageTitle = "淘宝省钱";
                String pageIcon = null;
                if (model.header != null) {
                    pageTitle = model.header.title;
                }
                if (model.header != null) {
                    pageIcon = model.header.bg_pict_url;
                }
                // Covers both a null header title and an empty one, so the view never receives an
                // empty title.
                String pageTitle2 = TextUtils.isEmpty(pageTitle) ? "淘宝省钱" : pageTitle;
                // The last argument is true only when header_style equals 2; any other value,
                // including 0, gives false.
                getView().updatePageInfo(model.bg_pict_url, pageIcon, pageTitle2, model.header_style == 2);
                getView().showGuideDialog(model.fresh_guide_info);
                getView().updateSearchBox(model.search);
                return;
            }
            getView().updatePageInfo(null, null, "淘宝省钱", false);
            getView().showGuideDialog(null);
            // A new empty ToolSearch is passed instead of null, so updateSearchBox always receives
            // an object.
            getView().updateSearchBox(new SavingToolConfigModel.ToolSearch());
        }
    }
}
