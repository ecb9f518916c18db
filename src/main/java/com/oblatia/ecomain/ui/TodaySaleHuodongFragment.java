/*
 * Shows one sale activity's products as a paged pull-to-refresh list. initView reads the activity
 * id and display flags from the host intent or the fragment arguments, then builds the title bar
 * and list views. initLogic shows the cached copy of the activity from TodaySaleController before
 * fetching page 1 over the network. Each network page runs on a background task and lands in
 * onFinish, which appends to dataList, refreshes the adapter and decides whether more pages exist;
 * updateEmptyState then picks between the list, an error text and a status view. The isLoading
 * flag is shared by pull-to-refresh, scroll paging, the retry click and refresh events, so only
 * one page request runs at a time.
 */
package com.oblatia.ecomain.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavolix.anna.client.impl.AnnaReceiver;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.app.common.event.FantasyRefreshMessage;
import com.oblatia.ecobase.manager.EcoExposureManager;
import com.oblatia.ecobase.statistics.EcoStatisticsManager;
import com.oblatia.ecobase.ui.EcoBaseActivity;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.EcoListviewFooterHelper;
import com.oblatia.ecobase.widget.scrollablelayout.ScrollableHelper;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.adpter.HuodongListAdapter;
import com.oblatia.ecomain.controller.TodaySaleController;
import com.quavolix.eco.model.BrandItemModel;
import com.oblatia.ecomain.model.TaeHuodongModel;
import com.oblatia.framework.ui.listener.OnListViewScrollListener;
import com.oblatia.framework.ui.utils.ProtocolUtil;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Acts as a ScrollableHelper container by handing out the inner ListView from getScrollableView.
 * Most methods first pass their call to PatchProxy.proxy and return its result at once when it
 * reports isSupported.
 */
public class TodaySaleHuodongFragment extends EcoBaseFragment implements ScrollableHelper.ScrollableContainer {
    /**
     * Passed to each PatchProxy.proxy call made by this class; each anonymous listener and task
     * declares its own field of the same name.
     */
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Set by onScroll when the last row is visible, and read when scrolling stops to decide
     * whether to start the next page.
     */
    private boolean canLoadMore;
    /**
     * Set once a page returns fewer than defaultPageSize rows or none, and cleared by each
     * first-page request; scroll paging is blocked while it is set.
     */
    private boolean hasNoMore;
    private PullToRefreshListView pullListView;
    private ListView listView;
    private HuodongListAdapter adapter;
    /**
     * One-based page number sent to the controller; it is raised before a load-more request and
     * lowered again if that request returns null.
     */
    private int pageIndex = 1;
    private int pageOffset = 0;
    private int pageLimit = defaultPageSize;
    /**
     * Rows shown in the list; given to the adapter when the adapter is created, then changed in
     * place, with the adapter only notified.
     */
    private List<BrandItemModel> dataList = new ArrayList<BrandItemModel>();
    private LinearLayout tabLayout;
    private LoadingView loadingView;
    private View footerView;
    /**
     * Passed to the controller and the adapter; it becomes null when a plain bundle has no source
     * entry, and is cleared in onDestroy.
     */
    public String source = "";
    private String activityListJson;
    /**
     * Extra request parameters taken from a protocol bundle; stays empty for plain bundles.
     */
    private String protocolParams = "";
    /**
     * Guard for requestList: set before a network page starts and cleared in its onFinish, so a
     * second call made while one runs returns without doing anything.
     */
    private boolean isLoading = false;
    /**
     * Set when the host intent gave no activity id and the fragment arguments were used; it hides
     * the back button and keeps the argument title instead of the server name.
     */
    private boolean standalone = false;
    private boolean hideTitleBar;
    /**
     * Code and message from the latest model; updateEmptyState shows the message only when the
     * code is above zero and the message is not empty.
     */
    private int errorCode = -1;
    private String errorMessage = null;
    private TaeHuodongModel cachedModel;

    public long activityId;
    public String title;

    /**
     * Size threshold: a page with fewer rows than this is taken as the last one.
     */
    private static final int defaultPageSize = 20;

