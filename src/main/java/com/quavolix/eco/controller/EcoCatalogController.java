/*
 * Keeps the product list behind one catalog page and the paging state used to fill it. Items come
 * either from the cache through loadTodaySaleList or from the network through loadPage and
 * requestItems. Both routes feed appendItems, which replaces the list on page 1, appends on later
 * pages and pads the list to an even length with a placeholder whose id is -1. startCountdown
 * scans the same list for counting items and hooks a TimerController listener that decrements
 * their down_count and refreshes the adapter on each tick. readArguments should run before
 * loading, since the catalogId and groupId it sets select what is fetched and cached.
 */
package com.quavolix.eco.controller;

import android.content.Context;
import android.os.Bundle;

import com.quavolix.eco.adapter.TaeCategoryListAdapter;
import com.quavolix.eco.model.EcoCatelogItemDO;
import com.quavolix.eco.ui.TimerController;
import com.quavolix.eco.ui.TodaySaleController;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.ecobase.http.EcoHttpManager;
import com.oblatia.ecobase.model.TaeChildItemModel;
import com.oblatia.framework.ui.listener.OnCallBackListener;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 电商 控制器
 */
public class EcoCatalogController {
    /**
     * When this static hook is set and PatchProxy reports support for a method's index, each
     * method below hands its call to PatchProxy and skips its own body; while it is null the check
     * falls through.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Shared by appendItems, hasRunningCountdown and the countdown listener, so each tick works on
     * whatever this list holds at that moment.
     */
    private List<TaeChildItemModel> items = new ArrayList<>();
    /**
     * Indexes into items captured by startCountdown, at most 4 of them, read later by the timer
     * listener.
     */
    private ArrayList<Integer> timerPositions = new ArrayList<>();
    private int page;
    private int catalogId;
    private int groupId;
    private int sortType;
    /**
     * One-based; while it is 1, a load replaces the list and writes the cache instead of
     * appending.
     */
    private int pageNum = 1;
    /**
     * Only stored and returned here; no method in this class reads loading or hasMore.
     */
    private boolean loading = false;
    private boolean hasMore;

