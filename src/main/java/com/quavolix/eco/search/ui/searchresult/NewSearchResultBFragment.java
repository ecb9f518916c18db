/*
 * A search result screen: it shows a paged goods grid with a mall tab row, a sort and coupon tab
 * row, a horizontal keyword banner, and keyword groups spliced into the grid. Intent extras are
 * parsed into one SearchResultParams object that every request, tab handler and adapter share and
 * change. Tab clicks reset paging and ask SearchResultPresenter for page 1, and scrolling to the
 * end asks for the next page. The presenter answers through the ISearchResultView callbacks, which
 * number goods for analytics, insert keyword groups and feed the adapter. EventBus events rerun
 * the search or show a coupon dialog, and a guide dialog shown once points at the first subsidy
 * tag after results lay out.
 */
package com.quavolix.eco.search.ui.searchresult;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavolix.eco.search.R;
import com.quavolix.eco.search.adapter.LinearHorItemDecoration;
import com.quavolix.eco.search.adapter.NewSearchResultAdapter;
import com.quavolix.eco.search.adapter.RecommendAdapter;
import com.oblatia.ecomain.view.SearchResultItemDecoration;
import com.quavolix.eco.search.bean.MallTabResponse;
import com.quavolix.eco.search.bean.SearchResultItemModel;
import com.quavolix.eco.search.bean.SearchResultModel;
import com.quavolix.eco.search.bean.SearchResultParams;
import com.quavolix.eco.search.event.PDDAlertEvent;
import com.quavolix.eco.search.event.SearchResultRefreshEvent;
import com.quavolix.eco.search.helper.SearchResultGaHelper;
import com.quavolix.eco.search.widget.PDDCouponDialog;
import com.quavolix.wukong.analytics.QuavolixBiAgent;
import com.oblatia.app.common.event.LoginEvent;
import com.oblatia.ecobase.event.EcoJdOauthEvent;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.jd.oauth.FhJdOauthController;
import com.oblatia.ecobase.manager.EcoUserManager;
import com.oblatia.ecobase.model.EcoJdOauthModel;
import com.oblatia.ecobase.model.HomeHotWordModel;
import com.oblatia.ecobase.model.SearchHotWordModel;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.statistics.ga.EcoGaSearchManager;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.EcoNetWorkStatusUtils;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.EcoStatusBarController;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.JSONUtils;
import com.oblatia.ecobase.utils.ListUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.EcoAKeyTopView;
import com.oblatia.ecobase.view.EcoLoadMoreView;
import com.oblatia.ecobase.view.dialog.EcoBaseDialog;
import com.oblatia.ecobase.view.dialog.OnDialogOperateListener;
import com.oblatia.ecobase.widget.guideView.EcoCurtain;
import com.oblatia.ecobase.widget.guideView.GuideDialogBuild;
import com.oblatia.ecobase.widget.guideView.shape.RoundShape;
import com.oblatia.ecobase.widget.tablayout.EcoTabLayout;
import com.oblatia.ecobase.widget.tablayout.EcoTabViewItem;
import com.oblatia.framework.common.App;
import com.oblatia.framework.entry.FrameworkDocker;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 搜索结果页
 */
public class NewSearchResultBFragment extends EcoBaseFragment implements ISearchResultView, BaseQuickAdapter.RequestLoadMoreListener {
    private static final String TAG = NewSearchResultBFragment.class.getSimpleName();

    /**
     * Mall type codes kept in SearchResultParams.mallType and compared with each mall tab's value;
     * the intent extra "mall" defaults to 3, which is TAOBAO_TYPE, and getNav_id turns 3, 1 and 2
     * into analytics nav ids.
     */
    public static final int RECOMMEND_TYPE = 0;

    public static final int PDD_TYPE = 1;

    public static final int JD_TYPE = 2;

    public static final int TAOBAO_TYPE = 3;

    private AppBarLayout mSearchResultAppBar; // 顶部布局
    private RecyclerView mRecyclerView;
    private LoadingView mLoadingView;
    private SearchResultPresenter mPresenter;
    private RecommendAdapter mRecommendAdapter;
    private NewSearchResultAdapter mAdapter;
    private EcoTabLayout mEcoTabLayout; // 排序tab
    private EcoTabLayout mMallTabLayout;  // 淘宝、拼多多、京东
    private TextView mTvKeyword; // Title keyword
    private ImageView mIvBack;  //  Title - back arrow
    private EcoLoadMoreView mEcoLoadMoreView;
    private RelativeLayout mRlChangeLayout;
    private ImageView mIvChange;
    private View mDivider, mMallTabView, mSecondTabView;
    private RecyclerView mRecommendRecyclerView;
    /**
     * Set on every load-more request, whether or not one is sent, and cleared only in updateItems.
     */
    private boolean isLoadMore;  // 是否正在加载更多，防止重复加载
    private int mTabPosition; // 记录选择了tab几
    private int mMallTabPosition; // 平台选择的tab
    /**
     * Indexes of the four sort tabs in the order initSecondTabs adds them; COUPON_TAB_POS acts as
     * a filter toggle and is never stored in mTabPosition.
     */
    public static final int DEFAULT_TAB_POS = 0;
    public static final int COUPON_TAB_POS = 1;
    public static final int SALE_TAB_POS = 2;
    public static final int PRICE_TAB_POS = 3;
    private SearchResultParams mHttpParams;
    /**
     * Last visible adapter position seen while scrolling; a reported 0 or -1 leaves the old value,
     * and it decides whether the back-to-top button shows.
     */
    private int mItemPosition;
    private GridLayoutManager mLayoutManager;
    /**
     * mToPosition and mShouldScroll hold a pending jump target for smoothMoveToPosition when the
     * target was beyond the attached children; the scroll listener retries it once scrolling goes
     * idle.
     */
    private int mToPosition;
    private boolean mShouldScroll;
    /**
     * Passed to setLayoutManager, which gives two columns only for 1002, so with 102 the grid gets
     * one column.
     */
    private int mCurrentStyle = 102;
    /**
     * Mall tabs from the last updateMallTab call; while null or empty, loadData and refreshData
     * ask the presenter for them.
     */
    private List<MallTabResponse.MallTabBean> mMallTabs;

    private View mVHeaderRoot;
    private TextView mTvResultMessage;
    /**
     * Keyword groups from updateHotWord: a first group at position 0 fills the banner, and
     * addRecommendData splices groups into the goods list at their positions.
     */
    private List<HomeHotWordModel> mHotWordGroup = new ArrayList<>();

    public static final String PRICE = "价格";
    // 排序方式 1 是价格从低到高 2 是价格从高到低 3 销售量排序 5 优惠券排序（满减券从高到低排序 空接受 ）
    public static final int SORT_TYPE_DEFAULT = 0;
    public static final int SORT_TYPE_PRICE_UP = 1;
    public static final int SORT_TYPE_PRICE_DOWN = 2;
    public static final int SORT_TYPE_AMOUNT = 3;
    public static final int SORT_TYPE_COUPON = 5;


    private PDDCouponDialog mPddCouponDialog;
    /**
     * Keyword as read from the intent, used for the page-enter and no-data analytics reports.
     */
    private String pointKeyWord = "";
    private SearchResultGaHelper searchResultGaHelper;

    @Override
    protected int getLayout() {
        return R.layout.fragment_eco_search_result;
    }

    @Override
    protected void beforeInitView(View view) {
        super.beforeInitView(view);
        registerPromptPages(TAG);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mSearchResultAppBar = getRootView().findViewById(R.id.search_result_appbar);
        mRecyclerView = getRootView().findViewById(R.id.search_rs_recyclerview);
        mRecommendRecyclerView = getRootView().findViewById(R.id.search_rs_recommond);
        mLoadingView = getRootView().findViewById(R.id.search_rs_loading);
        mEcoTabLayout = getRootView().findViewById(R.id.search_rs_tab_view);
        mMallTabLayout = getRootView().findViewById(R.id.mall_tab_view);
        mMallTabView = getRootView().findViewById(R.id.mall_tab);
        mDivider = getRootView().findViewById(R.id.view_divider);
        mSecondTabView = getRootView().findViewById(R.id.second_tab);
        mFesrFrSharedContent = getRootView().findViewById(R.id.fesr_fr_shared_content); // 京东授权view
        // Both branches give the tab rows the same text colors; main and sub apps also get skinned
        // backgrounds on the mall and sort rows.
        if (App.isMainApp() || App.isSubApp()) {
            ViewUtil.setSkinBackground(mMallTabLayout, R.color.black_f);
            ViewUtil.setSkinBackground(mSecondTabView, R.color.white_an);
            mEcoTabLayout.setSkinColor(R.color.black_m, R.color.red_b);
            mMallTabLayout.setSkinColor(R.color.black_66, R.color.red_b);
        } else {
            mEcoTabLayout.setSkinColor(R.color.black_m, R.color.red_b);
            mMallTabLayout.setSkinColor(R.color.black_66, R.color.red_b);
        }
        // mHttpParams must already hold the parsed intent here, since initAdapter reads its
        // keyword.
        initAdapter();
    }

