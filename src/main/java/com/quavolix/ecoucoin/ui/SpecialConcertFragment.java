/*
 * Shows one brand area as a pull-to-refresh grid of items under a header (banner image, tag,
 * description, optional countdown) and a footer that can offer the next brand area.
 * onActivityCreated reads ids from the activity intent and then, if needed, the fragment
 * arguments, builds the views, and shows the model returned by loadTaeItem. It then always fetches
 * page 1 over the network through loadData, which saves that page with saveTaeItem. Scrolling to
 * the end while idle pages further through loadData(true). All of this works on one shared items
 * list, the page counter and the loading/noMoreData/hasMore flags, while TimerController ticks
 * count down up to four countdown items.
 */
package com.quavolix.ecoucoin.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolix.ecoucoin.R;
import com.quavolix.ecoucoin.adapter.TaeCategoryListAdapter;
import com.quavolix.ecoucoin.controller.TimerController;
import com.quavolix.ecoucoin.controller.TodaySaleController;
import com.quavolix.ecoucoin.model.TaeChildItemModel;
import com.quavolix.ecoucoin.model.TaeItemModel;
import com.oblatia.app.common.util.Contants;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.ecobase.event.UpdateSpecialHeaderEventMessage;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.model.TaeTipsModel;
import com.oblatia.ecobase.protocolshadow.IEcoAliTaeStub;
import com.oblatia.ecobase.statistics.EcoStatisticsManager;
import com.oblatia.ecobase.ui.EcoBaseActivity;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.EcoListviewFooterHelper;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.EcoAKeyTopView;
import com.oblatia.ecobase.view.SynopsisExtendTextView;
import com.oblatia.framework.io.FileStoreProxy;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.listener.OnCallBackListener;
import com.oblatia.framework.ui.listener.OnListViewScrollListener;
import com.oblatia.framework.ui.utils.ProtocolUtil;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.views.TimeTextView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.GridViewWithHeaderAndFooter;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshGridviewSkin;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 品牌团详情页
 *
 */
public class SpecialConcertFragment extends EcoBaseFragment {
    private final String logTag = SpecialConcertFragment.class.getSimpleName();
    private long activityId;// 活动ID
    /**
     * Zero after the intent extras are parsed makes initArguments fall back to the fragment
     * arguments and switch on aheadMode; it is also one of the two keys (with itemId) used to load
     * and save the first page.
     */
    private long brandAreaId;// 品牌专场ID
    private long itemId;        // 指定要显示的商品ID
    private PullToRefreshGridviewSkin pullToRefresh;
    private GridViewWithHeaderAndFooter gridView;

    /**
     * 1-based page number read by the background fetch; loadData resets it to 1 on a refresh and
     * raises it for each load-more.
     */
    private int page = 1;
    /**
     * Computed in onScroll and used only in the scroll debug log.
     */
    private int lastVisibleIndex = 0;
    private View headerView;
    private View footerView;
    /**
     * has_more from the last non-empty network page; the scroll listener loads more only when it
     * is above 0, so while it is still 0 reaching the end shows the no-more footer instead.
     */
    private int hasMore;

    /**
     * Set by loadData and cleared first thing in its onFinish, so only one network fetch runs at a
     * time; while true, updateLoadingState leaves the loading view as it is.
     */
    private boolean loading;
    /**
     * Set by showNoMoreData and cleared only by a page-1 loadData; while true the scroll listener
     * starts no further loads.
     */
    private boolean noMoreData;
    /**
     * Only ever false in this class; it is passed to the adapter's enabled flag and written into
     * the header-click log.
     */
    private boolean firstSpecial = false;

    private LoadingView loadingView;

    private LayoutInflater inflater;// 布局填充器

    private Button showNextBrandButton;

    private TaeCategoryListAdapter categoryAdapter;
    /**
     * Raw Y of the previous touch event, so the grid's touch listener can tell the drag direction
     * from one event to the next.
     */
    private float lastTouchY;// 最近一次手指的Y坐标

    private LoaderImageView headerPic;
    private TextView infoView;    //    标签View
    private SynopsisExtendTextView descriptionView;    //    描述View
    private TimeTextView endTimeView;
    private LinearLayout tabLayout;
    private View infoDivider;    //    标签和描述的分隔线
    private View headerDivider;    //    没有倒计时时显示的分隔线

    /**
     * Filled only from a protocol bundle and forwarded unchanged to every network fetch.
     */
    private String extraParams = "";// 上报给服务器的参数
    private String title = "";
    /**
     * The same list instance is handed to the adapter, so changing it and calling
     * notifyDataSetChanged updates the grid; it may end with one empty padding model.
     */
    private List<TaeChildItemModel> items = new ArrayList<TaeChildItemModel>();
    /**
     * The last empty model appended; the first-page display pads whenever the count is odd, but
     * network pages pad only for list_style 2.
     */
    private TaeChildItemModel paddingItem;    //    为凑偶数补的空商品
    private String source = "";        // 用于打点,来源信息
    private String tab = "";
    /**
     * When non-null and its refreshing label is non-empty, that label replaces the pull, release
     * and refreshing texts after each load, and the refresh time is hidden.
     */
    private TaeTipsModel tipsModel;    //    下拉刷新文案提示。可能为null

