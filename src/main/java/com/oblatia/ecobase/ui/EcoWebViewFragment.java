/*
 * Hosts a web page inside the framework's web view fragment and adds URL normalization, two
 * JavaScript bridges, script injection, title-bar and status-bar styling read from URL query
 * parameters, up to two right-side title buttons, and page lifecycle signals sent to the page.
 * getIntentData and initUI prepare mUrl and the web view settings; EcoWebViewClient then calls
 * back into onUrlLoading, onPageFinished and onError. EventBus handlers react to loading, login,
 * title and dialog events. mUrl, forbidBar, mStatusBarBg and the cached right-button views are
 * shared across these paths, so initUI must settle mUrl before updateEcoUI or updateTitltBarColor
 * read it.
 */
package com.oblatia.ecobase.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quavolix.adsdk.util.EventsUtils;
import com.oblatia.ecobase.R;
import com.oblatia.ecobase.base.EcoWebJs;
import com.oblatia.ecobase.base.EcoWebViewClient;
import com.oblatia.ecobase.base.JSInterFace;
import com.oblatia.ecobase.constants.ProxyEnum;
import com.oblatia.ecobase.data.ConfigClearCookies;
import com.oblatia.ecobase.event.DialogNoticeEvent;
import com.oblatia.ecobase.event.EbWebLoadingEvent;
import com.oblatia.ecobase.event.EcoUserLoginEvent;
import com.oblatia.ecobase.event.WebTitleEvent;
import com.oblatia.ecobase.http.EcoHttpServer;
import com.oblatia.ecobase.listener.OnPageStateListener;
import com.oblatia.ecobase.manager.DialogHelper;
import com.oblatia.ecobase.manager.WebInterceptManager;
import com.oblatia.ecobase.manager.tabfragment.ITabFragment;
import com.oblatia.ecobase.manager.tabfragment.TabFragmentHelper;
import com.oblatia.ecobase.model.WebTitleModel;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.statistics.nodeevent.NodePageListener;
import com.oblatia.ecobase.utils.AppUtils;
import com.oblatia.ecobase.utils.ColorUtils;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.EcoStatusBarController;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.StatusbarUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.EcoTaeItemShareDialog;
import com.oblatia.ecobase.widget.OnScrollListener;
import com.oblatia.ecobase.widget.OnScrollStateListener;
import com.oblatia.ecobase.widget.scrollablelayout.ScrollableHelper;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.http.DomainManager;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.ui.webview.QuavolixWebViewClient;
import com.oblatia.framework.ui.webview.OblaTiaJSBridgeUtil;
import com.oblatia.framework.ui.webview.WebViewController;
import com.oblatia.framework.ui.webview.WebViewEvent;
import com.oblatia.framework.ui.webview.WebViewFragment;
import com.oblatia.framework.ui.webview.WebViewParamsExtra;
import com.oblatia.framework.ui.webview.util.WebViewUrlUitl;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;
import com.tencent.smtt.sdk.CookieManager;

import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the URL-loading callback of EcoWebViewClient, the scroll-container contract used by
 * ScrollableHelper, page statistics through NodePageListener, and tab embedding through
 * ITabFragment.
 */
