/*
 * Shows the goods of one fast-sale channel in a pull-to-refresh RecyclerView and serves as the
 * view for FastSaleMainPresenter. A load starts in loadFastItemListData, which asks the presenter
 * for a page. The presenter answers through showFastSaleItemData with goods and through
 * updateMarketList with shop-window entries. addMarketToItemList merges those entries into a page
 * at their shopPosition and uses hasInserted so each entry is placed only once. pageIndex, hasMore
 * and the adapter data are shared by these paths: a refresh sets pageIndex to 1 and replaces the
 * data, while scrolling to the end raises pageIndex and appends deduplicated goods. Rush-buy
 * buttons add or cancel calendar reminders and update the button type when the callback reports
 * 100.
 */
package com.oblatia.ecomain.ui.fastsale;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.oblatia.ecobase.data.CalendaRemindModel;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.model.ShopWindowModel;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.EcoBallLoadingLayout;
import com.oblatia.ecobase.widget.scrollablelayout.EndlessRecyclerOnScrollListener;
import com.oblatia.ecobase.widget.swipetoloadlayout.AbstractSwipeTrigger;
import com.oblatia.ecobase.widget.swipetoloadlayout.OnLoadMoreListener;
import com.oblatia.ecobase.widget.swipetoloadlayout.OnRefreshListener;
import com.oblatia.ecobase.widget.swipetoloadlayout.SwipeToLoadLayout;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.model.FastSaleChannelListModel;
import com.oblatia.ecomain.model.FastSaleItemBean;
import com.oblatia.ecomain.model.FastSaleItemListModel;
import com.oblatia.ecomain.ui.fastsale.adapter.FastSaleDetailAdapter;
import com.oblatia.ecomain.ui.fastsale.mvp.IFastSaleMainPresenterView;
import com.oblatia.ecomain.ui.fastsale.utils.FastSaleRemindUtils;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Must be hosted as a child of FastSaleMainFragment, because showFastSaleItemData and
 * handleRefresh cast getParentFragment() to that type.
 */