    /**
     * true: Activity参数中没有brandAreaId，或来源为"002"
     */
    private boolean aheadMode = false;
    /**
     * True once any load returned a model; after that checkNetwork shows the no-network toast.
     */
    private boolean dataLoaded;
    /**
     * code and codeErrorMessage come from the last model; code 400 with a non-empty message makes
     * updateLoadingState show that message and hide the grid while online.
     */
    private int code = -1;
    private String codeErrorMessage = null;
    /**
     * Taken from each successful network response; a non-zero value makes showNoMoreData show the
     * next-brand button, and that button opens this id.
     */
    public long nextBrandAreaId;// 下一个品牌专场ID

    /**
     * Values set through these setters can be replaced in onActivityCreated: a non-protocol intent
     * bundle assigns all three ids (0 when absent) plus source and tab, while a protocol bundle
     * assigns each id only when its parameter is numeric.
     */
    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    public void setBrandAreaId(long brandAreaId) {
        this.brandAreaId = brandAreaId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }

    @Override
    public int getLayout() {
        return R.layout.ecu_special_concert_page;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded to the IEcoAliTaeStub implementation that ProtocolInterpreter
        // supplies; the fragment itself does nothing else with it.
        ProtocolInterpreter.getDefault().create(IEcoAliTaeStub.class).onActivityResult(requestCode, resultCode,
                data);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run first: setupTitleBar reads title, setAhead reads aheadMode, and every request
        // reads the ids parsed here.
        initArguments();
        EcoStatisticsManager.getInstance().setCurrentPage("003000000");

        if (getActivity() instanceof EcoBaseActivity){
            ((EcoBaseActivity)getActivity()).setStatisticsCurPage("003000000");
        }

        EcoStatisticsManager.getInstance().setAhead(aheadMode);
        inflater = ViewUtil.getInflater(getActivity());
        setupTitleBar();
        // initViews must precede requestSpecialData and bindListeners, which both use gridView,
        // loadingView, pullToRefresh and the footer views it creates.
        initViews();
        requestSpecialData();
        // Runs after requestSpecialData, so categoryAdapter already exists when bindListeners ends
        // with bindAdapterCallback.
        bindListeners();
    }

    /**
     * 初始化参数
     */
    private void initArguments() {

        // The intent extras are parsed first; if they give no brand area id (brandAreaId stays 0),
        // the fragment arguments are parsed on top and may overwrite any field the intent set.
        parseArguments(getActivity().getIntent().getExtras());
        if (brandAreaId == 0) {
            aheadMode = true;
            parseArguments(getArguments());
        }
        // Ahead mode is also forced whenever the source manager reports the page is ahead for
        // source "002", even with a brand area id present.
        if (EcoStatisticsManager.getSourceManager().isAheadBySourceId("002")) {
            aheadMode = true;
        }
    }

