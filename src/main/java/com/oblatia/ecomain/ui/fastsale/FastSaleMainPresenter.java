/*
 * Drives a flash-sale screen: it requests channels, per-channel item pages, the sale-market
 * showcase, calendar reminders and subscription changes through FastSaleMainDataManager, then
 * pushes results to the view and click events to EcoGaManager. On a refresh of an action channel,
 * the item list and the sale market are joined in pendingData and handed on only once both have
 * answered. statusMap remembers each channel's last fast_sale_status so that later item pages are
 * shown only when that status stays in the same group. The requesting flag lets one
 * calendar-reminder request run at a time.
 */
package com.oblatia.ecomain.ui.fastsale;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.oblatia.ecobase.data.CalendaRemindModel;
import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.http.base.PageLoadCallBack;
import com.oblatia.ecobase.model.SaleMarketDo;
import com.oblatia.ecobase.presenter.AbsPresenter;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecomain.model.FastSaleChannelListModel;
import com.oblatia.ecomain.model.FastSaleItemBean;
import com.oblatia.ecomain.model.FastSaleItemListModel;
import com.oblatia.ecomain.model.FastSaleSubscribeModel;
import com.oblatia.ecomain.ui.fastsale.mvp.FastSaleMainDataManager;
import com.oblatia.ecomain.ui.fastsale.mvp.IFastSaleMainPresenterView;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FastSaleMainPresenter extends AbsPresenter<IFastSaleMainPresenterView> {
    private final static String TAG = "FastSaleMainPresenter";
    /**
     * Keys under which the two joined results wait in pendingData; because they differ, the map's
     * size can reach expectedCount.
     */
    private final static String SALE_MARKET_TAG = "sale_market_tag";
    private final static String BRAND_LIST_TAG = "brand_list_tag";

    private FastSaleMainDataManager mDataManager;
    /**
     * Set while a calendar-reminder request is in flight, and cleared in both of its callbacks;
     * remindCalendar ignores calls while it is true.
     */
    private boolean requesting = false;
    /**
     * Holds the sale-market and brand-list results until both have arrived; a failed request
     * stores null under its key so it still counts.
     */
    private HashMap<String, Object> pendingData;
    /**
     * Number of distinct keys pendingData must hold before dispatchPendingData hands them on.
     */
    private int expectedCount = 2;
    /**
     * Last fast_sale_status shown per channel st_key; -1 means a refresh has just started and the
     * next page is shown whatever its status.
     */
    private Map<String, Integer> statusMap = new HashMap<>();

    public FastSaleMainPresenter(IFastSaleMainPresenterView iView) {
        super(iView);
        mDataManager = new FastSaleMainDataManager();
    }

    /**
     * Dialog errors are caught and logged so callers carry on; in remindCalendar's success
     * callback, requesting is reset only after this call returns.
     */
    private void dismissProgress(Activity activity){
        try{
            if(activity != null){
                PhoneProgressDialog.dismissDialog(activity);
            }
        }catch (Exception e){
            LogUtils.logException("Exception",e);
        }
    }

    private void showProgress(Activity activity){
        try{
            if(activity != null){
                PhoneProgressDialog.showDialog(activity, "", null);
            }
        }catch (Exception e){
            LogUtils.logException("Exception",e);
        }
    }

    /**
     * Marks each item with view type 1 and copies its calendar_id onto its button, then shows the
     * page only if the channel's status allows it. A null model or list reports the load as failed
     * and empty.
     */
    private void handleItemList(FastSaleItemListModel data){
        try {

            if(data != null && data.list != null){
                for(FastSaleItemBean itemBean : data.list){
                    itemBean.itemViewType = 1;
                    if (itemBean.button != null) {
                        itemBean.button.calendar_id = itemBean.calendar_id;
                    }
                }
                // Unboxing needs an entry for stKey; loadItemList puts -1 there on every refresh.
                int lastStatus = statusMap.get(data.stKey);
                // The first page after a refresh is always shown and its status stored. The local
                // lastStatus stays -1, so the two checks below cannot show it a second time.
                if(lastStatus == -1) {
                    getView().showFastSaleItemData(data, data.isRefresh);
                    statusMap.put(data.stKey, data.fast_sale_status);
                }
                // Example: stored 1 and new 1 shows the page; stored 1 and new 4 shows nothing and
                // keeps 1 stored.
                boolean isNormal = data.fast_sale_status == 1 || data.fast_sale_status == 4;
                if(isNormal) {
                    // 状态未变化时刷新
                    if(data.fast_sale_status == lastStatus) {
                        getView().showFastSaleItemData(data, data.isRefresh);
                        statusMap.put(data.stKey, data.fast_sale_status);
                    }
                }
                boolean isAbnormal = data.fast_sale_status == 2 || data.fast_sale_status == 3;
                if(isAbnormal){
                    // 之前也是异常状态时刷新
                    boolean lastAbnormal = lastStatus == 2 || lastStatus == 3;
                    if(lastAbnormal){
                        getView().showFastSaleItemData(data, data.isRefresh);
                        statusMap.put(data.stKey, data.fast_sale_status);
                    }
                }
                // Reached even when the status checks showed nothing, so loading stops without an
                // error state.
                getView().updateLoading(false, false);
            } else {
                getView().updateLoading(true, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests a calendar reminder for one item and returns the result to the view together with
     * the item and its list position. A second call while one is pending does nothing.
     */
    public void remindCalendar(final Activity activity, FastSaleChannelListModel.FastSaleChannel channel, final String calendarId, final FastSaleItemBean itemBean, final int position) {
        final IFastSaleMainPresenterView view = getView();
        // Clearing the flag here keeps a missing view from leaving later reminder calls blocked.
        if (view == null || mDataManager == null) {
            requesting = false;
            return;
        }
        if (requesting) {
            return;
        }
        showProgress(activity);
        requesting = true;
        mDataManager.requestCalendarRemind(calendarId, new PageLoadCallBack<CalendaRemindModel>() {

            @Override
            public Class<CalendaRemindModel> getDataClass() {
                return CalendaRemindModel.class;
            }

            @Override
            public String getPageName() {
                return "FastSaleMainFragment";
            }

            @Override
            public void loadSuccess(String method, CalendaRemindModel data) {
                dismissProgress(activity);
                requesting = false;
                if (data != null) {
                    view.handleCalendarRemind(data, itemBean, position);
                }
            }

            @Override
            public void loadFail(int code, String errorMsg) {
                super.loadFail(code, errorMsg);
                dismissProgress(activity);
                view.showTips(errorMsg);
                // Only button types 1 and 4 are tracked on failure, as click codes 2 and 4 of
                // trackButtonClick.
                if (itemBean.button != null) {
                    if (itemBean.button.type == 1) {
                        trackButtonClick(2, itemBean.item_id);
                    }
                    if (itemBean.button.type == 4) {
                        trackButtonClick(4, itemBean.item_id);
                    }
                }
                requesting = false;
            }
        });
    }


    /**
     * 获取渠道列表数据
     */
    public void loadChannelList(final boolean isRefresh) {
        final IFastSaleMainPresenterView view = getView();
        if (null == view) {
            return;
        }
        if (null == mDataManager) {
            return;
        }
        // Each channel gets a rush type from the current time before the list reaches the view.
        // Unless a stored preference hides it, a synthetic hot channel is put in front.
        mDataManager.requestChannelList(new PageLoadCallBack<FastSaleChannelListModel>() {
            @Override
            public Class<FastSaleChannelListModel> getDataClass() {
                return FastSaleChannelListModel.class;
            }

            @Override
            public String getPageName() {
                return "FastSaleMainFragment";
            }

            @Override
            public void loadSuccess(String method, FastSaleChannelListModel model) {
                if (null != model) {
                    List<FastSaleChannelListModel.FastSaleChannel> list = model.list;
                    if (null != list && list.size() > 0) {
                        for (FastSaleChannelListModel.FastSaleChannel item : model.list) {
                            // Bands: now at or before start gives 1, between start and end gives
                            // 2, after end gives 3. Example: start 1000, end 2000, now 1500 gives
                            // 2.
                            if (System.currentTimeMillis() <= item.start_time_stamp) {
                                item.refreshRushType = 1;
                            }

                            if (System.currentTimeMillis() > item.start_time_stamp && System.currentTimeMillis() <= item.end_time_stamp) {
                                item.refreshRushType = 2;
                            }

                            if (System.currentTimeMillis() > item.end_time_stamp) {
                                item.refreshRushType = 3;
                            }
                        }
                    }
                    // The hot channel is added when this preference is false or absent, even if
                    // the server list is null or empty.
                    boolean hotHidden = EcoSPHepler.getInstance().getBoolean("hidden_flash_sale_hot", false);
                    LogUtils.i("限时抢购", "hotHidden-->" + hotHidden);
                    if (!hotHidden) {
                        FastSaleChannelListModel.FastSaleChannel hotChannel = new FastSaleChannelListModel.FastSaleChannel();
                        if (!TextUtils.isEmpty(model.index_str)) {
                            // A line break goes in after the first two characters; a title of
                            // length 2 just gets a trailing break. A one-character index_str
                            // leaves the title unset.
                            if (model.index_str.length() > 1) {
                                StringBuffer sb = new StringBuffer(model.index_str);
                                sb.insert(2, "\n");
                                hotChannel.title = sb.toString();
                            }
                        } else {
                            hotChannel.title = "热卖\r\n推荐";
                        }
                        hotChannel.sub_title = "";
                        // The hot channel has a fixed st_key and status 0; item pages for it are
                        // shown only as the first page after a refresh.
                        hotChannel.st_key = "0000-00-00_00:00";
                        hotChannel.fast_sale_status = 0;
                        if (model.list == null) {
                            model.list = new ArrayList<>();
                        }
                        // Inserting at index 0 moves every server channel one tab to the right.
                        model.list.add(0, hotChannel);
                    }
                    view.showChannelList(model, isRefresh);
                    view.updateLoading(false, false);
                } else {
                    view.updateLoading(true, true);
                }
            }

            @Override
            public void loadFail(int code, String errorMsg) {
                super.loadFail(code, errorMsg);
                view.updateLoading(true, true);
                view.showTips(errorMsg);
            }
        });
    }

    /**
     * Hands the joined results to the view once both keys are present, then empties the map for
     * the next round.
     */
    private void dispatchPendingData() {
        // A HashMap counts keys whose value is null. For example, a failed sale market plus a
        // loaded brand list gives size 2 and dispatches.
        if(pendingData != null && pendingData.size() == expectedCount) {
            Object saleMarketObj = pendingData.get(SALE_MARKET_TAG);
            if(saleMarketObj != null && saleMarketObj instanceof SaleMarketDo) {
                // A missing or wrongly typed sale-market value reaches the view as a null showcase
                // list.
                getView().updateMarketList(((SaleMarketDo)saleMarketObj).shopwindow_list);
            } else {
                getView().updateMarketList(null);
            }
            Object brandListObj = pendingData.get(BRAND_LIST_TAG);
            if(brandListObj != null && brandListObj instanceof FastSaleItemListModel) {
                handleItemList((FastSaleItemListModel) brandListObj);
            } else {
                handleItemList(null);
            }
            // Clearing means a later single result waits for its partner again.
            pendingData.clear();
        }
    }

    /**
     * Recreates the manager if it is null, so loadSaleMarket always has one to call.
     */
    public FastSaleMainDataManager getDataManager(){
        if(mDataManager == null){
            mDataManager = new FastSaleMainDataManager();
        }
        return mDataManager;
    }

    public void loadSaleMarket(Map<String, String> params) {
        // The map is created before the view check, so the brand-list callback can store into it
        // even if this call returns early.
        if(pendingData == null) {
            pendingData = new HashMap<>();
        }
        if(getView() == null) {
            return;
        }
        getDataManager().requestSaleMarket(params, new ReLoadCallBack<SaleMarketDo>() {

            @Override
            public Class<SaleMarketDo> getDataClass() {
                return SaleMarketDo.class;
            }

            @Override
            public void loadSuccess(String method, SaleMarketDo data) {
                Log.i(TAG, "getFlashSaleMarket loadSuccess: method = " + method + ",  data = " + data);
                pendingData.put(SALE_MARKET_TAG, data);
                dispatchPendingData();
            }

            @Override
            public void loadFail(int code, String errorMsg) {
                Log.i(TAG, "getFlashSaleMarket loadFail: code = " + code + ", msg = " + errorMsg);
                // Storing null, rather than skipping, lets the brand list be dispatched without
                // the showcase.
                pendingData.put(SALE_MARKET_TAG, null);
                dispatchPendingData();
            }
        });
    }

    /**
     * 获取 限时抢购渠道的商品列表数据
     *
     * @param refresh true：用于普通渠道商品数据，false：用于加载更多获取商品数据（该接口支持2者功能）
     * @param currentChannel 当前频道
     */
    public void loadItemList(final boolean refresh, final FastSaleChannelListModel.FastSaleChannel currentChannel,
                             int page, int pageSize, Map<String, String> params) {

        // currentChannel is dereferenced below, so it must not be null.
        final IFastSaleMainPresenterView view = getView();
        if (null == view) {
            return;
        }
        if (null == mDataManager) {
            return;
        }

        // Only a refresh of an action channel is joined with the sale market. Clearing drops
        // results left from an earlier round.
        if(refresh && currentChannel.is_action) {
            if (pendingData == null) {
                pendingData = new HashMap<>();
            } else {
                pendingData.clear();
            }
        }

        String lastItemId = "";
        // 下拉刷新时重置该频道的状态
        if (refresh){
            // Resetting to -1 makes handleItemList show the first page whatever its status. On
            // refresh the channel's item_id goes to the request; otherwise an empty id is sent.
            statusMap.put(currentChannel.st_key, -1);
            lastItemId = currentChannel.item_id;
        }

        mDataManager.requestItemList(params, currentChannel.st_key, lastItemId, page, pageSize, new PageLoadCallBack<FastSaleItemListModel>() {
            @Override
            public Class<FastSaleItemListModel> getDataClass() {
                return FastSaleItemListModel.class;
            }

            @Override
            public String getPageName() {
                return "FastSaleMainFragment";
            }

            @Override
            public void loadSuccess(String method, FastSaleItemListModel  data) {
                if (null != data) {
                    data.isRefresh = refresh;
                    data.stKey = currentChannel.st_key;
                    // Uses the same time bands as loadChannelList, but from the channel's start
                    // and end, stamped on the page.
                    if (System.currentTimeMillis() <= currentChannel.start_time_stamp) {
                        data.refreshRushType = 1;
                    }
                    if (System.currentTimeMillis() > currentChannel.start_time_stamp && System.currentTimeMillis() <= currentChannel.end_time_stamp) {
                        data.refreshRushType = 2;
                    }
                    if (System.currentTimeMillis() > currentChannel.end_time_stamp) {
                        data.refreshRushType = 3;
                    }
                }
                // Must match the condition used for clearing pendingData above, so a joined round
                // gets exactly one brand-list entry.
                if(refresh && currentChannel.is_action) {
                    pendingData.put(BRAND_LIST_TAG, data);
                    dispatchPendingData();
                } else {
                    handleItemList(data);
                }
            }

            @Override
            public void loadFail(int code, String errorMsg) {
                super.loadFail(code, errorMsg);
                // A failure goes through pendingData under the same condition as a success. Its
                // null entry counts as one of the two results.
                if(refresh && currentChannel.is_action) {
                    pendingData.put(BRAND_LIST_TAG, null);
                    dispatchPendingData();
                } else {
                    handleItemList(null);
                }
                view.showTips(errorMsg);
            }
        });
    }

    /**
     * Loads a further page and shows it directly, with no statusMap check and no calendar_id copy.
     */
    public void loadMoreItems(final boolean refresh, int page, Map<String, String> params) {
        final IFastSaleMainPresenterView view = getView();
        if (null == view) {
            return;
        }
        if (null == mDataManager) {
            return;
        }
        mDataManager.requestMoreItems(params, page, new PageLoadCallBack<FastSaleItemListModel>() {

            @Override
            public Class<FastSaleItemListModel> getDataClass() {
                return FastSaleItemListModel.class;
            }

            @Override
            public String getPageName() {
                return "FastSaleMainFragment";
            }

            @Override
            public void loadSuccess(String method, FastSaleItemListModel data) {
                try {
                    // A null model or list counts as a failed, empty load.
                    if(data != null && data.list != null) {
                        for(FastSaleItemBean itemBean : data.list){
                            itemBean.itemViewType = 1;
                        }
                        view.showFastSaleItemData(data, refresh);
                        view.updateLoading(false, false);
                    } else {
                        view.updateLoading(true, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void loadFail(int code, String errorMsg) {
                super.loadFail(code,errorMsg);
                view.updateLoading(true,true);
                view.showTips(errorMsg);
            }
        });
    }


    //******start******打点参数（下单按钮）****************
    public void trackButtonClick(int button_type, String goodsId) {
        try {
            Map<String, Object> map = new HashMap<>();
            String type = "";
            // Codes 1–4 mean reservation succeeded, reservation failed, cancel succeeded, cancel
            // failed; any other code sends an empty type.
            switch (button_type) {
                case 1: // 预约成功
                    type = "预约成功";
                    break;
                case 2: // 预约失败
                    type = "预约失败";
                    break;
                case 3: // 取消成功
                    type = "取消成功";
                    break;
                case 4: // 取消失败
                    type = "取消失败";
                    break;
            }
            map.put("type", type);
            map.put("goods_id", goodsId);
            EcoGaManager.getInstance().sendClickEvent("button", map);
        } catch (Exception e) {
            com.oblatia.sdk.core.LogUtils.logException("Exception", e);
        }
    }


    //******end******打点参数（下单按钮）****************

    //******start******打点参数（商品）****************
    public void trackGoodsClick(FastSaleChannelListModel.FastSaleChannel currentChannel, FastSaleItemBean itemBean,int index, int column) {
        try {
            Map<String, Object> map = new HashMap<>();
            // floor carries the index argument; column is not sent.
            map.put("navigation_name", currentChannel.st_key);
            map.put("type", itemBean.getGoodsTypeInfo());
            map.put("goods_id", itemBean.item_id);
            map.put("goods_title", itemBean.name);
            map.put("floor", index);
            // bi_data is merged last, so any key it shares with those above replaces them.
            if(itemBean.bi_data != null) {
                map.putAll(itemBean.bi_data);
            }
            if(itemBean.bi_item_data != null) {
                map.put("goods_info", itemBean.bi_item_data);
            }
            EcoGaManager.getInstance().trackClick("goods", map, itemBean.redirect_url);
        } catch (Exception e) {
            com.oblatia.sdk.core.LogUtils.logException("Exception", e);
        }
    }

    //******end******打点参数（商品）****************


    //******start******打点参数（频道导航）****************
    public void trackNavigationClick(FastSaleChannelListModel.FastSaleChannel currentChannel, int tabPos) {
        try {
            int navigationParam = tabPos + 1;
            String navigationKey = "navigation_" + navigationParam;
            HashMap<String,Object> map = new HashMap<>();
            // Sends the channel's status text and its st_key; the tab position is not part of the
            // event.
            map.put("type", currentChannel.getStatusInfo());
            map.put("navigation_name", currentChannel.st_key);
            EcoGaManager.getInstance().sendClickEvent("navigation", map);
        } catch (Exception e) {
            com.oblatia.sdk.core.LogUtils.logException("Exception", e);
        }
    }
    //******end******打点参数（频道导航）****************

    //******start******打点参数（提醒）****************
    public void trackReminderClick(int type) {
        try {
            String _type = "";
            // Codes 1–4 mark reminder set, reminder closed, reminder refused, and setting failed;
            // any other code sends an empty type.
            switch (type) {
                case 1:
                    _type = "成功设置";
                    break;
                case 2:
                    _type = "关闭提醒";
                    break;
                case 3:
                    _type = "拒绝设置";
                    break;
                case 4:
                    _type = "设置失败";
                    break;
            }
            Map<String, Object> map = new HashMap<>();
            map.put("type", _type);
            EcoGaManager.getInstance().sendClickEvent("reminder", map);
        } catch (Exception e) {
            com.oblatia.sdk.core.LogUtils.logException("Exception", e);
        }
    }

    public void toggleSubscribe(final boolean isSubscribe, final boolean silent){
        final IFastSaleMainPresenterView view = getView();
        if(null == view || mDataManager == null){
            return;
        }
        // A current subscription sends request code 2 and none sends 1; silent is passed on to the
        // data manager.
        mDataManager.requestSubscribe(isSubscribe ? 2 : 1, silent, new PageLoadCallBack<FastSaleSubscribeModel>() {

            @Override
            public Class<FastSaleSubscribeModel> getDataClass() {
                return FastSaleSubscribeModel.class;
            }

            @Override
            public String getPageName() {
                return "FastSaleMainFragment";
            }

            @Override
            public void loadSuccess(String method, FastSaleSubscribeModel data) {
                // A silent call shows the state the server returns. A user toggle shows the
                // flipped state and its tips, tracked as closed (2) or set (1).
                if(silent) {
                    view.subscribeStatus(data.isSubscribe());
                } else {
                    trackReminderClick(isSubscribe ? 2 : 1);
                    view.subscribeStatus(!isSubscribe);
                    view.showTips(data.subscribe_tips);
                }
            }

            @Override
            public void loadFail(int code, String errorMsg) {
                super.loadFail(code, errorMsg);
                // Failures are tracked as code 4 and their tips are shown, whether the call was
                // silent or not.
                view.showTips(errorMsg);
                trackReminderClick(4);
            }
        });
    }

    //******end******打点参数（提醒）****************

}
