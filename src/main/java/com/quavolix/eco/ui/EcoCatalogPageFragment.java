/*
 * Shows the item grid for one second-level category, with pull-to-refresh, paging on scroll and a
 * back-to-top button. The arguments from newInstance go to EcoCatalogController, which holds the
 * item list, page number and the loading and isHasMore flags that every load path checks. After
 * the views are built, loadCategoryData fetches the list style on a background task and then calls
 * loadItems. Each result from loadItems passes through showItems, showNoMore and updateEmptyState,
 * which choose between the grid, the footer and the loading view. The fragment registers with the
 * EventBus on attach and unregisters on destroy, and receives pay-failure events in between.
 */
package com.quavolix.eco.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;

import com.quavolix.eco.R;
import com.quavolix.eco.adapter.TaeCategoryListAdapter;
import com.quavolix.eco.controller.EcoCatalogController;
import com.quavolix.eco.model.EcoCatelogItemDO;
import com.oblatia.app.common.otherstatistics.AppStatisticsController;
import com.oblatia.app.common.otherstatistics.StatisticsParam;
import com.oblatia.app.common.skin.SkinEngine;
import com.oblatia.app.common.util.Contants;
import com.oblatia.ecobase.ecotae.AliTaeUtil;
import com.oblatia.ecobase.event.ShowTaePayErrorEventMessage;
import com.oblatia.ecobase.utils.EcoListviewFooterController;
import com.oblatia.framework.ui.listener.OnListViewScrollListener;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.GridViewWithHeaderAndFooter;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshGridviewSkin;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

/**
 * 单个二级分类展示
 */

public class EcoCatalogPageFragment extends Fragment {

    public static final String ARG_PAGE = "ARG_PAGE";
    public static final String ARG_CATALOG_ID = "catalogId";
    public static final String ARG_GROUP_ID = "groupId";
    private final String tag = EcoCatalogPageFragment.class.getSimpleName();
    private View rootView;

    private PullToRefreshGridviewSkin pullToRefresh;
    private GridViewWithHeaderAndFooter gridView;
    private LoadingView loadingView;
    private ImageButton toTopButton;

    private View footerView;//"已经加载全部"视图

    private TaeCategoryListAdapter adapter;//适配器

    /**
     * Style the current adapter was built with; it starts at 1 to match initAdapter, so showItems
     * rebuilds the adapter only when a different style arrives.
     */
    private int adapterListStyle = 1;//适配器当前使用的列表样式

    private boolean isAtBottom;// 是否滑动到底部

    private EcoCatalogController controller;

