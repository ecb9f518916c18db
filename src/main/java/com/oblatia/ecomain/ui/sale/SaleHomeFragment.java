/*
 * Runs the sales home screen. It has a collapsing header (guide images, banner, shop window), a
 * tab strip over a ViewPager of channel pages, and a custom title bar holding rotating search
 * words, sign-in, order and "more" entries. loadData asks SaleHomePresenter for channel types,
 * header market data, notices and a floating coupon, and the results come back through the
 * ISaleHomeView methods such as updateChannelTypeList, updateHomeTopMarket, updataNotify and
 * updateFlowCoupon. Three pieces of shared state decide whether pull-to-refresh is allowed: the
 * AppBarLayout offset (scrollOffset), the measured height of the top market layout and the
 * selected tab. Lifecycle and hide/show callbacks pause and restart the browsing tasks, analytics
 * page timers, banner autoplay and clipboard checks, and EventBus subscribers react to login,
 * logout, sign, coupon, task and configuration events.
 */
package com.oblatia.ecomain.ui.sale;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alibaba.fastjson.JSON;
import com.quavolix.eco.search.helper.SearchPopUpsViewHelper;
import com.quavolix.ecoflowtaskview.EcoFlowTaskView;
import com.quavolix.ecoflowtaskview.UcoinTaskFloatView;
import com.quavolix.ecoflowtaskview.listener.FlowTaskViewListener;
import com.quavolix.ecoflowtaskview.listener.OnFlowViewStatusListener;
import com.quavolix.ecoflowtaskview.model.TaskListModel;
import com.quavolix.ecoflowtaskview.model.UCoinTaskParam;
import com.quavolix.wukong.analytics.QuavolixBiAgent;
import com.oblatia.app.common.data.BaseAccountDO;
import com.quavolix.adsdk.util.EventsUtils;
import com.oblatia.app.common.event.ExitLoginEvent;
import com.oblatia.app.common.event.ModuleEvent;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.app.common.util.ExtendOperationController;
import com.oblatia.app.common.util.ExtendOperationListener;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.common.HqppController;
import com.oblatia.common.HqppTopConfig;
import com.oblatia.common.HqppUi;
import com.oblatia.ecobase.constants.ProxyEnum;
import com.oblatia.ecobase.entitys.ExposureRecordDo;
import com.oblatia.ecobase.event.ConfigurationChangedEvent;
import com.oblatia.ecobase.event.EcoTaeConfigLoadEvent;
import com.oblatia.ecobase.event.EcoUserLoginEvent;
import com.oblatia.ecobase.event.FlowCouponEvent;
import com.oblatia.ecobase.event.RefreshUcoinDataEvent;
import com.oblatia.ecobase.event.SignSuccessEvent;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.listener.OnClipboradSearchListener;
import com.oblatia.ecobase.manager.DialogManger;
import com.oblatia.ecobase.manager.EcoUcoinSignManager;
import com.oblatia.ecobase.manager.EcoUserManager;
import com.oblatia.ecobase.manager.tabfragment.ITabFragment;
import com.oblatia.ecobase.model.GuideWordsModel;
import com.oblatia.ecobase.model.HomeWordDisplayModel;
import com.oblatia.ecobase.model.SaleChannelTypeDo;
import com.oblatia.ecobase.model.TodaySaleNotifyModel;
import com.oblatia.ecobase.model.configs.MoreSwitchMoreMenuItem;
import com.oblatia.ecobase.model.configs.TaeConfigHomePageOrderSwitchModel;
import com.oblatia.ecobase.protocolshadow.IEcoCommonStub;
import com.oblatia.ecobase.report.ReportManager;
import com.oblatia.ecobase.statistics.exposure.EcoExposeManager;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.statistics.ga.EcoGaSearchManager;
import com.oblatia.ecobase.statistics.ga.GaPageManager;
import com.oblatia.ecobase.statistics.ga.HomeGaUtils;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.ui.EcoBaseActivity;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.BitmapUtils;
import com.oblatia.ecobase.utils.EcoBiUtil;
import com.oblatia.ecobase.utils.EcoConfigUtil;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.GlobalHandlerUtils;
import com.oblatia.ecobase.utils.JSONUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.EcoBallLoadingHeadView;
import com.oblatia.ecobase.view.FeedRootRecyclerView;
import com.oblatia.ecobase.widget.EcoBanner;
import com.oblatia.ecobase.widget.OnScrollListener;
import com.oblatia.ecobase.widget.OnScrollStateListener;
import com.oblatia.ecobase.widget.swipetoloadlayout.AbstractSwipeTrigger;
import com.oblatia.ecobase.widget.swipetoloadlayout.OnRefreshListener;
import com.oblatia.ecobase.widget.swipetoloadlayout.SwipeToLoadLayout;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.controller.TodaySaleNotifyAdController;
import com.oblatia.ecomain.event.DetailRedPointClickEvent;
import com.oblatia.ecomain.event.HomeEnableRefreshEvent;
import com.oblatia.ecomain.event.HomeExpandEvent;
import com.oblatia.ecomain.event.HomeRefreshEvent;
import com.oblatia.ecomain.event.PopSignAnimationEvent;
import com.oblatia.ecomain.event.UCoinTaskEvent;
import com.oblatia.ecomain.manager.GuideWordsHelper;
import com.oblatia.ecomain.model.FlowCouponModel;
import com.oblatia.ecomain.model.SaleHomeDo;
import com.oblatia.ecomain.model.SaleHomeMarketModel;
import com.oblatia.ecomain.model.SaleSuspendedWindow;
import com.oblatia.ecomain.presenter.SaleHomePresenter;
import com.oblatia.ecomain.presenter.view.ISaleHomeView;
import com.oblatia.ecomain.presenter.view.IViewInit;
import com.oblatia.ecomain.presenter.view.OnChangeModelListener;
import com.oblatia.ecomain.presenter.view.OnSaleChannelRefreshListener;
import com.oblatia.ecomain.ui.adapter.SaleHomeAdapter;
import com.oblatia.ecomain.ui.detail_v3.GoodsDetailV3Controller;
import com.oblatia.ecomain.ui.sale.dialog.SaleHomeNavMoreDialogConfig;
import com.oblatia.ecomain.ui.sale.helper.SaleMoreBubbleHelper;
import com.oblatia.ecomain.utils.BottomFlowAdUtils;
import com.oblatia.ecomain.utils.EcoMainDialogUtil;
import com.oblatia.ecomain.view.EcoHomeDebugView;
import com.oblatia.ecomain.view.EcoTabSignView;
import com.oblatia.ecomain.view.FlowCouponView;
import com.oblatia.ecomain.view.NoviceBubbleDialog;
import com.oblatia.ecomain.view.SaleChannelPageView;
import com.oblatia.framework.common.App;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.statistics.GaController;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.statusbar.StatusBarController;
import com.oblatia.framework.ui.utils.ProtocolUtil;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements many callback interfaces so that the adapter, app bar, swipe layout, flow task view,
 * top-style controller and extended-operation controller can all call back into this one fragment.
 * The flow task and extended-operation listeners registered in initView are removed again in
 * onDestroy, and the top-style registration is undone there too.
 */
