/*
 * Runs the flash-sale screen: a pull-to-refresh page with banner rows, a bar of time-slot tabs
 * (plus a sticky copy shown once the banners scroll away) and a pager of per-slot goods lists.
 * FlashSalePresenter delivers slot data through showData into handleCommonData, which stores the
 * model, redraws banners, rebuilds both tab bars, picks the slot to select and sets an alarm for
 * the nearest slot boundary. That alarm's broadcast becomes a RefreshFlashSaleTimeEvent that asks
 * the presenter for the list again. The tab listeners and the rebuild code share selectedTabIndex,
 * selectedTimeRange and firstLoad, and the two bars copy each other's selection whenever the
 * sticky one is shown or hidden.
 */
package com.oblatia.ecomain.ui.flashsale;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TabLayout.Tab;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavolix.pullrefresh.lib.PtrClassicFrameLayout;
import com.quavolix.pullrefresh.lib.PtrDefaultHandler;
import com.quavolix.pullrefresh.lib.PtrFrameLayout;
import com.quavolix.pullrefresh.lib.PtrHandler;
import com.oblatia.ecobase.entitys.ExposureRecordDo;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.manager.FlashSaleTimerViewManager;
import com.oblatia.ecobase.model.HeadPicModel;
import com.oblatia.ecobase.statistics.EcoStatisticsManager;
import com.oblatia.ecobase.ui.EcoBaseActivity;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.TimeUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.FlashSaleTimerView;
import com.oblatia.ecobase.view.TabLayoutHelper;
import com.oblatia.ecobase.widget.scrollablelayout.ScrollableHelper;
import com.oblatia.ecobase.widget.scrollablelayout.ScrollableLayout;
import com.oblatia.ecobase.widget.swipetoloadlayout.RefreshHeader;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.adpter.FlashSaleTimesAdapter;
import com.oblatia.ecomain.event.RefreshFlashSaleTimeEvent;
import com.oblatia.ecomain.event.SwitchFlashSaleTimePageEvent;
import com.oblatia.ecomain.model.FlashSaleCommonDataModel;
import com.oblatia.ecomain.model.FlashSaleListDataModel;
import com.oblatia.ecomain.presenter.FlashSalePresenter;
import com.oblatia.ecomain.presenter.view.IFlashSalePresenterView;
import com.oblatia.ecomain.view.SpecialTabCategoryHeaderPicView;
import com.oblatia.framework.ui.photo.GifUtil;
import com.oblatia.framework.ui.utils.ProtocolUtil;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 限时抢购主页面
 */