    @Override
    protected void initListener() {
        // mTvKeyword and mIvBack are assigned only in initTitle, so they must be set before these
        // listeners are attached.
        mTvKeyword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 用于区分切换搜索词流程点击
                try {
                    Map<String, String> paramMap = new HashMap<>();
                    paramMap.put(EcoStringUtils.getString(R.string.event_tag_entrance), EcoStringUtils.getString(R.string.event_tag_search_nav_result));
                    MobclickAgent.onEvent(getApplicationContext(), "sssprk", paramMap);
                } catch (Exception e) {
                    LogUtils.printException("Exception", e);
                }
                // Tapping the keyword opens the search input page with the current keyword, mall
                // type and source, then finishes this activity so the new search takes its place.
                Map<String, Object> map = new HashMap<>();
                map.put("type", mHttpParams.mallType);
                NodeEvent.sendActionWithParams("searchbar", map);
                // 跳转到searchkey
                Map<String, Object> page = new HashMap<>();
                page.put("keyword", mTvKeyword.getText().toString());
                page.put("mall_type", mHttpParams.mallType);
                page.put("from_result", true);
                page.put("position_source", mHttpParams.positionSource);
                // The map is turned into JSON and appended to the params query of an internal URI
                // that EcoUriHelper opens.
                String data = JSONUtils.toJsonString(page, true);
                String uri = "oblatia:///sale/search?params=" + data;
                EcoUriHelper.handleUri(getApplicationContext(), uri);
                getActivity().finish();
            }
        });
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getApplicationContext(), "ssspjg-fhdb");
                NodeEvent.sendAction("cancel");
                getActivity().onBackPressed();
            }
        });
        // top 右下角 返回顶部
        mEcoKeyTopView.setClickListener(new EcoAKeyTopView.OnAKeyTopClickListener() {
            @Override
            public void onAKeyTopClick() {
                // Uses a smooth scroll rather than a jump, and expands the app bar so the tab rows
                // come back into view.
                scrollToTop(false);
                if (mSearchResultAppBar != null) {
                    mSearchResultAppBar.setExpanded(true);
                }
            }
        });
        // 重新加载
        mLoadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries loading; a mallType of 0 is first replaced by TAOBAO_TYPE so the request
                // does not carry 0.
                if (EcoNetWorkStatusUtils.checkNetworkWithView(mLoadingView, hasData())) {
                    if(mHttpParams.mallType == 0) {
                        mHttpParams.mallType = TAOBAO_TYPE;
                    }
                    loadData();
                }
            }
        });
        // 处理滚动
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Sum of vertical scroll deltas since the listener was attached, used to set
            // mDivider's alpha.
            int scrollOffset = 0;

            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                //统计向上返回按钮是否展示
                scrollOffset += dy;
                ViewUtil.setAlphaByOffset(scrollOffset, mDivider);
                //返回按钮
                LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                // The cast holds because GridLayoutManager extends LinearLayoutManager; a result
                // of 0 or -1 keeps the previous mItemPosition, so the button follows the last real
                // position.
                int position = layoutManager.findLastVisibleItemPosition();
                if (position > 0) {
                    mItemPosition = position;
                }
                // Example: last visible position 9 hides the back-to-top button, 10 shows it.
                if (mItemPosition < 10) {
                    mEcoKeyTopView.hideBaseLayout();
                } else {
                    mEcoKeyTopView.showBaseLayout();
                }
            }
            // 自动触发定位的
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Pending jumps are retried only for stay searches; other searches ignore idle
                // events here.
                if (mHttpParams == null || !mHttpParams.isStay) {
                    return;
                }
                // The flag is cleared before the retry, so only another miss in
                // smoothMoveToPosition's third branch sets it again.
                if (mShouldScroll && RecyclerView.SCROLL_STATE_IDLE == newState) {
                    mShouldScroll = false;
                    smoothMoveToPosition(mRecyclerView, mToPosition);
                }
            }
        });
    }

    /**
     * Maps a mall type to the nav_id sent in search analytics: 3 (TAOBAO_TYPE) gives 111, 1
     * (PDD_TYPE) gives 112, 2 (JD_TYPE) gives 113, and any other value gives 0.
     */
    private int getNav_id(int mallType){
        //拼多多=112，淘宝=111，京东=113
        int nav_id = 0;
        if (mallType == 3) {
            nav_id = 111;
        } else if (mallType == 1) {
            nav_id = 112;
        } else if (mallType == 2) {
            nav_id = 113;
        }
        return nav_id;
    }

    @Override
    public boolean autoPostPageRender() {
        return false;
    }

    @Override
    public String getPageName() {
        // Page name used when onInitEnter reports entering the page.
        return "result";
    }

    /**
     * Builds two lists: a horizontal keyword banner, and the goods grid with its load-more footer,
     * result header and item decoration.
     */
    private void initAdapter() {  // 初始化属性
        // Banner
        mRecommendAdapter = new RecommendAdapter(getActivity());
        mRecommendAdapter.setFragment2(this);
        mRecommendAdapter.setKeyword(mHttpParams.keyword);
        mRecommendRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        int space = getResources().getDimensionPixelOffset(R.dimen.dp_value_10);
        int space2 = getResources().getDimensionPixelOffset(R.dimen.dp_value_7);
        mRecommendRecyclerView.addItemDecoration(new LinearHorItemDecoration(0, space2, space, space2));
        mRecommendRecyclerView.setAdapter(mRecommendAdapter);

        // 商品
        mAdapter = new NewSearchResultAdapter(getActivity());
        mAdapter.setFragment2(this);
        mAdapter.setSearchParams(mHttpParams);
        mAdapter.setKeyword(mHttpParams.keyword);
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mEcoLoadMoreView = new EcoLoadMoreView();
        mAdapter.setLoadMoreView(mEcoLoadMoreView);
        // Load-more stays off until the first page arrives; updateItems then enables it unless
        // that page is the last.
        mAdapter.setEnableLoadMore(false);
        mLayoutManager = new GridLayoutManager(getActivity(), 2);
        // mCurrentStyle is 102, not 1002, so the span count of 2 set just above becomes 1.
        setLayoutManager(mCurrentStyle);
        mRecyclerView.setLayoutManager(mLayoutManager);

        int paddingLeftRight = (int) getResources().getDimension(R.dimen.dp_value_9);
        int paddingBottom = (int) getResources().getDimension(R.dimen.dp_value_9);
        int paddingTop = (int) getResources().getDimension(R.dimen.dp_value_9);
        SearchResultItemDecoration decoration = new SearchResultItemDecoration(paddingTop, paddingLeftRight, paddingBottom, 2);
        mRecyclerView.addItemDecoration(decoration);
        mRecyclerView.setAdapter(mAdapter);
        // The header is added after the adapter is attached; updateHeader shows or hides it per
        // first-page result.
        addHeaderView();
    }

    private void addHeaderView() {
        mVHeaderRoot = ViewUtil.chooseInflater(getActivity()).inflate(R.layout.header_search_result, null);
        mTvResultMessage = mVHeaderRoot.findViewById(R.id.header_result_message);
        mAdapter.addHeaderView(mVHeaderRoot);
    }

    /**
     * Binds the title bar views and shows the keyword; it reads mHttpParams, so the intent must be
     * parsed before this runs.
     */
    private void initTitle() {
        View title = getRootView().findViewById(R.id.title_search_rs_bar);
        mIvChange = getRootView().findViewById(R.id.search_rs_change);
        mRlChangeLayout = getRootView().findViewById(R.id.rl_search_change);
        mIvBack = getRootView().findViewById(R.id.search_rs_back);
        mTvKeyword = getRootView().findViewById(R.id.search_rs_keyword);
        mTvKeyword.setText(mHttpParams.keyword);
        title.setBackgroundResource(R.color.black_f);
        ViewUtil.setSkinBackground(title, R.color.black_f);
        mTvKeyword.setBackgroundResource(R.drawable.search_title_gray_round);
    }

    /**
     * 二级排序tab：综合、优惠券、销量、价格
     */
    private void initSecondTabs() {
        // Rebuilds the sort row from scratch each time updateMallTab runs: general, coupon, sales
        // and price, at DEFAULT_TAB_POS through PRICE_TAB_POS.
        mEcoTabLayout.setTabLayoutId(R.layout.tab_search_second);
        mEcoTabLayout.setShowLine(false);
        List<EcoTabViewItem> tabList = new ArrayList<>();
        EcoTabViewItem generalItem = new EcoTabViewItem.Builder(0)
                .setText(getResources().getString(R.string.sort_general))
                .build();
        // The two reselectable tabs, coupon and price, use builder type 3 with a three-icon
        // PciParams set; general and sales use type 0 with text only.
        EcoTabViewItem couponItem = new EcoTabViewItem.Builder(3)
                .setText(getResources().getString(R.string.sort_coupon))
                .setChecked(false)
                .setReselectable(true)
                .setParams(new EcoTabViewItem.PciParams(R.drawable.unselected, R.drawable.icon_coupon_selected,
                        R.drawable.unselected, DeviceUtils.dp2px(getContext(), 1.0F)))
                .build();
        EcoTabViewItem saleItem = new EcoTabViewItem.Builder(0)
                .setText(getResources().getString(R.string.sort_sales))
                .build();
        EcoTabViewItem priceItem = new EcoTabViewItem.Builder(3)
                .setText(PRICE)
                .setReselectable(true)
                .setParams(new EcoTabViewItem.PciParams(R.drawable.apk_arrow_price, R.drawable.apk_arrow_price_up,
                        R.drawable.apk_arrow_price_down, DeviceUtils.dp2px(getContext(), 1.0F)))
                .build();
        tabList.add(generalItem);
        tabList.add(couponItem);
        tabList.add(saleItem);
        tabList.add(priceItem);
        mEcoTabLayout.removeItemList();
        mEcoTabLayout.addItemList(tabList);
        mEcoTabLayout.addOnTabSelelectListener(new EcoTabLayout.OnTabSelelectListener() {
            @Override
            public void onTabClick(EcoTabViewItem tabViewItem) {
                // 优惠券筛选切换
                mHttpParams.isCoupon = !mHttpParams.isCoupon;
                // isCoupon is flipped on each click the layout reports, before handleTabClick, so
                // getParam sends the new value: one click turns the filter on, the next turns it
                // off.
                handleTabClick(tabViewItem.getIndex());
            }

            @Override
            public void onTabReselected(EcoTabViewItem tabViewItem) {
                // 价格再次点击切换升降序
                if (PRICE.equals(tabViewItem.getText())) {
                    mHttpParams.isPriceDesc = !mHttpParams.isPriceDesc;
                    handleTabClick(tabViewItem.getIndex());
                }
            }

            @Override
            public void onTabSelected(EcoTabViewItem tabViewItem) {
                handleTabClick(tabViewItem.getIndex());
            }
        });
    }

    @Override
    protected void getIntentData(Intent intent) {  //初始化intent参数到实体
        super.getIntentData(intent);
        // Parses the hosting activity's intent rather than the argument, then reports the keyword
        // length, where a null or empty keyword counts as 0.
        handleIntentParams(getActivity().getIntent());

        try {
            Map<String, String> paramMap = new HashMap<>();
            int size = TextUtils.isEmpty(mHttpParams.keyword) ? 0 : mHttpParams.keyword.length();
            paramMap.put(EcoStringUtils.getString(R.string.event_tag_search_text_size), String.valueOf(size));
            MobclickAgent.onEvent(getApplicationContext(), "sssp", paramMap);
        } catch (Exception e) {
            LogUtils.printException("Exception", e);
        }
    }

    @Override
    protected void initLogic(Bundle savedInstanceState) {
        super.initLogic(savedInstanceState);
        titleBarCommon.setCustomTitleBar(-1);
        // The presenter must exist before loadData, and initTitle runs first so the keyword view
        // is filled before any result arrives.
        mPresenter = new SearchResultPresenter(this);
        initTitle();
        loadData();
    }

    // 加载搜索数据
    private void loadData() {
        // Offline, the loading view gets the code updateLoading itself uses for a lost network and
        // nothing is requested; online, results are requested, plus the mall tabs when none are
        // held yet.
        if (!NetWorkStatusUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
            updateLoading(30300001, "");
            ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.network_error_no_network));
        } else {
            mPresenter.search(mHttpParams);
            if (mMallTabs == null || mMallTabs.size() == 0) {
                mPresenter.loadMallTab();
            }
        }
        // 第一次从非本地直接进入 不带stay和stay_num_iid,强定位到的推荐理由接口调用
        if (!mHttpParams.isStay || (mHttpParams.isStay && mHttpParams.isStayRecord)) {
            // The condition is the same as !isStay || isStayRecord; when it holds, updateHotWord
            // is set on the shared params.
            mHttpParams.updateHotWord = true;
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // 以下条件满足，不能加载更多
        if ((isLoadMore && !mHttpParams.isLastPage) || mHttpParams.isLastPage) {
            // The condition equals isLoadMore || isLastPage: requests stop on the last page or
            // while one is still pending.
            mAdapter.setEnableLoadMore(false);
        } else {
            // Marks the shared params as an append, so handleData adds rows instead of replacing
            // them, and moves to the next page, e.g. from 1 to 2.
            mHttpParams.isLoadMore = true;
            mHttpParams.page++;
            mPresenter.loadResults(mHttpParams);
        }
        // Set in both branches; only updateItems clears it again.
        isLoadMore = true;
    }

    // 第一次进场
    @Override
    protected void onInitEnter() {
        // Falls back to TAOBAO_TYPE when params have not been parsed yet.
        Map<String, Object> map = new HashMap<>();
        map.put("keyword", pointKeyWord);
        map.put("type", mHttpParams == null ? TAOBAO_TYPE : mHttpParams.mallType);
        NodeEvent.onEnterWithParams(getPageName(), map);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchResultGaHelper = new SearchResultGaHelper(this);
        // lastSearchKey is a static field read by the analytics code; it is the user id, an
        // underscore and the current epoch milliseconds, and onNewIntent makes a fresh one for
        // each new search.
        SearchResultGaHelper.lastSearchKey = EcoUserManager.getInstance().getUserId() + "_" + System.currentTimeMillis();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The coupon dialog is reused across alerts and may still be showing, so it is dismissed
        // here.
        if (mPddCouponDialog != null && mPddCouponDialog.isShowing()) {
            mPddCouponDialog.dismiss();
        }
    }

    /**
     * 两次跳转到搜索结果回调当前方法
     *
     * @param intent
     */
    @Override
    public void onNewIntent(Intent intent) {
        // The new session key is made before refreshData, so reports for the new search use it.
        SearchResultGaHelper.lastSearchKey = EcoUserManager.getInstance().getUserId() + "_" + System.currentTimeMillis();
        // 返回顶部
        scrollToTop(true);
        refreshData(intent); // 刷新数据
        onInitEnter();
    }

    private void refreshData(Intent intent) {
        // handleIntentParams builds a fresh params object; the coupon, price order and sort type
        // are then set explicitly, and the sort row's tabs at PRICE_TAB_POS and COUPON_TAB_POS are
        // reset.
        handleIntentParams(intent);
        mHttpParams.isCoupon = false;
        mHttpParams.isPriceDesc = false;
        mHttpParams.sortType = SORT_TYPE_DEFAULT;
        mEcoTabLayout.recoverTabReSelect(3);
        mEcoTabLayout.recoverStatus(1);

        mTvKeyword.setText(mHttpParams.keyword);
        mAdapter.setKeyword(mHttpParams.keyword); // 列表设置keyword
        // tabSelect receives the previously selected sort tab before mTabPosition is
        // reset to the default.
        mAdapter.setTabType(DEFAULT_TAB_POS);
        mEcoTabLayout.tabSelect(mTabPosition, DEFAULT_TAB_POS);
        mTabPosition = DEFAULT_TAB_POS;
        if (mHttpParams.isStay) { // 定位搜索
            // For a stay search, the mall tab whose value equals the intent's mall type is
            // selected, first match wins and 0 if none; without tabs they are requested, and
            // updateMallTab then selects one.
            if (mMallTabs != null && mMallTabs.size() > 0) {
                int selectedPosition = 0;
                for (int i = 0; i < mMallTabs.size(); i++) {
                    if (mHttpParams.mallType == mMallTabs.get(i).value) {
                        selectedPosition = i;
                        break;
                    }
                }
                // The old index is passed before mMallTabPosition is updated, the same order used
                // for the sort row above.
                mMallTabLayout.tabSelect(mMallTabPosition, selectedPosition);
                mMallTabPosition = selectedPosition;
                // 切换tab逻辑
                showSecondTab(mMallTabs.get(selectedPosition));
            } else {
                mPresenter.loadMallTab();
            }
        }
        // The list stays hidden until handleData shows it with the new results.
        ViewUtil.setVisible(mRecyclerView, false);
        if (!TextUtils.isEmpty(mHttpParams.keyword)) {
            // 第一次从非本地直接进入 不带stay和stay_num_iid,强定位到的推荐理由接口调用
            if (!mHttpParams.isStay || (mHttpParams.isStay && mHttpParams.isStayRecord)) {
                mHttpParams.updateHotWord = true;
            }
        }

        // 网络请求
        if (!NetWorkStatusUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
            updateLoading(30300001, "");
            ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.network_error_no_network));
        } else {
            // Unlike loadData, mall tabs are requested here only by the stay branch above.
            mPresenter.search(mHttpParams);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        EcoStatusBarController.setStatusBarBlack(getActivity());
    }

    @Override
    public void cleanCurrentExposuredView() {
        try {
            // Drops the exposures recorded for this fragment so rows bound afterwards are reported
            // again; any exception is only logged.
            QuavolixBiAgent.cleanExposuredView(this);
        } catch (Exception e) {
            LogUtils.printException("Exception", e);
        }
    }

    // 补充曝光统计
    private void supplementGa() {
        // Clears exposures, then rebinds each adapter that holds data so its visible rows can be
        // reported again.
        try {
            cleanCurrentExposuredView();
            if (mAdapter != null && !ListUtils.isEmpty(mAdapter.getData())) {
                mAdapter.notifyDataSetChanged();
            }
            if (mRecommendAdapter != null && !ListUtils.isEmpty(mRecommendAdapter.getData())) {
                mRecommendAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            LogUtils.printException("Exception", e);
        }
    }

    // 更新loading状态
    @Override
    public void updateLoading(int status, String msg) {
        // Presenter callbacks can arrive after the activity is gone or finishing; nothing is
        // changed then.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Offline with goods already listed, a toast and a load-more failure are shown; offline
        // with none, the loading view shows its offline state. Both cases hide the list and stop
        // here.
        if (!NetWorkStatusUtils.isNetworkAvailable(getActivity())) {
            if (hasGoodsItem()) {
                ToastUtils.showToast(getApplicationContext(), getApplicationContext().getResources().getString(com.oblatia.ecobase.R.string.network_broken));
                mAdapter.loadMoreFail();
            } else {
                mLoadingView.setStatus(30300001);
            }
            ViewUtil.setVisible(mRecyclerView, false);
            return;
        }
        // Status 20200001 shows its message in the loading view and hides the list.
        if (status == 20200001) {
            mLoadingView.setContent(20200001, msg);
            ViewUtil.setVisible(mRecyclerView, false);
            return;
        }
        // Status 50500001 also restyles and shows the loading view's retry button.
        if (status == 50500001) {
            mLoadingView.setContent(status, msg);
            mLoadingView.noNetButton.setBackgroundResource(R.drawable.selector_no_net_btn_bg);
            ViewUtil.setVisible(mLoadingView.noNetButton, true);
            ViewUtil.setVisible(mRecyclerView, false);
            return;
        }

        // Other statuses show the given message, or the loading view's own content for that status
        // when the message is empty.
        if (StringUtils.isEmpty(msg)) {
            mLoadingView.setStatus(status);
        } else {
            mLoadingView.setContent(status, msg);
        }

        // Status 111101 also hides the list and the auth panel, since showHideJdAuthView(null)
        // takes the hiding path.
        if (status == 111101) {
            ViewUtil.setVisible(mRecyclerView, false);
            showHideJdAuthView(null);
        }
    }

    @Override
    public void updateMallTab(final List<MallTabResponse.MallTabBean> tabs) {

        // Stored even when null or empty, so later loadData and refreshData calls ask for the tabs
        // again.
        mMallTabs = tabs;
        if (tabs != null) {
            int padding = 0;
            // Side padding shrinks as the tab count grows: on a 1080 px wide screen 2 tabs give
            // 164 px, 3 give 86 px, 4 or more give 43 px; 0 or 1 tab hides the mall row with
            // padding 0.
            if(tabs.size() == 0 || tabs.size() == 1){
                mMallTabView.setVisibility(View.GONE);
            } else if (tabs.size() == 2) {
                padding = (int) (DeviceUtils.getScreenWidth(QuavolixFramework.getContext()) * 0.152);
            } else if (tabs.size() == 3) {
                padding = (int) (DeviceUtils.getScreenWidth(QuavolixFramework.getContext()) * 0.080);
            } else {
                padding = (int) (DeviceUtils.getScreenWidth(QuavolixFramework.getContext()) * 0.040);
            }
            mMallTabLayout.setPadding(padding, 0, padding, 0);
            // Both rows are emptied before rebuilding so a repeated call does not stack tabs; the
            // keyword box also gets a 14dp right margin.
            mMallTabLayout.removeItemList();
            mMallTabLayout.removeAllViews();
            mEcoTabLayout.removeItemList();
            mEcoTabLayout.removeAllViews();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTvKeyword.getLayoutParams();
            params.rightMargin = (int) getResources().getDimension(R.dimen.dp_value_14);
            mTvKeyword.setLayoutParams(params);
            //二级tab
            initSecondTabs();
            // The sort tabs are built before updateTabViews, which selects a mall tab and calls
            // showSecondTab.
            updateTabViews(tabs);
            mMallTabLayout.addOnTabSelelectListener(new EcoTabLayout.OnTabSelelectListener() {
                @Override
                public void onTabClick(EcoTabViewItem tabViewItem) { }

                @Override
                public void onTabSelected(EcoTabViewItem tabViewItem) {
                    // The tab index maps straight into the tabs list captured here, since
                    // updateTabViews adds items in the same order.
                    mMallTabPosition = tabViewItem.getIndex();
                    handleMallTabClick(tabs.get(tabViewItem.getIndex()));
                }

                @Override
                public void onTabReselected(EcoTabViewItem tabViewItem) { }
            });
        }else {
            // A failed tab load hides both the mall row and the sort row.
            LogUtils.i(TAG, "updateMallTab（） malltab加载失败 ");
            mMallTabView.setVisibility(View.GONE);
            mSecondTabView.setVisibility(View.GONE);
        }
    }

    @Override
    public void searchResultFail(SearchResultParams params, int errorCode) {
        try {
            // Reports the failed search with the session key, the nav id for params.mallType and
            // the adapter's words type; error codes 12001 and 13001 are sent with result_type 1000
            // and sensitive_words 1, any other code with 0 and 0.
            HashMap<String, Object> map = new HashMap<>();
            map.put("pos_id",EcoGaSearchManager.getInstance().getPosId());
            map.put("func",21);
            map.put("nav_id",getNav_id(params.mallType));//（数字类型）
            map.put("location",EcoGaSearchManager.getInstance().getLocation());
            if(mAdapter.getWordsType() == 2){
                map.put("location",EcoGaSearchManager.getInstance().getLocation());
            }
            map.put("key",params.keyword);
            map.put("words_type",mAdapter.getWordsType());
            map.put("search_key",SearchResultGaHelper.lastSearchKey);
            if (errorCode == 12001 || errorCode == 13001) {
                map.put("result_type",1000);
                map.put("sensitive_words",1);
            } else {
                map.put("result_type",0);
                map.put("sensitive_words",0);
            }
            EcoGaSearchManager.getInstance().reportSearchStatic(map);
        } catch (Exception e) {
            LogUtils.printException("Exception", e);
        }

        // Render is reported even on failure, because autoPostPageRender returns false.
        onPageRenderFinished();
    }

    /**
     * 加载更多失败
     */
    @Override
    public void loadMoreFaild() {
        // Passing true turns load-more off, then the adapter is told the load failed.
        isCanLoadMore(true);
        mAdapter.loadMoreFail();
    }

    /**
     * 搜索结果页面请求返回
     *
     * @param model  SearchResultModel
     * @param params SearchResultParams
     */
    @Override
    public void updateItems(SearchResultModel model, SearchResultParams params) {
        // Turns load-more off when this page is the last, on otherwise.
        isCanLoadMore(params.isLastPage);
        // The second keyword group's position is handed to the adapter as a header count; with
        // fewer than two groups the previous value stays.
        if(mHotWordGroup != null && mHotWordGroup.size() > 1){
            mAdapter.setHeaderCount(mHotWordGroup.get(1).position);
        }
        // Row types are rewritten in place before goods are numbered and keyword groups inserted.
        displayItemType(model.display_type, model.item_list); // 统一商品样式
        // The goods counter restarts on page 1; e.g. a first page of 20 non-null goods gets
        // positions "1" to "20" and page 2 continues at "21".
        if (mHttpParams.page <= 1) {
            goodsSize = 0;
        }
        // 添加统计位置
        for (int i = 0; i < model.item_list.size(); i++) {
            SearchResultItemModel item = model.item_list.get(i);
            // Null entries are skipped and do not advance the count.
            if (item != null) {
                item.gaGoodsPosition = String.valueOf(goodsSize+1);
                goodsSize++;
            }
        }
        // Numbering runs before handleData, so the keyword group rows that addRecommendData
        // inserts get no goods position.
        handleData(model.item_list, params);
        mAdapter.loadMoreComplete();
        // Clears the pending flag that onLoadMoreRequested set.
        isLoadMore = false;
        LogUtils.debug(TAG, "updateItems:smoothMoveToPosition " + " searchStay = " + mHttpParams.isStay + "  searchStayNumiid = " + mHttpParams.stayNumIid);
        // Runs after the rows are in the adapter so findPositionById can find the stay item.
        onSearchStayPosition();
        if (mHttpParams.page <= 1) {
            // 重开清空
            cleanCurrentExposuredView();
        }
        if (StringUtils.isNotEmpty(model.task_finish_tip)) {
            ToastUtils.showToast(getContext(), model.task_finish_tip);
        }
        onPageRenderFinished();
        //当前搜索页面第一次加载不是本地，带有动态补贴才走后续流程
        showSubsidyDialog();
    }

    /**
     * 更新登录后的商品
     *
     * @param list
     * @param params
     */
    @Override
    public void updateEndItems(List<SearchResultItemModel> list, SearchResultParams params) {
        // Rows are appended directly, without keyword groups, and only for a non-empty list; an
        // empty or null list leaves the load-more state unchanged.
        if (list != null && list.size() > 0) {
            if (mAdapter != null) {
                isCanLoadMore(params.isLastPage);
                mAdapter.addData(list);
                mAdapter.loadMoreComplete();
            }
        }
    }

    /**
     * 更新商品头部信息
     *
     * @param model SearchResultModel
     */
    @Override
    public void updateHeader(SearchResultModel model) {
        // Only the first page changes the header: result type 1 shows it with recommend_tip and
        // passes the type to the adapter, any other type hides it.
        if (mHttpParams.page <= 1) {
            if (model.search_result_type == 1) {
                ViewUtil.setVisible(mVHeaderRoot, true);
                mTvResultMessage.setText(model.recommend_tip);
                if (mAdapter != null) {
                    mAdapter.setResultType(model.search_result_type);
                }
            } else {
                ViewUtil.setVisible(mVHeaderRoot, false);
            }
        }
    }

    @Override
    public void showHideJdAuthView(@Nullable SearchResultModel model) {
        try {
            // A null model hides the auth panel and shows the banner and sort rows again.
            if (model == null) {
                showHideJDAuthView(false);
                return;
            }
            // The panel is inflated once into fjosr_cl_root and added to mFesrFrSharedContent;
            // later calls only rebind it with the new auth_info.
            if(fjosr_cl_root == null){
                fjosr_cl_root = LayoutInflater.from(getContext()).inflate(R.layout.fh_jd_oauth_search_result, null);
                if(fjosr_cl_root != null){
                    fjosr_cl_root.setBackgroundResource(R.drawable.white_round_12_top);
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    mFesrFrSharedContent.addView(fjosr_cl_root, layoutParams);
                }
            }
            FhJdOauthController.Companion.getInstance().bindView(model.auth_info, fjosr_cl_root, getActivity());
            showHideJDAuthView(true);

        } catch (Exception e) {
            // Any failure leaves the views as they were and is only logged.
            LogUtils.error(TAG, "Error inflating JD Auth View", e);
        }
    }

    @Override
    public void uploadGaNoData() {  //商品为空ga上传
        // Hands the empty-result report to the helper with the intent keyword and words type.
        searchResultGaHelper.reportNoData(mRecyclerView, pointKeyWord, mHttpParams.wordsType);
    }

    /**
     * 更新标签
     *
     * @param model SearchHotWordModel
     */
    @Override
    public void updateHotWord(SearchHotWordModel model) {
        //分组
        mHotWordGroup.clear();
        // Groups are replaced, not merged; a null model or an empty group list also hides the
        // banner.
        if (model != null) {
            List<HomeHotWordModel> recommend_keyword_group = model.recommend_keyword_group;
            if (recommend_keyword_group != null && recommend_keyword_group.size() > 0) {
                ViewUtil.setVisible(mRecommendRecyclerView, true);
                mHotWordGroup.addAll(recommend_keyword_group);
                //第一组改为inset到Banner
                HomeHotWordModel homeHotWordModel = mHotWordGroup.get(0);
                // Only a first group at position 0 with keywords fills the banner;
                // addRecommendData does not insert that group because 0 is not after its start
                // index.
                if (homeHotWordModel.position == 0) {
                    if (homeHotWordModel.keyword_list != null && homeHotWordModel.keyword_list.size() > 0) {
                        mRecommendAdapter.setNewData(homeHotWordModel.keyword_list);
                    }
                }
            }else {
                ViewUtil.setVisible(mRecommendRecyclerView, false);
            }
        }else {
            ViewUtil.setVisible(mRecommendRecyclerView, false);
        }
    }

    private void showPddCouponDialog(String params) {
        // A single dialog is reused: it is created on the first alert and later alerts only update
        // its params; it is shown only when not already showing and the activity is not finishing.
        if (mPddCouponDialog == null) {
            mPddCouponDialog = new PDDCouponDialog(getActivity(), params);
        } else {
            mPddCouponDialog.updateParams(params);
        }
        if (!mPddCouponDialog.isShowing() && !getActivity().isFinishing()) {
            mPddCouponDialog.show();
        }
    }

    private boolean hasData() {
        // A gone loading view is taken to mean content is on screen.
        return mLoadingView != null && mLoadingView.getVisibility() == View.GONE;
    }

    /**
     * 将分布商品按顺序放进商品列表中
     *
     * @param isRefresh
     * @param items
     */
    private void addRecommendData(List<SearchResultItemModel> items, boolean isRefresh) {
        // start is the list offset of the new items, 0 on refresh and the adapter count on append,
        // and each group outside the window lowers it by one. Example on refresh with 20 goods and
        // groups at positions 0 and 6, both with keywords: group 0 fails position > start, so
        // start becomes -1; group 1 gets itemCount 20 + (-1) + 1 = 20, 6 lies between -1 and 20,
        // pos = 6 - (-1) + 0 - 0 = 7, and its row is inserted at index 7.
        int start = isRefresh ? 0 : mAdapter.getCount();
        // emptyCount counts groups skipped for having no keywords and realCount counts rows
        // inserted; both shift pos for the groups that follow.
        int emptyCount = 0;
        int realCount = 0;
        for (int index = 0; index < mHotWordGroup.size(); index++) {
            HomeHotWordModel hotWordModel = mHotWordGroup.get(index);
            int itemCount = items.size() + start + index;
            if (hotWordModel.keyword_list == null || hotWordModel.keyword_list.size() == 0) {
                emptyCount++;
                continue;
            }
            int position = hotWordModel.position;

            if (position > start && position < itemCount) {
                SearchResultItemModel modelGroup = new SearchResultItemModel();
                // The inserted row carries the group's keywords, title, line_count parsed to an
                // int and the group index for analytics.
                modelGroup.itemViewType = 10004;
                modelGroup.listPosition = index;
                modelGroup.hotWordList = hotWordModel.keyword_list;
                modelGroup.prompt_top = hotWordModel.title;
                modelGroup.line_count = StringUtils.parseInt(hotWordModel.line_count);
                modelGroup.gaHotGroupPosition = String.valueOf(index);
                int pos = hotWordModel.position - start + realCount - emptyCount;
                LogUtils.i(TAG, "itemCount = " + start + " totalCount = " + itemCount + " loadMore = " + mAdapter.getLoadMoreViewCount() + " pos = " + pos);
                // For the example above, gaHotGroupPosition2 is 7 - 1 + 1 = 7.
                modelGroup.gaHotGroupPosition2 = String.valueOf(pos-index+1);
                if (pos >= 0) {
                    if (pos <= itemCount) {
                        // A pos at or past the end of the current items is skipped rather than
                        // appended.
                        if (items.size() <= pos) {
                            continue;
                        }
                        items.add(pos, modelGroup);
                    } else {
                        // When pos exceeds itemCount the row is appended, unless the last item has
                        // type 10002.
                        if (10002 == items.get(items.size() - 1).getItemType()) {
                            continue;
                        }
                        items.add(modelGroup);
                    }
                    // Counted only for rows actually inserted or appended; skipped rows leave it
                    // unchanged.
                    realCount++;
                }
            } else {
                // A group whose position falls outside the window shifts start down by one for the
                // following groups.
                start--;
            }
        }
    }

    /**
     * 除footer外统一商品样式
     *
     * @param items
     */
    private void displayItemType(int styleType, List<SearchResultItemModel> items) {
        // Items are changed in place; rows of type 10002 keep their type and all others become
        // 10113, while styleType is not read.
        for (SearchResultItemModel model : items) {
            if (model.itemViewType != 10002) {
                model.itemViewType = 10113; // 改变商品样式
            }
        }
    }

    private void handleTabClick(int pos) {
        // The list is hidden and jumped to the top at once, since its data is about to be
        // replaced.
        ViewUtil.setVisible(mRecyclerView, false);
        scrollToTop(true);
        String sort = getParam(pos); //排序方式

        // The coupon tab (1) keeps mTabPosition and reports "iscoupon" with "1" or "0"; any other
        // tab is recorded and reports its sort name.
        if (pos != 1) {
            mTabPosition = pos;
            Map<String, Object> map = new HashMap<>();
            map.put("sorttype", sort);
            map.put("type", mHttpParams.mallType);
            NodeEvent.sendActionWithParams("sort", map);
        } else {
            Map<String, Object> map = new HashMap<>();
            map.put("operate", sort);
            map.put("type", mHttpParams.mallType);
            NodeEvent.sendActionWithParams("iscoupon", map);
        }
        // Old goods are cleared before the request so they do not show under the new sort, and the
        // adapter is given the updated params.
        mAdapter.getData().clear();
        mAdapter.notifyDataSetChanged();  // 切换tab清除原来数据
        mAdapter.setSearchParams(mHttpParams);
        // Restarts paging at page 1 with the new sort or filter.
        handleClickRequest(); // 加载网络
        if (mSearchResultAppBar != null) {
            mSearchResultAppBar.setExpanded(true);
        }
    }

    @NonNull
    //第二级tab 根据是否选中 选择加null或""
    private String getParam(int pos) {
        // Besides returning the name for analytics, this writes sortType on the shared params, so
        // it must run before handleTabClick sends the request.
        String sort = "";
        switch (pos) {
            case DEFAULT_TAB_POS:
                // Default also clears descending price order and resets the price tab, so a later
                // price selection sorts ascending (1).
                mHttpParams.sortType = SORT_TYPE_DEFAULT;
                mHttpParams.isPriceDesc = false; // 选择默认排序
                mEcoTabLayout.recoverTabReSelect(PRICE_TAB_POS); // 恢复
                sort = "default";
                break;
            case COUPON_TAB_POS:
                // The coupon case leaves sortType as it is, so the filter applies on top of the
                // current order.
                sort = String.valueOf(mHttpParams.isCoupon ? 1 : 0);
                break;
            case SALE_TAB_POS:
                mHttpParams.sortType = SORT_TYPE_AMOUNT; // 销售量
                sort = "sale";
                break;
            case PRICE_TAB_POS:
                // isPriceDesc true gives 2 and false gives 1; sort is then "price", since sortType
                // was just set to one of those two.
                mHttpParams.sortType = mHttpParams.isPriceDesc ? SORT_TYPE_PRICE_DOWN : SORT_TYPE_PRICE_UP; // 从高到低 or 从低到高
                mAdapter.setSortType(mHttpParams.sortType);
                sort = (mHttpParams.sortType == SORT_TYPE_PRICE_DOWN || mHttpParams.sortType == SORT_TYPE_PRICE_UP) ? "price" : "coupon";
                break;
        }
        return sort;
    }

    private void handleMallTabClick(MallTabResponse.MallTabBean mallItem) {
        ViewUtil.setVisible(mRecyclerView, false);
        scrollToTop(true);

        // Switching mall resets paging, filter and sort, clears the list and searches page 1 of
        // the new mall.
        mHttpParams.mallType = mallItem.value;
        mHttpParams.isLastPage = false;//切换Mall要打开加载更多
        mAdapter.getData().clear();
        mAdapter.notifyDataSetChanged();
        mAdapter.setSearchParams(mHttpParams);
        // Load-more is turned back on for the new mall.
        isCanLoadMore(false);

        //切换tab 逻辑
        mEcoTabLayout.recoverStatus(1);
        mEcoTabLayout.recoverTabReSelect(PRICE_TAB_POS);
        mHttpParams.isCoupon = false;
        mHttpParams.isPriceDesc = false;
        mHttpParams.sortType = SORT_TYPE_DEFAULT;
        // Moves the sort row's selection from mTabPosition to the default tab.
        mEcoTabLayout.tabSelect(mTabPosition, DEFAULT_TAB_POS);
        mAdapter.setBarName(mallItem.name);
        mRecommendAdapter.setBarName(mallItem.name);
        // 显示二级tab
        showSecondTab(mallItem);
        Map<String, Object> map = new HashMap<>();
        map.put("type", mHttpParams.mallType);
        NodeEvent.sendActionWithParams("type", map);

        mHttpParams.page = 1;
        mPresenter.search(mHttpParams);
        if (mSearchResultAppBar != null) {
            mSearchResultAppBar.setExpanded(true);
        }
    }

    private void updateTabViews(final List<MallTabResponse.MallTabBean> tabs) {
        // Adds one tab per mall in list order and picks the one whose value equals mallType; if
        // several match the last wins, and with no match the first is selected.
        mMallTabLayout.setTabLayoutId(R.layout.tab_search_mall_jq);
        List<EcoTabViewItem> tabList = new ArrayList<>();
        int selectedPosition = 0;
        for (int i = 0; i < tabs.size(); i++) {
            EcoTabViewItem item = new EcoTabViewItem.Builder(0)
                    .setText(tabs.get(i).name)
                    .build();
            tabList.add(item);

            if (mHttpParams.mallType == tabs.get(i).value) {
                selectedPosition = i;
            }
        }
        mMallTabLayout.addItemList(tabList);

        // No tabs hides both rows; a single tab hides only the mall row, while its sort row still
        // follows is_show_sort_module.
        if (tabList.size() == 0) {
            mMallTabView.setVisibility(View.GONE);
            mSecondTabView.setVisibility(View.GONE);
        } else {
            if(tabList.size() == 1){
                mMallTabView.setVisibility(View.GONE);
            } else {
                mMallTabView.setVisibility(View.VISIBLE);
            }
            // 0 is passed as the previous index for this first selection.
            mMallTabLayout.tabSelect(0, selectedPosition);
            showSecondTab(tabs.get(selectedPosition));
            try {
                // mMallTabs is the list just stored by updateMallTab; a failure while naming the
                // bar is only logged.
                mAdapter.setBarName(mMallTabs.get(selectedPosition).name);
                mRecommendAdapter.setBarName(mMallTabs.get(selectedPosition).name);
            } catch (Exception e) {
                LogUtils.printException("Exception", e);
            }
        }
    }

    /**
     * The auth panel and the banner and sort rows are shown as alternatives: showing the panel
     * hides the other two, hiding it shows them.
     */
    private void showHideJDAuthView(boolean show) { // 京东tab
        //如果show = false 则 走原逻辑
        ViewUtil.setVisible(fjosr_cl_root, show);
        ViewUtil.setVisible(mRecommendRecyclerView, !show);
        ViewUtil.setVisible(mSecondTabView, !show);
    }

    private void showSecondTab(MallTabResponse.MallTabBean mallItem) {
        // The sort row follows the mall's is_show_sort_module flag.
        if (mallItem.is_show_sort_module) {
            mSecondTabView.setVisibility(View.VISIBLE);
        } else {
            mSecondTabView.setVisibility(View.GONE);
        }
        mEcoTabLayout.showIndexView(1);
    }

    /**
     * 重新加载网络
     */
    private void handleClickRequest() {
        // Offline, only the loading state changes and params are left alone; online, paging
        // restarts at page 1 with load-more allowed, subsidyShown cleared and replace mode set,
        // then results are requested.
        if (!NetWorkStatusUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
            updateLoading(30300001, "");
        } else {
            mHttpParams.isLastPage = false;// 打开加载更多
            mHttpParams.page = 1;
            mHttpParams.subsidyShown = false;
            mHttpParams.isLoadMore = false;
            mPresenter.loadResults(mHttpParams);
        }
    }

    /**
     * SearchResultParams 包装方式
     */
    private void handleIntentParams(Intent intent) {
        // A fresh params object is made even for a null intent, so earlier page, filter and stay
        // state is dropped.
        mHttpParams = new SearchResultParams();
        if (intent != null) {
            // Extras are read inside one try, so an exception keeps only the fields read before
            // it; defaults are searchsource 0, stay false, stay_num_iid -1, position_source 1,
            // mall 3, stay_position -1.
            try {
                mHttpParams.keyword = intent.getStringExtra("keyword");
                pointKeyWord = intent.getStringExtra("keyword");
                mHttpParams.searchSource = intent.getIntExtra("searchsource", 0); // 指定搜索的类型
                mHttpParams.isStay = intent.getBooleanExtra("stay", false);  //是否表示本次搜索为定位到上次关闭时的位置
                mHttpParams.isStayRecord = intent.getBooleanExtra("stay_record", false);  //是否表示本次搜索为记录历史
                mHttpParams.stayNumIid = intent.getLongExtra("stay_num_iid", -1L);//表示stay = 1，定位商品的商品id
                mHttpParams.positionSource = intent.getIntExtra("position_source", 1);//  1：首页点击进入 2：垂直站点进入
                mHttpParams.mallType = intent.getIntExtra("mall", 3);
                mHttpParams.stayPosition = intent.getIntExtra("stay_position", -1);
                mHttpParams.displayKeyword = intent.getStringExtra("display_keyword"); // 展示词
                mHttpParams.wordsType = intent.getStringExtra("words_type");
            } catch (Exception e) {
                LogUtils.printException("Exception", e);
            }
            // 移除searchsource和type，其余作为筛选条件
            TreeMap<String, String> map = EcoStringUtils.parseUriParams(intent.getStringExtra("uri-call-all"));

            // Every query parameter of the calling URI except searchsource and type becomes an
            // extra filter on the request.
            if(map != null && map.containsKey("searchsource")){
                map.remove("searchsource");
            }
            if(map != null && map.containsKey("type")){
                map.remove("type");
            }
            mHttpParams.extraParams.putAll(map);
        }

        // On a later intent the adapter already exists and must be given the new params object, or
        // it would keep reading the replaced one.
        if (mAdapter != null) {
            mAdapter.setSearchParams(mHttpParams);
            mAdapter.setKeyword(mHttpParams.keyword);
        }
    }

    /**
     * The argument means the last page was reached: true turns load-more off, false turns it on.
     */
    public void isCanLoadMore(boolean can) {
        if (can) {
            mAdapter.setEnableLoadMore(false);
        } else {
            mAdapter.setEnableLoadMore(true);
        }
    }

    /**
     * 把recycleview 滑动到顶部
     *
     * @param immediately 立即滑动
     */
    private void scrollToTop(boolean immediately) {
        LogUtils.debug(TAG, "scrollToTop: smoothMoveToPosition --");
        // Delegates to the base fragment's ecoKeyTopAction, passing the immediate flag through.
        ecoKeyTopAction(mRecyclerView, immediately);
    }

    /**
     * Scrolls to the goods item remembered from an earlier visit, only for a stay search with a
     * positive item id.
     */
    private void onSearchStayPosition() {

        LogUtils.debug(TAG, "onSearchStayPosition: smoothMoveToPosition "
                + " searchStay = " + mHttpParams.isStay + "  searchStayNumiid = " + mHttpParams.stayNumIid);
        // stay如果是true，如果我再点击了一次搜索怎么定位
        // 判断是否需要定位到上次入场位置
        if (mHttpParams != null && mHttpParams.isStay && mHttpParams.stayNumIid > 0) {
            // Delayed 100 ms so the adapter's new rows are laid out before the lookup and scroll.
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int position = mAdapter.findPositionById(mHttpParams.stayNumIid); // 根据stay_num 找到需要的item
                    // An item not found, at position 0 or outside the adapter leaves the list
                    // where it is.
                    if (position <= 0 || position >= mAdapter.getItemCount()) {
                    } else {
                        LogUtils.debug(TAG, "run: onSearchStayPosition  smoothMoveToPosition (" + position + ") ItemCount = "
                                + mAdapter.getItemCount() + ",  searchStayNumiid = " + mHttpParams.stayNumIid);
                        smoothMoveToPosition(mRecyclerView, position);
                    }
                }
            }, 100l);
        }
    }

    /**
     * 滚动到指定位置
     *
     * @param position
     */
    private void smoothMoveToPosition(RecyclerView recyclerView, final int position) {
        // Picks one of three ways to scroll by comparing the target with the adapter positions of
        // the first and last attached children.
        int firstItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
        int lastItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));

        int firstVisablePosition = mLayoutManager.findFirstVisibleItemPosition();
        int lastVisablePosition = mLayoutManager.findLastVisibleItemPosition();

        LogUtils.debug(TAG, "smoothMoveToPosition: " + "position = " + position
                + "  firstItem = " + firstItem + "  lastItem = " + lastItem + " childCount = " + recyclerView.getChildCount());
        LogUtils.debug(TAG, "smoothMoveToPosition: " + "firstVisablePosition = " + firstVisablePosition + " lastVisablePosition = " + lastVisablePosition);

        // 目标position小于第一个可见位置
        if (position < firstItem) {
            // 为毛选择最后一个可见位置之外的item用smoothScrollToPosition，因为指定Item不在当前显示内容上，
            // 他的问题是不能保证指定位置在屏幕顶部，因为越往上滑速度越快，所以有并不能显示到头部
            recyclerView.smoothScrollToPosition(position);
            LogUtils.debug(TAG, "smoothMoveToPosition: position < firstItem --"
                    + " firstVisablePosition = " + mLayoutManager.findFirstVisibleItemPosition() + " lastVisablePosition = " + mLayoutManager.findLastVisibleItemPosition());
        } else if (position <= lastItem) {
            // 第二个可见位置到最后一个可见位置之间的item，
            // 计算出该Item当前的位置，获取top，因为只可能是负数，
            // 所以top越小就说明Item越不在顶部，所以计算的结果都是负数，就以0为参考
            int movePosition = position - firstItem;
            // Example: first child at 4 and target 7 give movePosition 3, and scrolling by that
            // child's top brings it to the top edge.
            if (movePosition >= 0 && movePosition < recyclerView.getChildCount()) {
                int top = recyclerView.getChildAt(movePosition).getTop();
                recyclerView.smoothScrollBy(0, top);
            }
            int firstVisablePosition2 = mLayoutManager.findFirstVisibleItemPosition();
            int lastVisablePosition2 = mLayoutManager.findLastVisibleItemPosition();
            // Clearing the stay markers ends stay positioning, so later pages skip
            // onSearchStayPosition's scroll.
            mHttpParams.stayPosition = -1;
            mHttpParams.stayNumIid = -1;
            LogUtils.debug(TAG, "smoothMoveToPosition: position <= lastItem --"
                    + " firstVisablePosition = " + firstVisablePosition2 + " lastVisablePosition = " + lastVisablePosition2);
        } else {
            // 否则，就是该Item没有加载出来，那么这时应该先让他滚动到最后一个可见位置，
            // 滚动完成之后激活的是ACTION_STATE_IDLE，这时再继续执行一次moveMToPosition
            recyclerView.smoothScrollToPosition(position);

            // The target is kept so the scroll listener calls this again on idle, when the middle
            // branch can align it.
            mToPosition = position;
            mShouldScroll = true;
            int firstVisablePosition2 = mLayoutManager.findFirstVisibleItemPosition();
            int lastVisablePosition2 = mLayoutManager.findLastVisibleItemPosition();
            LogUtils.debug(TAG, "smoothMoveToPosition: " + "mToPosition = " + mToPosition + ", "
                    + " firstVisablePosition = " + firstVisablePosition2 + ", lastVisablePosition = " + lastVisablePosition2);
        }
    }


    /**
     * 切换样式
     *
     * @param style
     */
    private void setLayoutManager(int style) {
        // Only 1002 gives two columns with the single-column icon; any other value gives one
        // column with the double-column icon, and the icon is skipped while mIvChange is still
        // null.
        if (style == 1002) {
            mLayoutManager.setSpanCount(2);
            if (mIvChange != null) {
                SkinManager.getInstance().setDrawable(mIvChange, R.drawable.eco_single_icon);
            }
        } else {
            mLayoutManager.setSpanCount(1);
            if (mIvChange != null) {
                SkinManager.getInstance().setDrawable(mIvChange, R.drawable.eco_double_icon);
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchResultRefresh(SearchResultRefreshEvent event) {
        // Repeats the search with the params as they stand, including page, sort and filters.
        mPresenter.search(mHttpParams);
    }

    /**
     * 处理数据
     */
    public void handleData(List<SearchResultItemModel> items, SearchResultParams params) {
        ViewUtil.setVisible(mRecyclerView, true);
        // A fresh result inserts keyword groups from index 0 and replaces the list; an append
        // inserts them relative to the adapter's current count and adds the rows.
        if (!params.isLoadMore) {  // 只是搜索 不滚页
            addRecommendData(items, true);
            mAdapter.setNewData(items);
            // Non-empty fresh results notify a hosting NewSearchResultActivity so it can update
            // its task state.
            if (items != null && items.size() > 0 && getActivity() instanceof NewSearchResultActivity) {
                ((NewSearchResultActivity) getActivity()).notifyTaskSuccess();//通知补贴任务状态
            }
        } else {
            addRecommendData(items, false);
            mAdapter.addData(items);
        }
    }

    public boolean hasGoodsItem() {
        // Counts adapter items beyond the header views, so the result header alone does not count
        // as goods.
        return mAdapter != null && (mAdapter.getItemCount() - mAdapter.getHeaderLayoutCount()) > 0;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EcoJdOauthEvent authEvent) {
        if (authEvent == null) {
            return;
        }
        // Reruns the search only when the JD_TYPE mall is shown, the authorisation succeeded and
        // the event's user matches the current one.
        if (isJd(mHttpParams) && authEvent.isSuccess() && isUserIdEqual(authEvent)) { //判断京东授权事件发送，并且页面是京东，重新请求
            // 重新请求数据流
            mPresenter.search(mHttpParams);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent loginEvent) {
        if (loginEvent == null) {
            return;
        }
        try {
            // After login, only a JD_TYPE page reruns its search; a logged-out event does nothing.
            if (isJd(mHttpParams)) { //页面是京东，登录后重新请求
                if (loginEvent.loggedIn) { // 登陆
                    LogUtils.debug(TAG, "=====  LoginEvent =====" + loginEvent);
                    mPresenter.search(mHttpParams);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean isJd(SearchResultParams searchParams) {
        // Null params count as not JD_TYPE.
        if (searchParams != null && searchParams.mallType == JD_TYPE) {
            return true;
        }
        return false;
    }

    private boolean isUserIdEqual(EcoJdOauthEvent authEvent) {
        try {
            EcoJdOauthModel oauthModel = authEvent.getOauthModel();
            if (oauthModel == null) {
                return false;
            }
            String s = oauthModel.getUserId();
            if (StringUtils.isEmpty(s)) {
                return false;
            }
            // The event's user id string must equal the framework's numeric user id written in
            // decimal; a missing model, an empty id or any exception give false.
            long id_ = FrameworkDocker.getInstance().getUserId();
            if (s.equals(String.valueOf(id_))) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPDDAlert(PDDAlertEvent event) { // pdd优惠券弹窗
        // Events that are null or carry empty params are ignored.
        if (event == null) return;
        if (TextUtils.isEmpty(event.params)) {
            return;
        }
        showPddCouponDialog(event.params);
    }


    /**
     * Auth panel, inflated on first use by showHideJdAuthView and added to mFesrFrSharedContent.
     */
    private View fjosr_cl_root;
    private FrameLayout mFesrFrSharedContent;
    /**
     * Running 1-based count of goods across pages, reset on page 1 and used for gaGoodsPosition.
     */
    private int goodsSize = 0;

    /**
     * 搜索页面，配置了动态补贴后，只有第一次加载网络请求才需要检测
     */
    private void showSubsidyDialog() {
        // Two preferences gate the guide: it must be configured, and is_first_show_butie must
        // still be false, which onShow sets once the dialog appears.
        final boolean needShow = EcoSPHepler.getInstance().getBoolean("search_result_guide_config", false);
        LogUtils.trace("SubsidyTag", "needShow-->" + needShow);
        if (!needShow) {//没配置补贴，不弹提示
            return;
        }
        boolean hasShowed = EcoSPHepler.getInstance().getBoolean("is_first_show_butie", false);
        LogUtils.trace("SubsidyTag", "hasShowed-->" + hasShowed);
        if (hasShowed) {//只显示一次
            return;
        }
        // One-shot listener: it removes itself on the first layout pass, after the adapter's rows
        // have been laid out.
        mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { // 布局完成后弹出补贴提示
            @Override
            public void onGlobalLayout() {
                if (mAdapter != null) {
                    showSubsidyHint();
                }

                mRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /***
     * 显示补贴提示Dialog
     */
    private void showSubsidyHint() {
        // With no subsidy view in the list, no guide is shown.
        final View subsidyTagView = mAdapter.getFirstSubsidyView();
        LogUtils.print("SubsidyTag", "showSubsidyDialog-->" + subsidyTagView);

        if (subsidyTagView != null) {
            subsidyTagView.postDelayed(new Runnable() {//保证view已经有坐标点了
                @Override
                public void run() {
                    showSubsidyGuide(subsidyTagView);
                }
            }, 100);
        }
    }

    private void showSubsidyGuide(View subsidyTagView) {
        if (getActivity() == null) {
            return;
        }
        // The curtain highlights the tag with a 4dp rounded shape and places the hint layout as
        // its top view; back press cancels it, an outside touch does not, and the callback reports
        // a click and dismisses.
        EcoCurtain guide = new EcoCurtain(getActivity());
        guide.with(subsidyTagView).withShape(subsidyTagView, new RoundShape(DeviceUtils.dp2px(getContext(), 4))).setTopView(R.layout.view_subsidy_tag_guide)
                .setCancelBackPressed(true).setCanceledOnTouchOutside(false)
                .setCallBack((view, guideDialog) -> {
                    EcoGaManager.getInstance().sendClickEvent("ssjgy_btyd", null);
                    guideDialog.dismiss();
                });
        GuideDialogBuild build = guide.build();
        // The hint is positioned before the dialog is shown.
        initTopViewPosition(build.getTopView(), subsidyTagView);

        Dialog dialog = build.getDialog();
        // Only an EcoBaseDialog gets this listener, so exposure and the shown flag are recorded
        // only for that type.
        if (dialog instanceof EcoBaseDialog) {
            ((EcoBaseDialog) dialog).setOnDialogOperateListener(new OnDialogOperateListener() {
                @Override
                public void onToggle(boolean isShow) {
                }

                @Override
                public void onShow() {
                    EcoGaManager.getInstance().sendExposureEvent("ssjgy_btyd", null);
                    EcoSPHepler.getInstance().putBoolean("is_first_show_butie", true);
                }

                @Override
                public void onDismiss() {

                }

                @Override
                public void onOperate(int viewId, Object tag) {

                }
            });
        }
        dialog.show();
    }

    /**
     * 调整显示文案和显示位置
     *
     * @param guideView
     * @param subsidyTagView
     */
    private void initTopViewPosition(View guideView, final View subsidyTagView) {
        final LinearLayout llHintContent = (LinearLayout) guideView.findViewById(R.id.ll_hint_content);
        TextView tvHint = (TextView) guideView.findViewById(R.id.tv_hint_str);
        // Default text comes from preferences, falling back to a string resource.
        String tips = EcoSPHepler.getInstance().getString("search_result_guide_tip", getString(R.string.search_tag_hint));
        final int mallValue = mHttpParams.mallType;
        LogUtils.i("SubsidyTag", "subsidyTagView-->mallValue--->" + mallValue);

        String platformTips = EcoSPHepler.getInstance().getString("platform_tips", "");
        LogUtils.debug("SubsidyTag", "platform_tips--->" + platformTips);
        // platform_tips is a JSON array of objects with platform and tips; the first object whose
        // platform equals the current mall type supplies the text, and a parse error keeps the
        // default.
        if (StringUtils.isNotEmpty(platformTips)) { // 按平台匹配提示文案
            try {
                JSONArray array = JSON.parseArray(platformTips);
                for (int i = 0; i < array.size(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    int platform = object.getIntValue("platform");
                    if (platform == mallValue) {
                        tips = object.getString("tips");
                        LogUtils.print("SubsidyTag", "匹配到_tips--->" + tips);
                        break;
                    }

                }
            } catch (Exception e) {
                LogUtils.printException("Exception", e);
            }
        }
        tvHint.setText(tips);
        final int[] location = new int[2];
        // The tag's screen position and size are read now; the hint is placed after its own layout
        // pass, when its width and height are known.
        subsidyTagView.getLocationOnScreen(location);
        final int x = location[0];
        final int y = location[1];
        LogUtils.i("SubsidyTag", "subsidyTagView-->x--->" + x + "===y--->" + y);
        final int subsidyTagViewWidth = subsidyTagView.getWidth();
        final int subsidyTagViewHeight = subsidyTagView.getHeight();

        llHintContent.post(new Runnable() {
            @Override
            public void run() {
                positionSubsidyTag(llHintContent, subsidyTagViewWidth, subsidyTagViewHeight, y, x);
            }
        });
    }

    private void positionSubsidyTag(LinearLayout llHintContent, int subsidyTagViewWidth, int subsidyTagViewHeight, int y, int x) {
        final int llHintContentWidth = llHintContent.getWidth();
        final int llHintContentHeight = llHintContent.getHeight();
        LogUtils.i("SubsidyTag", "subsidyTagView-->Width--->" + subsidyTagViewWidth + "===subsidyTagViewHeight--->" + subsidyTagViewHeight);
        LogUtils.i("SubsidyTag", "subsidyTagView-->llHintContentWidth--->" + llHintContentWidth + "===llHintContentHeight--->" + llHintContentHeight);
        // 提示距离标签 5
        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) llHintContent.getLayoutParams();
        // Example: tag at x 300, y 800, width 100; hint 400 by 120; status bar 60 px; 5dp as 15
        // px: topMargin 800 - 120 - 60 - 15 = 605 and leftMargin 300 + 50 - 200 = 150, centring
        // the hint over the tag.
        layoutParams.topMargin =  y - llHintContentHeight - DeviceUtils.getStatusBarHeight(getActivity())- DeviceUtils.dp2px(getActivity(), 5);
        layoutParams.leftMargin = x + subsidyTagViewWidth/2 - llHintContentWidth /2;
        llHintContent.setLayoutParams(layoutParams);
    }

}