public class EcoWebViewFragment extends WebViewFragment implements EcoWebViewClient.OnUrlLoadingListener,
        ScrollableHelper.ScrollableContainer, NodePageListener, ITabFragment {
    /**
     * Intent extra key for a script URL; initWebJjss reads it, and checkInstallJs injects the
     * script only when the value starts with "http".
     */
    public static final String WEB_JJSS = "web_jjss";
    /**
     * Argument key read in initUI; when the flag is true, updateTitltBarColor returns at once and
     * onHiddenChanged does not reapply the status bar color.
     */
    public static final String FORBID_BAR = "web_forbid_bar";
    /**
     * Intent extra key for the pattern that onUrlLoading passes to WebInterceptManager to decide
     * whether a navigation is blocked.
     */
    public static final String INTERCEOT_STR = "interceptStr";
    /**
     * Substring that marks the lucky-draw page; when mUrl contains it, onActivityCreated replaces
     * the right title button's click handler with the share dialog.
     */
    private static final String UCOIN_ACTIVITY_URL_PATH = "lucky_draw_view";
    public String TAG = getClass().getSimpleName();
    protected String webJjss;
    protected String interceptStr;
    public JSInterFace jsInterface;
    public EcoWebJs ecoWebJs;
    private OnScrollListener onScrollListener;
    private OnScrollStateListener scrollStateListener;
    /**
     * Set by the scroll listener: false only while the page is at its bottom edge, true at the top
     * or anywhere in between.
     */
    private boolean isCanScrollVertically;
    private WebInterceptManager interceptManager;
    private boolean forbidBar;
    private DialogHelper mDialogHelper;
    /**
     * Last vertical offset reported by the custom scroll listener, in pixels; starts at 0 until
     * the first scroll.
     */
    private int currentScrollY;
    private RelativeLayout mSecondLayout;
    private ImageView mIvRightFirst = null;
    private ImageView mIvRightSecond = null;
    private TextView mTvRightSecond = null;
    private boolean firstStart = true;
    /**
     * Set on the first onPageFinished and never reset in this class, so it stays true through
     * later navigations.
     */
    private boolean firstPageFinish = false;
    /**
     * URL of the page that received the injected script most recently.
     */
    private String installJsUrl = "";
    boolean isFirstInit;
    /**
     * Status bar color chosen by updateTitltBarColor; 0 means it was never computed, and then
     * onHiddenChanged leaves the bar alone.
     */
    private int mStatusBarBg;
    private boolean isShowTitle;
    /**
     * Fresh value from 0 to 9999 on each qualifying onStart, sent to the page as the eventId of
     * onRealPageShow.
     */
    private int randomEventId;

    /**
     * The loading-animation flag is ignored; both overloads just reload the web view if it exists.
     */
    public void refreshFragment(boolean loadingAnimation) {
        refreshFragment();
    }

    @Override
    public void refreshFragment() {
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    public void setForbidBar(boolean isForbid) {
        this.forbidBar = isForbid;
    }

    @Override
    public Fragment get() {
        return this;
    }

    /**
     * Writes into the caller's bundle: the title bar is shown, the title is taken from the page,
     * and pull-to-refresh is on. getIntentData can still turn the title bar and refresh off again
     * from URL parameters.
     */
    public static EcoWebViewFragment newInstance(Bundle bundle) {
        EcoWebViewFragment fragment = new EcoWebViewFragment();
        bundle.putBoolean("is_show_title_bar", true);
        // 强制从webview获取页面的title
        bundle.putBoolean("title_use_web", true);
        bundle.putBoolean("isfresh", true);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void beforeInitView(View view) {
        super.beforeInitView(view);
    }

    @Override
    public int getCurrentScrollY() {
        return currentScrollY;
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        if (!TextUtils.isEmpty(mUrl) && !mUrl.startsWith("http") && !mUrl.startsWith("file")) {
            mUrl = "http://" + mUrl;
        }
        // The dilution URI is stored on the WebViewController singleton, not on this fragment.
        WebViewParamsExtra extra = new WebViewParamsExtra();
        extra.setDilutionUri("/ebweb/pure");
        WebViewController.getInstance().setWebViewParamsExtra(extra);
        if (!TextUtils.isEmpty(mUrl)) {
            // Pull-to-refresh is turned off when the URL has is_pull_to_refresh=false or a
            // mywtb_name= parameter.
            isFresh = !mUrl.contains("is_pull_to_refresh=false") && !mUrl.contains("mywtb_name=");
            // The URL can only hide a title bar that the arguments showed; it never turns a hidden
            // one back on.
            if (isShowTitleBar)
                isShowTitleBar = !mUrl.contains("is_show_title_bar=false");
        }
        // 在h5后面添加参数
        if (!TextUtils.isEmpty(mUrl)) {
            // Appends the SDK marker with the right separator: "page?a=1" becomes
            // "page?a=1&eco_sdk=1.7.3", and "page" becomes "page?eco_sdk=1.7.3".
            if (mUrl.contains("?")) {
                mUrl += "&eco_sdk=1.7.3";
            } else {
                mUrl += "?eco_sdk=1.7.3";
            }
        }
        // initWebJjss reads the host activity's intent, so this method needs an attached activity.
        initWebJjss();
        setWebDebug();
        setWebConfig();
    }

    /**
     * Creates the bridge lazily and keeps it. The same instance is registered as "ecoJs" in initUI
     * and is used by checkInstallJs to inject scripts.
     */
    public JSInterFace getJsInterface() {
        if (jsInterface == null)
            jsInterface = new JSInterFace();
        return jsInterface;
    }

    /**
     * Runs from onPageFinished, so the script is injected again into every page that finishes
     * loading, as long as webJjss holds an http URL.
     */
    protected void checkInstallJs(com.tencent.smtt.sdk.WebView view, String url) {
        LogUtils.debug(TAG, "checkInstallJs: webJjss = " + webJjss);
        if (!TextUtils.isEmpty(webJjss) && webJjss.startsWith("http")) {
            installJsUrl = url;
            getJsInterface().loadScriptSmtt(view, webJjss);
        }
    }

    /**
     * Sends the page a "toprightbutton" event whose params come from setTitleResult, for example
     * {"index":1} for the second button.
     */
    private void dispatchWait(String params) {
        OblaTiaJSBridgeUtil.getInstance().dispatchListener(mWebView, "toprightbutton", params);
    }

    /**
     * The dialog helper is created on first use and reused afterwards.
     */
    private void checkStarCommentDialog(Context mContext, String url) {
        if (mDialogHelper == null) {
            mDialogHelper = new DialogHelper();
        }
        mDialogHelper.checkStarComment(mContext, url);
    }

    @Override
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    public void setOnScrollStateListener(OnScrollStateListener scrollStateListener) {
        this.scrollStateListener = scrollStateListener;
    }

    public OnScrollListener getOnScrollListener() {
        return onScrollListener;
    }

    @Override
    public void setRefresh(boolean refresh) {
        // Stores the flag for the base class and also updates the pull view right away if it
        // already exists.
        this.isFresh = refresh;
        if (pull_scrollview != null) {
            pull_scrollview.setPullToRefreshEnabled(refresh);
        }
    }

    /**
     * Scans the direct children of mWebView and keeps the last one that is an
     * android.webkit.WebView. If none is found, a new detached WebView is created and cached, so
     * callers never get null.
     */
    @Override
    public View getScrollableView() {
        int size = mWebView.getChildCount();
        for (int i = 0; i < size; i++) {
            View view = mWebView.getChildAt(i);
            if (view != null && view instanceof WebView)
                originWebView = (WebView) view;
        }
        // 防止空指针的处理
        if (originWebView == null) {
            originWebView = new WebView(getContext());
        }
        return originWebView;
    }

    WebView originWebView;

    @Override
    protected void initView(View view) {
        super.initView(view);
    }

    private void initListener() {
        if (mWebView != null) {
            // The callback fires on every scroll change. It records the offset, forwards it with
            // -1 as the third argument, and updates the vertical-scroll flag.
            mWebView.setOnCustomScroolChangeListener(new CustomWebView.ScrollInterface() {
                @Override
                public void onSChanged(int l, int t, int oldl, int oldt) {
                    LogUtils.debug(TAG, "l : " + l);
                    LogUtils.debug(TAG, "t : " + t);
                    LogUtils.debug(TAG, "oldl : " + oldl);
                    LogUtils.debug(TAG, "oldt : " + oldt);
                    currentScrollY = t;
                    if (getOnScrollListener() != null) {
                        getOnScrollListener().onScrollOffset(l, t, -1);
                    }
                    // The page is at its bottom when its scaled content height is within 1 px of
                    // the visible height plus the offset. Example: content 2000 at scale 1.0, view
                    // height 800, t = 1200 gives |2000 − 2000| = 0, so the flag becomes false.
                    if (Math.abs(mWebView.getContentHeight() * mWebView.getScale() - (mWebView.getHeight() + t)) < 1) {
                        //已经处于底端
                        isCanScrollVertically = false;
                        LogUtils.debug(TAG, "滑动到底");
                    } else if (t == 0) {
                        //已经处于最顶部
                        isCanScrollVertically = true;
                        LogUtils.debug(TAG, "滑动到顶");
                    } else {
                        //处于中间位置，可以垂直滚动
                        isCanScrollVertically = true;
                    }
                }
            });
        }
    }

    @Override
    protected void initUI(View rootView) {
        // Order matters here: the base UI is set up first, then the back button and default title
        // colors, then the bridges, then mUrl is resolved, and only then are URL-driven colors and
        // the scroll listener applied.
        super.initUI(rootView);
        iniBackButton();
        setCustomTitleBar();

        // Page-entry statistics start here only for white-title-bar hosts; other hosts report
        // entry from onResume or onHiddenChanged.
        if (isWhiteTitleBar()) {
            NodeEvent.onEnter(getPageName());
        }

        if (mWebView != null) {
            // Two bridges are exposed to page scripts: "ecoJs" (JSInterFace) and "ecowebJs"
            // (EcoWebJs, added in initEcoWebjs).
            mWebView.addJavascriptInterface(getJsInterface(), "ecoJs");
            initEcoWebjs();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // 允许混合内容
                mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
        }

        // When mUrl is still unset, it falls back to the "url" argument, and forbidBar is read
        // from the same bundle.
        if (mUrl == null) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                mUrl = bundle.getString("url");
                forbidBar = bundle.getBoolean(FORBID_BAR);
            }
        }

        if (mUrl == null)
            getIntentData();

        // With no URL there is nothing to load. Inside a host whose class is named MainActivity
        // the fragment just stays empty; any other host activity is closed.
        if(TextUtils.isEmpty(mUrl)){
            if(getActivity().getClass().getSimpleName().equals("MainActivity")){
                return;
            }else{
                getActivity().finish();
                return;
            }
        }

        // A full-screen page in EcoWebViewActivity can still choose light or dark status bar
        // styling with status_bar_white_color=true.
        if (!isShowTitleBar && getActivity() instanceof EcoWebViewActivity) {
            boolean statusWhite = false;
            Map<String, String> params = EcoStringUtils.parseQueryParams(mUrl);
            if (params.containsKey("status_bar_white_color")) {
                statusWhite = "true".equalsIgnoreCase(params.get("status_bar_white_color"));
            }
            StatusbarUtils.setStatusBarWhiteMode(getActivity(), statusWhite);
        }

        updateEcoUI();
        initListener();
    }

    private void updateEcoUI() {
        updateTitltBarColor();
        // Either parameter hides the progress bar and also swaps in the module's progress
        // drawable.
        if (mUrl.contains("is_show_loading_bar=false") || mUrl.contains("mywtb_name=")) {
            if (pbLoadProgress != null) {
                pbLoadProgress.setVisibility(View.GONE);
                pbLoadProgress.setProgressDrawable(getActivity().getResources().getDrawable(R.drawable.eco_web_progress_style));
            }
        }
        // The page can ask for the loading overlay with a white background by adding
        // is_show_loading=true.
        if (mUrl.contains("is_show_loading=true")) {
            if (loadingView != null) {
                loadingView.setBackgroundResource(R.color.white_a);
                loadingView.setStatus(111101);
            }
        }
        if (loadingView != null) {
            loadingView.setOnClickListener(view -> onLoadingViewClick(view));
        }
        // Back press order: report a "cancel" action, send the page "onPageCacncel" (spelled as in
        // the page contract), then run the normal back handling.
        if (web_iv_left != null) {
            web_iv_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NodeEvent.sendAction("cancel");
                    OblaTiaJSBridgeUtil.getInstance().dispatchListener(mWebView, "onPageCacncel", "");
                    handleClickBack();
                }
            });
        }
    }

    /**
     * 点击加载页，重新加载原始链接
     */
    private void onLoadingViewClick(View view) {
        // Shows the loading status again and posts a type-4 WebViewEvent asking for the original
        // URL to be reloaded; whichever subscriber owns that event type does the reload.
        loadingView.setStatus(111101);
        WebViewEvent event = new WebViewEvent(4);
        event.setReloadOriginUrl(true);
        EventBus.getDefault().post(event);
    }

    private void initEcoWebjs() {
        // EcoWebJs asks this listener whether the page is visible, and the answer is the
        // fragment's isVisible state.
        ecoWebJs = new EcoWebJs(mWebView, new OnPageStateListener() {
            @Override
            public boolean isPageVisible() {
                return isVisible();
            }
        });
        mWebView.addJavascriptInterface(ecoWebJs, "ecowebJs");
    }

    /**
     * 页面是否完成
     */
    public boolean isFirstPageFinish() {
        return firstPageFinish;
    }

    /**
     * 是否为白色标题栏
     */
    protected boolean isWhiteTitleBar() {
        // Only EcoBaseActivity hosts can report a white title bar; any other host counts as not
        // white.
        FragmentActivity activity = getActivity();
        if (activity instanceof EcoBaseActivity) {
            return ((EcoBaseActivity) activity).isWhiteTitleBar();
        }
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Both values default to "" when a key is missing. If the intent has no extras, both fields
     * stay null, and their callers treat that the same as empty through TextUtils.isEmpty.
     */
    private void initWebJjss() {
        Intent intent = getActivity().getIntent();
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            webJjss = bundle.getString(WEB_JJSS, "");
            interceptStr = bundle.getString(INTERCEOT_STR, "");
        }
    }

    private void setWebConfig() {
        // Fixes text zoom at 100 percent.
        if (mWebView != null)
            mWebView.getSettings().setTextZoom(100);
    }

    /**
     * 开发环境，设置网页debug模式.
     */
    private void setWebDebug() {
        // Remote debugging is turned on only when EcoHttpServer selects the debug address, and
        // only above KitKat; any exception is logged and ignored.
        if (mWebView == null || !EcoHttpServer.shouldUseDebugAddress(QuavolixFramework.getContext())) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                com.tencent.smtt.sdk.WebView.setWebContentsDebuggingEnabled(true);
            }
        } catch (Exception e) {
            LogUtils.logException(getClass().getSimpleName(), e);
        }
    }

    @Override
    public String getPageName() {
        return "";
    }

    @Override
    public void reload() {
        if (TextUtils.isEmpty(mUrl)) return;
        // Pages marked refresh_type=refreshevent refresh themselves: the page gets "refreshEvent",
        // and the pull spinner is closed on a fixed 500 ms timer instead of waiting for a page
        // load.
        if (mUrl.contains("refresh_type=refreshevent")) { // 调js刷新
            OblaTiaJSBridgeUtil.getInstance().dispatchListener(mWebView, "refreshEvent", "");
            mWebView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (pull_scrollview != null && pull_scrollview.isPullToRefreshEnabled()) {
                        pull_scrollview.onRefreshComplete();
                    }
                }
            }, 500);
        } else {
            super.reload();
        }
    }

    @Override
    public void onFragmentScreenChanged() {
        TabFragmentHelper.onScreenChanged(this);
    }

    /**
     * 左上角重置
     */
    protected void iniBackButton() {
        // The back arrow is visible by default. Only when both the arguments and the view exist
        // does show_back_button decide its visibility.
        Bundle bundle = getArguments();
        ImageView leftImageView = (ImageView) getRootView().findViewById(R.id.web_iv_left);
        boolean showBackButton = true;
        if (bundle != null && leftImageView != null) {
            showBackButton = bundle.getBoolean("show_back_button", true);
            ViewUtil.setVisible(leftImageView, showBackButton);
        }
    }

    /**
     * 设置自定义标题栏
     */
    protected void setCustomTitleBar() {
        // Applies skin-aware dark-on-light defaults; updateTitltBarColor may later override these
        // colors from URL parameters.
        if (rl_custom_title_bar != null) {
            ViewUtil.setSkinBackgroundId(rl_custom_title_bar, R.color.black_f);
        }
        if (web_iv_left != null) {
            ViewUtil.setSkinImage(web_iv_left, R.drawable.nav_btn_back_black);
        }
        if (tvTitle != null) {
            ViewUtil.setSkinTextColor(getActivity(), tvTitle, R.color.black_at);
        }
        if (tvClose != null) {
            ViewUtil.setSkinTextColor(getActivity(), tvClose, R.color.black_at);
        }
        if (tvRight != null) {
            ViewUtil.setSkinTextColor(getActivity(), tvRight, R.color.black_at);
        }
    }

    /**
     * Builds the click payload for the right buttons, {"index":0} for the first and {"index":1}
     * for the second, or "" if JSON building fails.
     */
    public String setTitleResult(int index) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("index", index);
            return jsonObject.toString();
        } catch (JSONException e) {
            LogUtils.logException(getClass().getSimpleName(), e);
            return "";
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.debug(TAG, "onHiddenChanged: isUserVisible hidden = " + hidden + " isVisible = " + isVisible());
        // Hiding and showing are mirrored: statistics quit or enter, and the page gets
        // "onPageHide" or "onRealPageShow". When shown again, the saved status bar color is
        // reapplied unless bars are forbidden.
        if (hidden) {
            NodeEvent.onQuit(getPageName());
            OblaTiaJSBridgeUtil.getInstance().dispatchListener(mWebView, "onPageHide", "");
        } else {
            if (mStatusBarBg != 0 && !forbidBar) {
                EcoStatusBarController.setStatusBarColor2(getActivity(), mStatusBarBg);
            }
            NodeEvent.onEnter(getPageName());
            OblaTiaJSBridgeUtil.getInstance().dispatchListener(mWebView, "onRealPageShow", "");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs only when the fragment is visible or owns a dedicated EcoWebViewActivity. It sends
        // "onPageEnter", then "onRealPageShow" with a new random eventId such as {"eventId":4821}.
        if (isVisible() || getActivity() instanceof EcoWebViewActivity) {
            OblaTiaJSBridgeUtil.getInstance().dispatchListener(mWebView, "onPageEnter", "");
            randomEventId = new Random().nextInt(10000);
            String params = getRandomEventId(randomEventId);
            OblaTiaJSBridgeUtil.getInstance().dispatchListener(mWebView, "onRealPageShow", params);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFirstInit) {
            isFirstInit = false;
        }
        LogUtils.debug(TAG, "onResume:isUserVisible  isVisible = " + isVisible());
        // onResume and onPause report enter and quit only while visible, so the statistics calls
        // stay paired.
        if (isVisible()) {
            NodeEvent.onEnter(getPageName());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.debug(TAG, "onPause:isUserVisible  isVisible = " + isVisible());
        if (isVisible()) {
            NodeEvent.onQuit(getPageName());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only if registered, since registration with EventBus is not guaranteed to
        // have happened for this fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public boolean onUrlLoading(String url) {
        if (!NetWorkStatusUtils.isNetworkConnected(QuavolixFramework.getContext())) {
            if (loadingView != null) {
                loadingView.setStatus(30300001);
                return true;
            }
        }
        // 判断是否拦截
        if (!TextUtils.isEmpty(interceptStr)) {
            boolean isIntercept = getWebInterceptManager().shouldIntercept(QuavolixFramework.getContext(), interceptStr, url);
            if (isIntercept) {
                return true;
            }
        }
        Map<String, String> paramMap = WebViewUrlUitl.getParamMap(Uri.parse(url));
        if (paramMap == null || paramMap.size() <= 0) {
            return false;
        }
        String info = paramMap.get("info");
        if (!StringUtils.isNull(info)) {
            // An info JSON containing clear_last closes the host activity, yet this method still
            // returns false, so the load is not cancelled here.
            clearLast(info);
        }
        return false;
    }

    @Override
    public void shouldInterceptRequest(String url, String mime) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WebViewEvent event) {
        if (event.type == 12) {
        }
    }

    @Override
    public boolean loadOrignUrl() {
        if (mUrl == null) return false;
        try {
            String clear_taobao_cookies = EcoSPHepler.getConfigInstance().getConfigString("clear_taobao_cookies");
            if (!clear_taobao_cookies.isEmpty()
                    && !AppUtils.isTaobaoInstalled(QuavolixFramework.getContext())) {
                ConfigClearCookies configClearCookies = JSON.parseObject(clear_taobao_cookies, ConfigClearCookies.class);
                if (configClearCookies != null && configClearCookies.getClear_taobao_cookies_list() != null
                        && configClearCookies.getClear_taobao_cookies_list().size() > 0) {
                    for (int i = 0; i < configClearCookies.getClear_taobao_cookies_list().size(); i++) {
                        if (mUrl.contains(configClearCookies.getClear_taobao_cookies_list().get(i))) {
                            LogUtils.i("clear_taobao_cookies", "清除->" + configClearCookies.getClear_taobao_cookies_list().get(i));
                            // This clears every cookie in the cookie manager, not only those of
                            // the matched page.
                            CookieManager.getInstance().removeAllCookie();
                            mWebView.loadUrl(mUrl);
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.printException("Exception", e);
        }
        return super.loadOrignUrl();
    }

    @Override
    public void loadUrl() {
        super.loadUrl();
        // The close button in the title bar is hidden after every load started through this
        // method.
        ViewUtil.setVisible(ivLeftClose, false);
    }

    private void clearLast(String info) {
        try {
            JSONObject object = new JSONObject(info);
            // Only the presence of the clear_last key matters, not its value; invalid JSON is
            // logged and leaves the activity open.
            if (object.has("clear_last")) {
                getActivity().finish();
            }
        } catch (Exception e) {
            LogUtils.printException("Exception", e);
        }
    }

    @Override
    public boolean isCanScrollVertically() {
        return isCanScrollVertically;
    }

    public WebInterceptManager getWebInterceptManager() {
        if (interceptManager == null) {
            interceptManager = new WebInterceptManager();
        }
        return interceptManager;
    }

    @Override
    protected QuavolixWebViewClient getWebViewClient() {
        if (quavolixWebviewClient == null) {
            EcoWebViewClient client = new EcoWebViewClient(getActivity(), mWebView, loadingView, pull_scrollview, tvTitle);
            client.setUrlLoadingListener(this);
            quavolixWebviewClient = client;
        }
        return quavolixWebviewClient;
    }

    @Override
    public void handleClickBack() {
        super.handleClickBack();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EbWebLoadingEvent event) {
        LogUtils.debug(TAG, "onEventMainThread: event = " + event.isShowLoading());
        if (loadingView == null) return;
        if (event.isShowLoading()) {
            loadingView.setStatus(111101);
        } else {
            loadingView.hide();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EcoUserLoginEvent event) {
        if (event == null || !event.isLoginSuccess() || event.data == null) {
            return;
        }
        if (mWebView == null) return;
        if (DomainManager.getInstance().isAppDomainUrl(mUrl)) {
            updateTitltBarColor();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WebTitleEvent event) {
        // 更新标题 右侧按钮
        if (event == null) {
            return;
        }
        if (mWebView == null) return;
        handleRightUI(event.titleModel);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DialogNoticeEvent event) {
        // 优币签到成功后，拉起评价提问弹窗
        if (event != null && "youbi_sign_success".equals(event.getType())) {
            checkStarCommentDialog(getActivity(), ProxyEnum.YOUBI.getProxy());
        }
    }

    /**
     * Returns {"eventId":n}; if the put fails, the method returns "{}".
     */
    private String getRandomEventId(int randomId) {
        JSONObject object = new JSONObject();
        try {
            object.put("eventId", randomId);
        } catch (JSONException e) {
            LogUtils.printException("Exception", e);
        }
        return object.toString();
    }

    /**
     * Looks up the right-side views on every call and caches them for the show methods and
     * updateTitltBarColor. A null entry is skipped but keeps its position, so entry 1 still goes
     * to the second slot.
     */
    private void handleRightUI(WebTitleModel webTitleModel) {
        if (webTitleModel == null) {
            return;
        }
        ImageView imageView = (ImageView) getRootView().findViewById(R.id.web_iv_right);
        List<WebTitleModel.RightTitleModel> data = webTitleModel.data;
        mIvRightFirst = imageView;
        mSecondLayout = (RelativeLayout) getRootView().findViewById(R.id.web_rl_right_second);
        mIvRightSecond = (ImageView) getRootView().findViewById(R.id.web_iv_right_second);
        mTvRightSecond = (TextView) getRootView().findViewById(R.id.web_tv_right_second);
        if (data != null && data.size() > 0) {
            int size = data.size();
            // Only the first two models are used: a list of 3 maps index 0 to the first slot and
            // index 1 to the second, and the third is ignored.
            if (size > 2) {//这里默认只取两个
                size = 2;
            }
            for (int i = 0; i < size; i++) {
                WebTitleModel.RightTitleModel rightTitleModel = data.get(i);
                if (rightTitleModel == null) {
                    continue;
                }
                String icon = rightTitleModel.icon;
                String text = rightTitleModel.text;
                if (i == 0) {
                    showRightFirst(icon, text);
                } else if (i == 1) {
                    showRightSecond(icon, text);
                }
            }
        }
    }

    /**
     * With an icon, the second image slot is shown with a 100×100 load. With no icon, that slot is
     * hidden and the text view is shown or hidden depending on text. Either click sends index 1.
     */
    private void showRightSecond(String icon, String text) {
        if (TextUtils.isEmpty(icon)) {
            if (mSecondLayout != null) {
                mSecondLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(text)) {
                if (mTvRightSecond != null) {
                    mTvRightSecond.setVisibility(View.VISIBLE);
                    mTvRightSecond.setText(text);
                    mTvRightSecond.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dispatchWait(setTitleResult(1));
                        }
                    });
                }
            } else {
                if (mTvRightSecond != null) {
                    mTvRightSecond.setVisibility(View.GONE);
                }
            }
        } else {
            if (mSecondLayout != null) {
                mSecondLayout.setVisibility(View.VISIBLE);
            }
            if (mIvRightSecond != null) {
                EcoImageLoaderUtils.loadImageIntoView(getActivity(), mIvRightSecond, icon, 100, 100);
                mIvRightSecond.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dispatchWait(setTitleResult(1));
                    }
                });
            }
        }
    }

    private void showRightFirst(String icon, String text) {
        // The same choice applies to the first slot, but it uses tvRight for text. The isBlank
        // test can only catch whitespace-only icons, since empty ones were already handled above.
        if (TextUtils.isEmpty(icon)) {
            if (!TextUtils.isEmpty(text)) {
                tvRight.setVisibility(View.VISIBLE);
                tvRight.setText(text);
                tvRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dispatchWait(setTitleResult(0));
                    }
                });
            } else {
                tvRight.setVisibility(View.GONE);
            }
        } else {
            if (StringUtils.isBlank(icon)) {
                ViewUtil.setVisible(mIvRightFirst, false);
            } else {
                ViewUtil.setVisible(mIvRightFirst, true);
                EcoImageLoaderUtils.loadImageIntoView(getActivity(), mIvRightFirst, icon, 100, 100);
                mIvRightFirst.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dispatchWait(setTitleResult(0));
                    }
                });
            }
        }
    }

    public ImageView getIvRightRefresh() {
        return null;
    }

    private void hidePullToRefresh() {
        // Posting to the main looper closes the spinner on the UI thread whatever thread calls
        // this.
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
     * 根据url参数更新title，status栏的颜色
     * */
    public boolean updateTitltBarColor() {
        if (forbidBar) {
            return false;
        }
        if (StringUtils.isNull(mUrl)) {
            return false;
        }
        boolean hasSetTitle = false;
        mStatusBarBg = getResources().getColor(R.color.white_a);
        Map<String, String> params = EcoStringUtils.parseQueryParams(mUrl);
        boolean titleWhite = false;
        if (params.containsKey("title_bar_white_color")) {
            titleWhite = "true".equalsIgnoreCase(params.get("title_bar_white_color"));
            // Dark status icons go with dark title text; white title text switches the icons to
            // light mode.
            EcoStatusBarController.setStatusBarIconMode(getActivity(), !titleWhite);
            if (titleWhite) {
                if (tvTitle != null)
                    ViewUtil.setSkinTextColor(getContext(), tvTitle, R.color.white_a);
                if (tvRight != null)
                    ViewUtil.setSkinTextColor(getContext(), tvRight, R.color.white_a);
                if (mTvRightSecond != null)
                    ViewUtil.setSkinTextColor(getContext(), mTvRightSecond, R.color.white_a);
                ViewUtil.setSkinImage(web_iv_left, R.drawable.nav_btn_back);
            } else {
                if (tvTitle != null)
                    ViewUtil.setSkinTextColor(getContext(), tvTitle, R.color.black_at);
                if (tvRight != null)
                    ViewUtil.setSkinTextColor(getContext(), tvRight, R.color.black_at);
                if (mTvRightSecond != null)
                    ViewUtil.setSkinTextColor(getContext(), mTvRightSecond, R.color.black_at);
                ViewUtil.setSkinImage(web_iv_left, R.drawable.nav_btn_back_black);
            }
            hasSetTitle = true;
        }
        // The parameter counts as a style setting in any case, but the icon mode changes only when
        // the title bar is shown.
        if (params.containsKey("status_bar_white_color")) {
            hasSetTitle = true;
            if (isShowTitleBar) {
                boolean statusWhite = "true".equalsIgnoreCase(params.get("status_bar_white_color"));
                EcoStatusBarController.setStatusBarIconMode(getActivity(), !statusWhite);
            }
        }
        if (params.containsKey("title_bar_bgcolor")) {
            String bgColorStr = params.get("title_bar_bgcolor");
            if (!StringUtils.isNull(bgColorStr)) {
                hasSetTitle = true;
                String color = "#" + bgColorStr;
                int titleColor = getResources().getColor(R.color.black_f);
                int bgColor = ColorUtils.parseColorOrDefault(QuavolixFramework.getContext(), color, R.color.black_f);
                // The divider line below the title bar stays only when the parsed background
                // equals the default black_f color.
                boolean defaultBg = bgColor == titleColor;
                this.mStatusBarBg = bgColor;
                EcoStatusBarController.setStatusBarColor2(getActivity(), mStatusBarBg);
                if (rl_custom_title_bar != null) {
                    View line = rl_custom_title_bar.findViewById(R.id.line);
                    if (line != null) {
                        line.setVisibility(defaultBg ? View.VISIBLE : View.GONE);
                    }
                    rl_custom_title_bar.setBackgroundColor(mStatusBarBg);
                }
            }
        }
        if (params.containsKey("status_bar_bgcolor")) {
            String statusBgColor = params.get("status_bar_bgcolor");
            if (!StringUtils.isNull(statusBgColor)) {
                hasSetTitle = true;
                String titleBgColor = "#" + statusBgColor;
                mStatusBarBg = ColorUtils.parseColorOrDefault(QuavolixFramework.getContext(), titleBgColor,
                        R.color.black_f);
                EcoStatusBarController.setStatusBarColor2(getActivity(), mStatusBarBg);
            }
        }

        return hasSetTitle;
    }

    @Override
    public void onPageFinished(com.tencent.smtt.sdk.WebView view, String url) {
        // Order: the first-finish flag is set, the refresh spinner is closed, then the script is
        // injected into the finished page.
        firstPageFinish = true;
        hidePullToRefresh();
        checkInstallJs(view, url);
        LogUtils.debug(TAG, "onPageFinished: url = " + url);
    }

    @Override
    public void showFloatUtilsLayout() {

    }

    @Override
    public void hideAdFullDialog() {

    }

    @Override
    public void onError(String url) {
        LogUtils.debug(TAG, "onError: url = " + url);
        // When offline, the loading view shows the offline status and the web view is hidden. A
        // load error while online just removes the loading overlay.
        if (!NetWorkStatusUtils.isNetworkConnected(QuavolixFramework.getContext())) {
            ViewUtil.setVisible(loadingView, true);
            if (loadingView.getStatus() != 30300001) {
                loadingView.setStatus(30300001);
            }
            if (mWebView != null) {
                ViewUtil.setVisible(mWebView, false);
            }
        } else {
            if (loadingView != null) {
                ViewUtil.setVisible(loadingView, false);
            }
        }
    }

    @Override
    public void hideTitleLayout() {
        // Uses invisible rather than gone when the helper's flag is false, so the bar still holds
        // its space in the layout.
        isShowTitle = false;
        ViewUtil.setVisibleOrInvisible(rl_custom_title_bar, false);
    }

    /**
     * 判断是否是优币抽奖活动页
     */
    private boolean isUcoinActivityShare(@NonNull String url) {
        return url.contains(UCOIN_ACTIVITY_URL_PATH);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The listener swap waits for onActivityCreated because tvRight and mContext are used in
        // the new handler.
        super.onActivityCreated(savedInstanceState);
        if (!TextUtils.isEmpty(mUrl) && isUcoinActivityShare(mUrl)) {
            resetShareClickListener();
        }
    }

    /**
     * 重新注册 右上角分享按钮的监听
     */
    private void resetShareClickListener() {
        // The click builds share parameters from mUrl, prefixes them with the app's share scheme
        // and opens the share dialog. The tracking event is sent even when the parameters are
        // empty.
        if (tvRight != null) {
            tvRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String sharePms = getUcoinActivitySharePms(mUrl);
                        if (!TextUtils.isEmpty(sharePms)) {
                            String url = "meiyouecoshare:///" + sharePms;
                            EcoTaeItemShareDialog.showDialog(getActivity(), url);
                        } else {
                            LogUtils.i(TAG, "resetShareClickListener, parse Ucoin activity url path error");
                        }
                        EventsUtils.getInstance().trackEvent(mContext, "ybcj-djfx", -323, mContext.getResources().getString(R.string.umeng_event_ucoin_lucky_draw_share));
                    } catch (Exception e) {
                        LogUtils.printException("Exception", e);
                    }
                }
            });
        }
    }

    /**
     * 获取分享参数
     */
    private String getUcoinActivitySharePms(@NonNull String url) {
        // Builds {"activity_id":…,"type":"lucky_draw","uriPath":"tae/web"}. Android's org.json
        // writes the slash as backslash-slash, and the step after toString removes only the first
        // backslash. With no backslash present, substring(0, -1) throws, and "" is returned.
        String pmsJson = "";
        try {
            JSONObject object = new JSONObject();
            String activityId = getUcoinActivityId(url);
            object.put("activity_id", activityId);
            object.put("type", "lucky_draw");
            object.put("uriPath", "tae/web");
            pmsJson = object.toString();
            int index = pmsJson.indexOf("\\");
            pmsJson = pmsJson.substring(0, index) + pmsJson.substring(index + 1, pmsJson.length());
        } catch (Exception e) {
            LogUtils.printException("Exception", e);
            pmsJson = "";
        }
        return pmsJson;
    }

    private String getUcoinActivityId(@NonNull String url) {
        // Takes the text between the first "=" and the first "&" after "activity_id"; for
        // "…activity_id=42&x=1" it returns "42". With no "&" after it, substring throws, and the
        // caller turns that into "".
        int url_index = url.indexOf("activity_id");
        int index1 = url.indexOf("=", url_index);
        int index2 = url.indexOf("&", url_index);
        return url.substring(index1 + 1, index2);
    }
}