public class SaleHomeFragment extends EcoBaseFragment implements IViewInit,
        View.OnClickListener, ISaleHomeView, OnChangeModelListener,
        OnScrollStateListener, OnScrollListener,
        AppBarLayout.OnOffsetChangedListener, HqppUi<HqppTopConfig>,
        OnSaleChannelRefreshListener, FlowTaskViewListener,
        ExtendOperationListener,SaleHomeFragmentContext {
    public static String TAG = SaleHomeFragment.class.getSimpleName();
    /**
     * Values for mComeFrom. FROM_TAB and FROM_NO_TAB_CHECK make isYzjMainPage true in that app
     * mode. FROM_PREGNANCY_PAGE gives a red title background, a visible back button and a sign
     * entry that is always on. FROM_VIRTUAL_TAB shrinks the search box and always checks the
     * clipboard on resume.
     */
    public static final int FROM_TAB = 0;
    public static final int FROM_PREGNANCY_PAGE = 3;
    public static final int FROM_VIRTUAL_TAB = 4;
    public static final int FROM_NO_TAB_CHECK = 2;

    /**
     * Set through setComeFrom by the host. It is read in onCreate, initTitle, initTitleBackground,
     * setAppTitleVisible, getNoviceDialog and onResume, so it should be set before the fragment is
     * created to affect all of them.
     */
    public int mComeFrom = FROM_TAB;
    protected boolean isClickTab;
    /**
     * Last value received in onHiddenChanged. It blocks guide-word loading, clipboard handling,
     * the novice bubble, the bottom ad on scroll and coupon fetching while the host has hidden
     * this tab.
     */
    private boolean hidden;
    private AppBarLayout mAppBarLayout;
    private RelativeLayout mRlBackLayout;
    private RelativeLayout mRlSearchBox;
    private RelativeLayout mBannerLayout;
    private TabLayout mTabLayout;
    private View mTabParentLayout;
    private ViewPager mViewPager;
    private SwipeToLoadLayout mSwipeToLoadLayout;
    private EcoBallLoadingHeadView mHeaderView;
    private CoordinatorLayout mContainerLayout;
    private LinearLayout mTopMarketLayout;
    protected LinearLayout goodPregnancy;
    private SaleChannelPageView mLoadingView;
    private ViewFlipper mSearchFlipper;
    private FeedRootRecyclerView mShopWindow;
    private LoaderImageView mTopGuideImageView;
    private LoaderImageView mTopSearchGuideImageView;
    private LoaderImageView mSearchLeftIcon;
    private EcoTabSignView viSignLeftsView;
    private EcoTabSignView viSignRightView;
    private View viMoreView;
    private View viBarOrderView;
    private View viMoreButtonView;
    private View viMoreRedPointView;
    private LoaderImageView imgOrder;
    private View view_order_point;
    private EcoBanner mBanner;
    private SaleHomeHeaderHelper mHomeHeaderHelper;
    private SaleHomeSignHelper mSaleHomeSignHelper;
    private SaleHomeTabLayoutHelper mHomeTabLayoutHelper;
    private SaleHomePresenter mPresenter;
    private SaleHomeAdapter adapter;
    /**
     * Channel id requested by the launching intent or by fragment arguments, read in
     * checkNeedLocatedChannel. When the tab list is rebuilt, it takes priority over
     * click_channel_id.
     */
    private String channel_id;
    private String click_channel_id;//点击渠道，呼起定位的channel_id
    /**
     * Index of the selected tab. The adapter item at this index is treated as the current page
     * everywhere below.
     */
    private int mTabPosition;
    /**
     * Stays false until the end of the first onResume. As a result, the guide-word and page-start
     * block in onResume skips the very first resume, and onStart only reloads after that point.
     */
    private boolean isInit;
    /**
     * Height of the host's bottom bar in pixels, zero until setTabBottomHeight is called. It
     * offsets the coupon view (read once in initView), the bottom flow ad and the notice dialog.
     */
    private int mTabBottomHeight;
    /**
     * Becomes true when the fragment is hidden and false when it is shown again. updataNotify
     * shows notices immediately only while it is false.
     */
    private boolean mFragmentIsVisible;
    private LinkedList<SaleHomeDo> channels;
    private View moreBubbleView;
    /**
     * Words shown in the search flipper, with the system word first when there is one.
     * jumpToSearchPage picks an entry by the child index of the flipper's current view.
     */
    private List<HomeWordDisplayModel> mDisplayLists;
    /**
     * Default search keyword, read once in onCreate from the stored JSON string under its
     * "keyword" field.
     */
    private String mSystemWord;
    private GuideWordsHelper mGuideWordsHelper = new GuideWordsHelper();
    private boolean hasSystemWord;
    /**
     * Whether a sign entry should be shown. It is decided in setAppTitleVisible and also read by
     * showSignView.
     */
    private boolean isShowSign;
    /**
     * Recommendation switch as seen at the last onStart. If it differs on the next onStart, the
     * page is rebuilt.
     */
    private boolean ecoRecommend;

    /**
     * True only when App.isYzjMode() holds and the page was opened as FROM_TAB or
     * FROM_NO_TAB_CHECK. It raises getDialogCount by one and enables the star-comment check in
     * onActivityCreated.
     */
    public boolean isYzjMainPage() {
        if (App.isYzjMode()) {
            return mComeFrom == FROM_TAB || mComeFrom == FROM_NO_TAB_CHECK;
        }
        return false;
    }

    @Override
    protected int getDialogCount() {
        if(isYzjMainPage())
            return 5;
        else
            return 4;
    }

    /**
     * Handler bound to the looper of the thread that constructs the fragment. Message 100 rebuilds
     * the title and search words and then reloads all data. Message 101 refreshes the coin and
     * sign state. It also runs requestGuideWordsListRunnable after a delay, and onDestroy removes
     * all of its callbacks and messages.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    // initTitle inflates a fresh title bar and resets mDisplayLists to the system
                    // word only, so the flipper update below works on the new views with that
                    // list.
                    initTitle();
                    if (mDisplayLists != null && mDisplayLists.size() > 0) {
                        updatemSearchFlipper(mDisplayLists);
                    }
                    // Full reload after the title has been rebuilt, shared by onStart and
                    // excuteExtendOperation.
                    loadData();
                    break;

                case 101:
                    if (mPresenter != null) {
                        // Coin and sign state depend on login, so the current login status is
                        // passed in.
                        mPresenter.refreshCoinSignDefault(EcoUserManager.getInstance().isLogin());
                    }
                    break;
            }
        }
    };
    /**
     * Bottom floating ad config from the latest market model. While it is null, bottomFlowAdRole
     * always returns false and the ad never appears on scroll.
     */
    private SaleHomeMarketModel.BottomMarket bottom_market;
    /**
     * Float button config from the latest market model, returned unchanged by showRecomEntrance.
     */
    public SaleHomeMarketModel.FloatBotton mfloat_button;
    private View rootView;
    private SaleHomeMarketModel mSaleHomeMarketModel;
    /**
     * Set in onStart after a long background stay and consumed (cleared) by the next onResume.
     */
    private boolean isShowNewMemberAd;
    private TodaySaleNotifyAdController mAdNotifyController = null;
    public boolean isShowHqppStyle;
    private UcoinTaskFloatView ucoinTaskFloatView;
    /**
     * Id of the selected channel. It is sent as channel_id in the page start and stop analytics
     * and stored in GaPageManager.
     */
    private long select_yzj_channel_id;
    /**
     * Set by login events and, in pad mode only, by logout events. onStart clears it and triggers
     * one full rebuild.
     */
    private boolean changeUser;
    /**
     * Raw bi_data value from the launching intent, a JSON object string. getBiData flattens its
     * top-level keys into the page-enter parameters.
     */
    private String mBi_data;
    private NoviceBubbleDialog mNoviceDialog;
    /**
     * Sign icon URLs from the last top-style config. updateTopRightCoin reuses them to redraw the
     * sign icon while isShowHqppStyle is true.
     */
    private String signedIconUrl = null;
    private String unsignedIconUrl = null;
    private SaleMoreBubbleHelper moreBubbleHelper;

    @Override
    protected void beforeInitView(View view) {
        super.beforeInitView(view);
        registerPromptPages(TAG);
        checkNeedLocatedChannel();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_sale_home;
    }

    @Override
    protected void getIntentData(Intent data) {
        Activity mActivity = getActivity();
        if (mActivity == null) {
            return;
        }
        Intent intent = mActivity.getIntent();
        if (intent == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            try {
                //解析参数bi_data，内容格式是json对象字符串
                mBi_data = EcoStringUtils.getUriCallParamString("bi_data", extras);
            } catch (Exception e) {
                LogUtils.logException("Exception", e);
            }
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        rootView = view;
        // The presenter gets this fragment as its view, and the ISaleHomeView methods below are
        // where its results arrive.
        mPresenter = new SaleHomePresenter(this);
        // Tells the presenter whether this page leads with the other tab kind. loadData repeats
        // this because isYoupinFirst can change.
        mPresenter.setYoupinFirst(isYoupinFirst());
        mAdNotifyController = new TodaySaleNotifyAdController(getActivity());
        FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.frame_container);
        mAdNotifyController.setAdContainer(frameLayout);
        mSwipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.sale_home_refresh);
        enablePullRefresh(true);//是否可以刷新
        // Only top pull-to-refresh is used here; load-more is switched off on this layout.
        mSwipeToLoadLayout.setLoadMoreEnabled(false);
        mHeaderView = (EcoBallLoadingHeadView) view.findViewById(R.id.sale_home_swipe_refresh_header);
        // The ball header view is bound so that it draws the pull and refresh states.
        mSwipeToLoadLayout.bindBallHead(mHeaderView);
        mContainerLayout = (CoordinatorLayout) view.findViewById(R.id.home_coordinator_layout);
        mAppBarLayout = (AppBarLayout) view.findViewById(R.id.sale_home_appbar);
        // The offset listener keeps scrollOffset current and switches pull refresh on or off.
        // onPause removes it and onResume adds it again.
        mAppBarLayout.addOnOffsetChangedListener(this);
        mTopMarketLayout = (LinearLayout) view.findViewById(R.id.ll_top_market_layout);
        goodPregnancy = (LinearLayout) view.findViewById(R.id.sale_good_pregnancy_layout);
        mTopGuideImageView = (LoaderImageView) view.findViewById(R.id.top_guide_image_view);
        mBannerLayout = (RelativeLayout) view.findViewById(R.id.sale_home_banner_layout);
        mBanner = (EcoBanner) view.findViewById(R.id.sale_channel_banner);
        // The banner is a quarter of the screen height, for example 2400 / 4 = 600 px, at full
        // width.
        mBanner.setLayoutParams(new RelativeLayout
                .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtil.getDisplayMetrics2().heightPixels / 4));
        mShopWindow = (FeedRootRecyclerView) view.findViewById(R.id.sale_channel_shop_window);
        mTabLayout = (TabLayout) view.findViewById(R.id.sale_home_tablayout);
        mTabParentLayout = view.findViewById(R.id.layout_scrollable_sticky_top_container);
        mViewPager = (ViewPager) view.findViewById(R.id.sale_home_viewpager);
        mLoadingView = (SaleChannelPageView) view.findViewById(R.id.sale_home_loading_view);
        mHomeTabLayoutHelper = new SaleHomeTabLayoutHelper(getActivity());
        mTopSearchGuideImageView = (LoaderImageView) view.findViewById(R.id.ll_search_guide);
        flowCouponView = (FlowCouponView) view.findViewById(R.id.flow_coupon_view);
        root_layout = (RelativeLayout) view.findViewById(R.id.root_layout);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) flowCouponView.getLayoutParams();
        // The coupon floats 80dp above the bottom bar. For example, a 150 px bar at density 3
        // gives 150 + 240 = 390 px of bottom margin. The bar height is read only here, so a later
        // setTabBottomHeight does not move the coupon.
        layoutParams.bottomMargin = mTabBottomHeight + DeviceUtils.dpToPx(getContext(), 80.0f);
        flowCouponView.setLayoutParams(layoutParams);
        rlBottomFlowAd = (RelativeLayout) view.findViewById(R.id.rl_bottom_flow_ad);
        imgBottomFlowAd = (LoaderImageView) view.findViewById(R.id.img_bottom_flow_ad);
        imgBottomFlowAdClose = (ImageView) view.findViewById(R.id.img_bottom_flow_ad_close);
        viewTabLayoutLine = view.findViewById(R.id.view_tabLayout_line);
        resetCoordinatorDrag();
        // Starts the browsing task for the first page kind. onTabSelected later switches between
        // the two task keys.
        EcoFlowTaskView.getInstance().startTask(isYoupinFirst()?"business_youpin":"business_channels");
        // Both listeners are removed in onDestroy. Without that, the singletons would keep calling
        // this fragment after it is destroyed.
        EcoFlowTaskView.getInstance().addListener(this);
        ExtendOperationController.getInstance().addListener(this);

        // The more-menu bubble view is added to the base layout now and later handed to
        // SaleMoreBubbleHelper in showMaskText.
        addMoreBubbleView2BaseLayout();
        homeDebugView = (EcoHomeDebugView) view.findViewById(R.id.home_debug_view);
        initDebugView();
    }

    private void initDebugView() {
        // Only when the home debug view switch is on. Its button clears today's order red-point
        // record so the dot can be shown again for testing.
        if(!EcoHomeDebugView.Companion.isOpenSaleHomeDebugView()){
            return;
        }
        try {
            homeDebugView.findViewById(R.id.clean_order_today_sp).setOnClickListener(this::clearOrderRedPoint);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clearOrderRedPoint(View view) {
        // Overwrites the per-user record that orderRedPointViewTodayIsShowed compares with today's
        // date.
        EcoSPHepler.getShareInstance().putString(getOrderRedPointSpKey(), "");
    }

    private EcoHomeDebugView homeDebugView;
    private FlowCouponView flowCouponView;
    private RelativeLayout root_layout;
    private RelativeLayout rlBottomFlowAd;
    private LoaderImageView imgBottomFlowAd;
    private ImageView imgBottomFlowAdClose;
    private View viewTabLayoutLine;

    private void resetCoordinatorDrag() {
        // AppBarLayout.Behavior is only attached after layout, so the drag callback is installed
        // on the first global layout. Returning true from canDrag overrides the default check and
        // lets the user always drag the header itself.
        final CoordinatorLayout.LayoutParams d;
        if ((d = (CoordinatorLayout.LayoutParams) mAppBarLayout
                .getLayoutParams()) == null) {
            return;
        }
        final ViewTreeObserver c = mAppBarLayout.getViewTreeObserver();
        c.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // removeOnGlobalLayoutListener exists only from API 16. On older versions the
                // listener stays and reinstalls the same callback on every layout.
                if (c.isAlive() && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    c.removeOnGlobalLayoutListener(this);
                }
                AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) d.getBehavior();//允许拖动列表滚动
                if (appBarLayoutBehavior != null) {
                    appBarLayoutBehavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                        @Override
                        public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                            return true;
                        }
                    });
                }
            }
        });
        mTopMarketLayout.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                    }
                });

        // The header's height changes when content is bound or hidden, so every layout change
        // re-checks whether the top area has height and tells the channel pages.
        mTopMarketLayout.addOnLayoutChangeListener(
                new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right,
                                               int bottom, int oldLeft, int oldTop, int oldRight,
                                               int oldBottom) {
                        LogUtils.logVerbose(TAG, "onLayoutChange: v-----mTopMarketLayout");
                        notifyTopViewHasData();
                    }
                });
    }

    private void reportGaStart(HashMap<String, Object> map) {
        GaController.getInstance(getContext()).reportFragmentVisible(map);
    }

    private void reportGaStop(HashMap<String, Object> map) {
        GaController.getInstance(getContext()).reportFragmentGone(map);
    }

    //遍历所有渠道页，通知顶部区域是否有数据
    private void notifyTopViewHasData() {
        // Any height above zero counts as having top data. Channel pages are told to handle their
        // own refresh scroll only when there is none, through setPageRefreshScroll(!hasTopData).
        boolean hasTopData = mTopMarketLayout.getHeight() > 0;
        LogUtils.logVerbose(TAG, "onLayoutChange: v--------------------hasTopData = " + hasTopData + ",adapter = " + adapter + "-");
        if (null != adapter) {
            LinkedList<SaleHomeDo> items = adapter.getItems();
            adapter.setHasTopData(hasTopData);
            for (SaleHomeDo item : items) {
                if (item != null) {
                    try {
                        // A page may not have been created yet, so both the holder and its
                        // fragment are checked. Pages that are not SaleChannelFragment are
                        // skipped, and a failure on one item is logged without stopping the loop.
                        if (null != item.fragment && null != item.fragment.get() && item.fragment.get() instanceof SaleChannelFragment) {
                            ((SaleChannelFragment) item.fragment.get()).setPageRefreshScroll(!hasTopData);
                        }
                    } catch (Exception e) {
                        LogUtils.logException("Exception", e);
                    }
                }
            }
        }
    }

    public void setComeFrom(int from) {
        this.mComeFrom = from;
    }

    /**
     * Called by the host with its bottom bar height. Later layout code reads mTabBottomHeight, so
     * this should come before initView and before the bottom ad or notices are shown.
     */
    public void setTabBottomHeight(int x) {
        LogUtils.logVerbose(TAG, "x = " + x);
        // Zero or negative heights are ignored, so an earlier value is kept and stays stored under
        // "QuavoLixBottomHeight".
        if (x > 0) {
            this.mTabBottomHeight = x;
            EcoSPHepler.getShareInstance().putInt("QuavoLixBottomHeight", this.mTabBottomHeight);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtils.logVerbose(TAG, "isVisibleToUser--- " + isVisibleToUser);
    }

    /**
     * True while the header sits fully expanded. It makes onOffsetChanged stop refreshing and
     * disable pull only on the first move away from offset 0.
     */
    private boolean isFirstScroll = true;

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (scrollOffset != verticalOffset) {
            scrollOffset = verticalOffset;
            LogUtils.logPrint("verticalOffset-->" + verticalOffset);
            if (scrollOffset == 0) {
                enablePullRefresh(true);
                isFirstScroll = true;
            } else if (isFirstScroll) {
                isFirstScroll = false;
                stopRefreshAnimation("");//终止掉动画
                enablePullRefresh(false);
            }
        }
    }

    /**
     * Lets sendTabStatistics skip the automatic first selection of tab 0.
     */
    private boolean isFirstSelect = true;

    private void sendTabStatistics(int position) {
        // The first selection of position 0 is treated as initial setup and not reported. Every
        // other selection is reported as a navigation action with the channel name, but only while
        // the fragment is user-visible.
        if (position == 0 && isFirstSelect) {
            isFirstSelect = false;
            return;
        }
        if (getUserVisibleHint()) {
            String name = adapter.getItems().get(position).typeDo.name;
            NodeEvent.getInstance().addParam("channel", name);
            NodeEvent.sendAction("navigation");
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // mTabPosition must be updated first, because every helper below reads it to find
                // the current page.
                mTabPosition = tab.getPosition();
                handTabBottomLine();
                checkNeedVideoPlay();
                LogUtils.logInfo(TAG, " 当前选中pos = " + mTabPosition);
                sendTabStatistics(mTabPosition);
                if (mHomeTabLayoutHelper != null) {
                    mHomeTabLayoutHelper.setTabSelectedStyle(tab, R.color.red_b, true);
                }
                // Tab index and adapter item index match because the TabLayout is set up from this
                // ViewPager's adapter.
                select_yzj_channel_id = adapter.getItems().get(mTabPosition).typeDo.id;
                resetCurrentRefreshEnable(mTabPosition);
                // Page start analytics for the new channel. onTabUnselected has already reported
                // the stop for the old one.
                onGaFragmentStart(select_yzj_channel_id);

                Fragment f = getCurrentChannel(mTabPosition);
                // Only one browsing task runs at a time. SaleChannelFragment pages use
                // business_channels, the page class named EcoYouPinHomeFragment uses
                // business_youpin, and any other page pauses both.
                if (f != null) {
                    if (f instanceof SaleChannelFragment) {
                        EcoFlowTaskView.getInstance().pauseTask("business_youpin");
                        EcoFlowTaskView.getInstance().startTask("business_channels");
                    } else if ("EcoYouPinHomeFragment".equals(f.getClass().getSimpleName())) {
                        EcoFlowTaskView.getInstance().pauseTask("business_channels");
                        EcoFlowTaskView.getInstance().startTask("business_youpin");
                    } else {
                        EcoFlowTaskView.getInstance().pauseTask("business_youpin");
                        EcoFlowTaskView.getInstance().pauseTask("business_channels");
                    }
                }
                //通过调用栈判断是否由用户点击触发的切换
                String stackTrace = Log.getStackTraceString(new Throwable());
                // A frame name containing Click or dispatchTouchEvent counts as a user tap.
                // Selections made outside touch or click dispatch, such as a posted
                // locateChannelIndex, leave click_channel_id unchanged, so a later tab rebuild
                // returns to the last tapped channel.
                if (stackTrace.contains("Click") || stackTrace.contains("dispatchTouchEvent")) {
                    click_channel_id = "" + adapter.getItems().get(mTabPosition).typeDo.id;
                    LogUtils.logDebug("click_channel_id=" + click_channel_id);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (mHomeTabLayoutHelper != null) {
                    mHomeTabLayoutHelper.setTabSelectedStyle(tab, R.color.white_666, false);
                }
                LogUtils.logInfo(TAG, " 当前选中pos =onTabUnselected " + mTabPosition);
                onGaFragmentStop(GaPageManager.getInstance().getYzjChannelId());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        mAdNotifyController.setDisplayListener(new TodaySaleNotifyAdController.OnDisplayAdListener() {
            // Each displayed notice ad is recorded as a "mask" exposure carrying its ad id.
            @Override
            public void onAdDisplay(long adId) {
                ExposureRecordDo exposureRecordDo = ExposureRecordDo.getDo("mask", String.valueOf(1));
                exposureRecordDo.ad_id = String.valueOf(adId);
                exposureRecord(1, exposureRecordDo);
            }
        });
        mSwipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            // The banner is released and marked as refreshing while the pull runs. The swipe
            // trigger's onReset restarts autoplay and clears that mark.
            @Override
            public void onRefresh() {
                if (mBanner != null) {
                    mBanner.releaseBanner();
                    mBanner.setRefresh(true);
                }
                handleRefresh(true);
                //1s后结束非电商渠道的刷新动画
                mSwipeToLoadLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // For SaleChannelFragment pages the animation is left running until
                        // onChannelRefreshFinish stops it. Any other page type is stopped here
                        // after 1 s.
                        if (!isEcoChannel()) {
                            stopRefreshAnimation("");
                        }
                        if (mBanner != null) {
                            mBanner.setRefresh(false);
                        }
                    }
                }, 1000);
            }
        });
        mSwipeToLoadLayout.setSwipeTrigger(new AbstractSwipeTrigger() {
            // Runs when the refresh header returns to rest, so the banner resumes scrolling only
            // after the pull is fully over.
            @Override
            public void onReset() {
                super.onReset();
                if (mBanner != null) {
                    mBanner.startAutoPlay();
                    mBanner.setRefresh(false);
                }
            }
        });

        imgBottomFlowAdClose.setOnClickListener(this::onBottomFlowAdCloseClick);
        // A tap counts one show action for this ad, opens its link and hides the ad. Because
        // isFlowAdShowed stays true, the ad does not return until a new market model arrives. A
        // click event tagged with home module 9 and the resource id is sent as well.
        rlBottomFlowAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottom_market != null) {
                    BottomFlowAdUtils.recordAction(bottom_market.id, bottom_market.show_role);
                    EcoUriHelper.openUri(getActivity(), bottom_market.redirect_url);
                    ViewUtil.setVisible(rlBottomFlowAd, false);
                    GaPageManager.getInstance().setHomepageModule(9);
                    GaPageManager.getInstance().getMergedModules().put("yzj_homepage_resuorces_id", bottom_market.id);
                    HashMap<String, Object> biData = new HashMap<>();
                    if (bottom_market.bi_data != null) {
                        biData.putAll(bottom_market.bi_data);
                    }
                    biData.put("yzj_homepage_resuorces_id", bottom_market.id);
                    biData.putAll(HomeGaUtils.buildHomeParams(9));
                    EcoGaManager.getInstance().sendEventWithPending("homepage_module", biData, bottom_market.redirect_url);
                }
            }
        });
    }

    private void onGaFragmentStart(long id) {
        // The selected id is stored in GaPageManager at once, while the visible report is posted 1
        // s later. The parameter map is built now, so it keeps the entrance and id of this moment.
        LogUtils.logInfo("GaPageManager", "yzj_channel_name-->" + select_yzj_channel_id);
        GaPageManager.getInstance().setYzjChannelId(select_yzj_channel_id);
        HashMap<String, Object> gaParam = new HashMap<>();
        gaParam.put("entrance", getEntrance());
        gaParam.put("channel_id", id);
        GlobalHandlerUtils.postDelayed(() -> reportGaStart(gaParam), 1000);
    }

    private void onGaFragmentStop(long id) {
        // Stop report with the same 1 s delay and a map captured now.
        HashMap<String, Object> gaParam = new HashMap<>();
        gaParam.put("entrance", getEntrance());
        gaParam.put("channel_id", id);
        GlobalHandlerUtils.postDelayed(() -> reportGaStop(gaParam), 1000);
    }

    private int getEntrance() {
        // Entrance code sent with page analytics: 16 when isYoupinFirst is true, otherwise 15.
        return isYoupinFirst() ? 16 : 15;
    }

    private boolean isYoupinFirst() {
        // True only for this exact class (a subclass has another simple name), only when the
        // common stub reports the tab as shown, and never inside SaleHomeActivity. It is evaluated
        // on every call, so it follows the stub's current answer.
        boolean isShowYoupinTab = ProtocolInterpreter.getDefault().create(IEcoCommonStub.class).isShowYoupinTab();
        String simpleName = getClass().getSimpleName();
        LogUtils.logDebug("isYoupinFirst-->isShowYoupinTab->" + isShowYoupinTab + "--simpleName-->" + simpleName);
        if (getActivity() != null) {
            //SaleHomeActivity中不作为优品首页
            if ("SaleHomeActivity".equals(getActivity().getClass().getSimpleName())) {
                LogUtils.logDebug("isYoupinFirst-->getActivity->" + getActivity().getClass().getSimpleName());
                return false;
            }
        }
        return "SaleHomeFragment".equals(simpleName) && isShowYoupinTab;
    }

    @Override
    public void initTitle() {
        if (titleBarCommon == null) {
            return;
        }
        initTitleBarLayout();
        View bottomLine = titleBarCommon.getViewBottomLine();
        if (bottomLine != null) {
            bottomLine.setVisibility(View.GONE);
        }
        View headerTitle = titleBarCommon.getTitleBar();//标题栏
        mRlBackLayout = (RelativeLayout) headerTitle.findViewById(R.id.title_sale_rl_back);
        mRlSearchBox = (RelativeLayout) headerTitle.findViewById(R.id.title_sale_home_search);
        mSearchLeftIcon = (LoaderImageView) headerTitle.findViewById(R.id.sale_home_search_icon);
        mSearchFlipper = (ViewFlipper) headerTitle.findViewById(R.id.sale_home_search_flipper);

        viBarOrderView = headerTitle.findViewById(R.id.viBarOrderView);
        imgOrder = (LoaderImageView) headerTitle.findViewById(R.id.img_order);
        view_order_point = headerTitle.findViewById(R.id.view_order_point);

        viSignLeftsView = (EcoTabSignView) headerTitle.findViewById(R.id.viSignLeftsView);
        viSignLeftsView.setOnClickListener(this::onLeftSignClick);
        viSignRightView = (EcoTabSignView) headerTitle.findViewById(R.id.viSignRightView);
        viSignRightView.setOnClickListener(this::onRightSignClick);
        viMoreView = headerTitle.findViewById(R.id.viMoreView);
        viMoreButtonView = headerTitle.findViewById(R.id.viMoreButtonView);
        viMoreRedPointView = headerTitle.findViewById(R.id.viMoreRedPointView);
        viMoreView.setOnClickListener(this::onMoreViewClicked);
        viMoreButtonView.setOnClickListener(this::onMoreButtonClicked);


        // Default icon and search background first. updateHqppUi may override them later when a
        // top style arrives.
        mSearchLeftIcon.setImageResource(R.drawable.eco_icon_left_search);
        updateSearchBoxbg(SkinManager.getInstance().getColor(R.color.black_home_search));
        setAppTitleVisible();
        // The top-style registration makes this fragment receive updateHqppUi and resumeUi. It is
        // done only when the host is not an EcoBaseActivity, and onDestroy unregisters it.
        if (!(getActivity() instanceof EcoBaseActivity)) {
            registerTopHqppUi();
        }

        // On the virtual tab and the pregnancy page, the search box is 36dp high and the search
        // icon gets a 12dp left margin.
        if (mComeFrom == FROM_VIRTUAL_TAB || mComeFrom == FROM_PREGNANCY_PAGE) {
            mRlSearchBox.getLayoutParams().height = DeviceUtils.dpToPx(getApplicationContext(), 36f);
            mRlSearchBox.requestLayout();
            ((RelativeLayout.LayoutParams) mSearchLeftIcon.getLayoutParams()).leftMargin =
                    DeviceUtils.dpToPx(getApplicationContext(), 12f);
            mSearchLeftIcon.requestLayout();
        }

        mRlBackLayout.setOnClickListener(this);
        mSearchFlipper.setOnClickListener(this);
        // Puts the system word into the flipper at once and schedules guide words for 3 s later.
        showSystemSearchWord();
    }

    private void setAppTitleVisible() {
        // The back button is visible only for FROM_PREGNANCY_PAGE or inside SaleHomeActivity or
        // SaleSignActivity. fragmentIsInSeeyouTabActivity reads that visibility, so it must be
        // settled before the sign and order views below are chosen.
        if (getActivity() == null) {
            return;
        }
        LogUtils.logInfo("TAG", "setAppTitleVisible mComeFrom=" + mComeFrom + ",getActivity=" + getActivity());
        if (mComeFrom != FROM_PREGNANCY_PAGE && !(getActivity() instanceof SaleHomeActivity)
                && !(getActivity() instanceof SaleSignActivity)) {
            ViewUtil.setVisible(mRlBackLayout, false);
        } else {
            ViewUtil.setVisible(mRlBackLayout, true);
        }
        if (mComeFrom != FROM_PREGNANCY_PAGE && !(getActivity() instanceof SaleSignActivity)
                && !(getActivity() instanceof SaleHomeActivity)) {
            // Inside the tab host, the sign entry follows a stored switch and is forced off in two
            // app modes. On standalone pages it is always on.
            isShowSign = EcoSPHepler.getShareInstance().getBoolean("is_show_tab_sign_entry", false);
            if (App.isYzjMode() || App.isSignDisabledApp()) {
                isShowSign = false;
            }
        } else {
            isShowSign = true;
        }
        if (isShowSign) {
            // Showing the sign entry sends a topbutton exposure (operate 1) and a home module 12
            // exposure.
            sendSignEvent(1);
            HomeGaUtils.trackHomeExposure(null, 12, 1);
            showSignView();
        } else {
            hideSignView();
        }
        if (!EcoConfigUtil.isMoreSwitchConfigured()) {
            viMoreView.setVisibility(View.GONE);
        }
        // showTabOrder decides whether the order icon is shown. When no sign view sits beside it,
        // the icon gets a 12dp start margin so it does not touch the edge.
        boolean showTabOrder = showTabOrder();
        if (!isShowSign && imgOrder.getVisibility() == View.VISIBLE) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imgOrder.getLayoutParams();
            layoutParams.setMarginStart(DeviceUtils.dpToPx(QuavolixFramework.getAppContext(), 12F));
            imgOrder.setLayoutParams(layoutParams);
        }
        resetMargin();
        // The novice bubble is told whether the order icon is shown.
        getNoviceDialog(showTabOrder);
    }

    private void resetMargin() {
        // Only inside the tab host. The search box gets a 12dp start margin when the back, left
        // sign and order views are all gone, and a 12dp end margin when the right sign and more
        // views are gone. For example, with only "more" visible: start 12dp, end 0.
        if (titleBarCommon == null) {
            return;
        }
        if (fragmentIsInSeeyouTabActivity()) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRlSearchBox.getLayoutParams();
            if (mRlBackLayout.getVisibility() == View.GONE && viSignLeftsView.getVisibility() == View.GONE
                    && imgOrder.getVisibility() == View.GONE) {
                layoutParams.setMarginStart(DeviceUtils.dpToPx(QuavolixFramework.getAppContext(), 12F));
            } else {
                layoutParams.setMarginStart(0);
            }
            if (viSignRightView.getVisibility() == View.GONE && viMoreView.getVisibility() == View.GONE) {
                layoutParams.setMarginEnd(DeviceUtils.dpToPx(QuavolixFramework.getAppContext(), 12F));
            } else {
                layoutParams.setMarginEnd(0);
            }
            mRlSearchBox.setLayoutParams(layoutParams);
        }
    }

    private void initTitleBarLayout() {
        if (titleBarCommon == null) {
            return;
        }
        titleBarCommon.setCustomTitleBar(R.layout.titlebar_sale_home_test_a);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        initTitleBackground();
        initTitle();
    }

    private void initTitleBackground() {
        // Red title on the pregnancy page, the skin's black_f everywhere else.
        if (mComeFrom == FROM_PREGNANCY_PAGE) {
            ViewUtil.setSkinBackgroundId(titleBarCommon, R.color.red_b);
        } else {
            ViewUtil.setSkinBackgroundId(titleBarCommon, R.color.black_f);
        }
    }

    @Override
    public void updateChannelTypeList(List<SaleChannelTypeDo> channelTypeDos) {
        try {
            if ((channelTypeDos == null && mViewPager.getAdapter() == null)
                    || (channelTypeDos != null && channelTypeDos.size() == 0)
                    ) {
                updateLoadding(true, false);
                return;
            }
            updateLoadding(false, false);
            if (channelTypeDos == null) {
                onPageRenderFinished();
                return;
            }
            channels = new LinkedList<>();
            for (int i = 0; i < channelTypeDos.size(); i++) {
                SaleChannelTypeDo channelTypeDo = channelTypeDos.get(i);
                // The position is stored so locateChannelIndex can map a channel id back to its
                // tab index.
                channelTypeDo.position = i;
                // For example, a redirect_url of ".../channel?id=3" becomes
                // ".../channel?id=3&padding=1" in pad mode outside SaleHomeActivity.
                if (App.isPadMode() && !(getActivity() instanceof SaleHomeActivity) && StringUtils.isNotEmpty(channelTypeDo.redirect_url)) {
                    // 渠道地址需要补充拼接参数
                    channelTypeDo.redirect_url = channelTypeDo.redirect_url + "&padding=1";
                }
                channels.add(new SaleHomeDo(channelTypeDo));
            }
            // Header height at this moment tells new pages whether a top area exists. Later
            // changes arrive through notifyTopViewHasData.
            boolean hasTopData = mTopMarketLayout != null && mTopMarketLayout.getHeight() > 0;
            // A later load reuses the adapter and replaces its items in place. Only the first load
            // creates it and wires the change-model, scroll-state, scroll and refresh listeners.
            if (adapter != null) {
                adapter.setLoading(isYoupinFirst());
                adapter.setHasTopData(hasTopData);
                adapter.updateItems(mViewPager, channels);
                adapter.setNeedRefresh(ViewUtil.isVisible(rlBottomFlowAd));
                // setupWithViewPager(..., true) makes the TabLayout rebuild its tabs whenever the
                // adapter's data changes.
                mTabLayout.setupWithViewPager(mViewPager, true);
            } else {
                adapter = new SaleHomeAdapter(getChildFragmentManager(), channels);
                adapter.setLoading(isYoupinFirst());
                adapter.setHasTopData(hasTopData);
                adapter.setChangeModelListener(this);
                adapter.setScrollStateListener(this);
                adapter.setScrollListener(this);
                adapter.setRefreshListener(this);
                adapter.setNeedRefresh(ViewUtil.isVisible(rlBottomFlowAd));
                mViewPager.setAdapter(adapter);
                mTabLayout.setupWithViewPager(mViewPager, true);//两个联动
            }
            if (mHomeTabLayoutHelper != null) {
                // Restyles the tab views for the new channel list, with index 0 as the selected
                // style.
                mHomeTabLayoutHelper.updateTabViews(mTabLayout, channels, 0);
            }
            // The tab strip and its container are hidden when there is exactly one channel.
            ViewUtil.setVisible(mTabLayout, channels.size() != 1);
            ViewUtil.setVisible(mTabParentLayout, channels.size() != 1);

            // A channel id from the intent wins over the last user-tapped channel.
            if (StringUtils.isNotEmpty(channel_id)) {
                locateChannelIndex(channel_id);
            } else if (StringUtils.isNotEmpty(click_channel_id)) {
                locateChannelIndex(click_channel_id);
            }

            // When the first channel has a non-empty URL that is not a sale channel URL, one
            // DialogManger slot is counted down for that page.
            if (channels != null && channels.size() > 0) {
                String ceUrl = channels.get(0).typeDo.redirect_url;
                if (StringUtils.isNotEmpty(ceUrl) && !ceUrl.startsWith("oblatia:///sale/channel")) {//首tab不是电商，占位用弹窗
                    DialogManger.getInstance().countDown("--首tab不是电商，占位用弹窗-");
                }
            }
            // autoPostPageRender returns false, so this fragment reports render completion itself,
            // here and in loadFail.
            onPageRenderFinished();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void locateChannelIndex(String id) {
        // Linear scan comparing the string form of each numeric id. The first match whose tab
        // exists is selected; no match or no channels leaves the selection unchanged. For example,
        // "12" selects the tab stored for the channel whose id is 12.
        if (channels != null && channels.size() > 0) {
            for (SaleHomeDo homeDo : channels) {
                String mChannelId = String.valueOf(homeDo.typeDo.id);
                if (id.equals(mChannelId)) {
                    int position = homeDo.typeDo.position;
                    LogUtils.logDebug("定位到对应tab了-->" + position + "--" + homeDo.typeDo.name);
                    TabLayout.Tab tab = mTabLayout.getTabAt(position);
                    if (tab != null) {
                        tab.select();
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void updateHomeTopMarket(SaleHomeMarketModel entity) {
        mSaleHomeMarketModel = entity;
        if (mSaleHomeMarketModel != null) {
            if (mHomeHeaderHelper == null) {
                // The header helper is created once, with the application context, the presenter
                // and this fragment, and reused for every later model.
                mHomeHeaderHelper = new SaleHomeHeaderHelper(QuavolixFramework
                        .getAppContext(), mPresenter, this);
            }
            ViewUtil.setVisible(mTopMarketLayout, true);
            mHomeHeaderHelper.bindGuidePict(mTopGuideImageView, mSaleHomeMarketModel);
            mHomeHeaderHelper.bindSearchGuidePict(mTopSearchGuideImageView, mSaleHomeMarketModel);
            mHomeHeaderHelper.bindBanner(mBanner, mBannerLayout, mSaleHomeMarketModel);
            mHomeHeaderHelper.bindShopWindow(mShopWindow, mSaleHomeMarketModel
                    .shopwindow_list);
            mfloat_button = mSaleHomeMarketModel.float_button;
            bottom_market = mSaleHomeMarketModel.bottom_market;
            isFlowAdShowed = false;
            GoodsDetailV3Controller.Companion.getInstance().setOrderTipShow(mSaleHomeMarketModel.order_tip_show);
            if (mSaleHomeMarketModel.order_tip_show) {
                if (orderRedPointViewTodayIsShowed()) {
                    //每天只显示一次订单的红点
                    if (!viMoreRedPointViewInitShowed) {
                        hideRedPoint();
                    }
                } else {
                    showRedPoint();
                }
            } else {
                if (!viMoreRedPointViewInitShowed) {
                    hideRedPoint();
                }
            }
        } else {
            //顶部活动信息为空时隐藏顶部布局
            ViewUtil.setVisible(mTopMarketLayout, false);
            ViewUtil.setVisible(mTopSearchGuideImageView, false);
        }
        // Runs for both null and non-null models, so channel pages always learn the current
        // top-area height.
        notifyTopViewHasData();
        showMaskText(mSaleHomeMarketModel);
        Map<String, Object> paramsGa = new HashMap<>();
        // The order module exposure records whether the order dot is visible at this moment.
        paramsGa.put("type",ViewUtil.isVisible(view_order_point)?"带红点":"不带红点");
        HomeGaUtils.trackExposureWithParams(null, 11, 1, "homepage_module", paramsGa);
    }

    @Override
    public void updateSuspendedWindow(SaleSuspendedWindow suspendedWindow) {

    }

    @Override
    public SaleHomeMarketModel.FloatBotton showRecomEntrance() {
        return mfloat_button;
    }

    @Override
    public boolean hasNotifyListData() {
        return hasNotifyListData;
    }

    boolean hasNotifyListData;

    @Override
    public void refreshFragment(boolean goToTop) {
        // 如果现在显示的是加载页，那么就只执行一遍加载动作
        if (mLoadingView.getVisibility() == View.VISIBLE) {
            if (NetWorkStatusUtils.isNetworkConnected(QuavolixFramework.getAppContext())) {
                loadData();
            } else {
                ToastUtils.showToastDefault(QuavolixFramework.getAppContext(), "网络不见了，请检查网络");
            }
        } else if (!goToTop) {
            super.refreshFragment(goToTop);
        }
    }

    @Override
    public void updataNotify(List<TodaySaleNotifyModel> list) {
        hasNotifyListData = true;
        this.notifyList = list;
        if (!mFragmentIsVisible) {
            LogUtils.logInfo(TAG, "onFinish:  isPause = " + mFragmentIsVisible
                    + "   visable = " + isVisible());
            if (isVisible()) {
                mAdNotifyController.setDialogStyle(mTabBottomHeight);
                mAdNotifyController.showAdList(true, list);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initStatusBar();
        sendHistoryExposures();
        loadData();

        if (isYzjMainPage()) {
            checkStarCommentDialog(getActivity(), ProxyEnum.HOME.getProxy());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mComeFrom != FROM_NO_TAB_CHECK) {
            EventsUtils.getInstance().trackEvent(getActivity().getApplicationContext(), "zxtm", -323, "特卖");
        } else {
            MobclickAgent.onEvent(getActivity(), "zxtm");
        }
        mSystemWord = EcoStringUtils.getTrimmedStringFromJson(
                EcoSPHepler.getShareInstance().getString4("search_default_keyword"), "keyword");
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.logVerbose(TAG, "onStart--------------------");
        // mToBackgroundTime is set in onStop only when a type 7 notice is stored. For example, a
        // stop at time t followed by a start at t + 3,600,001 ms passes the one-hour check and
        // flags the ad.
        if (mToBackgroundTime != 0 && mToBackgroundTime + 1000 * 60 * 60 < System.currentTimeMillis()) {
            //如果滞留后台时间超过一小时，展示新人广告
            isShowNewMemberAd = true;
        }
        if (mBanner != null) {
            mBanner.startAutoPlay();
        }
        // After the first resume, a user change or a changed recommendation switch triggers a full
        // rebuild through message 100.
        if (isInit && (changeUser || ecoRecommend != EcoUserManager.getInstance().isEcoRecommendOpen())) {
            changeUser = false;
            if (mHandler != null) {
                mHandler.sendEmptyMessage(100);
            } else {
                loadData();
            }
        }
        ecoRecommend = EcoUserManager.getInstance().isEcoRecommendOpen();
    }


    /**
     * True between onResume and onPause. It gates coupon fetches triggered by events and showing
     * the task float view.
     */
    private boolean currentFragmentIsFront;

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.logVerbose(TAG, "onResume--------------------");
        currentFragmentIsFront = true;
        // needFetchFlowCoupon is set when a coupon event arrives while the tab is hidden or in the
        // background. The coupon is fetched on the first resume where the tab is shown.
        if (needFetchFlowCoupon && !hidden) {
            fetchFlowCoupon();
        }
        if (mAppBarLayout != null) {
            mAppBarLayout.addOnOffsetChangedListener(this);
        }
        if (mAdNotifyController != null && isVisible()) {
            mAdNotifyController.onResume();
        }
        // Replays the stored notices as new-member ads once after a long background stay, only in
        // that app mode.
        if (isShowNewMemberAd && App.isYzjMode()) {
            mAdNotifyController.showAdList(false, notifyList);
            isShowNewMemberAd = false;
        }
        //检查用户的剪贴板
        if (mComeFrom == FROM_VIRTUAL_TAB || (mComeFrom == FROM_TAB && (isVisible() || (App.isYzjMode() && isFirstResume)))) {
            isFirstResume = false;
            requestClipData("----onResume---");
        }

        LogUtils.logVerbose(TAG, "onResume: isVisible = " + isVisible());
        // The first resume skips this block because isInit is set only at the end of the method.
        if (isInit & isVisible()) {
            // 获取引导词
            requestGuideWords();
            if (!hidden) {
                onGaFragmentStart(select_yzj_channel_id);
                startChannelTask();
            }
        }
        isInit = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (null != notifyList) {
            for (int i = 0; i < notifyList.size(); i++) {
                if (notifyList.get(i).type == 7) {
                    mToBackgroundTime = System.currentTimeMillis();
                }
            }
        }
    }

    boolean isFirstResume = true;

    @Override
    public void onPause() {
        super.onPause();
        currentFragmentIsFront = false;
        if (mAppBarLayout != null) {
            mAppBarLayout.removeOnOffsetChangedListener(this);
        }
        hideDialog();
        LogUtils.logVerbose(TAG, "Notify  onPause: -------------------- ");
        if (!hidden) {
            onGaFragmentStop(select_yzj_channel_id);
        }
        if (mBanner != null) {
            mBanner.stopAutoPlay();
        }
        EcoFlowTaskView.getInstance().pauseTask("business_channels");
        EcoFlowTaskView.getInstance().pauseTask("business_youpin");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HqppController.INSTANCE.unregisterUi(this);
        if (mAdNotifyController != null) {
            mAdNotifyController.dismissOneDialog();
            mAdNotifyController.dismissFloatAds();
            mAdNotifyController.dismissNotifyDialog();
        }
        if (onClipboradSearchListener != null) {
            onClipboradSearchListener.release();
        }
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
        }
        EcoFlowTaskView.getInstance().removeListener(this);
        ExtendOperationController.getInstance().removeListener(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        LogUtils.logVerbose(TAG, "Notify  onHiddenChanged: hidden = " + hidden + "-------------------" + "isUserVisible" + isUserVisible() + "--isVisible-" + isVisible());
        if (!hidden) {
            initStatusBar(); // 重新设置状态栏
        }
        if (hidden) {
            mFragmentIsVisible = true;
            hideDialog();
            sendChannelExposureReord();
            if (mSaleHomeSignHelper != null) {
                getSaleHomeSignHelper().stopSignAnimation();
            }

            resetMargin();
            EcoFlowTaskView.getInstance().pauseTask("business_channels");
            EcoFlowTaskView.getInstance().pauseTask("business_youpin");
            onGaFragmentStop(select_yzj_channel_id);
        } else {
            GaPageManager.getInstance().reset(isClickTab);
            onGaFragmentStart(select_yzj_channel_id);
            boolean isLogin = EcoUserManager.getInstance().isLogin();
            updateTopRightCoin(isLogin, isLogin ? EcoUcoinSignManager.getInstance().getCoinCount() : 0);//显示在前景时，更新金币点的数量
            mFragmentIsVisible = false;
            if (mAdNotifyController != null) {
                mAdNotifyController.onResume();
            }

            startChannelTask();
            checkSubsidyBubbleStatus();
            requestClipData("--onHiddenChanged-");
        }
        if (!hidden) {
            requestGuideWords();
            if (needFetchFlowCoupon) {
                fetchFlowCoupon();
            }
        }
    }

    private void requestClipData(String from) {
        // Skipped in SaleHomeActivity. When the stored switch is off, one dialog slot is counted
        // down instead. From API 29 only the focused app may read the clipboard, so the check
        // waits 1 s and then runs only if the app is in the foreground.
        LogUtils.logVerbose(TAG, "requestClipData: DialogManger  -------from = " + from);
        if (!(getActivity() instanceof SaleHomeActivity)) {
            if (EcoSPHepler.getShareInstance().getBoolean("search_recommend_window_switch", true)) {
                try {
                    if (Build.VERSION.SDK_INT >= 29) {
                        Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        Window window = activity.getWindow();
                        if (window == null) {
                            return;
                        }
                        //延迟检查剪贴板
                        window.getDecorView().postDelayed(() -> checkClipboardIfForeground(), 1000);
                    } else {
                        onClipboardData();
                    }
                } catch (Exception e) {
                    LogUtils.logException("Exception", e);
                }
            } else {
                DialogManger.getInstance().countDown("--search_switch");
            }
        }
    }

    /**
     * Loads guide words unless the fragment is hidden. applyGuideWords replaces the flipper words
     * only while it holds at most one entry (the system word), so words that are already loaded
     * are not replaced by a later load.
     */
    private Runnable requestGuideWordsListRunnable = new Runnable() {
        @Override
        public void run() {
            if (hidden) {
                return;
            }
            mGuideWordsHelper.loadGuideWords(model -> applyGuideWords(model));
        }

        private void applyGuideWords(GuideWordsModel model) {
            if (model == null) {
                return;
            }
            List<HomeWordDisplayModel> lists = mGuideWordsHelper.toDisplayModels(model);
            if (lists == null || lists.size() == 0) {
                return;
            }
            try {
                // The 3 s flip interval is set even when the current list is kept.
                mSearchFlipper.setFlipInterval(3000);
                if (mDisplayLists.size() > 1) {
                    return;
                }
            } catch (Exception e) {
                LogUtils.logException("Exception", e);
            }
            // The same list object is cleared and refilled, so references such as
            // jumpToSearchPage's lookups see the new words.
            if (mDisplayLists == null) {
                mDisplayLists = new ArrayList<>();
            } else {
                mDisplayLists.clear();
            }
            mDisplayLists.addAll(lists);
            updatemSearchFlipper(mDisplayLists);
        }
    };

    public void hideDialog() {
        // Dismisses the novice bubble only when it exists and is showing.
        if (mNoviceDialog != null && mNoviceDialog.isShowing()) {
            mNoviceDialog.dismiss();
        }
    }

    @Override
    protected void onInitEnter() {
        Map<String, Object> metaData = new HashMap<>();
        if (!(getActivity() instanceof SaleHomeActivity)) {
            metaData.put("type", "tab");
        }
        metaData.putAll(getBiData());
        NodeEvent.onEnterWithParams(getPageName(), metaData);
        LogUtils.logInfo("GaPageManager", "onInitEnter--SaleHomeFragment>");
        GaPageManager.getInstance().reset(isClickTab);
    }

    @Override
    protected void onPageEnter() {
        Map<String, Object> metaData = new HashMap<>();
        if (!(getActivity() instanceof SaleHomeActivity)) {
            metaData.put("type", "tab");
        }
        metaData.putAll(getBiData());
        NodeEvent.onEnterWithParams(getPageName(), metaData);
        LogUtils.logInfo("GaPageManager", "onPageEnter--SaleHomeFragment>");
        GaPageManager.getInstance().reset(isClickTab);
    }

    @Override
    public void onScrollOffset(int dx, int dy, long id) {//id为1时是首页
        if (id == 1) {
            onSaleScrollEvent(dx, dy);
        }
        ViewUtil.setAlphaByOffset(dy, viewTabLayoutLine);
    }

    @Override
    public void onChannelRefreshFinish(String msg) {
        LogUtils.logInfo(TAG, "onChannelRefreshFinish--->" + msg);
        stopRefreshAnimation(msg);
    }

    @Override
    public void onScrollStateChanged(RecyclerView newview, int SCROLL_STATE) {
        switch (SCROLL_STATE) {
            case RecyclerView.SCROLL_STATE_DRAGGING:
                mAdNotifyController.slideOutFloatAds();
                if (ViewUtil.isVisible(flowCouponView)) {
                    flowCouponView.hideAnim();//滚动时隐藏浮层
                }
                break;
            case RecyclerView.SCROLL_STATE_IDLE:
                mAdNotifyController.slideInFloatAds();
                if (ViewUtil.isVisible(flowCouponView)) {
                    flowCouponView.showAnim();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void refreshFragment() {
        super.refreshFragment();
        // 先通知当前频道回到顶部，再展开标题栏并刷新
        if (null != adapter) {
            Fragment item = adapter.getItem(mTabPosition);
            if (item instanceof SaleChannelFragment) {
                ((SaleChannelFragment) item).homeNotifyToScrollTop();
            } else if (item instanceof ITabFragment) {
                ((ITabFragment) item).refreshFragment();
            }
        }
        // Header fully expanded: start refreshing unless a refresh is already running. Collapsed:
        // expand the header first, then refresh the channel.
        if (scrollOffset == 0) {
            if (!mSwipeToLoadLayout.isRefreshing()) {
                enablePullRefresh(true);
                mSwipeToLoadLayout.setRefreshing(true);
            }
        } else {
            mAppBarLayout.setExpanded(true);
            if (null != mSwipeToLoadLayout) {
                mSwipeToLoadLayout.setRefreshing(true);//	回到顶部并刷新频道
            }
        }
    }

    @Override
    public void changeModel(int model, boolean check) {
        if (null != adapter && check) {
            for (SaleHomeDo item : adapter.getItems()) {
                if (item != null) {
                    try {
                        if (null != item.fragment
                                && null != item.fragment.get()
                                && item.fragment.get() instanceof SaleChannelFragment) {
                            SaleChannelFragment fragment = (SaleChannelFragment) item.fragment.get();
                            fragment.changeModel(model, check);
                        }
                    } catch (Exception e) {
                        LogUtils.logException("Exception", e);
                    }
                }
            }
        }
    }

    @Override
    public void cleanCurrentExposuredView() {
        try {
            QuavolixBiAgent.cleanExposuredView(adapter.getItem(mTabPosition));
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
    }

    @Override
    @Nullable
    public View getBarSearchView() {
        // The search box is returned as the bar anchor; it is null until initTitle has run.
        return mRlSearchBox;
    }

    @Override
    public void updateHqppUi(@androidx.annotation.NonNull HqppTopConfig result) {
        if (result == null) {
            return;
        }
        isShowHqppStyle = true;
        SkinManager.getInstance().setSkinBackgroundColor(titleBarCommon, R.color.bg_transparent);
        navTextColor = result.getNavTextColor();
        signedIconUrl = result.getSignedIconUrl();
        unsignedIconUrl = result.getUnsignedIconUrl();
        searchTextColor = result.getSearchTextColor();
        getSaleHomeSignHelper().showSignIcon(signedIconUrl, unsignedIconUrl, navTextColor
                , fragmentIsInSeeyouTabActivity());
        // The order icon is loaded at the sign icon's size so both match. A value that is not an
        // image URL falls back to the bundled icon.
        int signSize = getSaleHomeSignHelper().signIconSize;
        if (com.oblatia.ecobase.utils.UrlUtil.isImageUrl(result.getYzjOrderPic())) {
            EcoImageLoaderUtils.loadImageFitXYTransparent(getActivity(), imgOrder, result.getYzjOrderPic(),signSize,signSize);
        } else {
            imgOrder.setImageResource(R.drawable.home_nav_icon_order);
        }

        // The search icon is loaded at 16dp. A search background color of 0 keeps the current
        // background.
        int searchIconSize = (int) getContext().getResources().getDimension(R.dimen.dp_value_16);
        if (com.oblatia.ecobase.utils.UrlUtil.isImageUrl(result.getSearchIconUrl())) {
            EcoImageLoaderUtils.loadImageFitXYTransparent(getActivity(), mSearchLeftIcon, result.getSearchIconUrl(),searchIconSize, searchIconSize);
        } else {
            mSearchLeftIcon.setImageResource(R.drawable.eco_icon_left_search);
        }
        if (result.getSearchBgColor() != 0) {
            updateSearchBoxbg(result.getSearchBgColor());
        }

        // The flipper is rebuilt so the new search text color reaches every word view.
        if (mDisplayLists != null && mDisplayLists.size() > 0) {
            updatemSearchFlipper(mDisplayLists);
        }
    }

    @Override
    public void resumeUi() {
        isShowHqppStyle = false;
        SkinManager.getInstance().setSkinBackgroundColor(titleBarCommon, R.color.black_f);
        boolean isLogin = EcoUserManager.getInstance().isLogin();
        boolean isSign = EcoUcoinSignManager.getInstance().isCheckedToday();
        boolean isShowIamgeView = !isLogin || !isSign;
        getSaleHomeSignHelper().refreshSignIcon(isShowIamgeView, fragmentIsInSeeyouTabActivity());
        imgOrder.setImageResource(R.drawable.home_nav_icon_order);
        mSearchLeftIcon.setImageResource(R.drawable.eco_icon_left_search);
        updateSearchBoxbg(SkinManager.getInstance().getColor(R.color.black_home_search));
        if (mDisplayLists != null && mDisplayLists.size() > 0) {
            updatemSearchFlipper(mDisplayLists);
        }
    }

    @Override
    public void updateTopRightCoin(boolean isLogin, int coin) {
        if (!App.isYzjMode() && !App.isSignDisabledApp()) {
            boolean isSign = EcoUcoinSignManager.getInstance().isCheckedToday();
            if (!App.isPadMode() && !App.isSignEnabledApp()) {
                if (getSaleHomeSignHelper() != null) {
                    getSaleHomeSignHelper().setSignVisibility(View.GONE);
                }
            } else if (getSaleHomeSignHelper() != null) {
                SaleHomeSignHelper saleHomeSignHelper = getSaleHomeSignHelper();
                saleHomeSignHelper.setSignVisibility(View.VISIBLE);
                if (isShowHqppStyle) {
                    getSaleHomeSignHelper()
                            .showSignIcon(signedIconUrl, unsignedIconUrl, navTextColor, fragmentIsInSeeyouTabActivity());
                } else {
                    boolean isShowIamgeView = !isLogin || !isSign;
                    getSaleHomeSignHelper().refreshSignIcon(isShowIamgeView, fragmentIsInSeeyouTabActivity());
                }
            }
        }
    }


    public void loadData() {
        // Content is hidden and a shimmer shown until a callback replaces it. Online, it loads
        // channel types, header data, notices and the coupon; offline, only cached channel types.
        // The coin and sign refresh runs in both cases.
        mContainerLayout.setVisibility(View.GONE);
        mLoadingView.showShimmerLoading();
        mPresenter.setYoupinFirst(isYoupinFirst());
        if (NetWorkStatusUtils.isNetworkConnected(getContext())) {
            mPresenter.loadChannelTypes(true, fragmentIsInSeeyouTabActivity());
            mPresenter.reloadHomeMarket();
            mPresenter.loadCommonNotify();
            fetchFlowCoupon();
        } else {
            mPresenter.loadChannelTypesCache(true, fragmentIsInSeeyouTabActivity());
        }
        mPresenter.refreshCoinSignDefault(EcoUserManager.getInstance().isLogin());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_sale_rl_back) {
            NodeEvent.sendAction("cancel");
            getActivity().onBackPressed();
        } else if (id == R.id.sale_home_search_flipper) {
            if (ViewUtil.isTagThrottled(v, R.id.home_search_title_click_tags, 1000)) {
                return;
            }
            sendSearchEvent();
            HashMap<String, Object> exposeParam = new HashMap<>();
            exposeParam.put("func", 1);
            EcoExposeManager.getInstance().sendClickGa(exposeParam);
            GaPageManager.getInstance().setHomepageModule(5);

            HashMap<String, Object> params = new HashMap<>();
            params.put("func", 1);
            params.put("pos_id", EcoGaSearchManager.getInstance().mapPosId(10));
            EcoGaSearchManager.getInstance().reportSearchStatic(params);
            jumpToSearchPage();
        }
    }

    private void jumpToSearchPage() {
        // Opens the redirect of the word on screen. It falls back to a plain search when there is
        // no current view, no list, the index is out of range, or the URL is empty. A null entry
        // opens nothing.
        View currentView = mSearchFlipper.getCurrentView();
        if (currentView == null) {
            EcoUriHelper.openUri(getApplicationContext(), "oblatia:///sale/search?params=");
            return;
        }
        int indexOfChild = mSearchFlipper.indexOfChild(currentView);
        if (mDisplayLists == null) {
            EcoUriHelper.openUri(getApplicationContext(), "oblatia:///sale/search?params=");
        } else {
            if (indexOfChild < mDisplayLists.size()) {
                HomeWordDisplayModel displayModel = mDisplayLists.get(indexOfChild);
                if (displayModel != null) {
                    LogUtils.logVerbose("key", displayModel.display_keyword + " pos = " + indexOfChild + " url = " + displayModel.redirect_url);
                    String url = displayModel.redirect_url;
                    if (TextUtils.isEmpty(url)) {
                        EcoUriHelper.openUri(getApplicationContext(), "oblatia:///sale/search?params=");
                    } else {
                        EcoUriHelper.openUri(getApplicationContext(), url);
                    }
                }
            } else {
                EcoUriHelper.openUri(getApplicationContext(), "oblatia:///sale/search?params=");
            }
        }
    }

    private void checkNeedLocatedChannel() {
        // Reads fragment arguments inside SaleSignActivity and the activity extras elsewhere.
        // URI-call intents are parsed through ProtocolUtil; other intents read the plain extra
        // with a default.
        Bundle bundle = null;
        if (isAttachToSaleSignActivity()) {
            bundle = getArgs();
        } else {
            bundle = getActivity().getIntent().getExtras();
        }
        if (bundle != null) {
            if (ProtocolUtil.hasUriCallParam(getActivity().getIntent())) {
                channel_id = ProtocolUtil.getParam("channel_id", bundle);
            } else {
                channel_id = bundle.getString("channel_id", "");
            }
        }
        LogUtils.logDebug("通过协议获取到的定位id-->" + channel_id);
        LogUtils.logDebug("channel_id.checkNeedLocatedChannel=" + channel_id);
    }

    /**
     * 通知各频道发送曝光数据
     */
    private void sendChannelExposureReord() {
        if (null != adapter) {
            for (SaleHomeDo item : adapter.getItems()) {
                try {
                    // Calls onHiddenChanged(true) on every created page, whatever its type, so
                    // each flushes its exposures. A failing page is logged and skipped.
                    if (null != item.fragment && null != item.fragment.get())
                        item.fragment.get().onHiddenChanged(true);
                } catch (Exception e) {
                    LogUtils.logException("Exception", e);
                }

            }
        }
    }


    /**
     * 通知当前的频道可以播放视频了
     */
    private void checkNeedVideoPlay() {
        try {
            // Only SaleChannelFragment pages are told to check video playback; errors are logged.
            if (adapter != null) {
                Fragment fragment = adapter.getItem(mTabPosition);
                if (fragment instanceof SaleChannelFragment) {
                    ((SaleChannelFragment) fragment).checkNeedVideoPlay();
                }
            }
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
    }

    private void checkSubsidyBubbleStatus() {
        // Re-checks the subsidy bubble only on SaleChannelFragment pages.
        Fragment f = getCurrentChannel(mTabPosition);
        if (f != null && f instanceof SaleChannelFragment) {
            ((SaleChannelFragment) f).showSubsidyBubble();
        }
    }

    private Fragment getCurrentChannel(int mTabPosition) {
        if (adapter != null) {
            return adapter.getItem(mTabPosition);
        }
        return null;
    }

    private void startChannelTask() {
        // Unlike onTabSelected, this does not pause the other task key. onPause and hiding already
        // pause both.
        Fragment f = getCurrentChannel(mTabPosition);
        if (f != null) {
            if (f instanceof SaleChannelFragment) {
                EcoFlowTaskView.getInstance().startTask("business_channels");
            } else if ("EcoYouPinHomeFragment".equals(f.getClass().getSimpleName())) {
                EcoFlowTaskView.getInstance().startTask("business_youpin");
            }
        }
    }

    private void sendHistoryExposures() {
        // History exposures are uploaded only in pad mode.
        if (App.isPadMode()) {
            getExposureRecordManager()
                    .uploadHistoryRecords();
        }

    }

    /**
     * 加载失败的回调
     **/
    @Override
    public void loadFail(int type, String message) {
        // With network, or with no tabs yet, the error view is shown, and a -2 failure reloads if
        // the loading view is not visible at that check. Offline with tabs already present, cached
        // header data is rendered instead. Render completion is reported either way.
        if (getActivity() == null)
            return;
        if (NetWorkStatusUtils.isNetworkConnected(getActivity())
                || mTabLayout.getTabCount() == 0) {
            updateLoadding(true, false);
            if (type == -2 && mLoadingView != null
                    && mLoadingView.getVisibility() != View.VISIBLE) {
                loadData();
            }
        } else {
            mPresenter.loadCachedHomeMarketAndRender();//显示缓存的内容
        }
        onPageRenderFinished();

    }

    @Override
    public void updateLoadding(boolean state, boolean hasTopData) {
        if (getActivity() == null)
            return;
        if (state) {
            if (NetWorkStatusUtils.isNetworkConnected(QuavolixFramework.getAppContext())) {
                mLoadingView.showLoadingViewException(50500001, "网络缓慢，请点击重新加载", view -> onSlowNetworkRetryClick(view));
            } else {
                mLoadingView.showLoadingViewException(30300001, "暂无网络，请检查网络连接", view -> onOfflineRetryClick(view));
            }
        } else {
            mLoadingView.hideShimmerLoading();
        }
        mContainerLayout.setVisibility(state ? View.GONE : View.VISIBLE);
    }

    /**
     * 控制状态栏的色值
     **/
    private void initStatusBar() {
        // Sets the status bar to the title's black_f color; it is re-applied each time the tab is
        // shown again.
        if (getActivity() != null) {
            StatusBarController.getInstance().setStatusBarColor(getActivity(), getActivity().getResources().getColor(R.color.black_f), 0);
        }
    }


    /**
     * 结束下拉刷新动画，有提示语时延迟更久
     **/
    private void stopRefreshAnimation(String tips) {
        if (mSwipeToLoadLayout.isRefreshing()) {
            // Completion is held for 1250 ms when there is a tip and 300 ms otherwise. Nothing
            // happens when no refresh is running.
            mSwipeToLoadLayout.setRefreshCompleteDelayDuration(StringUtils
                    .isNotEmpty(tips) ? 1250 : 300);
            //tips 可能为空
            mHeaderView.setRefreshTips(tips);
            mSwipeToLoadLayout.setRefreshing(false);
        }
    }

    private void handleRefresh(boolean needReload) {
        // A second refresh within 2 s is cancelled, and if the loading view is showing its error
        // state is redrawn. Otherwise the header and guide words reload, then the current page
        // refreshes in its own way.
        if (ViewUtil.isTagThrottled(mSwipeToLoadLayout, R.id.swipe_refresh_tag, 2000)) {//2秒内不能重复刷新
            if (mLoadingView.getVisibility() == View.VISIBLE) {
                updateLoadding(true, false);
            }
            mSwipeToLoadLayout.setRefreshing(false);
            return;
        }
        mSwipeToLoadLayout.setRefreshing(true);
        if (null != mPresenter) {
            mPresenter.reloadHomeMarket();
            requestGuideWords();
        }
        if (adapter != null) {
            Fragment item = adapter.getItem(mTabPosition);
            LogUtils.logInfo(TAG, " 当前选中pos Fragment = " + mTabPosition);
            if (item instanceof SaleChannelFragment) {
                ((SaleChannelFragment) item).handleHomeRefresh();
            } else if (item instanceof ITabFragment) {
                ((ITabFragment) item).refreshFragment();
            }
        }
    }

    /**
     * 顶部有数据时才允许下拉刷新
     *
     * @param isEnable
     */
    private void enablePullRefresh(boolean isEnable) {
        if (mSwipeToLoadLayout != null && mTopMarketLayout != null) {
            // Both conditions must hold. For example, a collapsed header (isEnable false) or a top
            // area of 0 px height disables pull refresh.
            boolean hasTop = mTopMarketLayout.getHeight() > 0;
            mSwipeToLoadLayout.setRefreshEnabled(hasTop && isEnable);
        }
    }

    /**
     * Last AppBarLayout offset; 0 means fully expanded. HomeExpandEvent forces it back to 0.
     */
    private int scrollOffset;

    private void resetCurrentRefreshEnable(int position) {
        // Pages that report they can scroll vertically turn pull refresh off and stop its
        // animation. Other pages follow the header: on at offset 0, off otherwise.
        if (null != adapter) {
            Fragment item = adapter.getItem(position);
            boolean canScroll = false;
            if (item instanceof ITabFragment) {
                canScroll = ((ITabFragment) item).isCanScrollVertically();
            }
            if (canScroll) {
                stopRefreshAnimation("");//终止刷新动画
                enablePullRefresh(false);
            } else {
                if (scrollOffset == 0) {
                    enablePullRefresh(true);
                } else {
                    enablePullRefresh(false);
                }
            }

        }

    }

    @Override
    public boolean autoPostPageRender() {
        // False, so this fragment calls onPageRenderFinished itself after channels load or fail.
        return false;
    }


    private boolean isEcoChannel() {
        // True only when the current page is a SaleChannelFragment. It decides whether the 1 s
        // timer may stop the refresh animation.
        if (adapter != null) {
            Fragment item = adapter.getItem(mTabPosition);
            if (item instanceof SaleChannelFragment) {
                return true;
            }
        }
        return false;
    }

    private void getNoviceDialog(boolean showOrder) {
        // Skipped while hidden, and skipped for good once a config-load event has set
        // fromEcoTaeConfigLoadEvent. The class's simple name must end with SaleHomeFragment. If
        // the guide is switched off, one slot is counted down and nothing is queued. On the first
        // show (stored flag default true), the bubble is created once and queued, and a slot is
        // counted down as well.
        if (hidden || fromEcoTaeConfigLoadEvent) return;//当前tab隐藏中，不去拿新手弹窗
        String simpleName = getClass().getSimpleName();
        boolean startsWith = simpleName.endsWith(SaleHomeFragment.class.getSimpleName());
        if (!startsWith) {
            return;
        }

        EcoSPHepler shareInstance = EcoSPHepler.getShareInstance();
        boolean boolean1 = shareInstance.getBoolean("is_hidden_guide", false);
        if (boolean1) {
            DialogManger.getInstance().countDown("--Novice switch");
            return;
        }
        if (EcoSPHepler.getShareInstance().getBoolean("isFirstShowBubble_854", true)) {
            boolean show = mComeFrom == FROM_PREGNANCY_PAGE ? true : false;
            if (mNoviceDialog == null) {
                mNoviceDialog = new NoviceBubbleDialog(getActivity(), show, showOrder, this);
                mNoviceDialog.setBubbleType(mComeFrom);
            }
            DialogManger.getInstance().addDialog(mNoviceDialog, 3);
        }
        DialogManger.getInstance().countDown("--Novice dialog");
    }

    private Map<String, Object> getBiData() {
        // Copies only top-level keys, with values as JSONObject returns them, so nested objects
        // stay JSON objects. Malformed JSON is logged and yields an empty map.
        Map<String, Object> biHashMap = new HashMap<>();
        try {
            if (!TextUtils.isEmpty(mBi_data)) {
                JSONObject biObject = new JSONObject(mBi_data);
                JSONArray names = biObject.names();
                if (names != null && names.length() > 0) {
                    for (int i = 0; i < names.length(); i++) {
                        String key = (String) names.get(i);
                        biHashMap.put(key, biObject.get(key));
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
        return biHashMap;
    }

    /**
     * Clipboard search popup helper, created lazily in onClipboardData and released in onDestroy.
     */
    private OnClipboradSearchListener onClipboradSearchListener;
    private boolean fromEcoTaeConfigLoadEvent = false;

    private void onClipboardData() {
        // Not while hidden. The helper is created once, bound to the host cast to EcoBaseActivity;
        // a host of another type throws, which is logged. Later calls run init again on the same
        // helper.
        if (hidden) {
            return;
        }
        if (onClipboradSearchListener == null) {
            try {
                onClipboradSearchListener = new SearchPopUpsViewHelper(this);
                onClipboradSearchListener.setContext((EcoBaseActivity) getActivity());
                onClipboradSearchListener.init();
                onClipboradSearchListener.setFragment(this);
            } catch (Exception e) {
                LogUtils.logException("Exception", e);
            }
        } else {
            onClipboradSearchListener.init();
            onClipboradSearchListener.setFragment(this);
        }
    }

    public void isClickTab(boolean isClickTab) {
        // Passed to GaPageManager.reset on page enter and when the tab is shown.
        this.isClickTab = isClickTab;
    }

    private void registerTopHqppUi() {
        HqppController.INSTANCE.registerTopUi(this, 3, this, true);
    }

    private int navTextColor;
    private int searchTextColor;
    private long mToBackgroundTime;
    private List<TodaySaleNotifyModel> notifyList;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EcoTaeConfigLoadEvent event) {
        // Rebuilds the title with the new config. The flag it sets stops getNoviceDialog from
        // queueing a bubble during this and later title rebuilds.
        fromEcoTaeConfigLoadEvent = true;
        initTitle();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDetailRedPointClickEvent(DetailRedPointClickEvent event) {
        // Clicking the red point on a detail page hides both home dots but does not record today.
        hideRedPoint();
    }

    /**
     * 退出登录
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ModuleEvent event) {
        // Report data is cleared on logout. Only pad mode posts ExitLoginEvent and marks a user
        // change, so other modes do not reload on the next onStart.
        if (event != null && "logout".equals(event.moduleName)) {
            ReportManager.getInstance().clearData();
            if (App.isPadMode()) {
                EventBus.getDefault().post(new ExitLoginEvent());
                changeUser = true;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EcoUserLoginEvent<BaseAccountDO> event) {
        // A successful login with account data clears report data and marks a user change for the
        // next onStart.
        if (event != null && event.isLoginSuccess()) {
            BaseAccountDO data = event.data;
            if (data != null) {
                ReportManager.getInstance().clearData();
                changeUser = true;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ConfigurationChangedEvent event) {
        if (event != null) {
            onScreenChanged();
        }
    }

    public void onScreenChanged() {
        // Full reload, then the bottom ad is laid out again for the new screen size if shown, then
        // every page holder is told.
        LogUtils.logInfo("onScreenChanged","收到消息了");
        loadData();
        if (ViewUtil.isVisible(rlBottomFlowAd)) {
            showBottomAdUI();
        }
        onScreenChangedDispatch();
    }

    private void onScreenChangedDispatch() {
        if (adapter != null && adapter.getItems() != null) {
            for (SaleHomeDo item : adapter.getItems()) {
                if (item.fragment != null) {
                    item.fragment.onFragmentScreenChanged();
                }
            }
        }
    }

    private final OnFlowViewStatusListener flowViewStatusListener = new OnFlowViewStatusListener() {
        // Home module 17 exposures: one when the task float view is ready, and one with the bar
        // title when it updates.
        @Override
        public void onFlowViewReady() {
            HomeGaUtils.trackHomeExposure(null, 17, 1);
        }

        @Override
        public void onFlowViewUpdate(String bar_title) {
            GaPageManager.getInstance().setHomepageModule(17);
            HomeGaUtils.trackExposureInternal(null, 17, 2, "homepage_module", null, bar_title);
        }
    };

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UCoinTaskEvent event) {
        LogUtils.logDebug("定位到对应tab了-->SaleChannelLocateEvent");
        EventBus.getDefault().removeStickyEvent(event);
        String channelId = event.getChannelId();
        if (StringUtils.isNotEmpty(channelId) && mTabLayout != null) {
            mTabLayout.postDelayed(() -> onChannelLocateRequested(channelId), 200);
        }
        String taskParam = event.getTaskParamJson();
        if (!StringUtils.isNotEmpty(taskParam)) {
            return;
        }
        UCoinTaskParam ucoinTaskParam = JSON.parseObject(taskParam, UCoinTaskParam.class);
        String key = ucoinTaskParam.getTask_key();
        if (getActivity() != null) {
            ViewGroup parent = (ViewGroup) getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
            ucoinTaskFloatView = EcoFlowTaskView.getInstance().attachTaskWithListener(getActivity(), parent,
                    ucoinTaskParam, flowViewStatusListener);
            if (isNotHomePage()) {
                ucoinTaskFloatView.hasHotViewBottom(false);
            }
            EcoFlowTaskView.getInstance().startTask(key);
            hideFlowCoupon();//任务展示的时候，隐藏优惠券
        }

    }

    private void onChannelLocateRequested(String channelId) {
        locateChannelIndex(channelId);
    }

    private boolean isNotHomePage() {
        // Standalone sale pages count as not home, and so does any exception.
        try {
            return getActivity() instanceof SaleSignActivity || getActivity() instanceof SaleHomeActivity;
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
        return true;
    }

    private boolean isHomeTask(String taskKey) {
        // The two task keys this fragment starts and pauses for browsing.
        return taskKey.equals("business_channels") || taskKey.equals("business_youpin");
    }

    @Override
    public void onTaskPause(String taskKey, TaskListModel.BeanTaskModel model) {
        LogUtils.logTask("YouBiTaskFloatView", "--onTaskPause--" + taskKey + "--task_mode-->" + model.task_mode);
        if (ucoinTaskFloatView != null && isHomeTask(model.task_key) && model.task_mode == 1) {
            ucoinTaskFloatView.hide();
        }
    }

    @Override
    public void onTaskRunning(String taskKey, int time, TaskListModel.BeanTaskModel model) {
        if (ucoinTaskFloatView != null && isHomeTask(model.task_key) && model.task_mode == 1) {
            ucoinTaskFloatView.onUpdateTime(time);
        }
    }

    @Override
    public void onTaskStart(String taskKey, TaskListModel.BeanTaskModel model) {
        LogUtils.logTask("YouBiTaskFloatView",
                "--onTaskStart--" + taskKey + "--task_mode-->" + model.task_mode + "--currentFragmentIsFront-->"
                + currentFragmentIsFront);
        if (ucoinTaskFloatView != null && isHomeTask(model.task_key) && model.task_mode == 1 && currentFragmentIsFront) {
            ucoinTaskFloatView.show();
        }
    }

    @Override
    public void onTaskViewAttached(String taskKey, TaskListModel.BeanTaskModel model) {
        LogUtils.logEvent("YouBiTaskFloatView", "--onTaskViewAttached-->");
        if (!isHomeTask(model.task_key)) {
            if (ucoinTaskFloatView != null) {
                ucoinTaskFloatView.hide();
            }
        }
    }

    @Override
    public void onTaskFinished(String taskKey, TaskListModel.BeanTaskModel model) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshUcoinDataEvent event) {
        if (event != null && "youbi".equals(event.getSource())) {
            //金币数量变化更新
            if (null != mPresenter) {
                mPresenter.refreshCoinSignDefault(EcoUserManager.getInstance().isLogin());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SignSuccessEvent event) {
        if (event != null) {
            if (null != mPresenter) {
                mPresenter.refreshCoinSign(EcoUserManager.getInstance().isLogin(), true);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HomeRefreshEvent event) {
        if (event != null) {
            isVisible();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HomeExpandEvent event) {
        if (event != null) {
            boolean expand = event.expand;
            LogUtils.logInfo(TAG, "===onOffsetChanged===expand=" + expand);
            if (expand && mAppBarLayout != null) {
                mAppBarLayout.setExpanded(true);//头部全部展开
            }
            scrollOffset = 0;
            if (mSwipeToLoadLayout != null) {
                enablePullRefresh(true);//打开或关闭刷新
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HomeEnableRefreshEvent event) {
        if (event != null) {
            if (mSwipeToLoadLayout != null && scrollOffset == 0) {
                enablePullRefresh(true);//打开或关闭刷新
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FlowCouponEvent event) {
        LogUtils.logEvent("FlowCouponView", "收到消息了-->");
        if (event != null) {
            if (event.type == 1) {
                LogUtils.logFlow("FlowCouponView", "收到消息了-->需要拉取接口--hidden-->" + hidden + "--currentFagmentIsFront->" + currentFragmentIsFront);
                if (!hidden && currentFragmentIsFront) {
                    fetchFlowCoupon();
                } else if (!(getActivity() instanceof SaleSignActivity)) {
                    LogUtils.logFlow("FlowCouponView", "收到消息了-->需要等待tab页再次展示的时候去拉取");
                    needFetchFlowCoupon = true;
                } else {
                    LogUtils.logFlow("FlowCouponView", "收到消息了-->当前是独立页面不需要拉接口");
                    needFetchFlowCoupon = false;
                }
            } else if (event.type == 2) {
                int receivedId = event.couponId;
                LogUtils.logFlow("FlowCouponView", "收到消息了-->优惠券状态变化--show==>" + ViewUtil.isVisible(flowCouponView) + "--flowCouponViewID-->" + flowCouponView.getShowedCouponId() + "---receivedId-->" + receivedId);
                if (ViewUtil.isVisible(flowCouponView) && flowCouponView.getShowedCouponId() == receivedId) {
                    flowCouponView.hideFlowView();
                }
            }
        }
    }

    /**
     * Pending coupon fetch, consumed by onResume or by showing the tab.
     */
    private boolean needFetchFlowCoupon = false;

    private void fetchFlowCoupon() {
        // Clears the pending flag first. The request is skipped on SaleSignActivity or while a
        // coupon is already visible, so a shown coupon is not replaced.
        boolean independentPage = getActivity() instanceof SaleSignActivity;
        LogUtils.logVerbose("FlowCouponView", "当前是独立页面吗-->" + independentPage);
        LogUtils.logVerbose("FlowCouponView", "当前浮层是否展示-->" + ViewUtil.isVisible(flowCouponView));
        needFetchFlowCoupon = false;
        if (!(independentPage) && !ViewUtil.isVisible(flowCouponView)) {//独立页面或者浮层展示时不需要拉接口
            mPresenter.loadFlowCoupon();
        }
    }

    @Override
    public void updateFlowCoupon(FlowCouponModel model) {
        showFlowCoupon(model);
    }

    private void showFlowCoupon(FlowCouponModel model) {
        // coinTaskShow returns false, so the coupon is shown whenever the view exists.
        LogUtils.logVerbose("FlowCouponView", "柚币任务是否展示-->" + coinTaskShow());
        LogUtils.logVerbose("FlowCouponView", "接口下发数据-->" + model);
        if (flowCouponView != null && !coinTaskShow()) {
            flowCouponView.showFlowView(model);
        }
    }

    private void hideFlowCoupon() {
        if (flowCouponView != null) {
            flowCouponView.hideFlowView();
        }
    }

    private boolean coinTaskShow() {
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PopSignAnimationEvent event) {
        EcoTabSignView tabSignView = showSignView();
        if (event != null) {
            if (tabSignView != null) {
                AnimatorSet animatorSet = new AnimatorSet();
                ObjectAnimator a1 = ObjectAnimator.ofFloat(tabSignView, "scaleX", 1f, 0.8f).setDuration(100);
                ObjectAnimator a2 = ObjectAnimator.ofFloat(tabSignView, "scaleY", 1f, 0.8f).setDuration(100);
                ObjectAnimator a3 = ObjectAnimator.ofFloat(tabSignView, "scaleX", 0.8f, 1.1f).setDuration(200);
                ObjectAnimator a4 = ObjectAnimator.ofFloat(tabSignView, "scaleY", 0.8f, 1.1f).setDuration(200);
                ObjectAnimator a5 = ObjectAnimator.ofFloat(tabSignView, "scaleX", 1.1f, 0.95f).setDuration(200);
                ObjectAnimator a6 = ObjectAnimator.ofFloat(tabSignView, "scaleY", 1.1f, 0.95f).setDuration(200);
                ObjectAnimator a7 = ObjectAnimator.ofFloat(tabSignView, "scaleX", 0.95f, 1f).setDuration(200);
                ObjectAnimator a8 = ObjectAnimator.ofFloat(tabSignView, "scaleY", 0.95f, 1f).setDuration(200);
                animatorSet.play(a1).with(a2);
                animatorSet.play(a3).with(a4).after(a2);
                animatorSet.play(a5).with(a6).after(a4);
                animatorSet.play(a7).with(a8).after(a6);
                animatorSet.start();
            }
        }
    }

    private void updateSearchBoxbg(int color) {
        // Rounded background from BitmapUtils with corner value 20, rebuilt on every color change.
        GradientDrawable drawable = BitmapUtils.createRoundCornerDrawable(color, 20);
        mRlSearchBox.setBackground(drawable);
    }

    @Override
    public String getPageName() {
        // Page name reported in page enter events.
        return "index";
    }

    @Override
    protected boolean isHomePage() {
        return true;
    }

    /**
     * 初始化搜索框系统词
     */
    private void showSystemSearchWord() {
        if (mDisplayLists == null) {
            mDisplayLists = new ArrayList<>();
        } else {
            mDisplayLists.clear();
        }
        addSystemToList();
        updatemSearchFlipper(mDisplayLists);
        // Guide words are fetched 3 s later. requestGuideWords cancels this pending run and
        // fetches at once.
        mHandler.postDelayed(requestGuideWordsListRunnable, 3000);
    }

    /**
     * 更新搜索框词条
     *
     * @param displayLists
     */
    private void updatemSearchFlipper(List<HomeWordDisplayModel> displayLists) {
        // Old word views are always removed. A null or empty list leaves the flipper empty; more
        // than one word starts auto flipping, and a single word stays still.
        if (mSearchFlipper.getChildCount() > 0) {
            mSearchFlipper.stopFlipping();
            mSearchFlipper.removeAllViews();
        }
        if (displayLists != null && displayLists.size() > 0) {
            for (int i = 0; i < displayLists.size(); i++) {
                addSearchItemView(displayLists.get(i).display_keyword);
            }
            if (displayLists.size() > 1) {
                mSearchFlipper.setAutoStart(true);
                if (!mSearchFlipper.isFlipping()) {
                    mSearchFlipper.startFlipping();
                }
            } else {
                mSearchFlipper.setAutoStart(false);
                mSearchFlipper.stopFlipping();
            }
        }
    }

    /**
     * 添加一条搜索词条
     *
     * @param displayStr
     */
    private void addSearchItemView(String displayStr) {
        if (getActivity() == null) {
            return;
        }
        TextView textView = new TextView(getActivity());
        textView.setTextSize(14);
        // Text color comes from the top style when it has set a non-zero one, otherwise from the
        // skin. Empty words get no view.
        int searchTextColor;
        if (isShowHqppStyle && this.searchTextColor != 0) {
            searchTextColor = this.searchTextColor;
        } else {
            searchTextColor = SkinManager.getInstance().getColor(R.color.black_b);
        }
        textView.setTextColor(searchTextColor);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setSingleLine(true);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        if (!StringUtils.isEmpty(displayStr)) {
            textView.setText(displayStr);
            mSearchFlipper.addView(textView);
        }
    }

    private void requestGuideWords() {
        // Handler.hasCallbacks exists only from API 29; below that, removeCallbacks alone is used.
        // The runnable then runs at once on the calling thread.
        if (Build.VERSION.SDK_INT >= 29) {
            if (mHandler.hasCallbacks(requestGuideWordsListRunnable)) {
                mHandler.removeCallbacks(requestGuideWordsListRunnable);
            }
        } else {
            mHandler.removeCallbacks(requestGuideWordsListRunnable);
        }
        requestGuideWordsListRunnable.run();
    }

    /**
     * 将系统词插入mDisplayLists
     */
    private void addSystemToList() {
        // The system word goes first, with a search URL that carries it as keyword JSON.
        // hasSystemWord records whether one was added.
        if (!StringUtils.isEmpty(mSystemWord)) {
            hasSystemWord = true;
            HomeWordDisplayModel model = new HomeWordDisplayModel();
            model.display_keyword = mSystemWord;
            model.redirect_url = "oblatia:///sale/search?params=" + JSONUtils.buildParamJson("keyword", mSystemWord);
            mDisplayLists.add(0, model);
        } else {
            hasSystemWord = false;
        }
    }

    private void onBottomFlowAdCloseClick(View view) {
        // Hides the ad and counts the action, then tells the pages so they can reset their right
        // float button for the ad being gone. The close event is sent only when ad data exists.
        ViewUtil.setVisible(rlBottomFlowAd, false);
        if (bottom_market != null) {
            BottomFlowAdUtils.recordAction(bottom_market.id, bottom_market.show_role);
        }
        notifyChannelRightFlowButtonBottomChanged();
        if (bottom_market == null) {
            return;
        }
        HashMap<String, Object> biData = new HashMap<>();
        Map<String, Object> biTmp = bottom_market.bi_data;
        if (biTmp != null) {
            biData.putAll(biTmp);
        }
        biData.put("yzj_homepage_resuorces_id", bottom_market.id);
        biData.putAll(HomeGaUtils.buildHomeParams(9));
        EcoGaManager.getInstance().sendDismissEvent("homepage_module_close", biData);
    }

    private void notifyChannelRightFlowButtonBottomChanged() {
        // Pages are given the ad's current visibility, and the adapter's refresh flag is set from
        // it so pages created later also get it.
        if (adapter != null) {
            adapter.setNeedRefresh(ViewUtil.isVisible(rlBottomFlowAd));
            for (SaleHomeDo item : adapter.getItems()) {
                if (item != null) {
                    try {
                        if (null != item.fragment && null != item.fragment.get()) {
                            Fragment fragment = item.fragment.get();
                            if (fragment instanceof SaleChannelFragment) {
                                ((SaleChannelFragment) fragment).resetRightFlowButtonBottom(ViewUtil.isVisible(rlBottomFlowAd));
                            }
                        }
                    } catch (Exception e) {
                        LogUtils.logException("Exception", e);
                    }
                }
            }
        }
    }

    public void onSaleScrollEvent(final int dx, final int dy) {
        // Only while shown, while the ad is not visible, and while it has not been shown yet for
        // this market model.
        if (!hidden) {
            if (!ViewUtil.isVisible(rlBottomFlowAd)) {
                if (!isFlowAdShowed) {
                    if (bottomFlowAdRole(bottom_market, dy)) {
                        showBottomAdUI();
                        HashMap<String, Object> biData = new HashMap<>();
                        Map<String, Object> biTmp = bottom_market.bi_data;
                        if (biTmp != null) {
                            biData.putAll(biTmp);
                        }
                        biData.put("yzj_homepage_resuorces_id", bottom_market.id);
                        biData.putAll(HomeGaUtils.buildHomeParams(9));
                        EcoGaManager.getInstance().sendExposureEvent("homepage_module", biData);
                    }
                }
            }
        }
    }

    private boolean bottomFlowAdRole(SaleHomeMarketModel.BottomMarket bottom_market, int scrollDy) {
        // The scroll offset dy is compared with slide_screen_num screens of display height; for
        // example, 2 screens at 2000 px needs dy ≥ 4000. show_role 1 reads one shown-count store
        // and other roles another, and the ad shows only while that count is below show_times.
        if (bottom_market == null) {
            return false;
        }
        if (scrollDy >= bottom_market.slide_screen_num * DeviceUtils.getDisplayHeight(getActivity())) {
            boolean needShow = false;
            LogUtils.logInfo("bottomFlowAdRole", "scrollDy-->" + scrollDy + "--" + bottom_market.slide_screen_num * DeviceUtils.getDisplayHeight(getActivity()));
            if (bottom_market.show_role == 1) {
                if (BottomFlowAdUtils.getShownCountRoleOne(bottom_market.id) < bottom_market.show_times) {
                    needShow = true;
                }
            } else {
                if (BottomFlowAdUtils.getShownCount(bottom_market.id) < bottom_market.show_times) {
                    needShow = true;
                }
            }
            System.currentTimeMillis();
            return needShow;
        }
        return false;
    }

    private void showBottomAdUI() {
        // The default box is screen width × 60dp. With a known image size, the width is capped at
        // the screen width. Heights over 60dp are scaled down to 60dp while keeping the ratio; for
        // example, a 1080×240 image at density 3 (60dp = 180 px) becomes 810×180. Smaller heights
        // are used as they are.
        LogUtils.logDebug("底部浮层广告---开始展示啦>");
        isFlowAdShowed = true;
        ViewUtil.setVisible(rlBottomFlowAd, true);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlBottomFlowAd.getLayoutParams();
        // Sits directly above the host's bottom bar.
        layoutParams.bottomMargin = mTabBottomHeight;//增加底部的tab分页高度
        rlBottomFlowAd.setLayoutParams(layoutParams);
        int tarWidth;//底部浮层广告图片的宽度
        int tarHeight;//底部浮层广告图片的高度
        String picUrl = bottom_market.picture_url;
        tarWidth = DeviceUtils.getDisplayWidth(getActivity());
        tarHeight = DeviceUtils.dpToPx(getActivity(), 60);
        //根据图片宽高比，设置图片的宽高
        int[] imageSize = UrlUtil.getImageSize(picUrl);
        if (imageSize != null) {
            if (imageSize[0] != 0) {
                tarWidth = Math.min(imageSize[0], DeviceUtils.getDisplayWidth(getActivity()));
            }
            if (imageSize[1] != 0) {
                if (imageSize[1] > DeviceUtils.dpToPx(getActivity(), 60)) {
                    tarHeight = DeviceUtils.dpToPx(getActivity(), 60);
                    tarWidth = imageSize[0] * tarHeight / imageSize[1];
                } else {
                    tarHeight = imageSize[1];
                }
            }
            LogUtils.logDebug("底部浮层广告--->tarWidth->" + tarWidth + "--tarHeight-->" + tarHeight);
        }
        RelativeLayout.LayoutParams imgLayoutParams = (RelativeLayout.LayoutParams) imgBottomFlowAd.getLayoutParams();
        imgLayoutParams.width = tarWidth;
        imgLayoutParams.height = tarHeight;
        imgBottomFlowAd.setLayoutParams(imgLayoutParams);

        EcoImageLoaderUtils.loadImageFitXYDefault(getActivity(), imgBottomFlowAd, picUrl, tarWidth, tarHeight);
        notifyChannelRightFlowButtonBottomChanged();
    }

    //底部浮层广告是否已展示
    private boolean isFlowAdShowed;


    //根据当前渠道的滚动位置更新tab下方分割线
    private void handTabBottomLine() {
        try {
            if (adapter != null) {
                Fragment item = adapter.getItem(mTabPosition);
                int currentScrollY = 0;
                if (item instanceof ITabFragment) {
                    currentScrollY = ((ITabFragment) item).getCurrentScrollY();
                }
                // Reuses onScrollOffset with the new page's scroll position so the divider matches
                // it. With that page's id, a channel with id 1 may also run the bottom ad check.
                onScrollOffset(0, currentScrollY, adapter.getItems().get(mTabPosition).typeDo.id);
            }
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
    }

    /**
     * Set once showRedPoint lights the more-button dot. From then on, updateHomeTopMarket no
     * longer hides the dots.
     */
    private boolean viMoreRedPointViewInitShowed = false;

    private void showRedPoint() {
        // Each dot is shown only when its icon is visible.
        if (imgOrder.getVisibility() == View.VISIBLE) {
            view_order_point.setVisibility(View.VISIBLE);
        }
        if (viMoreView.getVisibility() == View.VISIBLE) {
            viMoreRedPointView.setVisibility(View.VISIBLE);
            viMoreRedPointViewInitShowed = true;
        }
    }

    private void redPointViewRefresh() {
        // Records today and hides both dots, but only when one of them was showing.
        if (ViewUtil.isVisible(view_order_point) || ViewUtil.isVisible(viMoreRedPointView)) {
            flagSpRedPoint();
            ViewUtil.setVisible(view_order_point, false);
            ViewUtil.setVisible(viMoreRedPointView, false);
        }
    }

    private boolean isShowHomeOrder;

    private boolean orderRedPointViewTodayIsShowed() {
        // The stored string is compared with today's formatted date, under a key that includes the
        // user id.
        String process4today = EcoSPHepler.getShareInstance().getString(getOrderRedPointSpKey(), "");
        boolean todayIsShowed = process4today.equals(CalendarUtil.formatDate(Calendar.getInstance()));
        LogUtils.logInfo(TAG, "orderRedPointViewTodayIsShowed showAtDay=" + process4today + ",isShowed=" + todayIsShowed);
        return todayIsShowed;
    }

    private void flagSpRedPoint() {
        if (ViewUtil.isVisible(view_order_point) || ViewUtil.isVisible(viMoreRedPointView)) {
            EcoSPHepler.getShareInstance().putString(getOrderRedPointSpKey(), CalendarUtil.formatDate(Calendar.getInstance()));
        }
    }

    private String getOrderRedPointSpKey() {
        // Per-user key, so each account gets its own daily dot.
        return "key_sp_p_red_point_home_order" + EcoUserManager.getInstance().getUserId();
    }

    private SaleHomeSignHelper getSaleHomeSignHelper() {
        // Created once, with whichever sign view showSignView returns at that moment. showSignView
        // also changes view visibility as a side effect.
        if (mSaleHomeSignHelper == null) {
            mSaleHomeSignHelper = new SaleHomeSignHelper(getActivity(), showSignView());
        }
        return mSaleHomeSignHelper;
    }

    //返回按钮不可见时表示当前在首页tab中
    private boolean fragmentIsInSeeyouTabActivity() {
        // Only valid after setAppTitleVisible has set the back button's visibility.
        return mRlBackLayout.getVisibility() != View.VISIBLE;
    }

    private EcoTabSignView showSignView() {
        // Hides both sign views, then picks one. In the tab host with the more menu configured:
        // the left sign (text hidden, and hidden again if sign is off) next to "more". In the tab
        // host without it: the right sign, plus 8dp order padding if the order switch is set. On
        // standalone pages: the right sign. A view is always returned, even one left hidden.
        hideSignView();
        if (fragmentIsInSeeyouTabActivity()) {
            if (EcoConfigUtil.isMoreSwitchConfigured()) {
                viMoreView.setVisibility(View.VISIBLE);
                viSignLeftsView.setVisibility(View.VISIBLE);
                viSignLeftsView.getTv_qian().setVisibility(View.GONE);
                if (!isShowSign) {
                    viSignLeftsView.setVisibility(View.GONE);
                }
                return viSignLeftsView;
            } else {
                viMoreView.setVisibility(View.GONE);
                viSignRightView.setVisibility(View.VISIBLE);
                viSignRightView.getTv_qian().setVisibility(View.GONE);
                if (EcoConfigUtil.isOrderSwitchConfigured()) {
                    viBarOrderView.setPadding(DeviceUtils.dpToPx(QuavolixFramework.getAppContext(), 8F), 0, 0, 0);
                }
                return viSignRightView;
            }
        } else {
            viMoreView.setVisibility(View.GONE);
            viSignRightView.setVisibility(View.VISIBLE);
            return viSignRightView;
        }
    }

    private void hideRedPoint() {
        view_order_point.setVisibility(View.GONE);
        viMoreRedPointView.setVisibility(View.GONE);
    }

    private void hideSignView() {
        viSignLeftsView.setVisibility(View.GONE);
        viSignRightView.setVisibility(View.GONE);
    }

    private boolean showTabOrder() {
        // The order icon appears only in the tab host with the order switch configured. A remote
        // icon is loaded at 24dp, with the bundled icon as placeholder and error image.
        if (EcoConfigUtil.isOrderSwitchConfigured() && mRlBackLayout.getVisibility() != View.VISIBLE) {
            try {
                TaeConfigHomePageOrderSwitchModel orderModel = EcoConfigUtil.getOrderSwitchModel();
                String urlOrder = orderModel.getOrder_config().getIcon_url();
                String jump_ecoshop_uri = orderModel.getOrder_config().getRedirect_url();
                ViewUtil.setVisible(imgOrder, true);
                if (StringUtils.isNotEmpty(urlOrder)) {
                    Context context = QuavolixFramework.getAppContext();
                    int iconDefIdResId = R.drawable.home_nav_icon_order;
                    EcoImageLoaderUtils.loadImageWithPlaceholderAndError(context, imgOrder, urlOrder, ImageView.ScaleType
                            .FIT_XY, DeviceUtils.dpToPx(getActivity(), 24F), DeviceUtils.dpToPx(getActivity(), 24F), iconDefIdResId, iconDefIdResId);
                } else {
                    imgOrder.setImageResource(R.drawable.home_nav_icon_order);
                }
                imgOrder.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Click handling: throttled, requires network, sends the order events,
                        // then records today, clears the dots and opens the configured URL.
                        if (ViewUtil.isThrottled(v, R.id.btn_click_tag)) {
                            return;
                        }
                        if (!NetWorkStatusUtils.isNetworkConnected(getContext())) {
                            ToastUtils.showToastDefault(getContext(), getContext().getString(R.string.no_network_hint));
                            return;
                        }
                        //数据上报
                        Map<String, Object> params = NodeEvent.getInstance().newParams();
                        params.put("type", 1);
                        NodeEvent.sendActionWithParams("order", params);
                        GaPageManager.getInstance().setHomepageModule(11);

                        HashMap<String, Object> biData = new HashMap<>();
                        biData.put("type", ViewUtil.isVisible(view_order_point) ? "带红点" : "不带红点");
                        HomeGaUtils.trackExposureInternal(null, 11, 2, "homepage_module", biData, jump_ecoshop_uri);

                        redPointViewRefresh();
                        EcoUriHelper.openUri(getActivity(), jump_ecoshop_uri);
                    }
                });
                return true;
            } catch (Exception e) {
                LogUtils.logException("Exception", e);
                ViewUtil.setVisible(imgOrder, false);
                return false;
            }
        } else {
            ViewUtil.setVisible(imgOrder, false);
            return false;
        }
    }

    private void showMaskText(SaleHomeMarketModel saleHomeMarketModel) {
        // The bubble is shown only when the more view is visible and the model asks for the tip.
        // The helper is created once.
        if (saleHomeMarketModel != null && viMoreView.getVisibility() == View.VISIBLE && saleHomeMarketModel.more_change_tip_show) {
            //显示more气泡
            if (moreBubbleHelper == null) {
                moreBubbleHelper = new SaleMoreBubbleHelper(getActivity(), moreBubbleView);
            }
            moreBubbleHelper.show();
        }

    }

    private void onLeftSignClick(View v) {
        onSignClick(v);
    }

    private void onRightSignClick(View v) {
        onSignClick(v);
    }

    private void onMoreViewClicked(View v) {
        onMoreViewClick(v);
    }

    private void onMoreButtonClicked(View v) {
        onMoreViewClick(v);
    }

    public void onSignClick(View v) {
        // One tap per second via a view tag. The event name depends on whether the host is
        // SaleSignActivity, and then the presenter opens the coin page.
        if (ViewUtil.isTagThrottled(v, R.id.youzi_sign_click_tags, 1000)) {
            return;
        }
        if (getActivity() instanceof SaleSignActivity) {
            EcoExposeManager.getInstance().sendEventGa("2", "qdy_qd");
        } else {
            EcoExposeManager.getInstance().sendEventGa("2", "yzj_qd");
        }
        sendSignEvent(2);
        GaPageManager.getInstance().setHomepageModule(12);
        mPresenter.openYoubiRedirect(getActivity());
    }

    private void sendSignEvent(int action) {
        // Reports whether the stored sign switch is on, together with the action code.
        boolean has = false;
        try {
            has = EcoSPHepler.getShareInstance().getBoolean("is_show_tab_sign_entry", false);
            NodeEvent.getInstance().addParam("is_signin_button", has ? 1 : 0);
            NodeEvent.getInstance().addParam("operate", action); // 1为曝光，2为点击
            NodeEvent.getInstance().addParam("position", "right");
            NodeEvent.sendAction("topbutton");
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
    }

    private void sendSearchEvent() {
        try {
            NodeEvent.sendAction("searchbar");
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
    }

    private void onOfflineRetryClick(View v) {
        // Both retry buttons run the same full reload.
        loadData();
    }

    private void onSlowNetworkRetryClick(View v) {
        loadData();
    }

    /**
     * 应用在前台时才检查剪贴板
     */
    private void checkClipboardIfForeground() {
        // The watcher's background flag decides whether the delayed check still runs.
        if (!QuavolixWatcher.getInstance().getAppFrontBackWatcher().isBackground()) {
            LogUtils.logInfo("0912", "AppFrontBackWatcher onResume: is forground, exe");
            onClipboardData();
        } else {
            LogUtils.logInfo("0912", "AppFrontBackWatcher onResume: isBackGround, ignore");
        }
    }

    private void addMoreBubbleView2BaseLayout() {
        // Inflated without attaching, then added to the base layout once.
        moreBubbleView = LayoutInflater.from(getActivity()).inflate(R.layout.eco_sale_more_bubble, baseLayout, false);
        baseLayout.addView(moreBubbleView);
    }

    private void onMoreViewClick(View v) {
        // The order-dot state is passed to the dialog only when market data exists. A menu item
        // click may clear the dot.
        HashMap<String, Object> biData = new HashMap<>();
        biData.put("yzj_homepage_module", 25);
        biData.put("action", 3);
        biData.put("event", "homepage_module");
        EcoBiUtil.clickExposure("bi_myyzj_bgdj", biData);
        SaleHomeNavMoreDialogConfig config = new SaleHomeNavMoreDialogConfig();
        if (mSaleHomeMarketModel != null) {
            config.setShowOrderRedPoint(viMoreRedPointView.getVisibility() == View.VISIBLE);
        }
        EcoMainDialogUtil.showMoreDialog(getActivity(), config).setMenuItemClickListener(item -> {
            handleMoreMenuItem(item);
        });

    }

    private void handleMoreMenuItem(MoreSwitchMoreMenuItem item) {
        // Matched by the button text. The order item records today and hides both dots.
        if ("订单".equals(item.getBtn_str())) {
            flagSpRedPoint();
            hideRedPoint();
        }
    }

    @Override
    public void excuteExtendOperation(int operation, Object object) {
        // That operation code starts the same full rebuild as handler message 100.
        if (operation == -1239) {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(100);
            } else {
                loadData();
            }
        }
    }
}
