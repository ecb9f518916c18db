/*
 * Shows a mother-and-baby sale channel as a RecyclerView list that can be drawn as a single column
 * or as a two-column grid, with pull-to-refresh, page-by-page loading at the bottom, a footer, a
 * back-to-top key and exposure reporting. The view setup runs through initView, which builds the
 * presenter, the adapter wrapped in a WrapAdapter, and the footer. initData then asks
 * MotherChannelPresenter for the first page. The presenter answers through the IMotherChannelView
 * callbacks. Those callbacks update the shared flags hasMore, isLoadingMore, isRefresh and
 * pageIndex, and the scroll listener reads these flags before it asks for the next page. The
 * chosen layout style is kept in EcoSPHepler, so a new instance opens in the same style.
 */
package com.oblatia.ecomain.ui.motherbaby;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.quavolix.wukong.analytics.QuavolixBiAgent;
import com.oblatia.ecobase.event.MotherRefreshEvent;
import com.oblatia.ecobase.manager.life.AppLifeManger;
import com.oblatia.ecobase.model.SaleChannelTypeMotherDo;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.EcoListviewFooterHelper;
import com.oblatia.ecobase.utils.EcoNetWorkStatusUtils;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.widget.recycle.WrapAdapter;
import com.oblatia.ecobase.widget.scrollablelayout.EndlessRecyclerOnScrollListener;
import com.oblatia.ecobase.widget.swipetoloadlayout.OnRefreshListener;
import com.oblatia.ecobase.widget.swipetoloadlayout.RefreshHeader;
import com.oblatia.ecobase.widget.swipetoloadlayout.SwipeToLoadLayout;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.adpter.MotherBabyChannelAdapter;
import com.oblatia.ecomain.model.MotherChannelModel;
import com.oblatia.ecomain.presenter.MotherChannelPresenter;
import com.oblatia.ecomain.presenter.view.IMotherChangeListStylelistener;
import com.oblatia.ecomain.presenter.view.IMotherChannelView;
import com.oblatia.ecomain.view.CommonMotherItemDecorationColumns;
import com.oblatia.ecomain.view.ItemDecorationColumns;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

/**
 * Acts as the swipe layout's refresh listener and as the presenter's view. Every network result
 * arrives through the four load callbacks below, which clear the busy flags set by refreshData and
 * the scroll listener.
 */
public class MotherBabyChannelFragment extends EcoBaseFragment implements OnRefreshListener, IMotherChannelView {

    private LoadingView mLoadingView;
    private RecyclerView mRecyclerView;
    private MotherBabyChannelAdapter mAdapter;
    private WrapAdapter<MotherBabyChannelAdapter> mWrapAdapter;
    /**
     * Taken from the last server response. It stays false until the first load succeeds, and it is
     * set back to false on any load failure, so the end-of-list listener stops asking for pages.
     */
    private boolean hasMore = false;
    private ItemDecorationColumns mDoubleItemSeparatorDecoration;
    private MotherChannelPresenter mPresenter;
    private String bottom_str;
    /**
     * isLoadingMore and isRefresh keep to one request at a time. A load-more starts only when
     * neither is set, and onRefresh returns early when either is set.
     */
    private boolean isLoadingMore = false;
    private boolean isRefresh = false;
    /**
     * Holds the next page to request from loadMoreGoods. A full load sets it to 2, and each
     * load-more success adds one.
     */
    private int pageIndex = 1;
    private RefreshHeader mRefreshHeader;
    private SwipeToLoadLayout mSwipeToLoadLayout;
    private boolean isFirst = true;
    /**
     * The first visible position, recorded on every scroll. changListStyle scrolls back to it
     * after the layout manager is swapped.
     */
    private int firstItem;
    private ImageButton mChangeMode;
    private View mLineLeft;
    private View mLineRight;
    private View mFooterView;
    /**
     * Records at onStop whether the app was still in the foreground. reloadExposure reads it to
     * tell returning from another in-app page apart from returning from the background.
     */
    private boolean isRunningFront = false;
    private LayoutInflater mLayoutInflater;

    private boolean shouidRefresh; //是否需要刷新
    /**
     * Bundle key under which the channel model is saved in onSaveInstanceState and read back in
     * initLogic.
     */
    private final String CHANNEL_MODE = "channel_model_data";

