/*
 * Drives the goods detail screen. Most public methods send one request through the
 * EcoGoodsDetailDataManager built in the constructor. Each callback then passes the result, or
 * null or a toast on failure, back to the attached IGoodsDetailPresenterView. The stockChecking
 * and calendarLoading flags stop a second stock check or calendar request from starting while one
 * is still pending. recordEnterTime and reportReviewTime work as a pair: the second reads the
 * enter time set by the first and then clears it. canShowRedpackTip keeps its state in shared
 * preferences, not in presenter fields.
 */
package com.oblatia.ecomain.presenter;

import android.text.TextUtils;

import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.ecobase.data.CalendaRemindModel;
import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.data.StockCheckModel;
import com.oblatia.ecobase.http.base.PageLoadCallBack;
import com.oblatia.ecobase.model.BaseModel;
import com.oblatia.ecobase.presenter.AbsPresenter;
import com.oblatia.ecobase.statistics.exposure.EcoExposeManager;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.view.abs.IBaseView;
import com.oblatia.ecomain.manager.EcoGoodsDetailDataManager;
import com.oblatia.ecomain.model.ChannelItemLiveModel;
import com.oblatia.ecomain.model.GoodsDetailRecModel;
import com.oblatia.ecomain.model.ShopDetailItemChangeModel;
import com.oblatia.ecomain.model.ShopDetailItemModel;
import com.oblatia.ecomain.model.ShopDetailRankListModel;
import com.oblatia.ecomain.presenter.view.IGoodsDetailPresenterView;
import com.oblatia.ecomain.ui.detail_v2.helper.SubscribeCallBack;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class GoodsDetailPresenter extends AbsPresenter {
    private static final String TAG = "GoodsDetailPresenter";
    private EcoGoodsDetailDataManager dataManager;
    /**
     * Set when a stock check starts and cleared in both of its callbacks; while it is true,
     * checkStock returns at once.
     */
    private boolean stockChecking;
    /**
     * Guards requestCalendarRemind the same way; it is cleared in both callbacks and also when
     * there is no data manager.
     */
    private boolean calendarLoading = false;
    /**
     * Preference key for whether the type-1 red packet tip has already been shown.
     */
    private String redpackTipKey = "detail_redpack_tip_1";
    /**
     * Preference key for the date string of the last type-2 red packet tip.
     */
    private String redpackTipLastDataKey = "detail_redpack_tip_last_data";
    /**
     * Seconds since the epoch, set by recordEnterTime; 0 means no visit is being timed.
     */
    private long enterTime;
    private long quitTime;

    public GoodsDetailPresenter(IBaseView baseView) {
        super(baseView);
        dataManager = new EcoGoodsDetailDataManager(getContext());
    }

    /**
     * Calls updateLoading only when loadingEnable is true, so callers can pass their own flag
     * instead of checking it first.
     */
    private void updateLoadingState(com.oblatia.ecomain.presenter.view.IGoodsDetailPresenterView goodsDetailView, boolean show, boolean isError, boolean loadingEnable) {
        if (loadingEnable)
            goodsDetailView.updateLoading(show, isError);
    }

    /**
     * 获取商品详情内容
     *
     * @param isRefresh
     * @param params              请求详情参数
     * @param hasChange           变体请求
     * @param loadingEnable       是否显示loadingview
     * @param updateLoadingEnable 是否更新loadingview状态
     */
    public void requestGoodsDetail(final boolean isRefresh, TreeMap<String,
            String> params, final boolean hasChange, final boolean loadingEnable, final boolean updateLoadingEnable) {
        // Nothing is requested without an attached view. With isRefresh true the loading view is
        // left as it is; otherwise it is shown if updateLoadingEnable allows.
        final IBaseView view = getView();
        if (view != null) {
            if (view instanceof com.oblatia.ecomain.presenter.view.IGoodsDetailPresenterView && !isRefresh) {
                updateLoadingState(((com.oblatia.ecomain.presenter.view.IGoodsDetailPresenterView) view), true, false, updateLoadingEnable);
            }
            // The detail is fetched only for a variant request; with hasChange false the method
            // ends after the loading step.
            if (hasChange) {
                dataManager.reloadShopDetailItem(params, new PageLoadCallBack<ShopDetailItemModel>() {

                    @Override
                    public void loadSuccess(String actionUrl, ShopDetailItemModel result) {

                         // The view is read again here rather than taken from the outer variable,
                         // so a view that is null by callback time is skipped.
                         com.oblatia.ecomain.presenter.view.IGoodsDetailPresenterView presenterView =
                                (com.oblatia.ecomain.presenter.view.IGoodsDetailPresenterView) getView();
                        if (presenterView != null) {
                            presenterView.onFetchDataCompleted();
                            // A null body is treated as a failure: the error state is shown,
                            // reload is offered when loadingEnable is true, load status 2 is
                            // recorded and reported, and the interface error is sent.
                            if (result != null) {
                                updateLoadingState(presenterView, false, false, updateLoadingEnable);
                                presenterView.updateData(result);
                                // The base success handling runs only for a non-null result.
                                super.loadSuccess(actionUrl, result);
                            } else {
                                updateLoadingState(presenterView, true, true, updateLoadingEnable);
                                if (loadingEnable)
                                    presenterView.reload();
                                setLoadStatus(2);
                                super.reportLoadInfo();
                                dataManager.reportInterfaceError(pageLoadInfo.interfaceErrorInfo);
                            }
                            LogUtils.i(TAG, " requestData success");
                        }
                    }

                    @Override
                    public void loadFail(int errorCode, String errorMsg) {
                        // Base failure handling runs first, before the view is touched and even
                        // when no view is attached.
                        super.loadFail(errorCode, errorMsg);
                        final com.oblatia.ecomain.presenter.view.IGoodsDetailPresenterView presenterView =
                                (com.oblatia.ecomain.presenter.view.IGoodsDetailPresenterView) getView();
                        if (presenterView != null) {
                            presenterView.onFetchDataCompleted();
                            updateLoadingState(presenterView, true, true, updateLoadingEnable);
                            if (loadingEnable)
                                presenterView.reload();
                            LogUtils.i(TAG, " requestData failed");
                        }
                        // Interface errors are reported only for a non-zero error code.
                        if (errorCode != 0) {
                            dataManager.reportInterfaceError(pageLoadInfo.interfaceErrorInfo);
                        }
                    }

                    @Override
                    public String getPageName() {
                        return "EcoGoodsDetailFragment";
                    }

                    @Override
                    public Class<ShopDetailItemModel> getDataClass() {
                        return ShopDetailItemModel.class;
                    }
                });
            }
        }
    }

    /**
     * 取消收藏
     *
     * @param itemId
     */
    public void cancelCollection(long itemId) {
        // On success the view switches to the not-collected state; a failure is ignored, so the
        // view keeps its current state.
        dataManager.reloadItemDetail(itemId, new ReLoadCallBack<BaseModel>() {

            @Override
            public void loadSuccess(String actionUrl, BaseModel result) {
                com.oblatia.ecomain.presenter.view.IGoodsDetailPresenterView presenterView =
                        (com.oblatia.ecomain.presenter.view.IGoodsDetailPresenterView) getView();
                if (presenterView != null) {
                    presenterView.updateCollectionView(false);
                }
            }

            @Override
            public void loadFail(int errorCode, String errorMsg) {
            }

            @Override
            public Class<BaseModel> getDataClass() {
                return BaseModel.class;
            }
        });
    }

    /**
     * 手动收藏
     *
     * @param itemId
     */
    public void addCollection(long itemId) {
        // Works like cancelCollection in reverse: success marks the item as collected, and failure
        // changes nothing.
        dataManager.reloadItemStatus(itemId, new ReLoadCallBack<BaseModel>() {

            @Override
            public void loadSuccess(String actionUrl, BaseModel result) {
                com.oblatia.ecomain.presenter.view.IGoodsDetailPresenterView presenterView =
                        (com.oblatia.ecomain.presenter.view.IGoodsDetailPresenterView) getView();
                if (presenterView != null) {
                    presenterView.updateCollectionView(true);
                }
            }

            @Override
            public void loadFail(int errorCode, String errorMsg) {
            }

            @Override
            public Class<BaseModel> getDataClass() {
                return BaseModel.class;
            }
        });
    }

    public void cancelRemind(String id, final SubscribeCallBack callBack){
        // On success the caller's callback runs before the toast; a failure only shows a toast and
        // never calls the callback.
        dataManager.submitItem(id, new ReLoadCallBack<BaseModel>() {
            @Override
            public void loadSuccess(String actionUrl, BaseModel result) {
                if(callBack != null){
                    callBack.onSuccess();
                }
                ToastUtils.show(getContext(),"取消提醒成功");
            }

            @Override
            public void loadFail(int errorCode, String errorMsg) {
                ToastUtils.show(getContext(),"取消提醒失败");
            }

            @Override
            public Class<BaseModel> getDataClass() {
                return BaseModel.class;
            }
        });
    }

    public void addPriceRemind(String id, String price, final SubscribeCallBack callBack){
        // Unlike cancelRemind, success shows no toast; a failure shows a toast and skips the
        // callback.
        dataManager.submitPrice(id, price, new ReLoadCallBack<BaseModel>() {
            @Override
            public void loadSuccess(String actionUrl, BaseModel result) {
                if(callBack != null){
                    callBack.onSuccess();
                }
            }

            @Override
            public void loadFail(int errorCode, String errorMsg) {
                ToastUtils.show(getContext(),"提醒失败");
            }

            @Override
            public Class<BaseModel> getDataClass() {
                return BaseModel.class;
            }
        });
    }
    /**
     * 获取库存
     *
     * @param itemId
     * @param skuId
     */
    public void checkStock(String itemId, String skuId, final int stock) {
        // Drops the call while an earlier check is still pending.
        if (stockChecking) {
            return;
        }
        stockChecking = true;
        final IBaseView view = getView();
        final com.oblatia.ecomain.presenter.view.IGoodsDetailPresenterView detailPresenterView = view instanceof com.oblatia.ecomain.presenter.view.IGoodsDetailPresenterView ?
                (com.oblatia.ecomain.presenter.view.IGoodsDetailPresenterView) view : null;
        if (detailPresenterView == null) {
            return;
        }
        // Loading is hidden here only on failure; on success the outcome goes to stockCheck
        // instead.
        detailPresenterView.loading(true);
        dataManager.reloadStockCheck(itemId, skuId, new ReLoadCallBack<StockCheckModel>() {
            @Override
            public void loadSuccess(String actionUrl, StockCheckModel result) {
                stockChecking = false;
                // change is true when the returned status differs from the stock the caller
                // passed. For example, stock 1 with status 0 gives true, and a null result gives
                // false.
                boolean change = result != null && result.status != stock;
                detailPresenterView.stockCheck(change);
            }

            @Override
            public void loadFail(int errorCode, String errorMsg) {
                detailPresenterView.loading(false);
                stockChecking = false;
            }

            @Override
            public Class<StockCheckModel> getDataClass() {
                return StockCheckModel.class;
            }
        });
    }

    /**
     * 获取排行榜
     *
     * @param itemId
     */
    public void requestRankList(String itemId) {
        // The view is captured now and used in both callbacks. Failure passes null to
        // rankListResult, so the view handles both outcomes in one method.
        final com.oblatia.ecomain.presenter.view.IGoodsDetailPresenterView view = (com.oblatia.ecomain.presenter.view.IGoodsDetailPresenterView) getView();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("item_id", itemId);
        dataManager.reloadRankList(params, new ReLoadCallBack<ShopDetailRankListModel>() {
            @Override
            public void loadSuccess(String actionUrl, ShopDetailRankListModel result) {
                view.rankListResult(result);
            }

            @Override
            public void loadFail(int errorCode, String errorMsg) {
                view.rankListResult(null);
            }

            @Override
            public Class<ShopDetailRankListModel> getDataClass() {
                return ShopDetailRankListModel.class;
            }
        });
    }

    public void requestLiveRecommend(String itemId){
        // Same pattern as requestRankList: the result, or null on failure, goes to
        // updateLiveRecommend.
        final com.oblatia.ecomain.presenter.view.IGoodsDetailPresenterView view = (com.oblatia.ecomain.presenter.view.IGoodsDetailPresenterView) getView();
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("item_id", itemId);
        dataManager.reloadChannelLive(params, new ReLoadCallBack<ChannelItemLiveModel>() {
            @Override
            public void loadSuccess(String actionUrl, ChannelItemLiveModel result) {
                view.updateLiveRecommend(result);
            }

            @Override
            public void loadFail(int errorCode, String errorMsg) {
                view.updateLiveRecommend(null);
            }

            @Override
            public Class<ChannelItemLiveModel> getDataClass() {
                return ChannelItemLiveModel.class;
            }
        });
    }

    /**
     * 获取推荐商品
     *
     * @param itemName
     * @param itemId
     */
    public void requestRecommendShop(String itemName, String itemId) {
        // Sends both the item name and the id; the result, or null on failure, goes to
        // updateRecommendShop.
        final com.oblatia.ecomain.presenter.view.IGoodsDetailPresenterView view = (com.oblatia.ecomain.presenter.view.IGoodsDetailPresenterView) getView();
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("item_name", itemName);
        params.put("item_id", itemId);
        dataManager.reloadGoodsRec(params, new ReLoadCallBack<GoodsDetailRecModel>() {
            @Override
            public void loadSuccess(String actionUrl, GoodsDetailRecModel result) {
                view.updateRecommendShop(result);
            }

            @Override
            public void loadFail(int errorCode, String errorMsg) {
                view.updateRecommendShop(null);
            }

            @Override
            public Class<GoodsDetailRecModel> getDataClass() {
                return GoodsDetailRecModel.class;
            }
        });
    }

    // 刷新推荐位数据
    public void requestPromotionChange(Map<String, Object> params) {
        // On failure a non-empty server message is shown as a toast before changePromotionResult
        // receives null.
        final com.oblatia.ecomain.presenter.view.IGoodsDetailPresenterView goodsView = (com.oblatia.ecomain.presenter.view.IGoodsDetailPresenterView) getView();
        dataManager.reloadItemChange(params, new ReLoadCallBack<ShopDetailItemChangeModel>() {
            @Override
            public void loadSuccess(String actionUrl, ShopDetailItemChangeModel result) {
                goodsView.changePromotionResult(result);
            }

            @Override
            public void loadFail(int errorCode, String errorMsg) {
                if (StringUtils.isNotEmpty(errorMsg)) {
                    ToastUtils.show(getContext(), errorMsg);
                }
                goodsView.changePromotionResult(null);
            }

            @Override
            public Class<ShopDetailItemChangeModel> getDataClass() {
                return ShopDetailItemChangeModel.class;
            }
        });
    }

    /**
     * 记录进入时间
     */
    public void recordEnterTime() {
        // Stored in whole seconds so it matches the quit time computed in reportReviewTime.
        enterTime = System.currentTimeMillis() / 1000;
    }

    /**
     * 上报浏览时长
     *
     * @param goodsId
     */
    public void reportReviewTime(String goodsId) {
        // Nothing is sent without a prior recordEnterTime, or after an earlier report has already
        // cleared it.
        if (enterTime == 0) {
            return;
        }
        quitTime = System.currentTimeMillis() / 1000;
        // Durations are in whole seconds; for example, enter 1000 and quit 1090 give a review_time
        // of 90.
        long time = quitTime - enterTime;
        HashMap<String, Object> map = new HashMap<>();
        try {
            map.put("goods_id", goodsId);
            map.put("time_enter", enterTime);
            map.put("time_quit", quitTime);
            map.put("review_time", time);
            EcoExposeManager.getInstance().sendBgEvent("goods_detail_time", map);
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
        // Cleared after sending, so a second call without a new recordEnterTime sends nothing.
        enterTime = 0;
    }

    public void requestCalendarRemind(String user_id, boolean bubbleTipShow) {
        final IBaseView view = getView();
        final IGoodsDetailPresenterView goodsDetailView = view instanceof IGoodsDetailPresenterView ?
                (IGoodsDetailPresenterView) view : null;
        if (goodsDetailView == null) {
            return;
        }
        // A request is already running, so loading is hidden and this call is dropped.
        if (calendarLoading) {
            goodsDetailView.loading(false);
            return;
        }
        calendarLoading = true;
        // The else branch handles a missing data manager by resetting the loading view and the
        // flag at once.
        if (dataManager != null) {
            goodsDetailView.loading(true);
            dataManager.reloadCalendarRemind(user_id, new PageLoadCallBack<CalendaRemindModel>() {

                @Override
                public Class<CalendaRemindModel> getDataClass() {
                    return CalendaRemindModel.class;
                }

                @Override
                public void loadSuccess(String actionUrl, CalendaRemindModel result) {
                    goodsDetailView.loading(false);
                    // A null result hides loading without calling handleCalendarRemind;
                    // bubbleTipShow is passed through unchanged.
                    if (result != null) {
                        goodsDetailView.handleCalendarRemind(result, bubbleTipShow);
                    }
                    calendarLoading = false;
                }

                @Override
                public void loadFail(int errorCode, String errorMsg) {
                    goodsDetailView.loading(false);
                    // The flag is cleared after the base failure handling, so a later call can
                    // retry.
                    super.loadFail(errorCode, errorMsg);
                    calendarLoading = false;
                }

                @Override
                public String getPageName() {
                    return "EcoGoodsDetailFragment";
                }
            });
        } else {
            goodsDetailView.loading(false);
            calendarLoading = false;
        }

    }

    /**
     * 红包tip显示规则
     * type: 1 只显示一次
     * type: 2 每X天显示1次
     * type: 3 每次都显示
     *
     * @param type
     * @return
     */
    public boolean canShowRedpackTip(int type, int internalDay) {
        // Returns false for any type other than 1, 2 or 3.
        boolean show = false;
        if (type == 1) {
            // Type 1 shows the tip only if the flag is unset, and sets the flag in the same call,
            // so only the first call ever returns true.
            boolean bol = EcoSPHepler.getInstance().getBoolean(redpackTipKey, false);
            show = !bol;
            if (show) {
                EcoSPHepler.getInstance().putBoolean(redpackTipKey, true);
            }
        } else if (type == 2) {
            String key = redpackTipLastDataKey;
            String currentDate = CalendarUtil.getDateString(Calendar.getInstance());
            String lastShowDate = EcoSPHepler.getInstance().getString(key, "");
            // Type 2 shows the tip when no date is stored. Otherwise it shows once the day count
            // between the stored date and today reaches internalDay: with internalDay 3, a count
            // of 2 hides it and a count of 3 shows it.
            if (!TextUtils.isEmpty(lastShowDate)) {
                int days = EcoStringUtils.getDaysBetween(lastShowDate, currentDate);
                if (days >= internalDay) {
                    show = true;
                }
            } else {
                show = true;
            }
            // Showing the tip stores today's date, so the interval restarts from this call.
            if (show) {
                EcoSPHepler.getInstance().putString(key, currentDate);
            }
        } else if (type == 3) {
            show = true;
        }
        return show;
    }
}