public class FlashSaleMainFragment extends EcoBaseFragment implements PtrHandler, ScrollableHelper.ScrollableContainer,
        IFlashSalePresenterView, FlashSaleGoodsListFragment.IListDataFetchCompleted {

    public static final String TAG = "FlashSaleMainFragment";

    // 刷新时间轴的广播
    public static final String ACTION_FLASH_SALE_TIMER_REFRESH = "com.oblatia.youzijie.flash_sale_timer_refresh";

    // 定时器触发间隔
    public static final int TIMER_INTERVAL_MS = 1000;

    public static final int DEFAULT_MODE = 1;

    // 开关
    private static final boolean ENABLE_FLAG = true;

    // 公共数据存取
    private static final String KEY_COMMON_DATA = "flash_sale_common_date";

    // tab的数量大于5个后要重新设置TabView的宽度
    private static final int MAX_VISIBLE_TABS = 5;

    // handler post delay
    private static final int POST_DELAY_MS = 50;

    // normal text size for tab title
    private static final int DEFAULT_TAB_TEXT_SIZE = 10;

    // 时间顶部的状态栏
    private TextView statusTitle;
    /**
     * updateStatusText puts statusTexts column 1 here and column 0 into statusTitle.
     */
    private TextView timerTitle;
    private LoadingView loadingView;
    /**
     * Holds the banner rows; its first positive measured height becomes headerHeight, the scroll
     * offset past which the sticky tab bar takes over.
     */
    private LinearLayout headerImgLayout;

    /**
     * Outer scroll container; it gets the inner list through getScrollableView, and
     * pull-to-refresh is allowed only while it is at its top.
     */
    private ScrollableLayout scrollableLayout;

    // 当前的fragment
    private FlashSaleGoodsListFragment goodsListFragment;

    // 下拉刷新
    private PtrClassicFrameLayout pullRefreshLayout;

    // MVP Presenter
    private FlashSalePresenter presenter;

    // 显示要素的数据实体
    private FlashSaleCommonDataModel commonDataModel;
    /**
     * Only its page field is read, in handleListData; ensureDataModels keeps it non-null.
     */
    private FlashSaleListDataModel listDataModel;

    // 时间状态描述数组
    private String[][] statusTexts; // [0][] 已经抢完
    /**
     * Indexed by slot status minus one in setupTimeAxisTab; a status outside 1..3 falls back to
     * entry 0.
     */
    private String[] subTitles;

    // 作为页面的title
    private String title;
    /**
     * Passed with the key "pageKey" when the shared timer view is fetched in initTimerView.
     */
    private String statusBarKey;
    /**
     * headImage and headTitleText are assigned only when the title bar is shown, so updateHeadView
     * checks them for null.
     */
    private LoaderImageView headImage;
    private TextView headTitleText;
    // 当前请求加载的页码
    private int page;
    // 作为第一个date_id
    private int firstDateId;
    // 配置的时间轴数量，在handleCommonData后被存储
    private int dateCount;
    // 标记是否是第一次加载，如果标记为true则不更新选中的时间轴
    private boolean firstLoad;
    // 顶部位图的曝光位置
    private List<Integer> exposedHeaderIndexes;
    // 顶部位图容器的高度
    private int headerHeight;
    /**
     * Position last handled by onTabChanged; -1 makes the next selection count as a change even if
     * it lands on the same position, which initData and initTimeAxisTabs rely on.
     */
    private int selectedTabIndex;
    // 是否在自己的页面（FlashSaleListActivity）中展示
    private boolean isResidentActivity;

    /**
     * Both bars are bound to the same pager; only the visible one forwards selections to
     * onTabChanged.
     */
    private TabLayout timeAxisTabLayout; // 时间轴
    private TabLayout stickyTabLayout; // 置顶的时间轴


    private ViewPager viewPager;

    // Tab的选中指示器
    private View tabArrowView;

    /**
     * Created once in setupPagerAndLoad; the refresh event handler checks it for null before
     * requesting data.
     */
    private FlashSaleTimesAdapter timesAdapter;

    /**
     * Set in registerRefreshReceiver and cleared in onDestroy after unregistering, so a non-null
     * value means it is registered.
     */
    private RefreshTimeAxisReceiver refreshReceiver;

    // 状态的倒计时

    private FlashSaleTimerView timerView;

    /**
     * Written together with selectedTimeRange by updateSelectedDate.
     */
    private int selectedDateId = // 当前选中的时间轴id
            0;

    /**
     * Start and end of the chosen slot in the model's own units; findSelectedDateIndex matches
     * both values to keep the same slot selected after the slot list is rebuilt.
     */
    private long[] selectedTimeRange = // 当前选中的时间轴时间范围
            new long[2];

    /**
     * Passed to SpecialTabCategoryHeaderPicView.updateHeaderImages; the clicked view is expected
     * to carry a ViewClickTagModel under headerTagKey.
     */
    private View.OnClickListener headerClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            SpecialTabCategoryHeaderPicView.ViewClickTagModel tagModel = (SpecialTabCategoryHeaderPicView
                    .ViewClickTagModel)
                    v.getTag(SpecialTabCategoryHeaderPicView.headerTagKey);
            // Banners without a tag model or redirect URL are ignored: nothing is reported and
            // nothing opens.
            if (tagModel != null && !TextUtils.isEmpty(tagModel.redirectUrl)) {
                LogUtils.debug(TAG, "header image redirect to url: " + tagModel.redirectUrl);
                EcoStatisticsManager.getInstance().enterModel("044");
                Map<String, Object> extParams = EcoStatisticsManager.getInstance().getCommonParams();
                extParams.put("top_pic_id", tagModel.id);
                extParams.put("top_pic_position", tagModel.sequence);
                // sequence is 1-based while the event index is 0-based, e.g. sequence 3 is sent as
                // index 2 and top_pic_position stays 3.
                int index = tagModel.sequence - 1;
                EcoStatisticsManager.getInstance().setActionAndSend("002000", index, extParams);
                // Navigation runs only after the click statistics have been sent.
                EcoUriHelper.handleUri(getActivity(), tagModel.redirectUrl);
            }
        }
    };

    /**
     * Presenter callback for slot data; the cast expects a FlashSaleCommonDataModel.
     */
    @Override
    public void showData(Object data) {
        handleCommonData((FlashSaleCommonDataModel) data);
    }

    /**
     * Presenter callback for list data; only the page number is kept.
     */
    @Override
    public void appendData(Object data) {
        handleListData((FlashSaleListDataModel) data);
    }

    /**
     * On failure the presenter still passes a common model, used here only to fill the title bar
     * image or text.
     */
    @Override
    public void showFailure(Object data) {
        updateHeadView((FlashSaleCommonDataModel) data);
    }

    /**
     * A null bundle leaves the arguments unset, so readArguments reads no title or title-bar
     * flags.
     */
    public static FlashSaleMainFragment newInstance(Bundle bundle, boolean isResidentActivity) {
        FlashSaleMainFragment fragment = new FlashSaleMainFragment();
        if (bundle != null)
            fragment.setArguments(bundle);
        fragment.setResidentActivity(isResidentActivity);
        return fragment;
    }

    public void setResidentActivity(boolean isResidentActivity) {
        this.isResidentActivity = isResidentActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData reads resources through getActivity, so it needs the fragment attached, which
        // holds by onCreate.
        initData(savedInstanceState);
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_flash_sale_main;
    }

    @Override
    public void beforeInitView(View root) {
        super.beforeInitView(root);
        EcoStatisticsManager.getInstance().setPageCode("044000000");
        if (getActivity() instanceof EcoBaseActivity) {
            EcoBaseActivity activity = (EcoBaseActivity) getActivity();
            EcoStatisticsManager.getInstance().setPageCode("044000000");
        }

    }

    private void initData(Bundle savedInstanceState) {
        // firstLoad makes the first onTabChanged skip updateSelectedDate, so the automatic first
        // selection does not overwrite the chosen slot.
        firstLoad = true;
        selectedTabIndex = -1;
        readArguments(getArguments());
        // Rows are indexed by the adapter's mapped position in updateStatusText: row 0 uses
        // sold-out strings, row 1 selling and row 2 waiting; column 0 is the status title, column
        // 1 the timer title.
        if (statusTexts == null) {
            statusTexts = new String[3][2];
            Resources res = getActivity().getResources();
            statusTexts[1][0] = res.getString(R.string.flash_sale_selling_status_title);
            statusTexts[2][0] = res.getString(R.string.flash_sale_waiting_status_title);
            statusTexts[0][0] = res.getString(R.string.flash_sale_sold_out_status_title);
            statusTexts[1][1] = res.getString(R.string.flash_sale_timer_selling_title);
            statusTexts[2][1] = res.getString(R.string.flash_sale_timer_waiting_title);
            statusTexts[0][1] = res.getString(R.string.flash_sale_timer_sold_out_title);
        }
        if (subTitles == null) {
            subTitles = new String[3];
            subTitles[0] = getResources().getString(R.string.flash_sale_sub_title_sold_out);
            subTitles[2] = getResources().getString(R.string.flash_sale_sub_title_waiting);
            subTitles[1] = getResources().getString(R.string.flash_sale_sub_title_selling);
        }
        // A restored model is compared with the data manager in setupPagerAndLoad, which rebuilds
        // the tabs from it before any new reply arrives.
        if (savedInstanceState != null) {
            commonDataModel = (FlashSaleCommonDataModel) savedInstanceState.getSerializable(KEY_COMMON_DATA);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Saving the slot data lets a recreated fragment draw its tabs without waiting for the
            // network.
            outState.putSerializable(KEY_COMMON_DATA, commonDataModel);
        }
    }

    private void readArguments(Bundle arguments) {
        if (arguments != null) {
            // Bundles built from a URI call keep their parameters in ProtocolUtil's form, so the
            // title is read through it; plain bundles use the title key with an empty default.
            if (ProtocolUtil.hasUriCallParam(arguments)) {
                title = ProtocolUtil.getParamValue("title", arguments);
            } else {
                title = arguments.getString("title", "");
            }
            // 参数化控制是否展示标题栏和返回按钮
            this.isShowTitlebar = arguments.getBoolean("is_show_title_bar", false);
            this.isShowBackButton = arguments.getBoolean("is_show_back_button", true);
        }
    }

    @Override
    public void initView(View root) {
        // Order matters: initViews must find the views before bindListeners attaches to them; the
        // pager and first load come later, in onActivityCreated.
        super.initView(root);
        initFlashSaleTitleBar();
        initViews(root);
        initTimerView(root);
        bindListeners();
    }

    private void initFlashSaleTitleBar() {
        // headImage and headTitleText are assigned only in this branch, which is why later code
        // null-checks them.
        if (isShowTitlebar) {
            titleBarCommon.setCustomTitleBar(R.layout.title_image);
            headImage = (LoaderImageView) getRootView().findViewById(R.id.baselayout_iv_title);
            headTitleText = (TextView) getRootView().findViewById(R.id.baselayout_tv_title);
            headTitleText.setText(getResources().getString(R.string.flash_sale_page_title));
            View viewLeftBack = getRootView().findViewById(R.id.baselayout_iv_left);
            if (!isShowBackButton) {
                // Hidden rather than given a listener when the arguments ask for no back button.
                ViewUtil.setVisible(viewLeftBack, false);
            } else {
                viewLeftBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().onBackPressed();
                    }
                });
            }
        } else {
            titleBarCommon.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化页面中的各个控件
     */
    private void initViews(@NonNull View root) {
        // 下拉刷新
        pullRefreshLayout = (PtrClassicFrameLayout) root.findViewById(R.id.layout_pull_to_refresh);
        // The same RefreshHeader is drawn as the header and registered as a UI handler, so it
        // follows the pull progress.
        RefreshHeader refreshHeader = new RefreshHeader(getActivity());
        pullRefreshLayout.setHeaderView(refreshHeader);
        pullRefreshLayout.addPtrUIHandler(refreshHeader);
        pullRefreshLayout.setEnabledNextPtrAtOnce(true);
        pullRefreshLayout.setLastUpdateTimeRelateObject(this);
        // This fragment supplies checkCanDoRefresh and onRefreshBegin.
        pullRefreshLayout.setPtrHandler(this);
        // Keeps the header visible until refreshComplete is called from onFetchCompleted or
        // showEmpty.
        pullRefreshLayout.setKeepHeaderWhenRefresh(true);

        scrollableLayout = (ScrollableLayout) root.findViewById(R.id.layout_scrollable_container);
        // Registers this fragment so the outer layout asks getScrollableView for the inner list
        // when deciding who scrolls.
        scrollableLayout.getHelper().setCurrentScrollableContainer(this);

        timeAxisTabLayout = (TabLayout) root.findViewById(R.id.tab_layout_flash_sale);
        stickyTabLayout = (TabLayout) root.findViewById(R.id.sticky_top_tab_flash_sale);
        // Starts hidden; switchStickyTab shows it once the banners scroll out, or at once when
        // there are no banners.
        stickyTabLayout.setVisibility(View.GONE);

        viewPager = (ViewPager) root.findViewById(R.id.viewpager_flash_sale);
        headerImgLayout = (LinearLayout) root.findViewById(R.id.layout_header_img);
        statusTitle = (TextView) root.findViewById(R.id.tv_status_title);
        timerTitle = (TextView) root.findViewById(R.id.tv_timer_title);
        loadingView = (LoadingView) root.findViewById(R.id.loading_view_flash_sale);

    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View scrollContentView, View header) {
        // Pulling is only offered at the top of the outer layout, then the library's default check
        // on the content decides.
        if (scrollableLayout.isAtTop()) {
            return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, scrollContentView, header);
        }
        return false;
    }

    /**
     * Reloads the selected list with both flags true; the indicator ends when the list reports
     * back through onFetchCompleted.
     */
    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // 下拉刷新时重新加载当前列表
        if (goodsListFragment != null)
            goodsListFragment.requestData(true, true);
    }

    // displays image headers
    public void updateHeaderImages(final List<List<HeadPicModel>> imgPaths) {
        // A null list does nothing; an empty list leaves the previous banners and visibility in
        // place.
        if (imgPaths != null) {
            if (imgPaths.size() > 0) {
                LogUtils.debug(TAG, " updateHeaderImages begin");
                // Clearing first keeps a later response from stacking banners under the old ones.
                headerImgLayout.removeAllViews();
                SpecialTabCategoryHeaderPicView.updateHeaderImages(getActivity(), imgPaths, headerImgLayout, headerClickListener);
                headerImgLayout.setVisibility(View.VISIBLE);
                exposeHeaderImages(imgPaths);
            }
            LogUtils.debug(TAG, " updateHeaderImages end");
        }
    }

    private void exposeHeaderImages(@NonNull List<List<HeadPicModel>> imgPaths) {
        // The reused list is cleared so each call reports only the banners of the latest response.
        if (exposedHeaderIndexes == null) {
            exposedHeaderIndexes = new ArrayList<>();
        } else {
            exposedHeaderIndexes.clear();
        }
        int total = imgPaths.size();
        for (int i = 0; i < total; i++) {
            List<HeadPicModel> srcModels = imgPaths.get(i);
            if (srcModels != null) {
                int count = srcModels.size();
                for (int j = 0; j < count; j++) {
                    if (srcModels.get(j) == null) continue; // 空对象
                    // Only banners with both a picture and a redirect URL are counted as exposed.
                    if (TextUtils.isEmpty(srcModels.get(j).picture) || TextUtils.isEmpty(srcModels.get(j).redirect_url)) {
                        continue;
                    }
                    // Position code is row*10 + column + 1, e.g. row 1, column 2 gives 13, and row
                    // 0, column 0 gives 1.
                    exposedHeaderIndexes.add(i * 10 + j + 1);
                }
            }
        }

        int expose = 0;
        total = exposedHeaderIndexes.size();
        for (int i = 0; i < total; i++) {
            String key = String.valueOf(exposedHeaderIndexes.get(i));
            // Codes are left-padded to three digits: 1 becomes 001 and 13 becomes 013; longer
            // codes stay as they are.
            if (key.length() == 1) {
                key = "00" + key;
            }
            if (key.length() == 2) {
                key = "0" + key;
            }
            ExposureRecordDo exposureRecordDo = ExposureRecordDo.getDo("flash_sale_header_images", key);
            // The exposure id adds 10000 to the code, e.g. 13 becomes 10013.
            expose = 10000 + exposedHeaderIndexes.get(i);
            exposureRecord(expose, exposureRecordDo);
        }
    }


    // 更新Tab的宽度最小值
    private void configTabWidths() {
        // Reads dateCount, so handleCommonData sets dateCount before this runs through
        // refreshTabsAndTimers.
        configTabMinWidth(timeAxisTabLayout);
        configTabMinWidth(stickyTabLayout);
    }

    private void configTabMinWidth(@NonNull TabLayout tabLayout) {
        try {
            // TabLayout keeps its minimum tab width in a private field, written here by
            // reflection; if the field is missing the exception is logged and tabs keep the
            // default width.
            Field f = tabLayout.getClass().getDeclaredField("mRequestedTabMinWidth");
            // A dateCount of zero skips the write, which also keeps the division below from
            // dividing by zero.
            if (f != null && dateCount > 0) {
                f.setAccessible(true);
                // On a 1080-pixel screen, 3 slots give 360 per tab and 7 slots give 1080/5 = 216,
                // so at most five tabs fit across.
                f.setInt(tabLayout,
                        (dateCount >= MAX_VISIBLE_TABS) ? DeviceUtils.getScreenWidth(getActivity()) / MAX_VISIBLE_TABS
                                : DeviceUtils.getScreenWidth(getActivity()) / dateCount);
            }
        } catch (Exception e) {
            // 配置TabLayout窗口大小失败不应该导致页面问题
            LogUtils.debug(TAG, "configTabMinWidth, exception");
        }
    }

    private void setupPagerAndLoad() {
        // Adapter and presenter are created once; later calls only re-register and reload.
        if (timesAdapter == null) {
            timesAdapter = new FlashSaleTimesAdapter(getChildFragmentManager());
            viewPager.setAdapter(timesAdapter);
            timeAxisTabLayout.setupWithViewPager(viewPager);
            // Both bars share the pager, so each shows one tab per adapter page.
            stickyTabLayout.setupWithViewPager(viewPager);
        }
        if (presenter == null) {
            presenter = new FlashSalePresenter(this);
        }
        registerRefreshReceiver();
        // The adapter reads slot fragments from the presenter's data manager, the same one
        // loadTabFragment uses.
        timesAdapter.setDataManager(presenter.getDataManager());
        // 判断公共数据是否发生了变化
        if (presenter.getDataManager().isCommonDataChanged(commonDataModel)) {
            presenter.getDataManager().setCommonData(commonDataModel);
            refreshTabsAndTimers();
        }
        requestFlashSaleList(false, false);
    }

    // 请求抢购列表
    private void requestFlashSaleList(boolean force, boolean autoSelected) {
        // force resets the stored page to 1 before asking.
        if (force) {
            page = 1;
            presenter.loadFlashSaleData(true, page, firstDateId, true, false);
        } else {
            // With autoSelected the page after the last reply's page is requested, otherwise page
            // 1; each caller in this class passes false for both flags.
            int temp = autoSelected ? page + 1 : 1;
            presenter.loadFlashSaleData(true, temp, firstDateId, true, false);
        }
    }

    private void updateTabArrow(@NonNull Tab tab) {
        // Keeps a single arrow visible: the previous tab's arrow is hidden before the new tab's
        // arrow is found and shown.
        if (tabArrowView != null) {
            tabArrowView.setVisibility(View.INVISIBLE);
        }
        if (tab.getCustomView() != null) {
            tabArrowView = tab.getCustomView().findViewById(R.id.layout_bottom_container);
            LogUtils.debug(TAG, "updateTabArrowSelector, " + tabArrowView);
            if (tabArrowView != null) {
                tabArrowView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Lets a list fragment scroll the whole page, banners included, back to the top.
     */
    public void onEventMainThread(FlashSaleGoodsListFragment.ScrollToPageTopEvent event) {
        if (event != null) {
            scrollableLayout.scrollTo(0, 0);
        }
    }

    private void bindListeners() {
        // The listener stays attached and fires on every layout pass, but headerHeight is taken
        // only once, from the first positive measurement.
        headerImgLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int height = headerImgLayout.getMeasuredHeight();
                        if (height > 0 && headerHeight == 0) {
                            headerHeight = height;
                            LogUtils.debug(TAG, "header imgs height: " + height);
                        }
                    }
                }
        );

        /**
         * 根据可滑动容器的外滑高度判断是否需要置顶指定的Tab
         */
        scrollableLayout.setOnScrollListener(new ScrollableLayout.OnScrollListener() {

            @Override
            public void onScroll(int y, int maxY) {
                LogUtils.debug(TAG, "scrollable layout, y: " + y + ", max y: " + maxY);
                // Switching needs banners and a measured height; with no banners handleCommonData
                // forces the sticky bar instead.
                if (headerImgLayout.getChildCount() > 0 && headerHeight > 0) {
                    // With headerHeight 400, y 420 shows the sticky bar and y 380 brings the
                    // inline bar back.
                    boolean needToSticky = (y >= headerHeight);
                    switchStickyTab(needToSticky);
                }
            }
        });

        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading status is set before requesting, so further taps are ignored until
                // that status changes.
                if (loadingView.getStatus() != 111101) {
                    loadingView.setStatus(111101);
                    requestFlashSaleList(false, false);
                }
            }
        });

        timeAxisTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                // Only the visible bar acts, because selecting a tab on the hidden bar while
                // copying selection would otherwise run onTabChanged twice.
                if (timeAxisTabLayout.getVisibility() == View.VISIBLE) {
                    onTabChanged(tab);
                }
            }

            @Override
            public void onTabUnselected(Tab tab) {
                // Unselected tabs return to size 10; onTabChanged and setupTimeAxisTab enlarge the
                // selected one to 11.
                setTabTextSize(tab, DEFAULT_TAB_TEXT_SIZE);
            }

            @Override
            public void onTabReselected(Tab tab) {

            }
        });
        stickyTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                if (stickyTabLayout.getVisibility() == View.VISIBLE) {
                    onTabChanged(tab);
                }
            }

            @Override
            public void onTabUnselected(Tab tab) {
                setTabTextSize(tab, DEFAULT_TAB_TEXT_SIZE);
            }

            @Override
            public void onTabReselected(Tab tab) {

            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void switchStickyTab(boolean needToSticky) {
        // The inline bar becomes INVISIBLE rather than GONE so it keeps its space and content
        // below does not jump; each branch runs only on a real state change.
        if (needToSticky && stickyTabLayout.getVisibility() != View.VISIBLE) {
            stickyTabLayout.setVisibility(View.VISIBLE);
            timeAxisTabLayout.setVisibility(View.INVISIBLE);
            // Showing the sticky bar copies the inline selection after a short delay; hiding it
            // copies the sticky selection back at once.
            updateTabsAfterLayout(true);
        } else if (!needToSticky && stickyTabLayout.getVisibility() != View.GONE) {
            stickyTabLayout.setVisibility(View.GONE);
            timeAxisTabLayout.setVisibility(View.VISIBLE);
            updateTabsAfterLayout(false);
        }
    }

    private void onTabChanged(Tab tab) {
        if (tab == null) return;
        // Selecting the same position again is ignored, so syncing the two bars does not report or
        // reload twice.
        if (tab.getPosition() != selectedTabIndex) {
            selectedTabIndex = tab.getPosition();
            updateTabArrow(tab);
            reportTimePointClick(tab.getPosition());
            // After a rebuild the first selection is automatic and keeps selectedTimeRange; only
            // later selections store the new slot.
            if (!firstLoad) {
                updateSelectedDate(tab.getPosition());
            } else {
                firstLoad = false;
            }
            // Matches the enlarged size setupTimeAxisTab gives the initially selected tab.
            setTabTextSize(tab, 11);
            loadTabFragment(tab);
            LogUtils.debug(TAG, "tab sel " + tab.getPosition());
        }
    }

    @Override
    public View getScrollableView() {
        // Null until a tab has been selected and its list fragment found.
        return goodsListFragment != null ? goodsListFragment.getScrollableView() : null;
    }

    private void loadTabFragment(Tab tab) {
        // Looks up the page fragment by tab position in the presenter's data manager.
        goodsListFragment = presenter.getDataManager().getGoodsFragment(tab.getPosition());
        if (goodsListFragment != null) {
            goodsListFragment.onSelected();
            // Registering this fragment lets the list signal the end of a fetch, which ends the
            // pull-to-refresh in onFetchCompleted.
            goodsListFragment.setListDataFetchCompleted(this);
        }
    }

    private void setTabTextSize(Tab tab, float size) {
        // Expects the custom view from TabLayoutHelper to contain tv_status_title.
        if (tab != null && tab.getCustomView() != null) {
            TextView tvSubTitle = (TextView) tab.getCustomView().findViewById(R.id.tv_status_title);
            tvSubTitle.setTextSize(size);
        }
    }

    @Override
    public void onFetchCompleted() {
        if (pullRefreshLayout != null) {
            pullRefreshLayout.refreshComplete();
        }
    }

    private class RefreshTimeAxisReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_FLASH_SALE_TIMER_REFRESH.equals(intent.getAction())) {
                LogUtils.debug(TAG, "onReceive rec refresh time event");
                // The broadcast is turned into an event so the list request runs in
                // onEventMainThread on the main thread.
                EventBus.getDefault().post(new RefreshFlashSaleTimeEvent());
            }
        }
    }
    private boolean isDateListEmpty() {
        // Replaces a null model with an empty one first, so callers need only check date_list.
        ensureDataModels();
        return commonDataModel.date_list == null
                || commonDataModel.date_list.size() <= 0;
    }

    private void updateSelectedDate(int position) {
        if (!isDateListEmpty()) {
            FlashSaleCommonDataModel.DateListBean dateListBean;
            // An out-of-range position falls back to the first slot.
            if (position >= 0 && position < commonDataModel.date_list.size()) {
                dateListBean = commonDataModel.date_list.get(position);
            } else {
                dateListBean = commonDataModel.date_list.get(0);
            }
            // A null slot leaves the previous selection unchanged.
            if (dateListBean != null) {
                selectedDateId = dateListBean.id;
                selectedTimeRange[0] = dateListBean.start_time;
                selectedTimeRange[1] = dateListBean.end_time;
            }
        }
    }

    private void reportTimePointClick(int index) {
        // Failures are caught and printed so analytics cannot stop a tab change.
        try {
            if (index >= 0 && commonDataModel != null && commonDataModel.date_list != null && index < commonDataModel
                    .date_list.size()) {
                // The tag is time field 1 of the slot start (start_time times 1000, as elsewhere
                // here) followed by a fixed suffix.
                String tagVanue = TimeUtils.getTimeField(commonDataModel.date_list.get(index).start_time * 1000L,
                        true, 1) + "\u70b9\u6863";
                Map<String, String> maps = new HashMap<String, String>();
                maps.put(EcoStringUtils.getStringRes(R.string.event_tag_time_point), tagVanue);
                MobclickAgent.onEvent(getActivity(), "xsqg", maps);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onTimeTick(long timeMilliseconds, int period) {
    }

    private void updateStatusText(int datePosition) {
        // The adapter maps the slot position to a row of statusTexts.
        int pageIndex = timesAdapter.getMappedPosition(datePosition);
        // An out-of-range row falls back to the selling status and timer strings.
        boolean useValidIndex = (pageIndex >= 0 && pageIndex < statusTexts.length);
        String statusText = useValidIndex ? statusTexts[pageIndex][0] : getActivity().getResources().getString(R
                .string.flash_sale_selling_status_title);
        String timerTitle = useValidIndex ? statusTexts[pageIndex][1] : getActivity().getResources().getString(R
                .string.flash_sale_timer_selling_title);
        this.statusTitle.setText(statusText);
        this.timerTitle.setText(timerTitle);
        long milliseconds = getNowMillis(datePosition);
        onTimeTick(milliseconds, TIMER_INTERVAL_MS);
    }

    private long getNowMillis(int pageIndex) {
        return System.currentTimeMillis();
    }

    // 配置时间轴Tab的展示内容（仅更新title）
    private void initTimeAxisTabs() {
        // With no slots the tabs are left as they are.
        ensureDataModels();
        if (commonDataModel.date_list == null
                || commonDataModel.date_list.size() <= 0) {
            return;
        }
        LogUtils.debug(TAG, "initTimeAxisTabViews" + this.getActivity());
        // Reset so the selection made in setupTimeAxisTab counts as a change in onTabChanged.
        selectedTabIndex = -1;
        int total = timeAxisTabLayout.getTabCount();
        for (int i = 0; i < total; i++) {
            Tab tab = timeAxisTabLayout.getTabAt(i);
            // Both bars get identical custom views, so either can show the same slot at the same
            // position.
            setupTimeAxisTab(tab, i);
        }
        int stickyTotal = stickyTabLayout.getTabCount();
        for (int i = 0; i < stickyTotal; i++) {
            Tab tab = stickyTabLayout.getTabAt(i);
            setupTimeAxisTab(tab, i);
        }
        // Widths are adjusted before the delayed selection so the selected tab is placed on the
        // final layout.
        adjustTabWidths();
        updateTabsAfterLayout(true);

    }

    private void setupTimeAxisTab(Tab tab, int index) {
        if (tab != null) {
            // The target index is recomputed for each tab; selecting runs onTabChanged if this bar
            // is visible, before the custom view below exists.
            int ii = findCurrentTabIndex();
            if (index == ii) {
                tab.select();
            }
            TabLayoutHelper helper = new TabLayoutHelper(getActivity());
            StringBuilder sb = new StringBuilder();

            // Used as the tab text when the slot at this index is null.
            String text = "09:00";
            int status = 2;
            // Expects at least as many slots as tabs, since the index comes from the tab position.
            FlashSaleCommonDataModel.DateListBean dateListBean = commonDataModel.date_list.get(index);
            if (null != dateListBean) {
                status = dateListBean.status;
                // Text is time field 1, a colon, then time field 2 of the slot start.
                text = sb.append(TimeUtils.getTimeField(dateListBean.start_time * 1000L, true, 1)).append
                        (":").append(TimeUtils.getTimeField(dateListBean.start_time * 1000L, true,
                        2)).toString();
            }
            int st = status - 1;
            // Statuses outside 1..3 map to entry 0, e.g. status 0 gives -1 and status 4 gives 3,
            // both becoming 0.
            st = (st < 0 || st >= subTitles.length) ? 0 : st;
            String subTitle = subTitles[st];
            // The tomorrow subtitle is checked only when the slot is present.
            if (dateListBean != null && TimeUtils.isTomorrow(commonDataModel.current_time * 1000L,
                    dateListBean.start_time * 1000L)) { // 明天
                subTitle = getResources().getString(R.string.flash_sale_sub_title_tomorrow);
            }
            tab.setCustomView(helper.createTabView(text, subTitle, index));
            // The selection above ran before the custom view existed, so the larger text size is
            // applied here.
            if (index == ii) {
                setTabTextSize(tab, 11);
            }
        }
    }

    // 调整Tab的宽度，在需要的时候设置Tab等距展开
    private void adjustTabWidths() {
        adjustTabLayout(timeAxisTabLayout);
        adjustTabLayout(stickyTabLayout);
    }

    private void adjustTabLayout(@NonNull TabLayout tabLayout) {
        // Only with one slot or none: each tab view gets weight 1 and the maximum width is raised
        // to twice the screen width, so a lone tab stretches across the bar.
        if (dateCount <= 1 && tabLayout.getChildCount() > 0) {
            // The cast relies on TabLayout's first child being the strip that holds the tab views
            // with LinearLayout params.
            ViewGroup slidingTabStrip = (ViewGroup) tabLayout.getChildAt(0);
            if (slidingTabStrip != null && slidingTabStrip.getChildCount() > 0) {
                int total = slidingTabStrip.getChildCount();
                for (int i = 0; i < total; i++) {
                    View tabView = slidingTabStrip.getChildAt(i);
                    LinearLayout.LayoutParams layoutParams =
                            (LinearLayout.LayoutParams) tabView.getLayoutParams();
                    layoutParams.weight = 1;
                    tabView.setLayoutParams(layoutParams);
                }
            }
            try {
                // Same reflection approach as configTabMinWidth; failures are printed and the
                // widths stay as they were.
                Field tabMaxWidth = tabLayout.getClass().getDeclaredField("mRequestedTabMaxWidth");
                if (tabMaxWidth != null) {
                    tabMaxWidth.setAccessible(true);
                    tabMaxWidth.setInt(tabLayout, DeviceUtils.getScreenWidth(getActivity()) * 2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the slot whose start and end both equal selectedTimeRange, or -1 when none match or
     * the list is empty.
     */
    private int findSelectedDateIndex() {
        if (!isDateListEmpty()) {
            int index = 0;
            for (FlashSaleCommonDataModel.DateListBean bean : commonDataModel.date_list) {
                if (bean == null) continue;
                if (bean.start_time == selectedTimeRange[0] &&
                        bean.end_time == selectedTimeRange[1]) {
                    return index;
                }
                index++;
            }
        }
        return -1;
    }

    /**
     * Prefers the slot already chosen; otherwise the first slot with status 2 or 3, and failing
     * that the slot with the smallest current_time minus start_time.
     */
    private int findCurrentTabIndex() {
        int index = -1;
        index = findSelectedDateIndex();
        if (index != -1) {
            return index;
        }
        ensureDataModels();
        // Compared with start_time directly, without the ×1000 scaling used elsewhere, so both
        // stay in the model's units.
        long nowTimeMilliseconds = commonDataModel.current_time;
        index = 0;
        if (commonDataModel.date_list != null
                && commonDataModel.date_list.size() > 0) {
            long diff = 0;
            int i = 0;
            int total = commonDataModel.date_list.size();
            for (; i < total; i++) {
                FlashSaleCommonDataModel.DateListBean bean = commonDataModel.date_list.get(i);
                if (bean == null) continue;
                if (bean.status == 2 ||
                        bean.status == 3) {
                    index = i;
                    break;
                }
                // With current_time 100 and status-1 slots starting at 40 and 70, differences 60
                // then 30 give index 1; a later slot starting at 120 gives -20 and would win.
                long cdiff = nowTimeMilliseconds - bean.start_time;
                if (diff == 0 || diff > cdiff) {
                    diff = cdiff;
                    index = i;
                }
            }
        }
        return index;
    }

    private void updateTabsAfterLayout(boolean needDelay) {
        if (needDelay) {
            if (timeAxisTabLayout.getVisibility() == View.VISIBLE) {
                // The delay lets the bar lay out its new custom views before selecting; selectTab
                // skips tabs without a custom view.
                timeAxisTabLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (timeAxisTabLayout != null) {
                            int index = findCurrentTabIndex();
                            selectTab(timeAxisTabLayout, index);
                        }
                    }
                }, POST_DELAY_MS);
            } else if (stickyTabLayout.getVisibility() == View.VISIBLE) {
                stickyTabLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (stickyTabLayout != null && timeAxisTabLayout != null) {
                            // The sticky bar copies whatever the inline bar has selected.
                            selectTab(stickyTabLayout, timeAxisTabLayout.getSelectedTabPosition());
                        }
                    }
                }, POST_DELAY_MS);
            }
        } else {
            if (timeAxisTabLayout.getVisibility() == View.VISIBLE) {
                selectTab(timeAxisTabLayout, stickyTabLayout.getSelectedTabPosition());
            }
        }
    }

    // 选中指定位置的tab，位置越界时选中第一个
    private void selectTab(@NonNull TabLayout tabLayout, int tabIndex) {
        // A tabIndex at or beyond the tab count selects nothing; only a negative index falls back
        // to the first tab, e.g. -1 with 4 tabs selects tab 0.
        if (tabLayout.getTabCount() > tabIndex) {
            int index = (tabIndex < 0 || tabIndex >= tabLayout.getTabCount()) ? 0 : tabIndex;
            Tab tab = tabLayout.getTabAt(index);
            // The arrow is updated here too, since selecting an already selected tab does not pass
            // through onTabChanged.
            if (tab != null && tab.getCustomView() != null) {
                tab.select();
                updateTabArrow(tab);
            }
        }
    }

    private void initTimerView(@NonNull View root) {
        LinearLayout timeViewRoot = (LinearLayout) root.findViewById(R.id.layout_container_timer);
        // Clears leftovers so a recreated view does not hold two timers.
        if (timeViewRoot.getChildCount() > 0) {
            timeViewRoot.removeAllViews();
        }
        FlashSaleTimerViewManager manager = FlashSaleTimerViewManager.getInstance();
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                .WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.statusBarKey = "flash_sale_status_bar";
        // The manager keys the view by "pageKey"; stopTimer cancels the same key, so both strings
        // must match.
        timerView = manager.getOrCreateTimerView(getActivity(), "pageKey", FlashSaleTimerView.TimerStyle
                .TIMER_WITH_WORD, timeViewRoot, lp, this.statusBarKey, 0);
        timerView.addFormatCallback(new FlashSaleTimerView.TimerValueFormatCallback() {
            @Override
            public String format(@NonNull String originValue, FlashSaleTimerView.TimerCor cor) {

                // Each hour, minute and second value gets its own fixed suffix; other parts pass
                // through unchanged.
                if (cor == FlashSaleTimerView.TimerCor.HOUR) {
                    originValue = originValue + "\u65f6";
                } else if (cor == FlashSaleTimerView.TimerCor.MINUTES) {
                    originValue = originValue + "\u5206";
                } else if (cor == FlashSaleTimerView.TimerCor.SECONDS) {
                    originValue = originValue + "\u79d2";
                }
                return originValue;
            }
        });
    }

    private void stopTimer() {
        // Cancels the timer view registered under the key used in initTimerView.
        FlashSaleTimerViewManager.getInstance().cancelPageTimerView("pageKey", true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.debug(TAG, "onActivityCreated");
        // Pager setup waits until here, after initView has found the views and the activity
        // exists.
        setupPagerAndLoad();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaves the statistics module entered from the banner click handler, then stops the
        // timer.
        EcoStatisticsManager.getInstance().exitModel("044");
        stopTimer();
        if (refreshReceiver != null && getActivity() != null) {
            // Unregisters on the same activity that registered it in registerRefreshReceiver.
            getActivity().unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void refreshTabsAndTimers() {
        // Widths use dateCount, so callers set it first.
        configTabWidths();
        // Marks the coming automatic selection so it does not overwrite selectedTimeRange.
        firstLoad = true;
        // Tab views are rebuilt only when the adapter reports it refreshed.
        if (timesAdapter.refreshIfReady()) {
            initTimeAxisTabs();
        }
    }

    private void registerRefreshReceiver() {
        // The receiver is registered once and unregistered in onDestroy.
        if (refreshReceiver != null) return;
        IntentFilter intentFilter = new IntentFilter(ACTION_FLASH_SALE_TIMER_REFRESH);
        refreshReceiver = new RefreshTimeAxisReceiver();
        // Registered on the activity so AlarmManager broadcasts reach it while the fragment lives.
        getActivity().registerReceiver(refreshReceiver, intentFilter);
    }

    // 设置定时刷新，在时间轴从抢购中变为已经抢光、以及从即将开始转为抢购中的时候执行刷新
    private void scheduleRefreshAlarm() {
        // Keeps the reads of current_time safe when no data has arrived.
        ensureDataModels();
        // getRecentlyTime returns Long.MAX_VALUE when no slot qualifies. If neither target
        // qualifies, no alarm is set.
        long recentlyEndTime = getRecentlyTime(commonDataModel.current_time * 1000L, 1);
        long recentlyStartTime = getRecentlyTime(commonDataModel.current_time * 1000L, 2);
        if (Math.min(recentlyEndTime, recentlyStartTime) == Long.MAX_VALUE) return;
        // Adds the smaller wait, measured from the server time in the model, to the device clock
        // plus 10 seconds, e.g. waits of 120000 and 300000 ms give now + 130000.
        long triggerAt = System.currentTimeMillis() + Math.min(recentlyEndTime, recentlyStartTime) + 10 * 1000L;
        LogUtils.info(TAG, "setupRecentlyRefreshAlarm: recentlyEnd = " + recentlyEndTime + "recentStart = " + recentlyStartTime);
        LogUtils.info(TAG, "setupRecentlyRefreshAlarm: systime = " + System.currentTimeMillis() + "" + "timer = " + triggerAt);
        LogUtils.info(TAG, "setupRecentlyRefreshAlarm: systime = " + new Date(System.currentTimeMillis()) +
                "" + "timer = " + new Date(triggerAt));

        LogUtils.debug(TAG, " set refresh timer, rec end: " + recentlyEndTime + ", rec start: " + recentlyStartTime);
        AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        Date date = new Date(triggerAt);
        // Forces the seconds to 1 within that minute, so a trigger of 10:02:45 becomes 10:02:01.
        date.setSeconds(1);
        Intent intent = new Intent(ACTION_FLASH_SALE_TIMER_REFRESH);
        // Request codes 0 and 1 with the same action each resolve to the same PendingIntent on
        // every call, so a new schedule replaces the earlier alarms.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity(), 0, intent, 0);
        PendingIntent backupIntent = PendingIntent.getBroadcast(getActivity(), 1, intent, 0);
        // RTC_WAKEUP fires on wall-clock time even if the device is asleep.
        alarmManager.set(AlarmManager.RTC_WAKEUP, date.getTime(), pendingIntent);
        // A second alarm 30 seconds later requests the list again.
        alarmManager.set(AlarmManager.RTC_WAKEUP, date.getTime() + 30 * 1000L, backupIntent); //兜底方案
    }

    /**
     * Returns milliseconds until the nearest matching boundary: target 1 uses end times of status
     * 1 or 2 slots, target 2 start times of status 3 slots.
     */
    private long getRecentlyTime(@NonNull long systemTime, int target) {
        LogUtils.info(TAG, "getRecentlyTime: systemTime = " + systemTime + "  " + "systime = " + System.currentTimeMillis());
        long result = Long.MAX_VALUE;
        ensureDataModels();
        if (commonDataModel.date_list != null
                && commonDataModel.date_list.size() > 0) {
            for (FlashSaleCommonDataModel.DateListBean bean : commonDataModel.date_list) {
                if (bean == null) continue;
                long diff = 0;
                if (target == 1 && (bean.status == 2 || bean.status == 1)) {
                    // e.g. end_time 1100 with systemTime 1000000 gives 1100000 - 1000000 = 100000
                    // ms.
                    diff = bean.end_time * 1000L - systemTime;
                } else if (target == 2 && bean.status == 3) {
                    diff = bean.start_time * 1000L - systemTime;
                }
                // Only boundaries still ahead count; past or present ones are dropped.
                if (diff > 0) {
                    diff = Math.abs(diff);
                    if (diff < result && diff != 0) {
                        result = diff;
                    }
                }
            }
        }
        return result;
    }

    public void handleCommonData(FlashSaleCommonDataModel pageDto) {
        commonDataModel = pageDto;
        ensureDataModels();
        int previousCount = dateCount;
        boolean haveValidTimeList = (commonDataModel.date_list != null
                && commonDataModel.date_list.size() > 0);
        // firstDateId comes from the first slot and is sent with every list request.
        if (haveValidTimeList && commonDataModel.date_list.get(0) != null) {
            firstDateId = commonDataModel.date_list.get(0).id;
        }

        // Banners are redrawn on every response, even when the slots did not change.
        updateHeaderImages(commonDataModel.multiple_banner_list);
        // Without banners there is nothing to scroll past, so the sticky bar is shown at once.
        if (commonDataModel.multiple_banner_list == null || (commonDataModel.multiple_banner_list
                .size() <= 0))
            switchStickyTab(true);
        if (!haveValidTimeList) {
            dateCount = 0;
            // No slots shows the failed loading state and zeroes dateCount, so the next reply with
            // slots rebuilds the tabs.
            setLoadingState(true, true);
        } else if (previousCount == 0 || presenter.getDataManager().isDataChanged()) {
            LogUtils.debug("FlashSaleMainFragment", "ready update time");
            // Set before refreshTabsAndTimers, which sizes the tabs from it.
            dateCount = commonDataModel.date_list.size();
            refreshTabsAndTimers();
            // The alarm is rescheduled only on rebuilds, from the new slot times.
            scheduleRefreshAlarm();
        }
    }

    public void updateHeadView(FlashSaleCommonDataModel body) {
        // An image takes precedence over the title; each branch hides the other view.
        if (!StringUtils.isEmpty(body.head_image)) {
            if (headImage != null) {
                ImageLoadParams ilp = new ImageLoadParams();
                ilp.bgHolder = R.color.bg_transparent;
                ilp.placeholder = R.drawable.bg_transparent;
                ilp.failedHolder = R.drawable.bg_transparent;
                ilp.scaleType = ImageView.ScaleType.FIT_CENTER;
                // GIF URLs load as animations.
                if (GifUtil.isGif(body.head_image)) {
                    ilp.loadAsGif = true;
                }
                ImageLoader.getInstance().displayImage(getContext(), headImage, body.head_image, ilp, null);
                ViewUtil.setVisible(headTitleText, false);
            }
        } else if (!StringUtils.isEmpty(body.head_title)) {
            if (headTitleText != null) {
                headTitleText.setText(body.head_title);
                ViewUtil.setVisible(headImage, false);
            }
        }
    }

    public void handleListData(FlashSaleListDataModel data) {
        listDataModel = data;
        ensureDataModels();
        // Stored so a request with autoSelected can ask for the following page.
        page = listDataModel.page;
    }

    @Override
    public void setLoadingState(boolean isLoading, boolean isFailed) {
        // The view shows only while loading; its status then depends on isFailed and the network.
        loadingView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        if (isLoading) {
            if (!isFailed) {
                if (NetWorkStatusUtils.isNetworkConnected(getActivity())) {
                    loadingView.setStatus(getActivity(), 111101);
                } else {
                    // Without a network the same status is set whether or not the load failed.
                    loadingView.setStatus(getActivity(), 30300001);
                }
            } else {
                if (NetWorkStatusUtils.isNetworkConnected(getActivity())) {
                    loadingView.setStatus(getActivity(), 20200001);
                } else {
                    loadingView.setStatus(getActivity(), 30300001);
                }
            }
        }
    }

    // 切换到指定的时间轴tab
    public void onEventMainThread(SwitchFlashSaleTimePageEvent event) {
        if (event != null) {
            if (timeAxisTabLayout != null
                    && timeAxisTabLayout.getTabCount() > 0
                    && viewPager != null) {
                int total = timeAxisTabLayout.getTabCount();
                // An out-of-range index falls back to the first tab, e.g. 7 with 5 tabs selects
                // tab 0.
                int index = event.index >= 0 && event.index < total ? event.index : 0;
                for (int ii = 0; ii < total; ii++) {
                    if (ii == index) {
                        timeAxisTabLayout.getTabAt(ii).select();
                        // The sticky bar is synced only when it has a tab at that position.
                        if (stickyTabLayout.getTabCount() > 0 && ii < stickyTabLayout.getTabCount()) {
                            stickyTabLayout.getTabAt(ii).select();
                        }
                        // The pager is moved as well, with a smooth scroll.
                        viewPager.setCurrentItem(ii, true);
                        break;
                    }
                }
            }
        }
    }

    public void onEventMainThread(RefreshFlashSaleTimeEvent event) {
        if (event != null) {
            // Ignored before setupPagerAndLoad has created the adapter and presenter.
            if (timesAdapter != null && presenter != null) {
                LogUtils.debug("FlashSaleMainFragment", "onEventMainThread req data ");
                requestFlashSaleList(false, false);
            }
        }
    }

    @Override
    public void showEmpty() {
        // An empty reply still ends a running pull-to-refresh.
        if (pullRefreshLayout != null) pullRefreshLayout.refreshComplete();
    }

    /**
     * Replaces null models with empty ones so field reads elsewhere do not hit null.
     */
    private void ensureDataModels() {
        if (commonDataModel == null) {
            commonDataModel = new FlashSaleCommonDataModel();
        }
        if (listDataModel == null) {
            listDataModel = new FlashSaleListDataModel();
        }
    }

}
