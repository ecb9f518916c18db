/*
 * Runs the home feed screen: an app bar with a title and shop window above a two-column staggered
 * product list with a footer, plus a sliding side ad and a floating utilities view. The presenter
 * sends its results back through the view callbacks (updateItems, updateMarket, updateSideMarket,
 * updateAdDialog and others), which fill mItemModels and notify the wrapping adapter. The first
 * page loads once, at the main thread's first idle moment after onResume. Later pages load from
 * onScrolled when fewer than PRE_MAX positions remain, and pull-to-refresh starts again at page 1.
 * mPage, hasMore and the swipe layout's refreshing and loading-more flags tie these paths
 * together, and refresh is enabled only while the app bar is fully expanded.
 */
package com.oblatia.eco_youpin.ui.home;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.oblatia.eco_youpin.R;
import com.oblatia.eco_youpin.manager.EcoYpCartDataManager;
import com.oblatia.eco_youpin.model.HomeAdDialogModel;
import com.oblatia.eco_youpin.model.HomeItemsModel;
import com.oblatia.eco_youpin.model.MarketModel;
import com.oblatia.eco_youpin.model.SideMarketModel;
import com.oblatia.eco_youpin.ui.dialog.EcoYouPinHomeAdDialog;
import com.oblatia.eco_youpin.ui.home.adapter.HomeAdapter;
import com.oblatia.eco_youpin.ui.home.manager.EcoYouPinUiManager;
import com.oblatia.eco_youpin.ui.home.manager.HomeAdManager;
import com.oblatia.eco_youpin.ui.home.manager.HomeTitleManager;
import com.oblatia.eco_youpin.ui.home.manager.HomeUtilsManager;
import com.oblatia.eco_youpin.ui.home.mvp.IYouPinHome;
import com.oblatia.eco_youpin.ui.home.mvp.YouPinHomePresenter;
import com.oblatia.eco_youpin.view.widget.YouPinFloatAdView;
import com.oblatia.eco_youpin.view.widget.shopwindow.ShopWindowLayout;
import com.oblatia.eco_youpin_base.base.BaseYpViewHolder;
import com.oblatia.eco_youpin_base.base.EcoYouPinBaseFragment;
import com.oblatia.eco_youpin_base.interaction.YpUriHelper;
import com.oblatia.eco_youpin_base.listener.CommonCallBack;
import com.oblatia.eco_youpin_base.listener.OnLinkRecordListener;
import com.oblatia.ecomain.view.PageRecyclerView;
import com.oblatia.ecobase.manager.tabfragment.ITabFragment;
import com.oblatia.ecobase.manager.tabfragment.TabFragmentHelper;
import com.oblatia.ecobase.utils.EcoListviewFooterHelper;
import com.oblatia.ecobase.utils.EcoNetWorkStatusUtils;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.UrlUtil;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.EcoBallLoadingLayout;
import com.oblatia.ecobase.widget.OnScrollListener;
import com.oblatia.ecobase.widget.OnScrollStateListener;
import com.oblatia.ecobase.widget.recycle.WrapAdapter;
import com.oblatia.ecobase.widget.swipetoloadlayout.AbstractSwipeTrigger;
import com.oblatia.ecobase.widget.swipetoloadlayout.OnRefreshListener;
import com.oblatia.ecobase.widget.swipetoloadlayout.SwipeToLoadLayout;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.summer.Callback;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class EcoYouPinHomeFragment extends EcoYouPinBaseFragment implements IYouPinHome.IYouPinHomeView,
        OnLinkRecordListener, AppBarLayout.OnOffsetChangedListener,
        EcoYouPinHomeAdDialog.OnGetCouponListener, ITabFragment {
    public static final String TAG = EcoYouPinHomeFragment.class.getSimpleName();

    /**
     * The prefetch threshold counts adapter positions, footer included, because onScrolled
     * measures against mWrapAdapter.getItemCount().
     */
    private static final int PRE_MAX = 10;
    private YouPinHomePresenter mPresenter;
    private SwipeToLoadLayout mSwipeToLoadLayout;
    public OnScrollStateListener onScrollStateListener;
    private YouPinFloatAdView adFloatView;
    private EcoBallLoadingLayout mHeaderView;

    private PageRecyclerView mRecyclerView;
    private LoadingView mLoadingView;
    private NestedScrollView mScrollView;

    private StaggeredGridLayoutManager mLayoutManager;

    private HomeAdapter mAdapter;

    private HomeTitleManager mHomeTitleManager;
    private HomeUtilsManager mHomeUtilsManager;
    private HomeAdManager mHomeAdManager;

    /**
     * Page number of the latest request: pullRefresh resets it to 1, loadMore advances it,
     * loadMoreFaild steps it back, and updateItems overwrites it with the page the response
     * reports.
     */
    private int mPage = 1;
    /**
     * Set only from a response in updateItems; it starts false, so no load-more happens until a
     * first page arrives with has_more set.
     */
    private boolean hasMore;
    private View mFooterView;
    private AppBarLayout mAppBarLayout;
    /**
     * Refresh permission set by the caller through setRefresh; stopLoading and onOffsetChanged
     * combine it with their own conditions instead of enabling refresh outright.
     */
    private boolean isCanRefresh = true;
    private List<BaseYpViewHolder.MutiItemModel> mItemModels;
    /**
     * Guards onResume so that the initial load is queued on the first resume only.
     */
    private boolean initData;
    /**
     * Slide distance for the side ad view, 90 dp in pixels; at a density factor of 3 this is 270
     * px.
     */
    int floatAnimWidth = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 90);
    /**
     * Slide distance for the floating utilities view, 56 dp in pixels.
     */
    int floatUtilsWidth = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 56);
    /**
     * Slide state of the side ad view: 0 cleared, 1 slid in by showOrderAnim, 2 slid out by
     * hideOrderAnim; each show or hide call skips a repeat of the current state.
     */
    private int animaState = 0;
    /**
     * Uses the same 0/1/2 scheme as animaState, for the floating utilities view.
     */
    private int animaUtilState = 0;
    private WrapAdapter<HomeAdapter> mWrapAdapter;
    private OnScrollListener onScrollListener;
    private boolean isShowFloatUtilsView;

    private boolean lastVisibleToUser;
    private boolean isAlreadyExposureMarket;
    private SideMarketModel mSideMarketModel;
    /**
     * Bottom tab height in pixels, used as the swipe layout's bottom margin and subtracted from
     * the side ad margin; it stays 0 unless setTabBottomHeight runs before initView and
     * updateSideMarket.
     */
    private int bottomTabHeight;
    private ShopWindowLayout mShopWindowLayout;
    private View mTitleView;
    private boolean isHideTitleView;
    /**
     * Written from the RecyclerView offset in onScrolled and from the absolute app bar offset in
     * onOffsetChanged, so it holds whichever of the two fired last.
     */
    private int currentScrollY;
    /**
     * Last raw AppBarLayout offset; pull-to-refresh is enabled only while this is 0.
     */
    private int scrollOffset;
    /**
     * Set by hideAdFullDialog; updateAdDialog then skips the dialog but still disables the ad.
     */
    private boolean isHideAdFullDialog;
    /**
     * Kept so the idle callback is registered only once; it is never cleared.
     */
    private MessageQueue.IdleHandler mIdleHandler;
    private int firstItem;

    /**
     * Redraws the last adapter position after loadMoreFaild has hidden the footer view.
     */
    private void notifyFooterChanged() {
        mWrapAdapter.notifyItemChanged(mWrapAdapter.getItemCount() - 1);
    }

    /**
     * 初始化加载数据，在主线程空闲时执行一次
     *
     * @return false：执行后移除该 IdleHandler
     */
    private boolean loadInitialItems() {
        // Requests market data and item page 1 with reInit true, so the list is replaced, while
        // the full-page loading state shows; mPage is still 1 here because only loadMore advances
        // it, and loadMore needs hasMore from a first response.
        mPresenter.loadMarket();
        updateLoading(true, false, "");
        mPresenter.fetchItemList(mPage, true);
        return false;
    }

    /**
     * 重置加载头
     */
    private void resetHeaderView() {
        // Runs 150 ms after a refresh ends, posted from stopLoading.
        mHeaderView.animateToInitialState(null);
    }

    /**
     * Called after updateItems hides the footer for an empty list, so the last position is
     * redrawn.
     */
    private void notifyLastItemChanged() {
        mWrapAdapter.notifyItemChanged(mWrapAdapter.getItemCount() - 1);
    }

    /**
     * Called after updateItems makes a hidden footer visible again.
     */
    private void notifyFooterShown() {
        mWrapAdapter.notifyItemChanged(mWrapAdapter.getItemCount() - 1);
    }

    /**
     * Used after a reInit replacement, because old and new positions do not match one to one.
     */
    private void notifyAllItemsChanged() {
        mWrapAdapter.notifyDataSetChanged();
    }

    private void notifyItemsInserted(int size, HomeItemsModel models) {
        // Inserts models.data_list.size() positions starting at size, which is the list length
        // captured before the append; with 20 items plus 10 new rows, positions 20 to 29 are
        // notified.
        mWrapAdapter.notifyItemRangeInserted(size, models.data_list.size());
    }

    public void addLayoutFooter() {
        // Needs mWrapAdapter to exist. The footer starts in the loading state, and updateItems or
        // showNoData switch it to COMPLETE when no further pages come.
        mFooterView = EcoListviewFooterHelper.inflateFooterLayout(ViewUtil.chooseInflater(getContext()), R.layout.footer_youpin_home);
        EcoListviewFooterHelper.setFooterState(mFooterView, EcoListviewFooterHelper.ListViewFooterState.LOADING, "正在加载更多...");
        mWrapAdapter.addFooterView(mFooterView);
    }

    private void addHeaderView(View layout) {
        // Only looks up the shop window view; initListener and the market callbacks dereference
        // mShopWindowLayout, so this must run inside initView first.
        mShopWindowLayout = layout.findViewById(R.id.shop_window_layout);
    }

    private void addTestEntrance() {
        // Reads nested JSON from the uri-call-param argument: its params field is itself a JSON
        // string, whose entrance_source field is another JSON string holding the integers
        // yp_entrance and index, and these become the link record tool's entrance map.
        try {
            Bundle bundle = getArguments();
            if (bundle != null) {
                String data = bundle.getString("uri-call-param");
                if (!StringUtils.isNull(data)) {
                    JSONObject jsonObject1 = new JSONObject(data);
                    String params = jsonObject1.getString("params");
                    JSONObject entranceSources = new JSONObject(params);
                    String entrance_source = entranceSources.getString("entrance_source");
                    JSONObject jsonObject = new JSONObject(entrance_source);
                    int yp_entrance = jsonObject.getInt("yp_entrance");
                    int index = jsonObject.getInt("index");
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("yp_entrance", yp_entrance);
                    map.put("index", index);
                    getLinkRecordTool().setEntranceMap(map);
                }
            }
        } catch (Exception e) {
            // Any parse failure, such as a missing key or malformed JSON, installs a fixed
            // fallback entrance map; a missing bundle or empty parameter sets no map at all.
            e.printStackTrace();
            HashMap<String, Object> map = new HashMap<>();
            map.put("yp_entrance", 1);
            map.put("yp_home_test_item", 11);
            getLinkRecordTool().setEntranceMap(map);
        }
    }

    @Override
    public void refreshFragment() {
        // Reloads from page 1 with reInit true, and only when the network check passes.
        if (EcoNetWorkStatusUtils.checkNetworkWithoutView()) {
            pullRefresh(true);
        }
    }

    private void clearOrderAnim() {
        // Stops any running slide so the next animator starts from a cleared state.
        if (adFloatView != null) {
            adFloatView.clearAnimation();
        }
        animaState = 0;
    }

    private void clearUtilsAnim() {
        // The utilities view animates only once showFloatUtilsLayout has enabled it.
        if (isShowFloatUtilsView && mHomeUtilsManager.getFloatUtilsView() != null) {
            mHomeUtilsManager.getFloatUtilsView().clearAnimation();
        }
        animaUtilState = 0;
    }

    private void fetchAdDialog() {
        if (mPresenter != null) {
            mPresenter.loadAdDialog();
        }
    }

    private void hideOrderAnim() {
        // Slides the side ad view right by floatAnimWidth over 500 ms. A view that is gone, or
        // already in the hidden state (2), is skipped; the shown state (1) is cleared first so
        // that two animators never run at once.
        if (adFloatView.getVisibility() == View.GONE) {
            return;
        }
        if (animaState == 2) {
            return;
        }
        if (animaState == 1) {
            clearOrderAnim();
        }
        animaState = 2;
        ObjectAnimator animator = ObjectAnimator.ofFloat(adFloatView, "TranslationX", 0f, floatAnimWidth);
        animator.setDuration(500);
        animator.start();
    }

    private void hideUtilsAnim() {
        // Mirrors hideOrderAnim for the utilities view, gated on isShowFloatUtilsView instead of
        // on visibility.
        if (!isShowFloatUtilsView) {
            return;
        }
        if (animaUtilState == 2) {
            return;
        }
        if (animaUtilState == 1) {
            clearUtilsAnim();
        }
        animaUtilState = 2;
        ObjectAnimator animator = ObjectAnimator.ofFloat(mHomeUtilsManager.getFloatUtilsView(), "TranslationX", 0f, floatUtilsWidth);
        animator.setDuration(500);
        animator.start();
    }

    private void initAdUtils(View rootView) {
        // The fragment is both coupon and link listener, so coupon taps from the ad manager arrive
        // in getCoupon.
        mHomeAdManager.bindView(rootView, getActivity());
        mHomeAdManager.setCouponListener(this);
        mHomeAdManager.setLinkRecordListener(this);
    }

    private void initBottomMargin() {
        // Only a RelativeLayout parent's params receive the margin; any other layout type keeps
        // its params as they are.
        ViewGroup.LayoutParams params = mSwipeToLoadLayout.getLayoutParams();
        if (params instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) params).bottomMargin = bottomTabHeight;
        }
    }

    private void initBottomUtils(View rootview) {
        // isShowFloatUtilsView may already be true if showFloatUtilsLayout ran before the views
        // existed; its value is applied here.
        mHomeUtilsManager.bindViews(rootview, getActivity(), getLinkRecordTool());
        mHomeUtilsManager.setFloatUtilsVisibility(isShowFloatUtilsView ? View.VISIBLE : View.GONE);
    }

    private void initRecyclerView() {
        // A two-column vertical staggered grid, so onScrolled reads one first and one last
        // position per column. The footer is added to the wrapper before the wrapper is set on the
        // RecyclerView.
        mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new HomeAdapter(getContext(), mItemModels);
        mWrapAdapter = new WrapAdapter<>(mAdapter);
        mRecyclerView.addItemDecoration(new HomeItemDecoration());
        addLayoutFooter();
        mRecyclerView.setAdapter(mWrapAdapter);
        mWrapAdapter.attachRecyclerView(mRecyclerView);
    }

    private void initTitle(View rootView) {
        // Passes -1 to the base class title bar, if there is one, before the home title manager
        // binds its own title views.
        if (titleBarCommon != null) {
            titleBarCommon.setCustomTitleBar(-1);
        }
        mHomeTitleManager.init(rootView, getActivity(), getLinkRecordTool());
    }

    private void loadMore(int lastItem) {
        // onScrolled passes remainNum as lastItem. Offline, the network check runs only when it is
        // 0, meaning the last position is on screen, so scrolling near the end does not repeat the
        // check on every event.
        if (!NetWorkStatusUtils.isNetworkConnected(QuavolixFramework.getContext())) {
            if (lastItem == 0) {
                EcoNetWorkStatusUtils.checkNetworkWithoutView();
            }
            return;
        }
        // Drops the call when no further page is known or when canFetchItems returns false.
        if (!hasMore || !mPresenter.canFetchItems()) {
            return;
        }
        mSwipeToLoadLayout.setLoadingMore(true);
        // The page number advances before the request, for example from 2 to 3, and loadMoreFaild
        // steps it back if that request fails; an empty adapter keeps the current page.
        if (mWrapAdapter.getItemCount() > 0) {
            mPage++;
        }
        mPresenter.fetchItemList(mPage, false);
    }

    /**
     * 创建实例，参数通过 arguments 传入
     *
     * @return Fragment
     */
    public static EcoYouPinHomeFragment newInstance(Bundle bundle) {
        EcoYouPinHomeFragment fragment = new EcoYouPinHomeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 刷新
     */
    private void pullRefresh(boolean reInit) {
        // Before initView the swipe layout is null, and the call does nothing.
        if (mSwipeToLoadLayout == null) {
            return;
        }
        // A call without reInit is dropped during a refresh, while reInit true passes; onRefresh
        // needs this because the layout is already refreshing when it calls in. A refresh never
        // starts during a load-more.
        if (!reInit && mSwipeToLoadLayout.isRefreshing()) {
            return;
        }
        if (mSwipeToLoadLayout.isLoadingMore()) {
            return;
        }
        Log.i(TAG, " fetchItemList  pullRefresh: ");
        // When the presenter is busy, or ViewUtil.isTagThrottled returns true for the 2000
        // argument, the spinner stops instead of fetching; a full-page view that is showing
        // switches to its refresh status.
        if (!mPresenter.isFetchIdle() || ViewUtil.isTagThrottled(mSwipeToLoadLayout, R.id.swipe_refresh_tag, 2000)) {
            if (mScrollView.getVisibility() == View.VISIBLE) {
                updateLoading(true, true, "");
            }
            mSwipeToLoadLayout.setRefreshing(false);
            return;
        }
        // Refresh stays disabled until stopLoading restores isCanRefresh. Exposure tracking is
        // reset before market data and page 1 are requested.
        mSwipeToLoadLayout.setRefreshing(true);
        mSwipeToLoadLayout.setRefreshEnabled(false);
        cleanCurrentExposuredView();
        mPage = 1;
        mPresenter.loadMarket();
        mPresenter.fetchItemList(mPage, reInit);
    }

    private void showOrderAnim() {
        // Slides the side ad view back from floatAnimWidth to 0 over 500 ms, following
        // hideOrderAnim's state rules in reverse.
        if (adFloatView.getVisibility() == View.GONE) {
            return;
        }
        if (animaState == 1) {
            return;
        }
        if (animaState == 2) {
            clearOrderAnim();
        }
        animaState = 1;
        ObjectAnimator animator = ObjectAnimator.ofFloat(adFloatView, "TranslationX", floatAnimWidth, 0f);
        animator.setDuration(500);
        animator.start();
    }

    private void showUtilsAnim() {
        // Mirrors showOrderAnim for the utilities view.
        if (!isShowFloatUtilsView) {
            return;
        }
        if (animaUtilState == 1) {
            return;
        }
        if (animaUtilState == 2) {
            clearUtilsAnim();
        }
        animaUtilState = 1;
        ObjectAnimator animator = ObjectAnimator.ofFloat(mHomeUtilsManager.getFloatUtilsView(), "TranslationX", floatUtilsWidth, 0f);
        animator.setDuration(500);
        animator.start();
    }

    /**
     * 停止刷新
     */
    private void stopLoading() {
        Log.i(TAG, "fetchItemList: isRefreshing  = " + mSwipeToLoadLayout.isRefreshing());
        // Only an active refresh re-enables pulling with isCanRefresh; the header reset is then
        // posted on the header view 150 ms later.
        if (mSwipeToLoadLayout.isRefreshing()) {
            mSwipeToLoadLayout.setRefreshEnabled(isCanRefresh);
            mSwipeToLoadLayout.setRefreshing(false);
            mHeaderView.postDelayed(() -> resetHeaderView(), 150);
        }
        if (mSwipeToLoadLayout.isLoadingMore()) {
            mSwipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Override
    protected void beforeInitView(View rootView) {
        super.beforeInitView(rootView);
        // Creates the presenter, the managers and the item list; initView and initListener use all
        // of them, so this must run before both.
        mPresenter = new YouPinHomePresenter(this);
        mHomeTitleManager = new HomeTitleManager();
        mHomeUtilsManager = new HomeUtilsManager();
        mHomeAdManager = new HomeAdManager();
        mItemModels = new ArrayList<>();
    }

    @Override
    public void getCoupon(int templateId) {
        // templateId is sent with -1L as the second argument; the callback reports only success or
        // failure in a toast and ignores the message, code and data.
        ToastUtils.showToastDefault(getActivity(), "正在领取优惠券");
        mPresenter.fetchOrderPrice(templateId, -1l, new CommonCallBack<String>() {
            @Override
            public void call(boolean isSuccess, String message, int code, String consultData) {
                if (isSuccess) {
                    ToastUtils.showToastDefault(getActivity(), "已领取");
                } else {
                    ToastUtils.showToastDefault(getActivity(), "领取失败");
                }
            }
        });
    }

    @Override
    public int getCurrentScrollY() {
        // Returns whichever value onScrolled or onOffsetChanged wrote last.
        return currentScrollY;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_eco_youpin_home;
    }

    public OnScrollListener getOnScrollListener() {
        return onScrollListener;
    }

    public OnScrollStateListener getOnScrollStateListener() {
        return onScrollStateListener;
    }

    @Override
    public String getPageName() {
        return super.getPageName();
    }

    @Override
    public void hideAdFullDialog() {
        isHideAdFullDialog = true;
    }

    @Override
    public void hideTitleLayout() {
        // The flag keeps the title hidden even when this is called before initView, which reads
        // it.
        isHideTitleView = true;
        if (mTitleView != null) {
            mTitleView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Must run after initView, because every listener target here, including mShopWindowLayout
        // and mAdapter, is created there.
        mHomeTitleManager.setLinkRecordListener(this);
        mHomeUtilsManager.setLinkRecordListener(this);
        mShopWindowLayout.setLinkRecordListener(this);
        mAdapter.setLinkRecordListener(this);
        mLoadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A refresh is attempted only when online, but the full-page loading state is
                // shown in either case.
                if (EcoNetWorkStatusUtils.checkNetworkWithoutView()) {
                    pullRefresh(true);
                }
                updateLoading(true, false, "");
            }
        });
        mSwipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Offline, stopLoading cancels the pull at once.
                if (EcoNetWorkStatusUtils.checkNetworkWithoutView()) {
                    mHeaderView.refreshing();
                    mHeaderView.stableRefreshing();
                    pullRefresh(true);
                } else {
                    stopLoading();
                }
            }
        });

        mSwipeToLoadLayout.setSwipeTrigger(new AbstractSwipeTrigger() {
            // Remembers that the automatic release has been signalled, so releaseToRefresh is
            // called once per automatic run; a manual drag clears the flag.
            private boolean released;

            @Override
            public void onMove(int y, boolean isComplete, boolean automatic) {
                super.onMove(y, isComplete, automatic);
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
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NotNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Floating views hide when dragging starts and return once scrolling stops;
                // SETTLING leaves them as they are.
                switch (newState) {
                    // 完全停止，就展开浮层
                    case RecyclerView.SCROLL_STATE_IDLE:
                        showOrderAnim();
                        showUtilsAnim();
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        hideOrderAnim();
                        hideUtilsAnim();
                        break;
                }
                // A failing external listener is caught, so it cannot break the fragment's own
                // scroll handling.
                try {
                    if (getOnScrollStateListener() != null) {
                        getOnScrollStateListener().onScrollStateChanged(recyclerView, newState);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onScrolled(@NotNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int currentOffset = mRecyclerView.computeVerticalScrollOffset();//滑动距离从recycleView还原到原始位置
                currentScrollY = currentOffset;
                // Passes -2 as the third argument, where onOffsetChanged passes -1.
                if (getOnScrollListener() != null) {
                    getOnScrollListener().onScrollOffset(dx, currentOffset, -2);
                }
                int lastItem = 0;
                boolean isStaggered = mRecyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager;
                if (isStaggered) {
                    StaggeredGridLayoutManager sgLayoutManager = (StaggeredGridLayoutManager) mRecyclerView.getLayoutManager();
                    int[] firstPositions =
                            sgLayoutManager.findFirstVisibleItemPositions(new int[sgLayoutManager
                                    .getSpanCount()]);

                    int[] lastPositions =
                            sgLayoutManager.findLastVisibleItemPositions(new int[sgLayoutManager
                                    .getSpanCount()]);
                    for (int position : firstPositions) {
                        firstItem = Math.min(position, firstItem);
                    }
                    // Each column reports its own last visible position and the largest is kept;
                    // for example, [31, 32] gives lastItem 32.
                    for (int position : lastPositions) {
                        lastItem = Math.max(position, lastItem);
                    }
                }
                // Prefetch once fewer than PRE_MAX positions remain past the last visible one. For
                // example, 40 items with position 32 visible leaves 7, which is below 10 and
                // triggers loadMore. This fires on every scroll event, so loadMore must drop calls
                // while a fetch is running.
                int remainNum = mWrapAdapter.getItemCount() - 1 - lastItem;
                if (hasMore && remainNum < PRE_MAX) {
                    loadMore(remainNum);
                }
            }
        });
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        // Order matters here. The managers bind first, and the shop window is found before
        // initRecyclerView. The swipe layout and header are looked up afterwards, and the stored
        // isHideTitleView and bottomTabHeight values are then applied. The ad dialog request and
        // the entrance parsing come last.
        initTitle(rootView);
        initBottomUtils(rootView);
        initAdUtils(rootView);
        mRecyclerView = rootView.findViewById(R.id.rcy_home_goods_list);
        mLoadingView = rootView.findViewById(R.id.youpin_home_loadding_view);
        mScrollView = rootView.findViewById(R.id.youpin_home_scroll);
        adFloatView = rootView.findViewById(R.id.ad_float_view);
        addHeaderView(rootView);
        initRecyclerView();

        mSwipeToLoadLayout = rootView.findViewById(R.id.youpin_home_refresh);
        mSwipeToLoadLayout.setRefreshEnabled(isCanRefresh);


        mHeaderView = rootView.findViewById(R.id.youpin_home_swipe_refresh_header);
        mHeaderView.loadTipsDate(true);
        mAppBarLayout = rootView.findViewById(R.id.youpin_home_app_bar);
        mAppBarLayout.addOnOffsetChangedListener(this);
        mTitleView = rootView.findViewById(R.id.rl_home_title_content);
        mTitleView.setVisibility(isHideTitleView ? View.GONE : View.VISIBLE);
        initBottomMargin();
        fetchAdDialog();
        addTestEntrance();
    }

    @Override
    public boolean isCanScrollVertically() {
        // canScrollVertically(-1) is true while the list can still move up, meaning it is not at
        // its top; before initView the answer is false.
        if (mRecyclerView == null) {
            return false;
        }
        return mRecyclerView.canScrollVertically(-1);
    }

    @Override
    public void loadMarketFaild() {
        // On a market failure the default shopping title is shown, and the shop window is given
        // null data.
        mHomeTitleManager.setTitle(getString(R.string.string_yp_shopping));
        mShopWindowLayout.setData(null);
    }

    @Override
    public void loadMoreFaild() {
        // Undoes the page step taken in loadMore, never going below 1, so the next attempt asks
        // for the same page again.
        if (mPage > 1) {
            mPage--;
        }
        // The footer is hidden on failure, and its position is redrawn through the UI manager's
        // post.
        if (mFooterView.getVisibility() == View.VISIBLE) {
            mFooterView.setVisibility(View.GONE);
            EcoYouPinUiManager.INSTANCE.post(() -> notifyFooterChanged());
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // AppBarLayout reports 0 when fully expanded and negative values as it collapses; for -120
        // the stored scroll position is 120. Only changes are forwarded to the listener.
        if (scrollOffset != i) {
            scrollOffset = i;
            currentScrollY = Math.abs(i);
            if (getOnScrollListener() != null) {
                getOnScrollListener().onScrollOffset(0, currentScrollY, -1);
            }
        }
        // Pull-to-refresh is enabled only when the app bar is fully expanded and setRefresh allows
        // it.
        mSwipeToLoadLayout.setRefreshEnabled(isCanRefresh && scrollOffset == 0);
    }

    @Override
    protected void onPageEnter() {
        super.onPageEnter();
        if (mHomeTitleManager != null) {
            mHomeTitleManager.refresh();
        }
        // The cart count is queried on every page entry; the callback's first argument is read as
        // the count and pushed to the title and utilities views.
        EcoYpCartDataManager.getInstance().queryCartCountWithRefresh(new Callback() {
            @Override
            public Object call(Object... objects) {
                if (objects != null && objects.length > 0) {
                    int count = (int) objects[0];
                    updateCartCount(count);
                }
                return null;
            }
        }, false);
    }

    @Override
    protected void onPageQuit() {
        super.onPageQuit();
        if (mHomeTitleManager != null) {
            // Stops the title's coin animation while the page is left.
            mHomeTitleManager.stopCoinAnimation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The load is queued for the main thread's first idle moment instead of running inside
        // onResume, and only on the first resume.
        if (!initData) {
            initData = true;
            if (mIdleHandler == null) {
                mIdleHandler = () -> loadInitialItems();
                Looper.myQueue().addIdleHandler(mIdleHandler);
            }
        }
    }

    @Override
    public void parserUri(String uri, HashMap<String, Object> map) {
        YpUriHelper.openUriWithToolAndMap(getLinkRecordTool(), uri, map);
    }

    @Override
    public void sendYpBiEvent(String event, HashMap<String, Object> param) {
        Log.i(TAG, "sendYpBiEvent: event = " + event);
        getEcoLinkRecordManager().sendYpBiEvent(event, param);
    }

    @Override
    public void sendYpClickEvent(String event, HashMap<String, Object> param) {
        // Three event names set a homepage module on the link record tool: 1 with its params, 2
        // and 5 without. Every event, matched or not, is then sent with its params.
        if ("yp_page_material".equals(event)) {
            getLinkRecordTool().setHomepageModule(1, param);
        } else if ("floor".equals(event)) {
            getLinkRecordTool().setHomepageModule(2);
        } else if ("live".equals(event)) {
            getLinkRecordTool().setHomepageModule(5);
        }
        getEcoLinkRecordManager().sendEventWithParams(event, param);
    }

    @Override
    public void setQuavolixBiAgent(View itemView, int index, String pos, HashMap<String, Object> extraParams) {
        getEcoLinkRecordManager().trackExposure(this, itemView, index, pos, extraParams);
    }

    @Override
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    public void setOnScrollStateListener(OnScrollStateListener onScrollStateListener) {
        this.onScrollStateListener = onScrollStateListener;
    }

    @Override
    public void setRefresh(boolean refresh) {
        isCanRefresh = refresh;
        if (mSwipeToLoadLayout != null) {
            mSwipeToLoadLayout.setRefreshEnabled(refresh);
        }
    }

    public void setTabBottomHeight(int height) {
        this.bottomTabHeight = height;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A repeated hint with the same value is ignored, so exposure reports fire only on a
        // change from hidden to visible.
        if (lastVisibleToUser == isVisibleToUser) {
            return;
        }
        lastVisibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            if (mHomeAdManager != null && mHomeAdManager.isAdVisible()) {
                mHomeAdManager.reportExposure();
            }
        }
        // The side market exposure is sent at most once per fragment, and only when a side market
        // model exists and its view is visible.
        if (isVisibleToUser && mSideMarketModel != null && !isAlreadyExposureMarket) {
            if (adFloatView.getVisibility() == View.VISIBLE) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("yp_page_module_id", mSideMarketModel.module_id);
                map.put("yp_page_material_id", mSideMarketModel.module_resource_id);
                sendYpBiEvent("yp_page_material", map);
                isAlreadyExposureMarket = true;
            }
        }
    }

    @Override
    public void showFloatUtilsLayout() {
        isShowFloatUtilsView = true;
        if (mHomeUtilsManager != null) {
            mHomeUtilsManager.setFloatUtilsVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showNoData(boolean only) {
        // With only true, the whole page shows the no-data status in the loading view and the list
        // is hidden; with false the list stays and the footer is marked complete.
        stopLoading();
        if (only) {
            ViewUtil.setVisible(mScrollView, true);
            ViewUtil.setVisible(mRecyclerView, false);
            mLoadingView.setStatusWithText(20200001, EcoStringUtils.getStringFromContext(R.string.string_feeds_no_data));
            mLoadingView.getImageView().setBackgroundResource(R.drawable.youpin_pic_wuwangluo);
        } else {
            ViewUtil.setVisible(mScrollView, false);
            ViewUtil.setVisible(mRecyclerView, true);
            EcoListviewFooterHelper.setFooterState(mFooterView, EcoListviewFooterHelper.ListViewFooterState.COMPLETE, null);
        }
    }

    @Override
    public void updateAdDialog(HomeAdDialogModel homeAdDialogModel) {
        // The dialog needs a non-null model with an image URL and an enabled ad. After one pass
        // the ad is disabled, even when isHideAdFullDialog suppressed the dialog, so later
        // responses show nothing.
        if (homeAdDialogModel != null && UrlUtil.isImageUrl(homeAdDialogModel.pict_url)
                && mHomeAdManager.isAdEnabled()) {
            if (!isHideAdFullDialog) {
                EcoYouPinHomeAdDialog ecoYouPinHomeAdDialog = new EcoYouPinHomeAdDialog(getActivity());
                ecoYouPinHomeAdDialog.setAdModel(homeAdDialogModel);
                ecoYouPinHomeAdDialog.setLinkRecordListener(this);
                ecoYouPinHomeAdDialog.setCouponListener(this);
                ecoYouPinHomeAdDialog.show();
            }
            mHomeAdManager.disableAd();
        }
    }

    @Override
    public void updateCartCount(int count) {
        mHomeTitleManager.setUnreadCount(count);
        mHomeUtilsManager.setShopCount(count);
    }

    @Override
    public void updateItems(HomeItemsModel listModel, boolean reInit) {
        // An empty or missing page ends paging at the footer, and with no items at all the footer
        // is also hidden; hasMore and mPage keep their values on this path.
        if (listModel == null || listModel.data_list == null || listModel.data_list.size() == 0) {
            if (mItemModels.size() == 0) {
                mFooterView.setVisibility(View.GONE);
                EcoYouPinUiManager.INSTANCE.post(() -> notifyLastItemChanged());
            }
            EcoListviewFooterHelper.setFooterState(mFooterView, EcoListviewFooterHelper.ListViewFooterState.COMPLETE, null);
            return;
        }
        if (mFooterView.getVisibility() != View.VISIBLE) {
            mFooterView.setVisibility(View.VISIBLE);
            EcoYouPinUiManager.INSTANCE.post(() -> notifyFooterShown());
        }
        ViewUtil.setVisible(mRecyclerView, true);
        // Page and hasMore come from the response and replace the values that loadMore or
        // pullRefresh set.
        mPage = listModel.page;
        hasMore = listModel.has_more;
        if (!hasMore) {
            EcoListviewFooterHelper.setFooterState(mFooterView, EcoListviewFooterHelper.ListViewFooterState.COMPLETE, listModel.no_more_str);
        }
        // reInit replaces the whole list; otherwise the new rows are appended and only their range
        // is notified, starting at the old size. Notifications are posted through
        // EcoYouPinUiManager.INSTANCE rather than sent in place.
        if (reInit) {
            mItemModels.clear();
            mItemModels.addAll(listModel.data_list);
            EcoYouPinUiManager.INSTANCE.post(() -> notifyAllItemsChanged());
        } else {
            int size = mItemModels.size();
            mItemModels.addAll(listModel.data_list);
            EcoYouPinUiManager.INSTANCE.post(() -> notifyItemsInserted(size, listModel));
        }
    }

    @Override
    public void updateLeftBotton(int activityNum) {
        mHomeTitleManager.updateTopButtons(activityNum);
    }

    @Override
    public void updateLoading(boolean loading, boolean isRefresh, String msg) {
        // While loading, the list is swapped for the scroll view holding the loading view, and any
        // swipe refresh or load-more is ended. The status code depends on isRefresh and on
        // connectivity, with the same offline code in both cases; msg is not used.
        ViewUtil.setVisible(mRecyclerView, !loading);
        ViewUtil.setVisible(mScrollView, loading);
        stopLoading();
        if (loading) {
            if (!isRefresh) {
                if (NetWorkStatusUtils.isNetworkConnected(QuavolixFramework.getContext())) {
                    mLoadingView.setStatus(111101);
                } else {
                    mLoadingView.setStatus(30300001);
                }
            } else {
                if (NetWorkStatusUtils.isNetworkConnected(QuavolixFramework.getContext())) {
                    mLoadingView.setStatus(50500001);
                } else {
                    mLoadingView.setStatus(30300001);
                }
            }
        } else {
            mLoadingView.setStatus(0);
        }
    }

    @Override
    public void updateMarket(List<MarketModel> models) {
        mShopWindowLayout.setData(models);
    }

    @Override
    public void updateRightBotton(List<Integer> utils) {
        mHomeTitleManager.updateEntries(utils);
    }

    @Override
    public void updateSideMarket(SideMarketModel model) {
        // A model with a picture URL shows the side ad view 210 dp above the bottom, less
        // bottomTabHeight; at density 3 with a 150 px tab this is 630 - 150 = 480 px. The model is
        // kept for the exposure report in setUserVisibleHint.
        if (model != null && StringUtils.isNotNull(model.getPict_url())) {
            ViewUtil.setVisible(adFloatView, true);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adFloatView.getLayoutParams();
            params.bottomMargin = DeviceUtils.dpToPx(getActivity(), 210) - bottomTabHeight;
            adFloatView.setOnLinkRecordListener(this);
            adFloatView.setLayoutParams(params);
            adFloatView.showAdView(model);
            mSideMarketModel = model;
        } else {
            ViewUtil.setVisible(adFloatView, false);
        }
    }

    @Override
    public void updateTitle(String title) {
        mHomeTitleManager.setTitle(title);
    }

    @Override
    public Fragment get() {
        return this;
    }

    @Override
    public EcoYouPinHomeFragment getFragmentContext() {
        return this;
    }

    @Override
    public int getPathId() {
        return 1;
    }

    @Override
    public void onFragmentScreenChanged() {
        TabFragmentHelper.notifyScreenChanged(this);
    }
}
