/*
 * Shows one tab's paged list of rebate orders inside a parent balance fragment, loading pages
 * through EcoBrandMyBalancePresenter and rendering them with BrandMyBalanceAdapter. Setup runs in
 * order: beforeInitView creates the presenter and reads the arguments, initView binds the views
 * and adapter, initData asks for the first page, and initListener wires the gestures.
 * Pull-to-refresh, a tap on the loading view and a CashBackRefreshEvent all go through
 * handleRefresh, which throttles, asks the parent for asset info and reloads page 1; reaching the
 * list end calls loadMoreData for the next page. Results come back through showOrderListData,
 * updateLoading and showTips, with pageIndex and hasMore as the state shared between requests and
 * responses, and showRecommend deciding how the last page ends.
 */
package com.oblatia.ecomain.ui.brand;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oblatia.ecobase.event.CashBackRefreshEvent;
import com.oblatia.ecobase.listener.OnViewShowListener;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.ClipboardUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.EcoBallLoadingLayout;
import com.oblatia.ecobase.widget.scrollablelayout.EndlessRecyclerOnScrollListener;
import com.oblatia.ecobase.widget.swipetoloadlayout.AbstractSwipeTrigger;
import com.oblatia.ecobase.widget.swipetoloadlayout.OnLoadMoreListener;
import com.oblatia.ecobase.widget.swipetoloadlayout.OnRefreshListener;
import com.oblatia.ecobase.widget.swipetoloadlayout.SwipeToLoadLayout;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.model.BrandMyAssetInfoModel;
import com.oblatia.ecomain.model.BrandMyRebateOrderModel;
import com.oblatia.ecomain.ui.brand.adapter.BrandMyBalanceAdapter;
import com.oblatia.ecomain.ui.brand.mvp.EcoBrandMyBalancePresenter;
import com.oblatia.ecomain.ui.brand.mvp.IEcoBrandMyBalance;
import com.oblatia.ecomain.ui.minetab.EcoSpecialView;
import com.oblatia.ecomain.view.PageRecyclerView;
import com.oblatia.framework.ui.common.Callback;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

public class EcoBrandMyBalanceDetailFragment extends EcoBaseFragment implements IEcoBrandMyBalance.IEcoBrandMyBalanceView {
    public static final String TAG = "EcoBrandMyBalanceDetailFragment";
    private SwipeToLoadLayout mSwipeToLoadLayout;
    private EcoBallLoadingLayout mHeaderView;
    private PageRecyclerView mGoodRecyclerView;
    private LoadingView mLoadingView;
    private EcoBrandMyBalancePresenter mPresenter;
    /**
     * Read from the "orderStatus" argument and sent with every list request; it stays 0 when no
     * arguments were set.
     */
    private int orderStatus;
    private String navigation_name;
    private BrandMyBalanceAdapter brandMyBalanceAdapter;
    /**
     * Copied from the has_more flag of the last successful response; while false, reaching the
     * list end requests nothing.
     */
    private boolean hasMore;
    /**
     * Empty-state layout, toggled by showOrderListData and by the adapter's visibility callback.
     */
    private LinearLayout layoutNoOrder;
    private int tabPosition;
    /**
     * Set by the owner; when true, the last page ends in recommendation footers instead of a
     * no-more row.
     */
    private boolean showRecommend;
    private boolean isShowHomeEntry;
    /**
     * Tells whether the latest handleRefresh call really sent a request (true) or was throttled
     * (false); the loading view's click handler reads it right after the call.
     */
    private boolean refreshSent;

    public void setShowHomeEntry(boolean showHomeEntry) {
        isShowHomeEntry = showHomeEntry;
    }

    public boolean isShowHomeEntry() {
        return isShowHomeEntry;
    }

    public boolean isShowRecommend() {
        return showRecommend;
    }

    public void setShowRecommend(boolean showRecommend) {
        this.showRecommend = showRecommend;
    }


    /**
     * Recommendation view, created lazily once and re-added as a footer each time a last page
     * arrives.
     */
    EcoSpecialView specialView;
    /**
     * One-based number of the last requested page: reset to 1 on refresh, raised before a
     * load-more request and lowered again if that page fails.
     */
    private int pageIndex = 1;
    /**
     * Passed to updateViewByStatus, which shows either the list views or the loading view, never
     * both.
     */
    public static final int STATE_SHOW_LIST = 0x1;     // 显示数据
    public static final int STATE_SHOW_LOADING = 0x2;     // 显示loading

    /**
     * 普通fragment 的实例化
     */
    public static EcoBrandMyBalanceDetailFragment newInstance(Bundle args) {
        // The bundle is expected to carry an int "orderStatus" and a String "navigation_name",
        // which beforeInitView reads.
        EcoBrandMyBalanceDetailFragment fragment = new EcoBrandMyBalanceDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_brand_my_balance_detail;
    }

