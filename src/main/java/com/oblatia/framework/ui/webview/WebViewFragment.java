/*
 * Hosts one web page inside a fragment. It reads launch options from the activity intent or the
 * fragment arguments, builds the title bar, the optional mini-tool top bars, the loading views and
 * the WebView with its clients, and then resolves the final url on a background task before
 * loading it. Control runs initView, then getIntentData, initUI and checkUrl, and ends in
 * initLogic; that step either loads HTML from the config center or hands off to doInitLogic, where
 * apk, scheme and shop urls are diverted before WebModule.preload chooses between template
 * rendering and a direct loadUrl. Back presses go through handleClickBack, which reads flags
 * derived from the url and a WebViewJs object the page's scripts can change. EventBus events for
 * login, skin and web view actions alter the live page, and release tears listeners down once even
 * though both onDestroyView and onDestroy call it.
 */
package com.oblatia.framework.ui.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.app.common.event.LoginEvent;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.common.App;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.download.DownloadApkInfo;
import com.oblatia.framework.download.DownloadConfig;
import com.oblatia.framework.download.DownloadExtra;
import com.oblatia.framework.download.DownloadListener;
import com.oblatia.framework.download.DownloadManager;
import com.oblatia.framework.download.DownloadStatus;
import com.oblatia.framework.download.DownloadSyncInfo;
import com.oblatia.framework.entry.FrameworkDocker;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.http.DomainManager;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.framework.share.ui.TranscultShareActivity;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.skin.SkinUpdateEvent;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.base.VelmefenFragment;
import com.oblatia.framework.ui.biz.BizHelper;
import com.oblatia.framework.ui.configcenter.ConfigCenterResultData;
import com.oblatia.framework.ui.configcenter.ConfigCenterSDK;
import com.oblatia.framework.ui.configcenter.OnConfigCenterCallback;
import com.oblatia.framework.ui.configlist.ConfigHelper;
import com.oblatia.framework.ui.event.WebViewStatisticsEvent;
import com.oblatia.framework.ui.event.WebViewStatisticsType;
import com.oblatia.framework.ui.http.AppHost;
import com.oblatia.framework.ui.kotlincore.ExpandMethodsKt;
import com.oblatia.framework.ui.protocol.ProtocolUIManager;
import com.oblatia.framework.ui.protocol.StatisticsFactory;
import com.oblatia.framework.ui.statusbar.GrayTitleBarAndStatusBarManager;
import com.oblatia.framework.ui.statusbar.StatusBarUtil;
import com.oblatia.framework.ui.utils.MiniToolUtil;
import com.oblatia.framework.ui.utils.ProtocolUtil;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.webview.protocol.model.AdPageLoadStatistics;
import com.oblatia.framework.ui.webview.protocol.model.PageLoadStatistics;
import com.oblatia.framework.ui.webview.protocol.model.SharePageInfo;
import com.oblatia.framework.ui.webview.util.WebViewUrlUitl;
import com.oblatia.framework.ui.webview.webmodule.WebModule;
import com.oblatia.framework.ui.webview.webmodule.WebModuleApiCallback;
import com.oblatia.framework.ui.webview.webmodule.WebModuleLoadCallback;
import com.oblatia.framework.ui.widgets.DownLoadScheduleView;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshLinearlayoutView;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ThirdPartyUtils;
import com.tencent.smtt.sdk.WebView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the title bar's right text and more icon, receives download
 * progress from WebViewController, and answers CustomWebView's home-tab query. Many fields are
 * public so the web view clients and protocol code can reach the views; those view fields stay
 * null until initUI has run.
 */
public class WebViewFragment extends VelmefenFragment implements View.OnClickListener, WebViewDownloadManager.onWebViewDownloadListener, CustomWebView.HomeTabWebInterface {
    /**
     * Keys read in handleBundleData and handleGetUrl. Callers put these string values into the
     * intent or the arguments, so changing a value breaks existing launches even if the constant
     * name stays the same.
     */
    public static final String URL = "url";
    public static final String CONTENT = "content";
    public static final String TITLE = "title";
    public static final String SUB_CONTENT = "sub_content";
    public static final String TITLE_USE_WEB = "title_use_web";
    public static final String SHOWLOADING = "showloading";
    public static final String NAVBAR_STYLE = "navBarStyle";
    public static final String CONFIG_PARAMS = "config_params";
    public static final String IS_SHOW_TITLE_BAR = "is_show_title_bar";
    public static final String IS_SHOW_LEFTCOOL = "is_show_left_cool";
    public static final String IS_FRESH = "isfresh";
    public static final String RIGHT_BTN_TEXT = "rightBtnText";
    public static final String RIGHT_BTN_IMAGE = "rightBtnImage";
    public static final String RIGHT_BTN_URL = "rightBtnUrl";
    public static final String OBJECT = "object";
    public static final String STATUSBAR_COLOR = "statusBarColor";
    public static final String STATUSBAR_ALPHA = "statusBarAlpha";
    public static final String STATUSBAR_INFO = "statusBarInfo";
    public static final String TITLEBAR_COLOR = "titleBarColor";
    public static final String SEARCH_KEY = "search_key";
    public static final String SHOW_BACKBUTTON = "show_back_button";
    public static final String EXTRA_DATA = "extra_data";
    public static final String MINI_TOOL_EXTRA_DATA = "mini_tool_data";
    public static final String SHARE_PAGE_INFO = "SHARE_PAGE_INFO";
    /**
     * This key, SHOW_BACKBUTTON, CONFIG_PARAMS and SKIP_CACHE_IF_NOT_HIT are read straight from
     * the intent, even when every other value comes from the fragment arguments.
     */
    public static final String BACK_FINHSH = "BACK_FINISH";
    public static final String ORIENTATION = "Orientation";
    public static final String AD_PAGE_LOAD = "AD_PAGE_LOAD";
    public static final String SHARE_IMAGE_URL = "SHARE_IMAGE_URL";
    public static final String SHARE_TITLE = "SHARE_TITLE";
    public static final String SHARE_CONTENT = "SHARE_CONTENT";
    public static final String SHARE_URL = "SHARE_URL";
    public static final String SHARE_LOCATION = "SHARE_LOCATION";
    public static final String PAGE_LOAD = "PAGE_LOAD";
    public static final String SKIP_CACHE_IF_NOT_HIT = "SKIP_CACHE_IF_NOT_HIT";
    public static final String BACK_STYLE = "back_style";
    public static final String HIDE_NAVBAR_BOTTOM_LINE = "mHideNavBarBottomLine";
    public static final String APP_STATIC = "AppStatics";
    public static final String IS_SHOW_BOTTOM_BAR = "is_show_bottom_bar";
    public static final String IS_SHOW_HEADER_HOST = "is_show_header_host";
    public static final String IS_SHOW_BACK_ARROW_AS_CLOSE = "is_show_backarrow_as_close";
    public static final String IS_SHOW_COLSE_BUTTON = "is_show_colse_button";
    public static final String IS_SHOW_LEFTCOLSE_IFWEBPURE = "is_show_leftclose_ifwebpure";
    public static final String IS_HANDLE_LOADINGVIEW = "isHandleLoadingView";
    public static final String IS_SHOW_LOADINGVIEW_IFNONETWORK = "isShowLoadingViewIfNoNetwork";
    public static final String IS_FEEDBACK = "is_feedback";
    public static final String IS_NEW_MSG = "is_new_msg";
    public static final String IS_FROM_STREET = "is_from_street";
    public static final String IS_AUTOPLAY = "isAutoPlay";
    public static final String IS_IGNORE_NIGHT = "isIgnoreNight";
    public static final String DOWNLOAD_KEY = "downloadKey";
    public static final String IS_DWONLOAD_APK = "isDwonloadApk";
    public static final String IS_NOT_PROMPT_WITH_ALLOW_DOWNLOAD = "isNotPromptWithAllowDownload";
    public static final String IS_NOT_FINISH_WITH_WIFI_DIALOG_PROMPT = "isNotFinishWithPromptDialog";
    public static final String IS_FROM_WEB_PURE_PROTOCOL = "is_from_web_pure_protocol";
    public static final String IS_FROM_WEB_TOOL_PROTOCOL = "is_from_web_tool_protocol";
    public static final String IS_FINISH_UI_WHEN_URL_IS_APK = "isFinishUiWhenUrlIsApk";
    public static final String IS_SHOW_WAIT_DOWNLOAD = "isShowWaitDownload";
    public static final String IS_NOT_COMPLIANCE_IS_APK = "notCompliance";
    public static final String IS_FINISH_IFCLIECK_BACK = "isFinishIfClickBack";
    public static final String EMBEDJSCODE_STATISTICS = "embedjscode_statistics";
    public static final String SPECIALJSEMBEDURL_STATISTICS = "specialJsEmbedUrL_statistics";
    public static final String FLOAT_AD_KEY = "float_ad_key";
    public static final String HIDE_DOWNLOADUI = "hide_downloadui";
    public static final String DILUTION_URI = "dilutionUri";
    public static final String IS_IMMERSIVE = "isImmersive";
    public static final String IS_CHECK_URL = "isCheckUrl";
    public static final String SIMPLE = "simple";
    public static final String WEB_VIEW_FROM_TYPE = "from_type";

    public static final String VERTICAL_ANIM = "vertical_anim";
    public static final String IS_THIRD_URL_INT = "is_third_url";
    public static final String IS_SHOW_SHIMMERLOADDING = "isShowShimmerLoading";
    public static final String SHIMMERLOADDING_TYPE = "showShimmerLoadingType";
    public ProgressBar pbLoadProgress;
    public String navStyle;
    /**
     * Url as received: it is set at the end of getIntentData and replaced by doInitLogic with the
     * url that is actually resolved. Back events, download extras and install statistics report
     * this value, while mUrl keeps the launch url.
     */
    private String mOriginUrl;
    public String mUrl;
    public String mTitle;
    public Object mObject;
    public Context mContext;
    private PageLoadStatistics pageLoad;
    private AdPageLoadStatistics adPageLoad;
    /**
     * Dotted config-center path such as a.b.c. When it is set, doConfigHtml loads the page from
     * that config value instead of mUrl, and handleIsUseWebTitle switches the title to the page's
     * own title.
     */
    private String mConfigParamsKeyPath;
    /**
     * Handed unchanged to the web view client together with specialJsEmbedUrl; it is -1 when the
     * argument is absent.
     */
    private int embedJsCode;
    private String specialJsEmbedUrl;
    public boolean isUseWebTitle;
    public boolean isIgnoreNight;
    public boolean isFresh;
    /**
     * A value of 1 hides the title bar's bottom line and stops the scroll listener from toggling
     * it. Any other value, including the default 0, lets the line follow scrolling and gray style.
     */
    private int mHideNavBarBottomLine;

    /**
     * Answers CustomWebView's query. The backing flag starts false and nothing in this class
     * changes it.
     */
    @Override
    public boolean isHomeTabAdWebView() {
        return formHomeTabAdWebView;
    }

    private boolean formHomeTabAdWebView = false;

    /**
     * Passed to the client and to the download manager with every download started here; it is an
     * empty string when the argument is absent.
     */
    private String mDownloadKey;
    private boolean isShowLoading = false;
    private boolean isDownloadApk;
    private boolean isNotPromptWithAllowDownload;
    private boolean isNotFinishWithPromptDialog;
    /**
     * The true initializer survives only if handleBundleData returns before reaching this key.
     * Otherwise a missing argument gives false, which sends apk urls through the compliance dialog
     * in loadOriginUrlWrap.
     */
    private boolean isNotComplianceApk = true;
    /**
     * When true, the page closes as soon as an apk url is diverted, and downloads started from the
     * launch url also finish the activity once they begin.
     */
    private boolean isFinishUIWhenUrlIsApk = true;

    public boolean isShowTitleBar = true;
    public boolean isShowLeftCool = true;
    private boolean isAutoPlay;
    public boolean isShowBottomBar = false;
    public boolean isShowHeaderHost = false;
    public boolean isShowBackarrowAsClose = false;
    /**
     * With the back arrow shown as a close, the value 3 hides the more icon and any other value
     * shows it.
     */
    public int isThirdUrlInt = 0;
    public boolean isShowCloseButton = true;
    public boolean isShowLeftCloseIfWebPure = true;
    public boolean isFromWebPure = false;
    public boolean isFromWebMiniTool = false;
    public ImageView ivTitleMore;
    public boolean mIsListenShare;
    /**
     * Created by initAdDownloadPbStatus from inside initTitle; it stays null if initTitle throws
     * before reaching that call, which is why the download paths check it.
     */
    public WebApkDownloadController mWebApkDownloadController;
    /**
     * Claimed, and removed, from WebViewController's callback registry under the launch url in
     * handleGetUrl. It is then handed to the client and to every download this fragment starts.
     */
    public DownloadListener mDownloadListener;
    public ImageView ivLeftCool;
    public ImageView ivLeftClose;
    public RelativeLayout rl_custom_title_bar;
    public RelativeLayout rl_custom_bottom_bar;
    public CustomWebView mWebView;
    public DownLoadScheduleView stvDownloadProgress;
    public LinearLayout llDownloadProgress;
    public QuavolixWebViewClient quavolixWebviewClient;
    public QuavolixWebViewChromeClient quavolixWebChromeClient;
    public TextView tvTitle;
    public TextView tvRight;
    public ImageView web_iv_left;
    public ImageView web_iv_bottom_back;
    public ImageView web_iv_bottom_forward;
    public ImageView ivWebViewMengban;
    public TextView tvClose;
    /**
     * Hidden when handleClickBack reveals the close text, so the two never show together.
     */
    public View topbarLeftButtonListLayout = null;
    /**
     * Obtained in getIntentData. It is used to add the night overlay tvMengban as a separate
     * full-screen window above the activity.
     */
    protected WindowManager windowManager;
    protected View tvMengban;
    protected WindowManager.LayoutParams lp;
    /**
     * When true, setUserVisibleHint forces the web view to lay out again each time the page
     * becomes visible.
     */
    private boolean mNeedReRenderOnUserVisibleHint;
    private WebViewParamsExtra webViewParamsExtra;
    public WebViewBottomBarController mWebViewBottomBarController = null;
    /**
     * Set by WebModule.preload's callback. When true, loadUrl skips WebView.loadUrl and reload
     * asks the module to refresh its api instead of reloading the web view.
     */
    private boolean mUseWebModule = false;
    /**
     * One instance is shared with the web view, the client and the chrome client, so template
     * state set here is seen by all three.
     */
    private WebModule mWebModule = new WebModule();
    private boolean mEnableScroll = true;
    /**
     * Read again from ConfigHelper on every loading-view click, so a config change takes effect
     * without recreating the page.
     */
    private boolean disalbeReloadOpt = false;
    private boolean isShowLoadingViewIfNoNetwork;
    private boolean isHandleLoadingView;
    public PullToRefreshLinearlayoutView pull_scrollview;
    public LoadingView loadingView;
    private boolean isFinishIfClickBack;
    /**
     * Selects the in-layout overlay image instead of the separate overlay window in
     * handleShowNightMengban.
     */
    protected boolean isSupportPartNightMode = false;
    public boolean isPageShowEventNoSend = true;
    private boolean mHideDowloadUI = false;
    private boolean isShowWaitDownload;
    private boolean isSkipCacheIfNotHit;
    /**
     * True between onResume and onPause; event types 18 and 19 only act while it is true.
     */
    private boolean isShowDialog;
    /**
     * Makes release run once; onCreateView resets it so a recreated view can be released again.
     */
    private boolean isReleased = false;
    /**
     * Controls whether onResume sends onPageShow to the page.
     */
    protected boolean isPostPageShow = true;
    private String app_statics;
    /**
     * Set from the url or the BACK_FINISH extra in handleBackParams; when true, a back press
     * closes the activity instead of navigating.
     */
    public boolean bBackFinish;
    /**
     * When true, a back press steps back up to two history entries. It comes from the cid rule in
     * handleBackParams or from event type 3.
     */
    public boolean bBackTwice;
    /**
     * Controls whether the share text button is shown; handleBackParams sets it from imy_share=1
     * in the url or from a passed share url.
     */
    public boolean bShowShare;
    public boolean showLeftButton;
    /**
     * Raw BACK_FINISH extra; handleBackParams uses it only when the url has no #top.
     */
    private boolean mBackFinish;
    /**
     * Set on the background task in doInitLogic to the env-rewritten url plus the params from
     * WebViewController. It stays null until then, and loadUrl returns without loading while it is
     * null.
     */
    private String mFinalUrl;
    /**
     * Request headers built for mFinalUrl; they are sent with the direct load and also given to
     * the web module.
     */
    private HashMap mHashMapHeader;
    private String mUrlParams;
    private String newsTopicContent;