    /**
     * Accepts two bundle shapes: protocol bundles carry string parameters, plain bundles carry
     * typed long and string extras; a null bundle changes nothing.
     */
    private void parseArguments(Bundle extras) {
        try {
            if (extras != null) {
                if (ProtocolUtil.isProtocolBundle(extras)) {
                    String brand_area_id = ProtocolUtil.getParam("brand_area_id",
                            extras);
                    // A parameter that is empty or not a number leaves the field at its earlier
                    // value; for example "abc" keeps a brandAreaId of 0, which then triggers the
                    // argument fallback.
                    if (!StringUtils.isEmpty(brand_area_id)
                            && StringUtils.isNumber(brand_area_id)) {
                        brandAreaId = EcoStringUtils.toLong(brand_area_id);
                    }
                    String activity_id = ProtocolUtil.getParam("activity_id", extras);
                    if (!StringUtils.isEmpty(activity_id)
                            && StringUtils.isNumber(activity_id)) {
                        activityId = EcoStringUtils.toLong(activity_id);
                    }
                    String item_id = ProtocolUtil.getParam("item_id", extras);
                    if (!StringUtils.isEmpty(item_id) && StringUtils.isNumber(item_id)) {
                        itemId = EcoStringUtils.toLong(item_id);
                    }
                    // extraParams and title are set only on this branch; a plain bundle leaves
                    // both as they were.
                    extraParams = ProtocolUtil.getExtraParams(extras);
                    // 标题
                    title = extras.getString("title");
                } else {
                    // getLong defaults these to 0 when a key is missing, so a plain bundle always
                    // overwrites all three ids.
                    brandAreaId = extras.getLong("brand_area_id", 0L);
                    activityId = extras.getLong("activity_id", 0L);
                    itemId = extras.getLong("item_id", 0L);
                    // 来源信息
                    source = extras.getString("source");
                    tab = extras.getString("tab");
                }
            }
        } catch (Exception e) {
            // Any exception stops parsing here; fields already assigned from this bundle keep
            // their new values.
            e.printStackTrace();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }


    public void onDestroy() {
        super.onDestroy();
        try {
            // Detaches the header and footer before the view references are dropped below.
            gridView.removeHeaderView(headerView);
            gridView.removeFooterView(footerView);

            source = "";
            tab = "";

            if (footerView != null) {
                footerView = null;
            }

            gridView = null;
            pullToRefresh = null;
            headerView = null;
            headerPic = null;
            endTimeView = null;
            loadingView = null;
            // Stops the shared countdown ticker so its listener no longer decrements this page's
            // items.
            TimerController.getInstance().stop();

            categoryAdapter = null;
            items.clear();
            items = null;
            timerPositions.clear();
            timerPositions = null;
            // Posts a new TimerController.MyTime on the default EventBus to whatever subscribes to
            // it.
            EventBus.getDefault().post(new TimerController.MyTime());
            // Ahead pages leave statistics through exitAheadPage; otherwise exitPage runs and the
            // ahead flag is written again if page "003" is still recorded.
            if (aheadMode) {
                EcoStatisticsManager.getInstance().exitAheadPage();
            } else {
                EcoStatisticsManager.getInstance().exitPage();
                if (EcoStatisticsManager.getInstance().containsPage("003")) {
                    EcoStatisticsManager.getInstance().setAhead(aheadMode);
                }
            }
        } catch (Exception e) {
            // An exception at any step skips every cleanup step after it.
            e.printStackTrace();
        }
    }

    private void setupTitleBar() {
        titleBarCommon.setTitle(title);
        titleBarCommon.setLeftButtonListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The back button finishes the whole hosting activity, not just this fragment.
                getActivity().finish();
            }
        });
    }

    private void initViews() {
        // Inflated without a parent and added to the grid as its header before requestSpecialData
        // sets the adapter.
        headerView = inflater.inflate(R.layout.ucoin_special_concert_header,
                null);
        headerPic = (LoaderImageView) headerView
                .findViewById(R.id.header_special_pic);
        infoView = (TextView) headerView.findViewById(R.id.info_tv);
        descriptionView = (SynopsisExtendTextView) headerView.findViewById(R.id.special_concert_header_description_view);
        infoDivider = headerView.findViewById(R.id.info_divider);
        headerDivider = headerView.findViewById(R.id.dividerHeader);
        endTimeView = (TimeTextView) headerView
                .findViewById(R.id.end_time_tv);

        pullToRefresh = (PullToRefreshGridviewSkin) baseLayout.findViewById(R.id.mPullToRefreshGridView);

        gridView = (GridViewWithHeaderAndFooter) pullToRefresh.getRefreshableView();
        gridView.addHeaderView(headerView);
        SkinManager.getInstance().setDrawableBackground(pullToRefresh, R.drawable.bottom_bg);
        // This footer carries the loading/complete/error state and the next-brand button; the
        // empty-space view added below is a second footer.
        footerView = EcoListviewFooterHelper.createFooter(inflater, R.layout.listfooter_more_ecu_special);
        showNextBrandButton = (Button) footerView.findViewById(R.id.show_next_brand);
        gridView.addFooterView(footerView);
        View emptySpaceView = inflater.inflate(R.layout.ecu_empty_space, null);
        gridView.addFooterView(emptySpaceView);

        loadingView = (LoadingView) baseLayout.findViewById(R.id.loadingView);
        tabLayout = (LinearLayout) baseLayout.findViewById(R.id.ecoTabLayout);
        // The cast assumes tabLayout sits in a RelativeLayout; its bottom margin is 60 dp
        // converted to pixels for this device.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tabLayout.getLayoutParams();
        params.bottomMargin = DeviceUtils.dip2px(getActivity(), 60);
        tabLayout.setLayoutParams(params);
        initTabLayout(tabLayout);
        // categoryAdapter is still null on this first call, so bindAdapterCallback returns at
        // once; it binds when called again later.
        bindAdapterCallback();
    }

    private void requestSpecialData() {
        // Starts with layout style 1 over the shared items list; updateListView later switches the
        // style to the one the server sends.
        categoryAdapter = new TaeCategoryListAdapter(items, getActivity(), 1);
        categoryAdapter.setSourceInfo(source, tab);
        categoryAdapter.setEnabledFlag(firstSpecial);
        gridView.setAdapter(categoryAdapter);

        // Shows the loading state and hides the grid until a model arrives.
        loadingView.setStatus(getActivity(), 111101);
        pullToRefresh.setVisibility(View.GONE);
        ThreadUtil.runTask(getActivity(), true, "",
                new ThreadUtil.ITasker() {
                    @Override
                    public Object onExcute() {
                        // Runs on a worker thread with the same brandAreaId and itemId that
                        // loadData passes to saveTaeItem after a page-1 fetch.
                        TaeItemModel item = TodaySaleController.getInstance()
                                .loadTaeItem(getActivity(), brandAreaId, itemId);
                        return item;
                    }

                    @Override
                    public void onFinish(Object result) {
                        if (result != null) {
                            dataLoaded = true;
                            TaeItemModel item = (TaeItemModel) result;
                            code = item.code;
                            codeErrorMessage = item.code_error_message;
                            if (!aheadMode) {
                                // In ahead mode the title from the arguments stays until the
                                // network response in loadData replaces it.
                                titleBarCommon.setTitle(item.name);
                            }
                            //   缓存付款失败的文案
                            FileStoreProxy.setValue("pay_error_message", item.pay_error_message);

                            // 顶部图
                            bindHeader(headerPic, item.brand_picture,
                                    item.bp_link_type, item.bp_link_value,item.bp_redirect_type, item.top_tag, item.description,item.shop_type);
                            //    有倒计时则显示结束时间
                            if (item.is_timer == 1) {
                                endTimeView.setVisibility(View.VISIBLE);
                                endTimeView.setTimerType(2);
                                endTimeView.setTime(item.end_time, item.curr_time);
                                headerDivider.setVisibility(View.GONE);
                            } else {
                                endTimeView.setVisibility(View.GONE);
                                headerDivider.setVisibility(View.VISIBLE);
                            }
                            items.clear();
                            // 商品列表数据
                            if (item.items != null) {
                                items.addAll(item.items);
                            }
                            // Pads to an even count whatever the list style; for example 5 items
                            // become 6, the sixth an empty model kept in paddingItem.
                            if (items.size() % 2 == 1) {
                                //    补一个空商品，使数量为偶数
                                TaeChildItemModel vm = new TaeChildItemModel();
                                items.add(vm);
                                paddingItem = vm;
                            }
                            // With isRunTimer false, updateListView stops the ticker and sets
                            // every down_count to 0, so this first display shows no live
                            // countdown.
                            updateListView(false, item.list_style);
                            // 品牌tab菜单
                            if (bindLayerTab(item.layer_tab)) {
                                tabLayout.setVisibility(View.VISIBLE);
                            } else {
                                tabLayout.setVisibility(View.GONE);
                            }
                        } else {
                            dataLoaded = false;
                        }
                        // Runs whether or not a model was found, so a null result ends in the
                        // empty or no-network state.
                        updateLoadingState();
                        if (tipsModel != null) {
                            String die_end = tipsModel.getRefreshingLabel();
                            if (!StringUtils.isEmpty(die_end)) {
                                pullToRefresh.setRefreshingTimeVisibility(View.GONE);
                                pullToRefresh.setRefreshingLabel(die_end);
                                pullToRefresh.setReleaseLabel(die_end);
                                pullToRefresh.setPullLabel(die_end);
                            }
                        }

                        // The network fetch of page 1 always follows, whether or not a model was
                        // found.
                        loadData(false);
                    }
                });
    }

    private void loadData(final boolean isPage) {
        // Only warns; an offline request still goes ahead and fails in the background task.
        checkNetwork(getActivity());
        if (loading) {
            // A refresh or page load requested during another fetch is dropped; the running
            // fetch's onFinish still calls updateLoadingState, which ends the pull indicator.
            return;
        }

        loading = true;
        // With items already shown, the grid stays visible during the fetch; an empty list shows
        // the loading view instead.
        if (items.size() > 0) {
            loadingView.hide();
            pullToRefresh.setVisibility(View.VISIBLE);
        } else {
            loadingView.setStatus(getActivity(), 111101);
            pullToRefresh.setVisibility(View.GONE);
        }

        // The ticker is stopped before every fetch; updateListView starts it again if the new data
        // has countdown items.
        TimerController.getInstance().stop();
        if (isPage) {
            EcoListviewFooterHelper.updateFooter(footerView,
                    EcoListviewFooterHelper.ListViewFooterState.LOADING, getResources()
                            .getString(R.string.eco_load_more));
            // page is raised before the request; a failed load-more steps it back in onFinish.
            page++;
        } else {
            // A refresh resets paging and noMoreData and hides the next-brand button until
            // showNoMoreData decides again.
            page = 1;
            noMoreData = false;
            showNextBrandButton.setVisibility(View.GONE);
        }
        ThreadUtil.runTask(getActivity(), false, "",
                new ThreadUtil.ITasker() {
                    @Override
                    public Object onExcute() {
                        // Reads page on the worker thread after loadData has already changed it,
                        // so the value matches this request.
                        TaeItemModel item = new TodaySaleController().fetchTaeItem(getActivity(), brandAreaId, activityId, itemId, page, source, tab, extraParams);
                        // Only the first page is saved, and it is saved under the same keys
                        // requestSpecialData loads with.
                        if (page == 1) {
                            TodaySaleController.getInstance().saveTaeItem(getActivity(), item, brandAreaId, itemId);
                        }

                        return item;
                    }

                    @Override
                    public void onFinish(Object result) {
                        // Cleared before updateLoadingState below, so that call can replace the
                        // loading view.
                        loading = false;
                        // When result is null, nothing in this branch runs; the item == null
                        // check inside is never true because the cast follows a non-null check.
                        if (result != null) {
                            dataLoaded = true;
                            TaeItemModel item = (TaeItemModel) result;
                            if (item == null) {
                                // 没有更多内容了
                                showNoMoreData();
                                return;
                            }
                            code = item.code;
                            codeErrorMessage = item.code_error_message;
                            if (!StringUtils.isEmpty(item.toast)) {
                                ToastUtils.show(getActivity()
                                        .getApplicationContext(), item.toast);
                            }
                            // Stored before any showNoMoreData call below, so the footer choice
                            // uses this response's next id.
                            nextBrandAreaId = item.next_brand_area_id;

                            // Unlike requestSpecialData, the network name becomes the title in
                            // ahead mode too.
                            titleBarCommon.setTitle(item.name);

                            if (item.is_timer == 1) {
                                endTimeView.setVisibility(View.VISIBLE);
                                endTimeView.setTimerType(2);
                                endTimeView.setTime(item.end_time, item.curr_time);
                                headerDivider.setVisibility(View.GONE);
                            } else {
                                endTimeView.setVisibility(View.GONE);
                                headerDivider.setVisibility(View.VISIBLE);
                            }

                            // 顶部图
                            bindHeader(headerPic, item.brand_picture,
                                    item.bp_link_type, item.bp_link_value, item.bp_redirect_type, item.top_tag, item.description, item.shop_type);

                            // An empty or missing items list shows the no-more footer, even on
                            // page 1, and leaves the shown items unchanged on a later page.
                            if (item.items != null && item.items.size() > 0) {
                                //    清理数据
                                if (page == 1) {
                                    // A new page 1 replaces the list; later pages append to it.
                                    items.clear();
                                }
                                // An earlier page's empty model is taken out before the new
                                // items are appended, so it does not stay mid-list.
                                items.remove(paddingItem);
                                // 商品列表数据
                                items.addAll(item.items);
                                // Example: 10 shown items plus a page of 3 gives 13, which is odd,
                                // so for list_style 2 an empty model makes 14; other styles keep
                                // 13.
                                if (item.list_style == 2 && items.size() % 2 == 1) {
                                    //    补一个空商品，使数量为偶数
                                    TaeChildItemModel vm = new TaeChildItemModel();
                                    items.add(vm);
                                    paddingItem = vm;
                                }
                                updateListView(true, item.list_style);
                                // Kept for the scroll listener, which asks for the next page only
                                // while this is above 0.
                                hasMore = item.has_more;
                                if (item.has_more == 0) {
                                    showNoMoreData();
                                } else {
                                    EcoListviewFooterHelper.updateFooter(footerView,
                                            EcoListviewFooterHelper.ListViewFooterState.LOADING,
                                            getResources().getString(R.string.eco_load_more));
                                }
                            } else {
                                showNoMoreData();
                            }
                            // 品牌tab菜单
                            if (bindLayerTab(item.layer_tab)) {
                                tabLayout.setVisibility(View.VISIBLE);
                            } else {
                                tabLayout.setVisibility(View.GONE);
                            }
                        } else if (page > 1) {
                            // A failed load-more moves back to the last loaded page and shows the
                            // error footer; a failed page 1 changes neither page nor footer.
                            page--;
                            EcoListviewFooterHelper.updateFooter(footerView,
                                    EcoListviewFooterHelper.ListViewFooterState.ERROR, "");
                        }
                        // Sets the empty, error or grid state from network, code and item count,
                        // and ends any pull-to-refresh indicator.
                        updateLoadingState();
                        if (tipsModel != null) {
                            String die_end = tipsModel.getRefreshingLabel();
                            if (!StringUtils.isEmpty(die_end)) {
                                pullToRefresh.setRefreshingTimeVisibility(View.GONE);
                                pullToRefresh.setRefreshingLabel(die_end);
                                pullToRefresh.setReleaseLabel(die_end);
                                pullToRefresh.setPullLabel(die_end);
                            }
                        }
                    }

                });
    }

    /**
     * Both branches show the same completion text; only the next-brand button and tab visibility
     * depend on nextBrandAreaId being non-zero.
     */
    private void showNoMoreData() {
        noMoreData = true;
        loadingView.hide();
        pullToRefresh.setVisibility(View.VISIBLE);
        if (nextBrandAreaId != 0) {
            EcoListviewFooterHelper
                    .updateFooter(footerView, EcoListviewFooterHelper.ListViewFooterState.COMPLETE,
                            getResources().getString(
                                    R.string.special_nomore_tips));
            showNextBrandButton.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);
            // Asks the footer to measure again now that the button inside it has become visible.
            footerView.requestLayout();
        } else {
            tabLayout.setVisibility(View.GONE);
            EcoListviewFooterHelper
                    .updateFooter(footerView, EcoListviewFooterHelper.ListViewFooterState.COMPLETE,
                            getResources().getString(
                                    R.string.special_nomore_tips));
            showNextBrandButton.setVisibility(View.GONE);
        }
    }

    /**
     * True when any item with a non-zero down_count has timer_type 1 or 2; an item with timer_type
     * 1 but down_count 0 is skipped.
     */
    private boolean hasTimerItems() {
        for (TaeChildItemModel item : items) {
            if (item.down_count == 0) {
                continue;
            }
            if (item.timer_type == 1 || item.timer_type == 2) {
                return true;
            }
        }
        return false;

    }

    /**
     * Indices into items of at most four countdown items, each decremented on every ticker
     * callback.
     */
    private ArrayList<Integer> timerPositions = new ArrayList<Integer>();

    /**
     * 刷新列表页
     *
     * @param isRunTimer 是否需要启动定时任务
     */
    private void updateListView(boolean isRunTimer, int listStyle) {
        loadingView.hide();
        pullToRefresh.setVisibility(View.VISIBLE);
        try {
            // The adapter normally exists from requestSpecialData; this branch creates one if it
            // does not.
            if (categoryAdapter == null) {
                categoryAdapter = new TaeCategoryListAdapter(items,
                        getActivity(), listStyle);
                gridView.setAdapter(categoryAdapter);

            } else {
                categoryAdapter.setLayoutStyle(listStyle);
                categoryAdapter.notifyDataSetChanged();
            }
            // Style 1 gives a single column; every other style value gives two columns.
            if (listStyle == 1) {
                gridView.setNumColumns(1);
            } else {
                gridView.setNumColumns(2);
            }
            //    有网再说，没网则取消所有定时任务
            if (isRunTimer && NetWorkStatusUtils.isConnected(getActivity())) {
                // The countdown runs only when connected, asked for, and at least one item has a
                // live countdown.
                if (hasTimerItems()) {
                    //  取得展示页中的倒计时
                    timerPositions.clear();
                    // Takes the first four positions with timer_type 1 or 2, without checking
                    // down_count; for example timers at 0, 3, 5, 7 and 9 record 0, 3, 5, 7.
                    for (int i = 0; i < items.size(); i++) {
                        /* 是倒计时商品，且最多记录4个 */
                        if ((items.get(i).timer_type == 1 || items.get(i).timer_type == 2) && timerPositions.size() < 4) {
                            timerPositions.add(i);
                            LogUtils.debug("倒计时出现位置: " + i);
                        }
                    }

                    // Starts the ticker only if it is stopped; the listener below replaces any
                    // earlier one on every call.
                    if (!TimerController.getInstance().isRunning()) {
                        TimerController.getInstance().start();
                    }
                    TimerController.getInstance().setListener(
                            new OnCallBackListener() {

                                @Override
                                public void onCallBack(Object o) {
                                    // Each tick decrements down_count of the recorded positions
                                    // only while the ticker reports itself running.
                                    if (TimerController.getInstance().isRunning()) {
                                        for (int index : timerPositions) {
                                            items.get(index).down_count--;
                                        }
                                    }
                                }
                            });
                } else {
                    TimerController.getInstance().stop();
                }
            } else {
                // Offline, or when the caller asked for no timer, the ticker stops and all
                // countdowns are set to 0 before the grid redraws.
                TimerController.getInstance().stop();
                for (TaeChildItemModel item : items) {
                    item.down_count = 0;
                }
                categoryAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            // Any failure above shows the loading state and reloads page 1 after one second.
            e.printStackTrace();
            //    调试日志
            if (Contants.DEBUG) {
                ToastUtils.show(getActivity(), "调试日志，异常处理");
            }
            if (loadingView != null) {
                loadingView.setStatus(getActivity(), 111101);
            }
            //    重新请求刷新页面数据
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadData(false);
                }
            }, 1000);
        }
        // Binds the reload callback again in case the adapter was created in this call.
        bindAdapterCallback();
    }

    private void updateLoadingState() {
        // The loading view is changed only while no request is in flight; grid visibility is set
        // either way.
        if (!NetWorkStatusUtils.isConnected(getActivity())) {
            // 没有网络的时候
            if (items.size() == 0) {
                if (!loading) {
                    loadingView.setStatus(getActivity(),
                            30300001);
                }
                pullToRefresh.setVisibility(View.GONE);
            } else {
                pullToRefresh.setVisibility(View.VISIBLE);
                // Offline with items shown, the footer shows completion, so no load-more appears
                // to be pending.
                EcoListviewFooterHelper.updateFooter(footerView,
                        EcoListviewFooterHelper.ListViewFooterState.COMPLETE, getResources()
                                .getString(R.string.special_nomore_tips));
                if (!loading) {
                    loadingView.hide();
                }
            }
        } else if (code == 400 && !TextUtils.isEmpty(codeErrorMessage)) {
            //  有网络，但服务端返回400及错误信息
            if (!loading) {
                loadingView.setContent(
                        20200001,
                        codeErrorMessage);
            }
            pullToRefresh.setVisibility(View.GONE);
        } else {
            // 有网络的时候
            if (items.size() == 0) {
                if (!loading) {
                    loadingView.setStatus(getActivity(),
                            20200001);
                }
                pullToRefresh.setVisibility(View.GONE);
            } else {
                pullToRefresh.setVisibility(View.VISIBLE);
                if (!loading) {
                    loadingView.hide();
                }
            }
        }
        // Every branch ends the pull-to-refresh indicator.
        pullToRefresh.onRefreshComplete();
    }

    private void checkNetwork(Context context) {
        // 没有网络且已经加载过数据时提示没有网络
        if (!NetWorkStatusUtils.isConnected(context) && dataLoaded) {
            ToastUtils.show(context,
                    getResources().getString(R.string.not_network));
        }
    }

    /**
     * Set in onScroll when the last adapter position is on screen; example first 10, visible 6,
     * total 16 gives 16 < 16 false, so true; a total of 0 gives false.
     */
    private boolean atListEnd = false;

    private void bindListeners() {
        //    回首部监听
        aKeyTopView.setOnAKeyTopClickListener(new EcoAKeyTopView.OnAKeyTopClickListener() {
            @Override
            public void onAKeyTopClick() {
                // Jumps to the first position and hides the button only when the grid has content.
                if (gridView != null && gridView.getCount() > 0) {
                    MobclickAgent.onEvent(getActivity(), "ppzc-db");
                    gridView.setSelection(0);
                    aKeyTopView.hide();
                }
            }
        });

        // Tapping the loading or error view retries page 1.
        loadingView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadData(false);
            }
        });

        pullToRefresh
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        loadData(false);
                        EcoStatisticsManager.getInstance().markRefresh();
                    }
                });

        pullToRefresh
                .setOnScrollListener(new OnListViewScrollListener(getActivity(), new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view,
                                                     int scrollState) {
                        try {
                            // State 0 is SCROLL_STATE_IDLE, so the top button is told scrolling
                            // has stopped.
                            if (scrollState == 0) {
                                //    停止滚动时通知回顶部按钮
                                aKeyTopView.setScrollIdle(true);
                            }
                            LogUtils.debug(
                                    logTag,
                                    "lastIndex:" + categoryAdapter.getCount()
                                            + "-->mLastVisibleIndex:"
                                            + lastVisibleIndex
                                            + "-->isLoading:" + loading
                                            + "-->scrollState:" + scrollState);
                            // Paging starts only when scrolling stops at the end of the list with
                            // no fetch running and no-more not yet shown.
                            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                                    && !loading && atListEnd && !noMoreData) {
                                if (hasMore > 0) {
                                    loadData(true);
                                } else {
                                    showNoMoreData();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onScroll(AbsListView view,
                                         int firstVisibleItem, int visibleItemCount,
                                         int totalItemCount) {
                        // Example: first 10, visible 6 gives 10 - 1 + 6 - 3 = 12; the value only
                        // feeds the debug log.
                        lastVisibleIndex = firstVisibleItem - 1
                                + visibleItemCount - 3;
                        atListEnd = (visibleItemCount + firstVisibleItem < totalItemCount || totalItemCount == 0) ? false
                                : true;
                        // The top button is hidden once the first visible position is past 12 and
                        // shown otherwise.
                        if (firstVisibleItem > 12) {
                            aKeyTopView.hide();
                            LogUtils.debug("mUserView INVISIBLE");
                        } else {
                            aKeyTopView.show();
                        }
                    }
                }
        ));

        showNextBrandButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "ppzc-xygzc");
                EcoStatisticsManager.getInstance().markPage("003");
                Map<String, String> map = new HashMap<>();
                // The statistics map records the next id as brand_area_id and the current one as
                // cur_brand_area_id.
                map.put("brand_area_id", "" + nextBrandAreaId);
                map.put("cur_brand_area_id", "" + brandAreaId);
                EcoStatisticsManager.getInstance().sendEvent("001000", 0, map);

                // Opens the next brand area with item id 0 and empty source and tab; outside ahead
                // mode the current activity then finishes.
                SpecialConcertActivity.enter(getActivity(), nextBrandAreaId, activityId, 0, "", "");
                if (!aheadMode) {
                    getActivity().finish();
                }
            }
        });

        gridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Raw Y is screen-relative; lastTouchY minus y is positive when the finger moved
                // up and negative when it moved down.
                float y = event.getRawY();
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        lastTouchY = y;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int dtEventtX = (int) (lastTouchY - y);
                        if (dtEventtX != 0) {
                            if (dtEventtX < 0) {
                                LogUtils.info(logTag, "向下");
                                SpecialConcertFragment.this.aKeyTopView.setScrollingUp(false);
                            } else {
                                LogUtils.info(logTag, "向上");
                                SpecialConcertFragment.this.aKeyTopView.setScrollingUp(true);
                            }
                        }
                        lastTouchY = y;
                        break;
                }
                // Returning false leaves the event to the grid, so normal scrolling and clicks
                // still work.
                return false;
            }

        });

        // Binds the adapter callback now that requestSpecialData has created the adapter.
        bindAdapterCallback();
    }

    /**
     * 适配器回调时重新加载数据
     */
    private void bindAdapterCallback() {
        // Returns when there is no adapter yet; a later call binds the callback.
        if (categoryAdapter == null) {
            return;
        }

        categoryAdapter.setCallBackListener(new OnCallBackListener() {
            @Override
            public void onCallBack(Object value) {
                loadData(false);
            }
        });
    }

    /**
     * 设置品牌专场顶部图、标签和描述
     *
     * @param view
     * @param bp_picture
     * @param linkType
     * @param linkValue
     */
    private void bindHeader(final LoaderImageView view, String bp_picture,
                            final String linkType, final String linkValue, final String linkActivityId, String topTag, String description,int shopType) {

        //   标签和描述，存在哪个就显示哪个
        if (!StringUtils.isEmpty(topTag)) {
            // The tag and the description are each shown only when their text is non-empty.
            infoView.setVisibility(View.VISIBLE);
            infoView.setText(topTag);
        } else {
            infoView.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmpty(description)) {
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setArrowText(description);
            descriptionView.setArrowTextColor(R.color.black_at);
        } else {
            descriptionView.setVisibility(View.GONE);
        }

        //    分隔线设置
        //   如果，标签和描述两个都存在，那么需要分隔线分割，否则隐藏这个分隔线
        if (!StringUtils.isEmpty(topTag) && !StringUtils.isEmpty(description)) {
            infoDivider.setVisibility(View.VISIBLE);
        } else {
            infoDivider.setVisibility(View.GONE);
        }

        // Follows endTimeView's visibility; requestSpecialData sets the countdown after this call
        // and sets this divider again there, while loadData sets the countdown first.
        if (endTimeView.getVisibility() == View.GONE) {
            headerDivider.setVisibility(View.VISIBLE);
        } else {
            headerDivider.setVisibility(View.GONE);
        }

        //    动态图片大小计算，动态长宽比
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view
                .getLayoutParams();
        // The banner height keeps the width-to-height ratio that UrlUtil reads from the URL;
        // example screen 1080 px with size {750, 300} gives 1080 * 300 / 750 = 432 px.
        int w = DeviceUtils.getScreenWidth(getActivity());
        int[] imageSize = UrlUtil.getImageSize(bp_picture);
        if (imageSize != null && imageSize.length == 2) {
            int h = w * imageSize[1] / (imageSize[0]);
            params.height = h;
        } else {
            // Without a two-element size the banner gets height 0, so it takes no space.
            params.height = DeviceUtils.dip2px(getActivity(), 0);
        }
        params.width = w;
        view.requestLayout();

        // The image is fetched only for a non-empty URL, at the width and height computed above,
        // with transparent holders in every state.
        if (!StringUtils.isEmpty(bp_picture)) {
            ImageLoadParams imageLoadParams = new ImageLoadParams();
            imageLoadParams.streamLoad = false;
            imageLoadParams.bgHolder = R.color.bg_transparent;
            imageLoadParams.failHolder = R.color.bg_transparent;
            imageLoadParams.loadingHolder = R.color.bg_transparent;
            imageLoadParams.srcHolder = R.color.bg_transparent;

            imageLoadParams.width = w;
            imageLoadParams.height = params.height;
            ImageLoader.getInstance().displayImage(getActivity().getApplicationContext(), view, bp_picture, imageLoadParams, null);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 打点： 顶部图点击
                MobclickAgent.onEvent(getActivity(), "ppzc-zcsm");
                // linkType appears only in this log line; navigation uses linkValue alone.
                LogUtils.info(getClass().getSimpleName(),
                        "sendStatistics handleHeaderPic: isFirstSpecial = "
                                + firstSpecial + "   mSource = " + source
                                + "  bp_link_type = " + linkType);
                EcoStatisticsManager.getInstance().markPage("003");
                Map<String, String> map = new HashMap<>();
                // Sends nextBrandAreaId as brand_area_id, the same map the next-brand button
                // sends, then passes linkValue to EcoUriHelper.
                map.put("brand_area_id", "" + nextBrandAreaId);
                map.put("cur_brand_area_id", "" + brandAreaId);
                EcoStatisticsManager.getInstance().sendEvent("001000", 0, map);
                EcoUriHelper.handleUri(getActivity(), linkValue);
            }
        });
    }

    /**
     * greenrobot EventBus calls this on the main thread; after onDestroy headerView and gridView
     * are null, so the message is ignored.
     */
    public void onEventMainThread(UpdateSpecialHeaderEventMessage message) {
        if (message.isUpdate()) {
            if (headerView != null && gridView != null) {
                categoryAdapter.notifyDataSetChanged();
            }
        }
    }

}