    @Override
    public void beforeInitView(View rootV) {
        super.beforeInitView(rootV);
        // The presenter must exist before initData issues the first request.
        mPresenter = new EcoBrandMyBalancePresenter(this);
        if (null != getArguments()) {
            orderStatus = getArguments().getInt("orderStatus");
            navigation_name = getArguments().getString("navigation_name");
        }
        getTitleBar().setCustomTitleBar(-1);
    }

    @Override
    public void initView(View rootV) {
        super.initView(rootV);
        mGoodRecyclerView = (PageRecyclerView) rootV.findViewById(R.id.good_recyclerView);
        mLoadingView = (LoadingView) rootV.findViewById(R.id.loading_view);
        mSwipeToLoadLayout = rootV.findViewById(R.id.brand_my_balance_refresh);
        // The layout's own load-more gesture is turned off; paging is driven by the scroll
        // listener on the RecyclerView instead.
        mSwipeToLoadLayout.setLoadMoreEnabled(false);
        mHeaderView = rootV.findViewById(R.id.brand_my_balance_refresh_header);
        mHeaderView.loadTipsDate(false);
        layoutNoOrder=rootV.findViewById(R.id.layout_no_order);

        // Runs after the views are bound because the adapter is attached to mGoodRecyclerView, and
        // initListener later registers its child-click listener on it.
        initAdaper();
    }
    /**
     * 统一初始化适配器数据
     */
    private void initAdaper() {
        brandMyBalanceAdapter = new BrandMyBalanceAdapter(getContext());
        brandMyBalanceAdapter.setFragment2(this);
        brandMyBalanceAdapter.setPageName(navigation_name);
        mGoodRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mGoodRecyclerView.setAdapter(brandMyBalanceAdapter);
        brandMyBalanceAdapter.setOnViewShowListener(new OnViewShowListener() {
            @Override
            public void onSelected(boolean visible, Callback callback) {

            }

            @Override
            public void onVisibilityChanged(ViewGroup parent, boolean has) {
                // With recommendations on and at most one item in the adapter, the empty-state
                // layout is shown; the has argument is not consulted.
                if (showRecommend && brandMyBalanceAdapter.getCount() <=1) {
                    layoutNoOrder.setVisibility(View.VISIBLE);

                }
            }
        });
    }


    @Override
    public void initData() {
        super.initData();
        // The first load goes straight to the presenter, without the pull-down header animation
        // that handleRefresh plays.
        handleRefreshOrderListData(orderStatus);
    }