    /**
     * Only sticks if called after getIntentData, because handleBundleData can overwrite the flag
     * from the arguments and handleBackParams can set it true from clickfinish=1.
     */
    public void setIsFinishIfclieckBack(boolean isFinishIfClickBack) {
        this.isFinishIfClickBack = isFinishIfClickBack;
    }

    private WebViewUriConfig webViewUriConfig;
    /**
     * Created in initWebView. handleClickBack reads its WebViewJs, so back handling needs
     * initWebView to have completed.
     */
    private WebViewFiller mWebViewFiller;
    public static final String JS_NAME = "tlsj";
    public static final String JS_NAME_NEW = "native";
    private static final String TAG = "WebViewFragment-URI-WebModule";
    /**
     * Share data passed as a whole; when present, the share buttons use it instead of the separate
     * SHARE_* values.
     */
    SharePageInfo sharePageInfo;
    public String mTitleBarColor;
    /**
     * Title bar color used in gray style when no TITLEBAR_COLOR was passed; TITLEBAR_COLOR_DEFAULT
     * is used otherwise.
     */
    private static final String TITLEBAR_COLOR_DEFAULT2 = "#f2f2f5";
    private static final String TITLEBAR_COLOR_DEFAULT = "#ffffff";

    /**
     * Ad key sent with compliance, install and floating-apk statistics; it is an empty string when
     * absent.
     */
    private String adKey;

    private String mShareImageUrl;
    private String mShareTitle;
    private String mShareContent;
    private String mShareUrl;
    private String mShareLocation;

    /**
     * Only logged in checkUrl; it does not change which url is loaded.
     */
    private boolean isCheckUrl = false;


    private String mRightBtnText;
    private String mRightBtnUrl;
    private String mRightBtnImage;

    /**
     * The value 1 replaces ivLeftClose's icon with a back arrow whose shade follows the mini-tool
     * style.
     */
    private int backStyle = 0;

    /**
     * Target given to a home-screen shortcut; a non-empty value adds the shortcut entry to the
     * mini-tool menu.
     */
    private String mDilutionUri = "";
    /**
     * Passed to WebViewController when building request headers; it is -1 when absent.
     */
    private int fromType = -1;

    /**
     * Views of the mini-tool top bars. The 1 variants sit in the normal bar, and the 2 variants
     * sit in the immersive bar under a blank view of status-bar height. They stay null unless
     * initMiniTool ran with isFromWebMiniTool and tool params.
     */
    private View ll_immersive_topbar;
    private View tool_topbar1;
    private View tool_topbar2;
    private View viewImmersiveBlank;
    private View viewBottomLine;
    private WebViewToolParams webViewToolParams;

    private View id_close1;
    private View id_close2;
    private View id_more1;
    private View id_more2;
    private View id_right_root1;
    private View id_right_root2;
    private View id_center_line1;
    private View id_center_line2;
    private View rl_home_test_b_back1;
    private View rl_home_test_b_back2;
    private TextView id_tv_toolbar_title1;
    private TextView id_tv_toolbar_title2;
    private ImageView iv_close1;
    private ImageView iv_close2;
    private ImageView iv_more1;
    private ImageView iv_more2;
    private ImageView iv_home_test_b_back1;
    private ImageView iv_home_test_b_back2;

    /**
     * Resets isReleased so a recreated view can be released again. mContext holds the application
     * context, so it outlives the activity, and starting an activity from it needs
     * FLAG_ACTIVITY_NEW_TASK.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.i("WebModule", "WebViewFragment create");
        isReleased = false;
        mContext = getActivity().getApplicationContext();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Layout inflated by the base fragment.
     */
    @Override
    protected int getLayout() {
        return R.layout.layout_webview_fragment;
    }