public class FastSaleDetailFragment extends
        EcoBaseFragment implements View.OnClickListener, IFastSaleMainPresenterView {

    public static final String TAG = FastSaleDetailFragment.class.getSimpleName();

    private SwipeToLoadLayout mSwipeToLoadLayout;
    private EcoBallLoadingLayout mHeaderView;
    private RecyclerView mGoodRecyclerView;
    private FastSaleDetailAdapter mAdapter;

    private FastSaleChannelListModel.FastSaleChannel fastSaleChannel;

    private LoadingView mLoadingView;
    /**
     * Copied from the last page response. It gates next-page loads in the scroll listener, and in
     * addMarketToItemList it decides whether a footer item is added and whether leftover
     * shop-window entries go at the tail.
     */
    private boolean hasMore;
    /**
     * One-based page of the latest request. loadFastItemListData overwrites it with its argument,
     * and a refresh uses 1. addMarketToItemList and updateLoading treat page 1 differently from
     * later pages.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    private FastSaleMainPresenter mPresenter;
    private Map<String, String> paramsMap;
    /**
     * setFastSaleChannel sets this when the channel's unique key changes or either channel is
     * null. updateCurrentTabItemData consumes it to force a page-1 reload, and initData and
     * refreshFragment clear it because they load anyway.
     */
    private boolean shoundRefresh;
    private XiuAlertDialog xiuAlertDialog;
    /**
     * initView reads this once to configure the adapter, so setHotRec has to run before the view
     * is built for the adapter to see it.
     */
    private boolean isHotRec;//是否是抢购爆品
    /**
     * Adapter position of the last clicked row, -1 until a click; onResume redraws that row.
     */
    private int pos = -1;
    //闪购额外数据
    private List<FastSaleItemBean> mFastSaleMarkets;//额外的shop_windows数据。

    private void resetHeaderAnimationOnHidden() {
        mHeaderView.animateToInitialState(null);

    }

    private void resetHeaderAnimation() {
        mHeaderView.animateToInitialState(null);
    }


    @Override
    public void showFastSaleItemData(FastSaleItemListModel data, boolean isRefresh) {
        // Ends any refresh or load-more spinner and switches from the loading view to the list
        // before the new data is applied.
        stopLoading();
        updateViewByStatus(1);
        mAdapter.setLoadEndText(data.footer_tip);
        hasMore = data.has_more;
        ((FastSaleMainFragment) getParentFragment()).addLoadFragmentGoodDataMaps(data.stKey, data);
        List<FastSaleItemBean> goods = data.list;

        //删除与已有数据重复的后台数据。
        if (!isRefresh) {
            // removeRepeatData never returns null, so on an appended page goods is non-null even
            // if the response list was null; on a refresh a null list leaves the adapter
            // untouched.
            goods = removeRepeatData(goods);
        }

        if (goods != null) {
            if (goods.size() > 0) {
                if (isRefresh) {
                    if (fastSaleChannel != null && !TextUtils.isEmpty(fastSaleChannel.item_id)) {
                        // Only a refresh moves the channel's recommended item to the top, and only
                        // when the channel names one.
                        checkRecommend(goods, fastSaleChannel.item_id);
                    }
                    Log.i(TAG, "showFastSaleItemData: isRefresh addMarketToItemList----");
                    // Must run before setNewData: on page 1 the insert range starts at 0 and is
                    // measured inside this list.
                    addMarketToItemList(goods, pageIndex);
                    mAdapter.setNewData(goods);
                } else {
                    Log.i(TAG, "showFastSaleItemData: load addMarketToItemList----");
                    // On later pages the range starts at the adapter's getType1Count(), read
                    // before appendData, so the merge must come first. For example, a count of 20
                    // with 20 new goods gives the range 20 to 39.
                    addMarketToItemList(goods, pageIndex);
                    mAdapter.appendData(goods);
                }
            } else {
                if (isRefresh) {
                    // An empty refresh clears the list instead of keeping goods from the previous
                    // channel or page.
                    mAdapter.setNewData(new ArrayList<>());
                }
                // 后台数据为空且没有更多时，在尾部补一个底部项。
                if (!hasMore && pageIndex > 1 && !mAdapter.hasLoadEndItem()) {
                    FastSaleItemBean footerItem = new FastSaleItemBean();
                    footerItem.itemViewType = 3;
                    goods.add(footerItem);
                    mAdapter.appendData(goods);
                }
            }
        }
    }


    /**
     * 将插入shop_windows的数据放入Item列表中。
     *
     * @param targetItems 要合并的列表。
     * @return 是否进行了插入操作。
     */
    private boolean addMarketToItemList(List<FastSaleItemBean> targetItems, int pageIndex) {
        boolean insertSuccess = false;
        // 当前页面的起始位置。
        int startSize = 0;
        // Page 1 counts positions from zero; later pages continue from the adapter's
        // getType1Count().
        if (pageIndex == 1) {
            startSize = 0;
        } else {
            startSize = mAdapter.getType1Count();
        }

        int endSize = 0;
        if (targetItems == null) {
            endSize = startSize;
        } else {
            endSize = startSize + targetItems.size();
        }
        // Page size before any insertion. A tail entry is appended when nothing was inserted
        // earlier in this call, and is otherwise put at this index.
        int addedDataSize = targetItems == null ? 0 : targetItems.size();

        if (mFastSaleMarkets != null && mFastSaleMarkets.size() > 0) {
            for (int i = 0; i < mFastSaleMarkets.size(); i++) {
                FastSaleItemBean item = mFastSaleMarkets.get(i);
                if (item != null && !item.hasInserted) {
                    // Entries outside the range stay pending, with hasInserted false, so a later
                    // page can still place them.
                    if (item.shopPosition < endSize && item.shopPosition >= startSize) {
                        if (targetItems != null) {
                            int shopPosition = item.shopPosition - startSize;
                            if (shopPosition >= 0 && shopPosition < targetItems.size()) {
                                targetItems.add(shopPosition, item);
                                item.hasInserted = true;
                                insertSuccess = true;
                            }
                        } else {
                            if (item.shopPosition < mAdapter.getType1Count()) {
                                mAdapter.getData().add(item.shopPosition, item);
                                item.hasInserted = true;
                                insertSuccess = true;
                            }
                        }
                    } else if (!hasMore && item.shopPosition >= endSize && targetItems != null) {
                        // An index error from add is logged and leaves the entry pending rather
                        // than aborting the merge.
                        try {
                            if (targetItems.size() == addedDataSize) {
                                targetItems.add(item);
                            } else {
                                targetItems.add(addedDataSize, item);
                            }
                            item.hasInserted = true;
                            insertSuccess = true;
                        } catch (Exception e) {
                            LogUtils.logException("Exception", e);
                        }
                    }
                }
            }
        }
        // The footer is added after all market entries, so on the last page it stays the final
        // row.
        if (targetItems != null && !hasMore) {
            FastSaleItemBean footerItem = new FastSaleItemBean();
            footerItem.itemViewType = 3;
            targetItems.add(footerItem);
        }
        return insertSuccess;

    }

    /**
     * Rebuilds mFastSaleMarkets as fresh FastSaleItemBean objects, so every entry starts
     * uninserted. Null or empty input returns early and keeps the previous entries and their
     * flags.
     */
    private void changeToFastSaleModel(List<ShopWindowModel> shopWindowModels) {
        if (shopWindowModels == null || shopWindowModels.size() == 0)
            return;
        if (mFastSaleMarkets == null) {
            mFastSaleMarkets = new ArrayList<>();
        } else {
            mFastSaleMarkets.clear();
        }
        int size = shopWindowModels.size();
        for (int i = 0; i < size; i++) {
            ShopWindowModel shopWindowModel = shopWindowModels.get(i);
            FastSaleItemBean item = new FastSaleItemBean(shopWindowModel);
            mFastSaleMarkets.add(item);
        }
    }

    /**
     * Moves the item whose item_id matches to index 0, e.g. ids [a, b, c] with c become [c, a, b].
     * It returns at once if the match is already first; if several items match, the last one is
     * moved.
     */
    private void checkRecommend(List<FastSaleItemBean> goods, String item_id) {
        if (goods != null && goods.size() != 0 && !TextUtils.isEmpty(item_id)) {
            int size = goods.size();
            FastSaleItemBean recomendItem = null;
            int removeIndex = -1;
            for (int i = 0; i < size; i++) {
                FastSaleItemBean item = goods.get(i);
                if (item_id.equals(item.item_id)) {
                    if (i == 0) {
                        return;
                    }
                    removeIndex = i;
                    recomendItem = item;
                }
            }
            if (removeIndex > 0) {
                goods.remove(removeIndex);
            }
            if (recomendItem != null) {
                goods.add(0, recomendItem);
            }
        }
    }

    @Override
    public void updateMarketList(List<ShopWindowModel> data) {
        // Empty or null shop-window data keeps the current entries untouched.
        if (data == null || data.size() == 0) return;
        changeToFastSaleModel(data);
        //倒序后再插入。
        Collections.reverse(mFastSaleMarkets);
        // Entries not placed by this call keep hasInserted false and can still be merged into a
        // later page by showFastSaleItemData.
        boolean insertSuccess = addMarketToItemList(null, pageIndex);
        Log.i(TAG, "updateMarketList: addMarketToItemList---- insertSuccess = " + insertSuccess);
        if (insertSuccess) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void subscribeStatus(boolean result) {

    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_fast_sale_detail;
    }

    /**
     * The presenter is created only once, so a rebuilt view reuses it. loadFastItemListData does
     * nothing while it is null, so this must run before initData.
     */
    @Override
    protected void beforeInitView(View root) {
        super.beforeInitView(root);
        if (mPresenter == null) {
            mPresenter = new FastSaleMainPresenter(this);
        }
    }

    /**
     * The adapter takes isHotRec and the channel here, so setHotRec and setFastSaleChannel have to
     * be called before the view is built.
     */
    @Override
    protected void initView(View view) {
        super.initView(view);
        if (titleBarCommon != null) {
            titleBarCommon.setCustomTitleBar(-1);
        }
        mLoadingView = view.findViewById(R.id.loading_view);
        mSwipeToLoadLayout = view.findViewById(R.id.sale_home_refresh);
        // The layout's own load-more is turned off; paging is driven by the scroll listener in
        // initListener.
        mSwipeToLoadLayout.setLoadMoreEnabled(false);
        mHeaderView = view.findViewById(R.id.sale_home_swipe_refresh_header);
        mHeaderView.loadTipsDate(false);
        mGoodRecyclerView = view.findViewById(R.id.good_recyclerView);
        mAdapter = new FastSaleDetailAdapter(getContext());
        mAdapter.setProgressHidden(isHotRec);
        mAdapter.setFragment2(this);
        mAdapter.setChannel(fastSaleChannel);
        // Exceptions thrown while laying out children are printed and swallowed instead of
        // propagating out of layout.
        mGoodRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        mGoodRecyclerView.setAdapter(mAdapter);


    }


    /**
     * The first load is a refresh of page pageIndex, 1 unless a load has already changed it, with
     * the full-screen loading view shown first.
     */
    @Override
    protected void initData() {
        super.initData();
        shoundRefresh = false;
        updateLoading(true, false);
        loadFastItemListData(true, pageIndex);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mSwipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // pageIndex is reset before handleRefresh; the items themselves are reloaded
                // through the parent's loadChannelList, not directly from here.
                pageIndex = 1;
                handleRefresh(true);
            }

        });

        mSwipeToLoadLayout.setSwipeTrigger(new AbstractSwipeTrigger() {

            //避免重复触发releaseToRefresh
            private boolean released;

            @Override
            public void onMove(int y, boolean isComplete, boolean automatic) {
                super.onMove(y, isComplete, automatic);
                LogUtils.i("SwipeToLoadLayout", " onMove y = " + y + " isComplete = " + isComplete + " automatic = " + automatic);
                // An automatic move triggers releaseToRefresh once; a manual drag that is not
                // complete clears the flag and drives the header by offset y.
                if (automatic && !released) {
                    released = automatic;
                    mHeaderView.releaseToRefresh();
                } else if (!isComplete && !automatic) {
                    released = false;
                    mHeaderView.handleLoadingView(y);
                }
            }

            @Override
            public void onReset() {
                super.onReset();
                LogUtils.i("SwipeToLoadLayout", " ===onReset=== ");
            }
        });
        mSwipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                ///上拉暂不需要加载数据，保留
                mSwipeToLoadLayout.setLoadingMore(false);
            }
        });

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A second tap on the same view within 500 ms is ignored.
                if (ViewUtil.isTagThrottled(view, R.id.item_click_tag, 500)) {
                    return;
                }
                FastSaleItemBean data = mAdapter.getItem(position);
                pos = position;
                // The position is passed one-based for tracking; the item's redirect_url is then
                // opened.
                mPresenter.trackGoodsClick(fastSaleChannel, data, position + 1, -1);
                EcoUriHelper.handleUri(getActivity(), data.redirect_url);
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (ViewUtil.isTagThrottled(view, R.id.item_click_tag, 500)) {
                    return;
                }
                FastSaleItemBean data = mAdapter.getItem(position);
                pos = position;
                int id = view.getId();
                // Rows without a button object ignore the tap. Button types 1 and 4 go to the
                // calendar flow. Any other type opens the button's redirect_url, or the item's
                // when the button's URL is empty.
                if (id == R.id.rlayout_rush_buy) {
                    if (data.button != null) {
                        if (data.button.type == 1 || data.button.type == 4) {
                            mPresenter.remindCalendar(getActivity(), fastSaleChannel, data.calendar_id, data, position);
                        } else {
                            mPresenter.trackGoodsClick(fastSaleChannel, data, position + 1, -1);
                            EcoUriHelper.handleUri(getActivity(), TextUtils.isEmpty(data.button.redirect_url) ? data.redirect_url : data.button.redirect_url);
                        }
                    }

                }
            }
        });
        mGoodRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {

            @Override
            public void onLoadNextPage(View view) {
                // The next page is requested only while the last response had more data.
                if (hasMore) {
                    mSwipeToLoadLayout.setLoadingMore(true);
                    loadMoreData();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });


        mLoadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap retries only when the view is not already in status 111101, and sets that
                // status before loading, so repeated taps do nothing.
                if (mLoadingView.getStatus() != 111101) {
                    mLoadingView.setStatus(111101);
                    loadFastItemListData(true, pageIndex);
                }
            }
        });

    }

    /**
     * Without a network it shows a toast and leaves pageIndex unchanged, so the next scroll to the
     * end asks for the same page again.
     */
    private void loadMoreData() {
        if (!NetWorkStatusUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.network_error_no_network));
        } else {
            pageIndex++;
            loadFastItemListData(false, pageIndex);
        }
    }

    /**
     * Removes null entries and any good whose item_id matches one already in the adapter;
     * TextUtils.equals makes two null ids count as a match. Example: the adapter holds a and b,
     * the page brings b and c, and only c remains. The list is changed in place, and null input
     * yields a new empty list.
     */
    private List<FastSaleItemBean> removeRepeatData(List<FastSaleItemBean> goods) {
        if (goods == null) {
            return new ArrayList<>();
        }
        List<FastSaleItemBean> cacheGoods = mAdapter.getData();
        if (cacheGoods != null) {
            Iterator<FastSaleItemBean> iterator = goods.iterator();
            while (iterator.hasNext()) {
                FastSaleItemBean good = iterator.next();
                if (good == null) {
                    iterator.remove();
                    continue;
                }
                for(int i = 0; i < cacheGoods.size(); i++) {
                    FastSaleItemBean cacheGood = cacheGoods.get(i);
                    if (TextUtils.equals(good.item_id, cacheGood.item_id)) {
                        iterator.remove();
                        break;
                    }
                }
            }
        }
        return goods;
    }

    /**
     * After page 1, if the adapter already holds a type-1 or type-2 row, the full-screen loading
     * view is not used: it is hidden when online and replaced by a toast when offline. In all
     * other cases the loading view follows isLoading, and its status comes from isError and
     * network state.
     */
    @Override
    public void updateLoading(boolean isLoading, boolean isError) {
        List<FastSaleItemBean> items = mAdapter.getData();
        boolean hasItem = false;
        // On page 1 hasItem stays false, so an error with network always leads to status 20200001
        // and the no-network button.
        if (items != null && pageIndex > 1) {
            for (FastSaleItemBean item : mAdapter.getData()) {
                if (item.itemViewType == 1
                        || item.itemViewType == 2) {
                    hasItem = true;
                    break;
                }
            }
            if (NetWorkStatusUtils.isNetworkAvailable(getApplicationContext())
                    && hasItem) {
                mLoadingView.setVisibility(View.GONE);
                stopLoading();
                return;
            } else if (!NetWorkStatusUtils.isNetworkAvailable(getApplicationContext())
                    && hasItem) {
                ToastUtils.showToastById(getContext(), R.string.no_network_toast_tip);
                stopLoading();
                return;
            }
        }
        mLoadingView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        if (isLoading) {
            // Hides the list, header and swipe layout while the loading view is up.
            updateViewByStatus(2);
            if (!isError) {
                if (NetWorkStatusUtils.isNetworkAvailable(getApplicationContext())) {
                    mLoadingView.setStatus(111101);
                } else {
                    mLoadingView.setStatus(30300001);
                }
            } else {
                stopLoading();
                if (NetWorkStatusUtils.isNetworkAvailable(getApplicationContext())) {
                    if (!hasItem) {
                        mLoadingView.setStatus(20200001);
                        ViewUtil.setVisible(mLoadingView.noNetButton, true);
                    } else {
                        loadingNoData(mLoadingView);
                    }
                } else {
                    mLoadingView.setStatus(30300001);
                }
            }
        }
    }

    /**
     * The header animation is reset 150 ms after refreshing is switched off, and only if a refresh
     * was active.
     */
    private void stopLoading() {
        if (mSwipeToLoadLayout.isRefreshing()) {
            mSwipeToLoadLayout.setRefreshing(false);
            mHeaderView.postDelayed(() -> resetHeaderAnimation(), 150);
        }
        if (mSwipeToLoadLayout.isLoadingMore()) {
            mSwipeToLoadLayout.setLoadingMore(false);
        }
    }

    /**
     * Status 1 shows the list and 2 shows the loading view; any other value hides all four views.
     */
    private void updateViewByStatus(int status) {
        ViewUtil.setVisible(mHeaderView, status == 1);
        ViewUtil.setVisible(mGoodRecyclerView, status == 1);
        ViewUtil.setVisible(mSwipeToLoadLayout, status == 1);
        ViewUtil.setVisible(mLoadingView, status == 2);
    }

    /**
     * Returns whether the channel changed, judged by getUniqueKey(); equal keys give false. The
     * adapter's channel is not updated here, while updateCurrentTabItemData does update it.
     */
    public boolean setFastSaleChannel(FastSaleChannelListModel.FastSaleChannel fastSaleChannel) {
        if (this.fastSaleChannel != null && fastSaleChannel != null) {
            shoundRefresh = !this.fastSaleChannel.getUniqueKey().equals(fastSaleChannel.getUniqueKey());
            Log.i(TAG, "setFastSaleChannel: shoundRefresh = " + shoundRefresh + ", thiskey = " + this.fastSaleChannel.getUniqueKey() + ", newKey = " + fastSaleChannel.getUniqueKey());
        } else {
            shoundRefresh = true;
        }
        this.fastSaleChannel = fastSaleChannel;
        return shoundRefresh;
    }

    /**
     * 重新加载第一页数据
     */
    @Override
    public void refreshFragment() {
        super.refreshFragment();
        shoundRefresh = false;
        loadFastItemListData(true, 1);
    }

    /**
     * A second pull within 2000 ms only cancels the spinner. With refreshData the header animation
     * starts and exposure records are cleared before the parent reloads.
     */
    private void handleRefresh(boolean refreshData) {
        //防抖操作
        if (ViewUtil.isTagThrottled(mSwipeToLoadLayout, R.id.swipe_refresh_tag, 2000)) {
            mSwipeToLoadLayout.setRefreshing(false);
            return;
        }
        if (refreshData) {
            mHeaderView.refreshing();
            mHeaderView.stableRefreshing();
            cleanCurrentExposuredView();
        }
        mSwipeToLoadLayout.setRefreshing(true);
        ((FastSaleMainFragment) getParentFragment()).loadChannelList(true, false);
    }

    /**
     * The map is stored as given and passed to every presenter request.
     */
    public void setDeliveryParms(Map<String, String> params) {
        this.paramsMap = params;
    }

    /**
     * Stores pageIndex before delegating, so later merge and loading logic sees the requested page
     * even if the presenter is missing.
     */
    public void loadFastItemListData(boolean isRefresh, int pageIndex) {
        this.pageIndex = pageIndex;
        if (mPresenter != null) {
            //抢购爆品
            if (isHotRec) {
                mPresenter.loadMoreItems(isRefresh, pageIndex, paramsMap);
            } else {
                mPresenter.loadItemList(isRefresh, fastSaleChannel, pageIndex, pageSize, paramsMap);
                // Shop-window data is requested only on a refresh of a non-hot-rec channel flagged
                // is_action.
                if (isRefresh && fastSaleChannel != null && fastSaleChannel.is_action) {
                    mPresenter.loadSaleMarket(paramsMap);
                }
            }
        }

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The shared-preference flag hidden_flash_sale_hot, when true, forces hot-rec off whatever the
     * caller passes.
     */
    public void setHotRec(boolean ishotRec) {
        if (EcoSPHepler.getShareInstance().getBoolean("hidden_flash_sale_hot", false)) {
            isHotRec = false;
        } else {
            isHotRec = ishotRec;
        }
    }

    public boolean isShoundRefresh() {
        return shoundRefresh;
    }

    public void setShoundRefresh(boolean shoundRefresh) {
        this.shoundRefresh = shoundRefresh;
    }

    /**
     * Reloads page 1 when the cached page no longer matches the channel's timing. Before
     * start_time_stamp the model must have status 1 or refreshRushType 1; between start and end,
     * status 2 or 3 or refreshRushType 2; after end, status 4 or refreshRushType 3. Example:
     * before start, a cached status of 2 with refreshRushType 0 triggers a reload.
     */
    public void updateCurrentTabItemData(Map<String, Object> maps, FastSaleChannelListModel.FastSaleChannel fastSaleChannel) {
        this.fastSaleChannel = fastSaleChannel;
        if (mAdapter != null) {
            mAdapter.setChannel(fastSaleChannel);
        }
        Object o = maps.get(fastSaleChannel.st_key);
        if (o != null && o instanceof FastSaleItemListModel) {
            FastSaleItemListModel model = (FastSaleItemListModel) o;
            // Channels with an empty st_key or status 0 are left as they are.
            if (TextUtils.isEmpty(fastSaleChannel.st_key) || fastSaleChannel.fast_sale_status == 0 || model == null)
                return;
            //如果频道发生变化 重新刷新所有数据
            if (shoundRefresh) {
                // A changed channel reloads everything and skips the timing checks.
                shoundRefresh = false;
                loadFastItemListData(true, 1);
                return;
            }
            if (System.currentTimeMillis() <= fastSaleChannel.start_time_stamp) {
                if (model.fast_sale_status != 1
                        && model.refreshRushType != 1) {
                    loadFastItemListData(true, 1);
                }
            }
            if (System.currentTimeMillis() > fastSaleChannel.start_time_stamp
                    && System.currentTimeMillis() <= fastSaleChannel.end_time_stamp) {
                if (model.fast_sale_status != 2
                        && model.fast_sale_status != 3
                        && model.refreshRushType != 2) {
                    loadFastItemListData(true, 1);
                }
            }
            if (System.currentTimeMillis() > fastSaleChannel.end_time_stamp ) {
                if (model.fast_sale_status != 4 && model.refreshRushType != 3) {
                    loadFastItemListData(true, 1);
                }
            }
            // When the channel itself reports status 2 or 3, any different cached status also
            // forces a reload.
            if ((fastSaleChannel.fast_sale_status == 2 ||
                    fastSaleChannel.fast_sale_status == 3
            )) {
                if (fastSaleChannel.fast_sale_status != model.fast_sale_status) {
                    loadFastItemListData(true, 1);
                }
            }
        }
    }

    @Override
    public void showChannelList(FastSaleChannelListModel data, boolean isRefresh) {
    }

    @Override
    public void showTips(String message) {
        ToastUtils.showToast(getContext(), message);
        stopLoading();
    }

    @Override
    public void handleCalendarRemind(CalendaRemindModel result, FastSaleItemBean item, int position) {
        // The row's current button type picks the flow: 4 cancels the reminder and 1 adds one.
        startHandleCalendarRemind(item.button.type, result, item, position);
    }

    /**
     * Cancel results arrive in onFailure and add results in onSuccess. In each, 100 means done,
     * 101 opens the settings dialog, and any other code shows an error and is tracked as a failed
     * click.
     */
    private void startHandleCalendarRemind(int type, CalendaRemindModel calendarData, FastSaleItemBean
            item, int position) {
        //已预约，取消日历提醒
        if (type == 4) {
            FastSaleRemindUtils.cancelCalendarRemind(calendarData, new FastSaleRemindUtils.CalendarCallback() {
                @Override
                public void onSuccess(int type) {
                }

                @Override
                public void onFailure(int type) {
                    if (100 == type) {
                        showTips("已取消预约");
                        // The button flips from 4 to 1. A visible row is redrawn directly;
                        // otherwise a notifyItemChanged with the item as payload is posted.
                        item.button.type = 1;
                        RecyclerView.ViewHolder holder = mGoodRecyclerView.findViewHolderForAdapterPosition(position);
                        if (holder instanceof BaseViewHolder) {
                            mAdapter.updateButtonView((BaseViewHolder) holder, item);
                        } else {
                            mAdapter.notifyItemChanged(position, item);
                        }
                        mPresenter.trackButtonClick(3, item.item_id);
                    } else if (101 == type) {
                        //跳转打开权限的页面
                        showOpenCalendarPermissionDialog();
                        mPresenter.trackButtonClick(4, item.item_id);
                        mPresenter.trackGoodsClick(fastSaleChannel, item, position + 1, 4);
                    } else {
                        //操作失败
                        showTips("取消失败，请稍后再试");
                        mPresenter.trackButtonClick(4, item.item_id);
                        mPresenter.trackGoodsClick(fastSaleChannel, item, position + 1, 4);
                    }
                }

            });
        }
        //点击预约，添加日历提醒
        if (type == 1) {
            FastSaleRemindUtils.addCalendarRemind(calendarData, new FastSaleRemindUtils.CalendarCallback() {
                @Override
                public void onSuccess(int type) {
                    if (100 == type) {
                        showTips("预约成功");
                        // The button flips from 1 to 4, so the next tap on it takes the cancel
                        // path.
                        item.button.type = 4;
                        mAdapter.notifyItemChanged(position, item);
                        mPresenter.trackButtonClick(1, item.item_id);
                    } else if (101 == type) {
                        //跳转打开权限的页面
                        showOpenCalendarPermissionDialog();
                        mPresenter.trackButtonClick(2, item.item_id);
                        mPresenter.trackGoodsClick(fastSaleChannel, item, position + 1, 2);
                    } else {
                        //操作失败
                        showTips("预约失败，请稍后再试");
                        mPresenter.trackButtonClick(2, item.item_id);
                        mPresenter.trackGoodsClick(fastSaleChannel, item, position + 1, 2);
                    }
                }

                @Override
                public void onFailure(int type) {
                }
            });
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding mid-animation stops refreshing and resets the header after 150 ms, so it does not
        // stay frozen while hidden.
        if (hidden && mHeaderView.isAnimation()) {
            mSwipeToLoadLayout.setRefreshing(false);
            mHeaderView.postDelayed(() -> resetHeaderAnimationOnHidden(), 150);
        }
    }

    public static FastSaleDetailFragment newInstance(Bundle arguments) {
        FastSaleDetailFragment fastSaleDetailFragment = new FastSaleDetailFragment();
        fastSaleDetailFragment.setArguments(arguments);
        return fastSaleDetailFragment;
    }

    /**
     * The dialog is built once on the watcher's top activity and reused; its OK button opens the
     * app's settings screen.
     */
    private void showOpenCalendarPermissionDialog() {
        if (xiuAlertDialog == null) {
            xiuAlertDialog = new XiuAlertDialog(QuavolixWatcher.getInstance().getActivityWatcher().getTopActivity(), null, "在设置中打开日历通知才能设置提醒哦");
            xiuAlertDialog.setCanceledOnTouchOutside(true);
            xiuAlertDialog.setButtonOkText("去设置");
            xiuAlertDialog.setButtonCancleText("取消");
            xiuAlertDialog.setOnDialogClickListener(new XiuAlertDialog.onDialogClickListener() {
                @Override
                public void onOk() {
                    doIntentSettingActivity(getActivity(), 1);
                    xiuAlertDialog.dismissDialog();
                }

                @Override
                public void onCancle() {
                }
            });
        }
        xiuAlertDialog.show();
    }

    private static void doIntentSettingActivity(Activity act, int requestCode) {
        // Opens this package's application-details settings screen with request code 1.
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.parse("package:" + act.getPackageName()));
        act.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The reference is dropped only when the dialog was showing.
        if (xiuAlertDialog != null && xiuAlertDialog.isShowing()) {
            xiuAlertDialog.dismissDialog();
            xiuAlertDialog = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the last clicked row on return.
        if (pos >= 0 && mAdapter != null) {
            mAdapter.notifyItemChanged(pos);
        }
    }

    public boolean isSwipeRefreshing() {
        // Returns false before initView has created the swipe layout.
        return mSwipeToLoadLayout != null ? mSwipeToLoadLayout.isRefreshing() : false;
    }
}