    @Override
    public void initListener() {
        super.initListener();
        mSwipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                handleRefresh(true);
            }
        });
        mSwipeToLoadLayout.setSwipeTrigger(new AbstractSwipeTrigger() {
            private boolean released;

            @Override
            public void onMove(int yScrolled, boolean isComplete, boolean automatic) {
                super.onMove(yScrolled, isComplete, automatic);
                // The released flag makes an automatic refresh call releaseToRefresh only once per
                // run; a manual drag clears the flag and feeds the scroll offset to the header
                // animation.
                if (automatic && !released) {  //自动刷新
                    released = automatic;
                    mHeaderView.releaseToRefresh();
                } else if (!isComplete && !automatic) { //正常滑动
                    released = false;
                    mHeaderView.handleLoadingView(yScrolled);
                }
            }

            @Override
            public void onReset() {
                super.onReset();
            }
        });
        mLoadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retries only when the view is not already in status 111101; it switches to that
                // status first and restores the previous one if handleRefresh was throttled, so
                // the view does not stay changed with no request pending.
                if (mLoadingView.getStatus() != 111101) {
                    int lastStatus = mLoadingView.getStatus();
                    mLoadingView.setStatus(111101);
                    handleRefresh(true);
                    if (!refreshSent) {
                        mLoadingView.setStatus(lastStatus);
                    }
                }
            }
        });
        mSwipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The layout's load-more callback only clears its indicator; real paging happens
                // in the scroll listener below.
                mSwipeToLoadLayout.setLoadingMore(false);
            }
        });
        mGoodRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {

            @Override
            public void onLoadMore(View currentView) {
                // The indicator set here is cleared by stopLoading when the presenter's response
                // arrives.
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
        brandMyBalanceAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // 快速点击保护
                if (ViewUtil.isTagThrottled(view, R.id.item_click_tag, 500)) {
                    return;
                }
                BrandMyRebateOrderModel.BrandMyOrderList statusBean =
                        brandMyBalanceAdapter.getItem(position);
                int id = view.getId();
                // Only the copy button is handled: the order number is copied, a statistics event
                // is sent, then a toast confirms.
                if (id == R.id.tv_copy_order_no) {// 复制订单
                    ClipboardUtils.copyToClipboard(getContext(), statusBean.order_no);
                    sentNodeEvent(statusBean.order_no);
                    ToastUtils.showToast(getContext(), getContext().getResources().getString(R.string.clipboard_copy_success));
                }
            }
        });
    }
    /**
     * 复制订单号的事件统计
     */
    private void sentNodeEvent(String orderId) {
        // Failures while sending statistics are logged and swallowed, so the toast after the copy
        // is still shown.
        try {
            NodeEvent.getInstance().addParam("orderid", orderId);
            NodeEvent.sendAction("copy");
        } catch (Exception e) {
            LogUtils.error("Exception", e);
        }
    }


    private void handleRefresh(boolean showLoading) {
        // A second refresh within 2000 ms of the last one is dropped: the refreshing indicator is
        // cleared and refreshSent turns false so the caller can tell.
        if (ViewUtil.isTagThrottled(mSwipeToLoadLayout, R.id.swipe_refresh_tag, 2000)) {
            mSwipeToLoadLayout.setRefreshing(false);
            refreshSent = false;
            return;
        }
        refreshSent = true;
        // Every call in this fragment passes true, so the header always plays its refreshing
        // animation.
        if (showLoading) {
            mHeaderView.refreshing();
            mHeaderView.stableRefreshing();
        }
        mSwipeToLoadLayout.setRefreshing(true);
        cleanCurrentExposuredView();
        ((EcoBrandMyBalanceFragment)getParentFragment()).getBrandUserAssetInfo();
        handleRefreshOrderListData(orderStatus);
    }

    public  void handleRefreshOrderListData(int orderStatus) {
        // Requesting with first set to true makes the response replace the adapter's data instead
        // of appending to it.
        pageIndex = 1;
        mPresenter.loadOrderList(true, orderStatus, pageIndex);
    }

    private void loadMoreData() {
        // Without a network only a toast is shown; pageIndex is left unchanged and no request goes
        // out.
        if (!NetWorkStatusUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtils.showToast(getApplicationContext(),
                    getResources().getString(
                            R.string.network_error_no_network));
        } else {
            // Raised before the request so showOrderListData can undo it on failure; at page 2, a
            // failed load of page 3 drops back to 2 and the next scroll asks for page 3 again.
            pageIndex++;
            mPresenter.loadOrderList(false, orderStatus, pageIndex);
        }
    }


    /**
     * 设置是否允许下拉刷新
     */
    public void setRefreshEnable(boolean isEnable) {
        if (null != mSwipeToLoadLayout) {
            mSwipeToLoadLayout.setRefreshEnabled(isEnable);
        }
    }

    /**
     * 是否允许下拉刷新
     */
    public boolean isRefreshEnable() {
        if (null != mSwipeToLoadLayout) {
            return mSwipeToLoadLayout.isRefreshEnabled();
        }
        return false;
    }

    /**
     * 列表是否还能向上滑动
     */
    public boolean isCanScrollVertically() {
        // Direction -1 asks whether the list can still move up, meaning it is not at its top;
        // false before initView binds the list.
        if (mGoodRecyclerView != null && mGoodRecyclerView.canScrollVertically(-1)) {
            return true;
        }
        return false;
    }

    /*************
     * presenter回调
     ****************/
    @Override
    public void showOrderListData(boolean first, final BrandMyRebateOrderModel orderModel) {
        // Indicators are cleared first so both success and failure stop the refresh and load-more
        // animations.
        stopLoading();
        // A failed request hands on null; the loading view then shows the failure.
        if (orderModel == null) {
            if (!first) {
                pageIndex--;
            }
            return;
        }
        updateViewByStatus(STATE_SHOW_LIST);
        hasMore = orderModel.has_more;

        // On the first page the empty layout is shown only when the order list is null or empty;
        // later pages always hide it.
        if (first) {
            if (orderModel.order_list != null&&orderModel.order_list.size()>0) {
                layoutNoOrder.setVisibility(View.GONE);
            }else {
                layoutNoOrder.setVisibility(View.VISIBLE);
            }

        }else {
            layoutNoOrder.setVisibility(View.GONE);
        }

        // On the last page with recommendations on, the empty layout is hidden because footers
        // follow; otherwise, if it is not visible, a synthetic item with itemViewType 2 is
        // appended, so a final first page of 3 orders fills 4 adapter items.
        if (!hasMore) {
            if(showRecommend){
                layoutNoOrder.setVisibility(View.GONE);
            }else {
                if (!ViewUtil.isVisible(layoutNoOrder)) {
                    //加一个没有更多数据的条目
                    BrandMyRebateOrderModel.BrandMyOrderList item = new BrandMyRebateOrderModel.BrandMyOrderList();
                    item.itemViewType = 2;
                    // A later page can arrive with no list; one is made so the no-more row can
                    // still be appended.
                    if (orderModel.order_list == null) {
                        orderModel.order_list = new ArrayList<>();
                    }
                    orderModel.order_list.add(item);
                }

            }

        }
        if (first) {
            // Footers from an earlier pass are removed before the new data is set, so a refresh
            // does not stack a second recommendation footer.
            removeRecommengData();
            brandMyBalanceAdapter.setNewData(orderModel.order_list);

        } else {
            brandMyBalanceAdapter.addData(orderModel.order_list);
        }
        if (!hasMore && showRecommend) {
            // With no orders at all, the no-order layout is added as a footer ahead of the
            // recommendation footer.
            if (brandMyBalanceAdapter.getCount() == 0) {
                View itemview = ViewUtil.chooseInflater(getContext()).inflate(R.layout.layout_tb_no_order, null);
                brandMyBalanceAdapter.addFooterView(itemview);
            }
            // Footers are added each time a last page arrives and removed only when a first-page
            // response comes in.
            handleRecommengData(isShowHomeEntry());
        }
    }

    /* 这里需要持有个数据的操作
     * 处理后台推荐的数据展示
     */
    private void handleRecommengData(boolean isShowHomeEntry) {
        // Created once per fragment and reused across refreshes.
        if (null == specialView) {
            specialView = new EcoSpecialView(getActivity());
        }
        if(specialView!=null){
            // Recommendations always use the page name "minerebate", whatever navigation_name
            // holds.
            specialView.setPageName("minerebate");
        }
        specialView.showButton(isShowHomeEntry);
        specialView.setOnViewShowListener(new OnViewShowListener() {
            @Override
            public void onSelected(boolean visible, Callback callback) {

            }

            @Override
            public void onVisibilityChanged(ViewGroup parent, boolean has) {

            }
        });

        brandMyBalanceAdapter.addFooterView(specialView);
        // The footer is attached before initData runs on the recommendation view.
        specialView.initData(2);
    }

    /* 这里需要持有个数据的操作
     * 删除后台推荐的数据
     */
    private void removeRecommengData() {
        // Removes every footer, including the no-order layout; skipped while no recommendation
        // view exists, since footers are only added together with it.
        if (null != specialView) {
            brandMyBalanceAdapter.removeAllFooterView();
        }
    }

    @Override
    public void showTips(String msg) {
        ToastUtils.showToast(getContext(), msg);
    }


    /**
     * 停止一切Loading
     */
    private void stopLoading() {
        // After the refresh indicator is cleared, the header is returned to its initial state 150
        // ms later.
        if (mSwipeToLoadLayout.isRefreshing()) {
            mSwipeToLoadLayout.setRefreshing(false);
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

    private void updateViewByStatus(int status) {
        ViewUtil.setVisible(mHeaderView, status == STATE_SHOW_LIST);
        ViewUtil.setVisible(mSwipeToLoadLayout, status == STATE_SHOW_LIST);
        ViewUtil.setVisible(mGoodRecyclerView, status == STATE_SHOW_LIST);
        ViewUtil.setVisible(mLoadingView, status == STATE_SHOW_LOADING);
    }

    @Override
    public void updateLoading(boolean show, boolean hasData) {
        // Hiding only hides the loading view; the list views come back through updateViewByStatus
        // in showOrderListData.
        mLoadingView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            updateViewByStatus(STATE_SHOW_LOADING);
            // Without a network both branches set status 30300001; with a network, no data sets
            // 111101 while existing data goes to loadingNoData.
            if (!hasData) {// loading 图
                if (NetWorkStatusUtils.isNetworkAvailable(getApplicationContext())) {// 有网
                    mLoadingView.setStatus(111101);
                } else {// 无网
                    mLoadingView.setStatus(30300001);
                }
            } else {
                if (NetWorkStatusUtils.isNetworkAvailable(getApplicationContext())) {// 有网
                    loadingNoData(mLoadingView);

                } else {// 无网
                    mLoadingView.setStatus(30300001);
                }
            }
        }

    }

    @Override
    public void updateBrandMyAssetInfo(BrandMyAssetInfoModel brandMyAssetInfo) {
    }


    /**
     * recyclerView 是否已经滑动到底部 判断的时候使用
     */
    public boolean isSlideToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) return false;
        // The list is at its bottom when visible extent plus offset reaches the total range, e.g.
        // extent 800 plus offset 1200 against range 2000 gives true.
        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                >= recyclerView.computeVerticalScrollRange())
            return true;
        return false;
    }

    /**
     * 列表是否已经滑动到底部
     */
    public boolean isSlideToBottom() {
         return isSlideToBottom(mGoodRecyclerView);
    }
    /**
     * Only a payment success or a confirmed receipt triggers a refresh; a null event or any other
     * flag is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CashBackRefreshEvent event) {
        if (null != event) {
            if (event.isPaySuccess || event.isConfirmReceived) {
                handleRefresh(true);
            }
        }
    }
}