    /**
     * Order matters here: getIntentData fills the fields that initUI reads, and initUI must build
     * mWebView and the clients before anything loads. checkUrl calls back synchronously with mUrl,
     * so the first load starts before the download listener and EventBus registration below.
     */
    @Override
    protected void initView(View view) {
        getIntentData();
        initUI(view);
        checkUrl(mUrl, new CommomCallBack() {
            @Override
            public void onResult(Object data) {
                initLogic((String) data);
            }
        });
        WebViewController.getInstance().addWebViewDownloadListener(this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Shared entry for the first load and for reloads from the loading-view retry, the temporary
     * reload url and event type 4. A config path takes precedence; otherwise the given url goes
     * through doInitLogic as a fresh load.
     */
    protected void initLogic(String data) {
        LogUtils.d(TAG, "web initLogic");
        if (doConfigHtml()) return;
        doInitLogic(data, false);
    }

    /**
     * The steps run in this order because later ones read views that earlier ones create:
     * initTitle sets tvTitle, tvRight and ivLeftClose, which initMiniTool and the clients use, and
     * the web view must exist before fillUI and setListener. One exception skips every remaining
     * step and is only printed.
     */
    @SuppressLint("JavascriptInterface")
    protected void initUI(View view) {
        try {
            initTitle(view);
            initMiniTool(view);
            initLoadingViewAndProgressView(view);
            initWebView(view);
            initAdDownLoadUI();
            fillUI();
            setListener();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Registers the loading view with ProtocolUIManager so protocol calls can change its state;
     * onDestroy unregisters it.
     */
    private void initLoadingViewAndProgressView(View view) {
        loadingView = (LoadingView) view.findViewById(R.id.loadingView);
        ProtocolUIManager.getInstance().registerLoadingView(loadingView);
        pbLoadProgress = (ProgressBar) view.findViewById(R.id.pbLoadProgress);
        if (pbLoadProgress != null) {
            pbLoadProgress.setVisibility(View.GONE);
            // A non-zero start value means the bar shows a partial fill as soon as
            // handleStartLoading makes it visible.
            pbLoadProgress.setProgress(10);
        }
        // Pure pages have no title bar, so a 70dp top padding moves the loading view's content
        // down.
        if (isFromWebPure) {
            loadingView.setPadding(0, DeviceUtils.dpToPx(QuavolixFramework.getContext(), 70), 0, 0);
        }
    }


    /**
     * Stops after handleGetUrl when the url was handed to another app, which leaves mOriginUrl
     * null. Otherwise mOriginUrl ends equal to the launch url. Exceptions are swallowed, so later
     * code must cope with partly filled fields.
     */
    protected void getIntentData() {
        try {
            LogUtils.d(TAG, "==>" + "getIntentData");
            windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            // Runs first because handleIsUseWebTitle and handleBackParams read
            // mConfigParamsKeyPath and mShareUrl, which are set here.
            handleBundleData();
            if (!handleGetUrl()) return;
            handleGetTitle();
            handleIsUseWebTitle();
            handleBackParams();
            mOriginUrl = mUrl;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            LogUtils.d(TAG, "==>" + "getIntentData mOriginUrl:" + mOriginUrl);
        }

    }

    private void handleBundleData() {
        try {
            LogUtils.d(TAG, "handleBundleData");
            Intent intent = getActivity().getIntent();
            mConfigParamsKeyPath = intent.getStringExtra(WebViewFragment.CONFIG_PARAMS);
            showLeftButton = intent.getBooleanExtra(WebViewFragment.SHOW_BACKBUTTON, true);
            mBackFinish = intent.getBooleanExtra(WebViewFragment.BACK_FINHSH, false);
            isSkipCacheIfNotHit = intent.getBooleanExtra(SKIP_CACHE_IF_NOT_HIT, false);
            Bundle bundle = intent.getExtras();
            // Without a URI call or a url extra, the parameters come from the fragment arguments
            if (!ProtocolUtil.hasUriCallParam(intent) && StringUtils.isNull(intent.getStringExtra(WebViewFragment.URL))) {
                bundle = getArguments();
                LogUtils.w(TAG, "handleBundleData getArguments");
            }
            // A missing bundle leaves every field below at its initializer, for example
            // isNotComplianceApk true and mHideDowloadUI false.
            if (bundle == null) {
                LogUtils.w(TAG, "handleBundleData bundle is null");
                return;
            }

            mRightBtnText = bundle.getString(RIGHT_BTN_TEXT);
            mRightBtnUrl = bundle.getString(RIGHT_BTN_URL);
            mRightBtnImage = bundle.getString(RIGHT_BTN_IMAGE);
            mTitle = bundle.getString(WebViewFragment.TITLE);
            isUseWebTitle = bundle.getBoolean(WebViewFragment.TITLE_USE_WEB, false);
            isIgnoreNight = bundle.getBoolean(WebViewFragment.IS_IGNORE_NIGHT, false);
            isFresh = bundle.getBoolean(WebViewFragment.IS_FRESH, false);

            isShowTitleBar = bundle.getBoolean(WebViewFragment.IS_SHOW_TITLE_BAR, true);
            isShowLeftCool = bundle.getBoolean(WebViewFragment.IS_SHOW_LEFTCOOL, true);
            isShowBottomBar = bundle.getBoolean(WebViewFragment.IS_SHOW_BOTTOM_BAR, false);
            isShowHeaderHost = bundle.getBoolean(WebViewFragment.IS_SHOW_HEADER_HOST, false);
            isShowBackarrowAsClose = bundle.getBoolean(WebViewFragment.IS_SHOW_BACK_ARROW_AS_CLOSE, false);
            isThirdUrlInt = bundle.getInt(WebViewFragment.IS_THIRD_URL_INT, 0);
            isShowCloseButton = bundle.getBoolean(WebViewFragment.IS_SHOW_COLSE_BUTTON, true);
            isShowLeftCloseIfWebPure = bundle.getBoolean(WebViewFragment.IS_SHOW_LEFTCOLSE_IFWEBPURE, true);
            mTitleBarColor = bundle.getString(WebViewFragment.TITLEBAR_COLOR, null);

            mShareImageUrl = bundle.getString(SHARE_IMAGE_URL);
            mShareTitle = bundle.getString(SHARE_TITLE);
            mShareContent = bundle.getString(SHARE_CONTENT);
            mShareUrl = bundle.getString(SHARE_URL);
            mShareLocation = bundle.getString(SHARE_LOCATION);
            app_statics = bundle.getString(APP_STATIC);
            navStyle = bundle.getString(NAVBAR_STYLE);
            // getInt defaults to 0 for a missing key, which keeps the bottom line managed by
            // scroll and style.
            mHideNavBarBottomLine = bundle.getInt(HIDE_NAVBAR_BOTTOM_LINE);
            isShowLoadingViewIfNoNetwork = bundle.getBoolean(WebViewFragment.IS_SHOW_LOADINGVIEW_IFNONETWORK, true);
            isHandleLoadingView = bundle.getBoolean(WebViewFragment.IS_HANDLE_LOADINGVIEW, true);
            isFinishIfClickBack = bundle.getBoolean(WebViewFragment.IS_FINISH_IFCLIECK_BACK, false);
            // Defaults to true; false makes initWebView require a user gesture before media plays.
            isAutoPlay = bundle.getBoolean(WebViewFragment.IS_AUTOPLAY, true);

            isDownloadApk = bundle.getBoolean(WebViewFragment.IS_DWONLOAD_APK, false);
            mDownloadKey = bundle.getString(WebViewFragment.DOWNLOAD_KEY, "");
            isNotPromptWithAllowDownload = bundle.getBoolean(WebViewFragment.IS_NOT_PROMPT_WITH_ALLOW_DOWNLOAD, false);
            isNotFinishWithPromptDialog = bundle.getBoolean(IS_NOT_FINISH_WITH_WIFI_DIALOG_PROMPT, false);
            isFinishUIWhenUrlIsApk = bundle.getBoolean(IS_FINISH_UI_WHEN_URL_IS_APK, true);
            isNotComplianceApk = bundle.getBoolean(IS_NOT_COMPLIANCE_IS_APK, false);
            isShowWaitDownload = bundle.getBoolean(IS_SHOW_WAIT_DOWNLOAD, false);
            isFromWebPure = bundle.getBoolean(IS_FROM_WEB_PURE_PROTOCOL, false);
            backStyle = bundle.getInt(BACK_STYLE, 0);
            isFromWebMiniTool = bundle.getBoolean(IS_FROM_WEB_TOOL_PROTOCOL, false);
            embedJsCode = bundle.getInt(EMBEDJSCODE_STATISTICS, -1);
            specialJsEmbedUrl = bundle.getString(SPECIALJSEMBEDURL_STATISTICS, "");
            // Defaults to true here, although the field initializer is false; the value goes to
            // the download controller and the client.
            mHideDowloadUI = bundle.getBoolean(HIDE_DOWNLOADUI, true);
            adKey = bundle.getString(FLOAT_AD_KEY, "");

            isShowLoading = bundle.getBoolean(SHOWLOADING, false);

            mDilutionUri = bundle.getString(DILUTION_URI);
            isCheckUrl = bundle.getBoolean(IS_CHECK_URL, false);

            fromType = bundle.getInt(WEB_VIEW_FROM_TYPE, -1);

            // A stored value of another class throws on these casts. The catch then skips every
            // later read, leaving sharePageInfo, webViewToolParams and the statistics objects
            // unset.
            webViewParamsExtra = (WebViewParamsExtra) bundle.getSerializable(WebViewFragment.EXTRA_DATA);
            sharePageInfo = (SharePageInfo) bundle.getSerializable(SHARE_PAGE_INFO);

            webViewToolParams = (WebViewToolParams) bundle.getSerializable(WebViewFragment.MINI_TOOL_EXTRA_DATA);

            // The statistics objects use instanceof checks, so a wrong type here just leaves the
            // field null without aborting the method.
            Serializable object = bundle.getSerializable(WebViewFragment.PAGE_LOAD);
            if (object instanceof PageLoadStatistics) {
                pageLoad = (PageLoadStatistics) object;
            }

            Serializable objectAd = bundle.getSerializable(WebViewFragment.AD_PAGE_LOAD);
            if (objectAd instanceof AdPageLoadStatistics) {
                adPageLoad = (AdPageLoadStatistics) objectAd;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads the url; returns false only when the url was handed to a third-party app and the page was closed.
     */
    private boolean handleGetUrl() {
        try {
            Intent intent = getActivity().getIntent();
            // Priority of sources: a URI call's url parameter, then the url extra, then the
            // fragment arguments. A url recognized by ThirdPartyUtils closes the activity and
            // returns false.
            if (ProtocolUtil.hasUriCallParam(intent)) {
                LogUtils.d(TAG, "handleGetUrl isFromUri true");
                String url = ProtocolUtil.getParam(WebViewFragment.URL, getActivity().getIntent().getExtras());
                if (!StringUtils.isNull(url)) {
                    mUrl = url;
                    LogUtils.w(TAG, "handleGetUrl mUrl:" + mUrl + " set isUseWebTitle true");
                    if (ThirdPartyUtils.isThirdPartyUrl(mUrl)) {
                        getActivity().finish();
                        return false;
                    }
                }
            } else {
                mUrl = intent.getStringExtra(WebViewFragment.URL);
                if (!StringUtils.isNull(mUrl)) {
                    if (ThirdPartyUtils.isThirdPartyUrl(mUrl)) {
                        getActivity().finish();
                        return false;
                    }
                } else {
                    Bundle bundle = getArguments();
                    if (null != bundle) {
                        mUrl = bundle.getString(WebViewFragment.URL);
                        if (!StringUtils.isNull(mUrl) && ThirdPartyUtils.isThirdPartyUrl(mUrl)) {
                            getActivity().finish();
                            return false;
                        }
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            LogUtils.d(TAG, "handleGetUrl mUrl:" + mUrl);
            // The finally block also runs on the early false returns, so the download callback is
            // claimed even when the page closes; the lookup uses whatever mUrl holds, null
            // included.
            Object object = WebViewController.getInstance().getDownloadCallbackAndRemove(mUrl);
            if (object != null && object instanceof DownloadListener) {
                mDownloadListener = (DownloadListener) object;
            }
        }
        return true;
    }

    /**
     * A title from a URI call replaces the argument title only when it is non-empty; the title
     * extra itself is not read here.
     */
    private void handleGetTitle() {
        try {
            Intent intent = getActivity().getIntent();

            if (ProtocolUtil.hasUriCallParam(intent)) {
                String title = ProtocolUtil.getParam(WebViewFragment.TITLE, getActivity().getIntent().getExtras());
                if (!StringUtils.isNull(title)) {
                    mTitle = title;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            LogUtils.w(TAG, "handleGetTitle mTitle:" + mTitle);
        }
    }

    /**
     * The page's own title is forced when the url arrives through a URI call or a config path,
     * whatever TITLE_USE_WEB said.
     */
    private void handleIsUseWebTitle() {
        try {
            if (ProtocolUtil.hasUriCallParam(getActivity().getIntent())) {
                String url = ProtocolUtil.getParam(WebViewFragment.URL, getActivity().getIntent().getExtras());
                if (!StringUtils.isNull(url)) {
                    isUseWebTitle = true;
                }
            }
            if (!StringUtils.isNull(mConfigParamsKeyPath)) {
                isUseWebTitle = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            LogUtils.d(TAG, "handleIsUseWebTitle isUseWebTitle:" + isUseWebTitle);
        }

    }

    private void handleBackParams() {
        try {
            if (!StringUtils.isNull(mUrl) && mUrl.contains("#top")) {
                bBackFinish = true;
            } else {
                bBackFinish = mBackFinish;
            }
            String cid = UrlUtil.getQueryParam(mUrl, "cid");
            if (cid != null && cid.equals("7")) {
                if (!mUrl.contains("recipes.example/recipes/detail")) {
                    bBackTwice = true;
                } else {
                    bBackTwice = false;
                }
            } else {
                bBackTwice = false;
            }
            if (!StringUtils.isNull(mUrl) && mUrl.contains("clickfinish=1")) {
                isFinishIfClickBack = true;
            }
            // The share button shows when the url asks for it or when a share url was passed, even
            // if the url does not mention sharing.
            if ((!StringUtils.isNull(mUrl) && mUrl.contains("imy_share=1")) || !StringUtils.isNull(mShareUrl)) {
                bShowShare = true;
            } else {
                bShowShare = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            LogUtils.d(TAG, "handleBackParams bBackFinish:" + bBackFinish + " bBackTwice:" + bBackTwice + " isFinishIfClickBack\uff1a" + isFinishIfClickBack + " bShowShare\uff1a" + bShowShare);
        }

    }

    /**
     * Hides both the base fragment's common title bar and this layout's custom title bar.
     */
    public void hideTitleBar() {
        if (null != this.titleBarCommon) {
            this.titleBarCommon.setVisibility(View.GONE);
        }

        if (rl_custom_title_bar != null) {
            rl_custom_title_bar.setVisibility(View.GONE);
        }
    }

    /**
     * Affects only the mini-tool back buttons; it does nothing when initMiniTool did not run.
     */
    public void setBackButtonHidden(boolean hidden) {
        if (null != rl_home_test_b_back1) {
            rl_home_test_b_back1.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
        if (null != rl_home_test_b_back2) {
            rl_home_test_b_back2.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * The title is left blank when the page's own title is to be used, so the argument title never
     * shows for such pages.
     */
    private void fillUI() {
        tvTitle.setText(isUseWebTitle ? "" : mTitle);
        handleShowNightMengban();
        tvRight.setOnClickListener(this);
        ivTitleMore.setOnClickListener(this);
    }

    private void initWebView(View view) {
        ivWebViewMengban = (ImageView) view.findViewById(R.id.iv_webview_mengban);
        pull_scrollview = (PullToRefreshLinearlayoutView) view.findViewById(R.id.pull_scrollview);
        // Pull-to-refresh is decided in steps: off by default, isFresh turns it on, dontrefresh=1
        // turns it off, and the header host turns it on here and off again further down. Example:
        // isFresh with a url containing dontrefresh=1 ends disabled.
        pull_scrollview.setPullToRefreshEnabled(false);
        if (isFresh) {
            pull_scrollview.setPullToRefreshEnabled(true);
        }
        if (mUrl != null && mUrl.contains("dontrefresh=1")) {
            pull_scrollview.setPullToRefreshEnabled(false);
        }

        if (isShowHeaderHost && StringUtils.isNotEmpty(mUrl)) {
            pull_scrollview.setPullToRefreshEnabled(true);
            pull_scrollview.setShowHost(isShowHeaderHost);
        }

        // The web view is the refreshable child of pull_scrollview, not a separate view in the
        // layout.
        mWebView = pull_scrollview.getRefreshableView();
        mWebView.setWebModule(mWebModule);
        // Config switch that skips the background color; without it the web view gets the skin's
        // black_f color.
        if (!ConfigCenterSDK.getSharedInstance().getAndroidDevBoolean(QuavolixFramework.getContext(), "disableWebViewBgOpt")) {
            mWebView.setBackgroundColor(SkinManager.getInstance().getColor(R.color.black_f));
        }
        mWebView.setEnableScroll(mEnableScroll);

        mWebView.setHomeTabWebInterface(this);
        // Lets the gray title bar manager toggle the bottom line as the page scrolls; a hidden
        // title bar or mHideNavBarBottomLine of 1 leaves the line alone.
        mWebView.setOnCustomScroolChangeListener(new CustomWebView.ScrollInterface() {
            @Override
            public void onSChanged(int l, int t, int oldl, int oldt) {
                try {
                    if (mHideNavBarBottomLine == 1) {
                        return;
                    } else {
                        if (rl_custom_title_bar.getVisibility() == View.VISIBLE)
                            GrayTitleBarAndStatusBarManager.INSTANCE.updateViewVisibility(getActivity(), rl_custom_title_bar.findViewById(R.id.line), t, oldt);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Any download the page starts goes to handleWifiDownload with isFinishUI false, so the
        // page stays open during in-page downloads.
        mWebView.setDownloadListener(new com.tencent.smtt.sdk.DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                LogUtils.d(TAG, "onDownloadStart handleWifiDownload URL:" + mUrl);
                handleWifiDownload(false, url);
            }
        });

        // Remote debugging of web contents is turned on only in test and pre environments.
        if (ConfigManager.getInstance(QuavolixFramework.getContext()).isTestEnv() || ConfigManager.getInstance(QuavolixFramework.getContext()).isPreEnv()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // Runs after the header-host block above, so a header-host page ends with pull-to-refresh
        // off but with the web view attached for the host display.
        if (isShowHeaderHost && StringUtils.isNotEmpty(mUrl)) {
            pull_scrollview.setPullToRefreshEnabled(false);
            pull_scrollview.setWebView(mWebView);
            pull_scrollview.setShowHost(isShowHeaderHost);

        }

        WebViewController.getInstance().getWebViewConfig().setAppendUserAgent(true);
        Activity activity = getActivity();
        this.webViewUriConfig = new WebViewUriConfig(mWebView, pull_scrollview, rl_custom_title_bar);
        webViewUriConfig.activity = activity;
        // The client is created here with the views found so far, and its constructor captures
        // them, so loadingView, pull_scrollview and tvTitle must already exist.
        getWebViewClient();
        this.quavolixWebviewClient.setShowLoadingViewIfNoNetwork(isShowLoadingViewIfNoNetwork);
        this.quavolixWebviewClient.setDownloadListener(mDownloadListener);
        this.quavolixWebviewClient.setDownloadKey(mDownloadKey);
        this.quavolixWebviewClient.setHandleLoadingView(isHandleLoadingView);
        this.quavolixWebviewClient.setOriginUrl(mOriginUrl);
        this.quavolixWebviewClient.setFragment(this);
        this.quavolixWebviewClient.setWebModule(mWebModule);
        this.quavolixWebviewClient.setBShowShare(bShowShare);
        this.quavolixWebviewClient.setRightTv(tvRight);
        this.quavolixWebviewClient.setRightIv(ivTitleMore);

        this.quavolixWebviewClient.setIsFromWebPureProtocol(isFromWebPure);
        this.quavolixWebviewClient.setWebViewParamsExtra(webViewParamsExtra);

        this.quavolixWebviewClient.setIsShowMore(isShowBackarrowAsClose);
        this.quavolixWebviewClient.setIvLeftClose(ivLeftClose);

        this.quavolixWebviewClient.setNotFinishWithPromptDialog(isNotFinishWithPromptDialog);

        this.quavolixWebviewClient.setShowWaitDownload(isShowWaitDownload);
        this.quavolixWebviewClient.setNotPromptWithAllowDownload(isNotPromptWithAllowDownload);
        this.quavolixWebviewClient.setWebViewParamsExtra(webViewParamsExtra);
        // A url containing imycache_off turns off the client's cache for this page.
        if (mUrl != null && mUrl.contains("imycache_off")) {
            if (quavolixWebviewClient != null) {
                quavolixWebviewClient.setCacheEnable(false);
            }
        }

        quavolixWebviewClient.setSkipCacheIfNotHit(isSkipCacheIfNotHit);
        this.quavolixWebviewClient.setWebApkDownloadController(mWebApkDownloadController);

        // The bottom-bar controller is wired into both clients only when the bar is shown and
        // present in the layout.
        if (isShowBottomBar && rl_custom_bottom_bar != null) {
            this.quavolixWebviewClient.setWebViewBottomBarController(mWebViewBottomBarController);
            getWebViewChromeClientImp().setWebViewBottomBarController(mWebViewBottomBarController);
        }
        this.quavolixWebviewClient.setShowHeaderHost(isShowHeaderHost);
        this.quavolixWebviewClient.setHideDownloadUI(mHideDowloadUI);
        // The filler attaches the clients and configs to the web view and owns the WebViewJs
        // object that handleClickBack later reads.
        mWebViewFiller = new WebViewFiller();
        mWebViewFiller.fill(getActivity(), mWebView, WebViewController.getInstance().getWebViewConfig(), webViewUriConfig, quavolixWebviewClient, getWebViewChromeClientImp());
        // Each call to getWebViewChromeClientImp sets the web module again on the same chrome
        // client before these setters run.
        this.getWebViewChromeClientImp().setShowLoadingViewIfNoNetwork(isShowLoadingViewIfNoNetwork);
        this.getWebViewChromeClientImp().setHandleLoadingView(isHandleLoadingView);

        // With autoplay off, media needs a user gesture; the check skips platform versions at or
        // below JELLY_BEAN.
        if (!isAutoPlay && Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            mWebView.getSettings().setMediaPlaybackRequiresUserGesture(true);
        }
        // loadUrl refuses to load until this flag is set, so nothing loads before the web view is
        // fully wired.
        mWebView.setAviable(true);
        testX5Log();
    }

    /**
     * Builds the mini-tool top bars only when the page came from the tool protocol with tool
     * params. Any exception leaves the remaining tool views unset.
     */
    private void initMiniTool(View view) {
        try {
            if (isFromWebMiniTool && webViewToolParams != null) {
                ll_immersive_topbar = view.findViewById(R.id.ll_immersive_topbar);
                viewImmersiveBlank = view.findViewById(R.id.viewImmersiveBlank);
                tool_topbar1 = view.findViewById(R.id.tool_topbar1);
                tool_topbar2 = view.findViewById(R.id.tool_topbar2);

                id_right_root1 = tool_topbar1.findViewById(R.id.id_right_root);
                id_right_root2 = tool_topbar2.findViewById(R.id.id_right_root);

                id_tv_toolbar_title1 = (TextView) tool_topbar1.findViewById(R.id.id_tv_toolbar_title);
                id_tv_toolbar_title2 = (TextView) tool_topbar2.findViewById(R.id.id_tv_toolbar_title);
                id_more1 = tool_topbar1.findViewById(R.id.id_more);
                id_more2 = tool_topbar2.findViewById(R.id.id_more);
                iv_more1 = (ImageView) tool_topbar1.findViewById(R.id.iv_left_more);
                iv_more2 = (ImageView) tool_topbar2.findViewById(R.id.iv_left_more);
                id_close1 = tool_topbar1.findViewById(R.id.id_close);
                id_close2 = tool_topbar2.findViewById(R.id.id_close);
                iv_close1 = (ImageView) tool_topbar1.findViewById(R.id.iv_right_close);
                iv_close2 = (ImageView) tool_topbar2.findViewById(R.id.iv_right_close);
                id_center_line1 = tool_topbar1.findViewById(R.id.id_center_line);
                id_center_line2 = tool_topbar2.findViewById(R.id.id_center_line);

                rl_home_test_b_back1 = tool_topbar1.findViewById(R.id.rl_home_test_b_back);
                rl_home_test_b_back2 = tool_topbar2.findViewById(R.id.rl_home_test_b_back);
                iv_home_test_b_back1 = (ImageView) tool_topbar1.findViewById(R.id.iv_home_test_b_back);
                iv_home_test_b_back2 = (ImageView) tool_topbar2.findViewById(R.id.iv_home_test_b_back);

                // Starts disabled; in the shown code only the public setMoreButtonEnabled turns it
                // back on.
                setMoreButtonEnabled(false);
                if (!TextUtils.isEmpty(webViewToolParams.toolTitle)) {
                    id_tv_toolbar_title1.setText(webViewToolParams.toolTitle);
                    id_tv_toolbar_title2.setText(webViewToolParams.toolTitle);
                }
                id_tv_toolbar_title1.setTextColor(webViewToolParams.titleColor);
                id_tv_toolbar_title2.setTextColor(webViewToolParams.titleColor);
                // Style 1 gives light icons and back arrows on a dark round shape with a
                // translucent divider; any other value gives dark icons on a white shape.
                if (1 == webViewToolParams.toolRightButtonStyle) {
                    iv_more1.setImageResource(R.drawable.nav_tool_icon_more_w);
                    iv_close1.setImageResource(R.drawable.nav_tool_icon_close_w);

                    iv_more2.setImageResource(R.drawable.nav_tool_icon_more_w);
                    iv_close2.setImageResource(R.drawable.nav_tool_icon_close_w);

                    iv_close2.setImageResource(R.drawable.nav_tool_icon_close_w);

                    iv_home_test_b_back1.setImageResource(R.drawable.nav_btn_back);

                    iv_home_test_b_back2.setImageResource(R.drawable.nav_btn_back);

                    id_right_root1.setBackgroundResource(R.drawable.topbar_round_black_f_shape);
                    id_right_root2.setBackgroundResource(R.drawable.topbar_round_black_f_shape);
                    id_center_line1.setBackgroundColor(Color.parseColor("#4DEEEEEE"));
                    id_center_line2.setBackgroundColor(Color.parseColor("#4DEEEEEE"));
                } else {
                    id_right_root1.setBackgroundResource(R.drawable.topbar_round_white_f_shape);
                    id_right_root2.setBackgroundResource(R.drawable.topbar_round_white_f_shape);

                    iv_more1.setImageResource(R.drawable.nav_tool_icon_more_b);
                    iv_close1.setImageResource(R.drawable.nav_tool_icon_close_b);

                    iv_more2.setImageResource(R.drawable.nav_tool_icon_more_b);
                    iv_close2.setImageResource(R.drawable.nav_tool_icon_close_b);

                    iv_home_test_b_back1.setImageResource(R.drawable.nav_btn_back_black);

                    iv_home_test_b_back2.setImageResource(R.drawable.nav_btn_back_black);
                    id_center_line1.setBackgroundColor(Color.parseColor("#EEEEEE"));
                    id_center_line2.setBackgroundColor(Color.parseColor("#EEEEEE"));
                }
                // With backStyle 1, the left close icon turns into a back arrow whose shade
                // matches the chosen style.
                if (backStyle == 1) {
                    ivLeftClose.setImageResource(1 == webViewToolParams.toolRightButtonStyle ? R.drawable.nav_btn_back : R.drawable.nav_btn_back_black);
                }
                // Full screen shows the second bar under a blank view that is exactly the status
                // bar's height; otherwise only the first bar shows.
                if (webViewToolParams.isFullScreen == true) {
                    tool_topbar2.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StatusBarUtil.getStatusBarHeight(getActivity()));
                    viewImmersiveBlank.setLayoutParams(params);
                    ll_immersive_topbar.setVisibility(View.VISIBLE);
                } else {
                    tool_topbar1.setVisibility(View.VISIBLE);
                }
                tool_topbar1.setBackgroundColor(webViewToolParams.toolBackgroundColor);
                tool_topbar2.setBackgroundColor(webViewToolParams.toolBackgroundColor);
                viewImmersiveBlank.setBackgroundColor(webViewToolParams.toolBackgroundColor);

                View.OnClickListener close = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                    }
                };
                id_close1.setOnClickListener(close);
                id_close2.setOnClickListener(close);

                // Back in a tool bar does not navigate itself; it tells the page through
                // onBackButtonDidTapped and leaves the decision to the page.
                View.OnClickListener back = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            OblaTiaJSBridgeUtil.getInstance().dispatchListener(mWebView, "onBackButtonDidTapped", null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                rl_home_test_b_back1.setOnClickListener(back);
                rl_home_test_b_back2.setOnClickListener(back);
                // Captured once at setup, so a later change to mDilutionUri does not change the
                // shortcut target.
                final String shortCutUri = mDilutionUri;
                final boolean isAddShortcutMenu = !TextUtils.isEmpty(shortCutUri);

                View.OnClickListener more = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MiniToolUtil miniToolUtil = new MiniToolUtil(getActivity(), new MiniToolUtil.MiniToolClickListener() {
                            @Override
                            public void doBottomActionByIndex(int index) {
                                // The shortcut entry is the one after the page's own menu items
                                if (isAddShortcutMenu &&
                                        ((webViewToolParams.mores != null && webViewToolParams.mores.size() == index) ||
                                                ((webViewToolParams.mores == null || webViewToolParams.mores.size() == 0) && index == 0))) {
                                    // Example: with three page items, index 3 lands here, while
                                    // indices 0 to 2 go to the page as {"index":n}. toolsId stays
                                    // -1 when the url has no tools_id or fails to parse.
                                    String toolsId = "-1";
                                    try {
                                        if (!TextUtils.isEmpty(mUrl)) {
                                            String toolsIdHyp = Uri.parse(mUrl).getQueryParameter("tools_id");
                                            if (!TextUtils.isEmpty(toolsIdHyp)) {
                                                toolsId = toolsIdHyp;
                                            }
                                        }
                                    } catch (Exception e) {
                                    }
                                    MiniToolUtil.reportShortcutEvent(toolsId);
                                    String shortCutTitle;
                                    // The tool title wins over mTitle; the chosen title also forms
                                    // the shortcut id, so two tools sharing a title share that id.
                                    if (null != webViewToolParams && !TextUtils.isEmpty(webViewToolParams.toolTitle)) {
                                        shortCutTitle = webViewToolParams.toolTitle;
                                    } else {
                                        shortCutTitle = mTitle;
                                    }
                                    if (!TextUtils.isEmpty(shortCutTitle)) {
                                        MiniToolUtil.createShortcutWithImage(getActivity(), shortCutUri, "tools_id_" + shortCutTitle, webViewToolParams.shortcutIcon, shortCutTitle);
                                    } else {
                                        // With no title, the current time in milliseconds keeps
                                        // the shortcut id distinct, and a fixed label is used for
                                        // the name.
                                        MiniToolUtil.createShortcutWithImage(getActivity(), shortCutUri, "tools_id_" + System.currentTimeMillis(), webViewToolParams.shortcutIcon, "\u5c0f\u5de5\u5177");
                                    }
                                    return;
                                }
                                // Page items are reported by index only; the page maps the index
                                // back to its own list.
                                try {
                                    JSONObject obj = new JSONObject();
                                    obj.put("index", index);
                                    OblaTiaJSBridgeUtil.getInstance().dispatchListener(mWebView, "onMiniToolMoreDidSelected", obj.toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, webViewToolParams.mores);
                        miniToolUtil.showMenu(isAddShortcutMenu);
                    }
                };
                id_more1.setOnClickListener(more);
                id_more2.setOnClickListener(more);

                // With no page items, the more button stays disabled and is dimmed to 6% opacity,
                // even if a shortcut entry could exist.
                if (webViewToolParams.mores == null || webViewToolParams.mores.size() == 0) {
                    setMoreButtonEnabled(false);
                    if (id_more1 != null) {
                        id_more1.setAlpha(0.06F);
                    }
                    if (id_more2 != null) {
                        id_more2.setAlpha(0.06F);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setMoreButtonEnabled(boolean enabled) {
        if (null != id_more1) {
            id_more1.setEnabled(enabled);
        }
        if (null != id_more2) {
            id_more2.setEnabled(enabled);
        }
    }

    /**
     * Replaces the list the more menu reads at click time; the enabled state and the dimming are
     * left unchanged, so setMoreButtonEnabled must be called separately.
     */
    public void updateMiniToolMore(ArrayList<String> list) {
        if (null != webViewToolParams) {
            webViewToolParams.mores = list;
        }
    }

    /**
     * Applies a page's topbar update; keys that are missing or empty keep their current values. A
     * malformed color or a non-numeric style throws out of this method, because parseColor and
     * parseInt are not caught here.
     */
    public void updateMiniToolTopbar(HashMap<String, String> map) {
        if (map != null) {
            String toolTitle = map.get("toolTitle");
            String backgroundColor = map.get("backgroundColor");
            String style = map.get("style");
            String titleColor = map.get("titleColor");

            if (!TextUtils.isEmpty(toolTitle)) {
                if (id_tv_toolbar_title1 != null) {
                    id_tv_toolbar_title1.setText(toolTitle);
                }
                if (id_tv_toolbar_title2 != null) {
                    id_tv_toolbar_title2.setText(toolTitle);
                }
            }
            if (!TextUtils.isEmpty(titleColor)) {
                int titleColorInt = Color.parseColor(titleColor);
                if (id_tv_toolbar_title1 != null) {
                    id_tv_toolbar_title1.setTextColor(titleColorInt);
                }
                if (id_tv_toolbar_title2 != null) {
                    id_tv_toolbar_title2.setTextColor(titleColorInt);
                }
            }
            if (!TextUtils.isEmpty(backgroundColor)) {
                int backgroundColorInt = Color.parseColor(backgroundColor);
                if (tool_topbar1 != null) {
                    tool_topbar1.setBackgroundColor(backgroundColorInt);
                }
                if (tool_topbar2 != null) {
                    tool_topbar2.setBackgroundColor(backgroundColorInt);
                }
                if (viewImmersiveBlank != null) {
                    viewImmersiveBlank.setBackgroundColor(backgroundColorInt);
                }
            }
            if (!TextUtils.isEmpty(style)) {
                // Style 1 gives light icons on a dark shape and anything else gives dark icons.
                // The whole style block runs only when the first right root exists.
                int styleInt = Integer.parseInt(style);
                if (id_right_root1 != null) {
                    if (1 == styleInt) {
                        iv_more1.setImageResource(R.drawable.nav_tool_icon_more_w);
                        iv_close1.setImageResource(R.drawable.nav_tool_icon_close_w);

                        iv_more2.setImageResource(R.drawable.nav_tool_icon_more_w);
                        iv_close2.setImageResource(R.drawable.nav_tool_icon_close_w);

                        id_right_root1.setBackgroundResource(R.drawable.topbar_round_black_f_shape);
                        id_right_root2.setBackgroundResource(R.drawable.topbar_round_black_f_shape);

                        iv_home_test_b_back1.setImageResource(R.drawable.nav_btn_back);
                        iv_home_test_b_back2.setImageResource(R.drawable.nav_btn_back);
                    } else {
                        id_right_root1.setBackgroundResource(R.drawable.topbar_round_white_f_shape);
                        id_right_root2.setBackgroundResource(R.drawable.topbar_round_white_f_shape);

                        iv_more1.setImageResource(R.drawable.nav_tool_icon_more_b);
                        iv_close1.setImageResource(R.drawable.nav_tool_icon_close_b);

                        iv_more2.setImageResource(R.drawable.nav_tool_icon_more_b);
                        iv_close2.setImageResource(R.drawable.nav_tool_icon_close_b);

                        iv_home_test_b_back1.setImageResource(R.drawable.nav_btn_back_black);
                        iv_home_test_b_back2.setImageResource(R.drawable.nav_btn_back_black);
                    }
                    if (backStyle == 1) {
                        ivLeftClose.setImageResource(1 == styleInt ? R.drawable.nav_btn_back : R.drawable.nav_btn_back_black);
                    }
                }

            }
        }
    }

    /**
     * Builds the custom title bar, the bottom bar and the right-side controls from the flags read
     * earlier. One exception skips everything after it, including ProtocolUIManager registration.
     */
    private void initTitle(View view) {
        try {
            if (null != this.titleBarCommon) {
                this.titleBarCommon.setCustomTitleBar(-1);
            }
            rl_custom_title_bar = (RelativeLayout) view.findViewById(R.id.rl_custom_title_bar);
            if (rl_custom_title_bar != null) {
                rl_custom_title_bar.setVisibility(isShowTitleBar ? View.VISIBLE : View.GONE);
            }
            topbarLeftButtonListLayout = view.findViewById(R.id.web_leftbutton_layout);
            web_iv_left = (ImageView) view.findViewById(R.id.web_iv_left);
            if (web_iv_left != null) {
                if (!showLeftButton) {
                    web_iv_left.setVisibility(View.GONE);
                } else {
                    web_iv_left.setVisibility(View.VISIBLE);
                }
                if (isShowBackarrowAsClose) {
                    web_iv_left.setImageResource(R.drawable.web_icon_close);
                }
            }
            rl_custom_bottom_bar = (RelativeLayout) view.findViewById(R.id.rl_custom_bottom_bar);
            if (rl_custom_bottom_bar != null) {
                rl_custom_bottom_bar.setVisibility(isShowBottomBar ? View.VISIBLE : View.GONE);
                web_iv_bottom_back = (ImageView) view.findViewById(R.id.web_iv_back);
                web_iv_bottom_forward = (ImageView) view.findViewById(R.id.web_iv_forward);
                if (web_iv_bottom_back != null) {
                    web_iv_bottom_back.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handleClickBack(true, false);
                        }
                    });
                }
                if (web_iv_bottom_forward != null) {
                    web_iv_bottom_forward.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handleClickForward();
                        }
                    });
                }
                // The controller tracks the back and forward arrows; initWebView gives it to both
                // clients only when the bar is shown.
                mWebViewBottomBarController = new WebViewBottomBarController(web_iv_bottom_back, web_iv_bottom_forward);
            }

            // Creates the apk download controller here, before tvTitle is looked up, so it exists
            // even when the later title setup fails.
            initAdDownloadPbStatus(view);

            tvTitle = (TextView) view.findViewById(R.id.web_tv_title);
            tvClose = (TextView) view.findViewById(R.id.web_tv_close);
            // Hidden until handleClickBack finds history to go back to.
            tvClose.setVisibility(View.GONE);
            tvRight = (TextView) view.findViewById(R.id.web_tv_right);
            tvRight.setText("\u5206\u4eab");
            tvRight.setVisibility(bShowShare ? View.VISIBLE : View.GONE);
            // "white" paints the bar with skin colors and dark icons and text, and "hide" removes
            // the bar; any other value keeps the layout defaults.
            if (StringUtils.isEqual(navStyle, "white")) {
                if (App.isGrayStyle()) {
                    rl_custom_title_bar.setBackgroundColor(SkinManager.getInstance().getColor(R.color.black_f));
                } else {
                    rl_custom_title_bar.setBackgroundColor(SkinManager.getInstance().getColor(R.color.white_an));
                }
                SkinManager.getInstance().setDrawable(web_iv_left, R.drawable.nav_btn_back_black);
                if (isShowBackarrowAsClose) {
                    SkinManager.getInstance().setDrawable(web_iv_left, R.drawable.web_icon_close);
                }
                SkinManager.getInstance().setTextColor(tvTitle, R.color.black_at);
                SkinManager.getInstance().setTextColor(tvClose, R.color.black_at);
                SkinManager.getInstance().setTextColor(tvRight, R.color.black_at);
                if (mHideNavBarBottomLine == 1) {
                    rl_custom_title_bar.findViewById(R.id.line).setVisibility(View.GONE);
                } else {
                    rl_custom_title_bar.findViewById(R.id.line).setVisibility(View.VISIBLE);
                    if (App.isGrayStyle()) {
                        rl_custom_title_bar.findViewById(R.id.line).setVisibility(View.GONE);
                    }
                }
            } else if (StringUtils.isEqual(navStyle, "hide")) {
                hideTitleBar();
            }
            try {
                // Runs after the navStyle branch, so this color replaces any background the white
                // style set. A malformed color throws here and skips the bottom-line setup below.
                if (StringUtils.isEmpty(mTitleBarColor)) {
                    if (App.isGrayStyle()) {
                        mTitleBarColor = TITLEBAR_COLOR_DEFAULT2;
                    } else {
                        mTitleBarColor = TITLEBAR_COLOR_DEFAULT;
                    }
                }
                rl_custom_title_bar.setBackgroundColor(Color.parseColor(mTitleBarColor));
                viewBottomLine = rl_custom_title_bar.findViewById(R.id.line);
                if (viewBottomLine != null) {
                    SkinManager.getInstance().setDrawableBackground(viewBottomLine, R.color.black_j);
                }
                if (App.isGrayStyle()) {
                    rl_custom_title_bar.findViewById(R.id.line).setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            ivLeftClose = (ImageView) view.findViewById(R.id.ivLeftClose);
            ProtocolUIManager.getInstance().setIvLeftClose(ivLeftClose);
            // In immersive style or on pure pages, the close button is pushed below the status bar
            // plus 7dp.
            if (App.isImmersiveStyle() || isFromWebPure) {
                try {
                    ViewGroup.LayoutParams layoutParams = ivLeftClose.getLayoutParams();
                    if (null != layoutParams && layoutParams instanceof RelativeLayout.LayoutParams) {
                        ((RelativeLayout.LayoutParams) layoutParams).topMargin = DeviceUtils.getStatusBarHeight(getActivity()) + DeviceUtils.dpToPx(mContext, 7);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (backStyle == 1) {
                ivLeftClose.setImageResource(R.drawable.nav_btn_back_black);
            }

            ivLeftCool = (ImageView) view.findViewById(R.id.ivLeftCool);
            // Compares simple class names, so ivLeftCool is managed only when the host activity's
            // simple name matches WebViewActivity.
            if (ivLeftCool != null && getActivity().getClass().getSimpleName().equals(WebViewActivity.class.getSimpleName())) {
                if (isFromWebPure || isFromWebMiniTool) {
                    ivLeftCool.setVisibility(View.GONE);
                } else {
                    // Shown only when the title bar is hidden and the argument allows it, giving a
                    // way back on bar-less pages.
                    ivLeftCool.setVisibility((!isShowTitleBar && isShowLeftCool) ? View.VISIBLE : View.GONE);
                }
            }

            ivTitleMore = (ImageView) view.findViewById(R.id.web_iv_right);
            // In close-arrow mode the share text is hidden and the more icon takes its place,
            // unless isThirdUrlInt is 3.
            if (isShowBackarrowAsClose) {
                if (isThirdUrlInt == 3) {
                    if (ivTitleMore != null) {
                        ivTitleMore.setVisibility(View.GONE);
                    }
                } else {
                    if (ivTitleMore != null) {
                        ivTitleMore.setVisibility(View.VISIBLE);
                    }
                }
                if (tvRight != null) {
                    tvRight.setVisibility(View.GONE);
                }
            }
            // A custom right button needs both text and a url; it then replaces the more icon. An
            // http image is loaded at 24dp and placed left of the text.
            if (!StringUtils.isNull(mRightBtnText) && !StringUtils.isNull(mRightBtnUrl)) {
                if (tvRight != null) {
                    if (!StringUtils.isNull(mRightBtnImage) && mRightBtnImage.startsWith("http")) {
                        ImageLoadParams params = new ImageLoadParams();
                        final int wh = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 24);
                        params.width = wh;
                        params.height = wh;
                        // The text is set in every outcome, so the button gets its label even when
                        // the image fails or decodes to null.
                        ImageLoader.getInstance().prefetchImage(QuavolixFramework.getContext(), mRightBtnImage, params, new
                                AbstractImageLoader.onCallBack() {
                                    @Override
                                    public void onSuccess(ImageView iv, Bitmap bitmap, String loadUrl, Object... obj) {
                                        if (bitmap != null) {
                                            Drawable drawable = new BitmapDrawable(bitmap);
                                            drawable.setBounds(0, 0, wh, wh);
                                            tvRight.setCompoundDrawablePadding(DeviceUtils.dpToPx(QuavolixFramework.getContext(),
                                                    4));
                                            tvRight.setCompoundDrawables(drawable, null, null, null);
                                            tvRight.setText(mRightBtnText);
                                        } else {
                                            tvRight.setText(mRightBtnText);
                                        }
                                    }

                                    @Override
                                    public void onExtend(Object... obj) {
                                    }

                                    @Override
                                    public void onFail(String loadUrl, Object... obj) {
                                        tvRight.setText(mRightBtnText);
                                    }

                                    @Override
                                    public void onProgress(int cur, int max) {

                                    }
                                });

                    } else {
                        tvRight.setText(mRightBtnText);
                    }
                    tvRight.setVisibility(View.VISIBLE);
                }

                if (ivTitleMore != null) {
                    ivTitleMore.setVisibility(View.GONE);
                }
            }
            // Registered so protocol code can reach this title bar; release unregisters it.
            ProtocolUIManager.getInstance().registerTitleBar(rl_custom_title_bar);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * The overlay window cannot take focus or touches, so input passes through to the page below
     * it.
     */
    private void initNightMengbanLp() {
        lp = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN,
                PixelFormat.TRANSLUCENT);
        lp.gravity = Gravity.BOTTOM;
        lp.y = 10;
    }

    /**
     * Shows or removes the night-mode overlay on the web page.
     */
    protected void handleShowNightMengban() {
        try {
            // Pages that ignore night mode hide the in-layout overlay and remove the overlay
            // window, then skip every other night handling.
            if (isIgnoreNight) {
                if (null != ivWebViewMengban) {
                    ivWebViewMengban.setVisibility(View.GONE);
                }
                if (null != tvMengban) {
                    if (null != windowManager) {
                        windowManager.removeView(tvMengban);
                    }
                }
                return;
            }
            // Partial night mode only toggles an image inside the layout; full mode adds a
            // separate overlay window and switches icons to night variants.
            if (isSupportPartNightMode) {
                if (BizHelper.getInstance().isNightMode()) {
                    if (null != ivWebViewMengban) {
                        ivWebViewMengban.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (null != ivWebViewMengban) {
                        ivWebViewMengban.setVisibility(View.GONE);
                    }
                }
            } else {
                if (BizHelper.getInstance().isNightMode()) {
                    if (null == lp) {
                        this.initNightMengbanLp();
                    }
                    if (tvMengban == null) {
                        tvMengban = ViewFactory.from(getContext()).getLayoutInflater().inflate(R.layout.layout_webview_mengban, null);
                        tvMengban.setBackgroundColor(getResources().getColor(R.color.light_web_mengban));
                    }

                    // The parent check prevents adding the same overlay view twice when night mode
                    // is reapplied, for example on a skin or login event.
                    if (tvMengban.getParent() == null) {
                        windowManager.addView(tvMengban, lp);
                    }
                    if (web_iv_left != null && isShowBackarrowAsClose) {
                        SkinManager.getInstance().setDrawable(web_iv_left, R.drawable.web_icon_close_an);
                    }
                    if (ivTitleMore != null) {
                        SkinManager.getInstance().setDrawable(ivTitleMore, R.drawable.icon_more_an);
                    }
                    if (web_iv_bottom_back != null) {
                        SkinManager.getInstance().setDrawable(web_iv_bottom_back, R.drawable.selector_btn_back_black);
                    }
                    if (web_iv_bottom_forward != null) {
                        SkinManager.getInstance().setDrawable(web_iv_bottom_forward, R.drawable.selector_btn_forward_black);
                    }
                } else {
                    if (null != tvMengban) {
                        windowManager.removeView(tvMengban);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Registers the refresh, back, retry and close listeners; it runs last in initUI because it
     * reads views and clients built earlier.
     */
    private void setListener() {
        if (!isShowHeaderHost) {
            // Header-host pages get no refresh listener, which matches pull-to-refresh being off
            // for them.
            pull_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (mWebView != null) {
                        // Clears the client's error flag before reloading, so handleClickBack
                        // stops treating the page as failed.
                        quavolixWebviewClient.setIsError(false);
                        reload();
                        if (!StringUtils.isNull(app_statics)) {
                            try {
                                // Optional module, looked up by reflection
                                Class<?> ecoControllerClass = Class.forName("com.quavolix.ecoweb.controller.EcoController");
                                Method method = ecoControllerClass.getMethod("postTodaySalePageClick", String.class);
                                method.invoke(ecoControllerClass.newInstance(), app_statics);
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            } catch (NoSuchMethodException e) {
                            } catch (InvocationTargetException e) {
                                e.printStackTrace();
                            } catch (java.lang.InstantiationException e) {
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        }
        if (ivLeftCool != null) {
            ivLeftCool.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleClickBack();
                }
            });
        }
        if (web_iv_left != null) {
            // In close-arrow mode the left icon closes the activity at once instead of stepping
            // back.
            if (isShowBackarrowAsClose) {
                web_iv_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                    }
                });
            } else {
                web_iv_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleClickBack(false, false);
                    }
                });
            }
        }
        if (loadingView != null) {
            loadingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        disalbeReloadOpt = ConfigHelper.Companion.getBoolean(QuavolixFramework.getContext(), "disalbeReloadOpt");

                        if (disalbeReloadOpt) {
                            initLogic(mUrl);
                        } else {
                            String url = mWebView.getUrl();
                            if (!StringUtils.isNull(url) && (mWebView.canGoBack() && url.startsWith("http") || !url.contains("reload=1"))) {
                                loadingView.setStatus(111101);
                                loadingView.setVisibility(View.VISIBLE);
                                mWebView.reload();
                            } else {
                                initLogic(mUrl);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
        // The close text always ends the activity, whatever the history holds.
        if (tvClose != null) {
            tvClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        }
    }

    /**
     * Handles the right share text and the more icon; the first uses the share listener, and the
     * second opens the share activity directly.
     */
    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.web_tv_right) {
                // A custom right button opens its url in a new translucent web page and skips
                // sharing.
                if (!StringUtils.isNull(mRightBtnText) && !StringUtils.isNull(mRightBtnUrl)) {
                    WebViewTransActivity.enterActivity(QuavolixFramework.getContext(), WebViewParams.newBuilder()
                            .withUrl(mRightBtnUrl)
                            .withShowTitleBar(false)
                            .withUseWebTitle(true)
                            .withRefresh(true)
                            .build());
                    return;
                }
                // Share fields come from sharePageInfo when present, otherwise from the SHARE_*
                // values. Each empty field falls back to the title text, a default message with
                // the app name, or mUrl.
                WebViewDO shareinfo = new WebViewDO();
                if (sharePageInfo != null) {
                    shareinfo.setTitle(StringUtils.isNull(sharePageInfo.title) ? String.valueOf(tvTitle.getText().toString()) : sharePageInfo.title);
                    shareinfo.setContent(StringUtils.isNull(sharePageInfo.content) ? "\u597d\u670b\u53cb\uff0c\u7ea6" + getResources().getString(R.string.app_name) + "\uff0c\u5feb\u6765\u770b\u770b\u6211\u4e3a\u4f60\u51c6\u5907\u7684\u60ca\u559c\u5427~" : sharePageInfo.content);
                    shareinfo.setUrl(StringUtils.isNull(sharePageInfo.fromURL) ? mUrl : sharePageInfo.fromURL);
                    String imageUrl = "";
                    if (!StringUtils.isNull(sharePageInfo.imageURL)) {
                        imageUrl = sharePageInfo.imageURL;
                    }
                    shareinfo.setImage_url(imageUrl);
                } else {
                    String title = StringUtils.isNull(mShareTitle) ? String.valueOf(tvTitle.getText().toString()) : mShareTitle;
                    String content = StringUtils.isNull(mShareContent) ? "\u597d\u670b\u53cb\uff0c\u7ea6" + getResources().getString(R.string.app_name) + "\uff0c\u5feb\u6765\u770b\u770b\u6211\u4e3a\u4f60\u51c6\u5907\u7684\u60ca\u559c\u5427~" : mShareContent;
                    String url = StringUtils.isNull(mShareUrl) ? mUrl : mShareUrl;
                    String imageUrl = "";
                    if (!StringUtils.isNull(mShareImageUrl)) {
                        imageUrl = mShareImageUrl;
                    }
                    shareinfo.setTitle(title);
                    shareinfo.setContent(content);
                    shareinfo.setUrl(url);
                    shareinfo.setImage_url(imageUrl);
                }

                shareinfo.setObject(mObject);
                shareinfo.setCurrentWebViewUrl(mWebView.getUrl());
                shareinfo.setListenShare(mIsListenShare);
                shareinfo.setLocation(mShareLocation);
                WebViewListener listener = WebViewController.getInstance().getWebViewListener();
                if (listener != null) {
                    listener.handleClickShare(getActivity(), shareinfo);
                }
                // A share statistic is recorded only when page-load statistics were passed and the
                // share url is non-empty.
                pageShareStatistics(pageLoad, shareinfo.getUrl());
            } else if (v.getId() == R.id.web_iv_right) {
                // Differs from the text button: an empty title falls back to mUrl, and the url
                // falls back to the web view's current url instead of mUrl.
                WebViewDO shareinfo = new WebViewDO();
                if (sharePageInfo != null) {
                    shareinfo.setTitle(StringUtils.isNull(sharePageInfo.title) ? String.valueOf(tvTitle.getText().toString()) : sharePageInfo.title);
                    shareinfo.setContent(StringUtils.isNull(sharePageInfo.content) ? "\u597d\u670b\u53cb\uff0c\u7ea6" + getResources().getString(R.string.app_name) + "\uff0c\u5feb\u6765\u770b\u770b\u6211\u4e3a\u4f60\u51c6\u5907\u7684\u60ca\u559c\u5427~" : sharePageInfo.content);
                    shareinfo.setUrl(StringUtils.isNull(sharePageInfo.fromURL) ? mUrl : sharePageInfo.fromURL);
                    String imageUrl = "";
                    if (!StringUtils.isNull(sharePageInfo.imageURL)) {
                        imageUrl = sharePageInfo.imageURL;
                    }
                    shareinfo.setImage_url(imageUrl);
                } else {
                    String title = StringUtils.isNull(mShareTitle) ? String.valueOf(tvTitle.getText().toString()) : mShareTitle;
                    if (StringUtils.isEmpty(title)) {
                        title = mUrl;
                    }
                    String content = StringUtils.isNull(mShareContent) ? "\u597d\u670b\u53cb\uff0c\u7ea6" + getResources().getString(R.string.app_name) + "\uff0c\u5feb\u6765\u770b\u770b\u6211\u4e3a\u4f60\u51c6\u5907\u7684\u60ca\u559c\u5427~" : mShareContent;
                    String url = StringUtils.isNull(mShareUrl) ? mWebView.getUrl() : mShareUrl;
                    String imageUrl = "";
                    if (!StringUtils.isNull(mShareImageUrl)) {
                        imageUrl = mShareImageUrl;
                    }
                    shareinfo.setTitle(title);
                    shareinfo.setContent(content);
                    shareinfo.setUrl(url);
                    shareinfo.setImage_url(imageUrl);
                }
                shareinfo.setUseMoreShareDialog(true);
                shareinfo.setShowRefreshUrl(true);
                shareinfo.setShowReportMsg(true);
                shareinfo.setCurrentWebViewUrl(mWebView.getUrl());
                shareinfo.showCopylinks(true);
                shareinfo.setReportMsgs(getActivity().getResources().getStringArray(R.array.third_url_report_msgs));
                pageShareStatistics(pageLoad, shareinfo.getUrl());
                try {
                    // A visible bottom line on the top title bar marks the share sheet as white.
                    View topbar = ProtocolUIManager.getInstance().getTopTitleBar();
                    View line = topbar.findViewById(R.id.line);
                    if (line != null && line.getVisibility() == View.VISIBLE) {
                        shareinfo.setWhite(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent();
                intent.setClass(QuavolixFramework.getContext(), TranscultShareActivity.class);
                intent.putExtra("share_data", shareinfo);
                // The new-task flag is needed because mContext is the application context, not an
                // activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the one chrome client, setting the shared web module on it again at each call.
     */
    private QuavolixWebViewChromeClient getWebViewChromeClientImp() {
        quavolixWebChromeClient = getWebViewChromeClient();
        quavolixWebChromeClient.setWebModule(mWebModule);
        return quavolixWebChromeClient;
    }

    /**
     * Created lazily on the first call; its constructor captures the views and statistics as they
     * are at that moment.
     */
    protected QuavolixWebViewClient getWebViewClient() {
        if (quavolixWebviewClient == null) {
            quavolixWebviewClient = new QuavolixWebViewClient(getActivity(), mWebView, loadingView,
                    pull_scrollview, tvTitle, pageLoad, adPageLoad, embedJsCode, specialJsEmbedUrl);
        }
        return quavolixWebviewClient;
    }

    /**
     * The chrome client captures isUseWebTitle and the title view at creation, so later changes to
     * those fields do not reach it.
     */
    protected QuavolixWebViewChromeClient getWebViewChromeClient() {
        if (quavolixWebChromeClient == null) {
            quavolixWebChromeClient = new QuavolixWebViewChromeClient(getActivity(), getWebViewClient(), mWebView, loadingView,
                    pull_scrollview, pbLoadProgress, isUseWebTitle, getTitle());
            quavolixWebChromeClient.setWebModule(mWebModule);
            quavolixWebChromeClient.setIsFromWebPure(isFromWebPure);
            quavolixWebChromeClient.setShowLoading(isShowLoading);
        }
        return quavolixWebChromeClient;
    }

    /**
     * Loads mFinalUrl only after initWebView marked the web view available and doInitLogic's task
     * set the url. Template pages skip the direct load because the module renders them.
     */
    public void loadUrl() {
        try {
            if (mWebView != null && mWebView.isAviable()) {
                if (mFinalUrl == null) {
                    LogUtils.w(TAG, "mFinalUrl \u4e3a\u7a7a");
                    return;
                }
                LogUtils.d(TAG, "\u662f\u5426\u4f7f\u7528\u6a21\u677f:" + mUseWebModule);
                LogUtils.d(TAG, "\u8bbf\u95eeURL:" + mFinalUrl);

                // With the web module the template renders the page itself
                if (!mUseWebModule) {
                    // Offline, the load is skipped and the loading view shows a status instead,
                    // with the progress bar hidden.
                    if (!NetWorkStatusUtils.isNetworkConnected(QuavolixFramework.getContext())) {
                        loadingView.setStatus(30300001);
                        loadingView.setVisibility(View.VISIBLE);
                        if (pbLoadProgress != null) {
                            pbLoadProgress.setVisibility(View.GONE);
                        }
                    } else {
                        this.mWebView.loadUrl(mFinalUrl, mHashMapHeader);
                    }
                }

                // Pure pages hide the web view here and may show a close button, which needs
                // loadingView, ivLeftClose and the progress bar to exist.
                if (isFromWebPure && loadingView != null && ivLeftClose != null && pbLoadProgress != null) {
                    if (isShowLeftCloseIfWebPure) {
                        ivLeftClose.setVisibility(View.VISIBLE);
                        ivLeftClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getActivity().finish();
                            }
                        });
                    }
                    mWebView.setVisibility(View.INVISIBLE);
                }

            } else {
                LogUtils.w(TAG, "mWebView \u8fd8\u6ca1\u51c6\u5907\u597d\uff0creturn");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Passes the url straight to the callback on the calling thread, so initLogic runs before
     * initView continues.
     */
    private void checkUrl(String url, CommomCallBack callBack) {
        try {
            LogUtils.d(TAG, "checkUrl isCheckUrl:" + isCheckUrl + " url:" + url);
            if (callBack != null) {
                callBack.onResult(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the page from the config center when a config key path was passed.
     *
     * @return true if the config path was used
     */
    private boolean doConfigHtml() {
        if (!StringUtils.isNull(mConfigParamsKeyPath)) {
            getConfigHtmlData(mConfigParamsKeyPath, new OnConfigCenterCallback() {
                @Override
                public void onResult(@Nullable ConfigCenterResultData configResultData) {
                    LogUtils.d(TAG, "onResult = " + configResultData);
                    if (configResultData != null && !StringUtils.isNull(configResultData.getStringValue())) {
                        // Only an https value is loaded as a url; anything else, including an http
                        // url, is rendered as HTML with a null base url.
                        if (configResultData.getStringValue().startsWith("https")) {
                            mWebView.loadUrl(configResultData.getStringValue());
                        } else {
                            mWebView.loadDataWithBaseURL(null, configResultData.getStringValue(), "text/html", "UTF-8", null);
                        }
                    } else {
                        // An empty or missing config value leaves a status on the loading view and
                        // loads nothing.
                        loadingView.setStatus(20200001);
                    }

                }
            });
            return true;
        }
        return false;
    }

    /**
     * Splits the path on dots into at most three parts. Example: "a.b.c" fetches a, b, c; "a.b"
     * passes null as the third part; "a.b.c.d" drops d.
     */
    private void getConfigHtmlData(String keyPath, OnConfigCenterCallback callback) {
        try {
            String[] parts = keyPath.split("\\.");
            String first = parts.length > 0 ? parts[0] : null;
            String second = parts.length > 1 ? parts[1] : null;
            String third = parts.length > 2 ? parts[2] : null;
            LogUtils.d(TAG, "getConfigHtmlData keyPath = " + keyPath);
            ConfigCenterSDK.getSharedInstance().fetchString(QuavolixFramework.getContext(), first, second, third, true, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Diversion is decided from mUrl, the launch url, not from the url argument. Other urls are
     * rewritten for the environment, extended with params and headers on a background task, and
     * then preloaded through the web module.
     */
    private void doInitLogic(final String url, final boolean isReload) {
        try {
            LogUtils.d(TAG, "web doInitLogic isReload:" + isReload);
            if (loadOrignUrl()) {
                LogUtils.w(TAG, "loadOrignUrl Return True url\uff1a" + url);
                return;
            }
            mOriginUrl = url;
            // The host switch is applied after the environment rewrite, and the environment marker
            // is added last, so each step sees the previous one's output.
            String envUrl = AppHost.replaceHostFromSwitch(AppHost.rewriteUrlForEnv(mOriginUrl));
            final String replaceUrl = WebViewUrlUitl.addEnv(QuavolixFramework.getContext(), envUrl);
            // mFinalUrl and the headers are written on this task and read on the UI thread in
            // loadUrl, which is reached only through the preload callback below.
            TaskManager.getInstance().submitLocal("load-url", new Runnable() {
                @Override
                public void run() {
                    int dialogMode = BizHelper.getInstance().getMode();
                    mUrlParams = WebViewController.getInstance().getWebUrlParams(replaceUrl, dialogMode);
                    mHashMapHeader = WebViewController.getInstance().getWebRequestHeader(replaceUrl + mUrlParams, fromType);
                    mFinalUrl = replaceUrl + mUrlParams;
                    mWebModule.setWebViewHeader(mHashMapHeader);

                    // The module gets the web view lazily through this callback, so it always sees
                    // the current mWebView.
                    mWebModule.setCallBack(new WebModuleLoadCallback() {
                        @Override
                        public CustomWebView getWebView() {
                            return mWebView;
                        }
                    });
                    // Every api or cache outcome ends a pull-to-refresh that may be in progress.
                    mWebModule.setApiCallBack(new WebModuleApiCallback() {
                        @Override
                        public void onApiFail() {
                            hidePullToRefresh();
                        }

                        @Override
                        public void onApiFinish(String url, String result, String extras) {
                            hidePullToRefresh();
                        }

                        @Override
                        public void onCacheFinish(String url, String result) {
                            hidePullToRefresh();
                        }

                    });

                    // onCallback records whether a template is used and then loads on the UI
                    // thread. onUseTemplate only chooses between the loading view and the progress
                    // bar.
                    mWebModule.preload(mContext, mFinalUrl, replaceUrl, new WebModule.PreloadCallback() {
                        @Override
                        public void onCallback(boolean useWebModule) {
                            mUseWebModule = useWebModule;
                            ExpandMethodsKt.runOnUi(new Function0<Unit>() {
                                @Override
                                public Unit invoke() {
                                    // The toast reports the template choice and the web view kind,
                                    // and appears only in the test environment.
                                    if (ConfigManager.getInstance(mContext).isTestEnv()) {
                                        if (mUseWebModule) {
                                            ToastUtils.showToastDefault(mContext, "\u4f7f\u7528\u4e86\u6a21\u677f, \u662f\u5426\u4f7f\u7528X5\uff1a" + isUseX5);
                                        } else {
                                            ToastUtils.showToastDefault(mContext, "\u6ca1\u6709\u4f7f\u7528\u6a21\u677f \u662f\u5426\u4f7f\u7528X5\uff1a" + isUseX5);
                                        }
                                    }
                                    loadUrl();
                                    return null;
                                }
                            });
                        }

                        @Override
                        public void onUseTemplate(final boolean isUserTemplate) {
                            ExpandMethodsKt.runOnUi(new Function0<Unit>() {
                                @Override
                                public Unit invoke() {
                                    LogUtils.d(TAG, " WebModule handleStartLoading isUserTemplate:" + isUserTemplate + " isReload:" + isReload);
                                    handleStartLoading(isUserTemplate);
                                    return null;
                                }
                            });
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when loadOrignUrl did not divert, because the return above leaves the
        // method. The ad script download starts at once rather than waiting for the task.
        if (adPageLoad != null && !TextUtils.isEmpty(adPageLoad.jsEmbedUrl)) {
            try {
                ProtocolInterpreter.getDefault().create(StatisticsFactory.class).downLoadJs(adPageLoad.jsEmbedUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts to the main looper so the refresh view is touched on the main thread, whatever thread
     * the module callbacks use; it does nothing when pull-to-refresh is off.
     */
    private void hidePullToRefresh() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (pull_scrollview != null && pull_scrollview.isPullToRefreshEnabled()) {
                    pull_scrollview.onRefreshComplete();
                }
            }
        });
    }

    /**
     * Handles urls that are not loaded through the normal path: apk downloads, app schemes and shop pages.
     */
    public boolean loadOrignUrl() {
        if (mUrl == null) return false;
        if (isApkUrl(mUrl) || isDownloadApk) {
            LogUtils.d(TAG, "loadOriginUrl handleWifiDownload URL:" + mUrl);
            loadOriginUrlWrap();
            return true;
        } else if (!mUrl.startsWith("http") && !mUrl.startsWith("file")) {
            getWebViewClient().ifHitSchemaRule(mUrl);
            getActivity().finish();
            return true;
        } else if (mUrl.contains("tmall.com") || mUrl.contains("taobao.com")) {
            mWebView.loadUrl(mUrl);
            return true;
        }
        return false;
    }

    private boolean isApkUrl(String url) {
        if (StringUtils.isEmpty(url)) return false;
        if (!url.startsWith("http")) return false;
        int index = url.indexOf("?");
        if (index == -1) {
            return url.contains(".apk");
        }
        String newUrl = url.substring(0, index);
        return newUrl.contains(".apk");
    }

    /**
     * Installs when the controller's status is 6 or 4, or when the download manager reports the
     * file as downloaded. The install callback records a start-install statistic.
     */
    private boolean isInstallApk() {
        if (mWebApkDownloadController != null) {
            if (mWebApkDownloadController.getDownloadStatus() == 6 || mWebApkDownloadController.getDownloadStatus() == 4) {
                mWebApkDownloadController.installApp(args -> onInstallStarted(args));
                return true;
            } else {
                DownloadApkInfo downloadApkInfo = DownloadManager.getInstance().getDownloadApkInfo(mUrl);
                if (downloadApkInfo != null && downloadApkInfo.isDownloaded()) {
                    mWebApkDownloadController.installApp(args -> onInstallStartedFromInfo(args));
                    return true;
                }
            }
        }
        return false;
    }

    private Object onInstallStartedFromInfo(Object[] args) {
        wrapStartInstall(args);
        return null;
    }

    private Object onInstallStarted(Object[] args) {
        wrapStartInstall(args);
        return null;
    }

    /**
     * A null args array skips the statistic; a first argument that is not a String sends it with
     * null js info.
     */
    private void wrapStartInstall(Object... args) {
        if (args != null) {
            String jsInfo = null;
            if (args.length > 0 && (args[0] instanceof String)) {
                jsInfo = (String) args[0];
            }
            try {
                ProtocolInterpreter.getDefault().create(StatisticsFactory.class).startInstall(mOriginUrl, adKey, jsInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the app when the controller's status is 5 or when the manager reports it installed,
     * and returns true so the caller stops there.
     */
    private boolean isOpenApk() {
        if (mWebApkDownloadController != null) {
            if (mWebApkDownloadController.getDownloadStatus() == 5) {
                mWebApkDownloadController.openApp();
                return true;
            } else {
                DownloadApkInfo downloadApkInfo = DownloadManager.getInstance().getDownloadApkInfo(mUrl);
                if (downloadApkInfo != null && downloadApkInfo.isInstalled(QuavolixFramework.getApplication())) {
                    mWebApkDownloadController.openApp();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The activity may be closed before the dialog or the download starts; showWiFiDialog then
     * falls back to the top activity.
     */
    private void loadOriginUrlWrap() {
        if (isFinishUIWhenUrlIsApk) {
            finishActivity();
        }
        if (!isNotComplianceApk) {
            ProtocolInterpreter.getDefault().create(StatisticsFactory.class).complianceDialog(adKey, args -> onComplianceConfirmed(args));
        } else {
            handleWifiDownload(isFinishUIWhenUrlIsApk, mUrl);
        }
    }

    /**
     * Starts the download only on confirmation; the returned url goes back to the compliance
     * dialog's handler.
     */
    private String onComplianceConfirmed(boolean confirmDownload) {
        if (confirmDownload) {
            handleWifiDownload(isFinishUIWhenUrlIsApk, mUrl);
        }
        return mOriginUrl;
    }

    /**
     * Order of checks: open an installed app, install a finished file, and only then start or
     * prompt a download. The first two also close the page.
     */
    public void handleWifiDownload(boolean isFinishUI, String url) {
        try {
            if (isOpenApk()) {
                finishActivity();
                return;
            }
            handleWifiDownloadImp(isFinishUI, url);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void handleWifiDownloadImp(boolean isFinishUI, String url) {
        try {
            if (isInstallApk()) {
                finishActivity();
                return;
            }
            // Only start when the download is idle, stopped or not yet known
            if (mWebApkDownloadController != null
                    && mWebApkDownloadController.getDownloadStatus() != -1
                    && mWebApkDownloadController.getDownloadStatus() != 3
                    && mWebApkDownloadController.getDownloadStatus() != 2) {
                return;
            }
            // Downloads directly on Wi-Fi, or when prompting is turned off and the controller
            // reports this url in a download state; otherwise the user is asked first.
            if (NetWorkStatusUtils.isWifiConnected(mContext) || (isNotPromptWithAllowDownload && mWebApkDownloadController.isDownloadState(url))) {
                LogUtils.d(TAG, "handleWifiDownload apkDownload URL:" + url);
                apkDownload(isFinishUI, url);
            } else {
                showWiFiDialog(isFinishUI, url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips activities that are already finishing, so repeated calls from the download paths are
     * harmless.
     */
    private void finishActivity() {
        try {
            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        } catch (Exception e) {
        }
    }


    /**
     * Falls back to the top tracked activity because this page may already be finishing; with no
     * activity at all, no dialog is shown.
     */
    private void showWiFiDialog(final boolean isFinishUI, final String url) {
        Activity activity = getActivity();
        if (null == activity || activity.isFinishing()) {
            activity = QuavolixWatcher.getInstance().getActivityWatcher().getTopActivity();
        }
        if (null != activity) {
            try {
                XiuAlertDialog alertDialog = new XiuAlertDialog(activity,
                        activity.getResources().getString(R.string.quavolix_wifi_download_title),
                        activity.getResources().getString(R.string.quavolix_wifi_download_hint));

                alertDialog.setContentPadding(40, 0, 20, 20);
                alertDialog.setContentGravity(Gravity.LEFT);
                alertDialog.setButtonOkText(R.string.confirm);
                alertDialog.setCancelText(R.string.cancel);
                alertDialog.setDialogClickListener(new XiuAlertDialog.onDialogClickListener() {
                    @Override
                    public void onOk() {
                        // With isNotFinishWithPromptDialog set, neither confirming nor cancelling
                        // closes the page.
                        if (isNotFinishWithPromptDialog) {
                            LogUtils.d(TAG, "showIsDownloadDialog apkDownload URL:" + url);
                            apkDownload(false, url);
                        } else {
                            LogUtils.d(TAG, "showIsDownloadDialog apkDownload URL:" + url);
                            apkDownload(isFinishUI, url);
                        }
                    }

                    @Override
                    public void onCancle() {
                        if (isNotFinishWithPromptDialog) {
                            return;
                        }
                        finishActivity();
                    }
                });
                alertDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An empty url falls back to the launch url. With isNotFinishWithPromptDialog the page stays
     * open even when isFinishUI is true.
     */
    public void apkDownload(boolean isFinishUI, String url) {
        if (StringUtils.isEmpty(url)) {
            url = this.mUrl;
        }

        LogUtils.d(TAG, "apkDownload2 startDownload URL:" + url);
        startDownload(url);
        if (isNotFinishWithPromptDialog) {
            return;
        }
        if (isFinishUI) {
            finishActivity();
        }
    }

    protected TextView getTitle() {
        return tvTitle;
    }

    /**
     * isShowDialog opens the window for events 18 and 19. A temporary reload url is cleared before
     * initLogic, so each one is loaded only once.
     */
    @Override
    public void onResume() {
        super.onResume();
        isShowDialog = true;
        updateDownloadUI();
        if (isPostPageShow) {
            OblaTiaJSBridgeUtil.getInstance().dispatchListener(mWebView, "onPageShow", "");
        }
        final String tempUrl = WebViewController.getInstance().getTempReloadUrl();
        if (!StringUtils.isNull(tempUrl)) {
            WebViewController.getInstance().setTempReloadUrl(null);
            initLogic(tempUrl);
        }
    }

    public void handleClickBack() {
        handleClickBack(false, false);
    }

    public void handleClickForward() {
        goForward();
    }

    private void goForward() {
        try {
            if (mWebView != null && mWebView.canGoForward()) {
                mWebView.goForward();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void handleClickBack(final boolean isFromBottomBackArrow) {
        handleClickBack(isFromBottomBackArrow, false);
    }

    /**
     * Runs for every back press. A pop event with mOriginUrl is posted before any early exit.
     * Exits that close the activity come first, then fixed flags, and then a 250 ms wait lets page
     * scripts set a back count or target url.
     */
    public void handleClickBack(final boolean isFromBottomBackArrow, final boolean isSysBack) {
        try {
            WebViewEvent webViewPopReturnEvent = new WebViewEvent(500);
            webViewPopReturnEvent.setReloadUrl(mOriginUrl);
            EventBus.getDefault().post(webViewPopReturnEvent);

            if (isFinishIfClickBack) {
                getActivity().finish();
                return;
            }
            // A page whose client has recorded an error closes instead of trying to navigate.
            if (quavolixWebviewClient != null && quavolixWebviewClient.isError) {
                getActivity().finish();
                return;
            }
            // If hiding the keyboard throws, the back press is dropped entirely.
            try {
                if (DeviceUtils.isInputMethodActive(mContext)) {
                    DeviceUtils.hideKeyboard(getActivity());
                }

            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            try {
                // Once history exists, the close text replaces the left button list, unless
                // close-arrow mode is on or the close button is disabled.
                if (mWebView.canGoBack() && !isShowBackarrowAsClose && isShowCloseButton) {
                    tvClose.setVisibility(View.VISIBLE);
                    if (topbarLeftButtonListLayout != null) {
                        topbarLeftButtonListLayout.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e("handleClickBack() URLDecoder error");
            }

            final WebViewJs webViewJs = mWebViewFiller.getWebViewJs();
            LogUtils.i(TAG, "---->bBackFinish:" + bBackFinish + "--->bBackTwice:" + bBackTwice + "--->mWebView.canGoBack:" + mWebView.canGoBack() + "--->mBackCount:" + webViewJs.getBackCount());
            if (bBackFinish) {
                getActivity().finish();
            } else {
                // Steps back up to two entries, and sends onPageBack twice even when fewer steps
                // were possible.
                if (bBackTwice) {
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    }
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    }
                    OblaTiaJSBridgeUtil.getInstance().dispatchListener(mWebView, "onPageBack", "");
                    OblaTiaJSBridgeUtil.getInstance().dispatchListener(mWebView, "onPageBack", "");
                } else {
                    // Only pages in the app's domains get the androidGetInfo call and an
                    // onPageBack before the delayed decision.
                    if (DomainManager.getInstance().isAppDomainUrl(mOriginUrl)) {
                        mWebView.loadUrl("javascript:if (typeof androidGetInfo !== \"undefined\") { \n  androidGetInfo();\n}");
                        OblaTiaJSBridgeUtil.getInstance().dispatchListener(mWebView, "onPageBack", "");
                    }
                    // Give the page's js a moment to set the back count or target url
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (null != webViewJs && webViewJs.isFinishActivity()) {
                                    getActivity().finish();
                                    return;
                                }
                                // A back count of 0 means the page handled back itself; the count
                                // is reset to -1 and nothing else happens.
                                if (null != webViewJs && webViewJs.getBackCount() == 0) {
                                    LogUtils.i(TAG, " no need to do anything becausej of backcount=0");
                                    webViewJs.setBackCount(-1);
                                } else if (null != webViewJs && !StringUtils.isNull(webViewJs.getUrl())) {
                                    QuavolixDilutions.getInstance().handleUri(webViewJs.getUrl());
                                    webViewJs.setUrl("");
                                } else if (bBackFinish) {
                                    getActivity().finish();
                                } else {
                                    // Example: a back count of 3 calls goBack three times and then
                                    // resets to -1. A count of -1 takes one step, unless the
                                    // system back button was pressed and the activity registered a
                                    // left-button callback, in which case the page gets that
                                    // callback instead.
                                    if (webViewJs.getBackCount() <= 0) {
                                        FragmentActivity activity = getActivity();
                                        String leftButtonCallbackId = null;
                                        if (activity instanceof WebViewActivity) {
                                            leftButtonCallbackId = ((WebViewActivity) activity).getLeftButtonCallbackId();
                                        }
                                        if (!TextUtils.isEmpty(leftButtonCallbackId) && isSysBack) {
                                            JSONObject jsonObject = new JSONObject();
                                            OblaTiaJSBridgeUtil.getInstance().dispatchListener(mWebView, leftButtonCallbackId, jsonObject.toString());
                                        } else {
                                            goBack(isFromBottomBackArrow);
                                        }
                                    } else {
                                        for (int i = 0; i < webViewJs.getBackCount(); i++) {
                                            goBack(isFromBottomBackArrow);
                                        }
                                        webViewJs.setBackCount(-1);
                                    }
                                    handleShowToolTitle();

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 250);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleShowToolTitle() {
    }

    /**
     * Steps back while history exists. Otherwise it closes the activity, except when the press
     * came from the bottom arrow, which never closes the page.
     */
    private void goBack(boolean isFromBottomBackArrow) {
        try {
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                if (getActivity() == null) {
                    return;
                }
                if (!isFromBottomBackArrow) {
                    getActivity().finish();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Template loads show the loading view. Direct loads show the progress bar, unless the page is
     * pure or asked for the loading view, in which case the loading view is used.
     */
    private void handleStartLoading(boolean isTemplate) {
        if (isTemplate) {
            if (loadingView != null) {
                loadingView.setStatus(111101);
                loadingView.setVisibility(View.VISIBLE);
                LogUtils.d(TAG, "loadingview visible:" + (loadingView.getVisibility() == View.VISIBLE));
            }
            if (pbLoadProgress != null) {
                pbLoadProgress.setVisibility(View.INVISIBLE);
            }
        } else {
            if (!isFromWebPure && !isShowLoading) {
                if (pbLoadProgress != null) {
                    pbLoadProgress.setVisibility(View.VISIBLE);
                }
            } else {
                if (pbLoadProgress != null) {
                    pbLoadProgress.setVisibility(View.GONE);
                }
                if (loadingView != null) {
                    loadingView.setStatus(111101);
                    loadingView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Attached to the share info built by the share text button.
     */
    public void setObject(Object obj) {
        this.mObject = obj;
    }

    public void setOriginUrl(String mOriginUrl) {
        this.mOriginUrl = mOriginUrl;
    }

    public View getBottomNavigationBar() {
        return rl_custom_bottom_bar;
    }

    public void setHideNavBarBottomLine(int mHideNavBarBottomLine) {
        this.mHideNavBarBottomLine = mHideNavBarBottomLine;
    }

    public void setNeedReRenderOnUserVisibleHint(boolean mNeedReRenderOnUserVisibleHint) {
        this.mNeedReRenderOnUserVisibleHint = mNeedReRenderOnUserVisibleHint;
    }

    /**
     * Switching to GONE and back to VISIBLE forces a new layout pass; it happens only when the
     * flag is set and the page becomes visible.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (mNeedReRenderOnUserVisibleHint && isVisibleToUser) {
            if (mWebView != null) {
                mWebView.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isShowDialog = false;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Tells the page it is hidden; onResume sends onPageShow when the page returns.
     */
    @Override
    public void onStop() {
        super.onStop();
        OblaTiaJSBridgeUtil.getInstance().dispatchListener(mWebView, "onPageHide", "");
    }

    /**
     * Requires the web view to exist.
     */
    public boolean canPressBack() {
        return mWebView.canGoBack();
    }

    /**
     * Template pages refresh their api data through the module instead of reloading the web view.
     */
    public void reload() {
        if (mUseWebModule) {
            mWebModule.refreshApi(mContext);
        } else {
            mWebView.reload();
        }
    }

    /**
     * Calls release as well, which does nothing if onDestroyView already released.
     */
    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
            boolean disable = ConfigHelper.Companion.getBoolean(QuavolixFramework.getContext(), "disable_web_keyborad_opt");
            if (!disable) {
                DeviceUtils.hideKeyboard(getActivity());
            }
            ProtocolUIManager.getInstance().unregisterLoadingView(loadingView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        release();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        release();
    }

    /**
     * Runs once per view. Listeners are removed and the page is told onPageClose before the web
     * view is destroyed.
     */
    private void release() {
        try {
            if (isReleased) {
                return;
            }
            isReleased = true;
            WebViewController.getInstance().removeWebViewDownloadListener(this);
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            if (WebViewController.getInstance().getWebViewListener() != null) {
                WebViewController.getInstance().getWebViewListener().onDestroy();
            }
            OblaTiaJSBridgeUtil.getInstance().dispatchListener(mWebView, "onPageClose", "");
            // The local copy keeps the delayed destroy on this web view even if mWebView changes;
            // destruction waits 1000 ms on the main looper.
            final CustomWebView webViewToDestroy = mWebView;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (webViewToDestroy != null) {
                        webViewToDestroy.stopLoading();
                        webViewToDestroy.destroy();
                    }
                }
            }, 1000);
            // The overlay window is removed only while it is attached.
            if (null != tvMengban && null != windowManager && tvMengban.getParent() != null) {
                windowManager.removeView(tvMengban);
            }
            TaskManager.getInstance().cancelByTag("webview-cache");
            ProtocolUIManager.getInstance().unRegisterTitleBar(rl_custom_title_bar);
            WebViewFloatVideoManager.getInstance().destroyFloatVideo(mWebView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The id is converted with StringUtils.toInt before the event is posted.
     */
    private void handleShowNewsTopicPush(String attr_id, String attr_text) {
        WebViewShowNewsTopicEvent event = new WebViewShowNewsTopicEvent(getActivity(), StringUtils.toInt(attr_id), attr_text);
        EventBus.getDefault().post(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent loginEvent) {
        try {
            // Only the topmost web page responds
            if (ProtocolUIManager.getInstance().getTopWebView() != null && ProtocolUIManager.getInstance().getTopWebView().hashCode() != mWebView.hashCode()) {
                LogUtils.i(TAG, "\u6211\u4e0d\u662f\u9876\u7ea7\u9875\u9762\u7684webview\uff0c\u4e0d\u54cd\u5e94LoginEvent");
                return;
            }
            if (null == loginEvent.getExtras()) {
                return;
            }
            boolean isCloseParam = loginEvent.getExtras().containsKey("closepage");
            boolean isNoReloadParam = loginEvent.getExtras().containsKey("noreload");
            if (!isCloseParam && !isNoReloadParam) {
                return;
            }
            // getInt gives 0 for a missing key. Example: closepage=1 closes the page, noreload=1
            // sends loginEvent with the user id, and any other values reload.
            int closeValue = loginEvent.getExtras().getInt("closepage");
            int noReloadValue = loginEvent.getExtras().getInt("noreload");
            if (closeValue == 1) {
                getActivity().finish();
            } else {
                if (noReloadValue == 1) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("userid", String.valueOf(FrameworkDocker.getInstance().getUserId()));
                    OblaTiaJSBridgeUtil.getInstance().dispatchListener(mWebView, "loginEvent", jsonObject.toString());
                } else {
                    reload();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only when none of the returns above fired; it reapplies night mode after login.
        handleShowNightMengban();
    }

    /**
     * Skips when the progress layout exists but is hidden. Without sync info for mUrl, the
     * controller is updated with null status and config.
     */
    private void updateDownloadUI() {
        LogUtils.d(TAG, "updateDownloadUI mUrl:" + mUrl);
        if (mWebApkDownloadController == null) {
            return;
        }
        if ((llDownloadProgress != null && llDownloadProgress.getVisibility() != View.VISIBLE)) {
            return;
        }
        DownloadStatus status = null;
        DownloadConfig config = null;
        DownloadSyncInfo info;
        if (StringUtils.isNotEmpty(mUrl) && (info = DownloadManager.getInstance().getDownloadSyncInfo(mUrl)) != null) {
            status = info.status;
            config = info.config;
            LogUtils.d(TAG, "updateDownloadUI getDownloadSyncInfo status:" + ((status != null) ? String.valueOf(status.value()) : "null"));
            LogUtils.d(TAG, "updateDownloadUI getDownloadSyncInfo config:" + ((config != null) ? config.url : "null"));
        }
        mWebApkDownloadController.updateUI(status, config, mUrl);
        try {
            ProtocolInterpreter.getDefault().create(StatisticsFactory.class).floatApkInfo(new WeakReference<Activity>(getActivity()), adKey);
        } catch (Exception e) {
        }
    }

    /**
     * Resets the controller's apk info before downloading; the download toast appears only for apk
     * urls.
     */
    public void startDownload(String url) {
        DownloadExtra downloadExtra = new DownloadExtra();
        downloadExtra.type = 1;
        downloadExtra.originUrl = mOriginUrl;
        downloadExtra.arg2 = isDownloadApk;
        if (mWebApkDownloadController != null)
            mWebApkDownloadController.initDownloadApkInfo(null);
        LogUtils.d(TAG, "startDownload URL:" + url);
        WebViewController.getInstance().getWebViewDownloadManager().download(url, mDownloadKey, downloadExtra, webViewParamsExtra, mDownloadListener);
        if (url != null && isApkUrl(url)) {
            ToastUtils.showToastDefault(mContext, mContext.getResources().getString(R.string.quavolix_download_hint));
        }
    }

    /**
     * Acts only on the last-apk download whose origin url matches mUrl, ignoring case. A completed
     * download refreshes the controller's apk info before the UI update.
     */
    @Override
    public void onDownload(DownloadStatus status, DownloadConfig config, WebViewParamsExtra paramsExtra) {
        if (mWebApkDownloadController == null) {
            return;
        }
        if (config != null) {
            Object object = config.object;
            if (object != null && object instanceof DownloadExtra) {
                DownloadExtra downloadExtra = (DownloadExtra) object;
                if (downloadExtra.isLastApk && downloadExtra.originUrl.equalsIgnoreCase(mUrl)) {
                    if (status == DownloadStatus.DOWNLOAD_COMPLETE) {
                        mWebApkDownloadController.initDownloadApkInfo(DownloadManager.getInstance().getDownloadApkInfo(mUrl));
                    }
                    mWebApkDownloadController.updateUI(status, config, mUrl);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebViewEvent(WebViewEvent event) {
        // The top check applies only to events marked isNeedTop; other events reach every page.
        if (ProtocolUIManager.getInstance().getTopWebView() != null
                && ProtocolUIManager.getInstance().getTopWebView().hashCode() != mWebView.hashCode() && event.isNeedTop) {
            LogUtils.i(TAG, "\u6211\u4e0d\u662f\u9876\u7ea7\u9875\u9762\u7684webview\uff0c\u4e0d\u54cd\u5e94WebViewEvent:" + event.type);
            return;
        }


        switch (event.type) {
            case 3:
                bBackTwice = true;
                break;
            case 8:
                getActivity().finish();
                break;
            // Type 4 reloads the launch url, or a given url as a reload, or otherwise the client's
            // current url after asking it to clear history.
            case 4:
                if (event.isReloadOriginUrl()) {
                    initLogic(mUrl);
                } else {
                    if (!StringUtils.isEmpty(event.getReloadUrl())) {
                        doInitLogic(event.getReloadUrl(), true);
                    } else {
                        getWebViewClient().setNeedClearHistory(true);
                        String url = getWebViewClient().getCurrentUrl(mWebView);
                        if (!StringUtils.isNull(url)) {
                            initLogic(url);
                        }
                    }
                }
                break;
            case 12:
                reload();
                break;
            // Type 16 dispatches a listener call to the page, while type 14 uses dispatchWait;
            // both need a js name.
            case 16:
                if (StringUtils.isNull(event.jsName)) {
                    return;
                }
                LogUtils.i(TAG, "--->WebViewEvent.WEBVIEW_JS_LISTENER event.jsName:" + event.jsName + "-->event.info:" + event.info);
                OblaTiaJSBridgeUtil.getInstance().dispatchListener(mWebView, event.jsName, event.info);
                break;
            case 17:
                LogUtils.i(TAG, "--->WebViewEvent.WEBVIEW_SHARE_LISTEN");
                mIsListenShare = true;
                break;
            case 14:
                if (StringUtils.isNull(event.jsName)) {
                    return;
                }
                OblaTiaJSBridgeUtil.getInstance().dispatchWait(mWebView, event.jsName, event.info);
                break;
            // Type 19 stores the text and type 18 posts it with the event's id. Both act only
            // while the fragment is resumed.
            case 18:
                if (isShowDialog) {
                    handleShowNewsTopicPush(event.attr_id, newsTopicContent);
                }
                break;
            case 19:
                if (isShowDialog) {
                    newsTopicContent = event.attr_text;
                }
                break;
            default:
                break;
        }
    }

    public void setSupportPartNightMode(boolean supportPartNightMode) {
        this.isSupportPartNightMode = supportPartNightMode;
    }

    /**
     * A skin change may switch night mode, so the overlay is reapplied.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSkinUpdateEvent(SkinUpdateEvent event) {
        handleShowNightMengban();
    }

    /**
     * Skipped without page-load statistics or a url. A JSON error is ignored, so a partly filled
     * object is still posted.
     */
    static void pageShareStatistics(PageLoadStatistics pageLoad, String url) {
        if (pageLoad == null || TextUtils.isEmpty(url)) {
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("plan_id", pageLoad.planid);
            object.put("position", pageLoad.position);
            object.put("ordinal", pageLoad.ordinal);
            object.put("extraparam", pageLoad.getExtraParam());
            object.put("type", 1);
            object.put("action", 1);
            object.put("url", url);
        } catch (JSONException e) {
        }
        EventBus.getDefault().post(new WebViewStatisticsEvent(WebViewStatisticsType.SHARE, object.toString()));
    }

    /**
     * Asks the statistics protocol for the floating apk info under adKey; updateDownloadUI repeats
     * this on resume.
     */
    private void initAdDownLoadUI() {
        try {
            ProtocolInterpreter.getDefault().create(StatisticsFactory.class).floatApkInfo(new WeakReference<Activity>(getActivity()), adKey);
        } catch (Exception e) {
        }
    }

    /**
     * The controller captures mUrl at creation and is seeded with any apk info the download
     * manager already holds for that url.
     */
    private void initAdDownloadPbStatus(View view) {
        llDownloadProgress = (LinearLayout) view.findViewById(R.id.llDownloadProgress);
        stvDownloadProgress = (DownLoadScheduleView) view.findViewById(R.id.tv_webview_download_progress);
        mWebApkDownloadController = new WebApkDownloadController(llDownloadProgress, stvDownloadProgress, mHideDowloadUI, mUrl, adKey);
        DownloadApkInfo downloadApkInfo = DownloadManager.getInstance().getDownloadApkInfo(mUrl);
        mWebApkDownloadController.initDownloadApkInfo(downloadApkInfo);
    }

    /**
     * Read only in initWebView, so it must be set before the view is created.
     */
    public void setEnableScroll(boolean enableScroll) {
        mEnableScroll = enableScroll;
    }

    /**
     * Sets isUseX5 only in test and pre environments, the same environments where the template
     * toast reads it.
     */
    private void testX5Log() {
        if (ConfigManager.getInstance(QuavolixFramework.getContext()).isTestEnv() || ConfigManager.getInstance(QuavolixFramework.getContext()).isPreEnv()) {
            if (mWebView != null) {
                if (this.mWebView.getX5WebViewExtension() != null) {
                    LogUtils.d(TAG, "\u4f7f\u7528\u4e86X5\u5185\u6838");
                    isUseX5 = true;
                } else {
                    LogUtils.d(TAG, "\u6ca1\u6709\u4f7f\u7528X5\u5185\u6838");
                    isUseX5 = false;
                }
            }
        }
    }

    private boolean isUseX5 = false;

}
