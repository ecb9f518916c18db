/*
 * Shows a paged order list in a pull-to-refresh RecyclerView, filled by OrderDetailPresenter
 * through the IOrderListView callbacks. Arguments and a cached JSON config are read before the
 * views are built, and initData then creates the presenter and requests page 1. Every request
 * shares one mutable OrderListHttpParams. Refresh and first load reset its page to 1, load-more
 * increments it, and the no-network and empty-page paths step it back. Results arrive in
 * updateData or updateNoData, which replace the adapter contents for page 1 or append for later
 * pages, adding a trailing item of view type 100 when no more pages remain.
 */
package com.oblatia.ecomain.ui.order;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.oblatia.ecobase.constants.EcoScheme;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.EcoNetWorkStatusUtils;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.view.EcoLoadMoreView;
import com.oblatia.ecobase.widget.swipetoloadlayout.OnRefreshListener;
import com.oblatia.ecobase.widget.swipetoloadlayout.RefreshHeader;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.model.OrderConfigModel;
import com.oblatia.ecomain.model.OrderDetailModel;
import com.oblatia.ecomain.model.OrderItemMode;
import com.oblatia.ecomain.model.OrderListHttpParams;
import com.oblatia.ecomain.presenter.OrderDetailPresenter;
import com.oblatia.ecomain.presenter.view.IOrderListView;
import com.oblatia.ecomain.ui.order.adapter.OrderDetailAdapter;
import com.oblatia.ecomain.view.OrderListSwipeToLoadLayout;
import com.oblatia.framework.ui.utils.ProtocolUtil;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the presenter's view (IOrderListView) and as the adapter's load-more listener, so
 * scrolling to the end of the list calls onLoadMoreRequested here.
 */
public class OrderDetailFragment extends EcoBaseFragment implements IOrderListView, BaseQuickAdapter.RequestLoadMoreListener {
    public static final String TAG = "OrderDetailFragment";
    public static final String TAB_TYPE = "type";
    public static final String TAB_KEYWORD = "keyword";
    public static final String TAB_IS_SEARCH_PAGE = "isSearchPage";
    private String keyword;//关键字，用于搜索查询订单数据
    /**
     * Order type sent with each request; it starts at 1 and is overwritten from the arguments in
     * getIntentData.
     */
    private int mOrderType = 1;
    /**
     * Taken from the latest response and copied into each synthetic item built by
     * getOrderItemModel, so it only reaches items created after a response has arrived.
     */
    private String mDefault_str;
    private OrderDetailAdapter mDetailAdapter;
    private LoadingView mLoadingView;
    private OrderListSwipeToLoadLayout mSmartRefreshLayout;
    private RefreshHeader mRefreshHeader;
    private RecyclerView mRecyclerView;
    private OrderDetailPresenter mPresenter;
    /**
     * Request state reused across refresh, first load and load-more; its page field is the paging
     * cursor.
     */
    private OrderListHttpParams mOrderListHttpParams;
    private EcoLoadMoreView mEcoLoadMoreView;
    private RelativeLayout mRlGoHomeLayout;
    private TextView mTvGoHome;
    /**
     * Parsed from shared preferences in initConfigData; initView checks it for null before reading
     * tips_str.
     */
    private OrderConfigModel mOrderConfigModel;

    @Override
    public int getLayout() {
        return R.layout.fragment_order_detail;
    }

