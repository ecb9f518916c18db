/*
 * Runs a sale screen built from a pull-to-refresh list: a header holding a banner carousel, a
 * category grid, a shop-window area, an optional user and sign-in block and an optional two-tab
 * bar, followed by brand rows and sale item rows. The public comeFrom field, which the caller sets
 * before the fragment is created, picks the title-bar layout, the margins, the visible header
 * parts and the loads that run. onActivityCreated binds the views and then calls loadHomeData,
 * whose finish step fills five model lists and then starts loadSaleData, which fetches again with
 * extra request parameters and rebuilds the same lists and adapters. Scroll listeners, the adapter
 * and the positioning helpers share the target ids, the scroll counters and the tab mode brandTab.
 * Event-bus handlers and onEvent update the coin count, the sign-in state and the login views.
 */
package com.quavolix.ecoucoin.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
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

import com.quavolix.ecoucoin.R;
import com.quavolix.ecoucoin.adapter.BannerAdapter;
import com.quavolix.ecoucoin.adapter.BrandItemListAdapter;
import com.quavolix.ecoucoin.adapter.CategoryGridViewAdapter;
import com.quavolix.ecoucoin.controller.TodaySaleFragmentController;
import com.quavolix.ecoucoin.event.EcoUcoinSignEvent;
import com.quavolix.ecoucoin.model.BannerModel;
import com.quavolix.ecoucoin.model.BrandItemModel;
import com.quavolix.ecoucoin.model.BrandModel;
import com.quavolix.ecoucoin.model.CategoryModel;
import com.quavolix.ecoucoin.model.ShopWindowModel;
import com.quavolix.ecoucoin.model.TaeTipsModel;
import com.quavolix.ecoucoin.model.TodaySaleHomePageModel;
import com.quavolix.ecoucoin.model.TodaySaleItemModel;
import com.quavolix.ecoucoin.model.TodaySaleModel;
import com.oblatia.app.common.data.BaseAccountDO;
import com.quavolix.adsdk.util.EventsUtils;
import com.oblatia.app.common.event.LoginEvent;
import com.oblatia.app.common.model.O2OUCoinModel;
import com.oblatia.app.common.model.UCoinSignInModel;
import com.oblatia.app.common.skin.SkinEngine;
import com.oblatia.app.common.util.ExtendOperationController;
import com.oblatia.app.common.util.ExtendOperationListener;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.app.common.util.ViewUtilController;
import com.oblatia.ecobase.globallistener.EcoUcoinGlobalListener;
import com.oblatia.ecobase.manager.EcoController;
import com.oblatia.ecobase.statistics.EcoStatisticsManager;
import com.oblatia.ecobase.utils.EcoListviewFooterController;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.view.AddCoinAnimationDialog;
import com.oblatia.ecobase.view.abs.IBaseView;
import com.oblatia.framework.biz.event.TodaySaleRefreshMessage;
import com.oblatia.framework.ui.webview.WebViewEvent;
import com.oblatia.framework.ui.views.AKeyTopView;
import com.oblatia.framework.ui.views.IndicatorScrollGallery;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.views.MeasureGridView;
import com.oblatia.framework.ui.views.RoundedImageView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.oblatia.framework.uriprotocol.UIInterpreterParam;
import com.oblatia.framework.uriprotocol.UIParam;
import com.oblatia.framework.uriprotocol.UIPath;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.common.filestore.Pref;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;
import com.oblatia.ucoin.controller.UCoinSignController;
import com.oblatia.ecobase.data.CheckDataModel;
import com.oblatia.ecobase.event.CheckDataEvent;
import com.oblatia.ucoin.manager.UCoinSignManager;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the title bar's coin area, which is the one view id onClick
 * checks. As an ExtendOperationListener it receives onEvent type codes; it is registered in
 * onActivityCreated and unregistered in onDestroy.
 */
public class TodaySaleFragment extends EcoBaseFragment implements View.OnClickListener, ExtendOperationListener {
    private static final String TAG = "TodaySaleFragment";
    public static final String COME_FROM_KEY = "come_from";
    /**
     * Values for comeFrom. Any other value falls through to empty default branches in
     * updateTitleBarByComeFrom, initTabsAndLayout and loadDataByComeFrom, so no data load starts,
     * although onCreate still sends the sale tracking event.
     */
    public static final int COME_FROM_SALE = 0;
    public static final int COME_FROM_SIGN = 1;
    public static final int COME_FROM_BRAND = 2;
    /**
     * Passed to the banner gallery in initViews as its auto-scroll time.
     */
    private static final long AUTO_SCROLL_INTERVAL_MS = 5000L;
    private static boolean isFirstLoad = false;
    /**
     * Static, so it is shared by every instance; it holds 3 until the first successful load copies
     * model.redirect_cart into it.
     */
    public static int redirectCart = 3;
    /**
     * Read in onCreate, initViews and the title-bar and load switches, so the caller must assign
     * it before onCreate runs.
     */
    public int comeFrom;
    /**
     * Both corner fields are copied from the model on each successful load in loadHomeData and
     * loadSaleData.
     */
    public String topRightCornerIcon;
    public String topRightCornerUri;

    private LinearLayout userHeaderLayout;
    private RelativeLayout noLoginContainer;
    private RoundedImageView noLoginAvatar;
    private TextView noLoginText;
    private LinearLayout loginContainer;
    private RelativeLayout loginRow;
    private RoundedImageView loginAvatar;
    private TextView userNameText;
    private TextView coinText;
    private TextView coinUnitText;
    private RelativeLayout signLayout;
    private TextView signText;
    private LoadingView loadingView;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    /**
     * Package-visible; onCreate creates a controller only when none has been assigned yet.
     * initViews hands it signText and the header view, and the sign handlers drive its animation
     * through handleSignAnimation.
     */
    TodaySaleFragmentController controller = null;
    private Context appContext;
    private View headerView;
    private View extraHeaderView;
    private IndicatorScrollGallery bannerGallery;
    private View bannerSpaceView;
    private MeasureGridView categoryGrid;
    private View categoryDivider;
    private LinearLayout shopWindowLayout;
    private View listFooterView;

    private ImageView signIcon;
    private RelativeLayout signButtonLayout;
    private View signOutView;
    private TextView coinNumberText;
    private AnimationDrawable coinAnimation;
    /**
     * Raw screen Y of the previous touch event; the list's touch listener compares it with the
     * current Y to work out the scroll direction.
     */
    private float lastTouchY;
    /**
     * Two copies of the same tab bar. fixedTabView comes from the activity layout outside the
     * list, and headerTabView sits inside the list header. The scroll listener shows the fixed
     * copy once the header copy has scrolled above it, so the tabs appear pinned.
     */
    private RelativeLayout fixedTabView;
    private RelativeLayout headerTabView;
    private RelativeLayout suspensionBar;
    private View suspensionLine;
    private TextView suspensionText;
    private ImageView suspensionRedDot;
    private LinearLayout percentLayout;
    private TextView percentUpText;
    private TextView percentDownText;
    /**
     * True from onCreate until the first onPause. When it is false, onResume calls refreshBaseData
     * a second time.
     */
    private boolean isResumedFirst = false;
    TextView t3GoCartText;
    private UCoinSignInModel signInModel = null;
    private O2OUCoinModel o2oCoinModel = null;
    private List<BannerModel> bannerList = new ArrayList<BannerModel>();
    private List<CategoryModel> categoryList = new ArrayList<CategoryModel>();
    private List<ShopWindowModel> shopWindowList = new ArrayList<ShopWindowModel>();
    private List<TodaySaleItemModel> saleItemList = new ArrayList<TodaySaleItemModel>();
    private List<BrandItemModel> brandItemList = new ArrayList<BrandItemModel>();
    private boolean isSignTab = false;
    private boolean isFromSignPage = false;
    /**
     * Gates restoreTargetPosition. initTabsAndLayout sets it to true for the sale and brand
     * sources and to false for the sign source, so the sign screen does not jump to a target item.
     */
    private boolean hasTargetPosition = false;
    /**
     * JSON text stored by onTabClicked. It is expected to hold a "params" key whose value is
     * itself a JSON object string; mergePendingParams and restoreTargetPosition both parse it.
     */
    private String pendingParams = null;
    /**
     * Set by applyTodaySaleModel when list_style is 2. The scroll listener repositions the pinned
     * tab copy only while this is true.
     */
    private boolean hasLayerTab = false;
    private boolean isHiddenState = false;
    private Timer scheduleTimer;
    /**
     * Becomes true after a successful load and false when loadHomeData gets no result.
     * showNoNetworkToast checks it, so the offline toast appears only once something has been
     * shown.
     */
    private boolean hasLoadedData = false;
    private String statsCode = "017000000";
    String timestamp;
    String headTitle = "";
    /**
     * Default footer text. applyTodaySaleModel replaces it when the model carries next_update_msg,
     * and a model without one keeps the previous text.
     */
    String nextUpdateMessage = "暂时木有啦，每天都会上新哟~";
    IBaseView headerBaseView = new IBaseView() {
        @Override
        protected Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    };
    private LinearLayout tabLayout2;
    /**
     * Tab mode handed to BrandItemListAdapter. In two-tab mode it is 0 or 1, and otherwise it is 2
     * or 3, with cur_tab 2 mapping to 0 or to 3. switchBrandTab toggles it between 0 and 1, and
     * sendClickStats reports only in modes 2 and 3.
     */
    int brandTab = 0;
    boolean isPullRefreshing = false;
    boolean isListScrolling = false;
    int lastScrollOffset = 0;
    /**
     * Index of the last visible sale row, worked out in onScroll and capped at
     * saleItemList.size(). At 12 or more the back-to-top button is shown, and below 12 it is
     * hidden.
     */
    int visibleItemPosition = 0;
    /**
     * Scratch arrays reused by the scroll listener for window and screen coordinates, so no arrays
     * are allocated on each scroll callback.
     */
    int[] topLocation = new int[2];
    int[] bottomLocation = new int[2];
    int[] headerLocation = new int[2];
    int[] tabLocation = new int[2];
    int[] listLocation = new int[2];
    private BannerAdapter bannerAdapter;
    private BrandItemListAdapter brandItemAdapter;
    private boolean isFirstBrandLoad = true;
    /**
     * Number of non-empty header sections among banners, categories and brand rows, from 0 to 3;
     * onScroll subtracts it when estimating visibleItemPosition.
     */
    private int headerItemCount = 0;
    private int itemOffset;
    private TaeTipsModel taeTips;
    private int targetBrandAreaId;
    private String targetItemId;
    private String targetBrandId;
    private int defaultTabIndex = 4;