    /**
     * Channel data, set from outside or restored from saved state. Its id is sent with every
     * presenter request, and its name is given to the adapter.
     */
    protected SaleChannelTypeMotherDo model;

    /**
     * 102 selects the single-column LinearLayoutManager and 1002 selects the two-column grid. 102
     * is also the default when no choice has been stored.
     */
    private int mAStyle = 102;
    private int mBStyle = 1002;

    //当前状态
    private int mCurrentStyle;

    //用户选择的列表样式
    private int userChooseStyle;

    /**
     * Told when the float button is pressed. The fragment changes its own layout only when
     * onStyleChange is called.
     */
    private IMotherChangeListStylelistener changeListStylelistener;

    /**
     * Set from each full load. When false the float button is hidden and the scroll listener never
     * shows it.
     */
    private boolean listStyleSwitchs;//入参是否显示切换按钮

    @Override
    protected int getLayout() {
        return R.layout.fragment_mother_channel;
    }

    /**
     * Scrolls the list back through the base class's key-top action when the key-top view is
     * clicked.
     */
    private void syncKeyTopWithList() {
        ecoKeyTopAction(mRecyclerView, false);
    }

    @Override
    protected void beforeInitView(View contentView) {
        super.beforeInitView(contentView);
    }

    @Override
    protected void initData() {
        super.initData();
        // The last argument is false here for the first load and true in refreshData. hasData()
        // tells the presenter whether content is already showing.
        mPresenter.loadAllData(getModel().id, hasData(), mLoadingView, false);
    }