    /**
     * Runs before initView, so keyword, mOrderType and mOrderConfigModel are ready when the views
     * and the header text are set up.
     */
    @Override
    public void beforeInitView(View view) {
        super.beforeInitView(view);
        getIntentData();
        initConfigData();
        getTitleBar().setCustomTitleBar(Color.WHITE);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mSmartRefreshLayout = view.findViewById(R.id.cash_detail_refresh);
        mRefreshHeader = view.findViewById(R.id.cash_detail_refresh_header);
        // The header text may take two centered lines; getRefreshText can return null, hence the
        // check.
        TextView textView = mRefreshHeader.getRefreshText();
        if (textView != null) {
            textView.setMaxLines(2);
            textView.setGravity(Gravity.CENTER);
        }
        // The configured tips replace the header text, at size 12, only when the config exists and
        // tips_str is not blank.
        if (mOrderConfigModel != null && !StringUtils.isBlank(mOrderConfigModel.tips_str)) {
            mRefreshHeader.setRefreshText(mOrderConfigModel.tips_str);
            mRefreshHeader.setRefreshTextSize(12);
        }
        mRecyclerView = view.findViewById(R.id.cash_detail_recycle);
        mLoadingView = view.findViewById(R.id.loading_view);
        mRlGoHomeLayout = view.findViewById(R.id.rl_goto_home);
        mTvGoHome = view.findViewById(R.id.tv_goto_home);
        LinearLayoutManager layoutParams = new LinearLayoutManager(getActivity());
        layoutParams.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutParams);
        mDetailAdapter = new OrderDetailAdapter(getActivity());
        mEcoLoadMoreView = new EcoLoadMoreView();
        mDetailAdapter.setLoadMoreView(mEcoLoadMoreView);
        mDetailAdapter.setOnLoadMoreListener(this, mRecyclerView);
        // Load-more stays off until resetItemData gets a non-empty first page with has_more true,
        // so the adapter cannot ask for page 2 before page 1 exists.
        mDetailAdapter.setEnableLoadMore(false);
        mRecyclerView.setAdapter(mDetailAdapter);
        setListener();
    }

    /**
     * 触发刷新方法
     *
     * @param refresh
     * @param isFirstRequest
     */
    public void handleRequestData(boolean refresh, boolean isFirstRequest) {
        // Does nothing until initData has created the presenter, because requestOrderListData
        // calls it directly.
        if (mPresenter == null)
            return;

        if (mOrderListHttpParams == null) {
            mOrderListHttpParams = new OrderListHttpParams();
        }
        mOrderListHttpParams.isRefresh = refresh;
        mOrderListHttpParams.showLoading = isFirstRequest;
        // A refresh or first load restarts from page 1, so updateData replaces the list instead of
        // appending to it.
        mOrderListHttpParams.page = 1;
        mOrderListHttpParams.type = mOrderType;
        requestOrderListData(mOrderListHttpParams);
    }

    /**
     * 处理加载更多
     */
    private void handleLoadMoreData() {
        if (mOrderListHttpParams == null) {
            mOrderListHttpParams = new OrderListHttpParams();
        }
        mOrderListHttpParams.isRefresh = false;
        // Moves the shared cursor forward. If no page can be sent or the page comes back empty,
        // requestOrderListData or updateNoData decrements it again.
        mOrderListHttpParams.page++;
        mOrderListHttpParams.type = mOrderType;
        requestOrderListData(mOrderListHttpParams);
    }


    private void setListener() {
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When checkNetworkWithView returns true, a pull starts a page-1 refresh without
                // the full-screen loading view; otherwise the pull indicator is reset at once. The
                // activity check skips the request for a missing or finishing activity.
                if (EcoNetWorkStatusUtils.checkNetworkWithView(mLoadingView, true)) {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    handleRequestData(true, false);
                    mSmartRefreshLayout.setRefreshing(true);
                    mRefreshHeader.refreshHeadder();
                } else {
                    resetPullRefresh();
                }
            }
        });
        mLoadingView.setOnClickListener(v -> {
            // A tap retries page 1 unless status 111101 is already shown, so repeated taps while
            // that status is up do not send duplicate requests.
            if (mLoadingView.getStatus() != 111101) {
                mLoadingView.setStatus(111101);
                handleRequestData(false, false);
            }
        });
        mTvGoHome.setOnClickListener(v -> {
            // Reports the action, opens EcoScheme.SCHEME_URI and then closes the hosting activity.
            NodeEvent.sendAction("goaround");
            EcoUriHelper.handleUri(getApplicationContext(), EcoScheme.SCHEME_URI);
            if (getActivity() != null) {
                getActivity().finish();
            }
        });

    }

    @Override
    public void loadFail(int isFirstRequest, String msg) {
    }

    @Override
    public void initData() {
        super.initData();
        // The presenter is created once; a repeated initData reuses it and still reloads page 1
        // behind the loading view.
        if (mPresenter == null)
            mPresenter = new OrderDetailPresenter(this);
        updateLoading(true, false);
        handleRequestData(false, false);
    }

    @Override
    public void updateLoading(boolean loading, boolean isFirstRequest) {
        // Loading view and list are exclusive: the list is hidden exactly while the loading view
        // shows. A status is set only while loading, chosen by isFirstRequest and current
        // connectivity.
        int loadingVisible = loading ? View.VISIBLE : View.GONE;
        mLoadingView.setVisibility(loadingVisible);
        showContents(!loading);
        if (loading) {
            if (!isFirstRequest) {
                if (NetWorkStatusUtils.isNetworkAvailable(getApplicationContext())) {
                    mLoadingView.setStatus(111101);
                } else {
                    mLoadingView.setStatus(30300001);
                }
            } else {
                if (NetWorkStatusUtils.isNetworkAvailable(getApplicationContext())) {
                    mLoadingView.setStatus(20200001);
                } else {
                    mLoadingView.setStatus(30300001);
                }
            }

        }
    }

    private void showContents(boolean aboolean) {
        if (aboolean) {
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateData(OrderDetailModel orderDetailModel, OrderListHttpParams orderListHttpParams) {
        // A null model changes nothing here.
        if (orderDetailModel != null) {
            // Ends the pull indicator only for refresh requests. It also clears the flag on the
            // shared params so that the next load-more is not handled as a refresh.
            if (orderListHttpParams.isRefresh) {
                resetPullRefresh();
                mOrderListHttpParams.isRefresh = false;
            }
            //默认文案，发表印象用
            mDefault_str = orderDetailModel.default_str;
            // The page decides the path. Page 1 replaces the whole list, while later pages first
            // end the adapter's load-more state and then append.
            if (orderListHttpParams.page > 1) {
                mDetailAdapter.loadMoreComplete();
                resetLoadMoreData(orderDetailModel.order_list, orderDetailModel.has_more); //表更新刷数据
            } else {
                resetItemData(orderDetailModel.order_list, orderDetailModel.has_more);//第一次刷，刷整个页面
            }
        }
    }

    /******业务方法******/

    private void resetLoadMoreData(List<OrderItemMode> itemModes, boolean has_more) {
        // Builds the items to append. A null or empty page still appends the trailing item and
        // turns load-more off, so scrolling stops asking for more.
        List<OrderItemMode> modes = new ArrayList<>();
        if (itemModes != null && itemModes.size() > 0) {
            modes.addAll(itemModes);
            if (!has_more) {
                OrderItemMode loadEndViewItem = getOrderItemModel(100);//尾部加载loadendview
                modes.add(loadEndViewItem);
                mDetailAdapter.setEnableLoadMore(false);
            }
            mDetailAdapter.addData(modes);
        } else {
            OrderItemMode loadEndViewItem = getOrderItemModel(100);//尾部加载loadendview
            modes.add(loadEndViewItem);
            mDetailAdapter.setEnableLoadMore(false);
            mDetailAdapter.addData(modes);
        }
    }

    /**
     * Builds a synthetic list entry of the given view type carrying mDefault_str; every caller
     * here passes 100.
     */
    private OrderItemMode getOrderItemModel(int orderListEmpty) {
        OrderItemMode itemMode = new OrderItemMode();
        itemMode.itemViewType = orderListEmpty;
        itemMode.defalutStr = mDefault_str;
        return itemMode;
    }

    /**
     * 第一页数据，重置整个列表
     */
    private void resetItemData(List<OrderItemMode> itemModes, boolean has_more) {
        // With orders, updateTargetViews(true) shows the list and hides the go-home layout. With
        // none, the reverse happens, but the trailing item is still placed in the adapter.
        List<OrderItemMode> modes = new ArrayList<>();
        if (itemModes != null && itemModes.size() > 0) {
            updateTargetViews(true);
            modes.addAll(itemModes);
            if (!has_more) {
                //有表结束语/或者加载更多的样式，如果没有更多，就添加
                OrderItemMode loadEndViewItem = getOrderItemModel(100);//尾部加载loadendview
                modes.add(loadEndViewItem);
                mDetailAdapter.replaceData(modes);
            } else {
                mDetailAdapter.replaceData(modes);
                // Load-more is switched on only here, after a non-empty first page that reports
                // more to come.
                mDetailAdapter.setEnableLoadMore(true);
            }
        } else {
            //空数据页面
            OrderItemMode loadEndViewItem = getOrderItemModel(100);//尾部加载loadendview
            modes.add(loadEndViewItem);
            updateTargetViews(false);
            mDetailAdapter.replaceData(modes);
        }
    }


    /**
     * 处理无数据返回
     *
     * @param params
     */
    @Override
    public void updateNoData(OrderListHttpParams params) {
        // On page 1, an empty-state item of view type 1 plus the trailing item are shown only when
        // the adapter holds nothing. An empty refresh therefore keeps orders already on screen.
        if (params.page == 1) {
            if (mSmartRefreshLayout.isRefreshing()) {
                resetPullRefresh();
                mOrderListHttpParams.isRefresh = false;
            }
            if (mDetailAdapter.getData().size() == 0) {
                List<OrderItemMode> itemModels = new ArrayList<>();
                OrderItemMode emptyItem = new OrderItemMode();
                emptyItem.itemViewType = 1;
                itemModels.add(emptyItem);
                OrderItemMode loadEndViewItem = getOrderItemModel(100);//尾部加载loadendview
                itemModels.add(loadEndViewItem);
                mDetailAdapter.replaceData(itemModels);
                mDetailAdapter.setEnableLoadMore(false);
                updateTargetViews(false);
            }
        } else {
            //不是第一页的空数据
            if (mSmartRefreshLayout.isRefreshing()) {
                resetPullRefresh();
            }
            updateTargetViews(true);
            List<OrderItemMode> itemModels = new ArrayList<>();
            OrderItemMode loadEndViewItem = getOrderItemModel(100);//尾部加载loadendview
            itemModels.add(loadEndViewItem);
            mDetailAdapter.addData(itemModels);
            mDetailAdapter.setEnableLoadMore(false);
            mOrderListHttpParams.page--;
        }
    }

    /**
     * 重置下拉刷新状态
     */
    private void resetPullRefresh() {
        // Acts only while refreshing. The header reset is posted 350 ms later instead of running
        // at once, and the null check covers a cleared field by then.
        if (mSmartRefreshLayout.isRefreshing()) {
            mSmartRefreshLayout.setRefreshing(false);
            mRefreshHeader.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mRefreshHeader != null) {
                        mRefreshHeader.reset();
                    }
                }
            }, 350);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        //上拉加载更多
        handleLoadMoreData();
    }

    /**
     * Switches between the list and the go-home layout, then asks the refresh layout to update its
     * target view because the visible child changed.
     */
    private void updateTargetViews(boolean hasData) {
        mRlGoHomeLayout.setVisibility(hasData ? View.GONE : View.VISIBLE);
        mRecyclerView.setVisibility(hasData ? View.VISIBLE : View.GONE);
        mSmartRefreshLayout.updateTargetView();
    }

    private void initConfigData() {
        // Parses the JSON stored under order_page_config into mOrderConfigModel, which initView
        // reads for the header tips.
        String configJson = EcoSPHepler.getShareInstance().getString("order_page_config");
        Gson gson = new Gson();
        mOrderConfigModel = gson.fromJson(configJson, OrderConfigModel.class);
    }

    private void getIntentData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            try {
                // Arguments from a URI call carry values as strings, so the type goes through
                // Integer.parseInt; other arguments are read as typed Bundle values, where getInt
                // gives 0 for a missing key. Any exception is only logged, leaving fields that
                // were not yet assigned unchanged.
                if (ProtocolUtil.hasUriCallParam(bundle)) {
                    keyword = EcoStringUtils.getBundleString(TAB_KEYWORD, bundle);
                    mOrderType = Integer.parseInt(EcoStringUtils.getBundleString(TAB_TYPE, bundle));
                } else {
                    keyword = bundle.getString(TAB_KEYWORD);
                    mOrderType = bundle.getInt(TAB_TYPE);
                }
            } catch (Exception e) {
                LogUtils.d("Exception", e);
            }
        }
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }


    /**
     * Arguments must be attached here because getIntentData reads them during beforeInitView.
     */
    public static OrderDetailFragment newInstance(Bundle tabColumnModel) {
        OrderDetailFragment tabFragment = new OrderDetailFragment();
        tabFragment.setArguments(tabColumnModel);
        return tabFragment;
    }

    private void requestOrderListData(OrderListHttpParams httpParams) {
        // Without network, a toast is shown and nothing is sent. A pull refresh just ends, page 1
        // shows the loading view with status 30300001, and a later page falls back as noted below.
        if (!NetWorkStatusUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.network_error_no_network));
            if (httpParams.isRefresh) {
                //手动下拉刷新没有网络，充值刷新状态
                resetPullRefresh();
            } else {
                if (httpParams.page == 1) {
                    mLoadingView.setVisibility(View.VISIBLE);
                    showContents(false);
                    // When status 111101 is showing, the switch to 30300001 waits 2000 ms; the
                    // null check protects the delayed run.
                    if (mLoadingView.getStatus() == 111101) {
                        mLoadingView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mLoadingView != null) {
                                    mLoadingView.setStatus(30300001);//第一次加载的时候，如果网路返回延时，再显示无网络，否则直接显示无网络
                                }
                            }
                        }, 2000);
                    } else {
                        mLoadingView.setStatus(30300001);
                    }
                } else {
                    // A load-more with no network ends the adapter's load-more state and steps the
                    // page counter back, so a retry asks for the same page.
                    mDetailAdapter.loadMoreFail();
                    httpParams.page--;
                }
            }
        } else {
            // showLoading comes from isFirstRequest in handleRequestData and is left unchanged by
            // load-more; when true, the loading view is shown before the presenter call.
            if (httpParams.showLoading) {
                updateLoading(true, false);
            }
            // keyword goes with every request, so a value set through setKeyword applies from the
            // next request on.
            mPresenter.requestOrderList(httpParams, keyword);
        }
    }

}