    /**
     * Packs index, group id and catalog id into the arguments; loadArguments hands the whole
     * bundle to the controller.
     */
    public static EcoCatalogPageFragment newInstance(int index, int groupId, int catalogId) {
        Bundle args = new Bundle();
        args.putInt(EcoCatalogPageFragment.ARG_PAGE, index);
        args.putInt(ARG_CATALOG_ID, catalogId);
        args.putInt(ARG_GROUP_ID, groupId);
        EcoCatalogPageFragment fragment = new EcoCatalogPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sets an empty bundle, so getArguments() still returns a bundle for loadArguments to pass on.
     */
    public static EcoCatalogPageFragment newEmptyInstance() {
        Bundle args = new Bundle();
        EcoCatalogPageFragment fragment = new EcoCatalogPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_layout_eb_category, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The controller must exist before loadArguments and initAdapter use it. initAdapter needs
        // the grid and loading view from initViews, and bindListeners needs every view, so these
        // calls must stay in this order.
        controller = new EcoCatalogController();
        loadArguments();
        initViews();
        initAdapter();
        bindListeners();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Paired with the unregister in onDestroy; between the two, onEventMainThread receives
        // pay-failure events.
        EventBus.getDefault().register(this);
    }

    private void bindListeners() {
        toTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gridView != null && gridView.getCount() > 0) {
                    MobclickAgent.onEvent(getActivity(), "ppzc-db");
                    gridView.setSelection(0);
                }
            }
        });

        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadItems(false);
            }
        });

        pullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Back to the first page; if a load is already running, loadItems ignores this
                // call.
                controller.setPageNum(1);
                loadItems(false);
                AppStatisticsController.getInstance().sendStatistics(StatisticsParam.newBuilder().setType(-1).setValue("0").build());
            }
        });

        pullToRefresh.setOnScrollListener(new OnListViewScrollListener(getActivity(), new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                try {
                    int totalCount = adapter.getCount();
                    // Loads the next page only when scrolling has stopped at the bottom, no load
                    // is running and isHasMore is still false. showNoMore sets that flag to true
                    // after the last page, which stops paging until a refresh clears it.
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                            && isAtBottom && !controller.isLoading() && !controller.isHasMore()) { //SCROLL_STATE_IDLE :当滑动事件停止或是滑动完毕使用手指按着惯性停止
                        loadItems(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // At the bottom when the last visible row reaches the total, for example first 10
                // + visible 6 >= total 16; an empty grid never counts.
                isAtBottom = (firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != 0);
                // The back-to-top button shows once the first visible row is past 12.
                if (firstVisibleItem > 12)
                    toTopButton.setVisibility(View.VISIBLE);
                else
                    toTopButton.setVisibility(View.INVISIBLE);
            }
        }));
    }

    /**
     * 初始化Adapter
     */
    private void initAdapter() {
        // Built with style 1, the same as adapterListStyle, so a first result in style 1 reuses
        // this adapter.
        adapter = new TaeCategoryListAdapter(controller.getItems(), getActivity(), 1, false);
        gridView.setAdapter(adapter);

        // 开始加载
        loadingView.showStatus(getActivity(), 111101);
        // The grid stays hidden behind the loading status until a result arrives.
        pullToRefresh.setVisibility(View.GONE);
        // Started only after the adapter exists, because its result handler calls showItems.
        loadCategoryData();
    }

    private void loadArguments() {
        Bundle args = getArguments();
        controller.readArguments(args);
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        pullToRefresh = (PullToRefreshGridviewSkin) rootView.findViewById(R.id.gv_pullrefresh);
        gridView = (GridViewWithHeaderAndFooter) pullToRefresh.getRefreshableView();
        loadingView = (LoadingView) rootView.findViewById(R.id.v_loading);
        toTopButton = (ImageButton) rootView.findViewById(R.id.ib_to_top);
        footerView = EcoListviewFooterController.getInstance().createViewFromResource(getActivity().getLayoutInflater(), R.layout.listfooter_more_today_sale_special_concert);
        // This footer shows the loading or all-loaded state that EcoListviewFooterController
        // switches; the blank footer added below it leaves space at the end of the grid.
        gridView.addFooterView(footerView);
        // 列表底部添加空白视图
        View space = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty_space, null);
        gridView.addFooterView(space);

        applySkin();
    }

    private void applySkin() {

        // Skin failures are caught and printed, so they don't stop view setup.
        try {
            SkinEngine.getInstance().setViewBackground(getActivity().getApplicationContext(), rootView, R.drawable.bottom_bg);
            SkinEngine.getInstance().setViewBackground((Context) getActivity(), (View) toTopButton, R.drawable.btn_top_click);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载二级分类下的商品列表
     */
    private void loadCategoryData() {
        // Fetches only the list style. Whether the result is null or not, onFinish goes on to
        // loadItems for the first page.
        ThreadUtil.executeTask(getActivity(), true, "", new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                return controller.loadTodaySaleList(getActivity());
            }

            @Override
            public void onFinish(Object result) {
                if (result != null) {
                    showItems(false, ((EcoCatelogItemDO) result).getList_style());
                }

                loadItems(false);
            }
        });
    }

    /**
     * 加载商品列表
     *
     * @param isLoadMore false:下拉刷新
     */
    private void loadItems(boolean isLoadMore) {
        // The loading flag stops overlapping requests. It is set here and cleared only in
        // onFinish, so taps, pulls and scrolls made during a load do nothing.
        if (!controller.isLoading()) {
            controller.setLoading(true);

            // If items are already shown, the grid stays visible; otherwise the full-screen
            // loading status replaces it.
            if (controller.getItems().size() > 0) {
                loadingView.hide();
                pullToRefresh.setVisibility(View.VISIBLE);// 有数据时
            } else {
                loadingView.showStatus(getActivity(), 111101);// 开始加载
                pullToRefresh.setVisibility(View.GONE);
            }

            // 关闭定时器
            TimerController.getInstance().stopTimer();

            // A load-more request moves to the next page. A refresh goes back to page 1 and clears
            // isHasMore so that paging can resume.
            if (isLoadMore) {
                // footer loading
                EcoListviewFooterController.getInstance().setState(footerView, EcoListviewFooterController.ListViewFooterState.LOADING, getResources().getString(R.string.special_nomore_tips));

                controller.incrementPageNum();
            } else {
                controller.setPageNum(1);
                controller.setHasMore(false);
            }

            ThreadUtil.executeTask(getActivity(), true, "", new ThreadUtil.ITasker() {
                @Override
                public Object onExcute() {
                    return controller.loadPage(getActivity());
                }

                @Override
                public void onFinish(Object result) {
                    // A null result leaves list null, and updateEmptyState accepts that.
                    EcoCatelogItemDO list = (EcoCatelogItemDO) result;
                    // Cleared before the view updates, so updateEmptyState treats the load as
                    // finished and may hide or change the loading view.
                    controller.setLoading(false); // 加载完毕

                    if (result == null) {
                        showNoMore();
                    } else if (list.getItem_list() == null || list.getItem_list().size() == 0) {
                        showNoMore();
                    } else {
                        showItems(true, list.getList_style());

                        // A has_more of 0 marks the last page: its items are still shown, and the
                        // footer switches to complete.
                        if (list.getHas_more() == 0) {
                            showNoMore();
                        }
                    }

                    updateEmptyState(list);
                }
            });
        }
    }

    private void showNoMore() {
        // Setting isHasMore to true is what the scroll listener reads as no further pages.
        controller.setHasMore(true);
        loadingView.hide();
        pullToRefresh.setVisibility(View.VISIBLE);
        EcoListviewFooterController.getInstance().setState(footerView, EcoListviewFooterController.ListViewFooterState.COMPLETE, getResources().getString(R.string.special_nomore_tips));
        footerView.requestLayout();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        try {
            // Stops the shared timer and posts a TimerController.MyTime event; failures are only
            // printed, so teardown goes on.
            TimerController.getInstance().stopTimer();
            EventBus.getDefault().post(new TimerController.MyTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showItems(boolean isLoadMore, int listStyle) {
        loadingView.hide();
        pullToRefresh.setVisibility(View.VISIBLE);

        // Style 1 gives a single column; every other style gives two.
        if (listStyle == 1) {
            gridView.setNumColumns(1);
        } else {
            gridView.setNumColumns(2);
        }

        try {
            // Builds a new adapter when none exists or the style changed. Otherwise the existing
            // adapter takes the controller's current list and redraws.
            if (adapter == null || adapterListStyle != listStyle) {
                adapter = new TaeCategoryListAdapter(controller.getItems(), getActivity(), listStyle, false);
                adapterListStyle = listStyle;
                gridView.setAdapter(adapter);
            } else {
                adapter.setItems(controller.getItems());
                adapter.notifyDataSetChanged();
            }

            // Countdowns start after the adapter is in place; isLoadMore is passed on to the
            // controller.
            controller.startCountdown(getActivity(), isLoadMore, adapter);
        } catch (Exception e) {
            e.printStackTrace();

            if (Contants.DEBUG) {
                ToastUtils.showToast(getActivity(), "调试日志，异常处理");
            }

            // On any failure above, the loading status is shown again.
            if (loadingView != null)
                loadingView.showStatus(getActivity(), 111101);
        }
    }

    // 检查加载页面状态
    private void updateEmptyState(EcoCatelogItemDO data) {
        // With no network and no items, the no-network status replaces the grid; with items kept
        // from before, the grid stays and the footer shows complete. With a network and no items,
        // the message from data is shown, or only the status when data is null.
        if (!NetWorkStatusUtil.isNetworkAvailable(getActivity())) {
            // 无网络时提示页面
            if (controller.getItems().size() == 0) {
                if (!controller.isLoading())
                    loadingView.showStatus(getActivity(), 30300001);
                pullToRefresh.setVisibility(View.GONE);
            } else {
                // 保留上次加载的数据
                pullToRefresh.setVisibility(View.VISIBLE);
                EcoListviewFooterController.getInstance().setState(footerView, EcoListviewFooterController.ListViewFooterState.COMPLETE, getResources().getString(R.string.special_nomore_tips));
                if (!controller.isLoading())
                    loadingView.hide();
            }
        } else {
            if (controller.getItems().size() == 0) {
                // 无数据时提示
                if (!controller.isLoading()) {
                    if (data != null)
                        loadingView.showStatus(getActivity(), 20200001, data.getMsg());
                    else
                        loadingView.setStatus(20200001);
                }
                pullToRefresh.setVisibility(View.GONE);
            } else {
                pullToRefresh.setVisibility(View.VISIBLE);
                if (!controller.isLoading())
                    loadingView.hide();
            }
        }

        // Ends the pull-to-refresh state on every path.
        pullToRefresh.onRefreshComplete();
    }

    /**
     * 当前页面收到支付失败事件时弹出提示
     *
     * @param message
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(ShowTaePayErrorEventMessage message) {
        // Reacts only when the event's context has the same class as the host activity, so pay
        // failures from other screens are ignored.
        if (message != null && getActivity().getClass() == message.getContext().getClass()) {
            AliTaeUtil.showPayFailedDialog(getActivity());
        }
    }
}