    private onBannerItemClickListener bannerClickListener;

    @Override
    protected int getLayout() {
        return R.layout.layout_today_sale_euc;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (controller == null) {
            controller = new TodaySaleFragmentController(getActivity());
        }

        EcoStatisticsManager.getInstance().initPage("017000000");
        appContext = getActivity().getApplicationContext();
        this.isResumedFirst = true;

        switch (comeFrom) {
            case COME_FROM_SIGN:
                EventsUtils.getInstance().trackEvent(getActivity().getApplicationContext(), "zxtm", -323, "首页签到");
                break;
            case COME_FROM_BRAND:
                MobclickAgent.onEvent(getActivity(), "zxtm");
                break;
            case COME_FROM_SALE:
            default:
                EventsUtils.getInstance().trackEvent(getActivity().getApplicationContext(), "zxtm", -323, "特卖");
                break;
        }
    }

    /**
     * requestPosition is matched against a sale item id or a brand_area_id in
     * scrollToTargetPosition, and is used as an item id with requestTab as the show type in
     * restoreTargetPosition. refreshToTop and pull-to-refresh reset them to 0 and 1, which turns
     * the jump off.
     */
    private int requestPosition;
    private int requestTab;

    public void setRequestPosition(int requestPosition) {
        this.requestPosition = requestPosition;
    }

    public void setStartedFromSign(boolean fromSign) {
        this.isFromSignPage = fromSign;
    }

    public void setTargetBrandAreaId(int targetBrandAreaId) {
        this.targetBrandAreaId = targetBrandAreaId;
    }

    public void setRequestTab(int requestTab) {
        this.requestTab = requestTab;

    }

    /**
     * Stores an item id that loadSaleData sends as the item_id request parameter, replacing any
     * item_id taken from pendingParams.
     */
    public void setNotifyText(String targetItemId) {
        this.targetItemId = targetItemId;

    }

    /**
     * The stored string is read lazily by the next loadSaleData and restoreTargetPosition; nothing
     * reloads at this point.
     */
    public void onTabClicked(String curParams) {
        pendingParams = curParams;
    }

    /**
     * Sent by loadSaleData as the brand_area_id parameter, replacing the same key from
     * pendingParams.
     */
    public void setTargetBrandId(String targetBrandId) {
        this.targetBrandId = targetBrandId;
    }

