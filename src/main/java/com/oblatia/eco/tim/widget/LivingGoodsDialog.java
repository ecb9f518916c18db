/*
 * Shows a full-screen dialog listing goods with endless paging, driven by LivingGoodsPopPresenter,
 * which reports back through the IBaseListView callbacks. Construction sizes the root to 68% of
 * screen height and wires the recycler, footer and listeners. Unless preloaded, it also requests
 * the first page. The refreshing and loadingMore flags keep a refresh and a load-more from
 * starting while the other is pending. page holds the next page to fetch: 1 on refresh, 2 after a
 * first page, then counting up. show() sends tracking and, on re-opening, scrolls to the top and
 * refreshes unless preloaded; dismiss() sends tracking too.
 */
package com.oblatia.eco.tim.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.quavolix.wukong.analytics.QuavolixBiAgent;
import com.oblatia.eco.tim.R;
import com.oblatia.eco.tim.entity.LiveAdvanceModel;
import com.oblatia.eco.tim.ui.LiveAdvanceAdapter;
import com.oblatia.eco.tim.ui.LivingGoodsPopPresenter;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.EcoListviewFooterHelper;
import com.oblatia.ecobase.utils.EcoNetWorkStatusUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.IBaseListView;
import com.oblatia.ecobase.view.dialog.EcoBaseDialog;
import com.oblatia.ecobase.widget.recycle.WrapAdapter;
import com.oblatia.ecobase.widget.scrollablelayout.EndlessRecyclerOnScrollListener;
import com.oblatia.ecobase.widget.swipetoloadlayout.OnRefreshListener;
import com.oblatia.ecobase.widget.swipetoloadlayout.RefreshHeader;
import com.oblatia.ecobase.widget.swipetoloadlayout.SwipeToLoadLayout;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;

import java.util.ArrayList;

public class LivingGoodsDialog extends EcoBaseDialog implements OnRefreshListener, IBaseListView<LiveAdvanceModel> {

    /**
     * 弹窗外按钮
     */
    private View spaceTop;
    /**
     * 商品数目
     */
    private TextView goodsCountView;
    /**
     * 标题文案
     */
    private TextView countLeftView;

    private RecyclerView recyclerView;
    private LiveAdvanceAdapter contentAdapter;

    private View footerView;

    /**
     * When true the constructor skips the first request and show() skips the refresh on
     * re-opening, so data comes in through showWithData.
     */
    private boolean preloaded = false;

    /**
     * Set from each response and cleared on any failure; while false, scrolling to the end
     * requests nothing.
     */
    private boolean hasMore = true;

    /**
     * Replaced by next_update_msg whenever a response carries a non-empty one.
     */
    private String noMoreText = "没有更多数据了";

    /**
     * The page number passed to loadMorePage.
     */
    private int page = 1;

    private boolean refreshing = false;

    private boolean loadingMore = false;

    /**
     * Stays false in this class, so every setRefreshEnabled(refreshAllowed) leaves pull-to-refresh
     * off.
     */
    private boolean refreshAllowed = false;

    private SwipeToLoadLayout refreshLayout;

    private LoadingView loadingView;

    private Context context;

    private GoodsDialogListener listener;

    private EcoBaseFragment fragment;

    private WrapAdapter<LiveAdvanceAdapter> adapter;

    private View rootView;

    private LivingGoodsPopPresenter presenter;

    private String source;

    /**
     * Holds 70% of the screen height and is the fallback when computeHeight gets a non-positive
     * result.
     */
    private int widthLimit;

    private int height;

    private View fakeQuit;

    private LayoutInflater inflater;

    /**
     * 是否首次显示弹窗
     */
    private boolean firstShow = true;

