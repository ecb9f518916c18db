/*
 * Drives a discount-sale home screen: a collapsing app bar holding a search bar, a guess-you-like
 * strip, brand tags and a shop window, above a paged goods feed in a RecyclerView with
 * pull-to-refresh. Every request goes through DiscountSaleHomePresenter, and results come back
 * through the IDisCountSaleHomeView callbacks (updateBaseInfo, updateGoodsFeeds, updateMoreGoods
 * and others), which fill the managers and adapters and then stop the refresh indicators. Feed
 * paging shares pageIndex, tagId, mHasMore and the presenter's loading flag between the scroll
 * listener, tag clicks and the result callbacks. onActivityCreated starts the first load with
 * loadData(false).
 */
package com.oblatia.ecomain.ui.discountsale;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quavolix.eco.search.helper.SearchPopUpsViewHelper;
import com.oblatia.ecobase.listener.OnClipboradSearchListener;
import com.oblatia.ecobase.manager.DialogManger;
import com.oblatia.ecobase.model.ShopWindowModel;
import com.oblatia.ecobase.model.TodaySaleNotifyModel;
import com.oblatia.ecobase.statistics.ga.GaPageManager;
import com.oblatia.ecobase.ui.EcoBaseActivity;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.EcoListviewFooterHelper;
import com.oblatia.ecobase.utils.EcoNetWorkStatusUtils;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.EcoStatusBarController;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.EcoBallLoadingLayout;
import com.oblatia.ecobase.view.FeedRootRecyclerView;
import com.oblatia.ecobase.widget.recycle.WrapAdapter;
import com.oblatia.ecobase.widget.swipetoloadlayout.AbstractSwipeTrigger;
import com.oblatia.ecobase.widget.swipetoloadlayout.OnRefreshListener;
import com.oblatia.ecobase.widget.swipetoloadlayout.SwipeToLoadLayout;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.controller.TodaySaleNotifyAdController;
import com.oblatia.ecomain.model.DiscountBaseInfoModel;
import com.oblatia.ecomain.model.DiscountGoodsFeedsModel;
import com.oblatia.ecomain.model.DiscountGuessLikeModel;
import com.oblatia.ecomain.ui.adapter.ShopWindowAdapter;
import com.oblatia.ecomain.ui.discountsale.listener.TagSelectListener;
import com.oblatia.ecomain.ui.discountsale.manager.DiscountGoodsManager;
import com.oblatia.ecomain.ui.discountsale.manager.DiscountGuessManager;
import com.oblatia.ecomain.ui.discountsale.manager.DiscountTopSearchManager;
import com.oblatia.ecomain.ui.discountsale.mvp.DiscountSaleHomePresenter;
import com.oblatia.ecomain.ui.discountsale.mvp.IDisCountSaleHomeView;
import com.oblatia.ecomain.ui.sale.SaleHomeActivity;
import com.oblatia.ecomain.view.EcoLinearLayoutManager;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.statusbar.StatusBarController;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 文件描述：捡便宜Fragment
 */