    public
    List<TaeChildItemModel> getItems() {

        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2296)) {
            return (List<TaeChildItemModel>) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2296);
        }
        // Recreates the list if it was ever nulled, so callers always get a non-null list.
        if (items == null) {
            items = new ArrayList<TaeChildItemModel>();
        }
        return items;
    }

    public int getPageNum() {

        return pageNum;
    }

    public boolean isHasMore() {

        return hasMore;
    }

    public void setHasMore(boolean hasMore) {

        this.hasMore = hasMore;
    }

    public void incrementPageNum() {

        pageNum++;
    }

    public void setPageNum(int pageNum) {

        this.pageNum = pageNum;
    }

    /**
     * newData true replaces the stored items, false appends. Example: 3 items into an empty list
     * give 3, odd, so a placeholder makes 4; a later page of 2 first drops that placeholder (3),
     * adds 2 (5) and pads again (6).
     */
    public void appendItems(List<TaeChildItemModel> items, boolean newData) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{items, new Boolean(newData)}, this, changeQuickRedirect, false, 2297)) {
            PatchProxy.accessDispatchVoid(new Object[]{items, new Boolean(newData)}, this, changeQuickRedirect, false, 2297);
            return;
        }
        // A null or empty batch leaves the list untouched, even when newData asks for replacement.
        if (items == null || items.size() == 0) {
            return;
        }

        if (newData) {
            this.items.clear();
        } else {
            //删掉上一次补齐用的占位项
            if (this.items.size() > 0 && this.items.get(this.items.size() - 1).id < 0) {
                this.items.remove(this.items.size() - 1);
            }
        }
        // this.items is the stored list; the bare items is the incoming batch, which shadows the
        // field.
        this.items.addAll(items);
        //单数项，则添加一个不可见项，保持左右两列对齐
        if (this.items.size() % 2 == 1) {
            TaeChildItemModel dummy = new TaeChildItemModel();
            // The negative id is what the removal step above uses to find and drop the placeholder
            // before the next page is added.
            dummy.id = -1;
            this.items.add(dummy);
        }
    }

    public boolean isLoading() {

        return loading;
    }

    public void setLoading(boolean loading) {

        this.loading = loading;
    }

    public int getPage() {

        return page;
    }

    public void setPage(int page) {

        this.page = page;
    }

    public int getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(int catalogId) {
        this.catalogId = catalogId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getSortType() {
        return sortType;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    /**
     * 读取参数
     */
    public void readArguments(Bundle args) {

        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{args}, this, changeQuickRedirect, false, 2298)) {
            PatchProxy.accessDispatchVoid(new Object[]{args}, this, changeQuickRedirect, false, 2298);
            return;
        }
        // Bundle.getInt returns 0 for a missing key, so absent arguments leave page, catalogId and
        // groupId at 0.
        page = args.getInt("ARG_PAGE");
        catalogId = args.getInt("catalogId");
        groupId = args.getInt("groupId");
    }


    /**
     * @param autoStartRequest 是否自动
     */
    public void startCountdown(final Context context,boolean autoStartRequest, final TaeCategoryListAdapter adapter) {
        // Countdowns are only started when autoStartRequest is true and the network is available;
        // otherwise the timer stops and every item's down_count is zeroed. Any exception is
        // printed and swallowed, leaving the state as far as it got.
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context, new Boolean(autoStartRequest), adapter}, this, changeQuickRedirect, false, 2299)) {
            PatchProxy.accessDispatchVoid(new Object[]{context, new Boolean(autoStartRequest), adapter}, this, changeQuickRedirect, false, 2299);
            return;
        }
        try {
            if (autoStartRequest && NetWorkStatusUtil.isNetworkAvailable(context)) {  //启动倒计时
                // With no item still counting, the timer is stopped and timerPositions keeps its
                // previous contents.
                if (hasRunningCountdown()) {
                    // Cleared first so a repeat call does not keep positions from an earlier scan.
                    timerPositions.clear();
                    //取出所有需要倒计时的项（timer_type 为 1 或 2），最多 4 个
                    for (int position = 0; position < items.size(); position++) {
                        // Example: if positions 1, 3, 4, 6 and 9 have timer_type 1 or 2, only 1,
                        // 3, 4 and 6 are kept, and only kept positions are logged.
                        if (items.get(position).timer_type == 1
                                || items.get(position).timer_type == 2) {
                            if (timerPositions.size() < 4) {
                                timerPositions.add(position);
                                LogUtils.log("倒计时出现位置: " + position);
                            }
                        }
                    }
                    // Starting only when idle means a repeat call registers a new listener without
                    // a second start.
                    if (!TimerController.getInstance().isRunning()) { // 启动倒计时
                        TimerController.getInstance().start();
                    }
                    // 监听
                    TimerController.getInstance().setListener(new OnCallBackListener() {
                        @Override
                        public void onCallBack(Object obj) {
                            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{obj}, this, changeQuickRedirect, false, 2295)) {
                                PatchProxy.accessDispatchVoid(new Object[]{obj}, this, changeQuickRedirect, false, 2295);
                                return;
                            }
                            // Ticks that arrive after the timer has stopped change nothing.
                            if (!TimerController.getInstance().isRunning()) {
                                return;
                            }
                            // Positions are indexes captured when the countdown started. If items
                            // is replaced afterwards, positions past the end or at items that are
                            // not counting down are skipped.
                            for (Integer position : timerPositions) {
                                if (position < items.size()
                                        && (items.get(position).timer_type == 1 || items.get(position).timer_type == 2)
                                        && items.get(position).down_count > 0) {
                                    // Decrements by one per tick; the positive check above keeps
                                    // an item at 0 once its count runs out.
                                    items.get(position).down_count = --items.get(position).down_count;
                                }
                            }
                            // With a null adapter the counts still change but nothing is redrawn.
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                } else {
                    TimerController.getInstance().stop();
                }
            } else {   // 停止倒计时
                TimerController.getInstance().stop();

                // Zeroing makes hasRunningCountdown report false until new data arrives.
                for (TaeChildItemModel childItemModel : items) {
                    childItemModel.down_count = 0;
                }

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when any item of timer_type 1 or 2 has a nonzero down_count; a negative count also
     * counts as running.
     */
    private boolean hasRunningCountdown() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2300)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2300);
        }
        for (TaeChildItemModel model : items) {
            if (model.down_count != 0 && (model.timer_type == 1 || model.timer_type == 2)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 先从缓存中加载数据，得到数据之后append到items中
     */
    public EcoCatelogItemDO loadTodaySaleList(Context context) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 2301)) {
            return (EcoCatelogItemDO) PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 2301);
        }
        // The cache is keyed by catalogId and groupId; a hit replaces the current items, while a
        // miss returns null and leaves the list as it was.
        EcoCatelogItemDO itemsDO = TodaySaleController.getInstance().loadCachedCatelogItemList(context, catalogId, groupId);

        if (itemsDO != null) {
            appendItems(itemsDO.getItem_list(), true);
        }
        return itemsDO;
    }

    public void cacheTodaySale(Context context, EcoCatelogItemDO itemsDO, int catalogId, int loadType) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context, itemsDO, new Integer(catalogId), new Integer(loadType)}, this, changeQuickRedirect, false, 2302)) {
            PatchProxy.accessDispatchVoid(new Object[]{context, itemsDO, new Integer(catalogId), new Integer(loadType)}, this, changeQuickRedirect, false, 2302);
            return;
        }
        TodaySaleController.getInstance().cacheCatelogItemList(context, itemsDO, catalogId, loadType);
    }

    /**
     * 加载商品列表
     */
    public EcoCatelogItemDO loadPage(Context context) {
        // Requests the current pageNum; on page 1 the result is cached and replaces the list,
        // later pages append. pageNum is not advanced here; incrementPageNum does that.
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 2303)) {
            return (EcoCatelogItemDO) PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 2303);
        }
        EcoCatelogItemDO itemsDO = requestItems(context, groupId, catalogId, pageNum, sortType);
        if (itemsDO != null) {
            if (pageNum == 1) {
                // 缓存第一页数据
                cacheTodaySale(context, itemsDO, catalogId, groupId);
                appendItems(itemsDO.getItem_list(), true);
            } else {
                appendItems(itemsDO.getItem_list(), false);
            }
        }
        return itemsDO;
    }

    /**
     * 读取指定catalog的商品列表
     */
    private EcoCatelogItemDO requestItems(Context context, int groupId, final int catalogId, int pageNum, int sortType) {
        // Returns null when the network is unavailable, the request fails, the result is not a
        // String or parsing throws. Network availability is checked first, so no request is sent
        // offline.
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context, new Integer(groupId), new Integer(catalogId), new Integer(pageNum), new Integer(sortType)}, this, changeQuickRedirect, false, 2304)) {
            return (EcoCatelogItemDO) PatchProxy.accessDispatch(new Object[]{context, new Integer(groupId), new Integer(catalogId), new Integer(pageNum), new Integer(sortType)}, this, changeQuickRedirect, false, 2304);
        }
        try {
            boolean isNetOpen = NetWorkStatusUtil.isNetworkAvailable(context);
            if (isNetOpen) {
                HttpHelper mHttpHelper = new HttpHelper();
                HttpResult getFriendsFinished = EcoHttpManager.getInstance().getCatelogItems(mHttpHelper, context, groupId, catalogId, pageNum, sortType);
                if (getFriendsFinished.isSuccess()) {
                    Object obj = getFriendsFinished.getResult();
                    if (obj instanceof String) {
                        String jsonStr = (String) obj;
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        EcoCatelogItemDO itemsDO = new EcoCatelogItemDO(jsonObject);
                        // Reads the field this.pageNum, not the pageNum parameter, to decide
                        // whether to cache.
                        if (this.pageNum == 1) {// 缓存
                            TodaySaleController.getInstance().cacheCatelogItemList(context, itemsDO, catalogId, groupId);
                        }
                        return itemsDO;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