    /**
     * Calls the base dismiss directly, so closing from the adapter sends none of the tracking that
     * the overridden dismiss() sends.
     */
    private void dismissDialog() {
        super.dismiss();
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    /**
     * A 2000 px screen gives 1360 px; the result is also stored in height.
     */
    private int computeHeight() {
        int newHeight = (int) (0.68f * DeviceUtils.getScreenHeightPixels(getContext()));
        if (newHeight <= 0) {
            newHeight = widthLimit;
        }
        height = newHeight;
        return height;
    }

    private RefreshHeader refreshHeader;

    public LivingGoodsDialog(Context context, String source, EcoBaseFragment fragment, GoodsDialogListener listener) {
        super(context);
        init(context, source, listener, fragment);
    }
    /**
     * preloaded is assigned before init because init reads it to decide whether to request the
     * first page.
     */
    public LivingGoodsDialog(Context context, String source, EcoBaseFragment fragment, GoodsDialogListener listener, boolean preloaded) {
        super(context);
        this.preloaded = preloaded;
        init(context, source, listener, fragment);
    }

    /**
     * True only when the loading view exists and is GONE, meaning the list rather than the status
     * view is showing.
     */
    private boolean isLoadingViewHidden() {
        return loadingView != null && (loadingView.getVisibility() == View.GONE);
    }

    private void requestGoods() {
        presenter.loadFirstPage(source, false, loadingView, false);
    }

    private void addFooter() {
        footerView = EcoListviewFooterHelper.inflateFooterLayout(inflater, R.layout.footer_living_goods_recyclerview);
        adapter.addFooterView(footerView);
    }

    private void init(Context context, String source, GoodsDialogListener listener, EcoBaseFragment fragment) {
        this.context = context;
        this.listener = listener;
        this.fragment = fragment;
        // Must be set before initViews, which calls computeHeight.
        this.widthLimit = (int)(DeviceUtils.getScreenHeightPixels(getContext()) * 0.7f);
        inflater = ViewUtil.chooseInflater(getContext());
        this.source = source;
        Window window = getWindow();
        if (window != null) {
            // Zero padding and zero dim let the layout fill the window without darkening what lies
            // behind it.
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setDimAmount(0);
        }
        // initViews creates the presenter and loading view that the first request in initLogic
        // uses, so it must run first.
        initViews();
        if (!preloaded) {
            initLogic();
        }
    }

    /**
     * 初始化RefreshRecyclerView
     */
    private void initRecycler() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_comments_list);
        refreshLayout = (SwipeToLoadLayout) findViewById(R.id.pull_refresh_container);
        refreshHeader = (RefreshHeader) findViewById(R.id.pull_refresh_header);
        refreshLayout.setOnRefreshListener(this);
        // Exceptions thrown while laying out children are logged instead of crashing the dialog.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (Exception e) {
                    LogUtils.printException("Exception", e);
                }
            }
        });
        contentAdapter = new LiveAdvanceAdapter(getContext(), fragment, source);
        // The wrapper lets addFooter attach a footer, so addFooter must run after this.
        adapter = new WrapAdapter(contentAdapter);
        recyclerView.setAdapter(adapter);
    }

    private void initViews() {
        rootView = findViewById(R.id.root_view);
        presenter = new LivingGoodsPopPresenter(this);
        // Without root_view every later view lookup and the recycler setup are skipped, leaving
        // those fields null.
        if (rootView == null) {
            return;
        }

        ViewGroup.LayoutParams params = rootView.getLayoutParams();
        params.height = computeHeight();
        rootView.setLayoutParams(params);
        rootView.requestLayout();
        spaceTop = findViewById(R.id.space_top);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        countLeftView = (TextView) findViewById(R.id.tv_count_left);
        goodsCountView = (TextView) findViewById(R.id.tv_goods_count);
        fakeQuit = findViewById(R.id.fake_quit);

        View topBar = findViewById(R.id.rl_top_bar);
        // 皮肤修改
        ViewUtil.setSkinGradientColor(context, topBar, R.drawable.white_round_16_top, R.color.white_an);

        initRecycler();
        addFooter();
        loadingView.setStatus(111101);
        refreshLayout.setRefreshEnabled(refreshAllowed);
        // The footer starts hidden until a response shows there is data.
        updateFooter(false);
        initListener();
    }

    /**
     * Offline, the footer shows the failure text and loadingMore is cleared so the next scroll to
     * the end retries; page is left unchanged.
     */
    private void loadMore() {
        if (!NetWorkStatusUtils.isNetworkConnected(getContext())) {
            //如果没有网络，则footer状态相关变量
            EcoListviewFooterHelper.setFooterState(footerView, EcoListviewFooterHelper.ListViewFooterState.COMPLETE, getContext().getResources().getString(R.string.load_fail));
            //显示网络错误提示
            ToastUtils.showToastDefault(getContext().getApplicationContext(), getContext().getResources().getString(R.string.network_error_no_network));
            refreshLayout.setRefreshEnabled(false);
            loadingMore = false;
        } else {
            //加载更多
            presenter.loadMorePage(source, page);
        }
    }

    private void initListener() {
        spaceTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (EcoNetWorkStatusUtils.checkNetworkWithView(loadingView, isLoadingViewHidden())) {
                    onRefresh();
                }
            }
        });

        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadNextPage(View bottomView) {
                super.onLoadNextPage(bottomView);
                // A load is started only when more pages exist and neither a refresh nor a
                // load-more is pending.
                if (!hasMore || loadingMore || refreshing) {
                    return;
                }
                loadingMore = true;
                // Pull-to-refresh is off during the load; each outcome sets it back to
                // refreshAllowed.
                refreshLayout.setRefreshEnabled(false);
                loadMore();
            }
        });

        contentAdapter.setDismissListener(new com.oblatia.ecobase.listener.OnDismissListener() {
            @Override
            public void onDismiss(View view) {
                dismissDialog();
            }
        });

        fakeQuit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onQuit();
                }
            }
        });
    }

    /**
     * Both operations send the "goods_list" node action with the operate value; operate 1, sent
     * from show(), also sends the GA event. Exceptions are logged and dropped.
     */
    private void trackEvent(int operate) {
        try {
            if (operate == 1) {
                EcoGaManager.getInstance().sendDismissEvent("goods_list", null);
            }
            NodeEvent.getInstance().addParam("operate", operate);
            NodeEvent.sendAction("goods_list");
        } catch (Exception e) {
            LogUtils.printException("Exception", e);
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Ignored while any request is pending, so a pull or a tap on the loading view cannot
        // start a second request.
        if (!loadingMore && !refreshing) {
            page = 1;
            startRefresh();
        }
    }

    /**
     * 实施刷新
     */
    private void startRefresh() {
        refreshHeader.refreshHeadder();
        page = 1;
        refreshing = true;
        // Passing isLoadingViewHidden tells the presenter whether the list is already showing.
        presenter.loadFirstPage(source, true, loadingView, isLoadingViewHidden());
    }

    /**
     * 结束刷新
     */
    private void finishRefresh() {
        // The refreshing flag is cleared here only when the layout is refreshing; the success and
        // failure callbacks clear it anyway. The header is reset 350 ms later.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
            refreshing = false;
            refreshHeader.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (refreshHeader != null) {
                        refreshHeader.reset();
                    }
                }
            }, 350);
        }
    }

    /**
     * The argument means the list has items: with items and more pages the footer shows the
     * loading text; with items and no more pages it is hidden; with no items it is GONE.
     */
    private void updateFooter(boolean hasMore) {
        if (hasMore) {
            if (footerView.getVisibility() != View.VISIBLE) {
                footerView.setVisibility(View.VISIBLE);
            }
            if (!this.hasMore) {
                ViewUtil.setVisible(footerView, false);
            } else {
                EcoListviewFooterHelper.setFooterState(footerView, EcoListviewFooterHelper.ListViewFooterState.LOADING, getContext().getResources().getString(R.string.eco_load_more));
            }
        } else {
            if (footerView.getVisibility() != View.GONE) {
                footerView.setVisibility(View.GONE);
            }
        }
    }

    private void updateHeader(LiveAdvanceModel model) {
        // 文案
        countLeftView.setText("全部宝贝");
        if (model == null) {
            return;
        }
        // 数目
        if (model.total > 0) {
            goodsCountView.setText("" + model.total);
            ViewUtil.setVisible(goodsCountView, true);
        } else {
            // 隐藏
            ViewUtil.setVisible(goodsCountView, false);
        }
        if (listener != null)
            listener.onBuyPacketText(model.buy_packet_text);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Sends operate 2 after the base dismiss has run.
        trackEvent(2);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected int getLayout() {
        return R.layout.layout_live_goods_popups;
    }

    @Override
    protected void initLogic() {
        requestGoods();
    }

    @Override
    public void loadFirstDataSuccess(LiveAdvanceModel model) {
        // Dereferences model at once, so the presenter must pass a non-null model.
        hasMore = model.has_more;
        noMoreText = TextUtils.isEmpty(model.next_update_msg) ? noMoreText : model.next_update_msg;
        loadingMore = false;
        refreshing = false;
        finishRefresh();
        updateHeader(model);
        if (contentAdapter == null || adapter == null) {
            showEmpty(loadingView);
        } else  {
            // The first page was just loaded, so the next load-more asks for page 2.
            page = 2;
            contentAdapter.enableBiMode();
            contentAdapter.setItemType(model.display_type);
            // A null list is replaced with an empty one, so it shows the empty state and clears
            // old items.
            if (model.item_list == null) {
                model.item_list = new ArrayList<>();
            }
            // 是否有数据
            boolean hasData = (model.item_list.size() > 0);
            if (!hasData) {
                showEmpty(loadingView);
            } else {
                loadingView.setStatus(0);
            }
            contentAdapter.refreshData(model.item_list);
            adapter.notifyDataSetChanged();
            refreshLayout.setRefreshEnabled(refreshAllowed);
        }
        // Evaluated after refreshData, so it reflects the list now shown; with 20 items and
        // has_more false the footer is hidden.
        updateFooter(contentAdapter != null && contentAdapter.getData().size() > 0);
    }

    @Override
    public void loadMoreDataSuccess(LiveAdvanceModel model) {
        // Incremented before binding, so after page 2 arrives the next request asks for page 3.
        page++;
        contentAdapter.setData(model.item_list);
        hasMore = model.has_more;
        noMoreText = TextUtils.isEmpty(model.next_update_msg) ? noMoreText : model.next_update_msg;
        loadingMore = false;
        refreshLayout.setRefreshEnabled(refreshAllowed);
        updateFooter(contentAdapter != null && contentAdapter.getData().size() > 0);
    }

    public void showEmpty(LoadingView statusLayout) {
        if (statusLayout == null) {
            return;
        }
        statusLayout.setStatusText(50500001, R.string.living_good_no_data);
    }

    @Override
    public void loadFirstDataFailed() {
        // Clearing hasMore stops further paging until a successful refresh sets it again.
        hasMore = false;
        loadingMore = false;
        refreshing = false;
        finishRefresh();
        showEmpty(loadingView);
    }

    @Override
    public void loadMoreDataFailed() {
        hasMore = false;
        loadingMore = false;
        refreshLayout.setRefreshEnabled(refreshAllowed);
        // hasMore is false by now, so passing true hides the footer rather than showing the
        // loading text.
        updateFooter(true);
    }

    public interface GoodsDialogListener {
        void onQuit();

        void onBuyPacketText(String text);
    }

    public void setFilter(String extraParams) {
        if (contentAdapter != null) {
            contentAdapter.setExtraParams(extraParams);
        }
    }

    public void setFragment(EcoBaseFragment fragment) {
        this.fragment = fragment;
        if (contentAdapter != null) {
            contentAdapter.setFragment(fragment);
        }
    }

    public void setSortKey(String sortKey) {
        if (contentAdapter != null) {
            contentAdapter.setLiveMarketType(sortKey);
        }
    }

    public void showWithData(LiveAdvanceModel model) {
        // A null model or list is ignored and the dialog is not shown.
        if (model == null || model.item_list == null) {
            return;
        }
        loadFirstDataSuccess(model);
        show();
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public void show() {
        trackEvent(1);
        // On re-opening, exposure records for the fragment are cleared so items are counted again,
        // the list returns to the top, and unless preloaded the status view is reset and the data
        // refreshed.
        if (!firstShow) {
            // 打开过则清空缓存，为了统计曝光
            QuavolixBiAgent.cleanExposuredView(fragment);
            if (contentAdapter != null && recyclerView != null && contentAdapter.getItemCount() > 0) {
                recyclerView.scrollToPosition(0);
            }
            if (!preloaded) {
                loadingView.setStatus(111101);
                onRefresh();
            }
        }
        firstShow = false;
        super.show();
    }
}
