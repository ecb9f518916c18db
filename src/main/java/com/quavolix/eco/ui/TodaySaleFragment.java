package com.quavolix.eco.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.supportlib.BeanManager;
import com.quavolix.eco.R;
import com.quavolix.eco.adapter.BannerAdapter;
import com.quavolix.eco.adapter.BrandItemListAdapter;
import com.quavolix.eco.adapter.CategoryGridViewAdapter;
import com.quavolix.eco.controller.TodaySaleFragmentController;
import com.quavolix.eco.event.AnchorNewSpecEventMessage;
import com.quavolix.eco.event.DrawerChangeEventMessage;
import com.quavolix.eco.event.DrawerLockModeEventMessage;
import com.quavolix.eco.event.GoodRecommendEvent;
import com.quavolix.eco.event.ShowNewRemindEventMessage;
import com.quavolix.eco.favorites.MyFavoritesActivity;
import com.quavolix.eco.model.BannerModel;
import com.quavolix.eco.model.BrandItemModel;
import com.quavolix.eco.model.BrandModel;
import com.quavolix.eco.model.CategoryModel;
import com.quavolix.eco.model.TodaySaleHomePageModel;
import com.quavolix.eco.model.TodaySaleModel;
import com.quavolix.eco.util.SharedPreferencesUtils;
import com.quavolix.eco.util.TodaySaleNotifyAdController;
import com.oblatia.app.common.data.BaseAccountDO;
import com.quavolix.adsdk.util.EventsUtils;
import com.oblatia.app.common.event.LoginEvent;
import com.oblatia.app.common.event.LuckyValueUpdateEvent;
import com.oblatia.app.common.model.O2OUCoinModel;
import com.oblatia.ucoin.data.UCoinSignInModel;
import com.oblatia.app.common.otherstatistics.AppStatisticsController;
import com.oblatia.app.common.otherstatistics.StatisticsParam;
import com.oblatia.app.common.skin.OnNotifationListener;
import com.oblatia.app.common.skin.SkinEngine;
import com.oblatia.app.common.util.ExtendOperationController;
import com.oblatia.app.common.util.ExtendOperationListener;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.app.common.util.ViewUtilController;
import com.oblatia.ecobase.ecotae.AliTaeUtil;
import com.oblatia.ecobase.event.ShowH5EventMessage;
import com.oblatia.ecobase.event.ShowTaePayErrorEventMessage;
import com.oblatia.ecobase.event.UpdateNewSpecEventMessage;
import com.oblatia.ecobase.http.EcoHttpHelper;
import com.oblatia.ecobase.manager.EcoCacheManager;
import com.oblatia.ecobase.manager.EcoController;
import com.oblatia.ecobase.model.ShopWindowModel;
import com.oblatia.ecobase.model.TaeTipsModel;
import com.oblatia.ecobase.model.TodaySaleItemModel;
import com.oblatia.ecobase.statistics.EcoStatisticsManager;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.ui.EcoWebViewActivity;
import com.oblatia.ecobase.utils.EcoActivityCtrl;
import com.oblatia.ecobase.utils.EcoListviewFooterController;
import com.oblatia.ecobase.utils.ShopWindowViewHelp;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.AddCoinAnimationDialog;
import com.oblatia.ecobase.view.EcoAKeyTopView;
import com.oblatia.app.common.event.FantasyRefreshMessage;
import com.oblatia.framework.biz.event.TodaySaleRefreshMessage;
import com.oblatia.framework.ui.webview.EcoAliTaejs;
import com.oblatia.framework.biz.ui.webview.QuavolixWebViewClient;
import com.oblatia.framework.ui.webview.WebViewController;
import com.oblatia.framework.ui.webview.WebViewDO;
import com.oblatia.framework.ui.webview.WebViewEvent;
import com.oblatia.framework.biz.ui.webview.WebViewParser;
import com.oblatia.framework.ui.views.IndicatorScrollGallery;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.views.MeasureGridView;
import com.oblatia.framework.ui.views.RoundedImageView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.ShowImageLoadingLayout;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.common.filestore.Pref;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class TodaySaleFragment extends EcoBaseFragment implements View.OnClickListener, ExtendOperationListener {
    /**
     * Used as the log tag and also as the page name given to MobclickAgent.onPageStart and
     * onPageEnd, so renaming it changes the tracked page name.
     */
    private static final String TAG = "TodaySaleFragment";
    /**
     * Milliseconds between automatic banner flips, 5 * 1000 = 5000; bindViews passes it to the
     * gallery's setAutoScrollTime.
     */
    private static final long AUTO_SCROLL_INTERVAL = 5 * 1000;
    // 统计代码
    private static final String stats_code_sale = "002000000";
    /**
     * Pref flag set to true once cached data has been shown or the first network load has built
     * the list; it is cleared when the cache is empty and in onDestroy, and while it is false
     * loadHomepageData runs an extra setupBrandList(false) and then sets it.
     */
    private static final String BRANDLIST_CACHE_SHOW_HTML5_KEY = "brand_list_cache_show_h5";
    /**
     * Pref switch read in onScroll; only while it is true (and the list's over-scroll mode is not
     * ALWAYS) does scrolling past 50 rows hand the pinned bar's screen y to notifyAdController.
     */
    private static final String MORE_ITEM_KEY = "more_item_switch";
    public static final String COME_FROM_KEY = "come_from";
    /**
     * Values of tabType. Both check-in modes show the user and coin header and load coin data, but
     * only MODE_CHECK_IN_TWO counts as sign mode in isSignMode; MODE_SALE and MODE_ZXTM hide the
     * user header and are the only modes that allow goto-show jumps.
     */
    public static final int MODE_SALE = 0;
    public static final int MODE_CHECK_IN = 1;
    public static final int MODE_ZXTM = 2;
    public static final int MODE_CHECK_IN_TWO = 3;
    /**
     * Static, so every instance shares the value from the most recent response; the hidden cart
     * icon of the back header passes it to EcoActivityCtrl.
     */
    public static int redirectCart = 3;
    /**
     * Set from top_right_corner_uri in each response and opened through EcoController when the
     * top-right loader icon is tapped; null until data arrives.
     */
    public String rightCornerUri;
    /**
     * Image address for the top-right loader icon, taken from top_right_corner_icon; both loaders
     * set it before calling refreshTitleBar so the header picks it up.
     */
    public String rightCornerIcon;
    /**
     * Must be set before onCreate, which copies it into TodaySaleFragmentController.currentTab and
     * into the notify controller; every switch in this class reads it.
     */
    public int tabType;
    String headTitle = "";
    /**
     * Footer text shown with the COMPLETE footer state; applyHeaderModel replaces it only when the
     * response carries a non-empty next_update_msg, so an empty value keeps the previous text.
     */
    String updateMsg = "暂时木有啦，每天都会上新哟~";
    /**
     * List layout handed to BrandItemListAdapter. applyHeaderModel sets 0 or 1 in dual-tab mode (0
     * when cur_tab is 2) and 3 or 2 in single mode (3 when cur_tab is 2); toggleListMode flips it
     * between 0 and 1, and sendTaeClickStats only reports for 2 or 3.
     */
    int listMode = 0;
    boolean reloadFlag = false;
    /**
     * True while a finger drags the list and false once it is idle; onScroll only refreshes the
     * floating counter text while this is true.
     */
    boolean scrolling = false;
    /**
     * Reused by onScroll so no arrays are allocated per scroll event; despite its name it receives
     * the screen location of topHolderView, compared with holderLocation (header tab bar) and
     * listLocation (list top).
     */
    int[] bannerLocation = new int[2];
    int[] holderLocation = new int[2];
    int[] listLocation = new int[2];
    /**
     * Timestamp from the latest network response; selectTab saves it to Pref under
     * "today_sale_timestamp_str" when the tab-two dot is dismissed while visible.
     */
    String timestamp;
    /**
     * Created in onCreate only if still null; shares header bindings, signText, pageLoadCount,
     * pendingIndex, continuousCheck and sign info with this fragment.
     */
    TodaySaleFragmentController controller = null;
    /**
     * Written on background threads, first from the cache and then from the network, and read in
     * onFinish to set the pull labels and the pull header image; null means no custom labels or
     * image.
     */
    private TaeTipsModel taeTips;
    private ImageView shangxinRedDot;
    private View suspensionLine;
    private TextView suspensionText;
    // 切换tab布局
    private LinearLayout tabLayout;
    private RelativeLayout topHolderView;// 顶部切换布局
    private RelativeLayout holderView;// 列表头切换布局
    private TextView percentUpText;// 当前浏览到的位置
    private TextView percentDownText;// 一共的商品数
    private RelativeLayout suspensionBar;
    private LinearLayout percentLayout;
    private ImageView goodRecommendIcon;
    /**
     * When true, loadUserInfo shows the already-accepted lucky state and the sign button does
     * nothing in sign mode.
     */
    private boolean luckyAccepted;
    public void setLuckyAccepted(boolean luckyAccepted) {
        this.luckyAccepted = luckyAccepted;
    }
    /**
     * Set in onCreate; bindViews, configureMode and most loaders use it, so they depend on
     * onCreate having run first.
     */
    private Context appContext;
    // 标记一个item的id 在创建页面的时候进行获取
    private String itemId;
    // 一个品牌的id
    private String brandAreaId;
    private BrandItemListAdapter brandItemAdapter;
    private View headerView;
    private View footerView;
    private RelativeLayout noLoginLayout;
    private RelativeLayout loginInfoLayout;
    private LoaderImageView rightLoaderIcon;// 右上角小图标
    private LinearLayout shopWindowLayout;
    private TextView titleText;
    private CustomWebView webView;
    private ImageView leftIcon;
    private ImageView rightIcon;
    /**
     * Ranges from 0 to 3: one each for non-empty banner, category and brand lists; shop windows
     * and the HTML block are not counted. onScroll subtracts it when working out scrollCount.
     */
    private int headerSectionCount = 0;// header部分一共有几个view，用于确定listview的position
    private RoundedImageView noLoginAvatar;// 未登录的headerview
    /**
     * Set true in onCreate and false in onPause; onResume calls n() a second time when it is
     * false, that is, on a resume that follows a pause.
     */
    private boolean active = false;
    private RoundedImageView loginAvatar;// 登录成功的headerview
    private TextView userNameText;
    private TextView coinText;
    private TextView coinUnitText;
    private RelativeLayout signLayout; // 签到layout
    private TextView signText;
    private View titleBar;
    private RelativeLayout qianLayout;
    private ImageView qianIcon;
    private ImageView newsIcon;
    private ImageView newsIconTwo;
    private LoadingView loadingView;
    private RelativeLayout leftLayout;
    private LinearLayout userHeaderLayout;
    private MeasureGridView categoryGrid;
    private IndicatorScrollGallery bannerGallery;
    //UI构造，在bindViews中进行
    private PullToRefreshListView pullListView;
    private ListView listView;
    private BannerAdapter bannerAdapter;
    private ImageView coinIcon;
    private RelativeLayout secondSlidingLayout;
    private AnimationDrawable signAnimation;
    // 首部数据部分
    private UCoinSignInModel signInModel = null;
    private O2OUCoinModel coinModel = null;
    /**
     * These five lists are owned by the fragment and are only cleared and refilled in place, never
     * reassigned; the same list objects are handed to the adapters on every rebuild.
     */
    private List<BannerModel> bannerList = new ArrayList<BannerModel>();
    private List<CategoryModel> categoryList = new ArrayList<CategoryModel>();
    private List<ShopWindowModel> shopWindowList = new ArrayList<ShopWindowModel>();
    private List<TodaySaleItemModel> itemList = new ArrayList<TodaySaleItemModel>();
    private List<BrandItemModel> brandList = new ArrayList<BrandItemModel>();
    private int maxItemCount = 4;
    /**
     * Only toggleListMode changes this, clearing it the first time the list switches to mode 1.
     */
    private boolean firstLoad = true;
    /**
     * When true, onCreate skips the "002" start call and onDestroy skips the matching end call on
     * EcoStatisticsManager.
     */
    private boolean statsSent = false;
    /**
     * Raw y of the previous touch event; the touch listener compares each move against it to find
     * the drag direction.
     */
    private float lastTouchY;
    private View bannerSpaceView;
    // 是否需要跳转到指定的商品或品牌
    private boolean gotoShowEnabled = false;
    // 是否显示下半segmentGroup
    private boolean dualTabMode = false;
    private int shopWindowStyle;// 保存商品类型
    /**
     * JSON text whose "params" field holds a second JSON text, for example
     * {"params":"{\"gotoShowID\":12,\"gotoShowType\":3}"}; mergeParams copies its non-empty keys
     * into each request and applyGotoShow reads the goto-show keys from it.
     */
    private String paramsJson = null;
    // 需要处理通知的控制器
    private TodaySaleNotifyAdController notifyAdController = null;
    /**
     * True after onPause or when hidden; while true, a finished network load skips the notify
     * list, the ShowH5 post, the goto scroll and the tab layout update.
     */
    private boolean paused = false;
    /**
     * 0 means no pending jump. A pull refresh or i_() resets it to 0 and gotoShowTab to 1, which
     * turns off the second branch of applyGotoShow.
     */
    private int gotoShowId;
    /**
     * Read by scrollToGotoItem: 2 means gotoShowId is an item id, 3 means it is a brand area id;
     * any other value scrolls nowhere.
     */
    private int gotoShowType;
    private int gotoShowTab;
    private String statsCode = stats_code_sale;
    /**
     * Reset to null at the start of each network load and set from footer_picture when the
     * response arrives; updateListState hands it to the footer controller.
     */
    private String footerPicture = null;
    /**
     * Created on the first auto-dismissing coin dialog and reused afterwards; onDestroy cancels it
     * so a pending dismiss does not run after the fragment is gone.
     */
    private Timer delayTimer;
    /**
     * Built once in setupBannerPlaceholder and reused each time the banner adapter is rebuilt;
     * onDestroy drops it.
     */
    private onBannerItemClickListener bannerClickListener;

    @Override
    protected int getLayout() {
        return R.layout.layout_today_sale;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(TAG, "sale  onCreate: sendStatistics--- ");
        // The controller is kept across calls when already present, while initialize runs on every
        // onCreate.
        if (controller == null)
            controller = new TodaySaleFragmentController(getActivity());
        controller.initialize();
        TodaySaleFragmentController.currentTab = tabType;
        // Paired with the "002" end call in onDestroy; statsSent suppresses both.
        if (!statsSent) EcoStatisticsManager.a().b("002");
        // Kept so later work uses the application context; it is needed before onActivityCreated,
        // which calls bindViews and configureMode.
        appContext = getActivity().getApplicationContext();
        active = true;
        // Sends one tracking event per mode; both check-in modes send the same label, and any
        // unknown mode falls back to the sale label.
        switch (tabType) {
            case TodaySaleFragment.MODE_CHECK_IN:
                EventsUtils.getInstance().trackEvent(getActivity().getApplicationContext(), "zxtm", -323, "首页签到");
                break;
            case TodaySaleFragment.MODE_ZXTM:
                MobclickAgent.onEvent(getActivity(), "zxtm");
                break;
            case TodaySaleFragment.MODE_CHECK_IN_TWO:
                EventsUtils.getInstance().trackEvent(getActivity().getApplicationContext(), "zxtm", -323, "首页签到");
                break;
            default:
                EventsUtils.getInstance().trackEvent(getActivity().getApplicationContext(), "zxtm", -323, "特卖");
                break;
        }
        // A new notify controller is made on each onCreate and told the current mode right away;
        // onDestroy releases it through l().
        notifyAdController = new TodaySaleNotifyAdController(getActivity());
        notifyAdController.b(tabType);
    }

    public void setGotoShowId(int gotoShowId) {
        this.gotoShowId = gotoShowId;
    }

    public void setStatsSent(boolean statsSent) {
        this.statsSent = statsSent;
    }

    public void setGotoShowType(int gotoShowType) {
        this.gotoShowType = gotoShowType;
    }

    public void setGotoShowTab(int gotoShowTab) {
        this.gotoShowTab = gotoShowTab;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setParamsJson(String paramsJson) {
        this.paramsJson = paramsJson;
    }

    public void setBrandAreaId(String brandAreaId) {
        this.brandAreaId = brandAreaId;
    }

    @Override
    public void i_() {
        try {
            // Jumps to the top first, then resets gotoShowId to 0 and gotoShowTab to 1 so that
            // applyGotoShow after the reload does not repeat a goto-show jump by id and tab; the
            // reload itself depends on the mode through refreshByType.
            if (listView != null && listView.getCount() > 0) {
                listView.setSelectionFromTop(0, 0);
            }
            EcoStatisticsManager.a().j("002");
            gotoShowId = 0;
            gotoShowTab = 1;
            refreshByType();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs applyGotoShow on demand, but only while listView still exists (onDestroy sets it to
     * null) and holds at least one row.
     */
    public void jumpToPendingShow() {
        try {
            if (listView != null && listView.getCount() > 0) {
                applyGotoShow();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.d(TAG, "onActivityCreated: start runtime :" + System.currentTimeMillis());
        // Registers this fragment for ExtendOperationController callbacks delivered to a(int,
        // Object); onDestroy removes it again.
        ExtendOperationController.a().a(this);
        // The custom title bar must be installed before the lookups below, because every title-bar
        // view comes from that layout.
        q().setCustomTitleBar(R.layout.fragment_today_sale_head);
        titleBar = q().getTitleBar();
        leftIcon = (ImageView) titleBar.findViewById(R.id.baselayout_iv_left);
        titleText = (TextView) titleBar.findViewById(R.id.baselayout_tv_title);
        rightIcon = (ImageView) titleBar.findViewById(R.id.baselayout_iv_right);
        rightLoaderIcon = (LoaderImageView) titleBar.findViewById(R.id.mIvLoadRight);
        rightText = (TextView) titleBar.findViewById(R.id.baselayout_tv_right);
        qianLayout = (RelativeLayout) titleBar.findViewById(R.id.rlQian);
        qianIcon = (ImageView) titleBar.findViewById(R.id.ivQian);
        newsIcon = (ImageView) titleBar.findViewById(R.id.iv_news);
        leftLayout = (RelativeLayout) titleBar.findViewById(R.id.rl_base_left);
        coinIcon = (ImageView) titleBar.findViewById(R.id.sliding_iv_coin);
        secondSlidingLayout = (RelativeLayout) titleBar.findViewById(R.id.rl_sencond_sliding);
        newsIconTwo = (ImageView) titleBar.findViewById(R.id.iv_news_two);
        // Order matters: refreshTitleBar needs the title views found above, configureMode uses
        // views and the loading view found by bindViews, and setupListeners attaches to views
        // created in bindViews.
        refreshTitleBar();
        bindViews();
        configureMode();
        setupListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d(TAG, "sale  onResume: --- ");
        MobclickAgent.onPageStart(TAG);
        paused = false;
        refreshTitleBar();
        n();
        // The sign animation only runs in sale mode and only when BeanManager reports the app id
        // "7".
        if (tabType == MODE_SALE) {
            if (BeanManager.getInstance().getAppId().equals("7")) {
                startSignAnimation();
            }
        }
        if (!active) n();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        LogUtils.d(TAG, "sale  onHiddenChanged: sendStatistics--- hidden = " + hidden);
        super.onHiddenChanged(hidden);
        // Hiding marks the fragment paused and lets pauseAdControllers stop the notify controller
        // parts; showing it again resumes statistics and calls h() on the notify controller.
        if (hidden) {
            paused = true;
            pauseAdControllers();
            EcoStatisticsManager.a().f("002");
        } else {
            EcoStatisticsManager.a().b("002");
            paused = false;
            notifyAdController.h();
        }
        // With the "eco_category_switch" Pref on (the default), the drawer lock value follows
        // visibility, 1 when hidden and 0 when shown; with it off, 1 is posted either way.
        if (Pref.getBoolean(getActivity().getBaseContext(), "eco_category_switch", true)) {
            EventBus.getDefault().post(new DrawerLockModeEventMessage(hidden ? 1 : 0));
        } else {
            EventBus.getDefault().post(new DrawerLockModeEventMessage(1));
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.d(TAG, "sale  onPause: ---");
        MobclickAgent.onPageEnd(TAG);
        // Marks the fragment paused for finished loads and stops the sign coin animation so it
        // does not keep running off-screen.
        paused = true;
        stopSignAnimation();
        active = false;
    }

    /**
     * Acts only when the fragment is not visible, so a call made while the fragment is still shown
     * changes nothing.
     */
    public void pauseAdControllers() {
        if (!this.isVisible()) {
            this.notifyAdController.e();
            this.notifyAdController.f();
            this.notifyAdController.c();
            this.notifyAdController.d();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.d(TAG, "sale  onDestroy: ---");
        if (!statsSent)
            EcoStatisticsManager.a().f("002");
        // Hands the next_page of the adapter's e() result to TodaySaleController.c, but only when
        // both the adapter and that result exist.
        if (brandItemAdapter != null && brandItemAdapter.e() != null) {
            TodaySaleController.getInstance().c(getActivity(), brandItemAdapter.e().next_page);
        }
        if (pullListView != null) {
            pullListView.o();
        }
        // pendingIndex goes back to -1 and the timer is cancelled before the views are dropped, so
        // a scheduled dialog dismiss cannot run later.
        controller.pendingIndex = -1;
        if (delayTimer != null) delayTimer.cancel();
        listView = null;
        shopWindowLayout = null;
        bannerClickListener = null;
        // c() is called on the gallery before the reference is cleared; bannerGallery must still
        // be set at this point.
        bannerGallery.c();
        bannerGallery = null;
        // Clearing the cache flag makes the next instance treat its first network result as a
        // first load and call setupBrandList(false) again.
        if (Pref.getBoolean(getActivity(), BRANDLIST_CACHE_SHOW_HTML5_KEY, false)) {
            Pref.a(getActivity(), BRANDLIST_CACHE_SHOW_HTML5_KEY, false);
        }
        TimerController.getInstance().c();
        EcoListviewFooterController.a().b();
        ExtendOperationController.a().b(this);
        if (notifyAdController != null) notifyAdController.l();
    }

    private void startSignAnimation() {
        try {
            // Starts the animated coin only when the stored sign date is not today; otherwise the
            // static check-in coin is shown.
            if (!isSignedToday()) {
                qianIcon.setBackgroundResource(R.drawable.anim_sign_coin);
                signAnimation = (AnimationDrawable) qianIcon.getBackground();
                // AnimationDrawable.start does nothing while the animation is running, so it is
                // stopped first to make it restart from the first frame.
                if (signAnimation.isRunning()) {
                    signAnimation.stop();
                }
                signAnimation.start();
            } else {
                stopSignAnimation();
                qianIcon.setBackgroundResource(R.drawable.apk_checkin_coin);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopSignAnimation() {
        try {
            // The reference is cleared so the next startSignAnimation reads the fresh background
            // drawable instead of an old one.
            if (signAnimation != null) {
                signAnimation.stop();
                signAnimation = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshTitleBar() {
        // Runs on resume, after every data load and from applySkin, so each header builder
        // reassigns its click listeners and visibility each time; an unknown mode only updates the
        // title text.
        titleText.setText(headTitle);
        switch (tabType) {
            case TodaySaleFragment.MODE_SALE:
                setupCategoryHeader();
                break;
            case TodaySaleFragment.MODE_CHECK_IN:
                setupSignHeader();
                break;
            case TodaySaleFragment.MODE_ZXTM:
                setupLeftBackHeader();
                break;
            case TodaySaleFragment.MODE_CHECK_IN_TWO:
                setupSignHeader();
                break;
        }
    }

    /**
     * 设置左边为返回图标
     */
    private void setupLeftBackHeader() {
        setupCoinBar();
        qianLayout.setVisibility(View.GONE);
        qianIcon.setVisibility(View.GONE);
        leftIcon.setImageDrawable(SkinEngine.getInstance().getDrawable(getActivity(), R.drawable.back_layout));
        leftIcon.setVisibility(View.VISIBLE);
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        // The loader icon is hidden here and made visible again a few steps below, so it ends up
        // visible.
        rightLoaderIcon.setVisibility(View.GONE);
        rightIcon.setVisibility(View.GONE);//隐藏掉购物车
        rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EcoActivityCtrl.a().a(getActivity(), 0, redirectCart);
            }
                         });
        rightLoaderIcon.setVisibility(View.VISIBLE);
        rightLoaderIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EcoController.a(getActivity()).a(rightCornerUri);
            }
                                           });
        // Both sizes are 22 dp converted to pixels with the display metrics; on a 3.0 density
        // screen that is 66 by 66 px.
        ImageLoader.getInstance().displayImage(getActivity(), rightLoaderIcon, rightCornerIcon,
                -1, -1, -1, -1, false, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, getResources().getDisplayMetrics()), null);
    }

    /**
     * 设置签到的顶部情况
     */
    private void setupSignHeader() {
        setupCoinBar();
        qianLayout.setVisibility(View.GONE);
        qianIcon.setVisibility(View.GONE);
        leftIcon.setImageDrawable(SkinEngine.getInstance().getDrawable(getActivity(), R.drawable.back_layout));
        leftIcon.setVisibility(View.VISIBLE);
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        rightLoaderIcon.setVisibility(View.VISIBLE);
        rightLoaderIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EcoController.a(getActivity()).a(rightCornerUri);
            }
                                           });
        ImageLoader.getInstance().displayImage(getActivity(), rightLoaderIcon, rightCornerIcon,
                -1, -1, -1, -1, false, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, getResources().getDisplayMetrics()), null);
    }

    /**
     * 顶部资源显示
     */
    private void setupCoinBar() {
        // The sliding layout with the coin icon is shown only when the controller reports one;
        // tapping the icon hides the new badge and posts a drawer change event.
        if (controller.hasSlidingLayout()) {
            secondSlidingLayout.setVisibility(View.VISIBLE);
            showNewBadge(newsIconTwo);
            coinIcon.setVisibility(View.VISIBLE);
            coinIcon.setImageDrawable(SkinEngine.getInstance().getDrawable(getActivity(), R.drawable.top_nav_selector));
            coinIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideNewBadge(newsIconTwo);
                    EventBus.getDefault().post(new DrawerChangeEventMessage(true, true));
                }
            });
        } else {
            secondSlidingLayout.setVisibility(View.GONE);
        }
    }

    private void showNewBadge(View v) {
        // The badge appears until hideNewBadge stores true under "KEY_ECO_NEW_BG", after which it
        // stays hidden across launches; bindViews also passes tabLayout here.
        if (!(Boolean) SharedPreferencesUtils.c(getActivity(), "KEY_ECO_NEW_BG", false)) {
            v.setVisibility(View.VISIBLE);
        }
    }

    private void hideNewBadge(View v) {
        SharedPreferencesUtils.a(getActivity(), "KEY_ECO_NEW_BG", true);
        v.setVisibility(View.GONE);
    }

    private void setupCategoryHeader() {
        // With the category switch on, the left icon opens the category drawer through a
        // DrawerLockModeEventMessage with b(1); with it off, the left area is made invisible and a
        // message built with a(1) is posted instead.
        if (Pref.getBoolean(getActivity().getBaseContext(), "eco_category_switch", true)) {
            leftIcon.setImageDrawable(SkinEngine.getInstance().getDrawable(getActivity(), R.drawable.top_nav_selector));
            leftIcon.setVisibility(View.VISIBLE);
            showNewBadge(newsIcon);
            leftIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DrawerLockModeEventMessage messageEvent = new DrawerLockModeEventMessage();
                    messageEvent.b(1);
                    EventBus.getDefault().post(messageEvent);
                    hideNewBadge(newsIcon);
                    EventsUtils.getInstance().trackEvent(appContext, "zxtm-zsjfl", -334, "");
                }
                                        });
        } else {
            leftIcon.setVisibility(View.INVISIBLE);
            leftLayout.setVisibility(View.INVISIBLE);
            DrawerLockModeEventMessage event = new DrawerLockModeEventMessage();
            event.a(1);
            EventBus.getDefault().post(event);
        }
    }

    private void bindViews() {
        // These views are looked up in the activity layout, not in the list header, so they stay
        // in place while the list scrolls.
        suspensionBar = (RelativeLayout) getActivity().findViewById(R.id.rl_suspensionbar);
        goodRecommendIcon = (ImageView) getActivity().findViewById(R.id.good_recommend);
        suspensionLine = (View) getActivity().findViewById(R.id.suspens_line);
        suspensionText = (TextView) getActivity().findViewById(R.id.suspension_text);
        shangxinRedDot = (ImageView) getActivity().findViewById(R.id.t3_iv_shangxin_red);
        percentLayout = (LinearLayout) getActivity().findViewById(R.id.ll_percent);
        percentUpText = (TextView) getActivity().findViewById(R.id.percent_up);
        percentDownText = (TextView) getActivity().findViewById(R.id.percent_down);
        tabLayout = (LinearLayout) getActivity().findViewById(R.id.ecoTabLayout);
        tabLayout.setVisibility(View.GONE);
        RelativeLayout akeyLayout = (RelativeLayout) getActivity().findViewById(R.id.rl_base_akeytop);
        // Margins per mode: MODE_SALE uses 60 dp for the back-to-top view and percent counter and
        // 40 dp for the tab layout, while every other mode uses 20, 30 and 30 dp.
        if (tabType == TodaySaleFragment.MODE_CHECK_IN) {
            RelativeLayout.LayoutParams akeyParams = (RelativeLayout.LayoutParams) akeyLayout.getLayoutParams();
            akeyParams.bottomMargin = DeviceUtils.dpToPx(getActivity().getApplicationContext(), 20);
            akeyLayout.setLayoutParams(akeyParams);
            RelativeLayout.LayoutParams pLayoutParams = (RelativeLayout.LayoutParams) percentLayout.getLayoutParams();
            pLayoutParams.setMargins(0, 0, DeviceUtils.dpToPx(appContext, 10), DeviceUtils.dpToPx(appContext, 30));
            percentLayout.setLayoutParams(pLayoutParams);
            RelativeLayout.LayoutParams suspensionBarLayoutParams = (RelativeLayout.LayoutParams) tabLayout.getLayoutParams();
            suspensionBarLayoutParams.bottomMargin = DeviceUtils.dpToPx(appContext, 30);
            tabLayout.setLayoutParams(suspensionBarLayoutParams);
        } else if (tabType == TodaySaleFragment.MODE_CHECK_IN_TWO) {
            RelativeLayout.LayoutParams akeyParams = (RelativeLayout.LayoutParams) akeyLayout.getLayoutParams();
            akeyParams.bottomMargin = DeviceUtils.dpToPx(getActivity().getApplicationContext(), 20);
            akeyLayout.setLayoutParams(akeyParams);
            RelativeLayout.LayoutParams pLayoutParams = (RelativeLayout.LayoutParams) percentLayout.getLayoutParams();
            pLayoutParams.setMargins(0, 0, DeviceUtils.dpToPx(appContext, 10), DeviceUtils.dpToPx(appContext, 30));
            percentLayout.setLayoutParams(pLayoutParams);
            RelativeLayout.LayoutParams suspensionBarLayoutParams = (RelativeLayout.LayoutParams) tabLayout.getLayoutParams();
            suspensionBarLayoutParams.bottomMargin = DeviceUtils.dpToPx(appContext, 30);
            tabLayout.setLayoutParams(suspensionBarLayoutParams);
        } else if (tabType == TodaySaleFragment.MODE_SALE) {
            RelativeLayout.LayoutParams akeyParams = (RelativeLayout.LayoutParams) akeyLayout.getLayoutParams();
            akeyParams.bottomMargin = DeviceUtils.dpToPx(getActivity().getApplicationContext(), 60);
            akeyLayout.setLayoutParams(akeyParams);
            RelativeLayout.LayoutParams pLayoutParams = (RelativeLayout.LayoutParams) percentLayout.getLayoutParams();
            pLayoutParams.setMargins(0, 0, DeviceUtils.dpToPx(appContext, 10), DeviceUtils.dpToPx(appContext, 60));
            percentLayout.setLayoutParams(pLayoutParams);
            RelativeLayout.LayoutParams suspensionBarLayoutParams = (RelativeLayout.LayoutParams) tabLayout.getLayoutParams();
            suspensionBarLayoutParams.bottomMargin = DeviceUtils.dpToPx(appContext, 40);
            tabLayout.setLayoutParams(suspensionBarLayoutParams);
        } else {
            RelativeLayout.LayoutParams akeyParams = (RelativeLayout.LayoutParams) akeyLayout.getLayoutParams();
            akeyParams.bottomMargin = DeviceUtils.dpToPx(getActivity().getApplicationContext(), 20);
            akeyLayout.setLayoutParams(akeyParams);
            RelativeLayout.LayoutParams pLayoutParams = (RelativeLayout.LayoutParams) percentLayout.getLayoutParams();
            pLayoutParams.setMargins(0, 0, DeviceUtils.dpToPx(appContext, 10), DeviceUtils.dpToPx(appContext, 30));
            percentLayout.setLayoutParams(pLayoutParams);
            RelativeLayout.LayoutParams suspensionBarLayoutParams = (RelativeLayout.LayoutParams) tabLayout.getLayoutParams();
            suspensionBarLayoutParams.bottomMargin = DeviceUtils.dpToPx(appContext, 30);
            tabLayout.setLayoutParams(suspensionBarLayoutParams);
        }

        // Inflated with no parent and added as the list's only header view, so it sits at list
        // position 0, which is why later position math adds one.
        headerView = (View) View.inflate(getActivity(), R.layout.today_sale_header, null);
        webView = (CustomWebView) headerView.findViewById(R.id.web_user_defined);
        setupWebView();
        holderView = (RelativeLayout) headerView.findViewById(R.id.holder_view);
        // The same id exists twice: holderView scrolls inside the header, topHolderView sits fixed
        // in the activity layout; the fixed one starts invisible and onScroll shows it once the
        // header copy scrolls past it.
        topHolderView = (RelativeLayout) getActivity().findViewById(R.id.holder_view);
        topHolderView.setVisibility(View.INVISIBLE);
        categoryGrid = (MeasureGridView) headerView.findViewById(R.id.gridview_category);
        bannerGallery = (IndicatorScrollGallery) headerView.findViewById(R.id.banner);
        // 注意：一定要调用此方法设置自动轮播效果
        bannerGallery.getGallery().setAutoScrollTime(AUTO_SCROLL_INTERVAL);

        shopWindowLayout = (LinearLayout) headerView.findViewById(R.id.shopwindow);
        pullListView = (PullToRefreshListView) getActivity().findViewById(R.id.pulllistview_today_sale);
        ((ShowImageLoadingLayout) pullListView.getHeaderLayout()).getContentView().setImageDrawable(getActivity().getResources().getDrawable(R.drawable.apk_refresh_pic));
        // q() is called after the default pull image is set, and loadHeaderImage calls it again
        // after swapping in a downloaded image.
        pullListView.q();
        pullListView.setFriction(1.4f);
        listView = (ListView) pullListView.getRefreshableView();
        listView.setVerticalScrollBarEnabled(true);
        // Header and footers are added before any adapter is set; older Android versions reject
        // addHeaderView after setAdapter.
        listView.addHeaderView(headerView);
        footerView = EcoListviewFooterController.a().a(LayoutInflater.from(getActivity()));
        // The footer stays invisible until updateListState shows it with the COMPLETE state; the
        // empty-space footer after it only adds room at the bottom.
        footerView.setVisibility(View.INVISIBLE);
        listView.addFooterView(footerView);
        View emptyFootView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty_space, null);
        listView.addFooterView(emptyFootView);
        loadingView = (LoadingView) getActivity().findViewById(R.id.loadingView_sale);
        userHeaderLayout = (LinearLayout) headerView.findViewById(R.id.ll_user_header);
        noLoginLayout = (RelativeLayout) headerView.findViewById(R.id.rl_user_no_login_container);
        noLoginAvatar = (RoundedImageView) headerView.findViewById(R.id.iv_user_nologin);
        loginContainer = (LinearLayout) headerView.findViewById(R.id.ll_user_login_container);
        loginInfoLayout = (RelativeLayout) headerView.findViewById(R.id.rl_user_login);
        loginAvatar = (RoundedImageView) headerView.findViewById(R.id.iv_user_login);
        userNameText = (TextView) headerView.findViewById(R.id.tv_user_name);
        coinText = (TextView) headerView.findViewById(R.id.tv_coin);
        coinUnitText = (TextView) headerView.findViewById(R.id.tv_coin_unit);
        signLayout = (RelativeLayout) headerView.findViewById(R.id.rl_sign);
        signText = (TextView) headerView.findViewById(R.id.tv_sign);
        controller.bindHeader(headerView);
        // Sign mode swaps the coin icon, unit text, button text and button background for the
        // lucky-value variant.
        if (isSignMode()) {
            Drawable luckyCoinDr = getResources().getDrawable(R.drawable.apk_yzj_luckybag);
            coinText.setCompoundDrawablesWithIntrinsicBounds(luckyCoinDr, null, null, null);
            coinUnitText.setText("好孕值");
            signText.setText("好运值 +10");
            signLayout.setBackgroundResource(R.drawable.apk_mine_landbutton);
        }
        // The controller keeps this same TextView so it can change the sign text itself.
        controller.signText = signText;
        bannerSpaceView = (View) headerView.findViewById(R.id.banner_space_view_1);
        // showNewBadge may make tabLayout visible again right after it was hidden above, as long
        // as the badge has not been dismissed.
        showNewBadge(tabLayout);
        applySkin();
    }

    /**
     * 配置WebView相关参数
     */
    private void setupWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Media may autoplay without a user gesture above API 16, and plugins are turned on from
        // FROYO; file access is turned off, and file-URL access as well from API 16.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            webSettings.setPluginState(WebSettings.PluginState.ON);
        }
        webSettings.setAllowFileAccess(false);
        if (Build.VERSION.SDK_INT >= 16) {
            webSettings.setAllowFileAccessFromFileURLs(false);
        }
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // Every link tapped in the header page is taken over here, so the header web view itself
        // never navigates away.
        QuavolixWebViewClient wvc = new QuavolixWebViewClient(getActivity(), webView) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                MobclickAgent.onEvent(TodaySaleFragment.this.getActivity(), "zxtm-H5");
                EcoStatisticsManager.a().b("002");
                EcoStatisticsManager.a().i("018000");
                try {
                    LogUtils.d(TAG, "---->shouldOverrideUrlLoading:" + url);
                    // The parser gets the first chance; a share-scheme link is decoded as UTF-8,
                    // given the item id and other values from the current page, and passed to the
                    // share listener if one is set; anything else opens in EcoWebViewActivity.
                    if (WebViewParser.getInstance(TodaySaleFragment.this.getActivity()).jump(url)) {
                        return true;
                    } else if (!TextUtils.isEmpty(url) && url.contains("meiyouecoshare:///")) {
                        try {
                            String dUrl = URLDecoder.decode(url, "UTF-8");
                            WebViewDO webViewDO = new WebViewDO();
                            webViewDO.setUrl(view.getUrl());
                            dUrl = EcoAliTaejs.addItemIdAndOther(dUrl, view.getUrl());
                            webViewDO.setObject(dUrl);
                            if (WebViewController.getInstance().getWebViewListener() != null) {
                                WebViewController.getInstance().getWebViewListener().handleClickShare(TodaySaleFragment.this.getActivity(), webViewDO);
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        return true;
                    } else {
                        EcoWebViewActivity.enterActivity(TodaySaleFragment.this.getActivity(), url, "", true, true, true, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    EcoWebViewActivity.enterActivity(TodaySaleFragment.this.getActivity(), url, "", true, true, true, true);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Resetting to MATCH_PARENT by WRAP_CONTENT after each load makes the view measure
                // again to the height of the loaded content.
                view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        };

        webView.setWebViewClient(wvc);
    }

    private boolean isSignMode() {
        return tabType == MODE_CHECK_IN_TWO;
    }

    /**
     * 加载网络的header图片
     */
    private void loadHeaderImage() {
        if (taeTips != null && !TextUtils.isEmpty(taeTips.getImage_tips())) {
            final ShowImageLoadingLayout headerLayout = (ShowImageLoadingLayout) pullListView.getHeaderLayout();
            ImageLoader.getInstance().displayImage(getActivity(), taeTips.getImage_tips(),
                    DeviceUtils.getDisplayWidth(getActivity()), DeviceUtils.getScreenHeight(getActivity()), new ImageLoader.onCallBack() {

                        @Override
                        public void a(String loadUrl, Object... parames) {
                        }

                        @Override
                        public void a(int what, int position) {
                        }

                        @Override
                        public void a(Object... parames) {
                        }

                        @Override
                        public void a(final ImageView imageView, final Bitmap bitmap, final String loadUrl, Object... parames) {
                            LogUtils.d("TodaySaleFragment", "load image get: " + loadUrl);
                            headerLayout.getContentView().setImageBitmap(bitmap);
                            TodaySaleFragment.this.pullListView.q();
                        }
                    });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only delegates; the layout comes from getLayout through the base class.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * 应用皮肤
     */
    @SuppressLint("ResourceAsColor")
    private void applySkin() {
        // All skin calls share one try block, so the first failing lookup stops the remaining
        // calls and only prints the exception.
        try {
            refreshTitleBar();
            p();
            SkinEngine.getInstance().a(appContext, categoryGrid, R.drawable.apk_all_white);
            SkinEngine.getInstance().a(appContext, userHeaderLayout, R.drawable.apk_all_white);
            SkinEngine.getInstance().a(appContext, leftIcon, R.drawable.back_layout);
            SkinEngine.getInstance().setTextColor(appContext, (TextView) getActivity().findViewById(R.id.tvTitle), R.color.black_a);
            SkinEngine.getInstance().setTextColor(appContext, titleText, R.color.white_a);
            SkinEngine.getInstance().setTextColor(appContext, rightText, R.color.white_a);
            SkinEngine.getInstance().a(appContext, (View) getActivity().findViewById(R.id.line3), R.drawable.apk_all_linetwo);
            SkinEngine.getInstance().a(appContext, (View) getActivity().findViewById(R.id.line4), R.drawable.apk_all_lineone);
            SkinEngine.getInstance().a(appContext, topHolderView, R.drawable.apk_all_white);
            SkinEngine.getInstance().a(appContext, (View) topHolderView.findViewById(R.id.radio_img1), R.drawable.red_bottom_line);
            SkinEngine.getInstance().a(appContext, (View) topHolderView.findViewById(R.id.radio_img2), R.drawable.red_bottom_line);
            SkinEngine.getInstance().a(appContext, (View) topHolderView.findViewById(R.id.radio2_hot_img), R.drawable.apk_all_newsbg);
            SkinEngine.getInstance().a(appContext, (View) topHolderView.findViewById(R.id.middle_line), R.drawable.apk_all_lineone);
            SkinEngine.getInstance().a(appContext, (View) topHolderView.findViewById(R.id.dead_line), R.drawable.apk_all_lineone);
            SkinEngine.getInstance().a(appContext, holderView, R.drawable.apk_all_white);
            SkinEngine.getInstance().a(appContext, (View) holderView.findViewById(R.id.radio_img1), R.drawable.red_bottom_line);
            SkinEngine.getInstance().a(appContext, (View) holderView.findViewById(R.id.radio_img2), R.drawable.red_bottom_line);
            SkinEngine.getInstance().a(appContext, (View) holderView.findViewById(R.id.radio2_hot_img), R.drawable.apk_all_newsbg);
            SkinEngine.getInstance().a(appContext, (View) holderView.findViewById(R.id.middle_line), R.drawable.apk_all_lineone);
            SkinEngine.getInstance().a(appContext, (View) holderView.findViewById(R.id.dead_line), R.drawable.apk_all_lineone);
            SkinEngine.getInstance().a(appContext, (View) footerView.findViewById(R.id.img_footer_line), R.drawable.apk_all_lineone);
            SkinEngine.getInstance().a(appContext, titleBar, R.drawable.apk_default_titlebar_bg);
            SkinEngine.getInstance().a(appContext, suspensionBar, R.drawable.title_new_bg);
            SkinEngine.getInstance().setTextColor(appContext, suspensionText, R.color.red_b);
            SkinEngine.getInstance().a(appContext, shangxinRedDot, R.drawable.apk_ic_mark);
            SkinEngine.getInstance().a(appContext, percentLayout, R.drawable.apk_float_bg_normal);//箭头
            SkinEngine.getInstance().a(appContext, suspensionBar, R.drawable.apk_all_white_selector);//栏目
            SkinEngine.getInstance().a(appContext, suspensionLine, R.drawable.apk_all_lineone);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void configureMode() {
        // Every mode starts with loadHomepageCache, which in turn always starts a network load;
        // the three modes other than MODE_SALE also load user info first, and only the check-in
        // modes show the user header.
        switch (tabType) {
            case TodaySaleFragment.MODE_SALE:
                gotoShowEnabled = true;
                EventsUtils.getInstance().trackEvent(getActivity().getApplicationContext(), "zxtm", -323, "特卖");
                bannerSpaceView.setVisibility(View.GONE);
                userHeaderLayout.setVisibility(View.GONE);
                loadHomepageCache();
                break;
            case TodaySaleFragment.MODE_CHECK_IN:
                gotoShowEnabled = false;
                EventsUtils.getInstance().trackEvent(getActivity().getApplicationContext(), "zxtm", -323, "首页签到");
                bannerSpaceView.setVisibility(View.VISIBLE);
                userHeaderLayout.setVisibility(View.VISIBLE);
                loadUserInfo();
                loadHomepageCache();
                break;
            case TodaySaleFragment.MODE_ZXTM:
                gotoShowEnabled = true;
                MobclickAgent.onEvent(getActivity(), "zxtm");
                bannerSpaceView.setVisibility(View.GONE);
                userHeaderLayout.setVisibility(View.GONE);
                loadUserInfo();
                loadHomepageCache();
                break;
            case TodaySaleFragment.MODE_CHECK_IN_TWO:
                gotoShowEnabled = false;
                EventsUtils.getInstance().trackEvent(getActivity().getApplicationContext(), "zxtm", -323, "首页签到");
                bannerSpaceView.setVisibility(View.VISIBLE);
                userHeaderLayout.setVisibility(View.VISIBLE);
                loadUserInfo();
                loadHomepageCache();
                break;
        }
    }

    private void refreshByType() {
        // Used by i_(): each mode calls k() on the pull list and reloads home data without the
        // loading view; the check-in modes also reload coin data.
        switch (tabType) {
            case TodaySaleFragment.MODE_SALE:
                pullListView.k();
                loadHomepageData(false);
                break;
            case TodaySaleFragment.MODE_CHECK_IN:
                pullListView.k();
                loadCoinData();
                loadHomepageData(false);
                break;
            case TodaySaleFragment.MODE_ZXTM:
                pullListView.k();
                loadHomepageData(false);
                break;
            case TodaySaleFragment.MODE_CHECK_IN_TWO:
                pullListView.k();
                loadCoinData();
                loadHomepageData(false);
                break;
        }
    }

    /**
     * 加载缓存的数据
     */
    private void loadHomepageCache() {
        LogUtils.d(TAG, "sale  loadTodaySaleHomepageCache: --- ");
        // The loading view is shown and the list hidden until the cached result is applied.
        loadingView.a(getActivity(), 111101);
        pullListView.setVisibility(View.GONE);
        ThreadUtil.addTaskIoMsg(getActivity().getApplicationContext(), true, "", new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                // Runs on a background thread: the cached tips are stored on the field and the
                // cached model becomes the result; a null result means there is no cache.
                taeTips = EcoCacheManager.a().a(getActivity());
                return TodaySaleController.getInstance().a(appContext);
            }

            @Override
            public void onFinish(Object result) {
                if (result != null) {
                    if (!Pref.getBoolean(getActivity(), BRANDLIST_CACHE_SHOW_HTML5_KEY, false)) {
                        Pref.a(getActivity(), BRANDLIST_CACHE_SHOW_HTML5_KEY, true);
                    }
                    TodaySaleModel model = (TodaySaleModel) result;
                    if (!StringUtils.isEmpty(model.history_descript)) {
                        EcoController.a(getActivity()).b(model.history_descript);
                    }
                    redirectCart = model.redirect_cart;
                    rightCornerIcon = model.top_right_corner_icon;
                    rightCornerUri = model.top_right_corner_uri;
                    refreshTitleBar();
                    applyHeaderModel(model);
                    TodaySaleHomePageModel homePageModel = model.bean;
                    List<BannerModel> bannerList = homePageModel.bannerList;
                    TodaySaleFragment.this.bannerList.clear();
                    TodaySaleFragment.this.bannerList.addAll(bannerList);
                    List<CategoryModel> categoryList = homePageModel.categoryList;
                    TodaySaleFragment.this.categoryList.clear();
                    TodaySaleFragment.this.categoryList.addAll(categoryList);
                    List<ShopWindowModel> shopWindowList = homePageModel.shopWindowList;
                    TodaySaleFragment.this.shopWindowList.clear();
                    TodaySaleFragment.this.shopWindowList.addAll(shopWindowList);
                    TodaySaleFragment.this.itemList.clear();
                    TodaySaleFragment.this.itemList.addAll(model.item_list);
                    List<BrandModel> brands = homePageModel.brandList;
                    // Brand rows are flattened: every non-null BrandModel list is appended in
                    // order; brandList is only cleared when the cache has brands, so otherwise
                    // earlier rows stay.
                    if (brands != null && brands.size() > 0) {
                        TodaySaleFragment.this.brandList.clear();
                        for (int position = 0; position < brands.size(); position++) {
                            BrandModel brandModel = brands.get(position);
                            if (brandModel != null && brandModel.list != null) {
                                TodaySaleFragment.this.brandList.addAll(brandModel.list);
                            }
                        }
                    }
                    // Section count and goto scroll use the freshly filled lists; applyDataToViews
                    // rebuilds the adapter afterwards.
                    countHeaderSections();
                    scrollToGotoItem(gotoShowType, gotoShowId);
                    // The header shop window style comes from the first shop window, or 0 when
                    // there are none.
                    int firstShopType = 0;
                    if (shopWindowList.size() > 0) {
                        ShopWindowModel model4 = shopWindowList.get(0);
                        firstShopType = model4.style;// 首部样式
                    }
                    setupHeaderLists(TodaySaleFragment.this.categoryList, TodaySaleFragment.this.shopWindowList, firstShopType);
                    loadH5Html(model.h5_page);
                    applyDataToViews(false);
                    if (model.layer_tab) {
                        tabLayout.setVisibility(View.VISIBLE);
                    } else {
                        tabLayout.setVisibility(View.GONE);
                    }
                } else {
                    if (Pref.getBoolean(getActivity(), BRANDLIST_CACHE_SHOW_HTML5_KEY, false)) {
                        Pref.a(getActivity(), BRANDLIST_CACHE_SHOW_HTML5_KEY, false);
                    }
                }
                // Passing false means the error view is never shown for the cache step, even when
                // every list is empty, and the network load below always follows whether or not a
                // cache existed.
                updateListState(false);
                loadHomepageData(false);
                if (taeTips != null) {
                    String label = taeTips.getRefreshingLabel();
                    if (!StringUtils.isEmpty(label)) {
                        pullListView.setRefreshingTimeVisibility(View.GONE);
                        pullListView.setRefreshingLabel(label);
                        pullListView.setReleaseLabel(label);
                        pullListView.setPullLabel(label);
                    }
                    loadHeaderImage();
                }
            }
        });
    }

    /**
     * For an item id the target row is brand count plus item index plus one for the header: with 3
     * brands and the match at item index 4, setSelection(8). For a brand area id it is the brand
     * index plus one, and the loop continues, so the last matching brand wins.
     */
    private void scrollToGotoItem(int type, int index) {
        if (type == 2) {// 商品id，需要向上加上brand的个数
            if (itemList != null) {
                for (int index0 = 0; index0 < itemList.size(); index0++) {
                    if (index == itemList.get(index0).id) {
                        int itemIndex = 0;
                        if (brandList != null) {
                            itemIndex += brandList.size();
                        }
                        itemIndex += index0;
                        itemIndex++;
                        listView.setSelection(itemIndex);
                        return;
                    }
                }
            }
        } else if (type == 3) {// 品牌id
            if (brandList != null) {
                for (int index0 = 0; index0 < brandList.size(); index0++) {
                    if (index == brandList.get(index0).brand_area_id) {
                        listView.setSelection(index0 + 1);
                    }
                }
            }
        }
    }

    /**
     * 计算自定义部分一共有几个模块，主要用来判断listview的position是否超出了listview的范围
     */
    private void countHeaderSections() {
        // Example: banners and brands present but no categories gives 2.
        headerSectionCount = 0;
        if (bannerList == null || bannerList.size() == 0) {
        } else {
            headerSectionCount++;
        }
        if (categoryList == null || categoryList.size() == 0) {
        } else {
            headerSectionCount++;
        }
        if (brandList == null || brandList.size() == 0) {
        } else {
            headerSectionCount++;
        }
    }

    /**
     * 没有数据时显示无网络或出错的提示，否则显示列表
     */
    private void updateListState(boolean showSettingIf) {
        // Only when showSettingIf is true and all five lists are empty does the list give way to
        // an error view, chosen by network state: 30300001 without a network, 20200001 otherwise.
        if (bannerList.size() == 0 && categoryList.size() == 0
                && shopWindowList.size() == 0 && brandList.size() == 0
                && itemList.size() == 0 && showSettingIf) {
            pullListView.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
            if (!NetWorkStatusUtil.isNetworkAvailable(appContext)) {
                loadingView.a(getActivity(), 30300001);
            } else {
                loadingView.a(getActivity(), 20200001);
            }
        } else {
            // Otherwise the list and footer are shown; in sale mode the bottom margin is reset to
            // 0, and the loading view is only dismissed when showSettingIf is true.
            pullListView.setVisibility(View.VISIBLE);
            footerView.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams pLayoutParams = (RelativeLayout.LayoutParams) pullListView.getLayoutParams();
            if (tabType == MODE_SALE) {
                pLayoutParams.bottomMargin = DeviceUtils.dpToPx(appContext, 0);
                pullListView.setLayoutParams(pLayoutParams);
            }
            EcoListviewFooterController.a().a(appContext, footerPicture);
            EcoListviewFooterController.a().a(footerView, EcoListviewFooterController.ListViewFooterState.COMPLETE, updateMsg);
            if (showSettingIf) {
                loadingView.a();
            }
        }
        // i() is called on the pull list in both branches.
        pullListView.i();
    }

    private void loadUserInfo() {
        // When EcoController.b() is true the logged-in panel shows avatar, nickname (or a
        // placeholder string when empty) and the coin count from d(), then a background call to
        // e() feeds applyCoinInfo.
        if (EcoController.a(appContext).b()) {
            noLoginLayout.setVisibility(View.GONE);
            loginContainer.setVisibility(View.VISIBLE);
            EcoController.a(appContext).a(getActivity(), loginAvatar);
            String nick = EcoController.a(appContext).c();
            if (StringUtils.isEmpty(nick)) {
                userNameText.setText(R.string.not_nickname_set_yet);
            } else {
                userNameText.setText(nick);
            }
            coinText.setText(String.valueOf(EcoController.a(appContext)
                    .d()));
            if (luckyAccepted) {
                signLayout.setBackgroundResource(R.drawable.btn_already_accept_lucky);
                signText.setText("已接好孕");
                signText.setTextColor(getResources().getColor(R.color.xiyou_red));
                signText.setClickable(false);
            }
            ThreadUtil.addTaskIoMsg(getActivity().getApplicationContext(), true, "", new ThreadUtil.ITasker() {
                @Override
                public Object onExcute() {
                    return EcoController.a(appContext).e();
                }

                @Override
                public void onFinish(Object result) {
                    if (result != null) {
                        applyCoinInfo((O2OUCoinModel) result);
                    }
                }
            });
        } else {
            EventsUtils.getInstance().trackEvent(appContext, "dl", -323, "专享特卖");
            noLoginLayout.setVisibility(View.VISIBLE);
            if (isSignMode()) {
                noLoginLayout.findViewById(R.id.tv_nologin).setVisibility(View.GONE);
                noLoginLayout.findViewById(R.id.pregnancy_hint_layout).setVisibility(View.VISIBLE);
            }
            loginContainer.setVisibility(View.GONE);
        }
        // Runs in both branches next to the background call above; applyCoinInfo only raises the
        // shown coin count, so whichever result arrives last cannot lower it.
        loadCoinData();
    }

    /**
     * 加载今日特卖首页数据
     */
    private void loadHomepageData(final boolean bShowLoading) {
        LogUtils.d(TAG, "sale  loadTodaySaleHomepageData: --- bShowLoading = " + bShowLoading);
        // Cleared up front so a failed load leaves no footer picture from the previous response.
        footerPicture = null;
        if (bShowLoading) {
            loadingView.a(getActivity(), 111101);
        }
        ThreadUtil.addTaskIoMsg(getActivity().getApplicationContext(), false, "", new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                taeTips = EcoHttpHelper.a().a(appContext);
                HashMap<String, String> hashMapT = new HashMap<String, String>();
                // Request parameters start with every non-empty key from paramsJson; item_id and
                // brand_area_id are added afterwards, so they replace keys with the same name.
                Map<String, String> params = mergeParams(hashMapT);
                if (!StringUtils.isEmpty(itemId)) {
                    params.put("item_id", itemId);
                }
                if (!StringUtils.isEmpty(brandAreaId)) {
                    params.put("brand_area_id", brandAreaId);
                }
                return TodaySaleController.getInstance().a(appContext, "", params);
            }

            @Override
            public void onFinish(Object result) {
                if (result != null) {
                    TodaySaleModel model = (TodaySaleModel) result;
                    redirectCart = model.redirect_cart;
                    TodaySaleFragment.this.rightCornerIcon = model.top_right_corner_icon;
                    TodaySaleFragment.this.rightCornerUri = model.top_right_corner_uri;
                    refreshTitleBar();
                    footerPicture = model.footer_picture;
                    if (!StringUtils.isEmpty(model.history_descript)) {
                        EcoController.a(getActivity()).b(model.history_descript);
                    }
                    if (!StringUtils.isEmpty(model.toast)) {
                        ToastUtils.show(getActivity(), model.toast);
                    }
                    timestamp = model.timestamp;
                    applyHeaderModel(model);
                    TodaySaleHomePageModel homePageModel = model.bean;
                    List<BannerModel> bannerList = homePageModel.bannerList;
                    TodaySaleFragment.this.bannerList.clear();
                    TodaySaleFragment.this.bannerList.addAll(bannerList);
                    // After the banner list is refilled, it is also handed to
                    // TodaySaleController.a together with the activity.
                    TodaySaleController.getInstance().a(getActivity(), TodaySaleFragment.this.bannerList);
                    List<CategoryModel> categoryList = homePageModel.categoryList;
                    TodaySaleFragment.this.categoryList.clear();
                    TodaySaleFragment.this.categoryList.addAll(categoryList);
                    List<ShopWindowModel> shopWindowList = homePageModel.shopWindowList;
                    TodaySaleFragment.this.shopWindowList.clear();
                    TodaySaleFragment.this.shopWindowList.addAll(shopWindowList);
                    List<BrandModel> brands = homePageModel.brandList;
                    TodaySaleFragment.this.itemList.clear();
                    TodaySaleFragment.this.itemList.addAll(model.item_list);
                    // Unlike the cache path, brandList is always cleared here, so a response
                    // without brands empties the brand rows.
                    TodaySaleFragment.this.brandList.clear();
                    if (brands != null && brands.size() > 0) {
                        for (int position = 0; position < brands.size(); position++) {
                            BrandModel brandModel = brands.get(position);
                            if (brandModel != null && brandModel.list != null) {
                                TodaySaleFragment.this.brandList.addAll(brandModel.list);
                            }
                        }
                    }
                    LogUtils.d(TAG, "AAA 获取branch list size:" + TodaySaleFragment.this.brandList.size());
                    countHeaderSections();
                    int firstShopType = 0;
                    if (shopWindowList.size() > 0) {
                        ShopWindowModel model4 = shopWindowList.get(0);
                        firstShopType = model4.style;// 首部样式
                    }
                    setupHeaderLists(TodaySaleFragment.this.categoryList, TodaySaleFragment.this.shopWindowList, firstShopType);
                    loadH5Html(model.h5_page);
                    // The append flag is the opposite of bShowLoading: a pull refresh (false)
                    // rebuilds with append true, a tap on the loading view (true) rebuilds with
                    // append false.
                    applyDataToViews(!bShowLoading);
                    // 表示为第一次加载
                    if (!Pref.getBoolean(getActivity(), BRANDLIST_CACHE_SHOW_HTML5_KEY, false)) {
                        TodaySaleFragment.this.setupBrandList(false);
                        Pref.a(getActivity(), BRANDLIST_CACHE_SHOW_HTML5_KEY, true);
                    }
                    // 查找新人专场商品
                    int size = itemList.size();
                    boolean newSpecShowing = false;
                    for (int index = 0; index < size; index++) {
                        TodaySaleItemModel itemModel = itemList.get(index);
                        if (itemModel.promotion_type == 4) {
                            if (TodaySaleFragment.this.tabType == MODE_SALE) {
                                if (TodaySaleNotifyAdController.isNewSpecPending(getActivity())) {
                                    TodaySaleFragment.this.notifyAdController.a(itemList.get(index));
                                    newSpecShowing = true;
                                    EventBus.getDefault().postSticky(new ShowH5EventMessage(false));
                                }
                            }
                            break;
                        }
                    }
                    // When no new-spec entry is shown, the "new_spec_show_times" Pref is set to
                    // -1.
                    if (!newSpecShowing) {
                        Pref.a("new_spec_show_times", -1, getActivity());
                    }
                    // These steps run only while the fragment is not paused; the notify list
                    // additionally needs the fragment to be visible.
                    if (!paused) {
                        LogUtils.d(TAG, "onFinish:  isPause = " + paused + "   visable = " + TodaySaleFragment.this.isVisible());
                        if (TodaySaleFragment.this.isVisible()) {
                            TodaySaleFragment.this.notifyAdController.b(model.notify_list);
                        }
                        if (!newSpecShowing) {
                            EventBus.getDefault().postSticky(new ShowH5EventMessage(true));
                        }
                        scrollToGotoItem(gotoShowType, gotoShowId);
                        if (model.layer_tab) {
                            tabLayout.setVisibility(View.VISIBLE);
                        } else {
                            tabLayout.setVisibility(View.GONE);
                        }
                    }
                    // Passing true lets an all-empty result show the error view; applyGotoShow
                    // runs after the adapter was rebuilt, so its jump is made on the new rows.
                    updateListState(true);
                    applyGotoShow();
                    if (taeTips != null) {
                        String label = taeTips.getRefreshingLabel();
                        if (!StringUtils.isEmpty(label)) {
                            pullListView.setRefreshingTimeVisibility(View.GONE);
                            pullListView.setRefreshingLabel(label);
                            pullListView.setReleaseLabel(label);
                            pullListView.setPullLabel(label);
                        }
                        loadHeaderImage();
                    }
                } else {
                    // A failed load keeps the lists as they were, so the error view only appears
                    // if they were already empty.
                    updateListState(true);
                }
            }
        });
    }

    /**
     * Target row is the new-spec item index plus one for the header plus the brand count, for
     * example index 2 with 5 brands gives row 8, placed 210 dp from the top; with no such item the
     * row is just the brand count.
     */
    private void scrollToNewSpec() {
        int position = 0;
        for (int countY = 0; countY < itemList.size(); countY++) {
            int promotionType = itemList.get(countY).promotion_type;
            if (promotionType == 4) {
                position = countY + 1;
                break;
            }
        }
        if (brandList != null) {
            position += brandList.size();
        }
        int scrollY = DeviceUtils.dpToPx(getActivity(), 210);
        listView.setSelectionFromTop(position, scrollY);
    }

    /**
     * 根据itemId 定位到对应的item
     */
    private void scrollToItem() {
        // Does nothing without an itemId; a position of 0 after the loop means no item id matched,
        // and then nothing scrolls.
        if (TextUtils.isEmpty(itemId)) {
            return;
        }
        int position = 0;
        for (int countY = 0; countY < itemList.size(); countY++) {
            if (itemId.equals("" + itemList.get(countY).id)) {
                position = countY + 1;
                break;
            }
        }
        if (position != 0) {
            if (brandList != null) {
                position += brandList.size();
            }
            Rect scrollBounds = new Rect();
            listView.getHitRect(scrollBounds);
            // getChildAt uses an index among the children currently laid out; if such a child
            // exists and getLocalVisibleRect reports it off-screen the jump is skipped, and when
            // none exists the list scrolls.
            View portView = listView.getChildAt(position);
            if (portView != null) {
                if (!portView.getLocalVisibleRect(scrollBounds)) {
                    return;
                }
            }
            int scrollY = DeviceUtils.dpToPx(getActivity(), 210);
            listView.setSelectionFromTop(position, scrollY);
        }
    }

    private void applyGotoShow() {
        // With paramsJson present and no pending id, gotoShowID and gotoShowType are read from its
        // inner params JSON; parse errors are swallowed. Otherwise a non-zero gotoShowId with a
        // tab other than 1 scrolls by id and tab.
        if (gotoShowEnabled) {
            if (!TextUtils.isEmpty(paramsJson) && gotoShowId == 0) {
                try {
                    JSONObject json = new JSONObject(paramsJson);
                    String value = json.getString("params");
                    if (!TextUtils.isEmpty(value)) {
                        if (value.contains("gotoShowID")) {
                            JSONObject jp = new JSONObject(value);
                            int showType = jp.getInt("gotoShowType");
                            scrollToShowByIndex(jp.getInt("gotoShowID"), showType);
                        }
                    }
                } catch (Exception e) {
                }
            } else if (gotoShowId != 0 && gotoShowTab != 1) {
                scrollToShowByIndex(gotoShowId, gotoShowTab);
            }
        }
    }

    private void scrollToShowByIndex(int gotoShowId0, int id) {
        // The adapter turns the id and type into an adapter position; when its c() value there is
        // 5 the row is placed 48 dp from the top, otherwise flush at the top, and one is added for
        // the header view.
        if (brandItemAdapter != null) {
            int position = brandItemAdapter.a(gotoShowId0, id);
            LogUtils.d("xxxx: position: " + position);
            int offset = 0;
            if (brandItemAdapter.c(position) == 5) {
                offset = DeviceUtils.dpToPx(getActivity().getApplicationContext(), 48);
            }
            listView.setSelectionFromTop(position + 1, offset);
        }
    }

    /**
     * 把paramsJson中的参数合并到请求参数中
     *
     * @param paramesT
     */
    private Map<String, String> mergeParams(Map<String, String> paramesT) {
        // Inner values go through getString, so numbers become text and empty values are skipped:
        // {"params":"{\"tab\":2,\"x\":\"\"}"} adds only tab=2. Any exception stops merging, keeps
        // keys already added and returns the same map.
        try {
            if (!TextUtils.isEmpty(paramsJson)) {
                JSONObject json = new JSONObject(paramsJson);
                String value = json.getString("params");
                if (!TextUtils.isEmpty(value)) {
                    JSONObject jp = new JSONObject(value);
                    Iterator<String> iterator = jp.keys();
                    while (iterator.hasNext()) {
                        String name = iterator.next();
                        String v = jp.getString(name);
                        if (!TextUtils.isEmpty(v)) {
                            paramesT.put(name, v);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return paramesT;
    }

    private void sendTaeClickStats() {
        // Only the single-tab list modes 2 and 3 send the item and brand area click statistics,
        // each with the current statsCode.
        if (listMode == 2 || listMode == 3) {
            TaeClickStatsManager.getInstance().a(appContext, "item", statsCode);
            TaeClickStatsManager.getInstance().a(appContext, "brand_area", statsCode);
        }
    }

    /**
     * 加载签到信息
     */
    private void loadCoinData() {
        // The result is kept in coinModel; its continuous_check goes to the controller before the
        // login panel and sign button are refreshed.
        ThreadUtil.addTaskIoMsg(getActivity().getApplicationContext(), false, "", new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                return EcoController.a(appContext).f();
            }

            @Override
            public void onFinish(Object result) {
                if (result != null) {
                    coinModel = (O2OUCoinModel) result;
                    if (coinModel.mCheckData != null) {
                        controller.continuousCheck = coinModel.mCheckData.continuous_check;
                    }
                    refreshLoginInfo();
                    applyCoinInfo(coinModel);
                }
            }
        });
    }

    /**
     * 重新加载相关的数据
     */
    private void reloadAll(boolean reload) {
        // Modes other than MODE_SALE and MODE_ZXTM reload the user panel first, which also starts
        // a coin load; every mode then reloads home data with the given loading flag.
        if (tabType != MODE_SALE && tabType != MODE_ZXTM) {
            loadUserInfo();
            loadHomepageData(reload);
        } else {
            loadHomepageData(reload);
        }
    }

    /**
     * 根据数据设置tab、列表模式与标题
     *
     * @param model
     */
    private void applyHeaderModel(TodaySaleModel model) {
        //模型的首部样式，处理首部的列表
        if (model.list_style == 2) {
            dualTabMode = true;
            topHolderView.setVisibility(View.VISIBLE);
            holderView.setVisibility(View.VISIBLE);
            setupTabRadio(topHolderView, true, model.tab1_title, model.tab2_title, model.display_tab2_dot);
            setupTabRadio(holderView, true, model.tab1_title, model.tab2_title, model.display_tab2_dot);
            if (model.cur_tab == 2) {
                listMode = 0;
            } else {
                listMode = 1;
            }
        } else {
            dualTabMode = false;
            topHolderView.setVisibility(View.GONE);
            holderView.setVisibility(View.GONE);
            if (model.cur_tab == 2) {
                listMode = 3;
            } else {
                listMode = 2;
            }
        }
        // An empty head_title falls back to a fixed title, which is also sent to q().a.
        if (model != null && !TextUtils.isEmpty(model.head_title)) {
            headTitle = model.head_title;
        } else {
            headTitle = "柚子街";
        }
        q().a(headTitle);
        if (!StringUtils.isEmpty(model.next_update_msg)) {
            updateMsg = model.next_update_msg;
        }
    }

    /**
     * 核心的函数，用于呈现页面的数据信息
     */
    private void applyDataToViews(boolean hideLoader) {
        // Runs after every load: hides the loading view, shows the list, rebuilds banners and the
        // adapter, refreshes the title bar and sets the total counter to the item count.
        loadingView.a();
        pullListView.setVisibility(View.VISIBLE);
        setupBannerPlaceholder();
        setupBrandList(hideLoader);
        refreshTitleBar();
        percentDownText.setText(String.valueOf(itemList.size()));
    }

    /**
     * 加载得到的H5页面上方加载文件
     */
    private void loadH5Html(String html) {
        // The web view is hidden when the response has no HTML; otherwise the markup is loaded
        // with no base URL.
        if (!TextUtils.isEmpty(html)) {
            ViewUtil.setVisible(webView, true);
            webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        } else {
            ViewUtil.setVisible(webView, false);
        }
    }

    /**
     * 设置广告栏
     */
    private void setupBannerPlaceholder() {
        // bannerHeight stays -1 when there are no banners and is still passed to the new adapter.
        int bannerHeight = -1;
        if (bannerList.size() == 0) {
            bannerGallery.setVisibility(View.GONE);
        } else {
            bannerGallery.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) bannerGallery.getLayoutParams();
            String picUrl = bannerList.get(0).picture_url;
            // Height follows the first banner's size parsed from its address as width and height:
            // a 750 by 300 image on a 1080 px wide display gives 1080 * 300 / 750 = 432 px. Above
            // 2000 px it becomes a third of the screen height; without a parsed size it is a
            // quarter.
            int[] metrics = UrlUtil.parseImageSize(picUrl);
            if (metrics != null && metrics.length == 2) {
                imageParams.height = DeviceUtils.getDisplayWidth(getActivity().getApplicationContext()) * metrics[1] / metrics[0];
                if (imageParams.height > 2000) {// 防止最大高度
                    imageParams.height = DeviceUtils.getScreenHeight(getActivity().getApplicationContext()) / 3;
                }
            } else {
                imageParams.height = (int) (DeviceUtils
                        .getScreenHeight(getActivity().getApplicationContext()) / 4);
            }
            bannerHeight = imageParams.height;
            bannerGallery.requestLayout();
        }
        bannerAdapter = new BannerAdapter(appContext, bannerList, bannerHeight);
        bannerGallery.setAdapter(bannerAdapter);
        // With more than one banner the gallery starts at ten times the list size, 30 for three
        // banners, and clicks go through getRealPosition to reach the list index.
        if (bannerList.size() > 1) {
            bannerGallery.setSelection(bannerList.size() * 10);
        }
        if (bannerClickListener == null) {
            bannerClickListener = new onBannerItemClickListener();
        }
        bannerGallery.setOnItemClickListener(bannerClickListener);
    }

    @Override
    public void onClick(View v) {
    }

    public boolean isSignedToday() {
        // Compares the stored "isUserSign" value with today's date formatted as yyyy-MM-dd in the
        // default time zone; a missing value counts as not signed.
        boolean isSignedToday = false;
        String isSign = FileStoreProxy.getValue("isUserSign");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = format.format(new Date(System.currentTimeMillis()));
        if (isSign != null && currentDate.equals(isSign)) {
            isSignedToday = true;
        }
        return isSignedToday;
    }

    /**
     * 点击首页上端某一块商品，然后跳转相应的目标
     *
     * @param targetLinkType  跳转的类型编码
     * @param targetLinkValue 跳转需要带入的值
     */
    private void openLinkTarget(int targetLinkType, String targetLinkValue,
                                int redirectCart, String redirectUrl, int targetShopType, String statsCode) {
        try {
            // A null stats code becomes an empty string before the call; any exception while
            // opening the target is printed, not thrown.
            if (statsCode == null) {
                statsCode = "";
            }
            EcoController.a(getActivity()).a(getActivity(), targetLinkType,
                    targetLinkValue, statsCode, redirectCart, redirectUrl, targetShopType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * banner点击监听
     */
    private class onBannerItemClickListener implements AdapterView.OnItemClickListener {
        /**
         * Two MobclickAgent events are sent, the second with the raw gallery position appended,
         * before the banner found through getRealPosition is opened with the fragment's statsCode.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
            try {
                MobclickAgent.onEvent(appContext, "zxtm-banner");
                MobclickAgent.onEvent(appContext, "zxtm-banner" + i);
                BannerModel model = bannerList.get(bannerAdapter.getRealPosition(i));
                EcoStatisticsManager.a().b("002");
                EcoStatisticsManager.a().a("001000", "" + model.link_type, ""
                        + model.id, bannerAdapter.getRealPosition(i), new String[]{model.link_type
                        + ";" + model.link_value});
                openLinkTarget(model.link_type, model.link_value,
                        model.redirect_type, model.redirect_url, model.shop_type, statsCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 下拉刷新的listview 填充adapter
     *
     * @param append
     */
    private void setupBrandList(boolean append) {
        // The adapter is built once and later refreshed with the current lists and listMode.
        if (brandItemAdapter == null) {
            brandItemAdapter = new BrandItemListAdapter(brandList, itemList,
                    getActivity(), listMode);
        } else {
            brandItemAdapter.a(getActivity(), brandList, itemList,
                    listMode);
        }
        // The append path needs both append and a non-null e(); when TodaySaleController's b flag
        // is false the controller does the append, otherwise the adapter's f() rows are inserted
        // into a() right after the brand rows and the adapter is set again.
        if (brandItemAdapter.e() != null && append) {
            if (!TodaySaleController.getInstance().b) {
                TodaySaleController.getInstance().a(getActivity(), brandItemAdapter, append);
            } else {
                brandItemAdapter.a().addAll(brandList.size(), brandItemAdapter.f());
                refreshListAdapter();
            }
        } else {
            refreshListAdapter();
        }
    }

    public void refreshListAdapter() {
        // setAdapter runs on every refresh and resets the list position; scrollToItem only gets a
        // chance on the first two calls, counted by pageLoadCount.
        listView.setAdapter(brandItemAdapter);
        if (controller.pageLoadCount < 2) {
            controller.pageLoadCount++;
            scrollToItem();
        }
        brandItemAdapter.notifyDataSetChanged();
    }

    @Override
    public void setTargetFragment(Fragment fragment, int requestCode) {
    }

    /**
     * 没有进行网络连接的情况下进行提示
     *
     * @param appCont
     */
    private void toastIfNoNetwork(Context appCont) {
        if (!NetWorkStatusUtil.isNetworkAvailable(appCont)) {
            ToastUtils.show(appCont, getResources().getString(R.string.not_network));
        }
    }

    /**
     * Number of the last visible data row, worked out in onScroll and capped at the total; above
     * 12 the floating counter shows, and from 50 the notify controller is told the bar position.
     */
    int scrollCount = 0;
    private LinearLayout loginContainer;
    private TextView rightText;

    /**
     * 各个按钮的点击时间的监听函数
     */
    private void setupListeners() {
        LogUtils.d(TAG, "setListener: Build.VERSION.SDK_INT = " + Build.VERSION.SDK_INT + "  Build.VERSION_CODES.JELLY_BEAN_MR1 = " + Build.VERSION_CODES.JELLY_BEAN_MR1);
        // On API 17 exactly a plain click listener is put on z.c; other versions register through
        // z.a. Both jump to row 0 and reset scrollCount when the list has rows.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1) {
            z.c.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.d(TAG, "setListener  onClick: listView.getCount() = " + (listView != null ? listView.getCount() : null));
                    if (listView != null && listView.getCount() > 0) {
                        MobclickAgent.onEvent(appContext, "zxtm-db");
                        listView.setSelection(0);
                        scrollCount = 0;
                        z.d();
                    }
                }
            });
        } else {
            z.a(new EcoAKeyTopView.OnAKeyTopClickListener() {
                @Override
                public void a() {
                    LogUtils.d(TAG, "setListener  OnAKeyTopClick: listView.getCount() = " + (listView != null ? listView.getCount() : null));
                    if (listView != null && listView.getCount() > 0) {
                        MobclickAgent.onEvent(appContext, "zxtm-db");
                        listView.setSelection(0);
                        z.c();
                        scrollCount = 0;
                    }
                }
            });
        }
        // 处理内容切换按钮的模式
        setupTabGroups();
        signLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In sign mode the tap goes to EcoController only while luckyAccepted is false.
                // Otherwise: logged in with g() of 1001 opens the coin page link; logged in with
                // g() not 1001 and h() not 1002 signs in; anything else goes to openYoubiPage. A
                // successful doSign sets 1001, so the next tap takes the first path.
                if (isSignMode()) {
                    if (!luckyAccepted) {
                        EcoController.a(appContext).a(getActivity(), v);
                    }
                } else {
                    EventsUtils.getInstance().trackEvent(appContext, "zxtm-qd", -334, "");
                    if (EcoController.a(appContext).b() && EcoController.a(appContext).g() == 1001) {
                        EcoController.a(appContext).a("oblatia:///youbi?params=JTdCJTIyZnJvbSUyMiUzQSUyMnNpZ24lMjIlN0QlMDA=");
                    } else if (EcoController.a(appContext).b() && EcoController.a(appContext).g() != 1001 && EcoController.a(appContext).h() != 1002) {
                        doSign();
                    } else {
                        openYoubiPage();
                    }
                }
            }
        });
        userHeaderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
                                            });
        noLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EcoController.a(appContext).a();
            }
        });
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the loading or error view reloads with the loading view shown, which
                // also makes the rebuild run without append.
                reloadAll(true);
            }
        });
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull refresh toasts when offline, reloads without the loading view and clears
                // the pending goto-show, like i_().
                toastIfNoNetwork(getActivity());
                reloadFlag = false;
                reloadAll(false);
                EcoStatisticsManager.a().j("002");
                gotoShowId = 0;
                gotoShowTab = 1;
            }

        });// 下拉上拉控制器
        goodRecommendIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity().getApplicationContext(), "zxtm-hhtj");
                TodaySaleController.getInstance().a(getActivity(), brandItemAdapter, false);
            }
                                             });

        pullListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE://静止状态
                        z.c(true);
                        scrolling = false;
                        // When scrolling stops beyond row 12, z.c() is called and the floating
                        // counter is hidden again.
                        if (scrollCount > 12) {
                            z.c();
                            percentLayout.setVisibility(View.INVISIBLE);
                        }
                        LogUtils.d("lalala", "isScroll停止滚动" + scrolling);
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL://滑动状态
                        scrolling = true;
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                try {
                    if (firstVisibleItem > 0) {
                        // Example: first visible 10, 6 visible, 2 header sections gives 10 + 6 - 1
                        // - 2 = 13; it is capped at the item count plus the adapter's f() rows, or
                        // at the item count when f() is null.
                        scrollCount = firstVisibleItem + visibleItemCount - 1 - headerSectionCount;
                    }
                    int needFlexTypeCount = 0;
                    if (brandItemAdapter.f() != null) {
                        totalItemCount = itemList.size() + brandItemAdapter.f().size();
                        needFlexTypeCount = firstVisibleItem - brandItemAdapter.f().size() - brandList.size() - 1;
                    } else {
                        totalItemCount = itemList.size();
                        needFlexTypeCount = firstVisibleItem - brandList.size() - 1;
                    }
                    if (scrollCount > totalItemCount) {
                        scrollCount = totalItemCount;
                    }
                    // In dual-tab mode the pinned bar stays hidden while the header's tab bar is
                    // at or below the list top or at or below the pinned bar, and shows once the
                    // header copy has scrolled above it.
                    if (dualTabMode) {
                        holderView.getLocationInWindow(holderLocation);
                        topHolderView.getLocationOnScreen(bannerLocation);
                        listView.getLocationInWindow(listLocation);
                        if (holderLocation[1] >= listLocation[1]) {
                            topHolderView.setVisibility(View.INVISIBLE);
                        } else if (holderLocation[1] >= bannerLocation[1]) {
                            topHolderView.setVisibility(View.INVISIBLE);
                        } else {
                            topHolderView.setVisibility(View.VISIBLE);
                        }
                    }
                    // Up to row 12 the floating counter stays hidden; beyond it the counter shows
                    // the row number, but only while a finger drags the list.
                    if (scrollCount <= 12) {
                        z.d();
                        percentLayout.setVisibility(View.INVISIBLE);
                    } else {
                        if (scrolling) {
                            percentLayout.setVisibility(View.VISIBLE);
                            z.d();
                            percentUpText.setText(String.valueOf(scrollCount));
                        }// 显示出来了
                        if (Pref.getBoolean(getActivity(), MORE_ITEM_KEY, false) && listView.getOverScrollMode() != View.OVER_SCROLL_ALWAYS) {
                            if (scrollCount >= 50) {
                                if (Pref.getBoolean(getActivity(), MORE_ITEM_KEY, false)) {
                                    int[] loaction = new int[2];
                                    topHolderView.getLocationOnScreen(loaction);
                                    int y = loaction[1];
                                    notifyAdController.a(y);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
        //监听移动方向
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float rawY = event.getRawY();
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN: {
                        lastTouchY = rawY;
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        // delta is negative when the finger moves down and positive when it moves
                        // up, and z.b gets false or true to match; returning false leaves the
                        // touch to the list.
                        int delta = (int) (lastTouchY - rawY);
                        if (delta != 0) {
                            if (delta < 0) {//手势往下移动，但是布局往上滑动，做上滑动作
                                z.b(false);
                            } else {
                                z.b(true);
                            }
                        }
                        lastTouchY = rawY;
                        break;
                    }
                }
                return false;
            }
        });

    }

    private void openFavorites() {
        EcoStatisticsManager.a().b("002");
        EcoStatisticsManager.a().a(getActivity(), "007000", 0, "011000000");
        // With no eco mode stored in BeanManager, the favorites screen opens after the login check
        // and scrolls the list to the top when it reports back; otherwise link type 10018 is
        // opened with the eco mode value.
        if (StringUtils.isEmpty(BeanManager.getInstance().getEcoMode(getActivity()))) {
            if (EcoController.a(appContext).a(getActivity(), getActivity().getResources().getString(R.string.login_if_youwant_something))) {
                MyFavoritesActivity.start(getActivity().getApplicationContext(), new OnNotifationListener() {
                    @Override
                    public void a(Object result) {
                        if (listView != null) {
                            listView.setSelectionFromTop(0, 0);
                        }
                    }
                });
            }
        } else {
            EcoController.a(getActivity()).a(getActivity(),
                    10018,
                    BeanManager.getInstance().getEcoMode(getActivity()), "",
                    0, "", 0);
        }
    }

    /**
     * 设置tab的radio
     *
     * @param layout    父容器布局
     * @param isLeft    选中项
     * @param tabTitle1 tab1的标题
     * @param tabTitle2 tab2的标题
     * @param showDot   显示红点儿
     */
    @SuppressLint("ResourceAsColor")
    private void setupTabRadio(View layout, boolean isLeft, String tabTitle1,
                               String tabTitle2, int showDot) {
        RadioButton radioButton1 = (RadioButton) layout.findViewById(R.id.radioButton);
        RadioButton radioButton2 = (RadioButton) layout.findViewById(R.id.radioButton2);
        // Both radio listeners only send a MobclickAgent event; the checked-change work happens in
        // setupTabGroups.
        radioButton1.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View arg0) {
                                                MobclickAgent.onEvent(appContext,
                                                        "zxtm-tab1");
                                            }
                                        });
        radioButton2.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View arg0) {
                                                MobclickAgent.onEvent(appContext,
                                                        "zxtm-tab2");
                                            }
                                        });
        TextView hotImageView = (TextView) layout.findViewById(R.id.radio2_hot_img);
        ViewUtilController.a().b(getActivity().getApplicationContext(), hotImageView, 0);
        TextView hideText = (TextView) layout.findViewById(R.id.hide_radio_text2);
        radioButton1.setText(tabTitle1);
        radioButton2.setText(tabTitle2);
        hideText.setText(tabTitle2);
        // The tab-two dot is shown only when showDot is 1; the hidden text view mirrors the
        // tab-two title.
        if (showDot == 1) {
            hotImageView.setVisibility(View.VISIBLE);
        } else {
            hotImageView.setVisibility(View.INVISIBLE);
        }
        if (isLeft) {
            radioButton1.setChecked(true);
            SkinEngine.getInstance().setTextColor(appContext, radioButton1, R.color.red_b);
            SkinEngine.getInstance().setTextColor(appContext, radioButton2, R.color.black_a);
        } else {
            radioButton2.setChecked(true);
            SkinEngine.getInstance().setTextColor(appContext, radioButton2, R.color.red_b);
            SkinEngine.getInstance().setTextColor(appContext, radioButton1, R.color.black_a);
        }
        toggleTabImages(layout, isLeft);
    }

    /**
     * 切换tab的选中状态
     *
     * @param layout
     * @param isLeft
     */
    private void selectTab(View layout, boolean isLeft) {
        try {
            RadioButton radioButton1 = (RadioButton) layout
                    .findViewById(R.id.radioButton);
            RadioButton radioButton2 = (RadioButton) layout
                    .findViewById(R.id.radioButton2);
            // setChecked fires the group's change listener only when the checked button changes,
            // so the mirrored calls from setupTabGroups settle after one round.
            if (isLeft) {
                radioButton1.setChecked(true);
                SkinEngine.getInstance().setTextColor(appContext, radioButton1, R.color.red_b);
                SkinEngine.getInstance().setTextColor(appContext, radioButton2, R.color.black_a);
            } else {
                radioButton2.setChecked(true);
                SkinEngine.getInstance().setTextColor(appContext, radioButton2, R.color.red_b);
                SkinEngine.getInstance().setTextColor(appContext, radioButton1, R.color.black_a);
            }
            toggleTabImages(layout, isLeft);
            TextView hotImageView = (TextView) topHolderView.findViewById(R.id.radio2_hot_img);
            TextView hotImageView2 = (TextView) holderView.findViewById(R.id.radio2_hot_img);
            // The timestamp is saved only if the pinned bar's dot was still visible; both dots are
            // hidden afterwards either way.
            if (hotImageView.getVisibility() == View.VISIBLE) {
                // 在消息消失的时候，如果is_display_tab2_dot为1，需要保存timestamp
                Pref.a("today_sale_timestamp_str", timestamp, appContext);
            }
            hotImageView.setVisibility(View.INVISIBLE);
            hotImageView2.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 切换tab下方的指示图片
     *
     * @param layout
     * @param hasLast
     */
    private void toggleTabImages(View layout, boolean hasLast) {
        ImageView leftImg = (ImageView) layout.findViewById(R.id.radio_img1);
        ImageView rightImg = (ImageView) layout.findViewById(R.id.radio_img2);
        // true shows the underline under the left tab and hides the right one; false does the
        // opposite.
        if (hasLast) {
            leftImg.setVisibility(View.VISIBLE);
            rightImg.setVisibility(View.INVISIBLE);
        } else {
            leftImg.setVisibility(View.INVISIBLE);
            rightImg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 切换列表模式
     */
    private void toggleListMode() {
        // Both switches tell the adapter through b(listMode).
        if (listMode == 1) {
            listMode = 0;
        } else {
            listMode = 1;
            firstLoad = false;
        }
        if (brandItemAdapter != null) {
            brandItemAdapter.b(listMode);
        }
    }

    private void setupTabGroups() {
        RadioGroup radioGroup = (RadioGroup) topHolderView.findViewById(R.id.radio_group);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The pinned bar acts only while it is visible and then mirrors the choice to the
                // header bar; it does not change the list mode itself.
                if (topHolderView.getVisibility() == View.VISIBLE) {
                    if (checkedId == R.id.radioButton) {
                        selectTab(topHolderView, true);
                        selectTab(holderView, true);
                    } else {
                        selectTab(topHolderView, false);
                        selectTab(holderView, false);
                    }
                }
            }
        });

        RadioGroup radioGroup2 = (RadioGroup) holderView.findViewById(R.id.radio_group);
        radioGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The header bar mirrors the choice to the pinned bar and is the only place that
                // calls toggleListMode, which flips the mode on every change whichever button was
                // picked.
                if (checkedId == R.id.radioButton) {
                    selectTab(holderView, true);
                    toggleTabImages(topHolderView, true);
                    selectTab(topHolderView, true);
                } else {
                    selectTab(holderView, false);
                    toggleTabImages(holderView, false);
                    selectTab(topHolderView, false);
                }
                toggleListMode();
            }
        });
    }

    /**
     * 跳转的柚币页面
     */
    private void openYoubiPage() {
        // Logged out, a toast asks the user to log in and the login flow starts; logged in, the
        // coin page link is opened after an analytics event.
        if (!EcoController.a(appContext).b()) {
            ToastUtils.show(getActivity(),
                    getResources().getString(R.string.login_if_youwant_something));
            EcoController.a(appContext).a();
        } else {
            MobclickAgent.onEvent(appContext, "wdyb-tx");
            EcoController.a(appContext).a("oblatia:///youbi?params=JTdCJTIyZnJvbSUyMiUzQSUyMnNpZ24lMjIlN0QlMDA=");
        }
    }

    @SuppressLint("ResourceAsColor")
    private void applyCoinInfo(O2OUCoinModel coinModel) {
        headerView.findViewById(R.id.coin_layout).setVisibility(View.VISIBLE);
        if (coinModel.mCheckData != null) {
            int total_currency = coinModel.mCheckData.total_currency;
            // The shown coin count is only ever raised: with 120 shown and a total of 100 the text
            // stays 120. The text must hold a whole number for parseInt.
            int ol_int = Integer.parseInt(coinText.getText().toString());
            if (ol_int < total_currency) {
                coinText.setText("" + total_currency);
            }
            if (coinModel.mCheckData.today_check) {
                signText.setText(" " + getActivity().getResources().getString(R.string.sign_go_ucion) + " ");
                signText.setTextColor(getResources().getColor(R.color.red_b));
                SkinEngine.getInstance().c(appContext, getActivity().findViewById(R.id.rl_sign), R.drawable.apk_check_redbg_up);
            } else {
                // Before today's sign-in the button shows the normal coin count, plus extra_coin
                // when tomorrow's streak would hit continuous_check: normal 5, continuous 6,
                // continuous_check 7 and extra 10 give 15.
                int normal = coinModel.mCheckData.normal_check_coin;
                int today = coinModel.mCheckData.continuous + 1;
                if (today == coinModel.mCheckData.continuous_check) {
                    normal += coinModel.mCheckData.extra_coin;
                }
                signText.setText(" 签到+ " + normal);
                signText.setTextColor(getResources().getColor(R.color.white_a));
                SkinEngine.getInstance().c(appContext, getActivity().findViewById(R.id.rl_sign), R.drawable.apk_check_redbg);
            }
            controller.setSignInfo(0, coinModel.mCheckData.continuous, coinModel.mCheckData.continuous_check, coinModel.mCheckData.coin_day);
        } else {
            signText.setText(" 签到+1 ");
            signText.setTextColor(getResources().getColor(R.color.white_a));
            SkinEngine.getInstance().c(appContext, getActivity().findViewById(R.id.rl_sign), R.drawable.apk_check_redbg);
            // Without check data the controller gets a streak of 0 and seven daily values of 1.
            List<Integer> coinDays = new ArrayList<Integer>();
            coinDays.add(1);
            coinDays.add(1);
            coinDays.add(1);
            coinDays.add(1);
            coinDays.add(1);
            coinDays.add(1);
            coinDays.add(1);
            controller.setSignInfo(0, 0, 0, coinDays);
        }
    }

    /**
     * 加载首部的列表，此处包括分类与橱窗
     *
     * @param categoryModels 分类商品类别的模块
     * @param shopModels     橱窗部分
     * @param shopStyle      橱窗类型
     */
    private void setupHeaderLists(List<CategoryModel> categoryModels, List<ShopWindowModel> shopModels, int shopStyle) {
        setupCategoryGrid(categoryModels);
        // A new ShopWindowViewHelp is made on each call to fill the shop window layout; with no
        // shop windows the layout is hidden.
        if (shopModels.size() > 0) {
            shopWindowLayout.setVisibility(View.VISIBLE);
            ShopWindowViewHelp windowViewController = new ShopWindowViewHelp(getActivity(), appContext, shopWindowLayout, shopStyle, "");
            windowViewController.a(shopModels);
        } else {
            shopWindowLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 加载分类部分的列表
     *
     * @param models
     */
    private void setupCategoryGrid(final List<CategoryModel> models) {
        if (models == null || models.size() == 0) {
            categoryGrid.setVisibility(View.GONE);
        } else {
            // Click positions refer to the trimmed list from limitCategories, so they index
            // categoryModels rather than the full input.
            final List<CategoryModel> categoryModels = limitCategories(models);
            categoryGrid.setVisibility(View.VISIBLE);
            CategoryGridViewAdapter adapter = new CategoryGridViewAdapter(getActivity().getApplicationContext(), categoryModels);
            adapter.setOnItemClickListener(new CategoryGridViewAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(CategoryModel item, int position) {
                    try {
                        MobclickAgent.onEvent(getActivity(), "wdyb-hd" + (position + 1));
                        CategoryModel data = categoryModels.get(position);
                        EcoStatisticsManager.a().b("002");
                        EcoStatisticsManager.a().a("002000", "" + item.link_type, "" + data.id, position,
                                new String[]{item.link_type + ";" + item.link_value});
                        openLinkTarget(data.link_type, data.link_value, data.redirect_type, data.redirect_url, data.shop_type, "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            categoryGrid.setAdapter(adapter);
        }
    }

    /**
     * 限制展示的分类的目录
     *
     * @param models
     * @return
     */
    private List<CategoryModel> limitCategories(List<CategoryModel> models) {
        List<CategoryModel> data = new ArrayList<CategoryModel>();
        int categoriesCount = models.size();
        // 4 or 8 entries keep all in 4 columns; 5 to 7 keep the first 5 in 5 columns; 9 keeps the
        // first 8 with the column count unchanged; 10 or more keep the first 10 in 5 columns; 1 to
        // 3 return an empty list with 4 columns.
        if (categoriesCount == 4 || categoriesCount == 8) {
            categoryGrid.setNumColumns(4);
            data.addAll(models);
        } else if (4 < categoriesCount && categoriesCount < 8) {
            categoryGrid.setNumColumns(5);
            data.addAll(models.subList(0, 5));
        } else if (categoriesCount == 9) {
            data.addAll(models.subList(0, 8));
        } else if (categoriesCount >= 10) {
            categoryGrid.setNumColumns(5);
            data.addAll(models.subList(0, 10));
        } else {
            categoryGrid.setNumColumns(4);
        }
        return data;
    }

    /**
     * 签到处理程序
     */
    private void doSign() {
        EventsUtils.getInstance().trackEvent(appContext, "zxtm-qd", -334, null);
        ThreadUtil.addTaskIoMsg(getActivity(), false, "正在签到...", new ThreadUtil.ITasker() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onFinish(Object result) {
                // Runs on the UI thread after i() returns. When the result is non-null and its h
                // flag is set, the streak, stored state 1001, coin text and dialog values are
                // taken from its fields, and the sign text shows only when e and g are both
                // non-zero.
                signInModel = (UCoinSignInModel) result;
                if (signInModel != null && signInModel.h) {
                    controller.continuousCheck = signInModel.e;
                    EcoController.a(appContext).a(1001);
                    coinText.setText("" + signInModel.c);
                    controller.pendingIndex = -1;
                    showAddCoinDialog(true, true, signInModel.b, signInModel.e, signInModel.g, signInModel.f, signInModel.k);
                    if (signInModel.e != 0 && signInModel.g != 0) {
                        signText.setVisibility(View.VISIBLE);
                        SkinEngine.getInstance().c(getActivity(), signLayout, R.drawable.apk_check_redbg_up);
                        signText.setTextColor(getResources().getColor(
                                R.color.red_b));
                        signText.setText(getString(R.string.sign_go_ucion));
                    } else {
                        signText.setVisibility(View.GONE);
                    }
                    Pref.a(getActivity(), "userchanged",
                            false);
                    // A message toast appears when j() is true or the result carries message text;
                    // the offline toast below is checked separately, even after a successful
                    // sign-in.
                    if (EcoController.a(appContext).j() || !StringUtils.isEmpty(signInModel.i)) {
                        ToastUtils.show(getActivity(), signInModel.i);
                    }
                }
                if (!NetWorkStatusUtil.isNetworkAvailable(appContext)) {
                    ToastUtils.show(getActivity(), getResources().getString(R.string.not_network));
                }
            }

            @Override
            public Object onExcute() {
                return EcoController.a(appContext).i();
            }
        });
    }

    /**
     * 显示签到获得柚币的弹窗
     */
    private void showAddCoinDialog(boolean b, boolean autoDismiss, int signDay,
                                   int normalCheck, int itemCount, int ucoinCount,
                                   final List<Integer> tomorrowCheck) {
        try {
            final int signDays = signDay;
            final int signCoin = normalCheck;
            final AddCoinAnimationDialog dialog = new AddCoinAnimationDialog(getActivity(), b, signDay, normalCheck, itemCount, ucoinCount);
            // Both dialog buttons store sign state 1 with the streak values; the first also closes
            // the dialog and the activity.
            dialog.a(new AddCoinAnimationDialog.onDialogClickListener() {
                @Override
                public void a() {
                    controller.setSignInfo(1, signDays, signCoin, tomorrowCheck);
                    dialog.dismiss();
                    finishActivity();
                }

                @Override
                public void b() {
                    controller.setSignInfo(1, signDays, signCoin, tomorrowCheck);
                }
            });
            dialog.show();
            if (autoDismiss) {
                if (delayTimer == null)
                    delayTimer = new Timer();
                // The auto-dismiss runs after 2000 ms on a timer thread, so it moves to the UI
                // thread and acts only if the dialog is still showing.
                delayTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                if (dialog != null && dialog.isShowing()) {
                                    controller.setSignInfo(1, signDays, signCoin, tomorrowCheck);
                                    dialog.dismiss();
                                    finishActivity();
                                }
                            }
                        });
                    }
                }, 2000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshSkinAndAdapter() {
        // Re-applies the skin and redraws the list so the rows pick up the new skin.
        applySkin();
        if (brandItemAdapter != null) {
            brandItemAdapter.notifyDataSetChanged();
        }
    }

    public void finishActivity() {
        getActivity().finish();
        // The custom exit animation is skipped on one device model and on API 4 or lower.
        if (!Build.MODEL.equals("LT26i") && Build.VERSION.SDK_INT > 4)
            getActivity().overridePendingTransition(
                    R.anim.activity_animation_old_in,
                    R.anim.activity_animation_new_out);
    }

    @Override
    public void a(int event, Object obj) {
        // -1060003 re-applies the skin; -40800 in the check-in modes reloads the avatar one second
        // later on a Handler on the current thread.
        if (event == -1060003) {
            refreshSkinAndAdapter();
        }
        if (event == -40800 && (tabType == MODE_CHECK_IN || tabType == MODE_CHECK_IN_TWO)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EcoController.a(appContext).a(getActivity(), loginAvatar);
                }
            }, 1000);
        }
    }

    private void refreshLoginInfo() {
        // Only fills in the logged-in panel; when logged out it leaves the panel as it is.
        if (EcoController.a(appContext).b()) {
            noLoginLayout.setVisibility(View.GONE);
            loginContainer.setVisibility(View.VISIBLE);
            EcoController.a(appContext).a(getActivity(), loginAvatar);
            String nick = EcoController.a(appContext).c();
            if (StringUtils.isEmpty(nick)) {
                userNameText.setText(R.string.not_nickname_set_yet);
            } else {
                userNameText.setText(nick);
            }
        }
    }

    public void onEventMainThread(TodaySaleRefreshMessage event) {
        // Acts only when the event's a() is true and the fragment is not hidden: jumps to the top,
        // calls k() on the pull list, sends a statistics record with value "0" and type -1, and
        // reloads without the loading view.
        if (event.a() && !this.isHidden()) {
            listView.setSelectionFromTop(0, 0);
            pullListView.k();
            AppStatisticsController.getInstance().sendStatistics(StatisticsParam.newBuilder().setValue("0").setType(-1).build());
            reloadAll(false);
        }
    }

    /**
     * 回到顶部并刷新特卖列表
     *
     * @param event
     */
    public void onEventMainThread(FantasyRefreshMessage event) {
        // Same as the refresh message above but without the statistics record.
        if (event.a() && !this.isHidden()) {
            listView.setSelectionFromTop(0, 0);
            pullListView.k();
            reloadAll(false);
        }
    }

    /**
     * 登录成功
     *
     * @param event
     */
    public void onEventMainThread(LoginEvent<BaseAccountDO> event) {
        // On a successful login the notify controller gets a(false), the check-in modes reload
        // coin data, and a WebViewEvent(4) is posted.
        if (event != null && event.isSuccess() && notifyAdController != null) {
            notifyAdController.a(false);
        }
        if (event != null && event.isSuccess() && (tabType == MODE_CHECK_IN || tabType == MODE_CHECK_IN_TWO)) {
            loadCoinData();
        }
        if (event != null && event.isSuccess()) {
            EventBus.getDefault().post(new WebViewEvent(4));
        }
    }

    /**
     * 更新新人专场
     *
     * @param event
     */
    public void onEventMainThread(UpdateNewSpecEventMessage event) {
        if (event.a()) {
            try {
                if (itemList != null) {
                    Iterator<TodaySaleItemModel> iterator = itemList.iterator();
                    // Each next() call takes one item; items are removed from the front while they
                    // have promotion type 4, and the loop stops at the first item that does not.
                    // The adapter is then rebuilt without append.
                    while (iterator.hasNext() && iterator.next().promotion_type == 4) {
                        iterator.remove();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            setupBrandList(false);
        }
    }

    /**
     * 跳转到新人专场
     *
     * @param event
     */
    public void onEventMainThread(AnchorNewSpecEventMessage event) {
        // Scrolls to the new-spec item only when the event's a() is true.
        if (event.a()) {
            scrollToNewSpec();
        }
    }

    /**
     * 幸运值领取消息
     *
     * @param event
     */
    public void onEventMainThread(LuckyValueUpdateEvent event) {
        // Shows the coin value carried by the event and switches the sign button to the accepted
        // state.
        coinText.setText(String.valueOf(event.a));
        signLayout.setBackgroundResource(R.drawable.btn_already_accept_lucky);
        signText.setText("已接好孕");
        signText.setTextColor(getResources().getColor(R.color.xiyou_red));
    }

    /**
     * 检查阿里百川支付
     *
     * @param event
     */
    public void onEventMainThread(ShowTaePayErrorEventMessage event) {
        // Acts only when the event's activity is of the same class as this fragment's activity.
        if (event != null && getActivity().getClass() == event.b().getClass()) {
            AliTaeUtil.d(getActivity());
        }
    }

    /**
     * 提醒新商品
     *
     * @param event
     */
    public void onEventMainThread(ShowNewRemindEventMessage event) {
        // When the event's a() is true, the adapter is passed to TodaySaleController.a without
        // append.
        if (event.a()) {
            TodaySaleController.getInstance().a(getActivity(), brandItemAdapter, false);
        }
    }

    /**
     * 商品推荐受到的消息，并且处理
     *
     * @param event
     */
    public void onEventMainThread(GoodRecommendEvent event) {
        // With d set, the recommendation is bound, the adapter set again, and the total taken from
        // the adapter's a() list. With c set, the adapter is rebound and the list jumps just past
        // the adapter's b() rows, plus one for the header.
        if (!event.d) {
            if (!event.c) {
                // With neither flag, b off binds the recommendation, jumps past b() rows and
                // counts items plus f() rows; b on either rebinds the adapter when
                // TodaySaleController.d() is true, or jumps and passes next_page to c().
                if (!event.b) {
                    controller.bindGoodRecommend(event.a, brandItemAdapter);
                    brandItemAdapter.notifyDataSetChanged();
                    listView.setSelection(brandItemAdapter.b().size() + 1);
                    controller.setMessage(y, event.a.update_msg);
                    percentDownText.setText(String.valueOf(itemList.size() + brandItemAdapter.f().size()));
                } else {
                    if (TodaySaleController.getInstance().d(getActivity())) {
                        controller.setMessage(y, TodaySaleController.getInstance().e(getActivity()));
                        controller.bindAdapter(brandItemAdapter);
                        percentDownText.setText(String.valueOf(itemList.size()));
                    } else {
                        listView.setSelection(brandItemAdapter.b().size() + 1);
                        TodaySaleController.getInstance().c(getActivity(), event.a.next_page);
                        percentDownText.setText(String.valueOf(itemList.size() + brandItemAdapter.f().size()));
                    }
                }
            } else {
                controller.bindAdapter(brandItemAdapter);
                listView.setSelection(brandItemAdapter.b().size() + 1);
                percentDownText.setText(String.valueOf(itemList.size()));
            }
        } else {
            controller.bindGoodRecommend(event.a, brandItemAdapter);
            refreshListAdapter();
            percentDownText.setText(String.valueOf(brandItemAdapter.a().size()));
        }
    }
}