    private void initRefreshView() {
        mSwipeToLoadLayout = getRootView().findViewById(R.id.refresh);
        mRefreshHeader = getRootView().findViewById(R.id.refresh_header);
        mSwipeToLoadLayout.setOnRefreshListener(this);
        // 300 is passed to the header as its root view height.
        mRefreshHeader.setRootViewHeight(300);
        mRefreshHeader.setRootViewBackground(R.color.black_e);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mEcoKeyTopView.setClickListener(this::syncKeyTopWithList);
        mLoadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Retries the load from the loading or error view only if the network check
                // passes. The check is given hasData() along with the view.
                if (EcoNetWorkStatusUtils.checkNetworkWithView(mLoadingView, hasData())) {
                    onRefresh();
                }
            }
        });

        mRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {

            @Override
            public void onLoadNextPage(View view) {
                super.onLoadNextPage(view);
                // Triggered when the list is scrolled to its end. It starts at most one request,
                // and only while the server reports more pages and no refresh is running.
                if (hasMore && !isLoadingMore && !isRefresh) {
                    isLoadingMore = true;
                    // Pull-to-refresh is blocked while a page loads. Every load-more outcome,
                    // whether success, failure or no network, turns it back on.
                    mSwipeToLoadLayout.setRefreshEnabled(false);
                    loadMoreData();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (recyclerView == null) return;

                // GridLayoutManager is a subclass of LinearLayoutManager, so it is tested first.
                // In the current code both branches give the same call.
                if (mRecyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    firstItem = ((GridLayoutManager) mRecyclerView.getLayoutManager())
                            .findFirstVisibleItemPosition();
                } else if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    firstItem = ((LinearLayoutManager) mRecyclerView.getLayoutManager())
                            .findFirstVisibleItemPosition();
                }
                // This cast holds in both styles because the grid manager extends the linear one.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                // Hands the key-top visibility decision to the base class, using position 12 as
                // the threshold.
                showKeyStatus(layoutManager, 12);

                if (listStyleSwitchs) {
                    // The style button appears or disappears with scrolling only when the server
                    // enabled style switching.
                    showChangeButton(layoutManager, 8);
                }
            }
        });
    }

    @Override
    protected void initLogic(Bundle savedInstanceState) {
        super.initLogic(savedInstanceState);
        try {
            if (savedInstanceState != null) {
                // Restores the channel model after the process or fragment is recreated. A missing
                // or wrong-typed entry is logged and the current model is kept.
                SaleChannelTypeMotherDo channelModel = (SaleChannelTypeMotherDo) savedInstanceState.getSerializable(CHANNEL_MODE);
                if (channelModel != null) {
                    setModel(channelModel);
                }
            }
        } catch (Exception ep) {
            LogUtils.error("Exception", ep);
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBarCommon.setCustomTitleBar(-1);
    }

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        mLayoutInflater = ViewUtil.chooseInflater(getActivity());
        mPresenter = new MotherChannelPresenter(this);
        mLoadingView = contentView.findViewById(R.id.loading_view);
        initRefreshView();
        initRecyclerView();
        initHeaderView();
        initFooterView();
        initFloatView();
        mLoadingView.setStatus(111101);
        initTopKey();
        updateFooter(false);
        mSwipeToLoadLayout.setRefreshEnabled(true);
    }

    private void initRecyclerView() {
        mRecyclerView = getRootView().findViewById(R.id.recycler_view_mother_channel);
        // The adapter receives the channel name, with null made safe, and the id as a string. Both
        // are read from getModel(), so the model must be set before initView runs.
        mAdapter = new MotherBabyChannelAdapter(getActivity(), EcoStringUtils.toSafeString(getModel().channel_name), getModel().id + "");
        mAdapter.setFragment(this);
        // Reads the saved style, defaulting to 102, before getLayoutManager is called, because
        // that call decides between grid and list from this value.
        userChooseStyle = EcoSPHepler.getInstance().getInt("sale_mother_baby_style_switch", 102);
        mRecyclerView.setLayoutManager(getLayoutManager());
        mWrapAdapter = new WrapAdapter<>(mAdapter);
        mRecyclerView.setAdapter(mWrapAdapter);
        // Span sizes have to be applied again whenever the layout manager changes, which is why
        // changListStyle repeats this call.
        mWrapAdapter.adjustSpanSize(mRecyclerView);

        mWrapAdapter.setOnAdjustSpanSizeListener(new WrapAdapter.OnAdjustSpanSizeListener() {
            @Override
            public boolean isFullSpan(int position) {
                //占满一行或2位
                return mAdapter.getItem(position).type == 1
                        || mAdapter.getItem(position).type == 6
                        || mAdapter.getItem(position).type == 4
                        || mAdapter.getItem(position).type == 5
                        || mAdapter.getItem(position).type == 7
                        || mAdapter.getItem(position).type == 2
                        || mAdapter.getItem(position).type == 3;
            }
        });
    }

    /**
     * 获取列表控制器
     */
    private RecyclerView.LayoutManager getLayoutManager() {
        // Only the stored value 1002 produces a grid. Any other value, including the default 102,
        // produces the single-column list.
        if (userChooseStyle == 1002) {
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
            int columSpaceMiddle = (int) getResources().getDimension(R.dimen.dp_value_12);//中间的间距，包括上下
            int columSpaceSide = (int) getResources().getDimension(R.dimen.dp_value_8);//两边的间距

            int columSpaceDown = (int) getResources().getDimension(R.dimen.dp_value_4);
            // The decoration is kept in a field so changListStyle can remove it before it adds a
            // new one.
            mDoubleItemSeparatorDecoration = new CommonMotherItemDecorationColumns(columSpaceMiddle, columSpaceSide, columSpaceSide, columSpaceDown, 2);
            mRecyclerView.addItemDecoration(mDoubleItemSeparatorDecoration);
            return layoutManager;
        }
        return new LinearLayoutManager(getActivity());
    }

    private void initHeaderView() {

    }

    private void initFooterView() {
        // The footer is added to the wrapping adapter, so it must be built after initRecyclerView
        // has created mWrapAdapter.
        mFooterView = EcoListviewFooterHelper.createFooterView(mLayoutInflater, R.layout.footer_orchard_recyclerview);
        mLineLeft = mFooterView.findViewById(R.id.line_left);
        mLineRight = mFooterView.findViewById(R.id.line_right);
        mWrapAdapter.addFooterView(mFooterView);
    }

    private void initFloatView() {
        mChangeMode = getRootView().findViewById(R.id.sale_channel_change_mode);
        userChooseStyle = EcoSPHepler.getInstance().getInt("sale_mother_baby_style_switch", 102);
        // The icon shows the style the button will switch to: the single icon while in grid mode
        // and the double icon while in list mode. mCurrentStyle starts in step with the layout
        // built by getLayoutManager.
        if (userChooseStyle == 1002) {
            mChangeMode.setImageResource(R.drawable.icon_channel_style_single);
            mCurrentStyle = mBStyle;
        } else {
            mChangeMode.setImageResource(R.drawable.icon_channel_style_double);
            mCurrentStyle = mAStyle;
        }

        mChangeMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click only reports to the listener. With no listener set, pressing the
                // button does nothing.
                if (changeListStylelistener != null) {
                    changeListStylelistener.notifyStyleChange();
                }
            }
        });
    }

    private void changListStyle() {
        // Toggles between the two styles. For example, 102 becomes 1002, which gives a grid with a
        // 2-column decoration and the single icon.
        if (mCurrentStyle == mAStyle) {
            mCurrentStyle = mBStyle;
        } else {
            mCurrentStyle = mAStyle;
        }
        LinearLayoutManager layoutManager = null;

        if (mRecyclerView == null) return;

        // The previous decoration is removed first so that grid spacing does not pile up across
        // repeated switches.
        mRecyclerView.removeItemDecoration(mDoubleItemSeparatorDecoration);
        if (mCurrentStyle == 1002) {

            layoutManager = new GridLayoutManager(getActivity(), 2);
            mChangeMode.setImageResource(R.drawable.icon_channel_style_single);
            int columSpaceMiddle = (int) getResources().getDimension(R.dimen.dp_value_12);//中间的间距，包括上下
            int columSpaceSide = (int) getResources().getDimension(R.dimen.dp_value_8);//两边的间距

            int columSpaceDown = (int) getResources().getDimension(R.dimen.dp_value_4);
            mDoubleItemSeparatorDecoration = new CommonMotherItemDecorationColumns(columSpaceMiddle, columSpaceSide, columSpaceSide, columSpaceDown, 2);
            mRecyclerView.addItemDecoration(mDoubleItemSeparatorDecoration);

        } else {
            layoutManager = new LinearLayoutManager(getActivity());
            mChangeMode.setImageResource(R.drawable.icon_channel_style_double);
            mDoubleItemSeparatorDecoration = new ItemDecorationColumns(getResources().getDimensionPixelSize(R.dimen.eco_space_s), 2);
        }

        if (mRecyclerView != null) {
            // Saves the new style so that the next fragment instance opens in it through
            // initRecyclerView and initFloatView.
            EcoSPHepler.getInstance().putInt("sale_mother_baby_style_switch", mCurrentStyle);
            // The adapter is given the new manager as well as the RecyclerView, before span sizes
            // are adjusted again for the grid case.
            mAdapter.setLayoutManager(layoutManager);
            mRecyclerView.setLayoutManager(layoutManager);
            mWrapAdapter.adjustSpanSize(mRecyclerView);
            //存的上次的滑动的位置，和添加分割线进行对应
            mRecyclerView.scrollToPosition(firstItem);
        }
    }

    /**
     * 是否有数据
     */
    private boolean hasData() {
        // Content counts as shown only once the loading view is gone. A null loading view, as
        // before initView, counts as no data.
        return mLoadingView != null && mLoadingView.getVisibility() == View.GONE;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static MotherBabyChannelFragment newInstance(Bundle agr) {
        MotherBabyChannelFragment fragment = new MotherBabyChannelFragment();
        fragment.setArguments(agr);
        return fragment;
    }

    public SaleChannelTypeMotherDo getModel() {
        if (model == null) {
            // Created lazily so that getModel().id and getModel().channel_name never dereference
            // null. Before a real model is set, they come from an empty model.
            model = new SaleChannelTypeMotherDo();
        }
        return model;
    }

    public void setModel(SaleChannelTypeMotherDo model) {
        LogUtils.debug("=mother test=", model.channel_name + "  id：" + model.id);
        this.model = model;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the model, or a blank one if none was set, so initLogic can restore it.
        outState.putSerializable(CHANNEL_MODE, getModel());
    }

    @Override
    public void onRefresh() {
        // The page counter goes back to 1 before the busy check, even when this refresh is
        // skipped.
        pageIndex = 1;
        if (isLoadingMore || isRefresh) {
            return;
        }
        refreshData();
    }

    /**
     * 刷新
     */
    private void refreshData() {
        //上报控件曝光
        QuavolixBiAgent.pauseFragment(this, false);

        // Starts the header's refresh state, then posts MotherRefreshEvent on the default EventBus
        // before asking the presenter to reload everything.
        mRefreshHeader.refreshHeadder();
        pageIndex = 1;
        isRefresh = true;
        EventBus.getDefault().post(new MotherRefreshEvent());
        // Passes true to mark this as a refresh, in contrast to the false in initData. Whichever
        // first-load callback answers clears isRefresh.
        mPresenter.loadAllData(getModel().id, hasData(), mLoadingView, true);
    }

    /**
     * 加载更多
     */
    private void loadMoreData() {
        // Without a network no request is made. The footer shows the load-fail text, and both the
        // refresh gesture and isLoadingMore are reset so that the next scroll to the end can try
        // again.
        if (!NetWorkStatusUtils.isNetworkAvailable(getActivity())) {
            EcoListviewFooterHelper.updateFooterState(mFooterView, EcoListviewFooterHelper.ListViewFooterState.COMPLETE, getResources().getString(R.string.load_fail));
            String msg = getResources().getString(R.string.network_error_no_network);
            ToastUtils.showToast(getApplicationContext(), msg);
            mSwipeToLoadLayout.setRefreshEnabled(true);
            isLoadingMore = false;
        } else {
            // Asks for page pageIndex. With the first load done it is 2, and loadMoreGoodsSuccess
            // moves it on.
            mPresenter.loadMoreGoods(getModel().id, pageIndex);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Read from the app-wide lifecycle manager. It is used by reloadExposure on the next
        // resume.
        isRunningFront = AppLifeManger.getInstance().isForeground();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume skips exposure reporting. Every later resume reports again through
        // reloadExposure.
        if (isFirst) {
            isFirst = false;
        } else {
            reloadExposure();
        }

    }

    @Override
    public void loadAllDataFirstSuccess(@NotNull MotherChannelModel model) {
        // The server decides whether the style button may show at all. The same flag gates its
        // scroll-based toggling.
        listStyleSwitchs = model.list_style_switch;
        mChangeMode.setVisibility(listStyleSwitchs ? View.VISIBLE : View.GONE);

        hasMore = model.has_more;
        bottom_str = model.next_update_msg;
        isLoadingMore = false;
        isRefresh = false;
        resetPullRefresh();
        // The null branch shows the no-data state in place of the list.
        if (mAdapter != null && mWrapAdapter != null) {
            // After a full load pageIndex is set to 2, so the first load-more asks for page 2.
            pageIndex = 2;
            mLoadingView.setStatus(0);
            mAdapter.refreshItems(model.itemModel);
            mWrapAdapter.notifyDataSetChanged();
            mSwipeToLoadLayout.setRefreshEnabled(true);
        } else {
            loadingNoData(mLoadingView);
        }

        // The footer is shown only when the adapter holds items after the reload. An empty result
        // hides it.
        updateFooter(mAdapter != null && mAdapter.getChannelItems().size() > 0);
    }

    @Override
    public void loadMoreGoodsSuccess(@NotNull MotherChannelModel model) {
        // Moves to the next page only on success. For example, after the first load pageIndex is
        // 2, this response makes it 3, and the next end-of-list scroll asks for page 3.
        pageIndex++;
        mAdapter.addItems(model.itemModel);
        hasMore = model.has_more;
        bottom_str = model.next_update_msg;
        isLoadingMore = false;
        mSwipeToLoadLayout.setRefreshEnabled(true);
        updateFooter(mAdapter != null && mAdapter.getChannelItems().size() > 0);
    }

    /**
     * 加载数据失败
     */
    @Override
    public void loadAllDataFirstFailed() {
        // A failed full load clears all busy flags, ends any pull-refresh animation and shows the
        // no-data state. Setting hasMore to false keeps scrolling from asking for more pages.
        hasMore = false;
        isLoadingMore = false;
        isRefresh = false;
        resetPullRefresh();
        loadingNoData(mLoadingView);
    }

    @Override
    public void loadMoreGoodsFailed() {
        // Stops further paging and shows the footer. With hasMore false, updateFooter gives it the
        // COMPLETE state and the last bottom_str received.
        hasMore = false;
        isLoadingMore = false;
        mSwipeToLoadLayout.setRefreshEnabled(true);
        updateFooter(true);
    }

    /**
     * 重置刷新状态
     */
    private void resetPullRefresh() {
        // Acts only while the swipe layout is refreshing. A first load that did not come from a
        // pull gesture leaves the header alone.
        if (mSwipeToLoadLayout.isRefreshing()) {
            mSwipeToLoadLayout.setRefreshing(false);
            isRefresh = false;
            // The header reset runs 350 ms after refreshing is switched off, not straight away.
            // The null check covers the delayed run.
            mRefreshHeader.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mRefreshHeader != null)
                        mRefreshHeader.reset();

                }
            }, 350);
        }
    }

    /**
     * 显示/隐藏 footer
     */
    private void updateFooter(boolean isShow) {
        // When shown, the footer reads hasMore: COMPLETE with the server's next-update message, or
        // LOADING with the load-more text. Both cases keep the side lines hidden.
        if (isShow) {//显示
            if (mFooterView.getVisibility() != View.VISIBLE) {
                mFooterView.setVisibility(View.VISIBLE);
            }

            if (!hasMore) {
                EcoListviewFooterHelper.updateFooterState(mFooterView, EcoListviewFooterHelper.ListViewFooterState.COMPLETE, bottom_str);
                showBottomLine(false);
            } else {
                EcoListviewFooterHelper.updateFooterState(mFooterView, EcoListviewFooterHelper.ListViewFooterState.LOADING, getResources().getString(R.string.eco_load_more));
                showBottomLine(false);
            }
        } else {
            // The visibility is changed and the lines hidden only when the footer is not already
            // gone.
            if (mFooterView.getVisibility() != View.GONE) {
                mFooterView.setVisibility(View.GONE);
                showBottomLine(false);
            }
        }
    }

    /**
     * 显示/隐藏底部分割线
     *
     * @param show
     */
    private void showBottomLine(boolean show) {
        // Sets both footer side lines from the same flag. Every current call passes false.
        ViewUtil.setVisible(mLineLeft, show);
        ViewUtil.setVisible(mLineRight, show);
    }

    /**
     * 切换列表样式
     */
    public void onStyleChange() {
        // The public entry point for switching styles. It is the only caller of changListStyle.
        changListStyle();
    }

    private void initTopKey() {
        //调整topkey的margin
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mEcoKeyTopView.baseLayout.getLayoutParams();
        // Raises the key-top view 60dp above the bottom of its RelativeLayout parent.
        layoutParams.bottomMargin = DeviceUtils.dip2px(getActivity(), 60f);
        mEcoKeyTopView.baseLayout.setLayoutParams(layoutParams);

    }

    /**
     * 刷新曝光事件
     */
    private void reloadExposure() {
        // After a return from the background, where the flag was false at onStop, the first resume
        // only sets the flag and reports nothing. A return while the app stayed in front reports
        // the items that are currently visible.
        if (!isRunningFront) {
            isRunningFront = true;
            return;
        }

        //上报控件曝光
        QuavolixBiAgent.pauseFragment(this, false);

        if (mRecyclerView != null && mAdapter != null) {
            // The cast works for both the list and the grid manager. It assumes a layout manager
            // has already been set, as initRecyclerView does.
            LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            // The adapter reports exposure only for the visible position range from first to last.
            mAdapter.exposeVisibleItems(firstVisibleItem, lastVisibleItem, layoutManager);
        }
    }

    public void setShouidRefresh(boolean shouidRefresh) {
        // Stores the flag.
        this.shouidRefresh = shouidRefresh;
    }

    @Override
    protected void onPageEnter() {
    }

    public void setOnListStyleChangeListener(IMotherChangeListStylelistener listener) {
        // Replaces any earlier listener. A null listener turns the float button into a no-op.
        this.changeListStylelistener = listener;
    }

    protected void showChangeButton(LinearLayoutManager layoutManager, int position) {
        if (layoutManager == null || mChangeMode == null) return;
        // The button appears once the last visible position reaches the threshold and hides again
        // when it falls below. The scroll listener passes 8, so position 8 or beyond must be on
        // screen.
        boolean isShow = layoutManager.findLastVisibleItemPosition() >= position ? true : false;
        mChangeMode.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }
}