public class EcoDiscountSaleHomeFragment extends EcoBaseFragment implements
        AppBarLayout.OnOffsetChangedListener, IDisCountSaleHomeView, TagSelectListener {


    public static String TAG = "EcoDiscountSaleHomeFragment";
    /**
     * 从tab进来的
     */
    public static final int FROM_TAB = 0;
    /**
     * 从独立tab进来的
     */
    public static final int FROM_INDEPENDENCE_TAB = 1;
    /**
     * Where the fragment is hosted; it sets the top bar mode in initView, is passed to the search
     * manager on each app bar offset change, and decides in onResume whether the clipboard is
     * checked, so setComeFrom must run before initView to take effect there.
     */
    public int mComeFrom = FROM_TAB;


    private RecyclerView rv_discount;
    // 底部加载更多
    private View mFooterView;
    // 分页
    private int pageIndex = 1;
    /**
     * Tag whose feed is paged; it stays 0 until onFilterTagClicked stores a clicked tag, and every
     * loadGoodsFeeds call sends it.
     */
    private int tagId;
    private AppBarLayout appBarLayout;      // 上下滚动 控件
    private LoadingView mLoadingView;
    private SwipeToLoadLayout mSwipeToLoadLayout;    // 下拉刷新 控件
    private WrapAdapter mWrapAdapter;
    private DiscountSaleHomePresenter mPresenter;
    private EcoBallLoadingLayout mHeaderView;  // 刷新等待条


    // 便宜 适配器
    private DisCountSaleAdapter saleAdapter;
    /**
     * Height handed to the ad controller's dialog style in updataNotify; setTabBottomHeight
     * ignores values that are zero or negative.
     */
    private int mTabBottomHeight;
    /**
     * Becomes true at the end of the first onResume, so the search refresh restart in onResume is
     * skipped on that first pass.
     */
    private boolean isInit;
    private View viewLine;
    private RelativeLayout mTabLayout;
    /**
     * Last vertical offset seen by onOffsetChanged; a repeat of the same non-zero offset is read
     * as the app bar having stopped away from the top.
     */
    private int scrollOffset;
    /**
     * Makes the pull-to-refresh disable in onOffsetChanged happen once per trip away from offset
     * 0; it is reset to true whenever the app bar returns to 0.
     */
    private boolean isFirstScroll = true;
    /**
     * Previous pull distance reported by the swipe trigger's onMove, compared with the next one to
     * detect the header closing.
     */
    private int moveY;
    /**
     * App bar height, measured once by the global layout listener in resetCoordinatorDrag; it
     * stays 0 until that first layout pass, so the pinned-tab test in onOffsetChanged uses 0
     * before then.
     */
    private int appBarLayoutHeight;
    private boolean hidden;
    /**
     * Set to true by onHiddenChanged when the fragment is hidden and to false when it is shown
     * again; updataNotify shows the notify ads only while this is false.
     */
    private boolean mFragmentIsVisible;
    private TodaySaleNotifyAdController mAdNotifyController = null;
    /**
     * Copied from has_more on each feed result; it gates loadFeedsMoreData and picks the footer's
     * end-of-list or load-more state.
     */
    private boolean mHasMore;
    private DiscountTopSearchManager searchManager;
    private DiscountGuessManager discountGuessManager;
    // 捡便宜界面的话术tab
    private RelativeLayout ll_discount_topbar;
    private DiscountGoodsManager goodsManager;
    private View viewEmpty;
    private View viewListEnd;
    private FeedRootRecyclerView mShopWindow;//店铺橱窗
    private ShopWindowAdapter mShopWindowAdapter;
    private OnClipboradSearchListener onClipboradSearchListener;

    @Override
    public int getLayout() {
        return R.layout.fragment_discount_sale_home;
    }

    /**
     * Builds the presenter before the managers that receive this fragment, asks the search manager
     * for keywords right away, and wires the feed RecyclerView through a WrapAdapter so a footer
     * can be added after the goods items.
     */
    @Override
    public void initView(View view) {
        super.initView(view);
        mSwipeToLoadLayout = view.findViewById(R.id.sale_home_refresh);
        rv_discount = view.findViewById(R.id.rv_discount);
        mHeaderView = (EcoBallLoadingLayout) view.findViewById(R.id.sale_home_swipe_refresh_header);
        mLoadingView = view.findViewById(R.id.sale_home_loading_view);
        appBarLayout = view.findViewById(R.id.sale_home_appbar);
        mTabLayout = view.findViewById(R.id.m_tab);
        viewLine = view.findViewById(R.id.view_tab_bottom_line);
        ll_discount_topbar = view.findViewById(R.id.ll_discount_topbar);
        mShopWindow = (FeedRootRecyclerView) view.findViewById(R.id.sale_discount_shop_window);
        FrameLayout adViewContainerView = view.findViewById(R.id.frame_container);

        mPresenter = new DiscountSaleHomePresenter(this);
        mAdNotifyController = new TodaySaleNotifyAdController(getActivity(), 1);
        mAdNotifyController.setAdContainer(adViewContainerView);
        //猜你喜欢
        discountGuessManager = new DiscountGuessManager(view, this);

        // 品牌特卖
        goodsManager = new DiscountGoodsManager(view, this);
        // 顶部搜索栏管理类
        searchManager = new DiscountTopSearchManager(view, this);
        // Tag clicks inside the brand-sale manager come back to onFilterTagClicked, which restarts
        // the feed for the chosen tag.
        goodsManager.setTagSelectListener(this);

        // 刷新捡便宜页的keywords和推荐文案
        searchManager.refreshKeywords();
        searchManager.updateTopBarMode(mComeFrom);
        appBarLayout.addOnOffsetChangedListener(this);


        // The swipe layout only handles pull-down refresh; paging is started by the RecyclerView
        // scroll listener instead.
        mSwipeToLoadLayout.setLoadMoreEnabled(false);
        resetCoordinatorDrag();

        // 便宜 feeds 流，创建布局
        saleAdapter = new DisCountSaleAdapter(getContext(), EcoDiscountSaleHomeFragment.this);
        rv_discount.setLayoutManager(new LinearLayoutManager(getContext()));
        // The wrapper is only built when none exists yet; initFooterView, called below, needs it
        // to attach the footer.
        if (mWrapAdapter == null) {
            mWrapAdapter = new WrapAdapter<DisCountSaleAdapter>(saleAdapter);
        }
        rv_discount.setAdapter(mWrapAdapter);
        // 上拉加载更多
        initFooterView();
    }

    /**
     * 移除重复商品
     */
    private Map<String, DiscountGoodsFeedsModel.GoodsListModel> modelMap
            = new HashMap<String, DiscountGoodsFeedsModel.GoodsListModel>();

    /**
     * Drops incoming goods whose telegram id already appears among type-1 items in the adapter,
     * editing the passed list in place and returning it. For example, with A and B shown and A, C
     * arriving, only C is kept. Items of any other type, items without a telegram, and repeats
     * inside the incoming list itself are left untouched.
     */
    private List<DiscountGoodsFeedsModel.GoodsListModel> removeRepeatList(List<DiscountGoodsFeedsModel.GoodsListModel> datas) {
        List<DiscountGoodsFeedsModel.GoodsListModel> modelList = saleAdapter.getData();
        // The map is a reused field, so it is emptied first; otherwise ids from earlier pages that
        // are no longer in the adapter would still filter new items.
        modelMap.clear();
        if (modelList != null && modelList.size() > 0) {
            for (DiscountGoodsFeedsModel.GoodsListModel item : modelList) {
                if (item.type == 1 && item.telegram != null) {
                    modelMap.put(item.telegram.id, item);
                }
            }
        }
        // When the adapter holds no type-1 items the map stays empty and the incoming list is
        // returned unchanged.
        if (modelMap.size() > 0 && datas != null && datas.size() > 0) {
            Iterator<DiscountGoodsFeedsModel.GoodsListModel> it = datas.iterator();
            while (it.hasNext()) {
                DiscountGoodsFeedsModel.GoodsListModel model = it.next();
                if (model.type == 1 && model.telegram != null) {
                    if (modelMap.containsKey(model.telegram.id)) {
                        LogUtils.i("updateGoods", "去除了重复的商品id-->" + model.telegram.id + "===name-->" + model.telegram.name);
                        // Removing through the iterator avoids the ConcurrentModificationException
                        // that removing from the list inside the loop would throw.
                        it.remove();
                    }
                }
            }
        }
        return datas;
    }


    /**
     * 添加一个占位的item  用来表示列表的状态
     */
    private void addPlaceholderView(int type) {
        // 添加一个占位的item  用来表示列表的状态
        DiscountGoodsFeedsModel.GoodsListModel goodsListModel = new DiscountGoodsFeedsModel.GoodsListModel();
        goodsListModel.type = type;
        List<DiscountGoodsFeedsModel.GoodsListModel> goodsListModels = new ArrayList<DiscountGoodsFeedsModel.GoodsListModel>();
        goodsListModels.add(goodsListModel);
        // updateData is given a one-item list, so the feed is replaced by a single marker item of
        // the given type and the wrapper is then told the whole data set changed.
        saleAdapter.updateData(goodsListModels);
        mWrapAdapter.notifyDataSetChanged();
    }

    /**
     * 加载列表(加载底部列表)
     */
    private void loadFeedsMoreData(int inVisableCount) {
        // Offline, the request is skipped; the network prompt is shown only when inVisableCount is
        // 0, meaning the list is scrolled fully to the end, so it does not pop up on every scroll
        // event near the bottom.
        if (!NetWorkStatusUtils.isConnected(QuavolixFramework.getContext())) {
            if (inVisableCount == 0) {
                EcoNetWorkStatusUtils.checkNetworkWithoutView();
            }
            return;
        }
        if (mHasMore) {
            // The page number is only advanced when the adapter already holds items;
            // updateMoreGoods later overwrites pageIndex with the page number the server reports.
            if (saleAdapter.getItemCount() > 0) {
                ++pageIndex;
            }
            mPresenter.setLoading(false);
            // Clearing the loading flag first keeps the scroll listener, which requires the flag
            // to be true, from sending a second request before a result arrives.
            mPresenter.loadGoodsFeeds(tagId, pageIndex, false);
        }
    }

    /**
     * 上拉加载更多
     */
    private void initFooterView() {
        // The footer starts in the loading state and is attached to the wrapper once; updateFooter
        // only changes its visibility and state afterwards.
        mFooterView = EcoListviewFooterHelper.createFooter(ViewUtil.chooseInflater(getContext()), R.layout.footer_sale_discount);
        viewEmpty = mFooterView.findViewById(R.id.view_empty);
        viewListEnd = mFooterView.findViewById(R.id.view_list_end);
        EcoListviewFooterHelper.updateFooterState(mFooterView, EcoListviewFooterHelper.ListViewFooterState.LOADING, "正在加载更多...");
        // Footers added to the WrapAdapter sit after every goods item, so they stay below the feed
        // when data is replaced or appended.
        mWrapAdapter.addFooterView(mFooterView);
    }

    /**
     * 改变底部加载更多控件
     *
     * @param text 文案
     */
    private void updateFooter(boolean visible, String text) {
        if (visible) {
            if (mFooterView.getVisibility() != View.VISIBLE) {
                mFooterView.setVisibility(View.VISIBLE);
            }
            // With no more pages the end-of-list views are shown and the given text, or the
            // default no-more string when the text is empty, becomes the footer label.
            if (!mHasMore) {
                ViewUtil.setVisible(viewEmpty, true);
                ViewUtil.setVisible(viewListEnd, true);
                // 加载更多完成
                EcoListviewFooterHelper.updateFooterState(mFooterView, EcoListviewFooterHelper.ListViewFooterState.COMPLETE, StringUtils.isEmpty(text) ? getResources().getString(R.string.special_nomore_tips) : text);
            } else {
                // While more pages remain, the end views are hidden and the label is always the
                // load-more string; the text argument is ignored on this path.
                ViewUtil.setVisible(viewEmpty, false);
                ViewUtil.setVisible(viewListEnd, false);
                // 加载更多
                EcoListviewFooterHelper.updateFooterState(mFooterView, EcoListviewFooterHelper.ListViewFooterState.LOADING, getResources().getString(R.string.eco_load_more));
            }
        } else {
            if (mFooterView.getVisibility() != View.GONE) {
                mFooterView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Registers pull-to-refresh, the header animation trigger, the retry tap on the loading view
     * and the scroll listener that drives paging and the floating ads.
     */
    @Override
    public void initListener() {
        super.initListener();
        // 下拉 刷新 控件 注册
        mSwipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe layout stays disabled until stopLoading re-enables it, which blocks a
                // second refresh while this one is in progress.
                mSwipeToLoadLayout.setEnabled(false);
                //刷新之前先判断网络是否连接
                if (EcoNetWorkStatusUtils.checkNetworkWithView(mLoadingView, hasData())) {
                    // Only a network check that passes clears exposure records and reloads; a
                    // failed check just ends the refresh so the header does not stay stuck open.
                    cleanCurrentExposuredView();
                    // 刷新 数据
                    pullRefresh(true);
                    searchManager.restartRefresh();
                } else {
                    stopLoading();
                }
            }
        });
        // Keeps the refresh header animation in step with the pull and pauses the search and
        // guess-you-like flippers while the header is open.
        mSwipeToLoadLayout.setSwipeTrigger(new AbstractSwipeTrigger() {
            private boolean autoReleased;

            @Override
            public void onMove(int y, boolean isComplete, boolean automatic) {
                super.onMove(y, isComplete, automatic);
                LogUtils.v("SwipeToLoadLayout", " onMove y = " + y + " isComplete = " + isComplete + " automatic = " + automatic);
                // autoReleased makes releaseToRefresh run once per programmatic refresh instead of
                // on every onMove; a manual drag that is still in progress clears it and lets the
                // header follow the finger distance.
                if (automatic && !autoReleased) {
                    autoReleased = automatic;
                    mHeaderView.releaseToRefresh();
                } else if (!isComplete && !automatic) {
                    autoReleased = false;
                    mHeaderView.handleLoadingView(y);
                }

                // Flippers restart when the pull distance shrinks from a previous value between 1
                // and 9; for example, 8 followed by 3 restarts them, while 40 followed by 30 does
                // not.
                if ((EcoDiscountSaleHomeFragment.this.moveY > y) && (EcoDiscountSaleHomeFragment.this.moveY != 0) && (EcoDiscountSaleHomeFragment.this.moveY < 10)) {
                    LogUtils.d("SwipeToLoadLayout", "向上--moveY->" + EcoDiscountSaleHomeFragment.this.moveY);
                    if (discountGuessManager != null) {
                        discountGuessManager.startAutoFlip();
                    }
                    if (searchManager != null) {
                        searchManager.startFlippers();
                    }
                }
                EcoDiscountSaleHomeFragment.this.moveY = y;
            }

            // Stops both flippers as the header begins to open; onReset below starts them again
            // once the header has closed.
            @Override
            public void onPrepare() {
                super.onPrepare();
                LogUtils.d("SwipeToLoadLayout", "onPrepare");
                if (discountGuessManager != null) {
                    discountGuessManager.stopAutoFlip();
                }
                if (searchManager != null) {
                    searchManager.stopFlippers();
                }
            }

            @Override
            public void onReset() {
                super.onReset();
                LogUtils.d("SwipeToLoadLayout", "onReset");
                if (discountGuessManager != null) {
                    discountGuessManager.startAutoFlip();
                }
                if (searchManager != null) {
                    searchManager.startFlippers();
                }
            }
        });
        // Tapping the loading view retries with a full load, which shows the loading view and also
        // requests the sale channel.
        mLoadingView.setOnClickLoadingViewListener(new LoadingView.OnClickLoadingViewListener() {
            @Override
            public void onClick(View v) {
                if (EcoNetWorkStatusUtils.checkNetworkWithView(mLoadingView, hasData())) {
                    // 刷新所有数据
                    pullRefresh(false);
                }
            }
        });
        // Slides the floating ads out when a drag starts and back in once scrolling stops.
        rv_discount.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        LogUtils.v(TAG, "rv_discount-->SCROLL_STATE_IDLE");
                        mAdNotifyController.slideInFloatAds();
                        break;
                    // The dragging case has no break and falls through to the settling case's
                    // break, so settling changes nothing.
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        LogUtils.v(TAG, "rv_discount-->SCROLL_STATE_DRAGGING");
                        mAdNotifyController.slideOutFloatAds();
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LogUtils.v(TAG, "rv_discount-->" + dx + "--dy-->" + dy);
                // The last visible position stays 0 when the layout manager is not a
                // LinearLayoutManager, which turns inVisableCount into the full item count.
                int lastVisibleItem = 0;
                if (rv_discount.getLayoutManager() instanceof LinearLayoutManager) {
                    lastVisibleItem = ((LinearLayoutManager) rv_discount.getLayoutManager()).findLastVisibleItemPosition();
                }
                // Items left below the visible area; with 20 goods and position 17 last visible
                // this gives 3, which is under 4 and starts the next page.
                int inVisableCount = saleAdapter.getItemCount() - lastVisibleItem;
                LogUtils.v(TAG, "isFeedsLoadComplete()--->" + mPresenter.getLoading() + "==saleAdapter.getItemCount()-->" + saleAdapter.getItemCount() + "--lastVisibleItem-->" + lastVisibleItem + "--inVisableCount->" + inVisableCount);
                // 接近列表底部时加载更多
                if (mPresenter.getLoading() && inVisableCount < 4 && saleAdapter.getItemCount() > 1) {
                    // Paging also needs more than one item in the adapter, so a lone placeholder
                    // item never triggers a page request.
                    loadFeedsMoreData(inVisableCount);
                }
            }
        });

    }

    @Override
    public void beforeInitView(View globalView) {
        super.beforeInitView(globalView);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        // Passes -1 to the title bar's custom title setting; the page draws its own top bar from
        // the layout.
        getTitleBar().setCustomTitleBar(-1);
    }

    /**
     * Switching tags hides the footer, resets paging to page 1 and swaps the feed for a
     * placeholder item before requesting the new tag's first page.
     */
    @Override
    public void onFilterTagClicked(int tagId, int tagPosition) {
        LogUtils.d(TAG, "onFilterTagClicked--> " + tagId + "--position-->" + tagPosition);
        updateFooter(false, "");
        // pageIndex must be back at 1 before the request below, because loadFeedsMoreData only
        // counts up from whatever value is stored here.
        pageIndex = 1;
        // 在清空它的数据之前做一个占位item，解决loading后release的抖动问题
        addPlaceholderView(1003);
        this.tagId = tagId;
        saleAdapter.setChannelId(tagId);
        // Clearing the loading flag here keeps the scroll listener from paging the old tag while
        // the new first page is loading.
        mPresenter.setLoading(false);
        mPresenter.loadGoodsFeeds(tagId, pageIndex, true);
    }

    /**
     * 下拉刷新
     */
    private void pullRefresh(boolean isRefresh) {
        // Both pull-to-refresh and the loading view's retry go through here; the flag decides
        // whether the loading view and the sale channel request are involved.
        loadData(isRefresh);
    }

    // 加载数据
    public void loadData(boolean isRefresh) {
        // A non-refresh load shows the loading view with status 111101 and requests the sale
        // channel even when offline; pull-to-refresh leaves the current content on screen.
        if (!isRefresh) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.setStatus(111101);
            mPresenter.loadSaleChannel();
        }
        // The three section requests are only sent when connected; offline, the loading view is
        // shown with status 30300001 instead.
        if (NetWorkStatusUtils.isConnected(getContext())) {
            //基础信息获取，标签切换
            mPresenter.loadBaseInfo();
            //猜你喜欢
            mPresenter.loadGuessLike();
            // 品牌特卖
            mPresenter.loadSaleMarket();
        } else {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.setStatus(30300001);
        }

    }

    /**
     * Only a non-empty tag list hides the loading view and shows the content; other data still
     * reaches both managers, and the refresh indicator always stops.
     */
    @Override
    public void updateBaseInfo(DiscountBaseInfoModel data) {
        if (data != null && data.tag_list != null && data.tag_list.size() > 0) {
            // 更新顶部 网络状态，有数据，无网络，无数据
            updateLoadding(false, true);
        }
        if (goodsManager != null) {
            // 绑定数据
            goodsManager.bindData(data);
        }
        if (searchManager != null) {
            searchManager.bindSearchSlogan(data);
        }
        // Each section callback stops the refresh indicators, so the first section to arrive ends
        // the pull-to-refresh animation.
        stopLoading();
    }

    @Override
    public void updateGuessYou(DiscountGuessLikeModel data) {
        if (discountGuessManager != null) {
            discountGuessManager.bindData(data);
        }
        stopLoading();
    }


    /**
     * 判断 是否 有数据
     * 根据 loading 条
     */
    private boolean hasData() {
        // loadind 不为空 隐藏了 的 情况下 证明有数据
        return mLoadingView != null && mLoadingView.getVisibility() == View.GONE;
    }

    /**
     * Returns early once the fragment has no activity; otherwise a connected device shows the
     * no-data state, and an offline one leaves the no-network handling to the presenter.
     */
    @Override
    public void loadFail(int errorno, String msg) {
        stopLoading();
        if (getActivity() == null) {
            return;
        }
        if (NetWorkStatusUtils.isConnected(getActivity())) {
            updateLoadding(true, false);
        } else {
            mPresenter.handleNoNetwork();
        }
    }

    /**
     * 停止加载数据
     */
    private void stopLoading() {
        // Re-enables the swipe layout that onRefresh disabled, then closes any refresh or
        // load-more that is running.
        mSwipeToLoadLayout.setEnabled(true);
        if (mSwipeToLoadLayout.isRefreshing()) {
            mSwipeToLoadLayout.setRefreshing(false);
            // The header is returned to its start state 150 ms after refreshing ends rather than
            // at once.
            mHeaderView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mHeaderView.animateToInitialState(null);
                }
            }, 150);

        }
        if (mSwipeToLoadLayout.isLoadingMore()) {
            mSwipeToLoadLayout.setLoadingMore(false);
        }
    }

    /**
     * The loading view and the swipe layout are shown one at a time; hiding the loading view is
     * also what hasData reads as content being present.
     */
    @Override
    public void updateLoadding(boolean isShow, boolean isRefresh) {
        mLoadingView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mSwipeToLoadLayout.setVisibility(isShow ? View.GONE : View.VISIBLE);

        LogUtils.i(TAG, "updateLoadding: isShow = " + isShow + ",isRefresh = " + isRefresh);
        // When the loading view is shown, a connected device gets the no-data state and an offline
        // one gets status 30300001.
        if (isShow) {
            if (NetWorkStatusUtils.isConnected(getActivity())) {
                loadingNoData(mLoadingView);
            } else {
                mLoadingView.setStatus(30300001);
            }
        }

    }

    /**
     * 【标签页顶部 二促】更新数据
     */
    @Override
    public void updateShopWindow(LinkedList<ShopWindowModel> lists) {
        // A null or empty list hides the shop window and returns without calling stopLoading.
        if (lists == null || lists.size() == 0) {
            ViewUtil.setVisible(mShopWindow, false);
            return;
        }
        ViewUtil.setVisible(mShopWindow, true);
        // The first non-empty list builds the adapter and layout manager; later lists replace the
        // adapter's contents through clearData and updateData.
        if (mShopWindowAdapter == null) {
            mShopWindowAdapter = new ShopWindowAdapter(getActivity(), lists, 0, true, this);
            EcoLinearLayoutManager linearLayoutManager = new EcoLinearLayoutManager(getActivity());
            mShopWindow.setLayoutManager(linearLayoutManager);
            // With nested scrolling disabled, this inner list does not hand its scrolls to the
            // coordinator layout, so the app bar does not collapse or expand from swipes on it.
            mShopWindow.setNestedScrollingEnabled(false);
            mShopWindow.setAdapter(mShopWindowAdapter);
        } else {
            mShopWindowAdapter.clearData();
            mShopWindowAdapter.updateData(lists);
        }
        stopLoading();
    }

    /**
     * 品牌特卖刷新
     */
    @Override
    public void updateGoodsFeeds(DiscountGoodsFeedsModel model) {
        // Replaces the whole feed with the result's first page, without duplicate filtering; a
        // null model leaves everything as it is and only stops loading.
        if (null != model) {
            // mHasMore has to be stored before updateFooter, which reads it to choose between the
            // end-of-list and load-more states.
            mHasMore = model.has_more;
            // 刷新品牌特卖
            if (model.list != null && model.list.size() > 0) {
                saleAdapter.updateData(model.list);
                updateFooter(true, "到底了");
                mWrapAdapter.notifyDataSetChanged();
            } else {
                // 添加一个空白的item  用来表示到底啦
                addPlaceholderView(1002);
                // An empty page becomes a single end marker item with the footer hidden, so the
                // scroll listener's more-than-one-item check stops further paging.
                updateFooter(false, "到底了");
            }
            // Marks the request as finished so the scroll listener may ask for the next page.
            mPresenter.setLoading(true);
        }
        stopLoading();
    }

    /**
     * 品牌特卖加载更多数据
     */
    @Override
    public void updateMoreGoods(DiscountGoodsFeedsModel model) {
        // Adds a further page to the feed after filtering out goods already shown; unlike
        // updateGoodsFeeds it leaves the refresh indicators alone.
        if (null != model) {
            mHasMore = model.has_more;
            // Takes the page number from the server, so the next loadFeedsMoreData counts up from
            // that value rather than from the local count.
            pageIndex = model.page;
            if (model.list != null && model.list.size() > 0) {
                // 过滤掉 已有数据中重复的商品
                List<DiscountGoodsFeedsModel.GoodsListModel> datas = removeRepeatList(model.list);
                // If every new item was a duplicate nothing is added, but the loading flag and
                // footer below are still updated so paging can continue.
                if (datas.size() > 0) {
                    // A page numbered 1 replaces the feed; any other page is appended.
                    if (pageIndex == 1) {
                        saleAdapter.updateData(datas);
                    } else {
                        saleAdapter.addData(datas);
                    }
                    mWrapAdapter.notifyDataSetChanged();
                }
            }
            // Setting the flag re-arms the scroll listener; if this callback never arrives, the
            // flag stays false and paging stops.
            mPresenter.setLoading(true);
            updateFooter(true, getString(R.string.discount_list_bottom));
        }

    }

    @Override
    public void updataNotify(List<TodaySaleNotifyModel> modelList) {

        // Notify ads are shown only when mFragmentIsVisible is false, which onHiddenChanged sets
        // when the fragment is shown, and the fragment also reports isVisible; otherwise the list
        // is dropped.
        if (!mFragmentIsVisible) {
            LogUtils.v(TAG, "onFinish:  isPause = " + mFragmentIsVisible + "   visable = " + isVisible());
            if (isVisible()) {
                mAdNotifyController.setDialogStyle(mTabBottomHeight);
                mAdNotifyController.showAdList(true, modelList);
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EcoStatusBarController.applyStatusBarStyle(getActivity());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The status bar color is set before the first load, which uses the loading view rather
        // than pull-to-refresh.
        super.onActivityCreated(savedInstanceState);
        initStatusBar();

        loadData(false);
    }


    /**
     * 状态栏
     */
    private void initStatusBar() {
        if (getActivity() != null) {
            StatusBarController.getInstance().setStatusBarColor(getActivity(), getActivity().getResources().getColor(R.color.black_f), 0);
        }
    }


    /**
     * 顶部偏移
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Turns pull-to-refresh on only while the app bar is fully expanded, forwards offset
        // changes to the search manager, and switches the tag bar between an inset card and a
        // full-width pinned bar.
        LogUtils.i("onOffsetChanged", "verticalOffset->" + verticalOffset + "scrollOffset-->" + scrollOffset);
        boolean movedToTop = false;
        // A repeat of the same non-zero offset means the app bar has stopped away from the top, so
        // any refresh is ended and pulling is turned off.
        if (verticalOffset == scrollOffset && verticalOffset != 0) {
            movedToTop = true;
        }
        if (movedToTop) {
            stopLoading();
            mSwipeToLoadLayout.setRefreshEnabled(false);
        }
        // Work below runs only when the offset actually changed; a return to 0 turns
        // pull-to-refresh back on and re-arms the one-time disable.
        if (scrollOffset != verticalOffset) {
            scrollOffset = verticalOffset;
            if (scrollOffset == 0) {
                LogUtils.i(TAG, "mSwipeToLoadLayout-setRefreshEnabled>true");
                mSwipeToLoadLayout.setRefreshEnabled(true);
                isFirstScroll = true;
            } else if (isFirstScroll) {
                LogUtils.i(TAG, "mSwipeToLoadLayout-setRefreshEnabled>false");
                // On the first move away from 0 a running refresh is stopped; refresh is disabled
                // and the one-time flag cleared only once the swipe layout reports it is not
                // refreshing, so otherwise the next offset change tries again.
                stopLoading();
                if (!mSwipeToLoadLayout.isRefreshing()) {
                    LogUtils.i(TAG, "mSwipeToLoadLayout-setRefreshEnabled========>false");
                    isFirstScroll = false;
                    mSwipeToLoadLayout.setRefreshEnabled(false);
                }
            }
            if (searchManager != null) {
                searchManager.onAppBarOffset(verticalOffset, mComeFrom);
            }


        }
        //依据bar高度
        int height_bar = ll_discount_topbar.getHeight();
        LinearLayout.LayoutParams mTabLayoutLayoutParams = (LinearLayout.LayoutParams) mTabLayout.getLayoutParams();

        // The tag bar is pinned when the app bar has scrolled by its height minus the tag bar and
        // top bar heights; for example 600 - 132 - 150 = 318, so an offset of -318 counts as
        // pinned and -317 does not.
        if (Math.abs(verticalOffset) == appBarLayoutHeight - mTabLayout.getHeight() - height_bar) {
            LogUtils.i(TAG, "height_bar->" + height_bar + "---appBarLayoutHeight-->" + appBarLayoutHeight + "---mTabLayout.getHeight()-->" + mTabLayout.getHeight());
            LogUtils.d("mTabLayoutLayoutParams", "吸顶了--->leftMargin-->" + mTabLayoutLayoutParams.leftMargin + "--rightMargin-->" + mTabLayoutLayoutParams.rightMargin + "==12dp-->" + DeviceUtils.dp2px(getActivity(), 12));
            // reset view layoutparams
            if (mTabLayoutLayoutParams.leftMargin != 0 || mTabLayoutLayoutParams.rightMargin != 0) {
                // The layout is only changed when the margins differ from the target, so repeated
                // offsets do not call requestLayout each time; the pinned bar spans the screen
                // with no margins, ends on the black_f background and shows the bottom line.
                mTabLayout.setBackgroundColor(getResources().getColor(R.color.white));
                mTabLayoutLayoutParams.height = DeviceUtils.dp2px(getActivity(), 44);
                mTabLayoutLayoutParams.width = DeviceUtils.getScreenWidth(getActivity());
                mTabLayoutLayoutParams.leftMargin = 0;
                mTabLayoutLayoutParams.rightMargin = 0;
                mTabLayout.setLayoutParams(mTabLayoutLayoutParams);

                LogUtils.e("mTabLayoutLayoutParams", "吸顶了--->更改布局-->");

                mTabLayout.setBackgroundColor(getResources().getColor(R.color.black_f));
                mTabLayout.requestLayout();
                ViewUtil.setVisible(viewLine, true);

            }
        } else {
            // reset view layoutparams
            LogUtils.d("mTabLayoutLayoutParams", "未吸顶---leftMargin-->" + mTabLayoutLayoutParams.leftMargin + "--rightMargin-->" + mTabLayoutLayoutParams.rightMargin + "==12dp-->" + DeviceUtils.dp2px(getActivity(), 12));
            // Unpinned, the bar gets 12 dp side margins and a width of the screen minus 24 dp on a
            // white background, and the bottom line is hidden.
            if (mTabLayoutLayoutParams.leftMargin != DeviceUtils.dp2px(getActivity(), 12) || mTabLayoutLayoutParams.rightMargin != DeviceUtils.dp2px(getActivity(), 12)) {
                mTabLayoutLayoutParams.height = DeviceUtils.dp2px(getActivity(), 44);
                mTabLayoutLayoutParams.width = DeviceUtils.getScreenWidth(getActivity()) - DeviceUtils.dp2px(getActivity(), 24);
                mTabLayoutLayoutParams.leftMargin = DeviceUtils.dp2px(getActivity(), 12);
                mTabLayoutLayoutParams.rightMargin = DeviceUtils.dp2px(getActivity(), 12);
                mTabLayout.setLayoutParams(mTabLayoutLayoutParams);
                LogUtils.e("mTabLayoutLayoutParams", "没吸顶--->更改布局-->");
                mTabLayout.setBackgroundColor(getResources().getColor(R.color.white));
                mTabLayout.requestLayout();
                ViewUtil.setVisible(viewLine, false);

            }
        }


    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.i(TAG, "onHiddenChanged-------------------->" + hidden);
        // The hidden state is kept so onClipboardData can skip the clipboard check while the
        // fragment is hidden.
        this.hidden = hidden;
        if (!hidden) {
            initStatusBar();
        }
        // Being shown again resets the page statistics, resumes the notify ads and checks the
        // clipboard; being hidden only sets the visibility field.
        if (hidden) {
            mFragmentIsVisible = true;
        } else {
            GaPageManager.getInstance().reset(false);
            mFragmentIsVisible = false;
            if (mAdNotifyController != null) {
                mAdNotifyController.onResume();
            }
            requestClipData("--onHiddenChanged-");
        }
    }

    @Override
    public void onInitEnter() {
        super.onInitEnter();
        GaPageManager.getInstance().reset(false);
    }

    @Override
    public void onPageEnter() {
        super.onPageEnter();
        GaPageManager.getInstance().reset(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.i(TAG, "onResume--------------------");
        if (mAdNotifyController != null && isVisible()) {
            mAdNotifyController.onResume();
        }
        // The && binds tighter than ||, so the independent-tab host always checks the clipboard,
        // while the plain tab host checks only when the fragment is visible.
        if (mComeFrom == FROM_INDEPENDENCE_TAB || mComeFrom == FROM_TAB && isVisible()) {
            requestClipData("----onResume---");
        }
        // The search refresh restarts only on later resumes while visible, since isInit is still
        // false during the first onResume.
        if (isInit & isVisible()) {
            searchManager.restartRefresh();
        }
        isInit = true;
    }

    /**
     * Must be called before initView so the top bar mode set there matches the host.
     */
    public void setComeFrom(int comeFrom) {
        this.mComeFrom = comeFrom;
    }

    private void onClipboardData() {
        // Nothing happens while the fragment is hidden, including helper creation.
        if (hidden) return;
        // The search pop-up helper is created lazily on the first check with source type 5, and
        // later calls reuse it and only check the clipboard again.
        if (onClipboradSearchListener == null) {
            try {
                onClipboradSearchListener = new SearchPopUpsViewHelper(this);
                onClipboradSearchListener.setSourceType(5);
                onClipboradSearchListener.setContext((EcoBaseActivity) getActivity());
                onClipboradSearchListener.checkClipboard();
                onClipboradSearchListener.setFragment(this);

            } catch (Exception e) {
                // Any exception while building or using the helper is logged and not passed on, so
                // a failed clipboard check does not break the page.
                LogUtils.logException("Exception", e);
            }
        } else {
            onClipboradSearchListener.checkClipboard();
            onClipboradSearchListener.setFragment(this);
        }
    }


    @Override
    public int getDialogCount() {
        // Reports a fixed count of 2 for the dialog handling in the base fragment.
        return 2;
    }

    private void requestClipData(String tostr) {
        LogUtils.i(TAG, "requestClipData: DialogManger  -------from = " + tostr);
        // Clipboard search is skipped entirely when this fragment sits inside SaleHomeActivity.
        if (getActivity() instanceof SaleHomeActivity) {
            return;
        }
        // The recommend-window switch defaults to on when the preference has never been stored.
        boolean isOpen = EcoSPHepler.getInstance().getBoolean("search_recommend_window_switch", true);
        if (isOpen) {
            try {
                // On API 29 and later, where only the app with focus may read the clipboard, the
                // check is posted 1000 ms later on the decor view; older versions check at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    getActivity().getWindow().getDecorView().postDelayed(() -> {
                        onClipboardData();
                    }, 1000);
                } else {
                    onClipboardData();
                }
            } catch (Exception e) {
                LogUtils.logException("Exception", e);
            }
        } else {
            // With the switch off, the dialog manager's countdown is still advanced so its
            // sequence does not wait on this check.
            DialogManger.getInstance().countDown("--search_switch");
        }
    }

    /**
     * 重置协调布局的滑动
     */
    private void resetCoordinatorDrag() {
        // 动态获取header的高度
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        // Without CoordinatorLayout params the height is never measured and appBarLayoutHeight
        // stays 0.
        if (lp == null) {
            return;
        }

        // The listener reads the app bar height after the first layout pass and then unregisters
        // itself, so the height is taken once.
        final ViewTreeObserver observer = appBarLayout.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                appBarLayoutHeight = appBarLayout.getHeight();
                // Removing from a stale observer would throw IllegalStateException, so its
                // liveness is checked first.
                if (observer.isAlive()) {
                    observer.removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    public void setTabBottomHeight(int x) {
        LogUtils.i(TAG, "x = " + x);
        // Values of zero or below are ignored and the earlier height is kept.
        if (x > 0) {
            mTabBottomHeight = x;
        }
    }

    /**
     * 获取 布局 加载器
     */
    private LayoutInflater getEcoLayoutInflater() {
        // Uses the same ViewUtil.chooseInflater choice that initFooterView uses to inflate the
        // footer.
        return ViewUtil.chooseInflater(getContext());
    }
}