    /**
     * 滚动到第一项
     */
    public void refreshToTop() {
        // Jumps to row 0 first, then clears the target so that restoreTargetPosition does not jump
        // back down after the reload. loadDataByComeFrom shows the refresh indicator and fetches
        // again, and any exception is only printed.
        try {
            if (listView != null && listView.getCount() > 0) {
                listView.setSelectionFromTop(0, 0);
            }
            EcoStatisticsManager.getInstance().refreshPage("017");
            requestPosition = 0;
            requestTab = 1;
            loadDataByComeFrom();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 滚动到指定位置
     */
    public void scrollToTargetItem() {
        // ListView.getCount() stays 0 until refreshBrandList sets an adapter, so this does nothing
        // before the first load has finished.
        try {
            if (listView != null && listView.getCount() > 0) {
                restoreTargetPosition();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The order matters here. The title-bar views must be bound before
        // updateTitleBarByComeFrom touches them, initViews must assign the header and list views
        // before initTabsAndLayout uses them and starts loading, and setupListeners needs the
        // views that both of those create.
        super.onActivityCreated(savedInstanceState);
        MobclickAgent.onEvent(getActivity(), "wdyb");
        ExtendOperationController.getInstance().register(this);
        getTitleBarCommon().setCustomTitleBar(R.layout.fragment_today_sale_head_euc);
        titleBarView = getTitleBarCommon().getTitleBar();
        leftIcon = (ImageView) titleBarView.findViewById(R.id.baselayout_iv_left);
        titleText = (TextView) titleBarView.findViewById(R.id.baselayout_tv_title);
        rightIcon = (ImageView) titleBarView.findViewById(R.id.baselayout_iv_right);
        rightLoaderIcon = (LoaderImageView) titleBarView.findViewById(R.id.mIvLoadRight);
        rightText = (TextView) titleBarView.findViewById(R.id.baselayout_tv_right);

        signButtonLayout = (RelativeLayout) titleBarView.findViewById(R.id.rlQian);
        signIcon = (ImageView) titleBarView.findViewById(R.id.ivQian);
        coinNumberText = (TextView) titleBarView.findViewById(R.id.tv_sigb_ucon_number);
        signOutView = titleBarView.findViewById(R.id.ll_sign_out);

        titleText.setText("");
        // Applies the comeFrom title bar straight away; initViews applies it again through
        // refreshTitleBar, and each finished load does the same.
        updateTitleBarByComeFrom();
        initViews();
        // 初始化数据
        initTabsAndLayout();

        setupListeners();
        // Shows the cached coin count at once and starts a fetch for the current one; the sign and
        // brand title bars may already have started the same fetch through
        // updateTitleBarByComeFrom.
        loadCoinNumber();
    }

    private View titleBarView;
    private ImageView leftIcon;
    private TextView titleText;
    private ImageView rightIcon;
    private LoaderImageView rightLoaderIcon;
    private TextView rightText;

    @Override
    public void onResume() {
        // Ends the hidden state, reapplies the title bar and refreshes the base data. The coin
        // animation restarts only for the sale source, which is the one whose title bar shows the
        // sign icon.
        super.onResume();
        MobclickAgent.onPageStart("TodaySaleFragment");
        isHiddenState = false;
        updateTitleBarByComeFrom();
        refreshBaseData();
        if (comeFrom == COME_FROM_SALE) {
            updateSignAnimation();
        }
        if (!isResumedFirst) {
            refreshBaseData();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        LogUtils.debug("SLIDING", "main Thead: " + hidden);
        super.onHiddenChanged(hidden);
        if (hidden) {
            isHiddenState = true;
            onHiddenTick();
        } else {
            isHiddenState = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TodaySaleFragment");
        isHiddenState = true;
        stopSignAnimation();
        isResumedFirst = false;
    }

    public void onHiddenTick() {
        // Returns at once unless hidden, and when hidden does nothing further.
        if (!isHiddenState) {
            return;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EcoStatisticsManager.getInstance().exitPage("017");
        if (refreshListView != null) {
            refreshListView.destroy();
        }
        if (scheduleTimer != null) {
            scheduleTimer.cancel();
        }
        listView = null;
        shopWindowLayout = null;
        bannerClickListener = null;
        bannerGallery.release();
        bannerGallery = null;
        TimerController.getInstance().stop();
        EcoListviewFooterController.getInstance().clear();
        ExtendOperationController.getInstance().unregister(this);
    }

    private void updateSignAnimation() {
        // Decides from isSignedToday. When the user has not signed in today, it installs the
        // animated coin drawable and restarts it. Stopping a running AnimationDrawable first
        // matters because start() does nothing while it is already running. After signing, the
        // static icon replaces it.
        try {
            if (!isSignedToday()) {
                signIcon.setBackgroundResource(R.drawable.anim_sign_coin);
                coinAnimation = (AnimationDrawable) signIcon.getBackground();
                if (coinAnimation.isRunning()) {
                    coinAnimation.stop();
                }
                coinAnimation.start();
            } else {
                stopSignAnimation();
                signIcon.setBackgroundResource(R.drawable.apk_checkin_coin);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopSignAnimation() {
        // Nulls the reference after stopping, so the null checks here and in the sign-button click
        // skip a second stop.
        try {
            if (coinAnimation != null) {
                coinAnimation.stop();
                coinAnimation = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateTitleBarByComeFrom() {
        // Chooses the title bar from comeFrom: the sale source gets the sign button, and the sign
        // and brand sources get a back arrow plus the coin count. The method runs on create, on
        // resume and after each load, so the click listeners are set again each time.
        switch (comeFrom) {
            case COME_FROM_SALE:
                setupTitleBarForCheckIn();
                break;
            case COME_FROM_SIGN:
                setupTitleBarForSale();
                break;
            case COME_FROM_BRAND:
                setupTitleBarForSign();

                break;
            default:
                break;
        }
    }

    private void setupTitleBarForSign() {
        // Hides the sign button, makes the left icon close the activity and shows the coin area,
        // which routes taps to onClick. When logged in it refetches the coin count, and when
        // logged out it shows "0".
        signButtonLayout.setVisibility(View.GONE);
        signIcon.setVisibility(View.GONE);

        leftIcon.setVisibility(View.VISIBLE);
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        rightLoaderIcon.setVisibility(View.GONE);

        signOutView.setVisibility(View.VISIBLE);
        coinNumberText.setVisibility(View.VISIBLE);
        signOutView.setOnClickListener(this);

        if (EcoController.getInstance(appContext).isLogin()) {
            loadCoinNumber();
        } else {
            coinNumberText.setText("0");
        }
    }

    private void setupTitleBarForSale() {
        // Same layout as setupTitleBarForSign: a back arrow, a hidden sign button and a coin count
        // that is fetched when logged in and "0" otherwise.
        signButtonLayout.setVisibility(View.GONE);
        signIcon.setVisibility(View.GONE);
        leftIcon.setVisibility(View.VISIBLE);
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        rightLoaderIcon.setVisibility(View.GONE);
        signOutView.setVisibility(View.VISIBLE);
        coinNumberText.setVisibility(View.VISIBLE);
        signOutView.setOnClickListener(this);
        if (EcoController.getInstance(appContext).isLogin()) {
            loadCoinNumber();
        } else {
            coinNumberText.setText("0");
        }
        rightLoaderIcon.setVisibility(View.GONE);
    }

    private void setupTitleBarForCheckIn() {
        // Shows the sign button. A tap builds a CHECK_IN URI with the IS_CHECK parameter set to
        // true and hands it to EcoController. If the JSON put throws, the URI is skipped, but the
        // animation is still stopped.
        leftIcon.setVisibility(View.VISIBLE);
        signButtonLayout.setVisibility(View.VISIBLE);
        signIcon.setVisibility(View.VISIBLE);
        signButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put(UIInterpreterParam.getParamKey(UIParam.IS_CHECK), true);
                    EcoController.getInstance(getActivity()).handleUri(UIInterpreterParam.buildUri(UIPath.CHECK_IN, jsonObject));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (coinAnimation != null) {
                    coinAnimation.stop();
                    coinAnimation = null;
                }
            }
        });
    }

    private void initViews() {
        // Most views come from the activity layout rather than from this fragment's own view, so
        // the activity must already contain them. The back-to-top, percent and tab-layout bottom
        // margins depend on comeFrom: the sale source uses 60, 60 and 40 dp, while the sign source
        // and all other values use 20, 30 and 30 dp.
        suspensionBar = (RelativeLayout) getActivity().findViewById(R.id.rl_suspensionbar);
        suspensionLine = (View) getActivity().findViewById(R.id.suspens_line);
        suspensionText = (TextView) getActivity().findViewById(R.id.suspension_text);
        suspensionRedDot = (ImageView) getActivity().findViewById(R.id.t3_iv_shangxin_red);
        percentLayout = (LinearLayout) getActivity().findViewById(R.id.ll_percent);
        percentUpText = (TextView) getActivity().findViewById(R.id.percent_up);
        percentDownText = (TextView) getActivity().findViewById(R.id.percent_down);
        tabLayout2 = (LinearLayout) getActivity().findViewById(R.id.ecoTabLayout);
        // The second tab layout starts hidden; each load shows it only when shouldShowLayerTab
        // accepts the model's layer_tab.
        tabLayout2.setVisibility(View.GONE);
        RelativeLayout akeyTopLayout = (RelativeLayout) getActivity().findViewById(R.id.rl_base_akeytop);

        RelativeLayout.LayoutParams akeyTopParams;
        if (comeFrom == COME_FROM_SIGN) {
            akeyTopParams = (RelativeLayout.LayoutParams) akeyTopLayout.getLayoutParams();
            akeyTopParams.bottomMargin = DeviceUtils.dip2px(getActivity().getApplicationContext(), 20.0f);
            akeyTopLayout.setLayoutParams(akeyTopParams);
            RelativeLayout.LayoutParams percentParams = (RelativeLayout.LayoutParams) percentLayout.getLayoutParams();
            percentParams.setMargins(0, 0, DeviceUtils.dip2px(appContext, 10), DeviceUtils.dip2px(appContext, 30));
            percentLayout.setLayoutParams(percentParams);
            RelativeLayout.LayoutParams tabParams = (RelativeLayout.LayoutParams) tabLayout2.getLayoutParams();
            tabParams.bottomMargin = DeviceUtils.dip2px(appContext, 30);
            tabLayout2.setLayoutParams(tabParams);
        } else if (comeFrom == COME_FROM_SALE) {
            akeyTopParams = (RelativeLayout.LayoutParams) akeyTopLayout.getLayoutParams();
            akeyTopParams.bottomMargin = DeviceUtils.dip2px(getActivity().getApplicationContext(), 60.0f);
            akeyTopLayout.setLayoutParams(akeyTopParams);
            RelativeLayout.LayoutParams percentParams = (RelativeLayout.LayoutParams) percentLayout.getLayoutParams();
            percentParams.setMargins(0, 0, DeviceUtils.dip2px(appContext, 10), DeviceUtils.dip2px(appContext, 60));
            percentLayout.setLayoutParams(percentParams);
            RelativeLayout.LayoutParams tabParams = (RelativeLayout.LayoutParams) tabLayout2.getLayoutParams();
            tabParams.bottomMargin = DeviceUtils.dip2px(appContext, 40);
            tabLayout2.setLayoutParams(tabParams);
        } else {
            akeyTopParams = (RelativeLayout.LayoutParams) akeyTopLayout.getLayoutParams();
            akeyTopParams.bottomMargin = DeviceUtils.dip2px(getActivity().getApplicationContext(), 20.0f);
            akeyTopLayout.setLayoutParams(akeyTopParams);
            RelativeLayout.LayoutParams percentParams = (RelativeLayout.LayoutParams) percentLayout.getLayoutParams();
            percentParams.setMargins(0, 0, DeviceUtils.dip2px(appContext, 10), DeviceUtils.dip2px(appContext, 30));
            percentLayout.setLayoutParams(percentParams);
            RelativeLayout.LayoutParams tabParams = (RelativeLayout.LayoutParams) tabLayout2.getLayoutParams();
            tabParams.bottomMargin = DeviceUtils.dip2px(appContext, 30);
            tabLayout2.setLayoutParams(tabParams);
        }

        // The header is inflated without a parent and attached with addHeaderView, so list
        // position 0 is the header. This is why the positioning code adds 1.
        headerView = View.inflate(getActivity(), R.layout.today_sale_header_euc, null);
        headerTabView = (RelativeLayout) headerView.findViewById(R.id.holder_view);
        fixedTabView = (RelativeLayout) getActivity().findViewById(R.id.holder_view);
        // The pinned tab copy stays invisible until applyTodaySaleModel receives a two-tab model
        // and the scroll listener decides to show it.
        fixedTabView.setVisibility(View.INVISIBLE);

        categoryGrid = (MeasureGridView) headerView.findViewById(R.id.gridview_category);
        categoryDivider = headerView.findViewById(R.id.category_divide);

        bannerGallery = (IndicatorScrollGallery) headerView.findViewById(R.id.banner);
        bannerGallery.getGallery().setAutoScrollTime(AUTO_SCROLL_INTERVAL_MS);

        shopWindowLayout = (LinearLayout) headerView.findViewById(R.id.shopwindow);
        refreshListView = (PullToRefreshListView) getActivity().findViewById(R.id.pulllistview_today_sale);
        refreshListView.setupRefreshView();

        refreshListView.setFriction(1.4f);
        listView = refreshListView.getRefreshableView();
        listView.setVerticalScrollBarEnabled(true);
        // The header and footer are added before refreshBrandList calls setAdapter, which ListView
        // on releases before 4.4 requires. The footer view comes from a shared singleton
        // controller that onDestroy clears.
        listView.addHeaderView(headerView);
        listFooterView = EcoListviewFooterController.getInstance().createView(LayoutInflater.from(getActivity()));
        EcoListviewFooterController.getInstance().setImageVisibility(View.GONE);
        listView.addFooterView(listFooterView);
        loadingView = (LoadingView) getActivity().findViewById(R.id.loadingView_sale);

        {
            userHeaderLayout = (LinearLayout) headerView.findViewById(R.id.ll_user_header);
            noLoginContainer = (RelativeLayout) headerView.findViewById(R.id.rl_user_no_login_container);
            noLoginAvatar = (RoundedImageView) headerView.findViewById(R.id.iv_user_nologin);
            noLoginText = (TextView) headerView.findViewById(R.id.tv_nologin);
            loginContainer = (LinearLayout) headerView.findViewById(R.id.ll_user_login_container);
            loginRow = (RelativeLayout) headerView.findViewById(R.id.rl_user_login);
            loginAvatar = (RoundedImageView) headerView.findViewById(R.id.iv_user_login);
            userNameText = (TextView) headerView.findViewById(R.id.tv_user_name);
            coinText = (TextView) headerView.findViewById(R.id.tv_coin);
            coinUnitText = (TextView) headerView.findViewById(R.id.tv_coin_unit);
            signLayout = (RelativeLayout) headerView.findViewById(R.id.rl_sign);
            signText = (TextView) headerView.findViewById(R.id.tv_sign);

            // Gives the controller the sign label and the header so that its sign animation can
            // update them.
            controller.coinTextView = signText;
            controller.bindViews(headerView);


            bannerSpaceView = headerView.findViewById(R.id.banner_space_view_1);

            addTabView(tabLayout2);
        }
        refreshTitleBar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @SuppressLint("ResourceAsColor")
    private void refreshTitleBar() {
        try {
            updateTitleBarByComeFrom();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initTabsAndLayout() {
        // The sale source hides the user block and banner spacer and loads only the home data. The
        // sign source shows both, loads the user info and then the home data. The brand source
        // sets isSignTab, sends an extra tracking event and loads the user info even though the
        // user block stays hidden.
        switch (comeFrom) {
            case COME_FROM_SALE:
                isSignTab = false;
                hasTargetPosition = true;
                bannerSpaceView.setVisibility(View.GONE);
                userHeaderLayout.setVisibility(View.GONE);
                loadHomeData();
                break;
            case COME_FROM_SIGN:
                isSignTab = false;
                hasTargetPosition = false;
                bannerSpaceView.setVisibility(View.VISIBLE);
                userHeaderLayout.setVisibility(View.VISIBLE);
                loadUserInfo();
                loadHomeData();
                break;
            case COME_FROM_BRAND:
                isSignTab = true;
                hasTargetPosition = true;

                MobclickAgent.onEvent(getActivity(), "zxtm");
                bannerSpaceView.setVisibility(View.GONE);
                userHeaderLayout.setVisibility(View.GONE);
                loadUserInfo();
                loadHomeData();
                break;
            default:
                break;
        }
    }

    /**
     * 仅依赖来源刷新数据
     */
    private void loadDataByComeFrom() {
        // All three sources show the refresh indicator and call loadSaleData without the loading
        // page; the sign source also asks for the sign info again.
        switch (comeFrom) {
            case COME_FROM_SALE:
                refreshListView.setRefreshing();
                loadSaleData(false);
                break;
            case COME_FROM_SIGN:
                refreshListView.setRefreshing();
                loadSignInfo();
                loadSaleData(false);
                break;
            case COME_FROM_BRAND:
                refreshListView.setRefreshing();
                loadSaleData(false);
                break;
            default:
                break;
        }
    }

    private void loadHomeData() {
        // Hides the list behind the loading status before the background task runs. The task loads
        // the tips and the sale model, and onFinish rebuilds the screen from the result.
        loadingView.setStatus(getActivity(), 111101);
        refreshListView.setVisibility(View.GONE);
        ThreadUtil.addTask(getActivity().getApplicationContext(), true, "", new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                // taeTips is written on the task thread and read in onFinish, where it sets the
                // pull labels.
                taeTips = TodaySaleController.getInstance().loadTaeTips(getActivity());
                return TodaySaleController.getInstance().loadTodaySale(appContext);
            }

            @Override
            public void onFinish(Object result) {

                if (result != null) {
                    // Copies the model into the shared lists. brandItemList is cleared only when
                    // the new brand list is non-empty, so a response with no brands keeps the
                    // previous brand rows; loadSaleData clears it in every case.
                    hasLoadedData = true;
                    TodaySaleModel model = (TodaySaleModel) result;
                    if (!StringUtils.isNull(model.history_descript)) {

                        EcoController.getInstance(getActivity()).saveHistoryDescription(model.history_descript);
                    }
                    redirectCart = model.redirect_cart;
                    topRightCornerIcon = model.top_right_corner_icon;
                    topRightCornerUri = model.top_right_corner_uri;
                    updateTitleBarByComeFrom();

                    applyTodaySaleModel(model);
                    TodaySaleHomePageModel homePageDO = model.bean;
                    List<BannerModel> bannerList = homePageDO.bannerList;
                    TodaySaleFragment.this.bannerList.clear();
                    TodaySaleFragment.this.bannerList.addAll(bannerList);
                    List<CategoryModel> categoryList = homePageDO.categoryList;
                    TodaySaleFragment.this.categoryList.clear();
                    TodaySaleFragment.this.categoryList.addAll(categoryList);
                    List<ShopWindowModel> shopWindowList = homePageDO.shopWindowList;
                    TodaySaleFragment.this.shopWindowList.clear();
                    TodaySaleFragment.this.shopWindowList.addAll(shopWindowList);

                    saleItemList.clear();
                    saleItemList.addAll(model.item_list);
                    List<BrandModel> brandList = homePageDO.brandList;
                    if (brandList != null && brandList.size() > 0) {
                        TodaySaleFragment.this.brandItemList.clear();
                        for (int itemCount = 0; itemCount < brandList.size(); itemCount++) {
                            BrandModel brandDO = brandList.get(itemCount);
                            if (brandDO != null && brandDO.list != null) {
                                TodaySaleFragment.this.brandItemList.addAll(brandDO.list);
                            }
                        }
                    }
                    countHeaderItems();
                    scrollToTargetPosition(targetBrandAreaId, requestPosition);
                    int style = shopWindowList.size() > 0 ? shopWindowList.get(0).style : 0;
                    setupCategoryAndShopWindow(TodaySaleFragment.this.categoryList,
                            TodaySaleFragment.this.shopWindowList, style);
                    refreshListAdapters();

                    if (shouldShowLayerTab(model.layer_tab)) {
                        tabLayout2.setVisibility(View.VISIBLE);
                    } else {
                        tabLayout2.setVisibility(View.GONE);
                    }
                } else {
                    hasLoadedData = false;
                }
                // Runs for both a result and a null result. With false it does not show the error
                // page, and the follow-up loadSaleData fetch then replaces the data.
                updateListVisibility(false);
                loadSaleData(false);
                restoreTargetPosition();

                // A non-empty refreshing label from the tips replaces the pull, release and
                // refreshing labels and hides the refresh time.
                if (taeTips != null) {
                    String tips = taeTips.getRefreshingLabel();
                    if (!StringUtils.isNull(tips)) {
                        refreshListView.setRefreshingTimeVisibility(View.GONE);
                        refreshListView.setRefreshingLabel(tips);
                        refreshListView.setReleaseLabel(tips);
                        refreshListView.setPullLabel(tips);
                    }
                }
                updateFooter();
            }
        });
    }

    private void scrollToTargetPosition(int targetBrandAreaId, int requestPosition) {
        // Area 2 looks for a sale item whose id equals requestPosition and selects header + brand
        // rows + index, for example 3 brand rows and a match at index 2 give setSelection(6). Area
        // 3 matches brand_area_id at index + 1; that loop does not stop, so the last match is
        // selected. Any other area does nothing.
        if (targetBrandAreaId == 2) {
            if (saleItemList != null) {
                for (int i = 0; i < saleItemList.size(); i++) {
                    final TodaySaleItemModel saleModel = saleItemList.get(i);
                    if (requestPosition == saleModel.id) {
                        int totalBrand = 0;
                        if (brandItemList != null) {
                            totalBrand = brandItemList.size();
                        }
                        listView.setSelection(i + totalBrand + 1);
                        return;
                    }
                }
            }
        } else if (targetBrandAreaId == 3) {
            if (brandItemList != null) {
                for (int i = 0; i < brandItemList.size(); i++) {
                    BrandItemModel model = brandItemList.get(i);
                    if (requestPosition == model.brand_area_id) {
                        listView.setSelection(i + 1);
                    }
                }
            }
        }
    }

    private void countHeaderItems() {
        // Counts the non-empty banner, category and brand lists; shop windows are not counted.
        // onScroll subtracts the result from the row index.
        headerItemCount = 0;
        if (bannerList != null && bannerList.size() != 0) {
            headerItemCount += 1;
        }

        if (categoryList != null && categoryList.size() != 0) {
            headerItemCount += 1;
        }

        if (brandItemList != null && brandItemList.size() != 0) {
            headerItemCount += 1;
        }
    }

    private void updateListVisibility(boolean isRefresh) {
        // The error page appears only on a refresh with all five lists empty, and its status then
        // depends on connectivity. Otherwise the list is shown, the sale source's bottom margin is
        // set to 0 dp and, on a refresh, the loading page is hidden. The pull indicator is
        // completed in both cases.
        if (bannerList.size() == 0 && categoryList.size() == 0 && shopWindowList.size() == 0
                && brandItemList.size() == 0 && saleItemList.size() == 0 && isRefresh) {
            refreshListView.setVisibility(View.GONE);
            tabLayout2.setVisibility(View.GONE);
            if (!NetWorkStatusUtil.isConnected(appContext)) {
                loadingView.setStatus(getActivity(), 30300001);
            } else {
                loadingView.setStatus(getActivity(), 20200001);
            }
        } else {
            refreshListView.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) refreshListView.getLayoutParams();
            if (comeFrom == COME_FROM_SALE) {
                params.bottomMargin = DeviceUtils.dip2px(appContext, 0);
                refreshListView.setLayoutParams(params);
            }
            if (isRefresh) {
                loadingView.hide();
            }
        }
        refreshListView.onRefreshComplete();
    }

    /**
     * 加载用户信息
     */
    private void loadUserInfo() {
        // When logged in it shows the avatar and nickname, falling back to a fixed string
        // resource, and reloads the locally stored sign info on a worker. When logged out it sends
        // a login-prompt tracking event and shows the no-login block. In both cases it then
        // requests the sign info.
        if (EcoController.getInstance(appContext).isLogin()) {
            noLoginContainer.setVisibility(View.GONE);
            loginContainer.setVisibility(View.VISIBLE);
            EcoController.getInstance(appContext).loadAvatar(getActivity(), loginAvatar);
            String userName = EcoController.getInstance(appContext).getNickname();
            if (StringUtils.isNull(userName)) {
                userNameText.setText(R.string.not_nickname_set_yet);
            } else {
                userNameText.setText(userName);
            }
            ThreadUtil.addTask(getActivity().getApplicationContext(), true, "", new ThreadUtil.ITasker() {
                @Override
                public Object onExcute() {
                    UCoinSignController.getInstance().loadSignInfoFromLocal();
                    return null;
                }

                @Override
                public void onFinish(Object result) {

                }
            });
        } else {
            EventsUtils.getInstance().trackEvent(appContext, "dl", -323, "专享特卖");
            noLoginContainer.setVisibility(View.VISIBLE);
            loginContainer.setVisibility(View.GONE);
        }
        loadSignInfo();
    }

    private void showNoNetworkToast(Context mContext) {
        // Shows nothing until a load has succeeded; before that, an offline start ends on the
        // error page through updateListVisibility instead.
        if (!NetWorkStatusUtil.isConnected(mContext) && hasLoadedData) {
            ToastUtils.show(mContext, getResources().getString(R.string.not_network));
        }
    }

    private void loadSaleData(boolean isRefresh) {
        // isRefresh decides only whether the loading page appears first. onFinish always calls
        // updateListVisibility(true), so an empty screen after a null result shows the error page.
        if (isRefresh) {
            loadingView.setStatus(getActivity(), 111101);
        }

        showNoNetworkToast(getActivity());
        ThreadUtil.addTask(getActivity().getApplicationContext(), false, "", new ThreadUtil.ITasker() {
            @Override
            public void onFinish(Object result) {
                if (result != null) {
                    hasLoadedData = true;
                    TodaySaleModel todaySaleDO = (TodaySaleModel) result;
                    // The same copy as in loadHomeData, with three additions: a server toast, the
                    // timestamp that selectTab stores when the tab dot is dismissed, and an
                    // unconditional clear of brandItemList.
                    redirectCart = todaySaleDO.redirect_cart;
                    topRightCornerIcon = todaySaleDO.top_right_corner_icon;
                    topRightCornerUri = todaySaleDO.top_right_corner_uri;
                    updateTitleBarByComeFrom();


                    if (!StringUtils.isNull(todaySaleDO.history_descript)) {
                        EcoController.getInstance(getActivity()).saveHistoryDescription(todaySaleDO.history_descript);
                    }

                    if (!StringUtils.isNull(todaySaleDO.toast)) {
                        ToastUtils.show(getActivity(), todaySaleDO.toast);
                    }
                    timestamp = todaySaleDO.timestamp;
                    applyTodaySaleModel(todaySaleDO);
                    TodaySaleHomePageModel bean = todaySaleDO.bean;

                    List<BannerModel> bannerList = bean.bannerList;
                    TodaySaleFragment.this.bannerList.clear();
                    TodaySaleFragment.this.bannerList.addAll(bannerList);

                    List<CategoryModel> categoryList = bean.categoryList;
                    TodaySaleFragment.this.categoryList.clear();
                    TodaySaleFragment.this.categoryList.addAll(categoryList);

                    List<ShopWindowModel> shopWindowList = bean.shopWindowList;
                    TodaySaleFragment.this.shopWindowList.clear();
                    TodaySaleFragment.this.shopWindowList.addAll(shopWindowList);

                    List<BrandModel> brandList = bean.brandList;
                    saleItemList.clear();

                    saleItemList.addAll(todaySaleDO.item_list);
                    brandItemList.clear();
                    if (brandList != null && brandList.size() > 0) {
                        for (int i = 0; i < brandList.size(); i++) {
                            BrandModel brandDO = brandList.get(i);
                            if (brandDO != null && brandDO.list != null) {
                                brandItemList.addAll(brandDO.list);
                            }
                        }
                    }

                    LogUtils.info(TAG, "AAA 获取branch list size:" + brandItemList.size());
                    countHeaderItems();

                    int style = 0;
                    if (shopWindowList.size() > 0) {
                        style = shopWindowList.get(0).style;
                    }
                    setupCategoryAndShopWindow(TodaySaleFragment.this.categoryList,
                            TodaySaleFragment.this.shopWindowList, style);

                    refreshListAdapters();
                    // Runs after refreshListAdapters, so the selection applies to the freshly set
                    // adapter data.
                    scrollToTargetPosition(targetBrandAreaId, requestPosition);

                    if (shouldShowLayerTab(todaySaleDO.layer_tab)) {
                        tabLayout2.setVisibility(View.VISIBLE);
                    } else {
                        tabLayout2.setVisibility(View.GONE);
                    }
                }
                // Runs whether or not a result came back. With a null result the old lists stay,
                // so the list remains visible unless all of them are empty.
                updateListVisibility(true);
                restoreTargetPosition();


                if (taeTips != null) {
                    String tips = taeTips.getRefreshingLabel();
                    if (!StringUtils.isNull(tips)) {
                        refreshListView.setRefreshingTimeVisibility(View.GONE);
                        refreshListView.setRefreshingLabel(tips);
                        refreshListView.setReleaseLabel(tips);
                        refreshListView.setPullLabel(tips);
                    }
                }
                updateFooter();
            }

            @Override
            public Object onExcute() {

                taeTips = TodaySaleController.getInstance().fetchTaeTips(appContext);
                Map<String, String> params = new HashMap<String, String>();
                params = mergePendingParams(params);
                if (!StringUtils.isNull(targetItemId)) {
                    params.put("item_id", targetItemId);
                }
                if (!StringUtils.isNull(targetBrandId)) {
                    params.put("brand_area_id", targetBrandId);
                }
                return TodaySaleController.getInstance().fetchTodaySale(appContext, "", params);
            }
        });
    }

    /**
     * 滚动到第一个 promotion_type 为 4 的商品
     */
    private void scrollToFirstPromotion() {
        // Finds the first sale item with promotion_type 4 and turns its index into a list row by
        // adding 1 for the header and then the brand row count. For example, 2 brand rows and a
        // match at index 3 select row 6 placed 210 dp from the top. With no match, hotPosition
        // stays 0 and the selection is the brand row count.
        int hotPosition = 0;
        for (int i = 0; i < saleItemList.size(); i++) {
            if (saleItemList.get(i).promotion_type == 4) {
                hotPosition = i + 1;
                break;
            }
        }
        int selection = brandItemList != null ? hotPosition + brandItemList.size() : hotPosition;
        int offSet = DeviceUtils.dip2px(getActivity(), 210);
        listView.setSelectionFromTop(selection, offSet);
    }

    private void restoreTargetPosition() {
        // Works in two modes. With pendingParams set and no requestPosition, the nested params
        // must contain the text gotoShowID, and gotoShowID and gotoShowType then pick the row;
        // parse errors, including a missing gotoShowType, are silently dropped. Otherwise it jumps
        // to requestPosition unless it is 0 or requestTab is 1.
        if (!hasTargetPosition) {
            return;
        }

        if (!TextUtils.isEmpty(pendingParams) && requestPosition == 0) {
            try {
                JSONObject json = new JSONObject(pendingParams);
                String curParams = json.getString("params");
                if (!TextUtils.isEmpty(curParams) && curParams.contains("gotoShowID")) {
                    JSONObject tmpJson = new JSONObject(curParams);
                    int type = tmpJson.getInt("gotoShowType");
                    scrollToItemPosition(tmpJson.getInt("gotoShowID"), type);
                }
            } catch (Exception e1) {

            }
        } else {

            if (requestPosition != 0 && requestTab != 1) {
                scrollToItemPosition(requestPosition, requestTab);
            }
        }
    }

    private void scrollToItemPosition(int itemId, int showType) {
        // The adapter turns the id and show type into an adapter position; adding 1 skips the
        // header row. Rows with sttag type 5, the same type that makes onScroll show the
        // suspension bar, are placed 48 dp below the top instead of flush with it.
        if (brandItemAdapter != null) {
            int position = brandItemAdapter.findPosition(itemId, showType);
            LogUtils.info("xxxx: position: " + position);
            int offSet = 0;
            if (brandItemAdapter.getSttagType(position) == 5) {
                offSet = DeviceUtils.dip2px(getActivity().getApplicationContext(), 48);
            }
            listView.setSelectionFromTop(position + 1, offSet);
        }
    }

    private Map<String, String> mergePendingParams(Map<String, String> params) {
        // Adds to the given map and returns it. Values are read with getString, so numbers arrive
        // as text, and empty values are skipped. When parsing fails partway, the keys added before
        // the error stay in the map.
        try {
            if (!TextUtils.isEmpty(pendingParams)) {
                JSONObject json = new JSONObject(pendingParams);
                String curParams = json.getString("params");
                if (!TextUtils.isEmpty(curParams)) {
                    JSONObject tmpJson = new JSONObject(curParams);
                    Iterator<String> keys = tmpJson.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String value = tmpJson.getString(key);
                        if (!TextUtils.isEmpty(value)) {
                            params.put(key, value);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    private void sendClickStats() {
        // Reports item and brand-area clicks under statsCode, but only in the single-list modes 2
        // and 3.
        if (brandTab == 2 || brandTab == 3) {
            TaeClickStatsManager.getInstance().reportEvent(appContext, "item", statsCode);
            TaeClickStatsManager.getInstance().reportEvent(appContext, "brand_area", statsCode);
        }
    }

    private void loadSignInfo() {
        // Asks UCoinSignController for the sign info on a worker; the task returns null and its
        // finish step does nothing.
        ThreadUtil.addTask(getActivity().getApplicationContext(), false, "", new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                UCoinSignController.getInstance().requestSignInfo();
                return null;
            }

            @Override
            public void onFinish(Object result) {

            }
        });
    }

    private void reloadAll(boolean showLoading) {
        // The sale and brand sources reload only the sale data; the sign source and unknown values
        // also reload the user info first. showLoading is passed on as isRefresh.
        if (comeFrom != COME_FROM_SALE && comeFrom != COME_FROM_BRAND) {
            loadUserInfo();
            loadSaleData(showLoading);
        } else {
            loadSaleData(showLoading);
        }
    }

    private void applyTodaySaleModel(TodaySaleModel todaysaleModel) {

        // list_style 为 2 时显示双 tab
        if (todaysaleModel.list_style == 2) {
            hasLayerTab = true;
            fixedTabView.setVisibility(View.VISIBLE);
            headerTabView.setVisibility(View.VISIBLE);
            selectTab(fixedTabView, true, todaysaleModel.tab1_title, todaysaleModel.tab2_title, todaysaleModel.display_tab2_dot);
            selectTab(headerTabView, true, todaysaleModel.tab1_title, todaysaleModel.tab2_title, todaysaleModel.display_tab2_dot);
            if (todaysaleModel.cur_tab == 2) {
                brandTab = 0;
            } else {
                brandTab = 1;
            }
        } else {
            hasLayerTab = false;
            fixedTabView.setVisibility(View.GONE);
            headerTabView.setVisibility(View.GONE);
            if (todaysaleModel.cur_tab == 2) {
                brandTab = 3;
            } else {
                brandTab = 2;
            }

        }
        // An empty head_title falls back to a fixed default title, which goes to both the custom
        // title view and the base title bar.
        if (todaysaleModel != null && !TextUtils.isEmpty(todaysaleModel.head_title)) {
            headTitle = todaysaleModel.head_title;
        } else {
            headTitle = "柚币商城";
        }
        titleText.setText(headTitle);
        getTitleBarCommon().setTitle(headTitle);
        if (!StringUtils.isNull(todaysaleModel.next_update_msg)) {
            nextUpdateMessage = todaysaleModel.next_update_msg;
        }
    }

    private void refreshListAdapters() {
        // Hides the loading page, rebuilds the banner and list adapters, reapplies the title bar
        // and shows the sale item count in percentDownText.
        loadingView.hide();
        refreshListView.setVisibility(View.VISIBLE);
        refreshBanner();
        refreshBrandList();
        updateTitleBarByComeFrom();
        percentDownText.setText(String.valueOf(saleItemList.size()));
    }

    private void refreshBanner() {
        // The height follows the first banner image's size pair, read as width at index 0 and
        // height at index 1, scaled to the screen width. For example, a 1080 px screen and a
        // 750×300 image give 432 px. Heights over 2000 px become a third of the screen height, and
        // a missing size gives a quarter.
        int bannerHeight = -1;
        if (bannerList.size() == 0) {
            bannerGallery.setVisibility(View.GONE);
        } else {
            bannerGallery.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) bannerGallery.getLayoutParams();
            int[] dpi = UrlUtil.getImageSize(bannerList.get(0).picture_url);
            if (dpi != null && dpi.length == 2) {
                layout.height = DeviceUtils.getScreenWidth(getActivity().getApplicationContext()) * dpi[1] / dpi[0];
                if (layout.height > 2000) {
                    layout.height = DeviceUtils.getScreenHeight(getActivity().getApplicationContext()) / 3;
                }
            } else {
                layout.height = DeviceUtils.getScreenHeight(getActivity().getApplicationContext()) / 4;
            }
            bannerHeight = layout.height;
            bannerGallery.requestLayout();
        }

        // Rebuilt on each refresh; bannerHeight stays -1 when there are no banners.
        bannerAdapter = new BannerAdapter(appContext, bannerList, bannerHeight);
        bannerGallery.setAdapter(bannerAdapter);
        // With more than one banner the gallery starts at size × 10, for example 30 for 3 banners.
        // The click listener maps gallery positions back to list indexes through getRealPosition.
        if (bannerList.size() > 1) {
            bannerGallery.setSelection(bannerList.size() * 10);
        }
        if (bannerClickListener == null) {
            bannerClickListener = new onBannerItemClickListener();
        }
        bannerGallery.setOnItemClickListener(bannerClickListener);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_sign_out) {
            if (EcoController.getInstance(appContext).isLogin()) {
                EcoController.getInstance(appContext).jumpToMyCoin();
            } else {
                EcoController.getInstance(appContext).jumpToLogin();
            }
        }
    }

    public boolean isSignedToday() {
        // Compares the stored "isUserSign" value with today's date formatted as yyyy-MM-dd in the
        // device's default time zone. A missing value or any other date counts as not signed.
        String signTag = FileStoreProxy.getValue("isUserSign");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String curDateStr = dateFormat.format(new Date(System.currentTimeMillis()));
        if (signTag != null && curDateStr.equals(signTag)) {
            return true;
        }
        return false;
    }

    private void showCoinDialog(int coinType, String title, int nums, String okButtonText, int continueSignDay, String extraUcoinDesc) {
        // Passes a null description on as an empty string; other failures are only printed.
        try {
            if (extraUcoinDesc == null) {
                extraUcoinDesc = "";
            }
            EcoController.getInstance(getActivity()).showCoinDialog(getActivity(), coinType, title, extraUcoinDesc, nums,
                    okButtonText, continueSignDay);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshBrandList() {
        // The first call creates the adapter and sets it, which also makes the header and footer
        // rows appear; later calls push the new lists and brandTab into the same adapter.
        if (brandItemAdapter == null) {
            brandItemAdapter = new BrandItemListAdapter(brandItemList, saleItemList, getActivity(), brandTab);
            listView.setAdapter(brandItemAdapter);
        } else {
            brandItemAdapter.setData(getActivity(), brandItemList, saleItemList, brandTab);
            brandItemAdapter.notifyDataSetChanged();
        }
        LogUtils.info(TAG, "更新列表：" + bannerList.size());
    }

    @Override
    public void setTargetFragment(Fragment fragment, int requestCode) {
    }

    private void setupListeners() {
        LogUtils.debug(TAG, "setListener: Build.VERSION.SDK_INT = " + Build.VERSION.SDK_INT + "  Build.VERSION_CODES.JELLY_BEAN_MR1 = " + Build.VERSION_CODES.JELLY_BEAN_MR1);
        // On API 17 exactly, the handler is set on the top button directly and hides the button
        // after the jump; on other levels the AKeyTopView listener is used and the button is shown
        // after the jump. Both paths reset visibleItemPosition to 0.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1) {  // 4.2
            keyTopView.topButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.debug(TAG, "setListener  onClick: listView.getCount() = " + (listView != null ? listView.getCount() : null));
                    if (listView != null && listView.getCount() > 0) {
                        MobclickAgent.onEvent(appContext, "zxtm-db");
                        listView.setSelection(0);
                        visibleItemPosition = 0;
                        keyTopView.hideTopButton();
                    }
                }
            });
        } else {
            keyTopView.setOnAKeyTopClickListener(new AKeyTopView.OnAKeyTopClickListener() {
                @Override
                public void onAKeyTopClick() {

                    LogUtils.debug(TAG, "setListener  OnAKeyTopClick: listView.getCount() = " + (listView != null ? listView.getCount() : null));
                    if (listView != null && listView.getCount() > 0) {
                        MobclickAgent.onEvent(appContext, "zxtm-db");
                        listView.setSelection(0);
                        keyTopView.showTopButton();
                        visibleItemPosition = 0;
                    }
                }
            });
        }

        bindTabRadioGroups();

        signLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventsUtils.getInstance().trackEvent(appContext, "zxtm-qd", -334, "");
                // Signs in only when logged in and the user action type is not 1001. The sign
                // event handler sets 1001 after a successful sign, so later taps go to
                // onUserAreaClick.
                if (EcoController.getInstance(appContext).isLogin()
                        && EcoController.getInstance(appContext).getUserActionType() != 1001) {
                    doSignIn();
                } else {
                    onUserAreaClick();
                }
            }
        });

        userHeaderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUserAreaClick();
            }
        });

        noLoginContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EcoController.getInstance(appContext).jumpToLogin();
            }
        });

        // Tapping the loading or error page retries with the loading page shown.
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadAll(true);
            }
        });

        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clears the target fields, so the refreshed data does not jump back to the
                // earlier item.
                showNoNetworkToast(getActivity());

                isSignTab = false;
                isPullRefreshing = false;
                reloadAll(false);
                EcoStatisticsManager.getInstance().refreshPage("017");
                requestPosition = 0;
                requestTab = 1;
            }
        });

        refreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {//滚动状态改变时调用方法
                // At rest, the top button is shown and the percent view hidden once
                // visibleItemPosition reaches 12; touch scrolling only sets the flag.
                switch (i) {
                    case SCROLL_STATE_IDLE:
                        isListScrolling = false;
                        keyTopView.setScrollIdle(true);
                        if (visibleItemPosition >= 12) {
                            keyTopView.showTopButton();
                            percentLayout.setVisibility(View.INVISIBLE);

                        }
                        LogUtils.info("lalala", "isScroll停止滚动" + isListScrolling);
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        isListScrolling = true;
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                try {
                    // The row estimate is first visible + visible count - 1 - header sections,
                    // updated only when the first visible row is past the header. For example,
                    // first 5, count 4 and 2 sections give 6.
                    if (i > 0) {
                        visibleItemPosition = i + i1 - 1 - headerItemCount;
                    }
                    if (visibleItemPosition > saleItemList.size()) {
                        visibleItemPosition = saleItemList.size();
                    }

                    LogUtils.info(TAG, "firstVisibleItem:" + i);
                    LogUtils.info(TAG, "mBrandList.size():" + brandItemList.size());
                    LogUtils.info(TAG, "postionItem:" + visibleItemPosition);
                    LogUtils.info(TAG, "mSaleList" + saleItemList.size());
                    LogUtils.info(TAG, "totalItemCount:" + i2);
                    LogUtils.info(TAG, "visibleItemCount" + i1);

                    // List row i maps to sale index i - brand rows - 1. For example, with 3 brand
                    // rows, first visible row 6 is sale index 2. The suspension bar shows only
                    // when that first visible sale item has sttag type 5, and its text changes
                    // only when update_msg is not blank.
                    if (i > brandItemList.size() && i - brandItemList.size() - 1 < saleItemList.size()) {

                        if (saleItemList.get(i - brandItemList.size() - 1).sttag_type == 5) {

                            suspensionBar.setVisibility(View.VISIBLE);
                            if (!StringUtils.isBlank(saleItemList.get(i - brandItemList.size() - 1).update_msg)) {
                                suspensionText.setText(saleItemList.get(i - brandItemList.size() - 1).update_msg);
                            }
                        } else {
                            suspensionBar.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        suspensionBar.setVisibility(View.INVISIBLE);
                    }

                    // Compares vertical positions. The fixed copy stays hidden while the header
                    // copy is at or below the list's top or at or below the fixed copy, and it is
                    // shown once the header copy has scrolled above it.
                    if (hasLayerTab) {
                        headerTabView.getLocationInWindow(headerLocation);
                        fixedTabView.getLocationOnScreen(tabLocation);
                        listView.getLocationInWindow(listLocation);

                        if (headerLocation[1] >= listLocation[1]) {
                            fixedTabView.setVisibility(View.INVISIBLE);
                        } else {
                            if (headerLocation[1] >= tabLocation[1]) {
                                fixedTabView.setVisibility(View.INVISIBLE);

                            } else {
                                fixedTabView.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    LogUtils.info(TAG, "isScroll是否滚动:" + (isListScrolling == true ? "是" : "否"));
                    if (visibleItemPosition < 12) {
                        keyTopView.hideTopButton();
                    } else {
                        keyTopView.showTopButton();
                    }
                } catch (Exception e) {
                }
            }
        });

        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float y;
                y = event.getRawY();
                // A positive difference between the last and current raw Y means the finger moved
                // up. Returning false leaves the event to the list so that it still scrolls.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        lastTouchY = y;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int offset = (int) (lastTouchY - y);
                        if (offset != 0) {
                            if (offset < 0) {
                                LogUtils.debug(TAG, "向下");
                                keyTopView.setScrollUp(false);
                            } else {
                                LogUtils.debug(TAG, "向上");
                                keyTopView.setScrollUp(true);
                            }
                        }
                        lastTouchY = y;
                        break;
                }
                return false;
            }
        });
    }

    @SuppressLint("ResourceAsColor")
    private void selectTab(View tabView, boolean selectMode, String tabStr1, String tabStr2, int hotImgDisplay) {
        RadioButton radio1 = (RadioButton) tabView.findViewById(R.id.radioButton);
        RadioButton radio2 = (RadioButton) tabView.findViewById(R.id.radioButton2);

        radio1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(appContext, "zxtm-tab1");
            }
        });

        radio2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(appContext, "zxtm-tab2");
            }
        });

        TextView radio2Hot = (TextView) tabView.findViewById(R.id.radio2_hot_img);
        ViewUtilController.getInstance().setBadgeBackground(getActivity().getApplicationContext(), radio2Hot, 0);
        // 占位radio2
        TextView hideRadio2Text = (TextView) tabView.findViewById(R.id.hide_radio_text2);

        radio1.setText(tabStr1);
        radio2.setText(tabStr2);
        hideRadio2Text.setText(tabStr2);
        if (hotImgDisplay == 1) {
            radio2Hot.setVisibility(View.VISIBLE);
        } else {
            radio2Hot.setVisibility(View.INVISIBLE);
        }
        if (selectMode) {
            radio1.setChecked(true);
            SkinEngine.getInstance().setTextColor(appContext, radio1, R.color.red_b);
            SkinEngine.getInstance().setTextColor(appContext, radio2, R.color.black_a);

        } else {
            radio2.setChecked(true);
            SkinEngine.getInstance().setTextColor(appContext, radio2, R.color.red_b);
            SkinEngine.getInstance().setTextColor(appContext, radio1, R.color.black_a);
        }
        updateTabIcons(tabView, selectMode);
    }

    private void selectTab(View tabView, boolean selectMode) {
        // Selects one copy without touching the titles. The first time the fixed copy's dot is
        // visible, the current timestamp is saved under "today_sale_timestamp_str"; the dots on
        // both copies are then hidden, so later calls save nothing. Errors are only printed.
        try {
            RadioButton radio1 = (RadioButton) tabView.findViewById(R.id.radioButton);
            RadioButton radio2 = (RadioButton) tabView.findViewById(R.id.radioButton2);
            if (selectMode) {
                radio1.setChecked(true);
                SkinEngine.getInstance().setTextColor(appContext, radio1, R.color.red_b);
                SkinEngine.getInstance().setTextColor(appContext, radio2, R.color.black_a);
            } else {
                radio2.setChecked(true);
                SkinEngine.getInstance().setTextColor(appContext, radio2, R.color.red_b);
                SkinEngine.getInstance().setTextColor(appContext, radio1, R.color.black_a);
            }
            updateTabIcons(tabView, selectMode);

            TextView radio2HotFixedTab = (TextView) fixedTabView.findViewById(R.id.radio2_hot_img);
            TextView radio2HotHeaderTab = (TextView) headerTabView.findViewById(R.id.radio2_hot_img);

            if (radio2HotFixedTab.getVisibility() == View.VISIBLE) {
                Pref.saveString("today_sale_timestamp_str", timestamp, appContext);
            }
            radio2HotFixedTab.setVisibility(View.INVISIBLE);
            radio2HotHeaderTab.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void updateTabIcons(View tabView, boolean selectMode) {
        // true shows the first tab's icon and hides the second, and false does the reverse.
        ImageView tabIcon1 = (ImageView) tabView.findViewById(R.id.radio_img1);
        ImageView tabIcon2 = (ImageView) tabView.findViewById(R.id.radio_img2);
        if (selectMode) {
            tabIcon1.setVisibility(View.VISIBLE);
            tabIcon2.setVisibility(View.INVISIBLE);
        } else {
            tabIcon1.setVisibility(View.INVISIBLE);
            tabIcon2.setVisibility(View.VISIBLE);
        }
    }

    private void switchBrandTab() {
        // Toggles between the two-tab values 0 and 1 and pushes the new mode into the adapter.
        // Only a switch to 1 clears isFirstBrandLoad.
        if (brandTab == 1) {
            brandTab = 0;
            if (brandItemAdapter != null) {
                brandItemAdapter.setDisplayMode(brandTab);
            }
        } else {
            brandTab = 1;
            isFirstBrandLoad = false;
            if (brandItemAdapter != null) {
                brandItemAdapter.setDisplayMode(brandTab);
            }
        }
    }

    private void bindTabRadioGroups() {
        // The fixed group reacts only while visible and selects both copies without switching
        // modes. Checking a radio in the header copy fires the header group's listener, and that
        // listener calls switchBrandTab, so a change on the fixed copy reaches the adapter that
        // way.
        RadioGroup tab = (RadioGroup) fixedTabView.findViewById(R.id.radio_group);
        tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (fixedTabView.getVisibility() == View.VISIBLE) {
                    if (i == R.id.radioButton) {
                        selectTab(fixedTabView, true);
                        selectTab(headerTabView, true);
                        return;
                    } else {
                        selectTab(fixedTabView, false);
                        selectTab(headerTabView, false);
                        return;
                    }
                }
            }
        });

        tab = (RadioGroup) headerTabView.findViewById(R.id.radio_group);
        // Keeps both copies in step and then toggles brandTab between 0 and 1 rather than reading
        // it from the checked id.
        tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.radioButton) {
                    selectTab(headerTabView, true);

                    updateTabIcons(fixedTabView, true);
                    selectTab(fixedTabView, true);
                } else {

                    selectTab(headerTabView, false);
                    updateTabIcons(headerTabView, false);
                    selectTab(fixedTabView, false);
                }
                switchBrandTab();
            }
        });

    }

    private void onUserAreaClick() {
        // A logged-out user gets a toast and the login screen, while a logged-in user only sends a
        // tracking event.
        if (!EcoController.getInstance(appContext).isLogin()) {
            ToastUtils.show(getActivity(), getResources().getString(R.string.login_if_youwant_something));
            EcoController.getInstance(appContext).jumpToLogin();
        } else {
            MobclickAgent.onEvent(appContext, "wdyb-tx");
        }
    }

    @SuppressLint("ResourceAsColor")
    private void updateSignState(CheckDataModel obj) {
        // Integer.parseInt needs coinText to hold a plain integer. The count only goes up here,
        // for example a shown 30 and a server total of 25 leave 30.
        headerView.findViewById(R.id.coin_layout).setVisibility(View.VISIBLE);

        if (obj != null) {
            int nums = obj.total_currency;

            if (Integer.parseInt(coinText.getText().toString()) < nums) {

                coinText.setText(nums + "");
                coinNumberText.setText(nums + "");
            }

            // Signed today: the button is disabled and shows the streak from real_continuous.
            // Otherwise the offered reward is normal_check_coin plus extra_coin when the next sign
            // completes the streak, for example normal 1, extra 5, continuous 6 and
            // continuous_check 7 give 6.
            if (obj.today_check) {
                signLayout.setClickable(false);
                signText.setText(getActivity().getResources().getString(R.string.sign_in_for, obj.real_continuous));
                signText.setTextColor(getResources().getColor(R.color.red_b));
                signLayout.setBackgroundResource(R.drawable.ucoin_check_redbg_up);
            } else {
                int coin = obj.normal_check_coin;
                if (obj.continuous + 1 == obj.continuous_check) {
                    coin += obj.extra_coin;
                }
                signLayout.setClickable(true);
                signText.setText(" 签到+ " + coin);
                signText.setTextColor(getResources().getColor(R.color.white_a));
                signLayout.setBackgroundResource(R.drawable.ucoin_uncheck_redbg);
            }
            controller.handleSignAnimation(0, obj.continuous, obj.continuous_check, obj.earn_coin);
        } else {
            // With no data, the button offers +1 and the animation gets a 0-day streak with seven
            // rewards of 1.
            signText.setText(" 签到+1 ");
            signLayout.setClickable(true);
            signText.setTextColor(getResources().getColor(R.color.white_a));
            signLayout.setBackgroundResource(R.drawable.ucoin_uncheck_redbg);
            List<Integer> earnCoin = new ArrayList<Integer>();
            earnCoin.add(1);
            earnCoin.add(1);
            earnCoin.add(1);
            earnCoin.add(1);
            earnCoin.add(1);
            earnCoin.add(1);
            earnCoin.add(1);
            controller.handleSignAnimation(0, 0, 0, earnCoin);
        }
    }

    private void setupCategoryAndShopWindow(List<CategoryModel> categoryDOs, List<ShopWindowModel> windowDOs, int windowStyle) {

        setupCategoryGrid(categoryDOs);

        if (windowDOs.size() > 0) {
            shopWindowLayout.setVisibility(View.VISIBLE);
        } else {
            shopWindowLayout.setVisibility(View.GONE);
        }
    }

    private void setupCategoryGrid(final List<CategoryModel> categoryDOs) {
        // An empty or null list hides the grid and divider. Otherwise the trimmed list, which is
        // empty for 1 to 3 items, feeds a new adapter while the grid stays visible.
        if (categoryDOs == null || categoryDOs.size() == 0) {
            categoryGrid.setVisibility(View.GONE);
            categoryDivider.setVisibility(View.GONE);
            return;
        }

        final List<CategoryModel> newDOs = trimCategoryList(categoryDOs);
        categoryGrid.setVisibility(View.VISIBLE);
        categoryDivider.setVisibility(View.VISIBLE);
        CategoryGridViewAdapter adapter = new CategoryGridViewAdapter(getActivity().getApplicationContext(), newDOs);
        adapter.setOnItemClickListener(new CategoryGridViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CategoryModel category, int position) {
                try {
                    MobclickAgent.onEvent(getActivity(), "wdyb-hd" + (position + 1));
                    CategoryModel model = newDOs.get(position);
                    EcoStatisticsManager.getInstance().setCurrentPage("017");
                    Map<String, Object> params = EcoStatisticsManager.getInstance().getClickParams("" + model.id);
                    params.putAll(EcoStringUtils.getUrlParams(category.redirect_url));
                    EcoStatisticsManager.getInstance().onClickEvent("003000", position, params);
                    EcoUcoinGlobalListener.getInstance().openUrl(getActivity(), model.redirect_url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        categoryGrid.setAdapter(adapter);
    }

    private List<CategoryModel> trimCategoryList(List<CategoryModel> categoryDOs) {
        // Also sets categoryGrid's column count as a side effect, so it must run before the
        // adapter is attached.
        List<CategoryModel> newDOs = new ArrayList<CategoryModel>();
        int grid = 0;
        // Column rules: 4 or 8 items use 4 columns and keep all. 5 to 7 items use 5 columns and
        // keep the first 5. 9 items keep the first 8. 10 or more use 5 columns and keep the first
        // 10. 1 to 3 items return an empty list. The 9-item branch uses 4 columns.
        if (categoryDOs.size() == 4 || categoryDOs.size() == 8) {
            grid = 4;
            categoryGrid.setNumColumns(grid);
            newDOs.addAll(categoryDOs);
        } else if (4 < categoryDOs.size() && categoryDOs.size() < 8) {
            grid = 5;
            categoryGrid.setNumColumns(grid);
            newDOs.addAll(categoryDOs.subList(0, 5));
        } else if (categoryDOs.size() == 9) {
            grid = 4;
            categoryGrid.setNumColumns(grid);
            newDOs.addAll(categoryDOs.subList(0, 8));
        } else if (categoryDOs.size() >= 10) {
            grid = 5;
            categoryGrid.setNumColumns(grid);
            newDOs.addAll(categoryDOs.subList(0, 10));
        } else {

            grid = 4;
            categoryGrid.setNumColumns(grid);
        }

        return newDOs;
    }

    private void doSignIn() {
        // Starts the sign-in request on a worker with a progress message; the task's result is
        // ignored here.
        EventsUtils.getInstance().trackEvent(appContext, "zxtm-qd", -334, null);
        ThreadUtil.addTask(getActivity(), false, "正在签到...", new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                controller.fetchSignInInfo();
                return null;
            }

            @Override
            public void onFinish(Object result) {

            }
        });

    }

    private void showAddCoinAnimation(boolean greatHead, boolean isStop, final int bonusCoin, final int totalDay, int finalStage, int hasSignDay, final List<Integer> earnCoin) {
        // The confirm button advances the controller's animation, dismisses the dialog and closes
        // the activity, while the end of the dialog's own animation only advances the controller.
        // new Handler() binds to the calling thread's looper, and the one caller here is an
        // onEventMainThread handler.
        try {
            final AddCoinAnimationDialog dialog = new AddCoinAnimationDialog(getActivity(), greatHead, bonusCoin, totalDay, finalStage, hasSignDay);

            dialog.setOnDialogClickListener(new AddCoinAnimationDialog.onDialogClickListener() {

                @Override
                public void onConfirmClick() {
                    controller.handleSignAnimation(1, bonusCoin, totalDay, earnCoin);
                    dialog.dismiss();
                    finishActivity();
                }

                @Override
                public void onAnimationFinish() {
                    controller.handleSignAnimation(1, bonusCoin, totalDay, earnCoin);
                }
            });
            dialog.show();
            if (isStop) {
                // The timer is created once and reused. The task fires on the timer's thread after
                // 2 seconds and posts its work to the main thread, and onDestroy cancels it.
                if (scheduleTimer == null) {
                    scheduleTimer = new Timer();
                }
                final Handler mainHandler = new Handler();
                scheduleTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                controller.handleSignAnimation(1, bonusCoin, totalDay, earnCoin);
                                dialog.dismiss();
                            }
                        });
                    }
                }, 2000L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onEventRefreshTop() {
        // Reapplies the title bar and redraws the list rows without fetching.
        refreshTitleBar();

        if (brandItemAdapter != null) {
            brandItemAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void finishActivity() {
        // Finishes first, then sets the return transition, skipping it on one device model and on
        // API levels of 4 or below.
        getActivity().finish();
        if (!Build.MODEL.equals("LT26i")) {
            if (Build.VERSION.SDK_INT > 4) {
                getActivity().overridePendingTransition(R.anim.activity_animation_old_in, R.anim.activity_animation_new_out);//返回的动画
            }
        }
    }

    @Override
    public void onEvent(int type, Object obj) {
        if (type == -1060003) {
            onEventRefreshTop();
        }

        if (type == -40800 && comeFrom == COME_FROM_SIGN) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EcoController.getInstance(appContext).loadAvatar(getActivity(), loginAvatar);
                }
            }, 1000L);
        }
    }

    private void updateFooter() {
        // Marks the shared footer as complete with nextUpdateMessage and hides its image; it runs
        // after each load finishes.
        EcoListviewFooterController.getInstance().setState(listFooterView,
                EcoListviewFooterController.ListViewFooterState.COMPLETE, nextUpdateMessage);
        EcoListviewFooterController.getInstance().setImageVisibility(View.GONE);
    }

    private void refreshOnNotify() {
        // Refreshes the avatar and nickname only when logged in; when logged out it does nothing.
        if (EcoController.getInstance(appContext).isLogin()) {
            noLoginContainer.setVisibility(View.GONE);
            loginContainer.setVisibility(View.VISIBLE);
            EcoController.getInstance(appContext).loadAvatar(getActivity(), loginAvatar);
            String userName = EcoController.getInstance(appContext).getNickname();
            if (StringUtils.isNull(userName)) {
                userNameText.setText(R.string.not_nickname_set_yet);
            } else {
                userNameText.setText(userName);
            }
        }
    }

    public void onLoginStateChanged() {
    }

    private void loadCoinNumber() {
        // Shows the cached count, or "0" when there is none, before the fetch. A successful
        // total_currency updates the title-bar count, the header count and the cache.
        coinNumberText.setText(TextUtils.isEmpty(Pref.getString("eco_ucoin_user_coin_number", getActivity())) ? "0" : Pref.getString("eco_ucoin_user_coin_number", getActivity()));

        ThreadUtil.addTask(getActivity().getApplicationContext(), true, "", new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {

                HttpResult result = UCoinSignManager.getInstance().getUserCoinCount(new HttpHelper());
                if (result.isSuccess()) {
                    try {
                        if (result.getResult() != null) {
                            JSONObject dataObj = new JSONObject((String) result.getResult());
                            return StringUtils.getJsonInt(dataObj, "total_currency");
                        }
                        // Every failure path returns null, so onFinish keeps the cached count.
                        return null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            public void onFinish(Object result) {


                // result is null from onExcute above when the request failed, so the cache is kept.
                if (result != null) {
                    String coinNumText = String.valueOf(result);
                    coinNumberText.setText(coinNumText);
                    coinText.setText(coinNumText);
                    Pref.saveString("eco_ucoin_user_coin_number", String.valueOf(result), getActivity());
                }

            }
        });
    }

    public void onEventMainThread(TodaySaleRefreshMessage msg) {
        // Ignored while the fragment is hidden. Otherwise it scrolls to the top, shows the refresh
        // indicator and reloads according to the source.
        if (msg.isRefresh() && !isHidden()) {
            listView.setSelectionFromTop(0, 0);
            refreshListView.setRefreshing();
            EcoStatisticsManager.getInstance().refreshPage("017");
            reloadAll(false);
        }
    }

    public void onEventMainThread(LoginEvent<BaseAccountDO> event) {
        // After a successful login it posts a WebViewEvent. The sign source reloads its user block
        // and the brand source refreshes the coin count; the sale source does nothing more.
        if (event != null && event.isLoginSuccess()) {
            EventBus.getDefault().post(new WebViewEvent(4));
            if (comeFrom == COME_FROM_SIGN) {
                loadUserInfo();
            } else if (comeFrom == COME_FROM_BRAND) {
                loadCoinNumber();
            }
        }
    }

    public void onEventMainThread(CheckDataEvent event) {
        // maxDays is set before updateSignState so that the controller has the streak length when
        // the animation runs.
        if (event != null && event.checkDataModel != null) {
            controller.maxDays = event.checkDataModel.continuous_check;
            updateSignState(event.checkDataModel);
        }
    }

    public void onEventMainThread(EcoUcoinSignEvent event) {
        if (event != null && event.model != null) {
            // A positive total updates the title-bar count. Action type 1001 stops the header
            // button from signing again. Seven fields of the model drive the dialog: the bonus,
            // the streak day, the final stage, the signed days and the reward list.
            if (event.model.totalCoin > 0) {
                coinNumberText.setText(event.model.totalCoin + "");
            }
            signInModel = event.model;
            if (signInModel != null && signInModel.isSigned) {
                controller.maxDays = signInModel.totalDay;
                EcoController.getInstance(appContext).setUserActionType(1001);
                coinText.setText(signInModel.totalCoin + "");
                controller.animatedDay = -1;
                showAddCoinAnimation(true, true, signInModel.bonusCoin, signInModel.totalDay, signInModel.finalStage, signInModel.hasSignDay, signInModel.earnCoinList);

                // The streak label is shown only when both totalDay and finalStage are non-zero,
                // and it is hidden otherwise.
                if (signInModel.totalDay != 0 && signInModel.finalStage != 0) {
                    signText.setVisibility(View.VISIBLE);
                    signLayout.setClickable(false);
                    signLayout.setBackgroundResource(R.drawable.ucoin_check_redbg_up);
                    signText.setTextColor(getResources().getColor(R.color.red_b));
                    signText.setText(getActivity().getResources().getString(R.string.sign_in_for, signInModel.realContinuous));
                } else {
                    signText.setVisibility(View.GONE);
                }
                Pref.saveBoolean(getActivity(), "userchanged", false);
                // The toast shows whenever the server sent a message, whatever the toast setting;
                // with no message there is nothing to show.
                if (!StringUtils.isNull(signInModel.message)) {
                    ToastUtils.show(getActivity(), signInModel.message);
                }
            }
            // The offline toast is shown whether or not the sign succeeded.
            if (!NetWorkStatusUtil.isConnected(appContext)) {
                ToastUtils.show(getActivity(), getResources().getString(R.string.not_network));
            }
        }
    }

    private class onBannerItemClickListener implements AdapterView.OnItemClickListener {
        /**
         * Two separate try blocks keep a tracking failure from blocking navigation.
         * getRealPosition turns the gallery position into a bannerList index for the tracking
         * data, the statistics click and the opened redirect URL.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                Map<String, String> fromSource = new HashMap<String, String>();
                fromSource.put("banner", "" + bannerAdapter.getRealPosition(position));
                MobclickAgent.onEvent(appContext, "wdyb-banner", fromSource);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                BannerModel bannerDO = bannerList.get(bannerAdapter.getRealPosition(position));
                EcoStatisticsManager.getInstance().setCurrentPage("017");
                Map<String, Object> params = EcoStatisticsManager.getInstance().getClickParams("" + bannerDO.id);
                EcoStatisticsManager.getInstance().onClickEvent("002000", bannerAdapter.getRealPosition(position), params);
                EcoUcoinGlobalListener.getInstance().openUrl(getActivity(), bannerDO.redirect_url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