    /**
     * Gives the bundle to setArguments, which loadActivityArgs reads only when the host intent
     * yields no activity id, and stores hideTitleBar straight on the new instance.
     */
    public static TodaySaleHuodongFragment newInstance(Bundle bundle, boolean hideTitleBar) {
        // The boolean is passed to the proxy as a Byte of 1 or 0.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bundle, new Byte(hideTitleBar ? (byte) 1 : (byte) 0)}, null, patchRedirect,
                true, 3255, new Class[]{Bundle.class, boolean.class}, TodaySaleHuodongFragment.class);
        if (result.isSupported) {
            return (TodaySaleHuodongFragment) result.result;
        }
        TodaySaleHuodongFragment fragment = new TodaySaleHuodongFragment();
        fragment.setArguments(bundle);
        fragment.hideTitleBar = hideTitleBar;
        return fragment;
    }

    @Override
    public int getLayout() {
        return R.layout.layout_today_sale_huodong;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, patchRedirect, false, 3256,
                new Class[]{Bundle.class}, void.class).isSupported) {
            return;
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void initView(Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{bundle}, this, patchRedirect, false, 3257,
                new Class[]{Bundle.class}, void.class).isSupported) {
            return;
        }
        // Order matters: the arguments must be parsed before initTitleBar reads standalone and
        // title, and the views must exist before initLogic uses them.
        super.initView(bundle);
        EcoStatisticsManager.getInstance().setCurrentPage("004000000");
        if (getActivity() instanceof EcoBaseActivity) {
            ((EcoBaseActivity) getActivity()).setStatisticsCurPage("004000000");
        }
        loadActivityArgs();
        initTitleBar();
        initViews();
    }

    @Override
    public void initLogic() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3258,
                new Class[0], void.class).isSupported) {
            return;
        }
        super.initLogic();
        // Reads the cache first; the network request for page 1 starts from its onFinish, and the
        // listeners are bound right after this call returns.
        requestActivityData();
        bindListeners();
    }

    @Override
    public void initStatistics() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3259,
                new Class[0], void.class).isSupported) {
            return;
        }
        super.initStatistics();
        // No separator is added, so activity 42 gives the value activity_id42.
        getStatisticsHelper().setPageInfo("004", "activity_id" + activityId);
        TreeMap extMap = EcoExposureManager.getInstance().createExposureParams("004000000");
        // The id is turned into a string before it goes into the exposure map.
        extMap.put("activity_id", "" + activityId);
        getStatisticsHelper().setExposureParams(extMap);
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3260,
                new Class[0], void.class).isSupported) {
            return;
        }
        super.onDestroy();
        EcoStatisticsManager.getInstance().onPageDestroy("004");
        // Detaches the footer added in initViews, drops the reference and releases the
        // pull-to-refresh view.
        listView.removeFooterView(footerView);
        if (footerView != null) {
            footerView = null;
        }
        source = "";
        if (pullListView != null) {
            pullListView.release();
        }
    }

    private void loadActivityArgs() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3261,
                new Class[0], void.class).isSupported) {
            return;
        }
        // The host intent extras are tried first. Only if they leave activityId at 0 is the
        // fragment treated as standalone and its own arguments parsed, which can then overwrite
        // title, source or protocolParams.
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            Bundle arguments = intent.getExtras();
            parseArguments(arguments);
        }
        if (activityId == 0) {
            standalone = true;
            Bundle arguments = getArguments();
            parseArguments(arguments);
        }
    }

    @Override
    public View getScrollableView() {
        return listView;
    }

    private void parseArguments(Bundle arguments) {
        if (PatchProxy.proxy(new Object[]{arguments}, this, patchRedirect, false, 3262,
                new Class[]{Bundle.class}, void.class).isSupported) {
            return;
        }
        if (arguments != null) {
            try {
                // Protocol bundles carry activity_id as a string that is used only when it is
                // non-null and numeric: "123" sets 123, while "abc" leaves activityId unchanged. A
                // value that Long.valueOf cannot parse throws, and the catch below logs it,
                // keeping any fields already set.
                if (ProtocolUtil.isProtocol(arguments)) {
                    String activity_id = ProtocolUtil.getParam("activity_id", arguments);
                    if (!StringUtils.isNull(activity_id) && StringUtils.isNumber(activity_id)) {
                        activityId = Long.valueOf(activity_id);
                    }
                    title = arguments.getString("title");
                    protocolParams = ProtocolUtil.getParams(arguments);
                } else {
                    // Plain bundles hold a long id, which is 0 when absent, plus the source
                    // string.
                    activityId = arguments
                            .getLong("activity_id", 0);
                    source = arguments.getString("source");
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    private void initTitleBar() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3263,
                new Class[0], void.class).isSupported) {
            return;
        }
        // The title starts empty and is later filled from the argument title or the model name.
        titleBarCommon.setLeftButtonImage(R.drawable.nav_btn_back_black).setTitle("");
        titleBarCommon.setLeftButtonListener(new View.OnClickListener() {
            public static ChangeQuickRedirect patchRedirect;

            // If AnnaReceiver.onMethodEnter claims the click, onIntercept is reported and nothing
            // else runs; every other path reports onMethodExit. The normal path finishes the host
            // activity.
            @Override
            public void onClick(View v) {
                if (AnnaReceiver.onMethodEnter("com.oblatia.ecomain.ui.TodaySaleHuodongFragment$1", this, "onClick",
                        new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.oblatia.ecomain.ui.TodaySaleHuodongFragment$1", this, "onClick",
                            new Object[]{v}, "V");
                    return;
                }
                if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 3274,
                        new Class[]{View.class}, void.class).isSupported) {
                    AnnaReceiver.onMethodExit("com.oblatia.ecomain.ui.TodaySaleHuodongFragment$1", this, "onClick", null,
                            "V");
                    return;
                }
                getActivity().finish();
                AnnaReceiver.onMethodExit("com.oblatia.ecomain.ui.TodaySaleHuodongFragment$1", this, "onClick", null,
                        "V");
            }

        });

        // A standalone page hides the back button and shows the argument title, if one was given.
        if (standalone) {
            titleBarCommon.getLeftButtonView().setVisibility(View.GONE);
            if (title != null) {
                titleBarCommon.setTitle(title);
            }
        }
        // hideTitleBar comes from newInstance and hides the whole bar, whatever the other flags
        // say.
        if (hideTitleBar) {
            titleBarCommon.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3264,
                new Class[0], void.class).isSupported) {
            return;
        }
        pullListView = (PullToRefreshListView) getRootView().findViewById(R.id.pulllistview);
        listView = pullListView.getRefreshableView();
        loadingView = (LoadingView) getRootView().findViewById(R.id.loadingView);
        // The footer is created and attached once here; EcoListviewFooterHelper later switches it
        // between LOADING and COMPLETE.
        footerView = EcoListviewFooterHelper.createFooterView(getActivity().getLayoutInflater());
        listView.addFooterView(footerView);

        tabLayout = (LinearLayout) getRootView().findViewById(R.id.ecoTabLayout);
        // The cast requires the tab layout to sit in a RelativeLayout; its bottom margin is set to
        // 60 dp, converted to device pixels.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tabLayout.getLayoutParams();
        layoutParams.bottomMargin = DeviceUtils.dip2px(getActivity(), 60);
        tabLayout.setLayoutParams(layoutParams);
        initTabView();
        bindTabLayout(tabLayout);
    }

    private void requestActivityData() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3265,
                new Class[0], void.class).isSupported) {
            return;
        }
        // Shows status 111101 and hides the list and tabs while the cached model is read on a
        // background task.
        loadingView.setStatus(getActivity(), 111101);
        pullListView.setVisibility(View.GONE);
        tabLayout.setVisibility(View.GONE);
        ThreadUtil.executeTask(getActivity(), true, "", new ThreadUtil.ITasker() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public Object onExcute() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3275,
                        new Class[0], Object.class);
                if (result.isSupported) {
                    return result.result;
                }
                // Reads through the controller singleton, the same instance that requestList
                // writes page 1 into.
                return TodaySaleController.getInstance().getCachedHuodong(getActivity(), activityId);
            }

            @Override
            public void onFinish(Object object) {
                if (PatchProxy.proxy(new Object[]{object}, this, patchRedirect, false, 3276,
                        new Class[]{Object.class}, void.class).isSupported) {
                    return;
                }
                // A null cache result skips straight to updateEmptyState and the network request.
                if (object != null) {
                    TaeHuodongModel model = (TaeHuodongModel) object;
                    errorCode = model.code;
                    errorMessage = model.code_error_message;
                    if (!standalone) {
                        titleBarCommon.setTitle(model.name);
                    }
                    // Cached rows replace whatever the list held before.
                    dataList.clear();
                    if (model.list != null) {
                        dataList.addAll(model.list);
                    }
                    refreshAdapter();

                    // Tabs are shown only when isShowTab accepts layer_tab and the host is a
                    // TodaySaleHuodongActivity; otherwise they are hidden.
                    if (isShowTab(model.layer_tab)
                            && getActivity() instanceof TodaySaleHuodongActivity) {
                        tabLayout.setVisibility(View.VISIBLE);
                    } else {
                        tabLayout.setVisibility(View.GONE);
                    }
                }
                updateEmptyState();
                // The network request always follows, with or without a cache hit, so cached rows
                // stay on screen until a non-empty page 1 replaces them.
                requestList(false, false);
            }
        });
    }

    private void requestList(final boolean isRefresh, final boolean isLoadMore) {
        if (PatchProxy.proxy(new Object[]{new Byte(isRefresh ? (byte) 1 : (byte) 0), new Byte(isLoadMore ? (byte) 1 : (byte) 0)}, this,
                patchRedirect, false, 3266, new Class[]{boolean.class, boolean.class}, void.class).isSupported) {
            return;
        }
        // Drops the call while another page request is running; no flag or page number is changed.
        if (isLoading) {
            return;
        }
        isLoading = true;

        // The refresh path leaves pageIndex, hasNoMore and the footer unchanged; every call in
        // this class passes false here.
        if (isRefresh) {
            pullListView.setRefreshing();
            pullListView.setVisibility(View.VISIBLE);
        } else {
            // When rows already exist, the list stays visible during the load instead of showing
            // the loading status.
            if (dataList.size() > 0) {
                loadingView.hide();
                pullListView.setVisibility(View.VISIBLE);
            } else {
                loadingView.setStatus(getActivity(), 111101);
                pullListView.setVisibility(View.GONE);
            }
            // Load more moves to the next page, so pageIndex 2 becomes 3; any other request starts
            // again from page 1 and reopens paging.
            if (isLoadMore) {
                EcoListviewFooterHelper.updateFooterState(footerView, EcoListviewFooterHelper.ListViewFooterState.LOADING, "");
                pageIndex++;
            } else {
                pageIndex = 1;
                hasNoMore = false;
            }
        }

        ThreadUtil.executeTask(getActivity(), false, "", new ThreadUtil.ITasker() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public Object onExcute() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3277,
                        new Class[0], Object.class);
                if (result.isSupported) {
                    return result.result;
                }
                // pageIndex is read on the background thread. Only page 1 is written to the cache,
                // which is the copy requestActivityData shows on the next open.
                TodaySaleController controller = new TodaySaleController();
                TaeHuodongModel model = controller.requestHuodong(getActivity(), activityId, pageIndex, source, protocolParams);
                if (pageIndex == 1) {
                    TodaySaleController.getInstance().saveHuodongCache(getActivity(), model, activityId);
                }
                return model;
            }

            @Override
            public void onFinish(Object object) {
                if (PatchProxy.proxy(new Object[]{object}, this, patchRedirect, false, 3278,
                        new Class[]{Object.class}, void.class).isSupported) {
                    return;
                }
                // Cleared first, so that updateEmptyState and any later trigger see no request
                // running.
                isLoading = false;
                if (object != null) {
                    TaeHuodongModel model = (TaeHuodongModel) object;
                    errorCode = model.code;
                    errorMessage = model.code_error_message;
                    if (!standalone) {
                        titleBarCommon.setTitle(model.name);
                    }
                    if (isShowTab(model.layer_tab)
                            && getActivity() instanceof TodaySaleHuodongActivity) {
                        tabLayout.setVisibility(View.VISIBLE);
                    } else {
                        tabLayout.setVisibility(View.GONE);
                    }
                    // With defaultPageSize 20, a page of 20 rows is appended and paging stays
                    // open, while a page of 13 is appended and paging ends. An empty or missing
                    // list ends paging without touching dataList, so an empty page 1 keeps any
                    // cached rows.
                    if (model.list != null && model.list.size() > 0) {
                        if (pageIndex == 1) {
                            dataList.clear();
                        }
                        dataList.addAll(model.list);
                        refreshAdapter();
                        if (model.list.size() < defaultPageSize) {
                            onLoadComplete();
                        }
                    } else {
                        onLoadComplete();
                    }
                } else if (isLoadMore && !isRefresh) {
                    pageIndex--;
                }
                // Runs after every outcome, success or null.
                updateEmptyState();
            }
        });
    }

    /**
     * Marks the footer complete, shows the list and sets hasNoMore, which stops scroll paging
     * until the next first-page request.
     */
    private void onLoadComplete() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3267,
                new Class[0], void.class).isSupported) {
            return;
        }
        EcoListviewFooterHelper.updateFooterState(footerView, EcoListviewFooterHelper.ListViewFooterState.COMPLETE, "");
        loadingView.hide();
        pullListView.setVisibility(View.VISIBLE);
        hasNoMore = true;
    }

    /**
     * Hides the loading view and shows the list. The adapter is built once with dataList,
     * activityId and source; later calls only notify it of changes.
     */
    private void refreshAdapter() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3268,
                new Class[0], void.class).isSupported) {
            return;
        }
        loadingView.hide();
        pullListView.setVisibility(View.VISIBLE);
        if (adapter == null) {
            adapter = new HuodongListAdapter(dataList, getActivity(), activityId);
            adapter.setFragment(this);
            adapter.setPageSource(source);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Picks the view in priority order: offline, then server error, then empty list. Offline with
     * rows keeps the list; offline with no rows shows status 30300001. Online, an error code above
     * 0 with a message hides the list and shows that message when no request is running; otherwise
     * no rows shows status 20200001.
     */
    private void updateEmptyState() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3269,
                new Class[0], void.class).isSupported) {
            return;
        }
        if (!NetWorkStatusUtils.isNetworkConnected(getActivity())) {
            if (dataList.size() == 0) {
                loadingView.setStatus(getActivity(), 30300001);
                pullListView.setVisibility(View.GONE);
            } else {
                pullListView.setVisibility(View.VISIBLE);
                loadingView.hide();
            }
        } else {
            if (errorCode > 0 && !TextUtils.isEmpty(errorMessage)) {
                if (!isLoading) {
                    loadingView.setContent(20200001, errorMessage);
                }
                pullListView.setVisibility(View.GONE);
            } else {
                if (dataList.size() == 0) {
                    loadingView.setStatus(getActivity(), 20200001);
                    pullListView.setVisibility(View.GONE);
                } else {
                    pullListView.setVisibility(View.VISIBLE);
                    loadingView.hide();
                }
            }
        }
        // Called on every path, so the pull indicator stops after both cache and network results.
        pullListView.onRefreshComplete();
    }

    private void bindListeners() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3270,
                new Class[0], void.class).isSupported) {
            return;
        }
        // Tapping the loading or error view retries from page 1.
        loadingView.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onClick(View v) {
                if (AnnaReceiver.onMethodEnter("com.oblatia.ecomain.ui.TodaySaleHuodongFragment$4", this, "onClick",
                        new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.oblatia.ecomain.ui.TodaySaleHuodongFragment$4", this, "onClick",
                            new Object[]{v}, "V");
                    return;
                }
                if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 3279,
                        new Class[]{View.class}, void.class).isSupported) {
                    AnnaReceiver.onMethodExit("com.oblatia.ecomain.ui.TodaySaleHuodongFragment$4", this, "onClick", null,
                            "V");
                    return;
                }
                requestList(false, false);
                AnnaReceiver.onMethodExit("com.oblatia.ecomain.ui.TodaySaleHuodongFragment$4", this, "onClick", null,
                        "V");
            }

        });

        // The page reset is skipped while a request runs; requestList then returns without doing
        // anything. The refresh is reported to statistics either way.
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onRefresh() {
                if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3280,
                        new Class[0], void.class).isSupported) {
                    return;
                }
                if (!isLoading) {
                    pageIndex = 1;
                }
                requestList(false, false);
                EcoStatisticsManager.getInstance().onPageRefresh("004");
            }
        });
        // The listener is wrapped in OnListViewScrollListener and attached to the pull-to-refresh
        // view.
        pullListView.setOnScrollListener(new OnListViewScrollListener(getActivity(), new AbsListView.OnScrollListener() {
            public static ChangeQuickRedirect patchRedirect;

            // Starts the next page only when scrolling settles with the last row visible, no
            // request running and paging still open. Any exception is logged and dropped.
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (PatchProxy.proxy(new Object[]{view, new Integer(scrollState)}, this, patchRedirect, false, 3281,
                        new Class[]{AbsListView.class, int.class}, void.class).isSupported) {
                    return;
                }
                try {
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        if (!isLoading && canLoadMore) {
                            if (!hasNoMore) {
                                requestList(false, true);
                            }
                        }
                    }
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }

            // Example: first 15 plus 6 visible reaches 21 in a list of 21 rows and sets
            // canLoadMore; with 30 rows, or with no rows at all, it stays false.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (PatchProxy.proxy(new Object[]{view, new Integer(firstVisibleItem), new Integer(visibleItemCount), new Integer(totalItemCount)}, this, patchRedirect, false, 3282,
                        new Class[]{AbsListView.class, int.class, int.class, int.class}, void.class).isSupported) {
                    return;
                }
                // The last item is visible: a load of the next page may start
                canLoadMore = (firstVisibleItem + visibleItemCount < totalItemCount)
                        || (totalItemCount == 0) ? false : true;
            }
        }));
    }

    /**
     * Reads the bundled activity list from the assets once and keeps it.
     */
    public String getActivityListJson(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, this, patchRedirect, false, 3271,
                new Class[]{Context.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // The buffer is sized by available(), filled by one read and decoded as UTF-8. On
        // IOException the field keeps its earlier value, which is null if it was never loaded, and
        // the stream is closed in finally either way.
        if (StringUtils.isNull(activityListJson)) {
            InputStream inputStream = null;
            try {
                AssetManager assetManager = context.getResources().getAssets();
                inputStream = assetManager.open("activity_list.json");
                byte[] buffer = new byte[inputStream.available()];
                inputStream.read(buffer);
                activityListJson = new String(buffer, "utf-8");
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }
        }
        return activityListJson;
    }

    /**
     * Builds the model from the asset JSON on the first call and returns that same instance
     * afterwards.
     */
    private TaeHuodongModel getLocalModel(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, this, patchRedirect, false, 3272,
                new Class[]{Context.class}, TaeHuodongModel.class);
        if (result.isSupported) {
            return (TaeHuodongModel) result.result;
        }
        if (cachedModel == null) {
            cachedModel = new TaeHuodongModel(getActivityListJson(context));
        }
        return cachedModel;
    }

    /**
     * Acts only when the message asks for a refresh and the fragment is not hidden: it scrolls to
     * the top, shows the refresh indicator and requests page 1. If a request is already running,
     * requestList returns at once and that request's updateEmptyState ends the indicator.
     */
    public void onEventMainThread(FantasyRefreshMessage event) {
        if (PatchProxy.proxy(new Object[]{event}, this, patchRedirect, false, 3273,
                new Class[]{FantasyRefreshMessage.class}, void.class).isSupported) {
            return;
        }
        if (event.isRefresh() && !isHidden()) {
            listView.setSelectionFromTop(0, 0);
            pullListView.setRefreshing();
            if (!isLoading) {
                pageIndex = 1;
            }
            requestList(false, false);
        }
    }

}
