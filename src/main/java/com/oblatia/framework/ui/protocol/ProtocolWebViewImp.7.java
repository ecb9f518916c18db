package com.oblatia.framework.ui.protocol;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.common.App;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.framework.ui.configlist.ConfigHelper;
import com.oblatia.framework.ui.statusbar.StatusBarManager;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.webview.OblaTiaJSBridgeUtil;
import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.framework.ui.webview.WebViewBirthdayEvent;
import com.oblatia.framework.ui.webview.WebViewController;
import com.oblatia.framework.ui.webview.WebViewEvent;
import com.oblatia.framework.ui.webview.WebViewParams;
import com.oblatia.framework.ui.webview.WebViewParamsExtra;
import com.oblatia.framework.ui.webview.WebViewParamsTrans;
import com.oblatia.framework.ui.webview.WebViewToolParams;
import com.oblatia.framework.ui.webview.WebViewTransActivity;
import com.oblatia.framework.ui.webview.protocol.model.AdPageLoadStatistics;
import com.oblatia.framework.ui.webview.protocol.model.PageLoadStatistics;
import com.oblatia.framework.ui.webview.protocol.model.SharePageInfo;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;
import com.tencent.smtt.sdk.WebView;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

public class ProtocolWebViewImp extends ProtocolWebBaseImp {

    /**
     * Captured once when the object is built. The launch methods return early if it is null.
     */
    private Context mContext = QuavolixFramework.getContext();


    /**
     * topbar标题
     *
     * @param title   标题文字
     * @param iconUrl 标题icon url
     */
    public void handleTopbarTitle(final String title, final String iconUrl, boolean animated, final CustomWebView webView) {
        try {
            LogUtils.i("ProtocolWebViewImp", "handleTopbarTitle:" + title);
            // In these two apps, title updates are dropped while MainActivity or YunyuHomeActivity
            // is on top, matched by simple class name.
            if (App.isBaobaojiApp() || App.isYunyuApp()) {
                Activity activity = QuavolixWatcher.getInstance().getActivityWatcher().getTopActivity();
                if (activity != null) {
                    String currentActivityname = activity.getClass().getSimpleName();
                    if (currentActivityname.equals("MainActivity") || currentActivityname.equals("YunyuHomeActivity")) {
                        LogUtils.s("ProtocolWebViewImp", "handleTopbarTitle 命中宝宝记  MainActivity 或  YunyuHomeActivity return");
                        return;
                    }
                }
            }
            if (getTitleBar() != null) {
                final LoaderImageView ivTitle = getIvTitle(getTitleBar());
                final TextView tvTitle = getTvTitle(getTitleBar());
                final ViewGroup layoutTitle = getLayoutTitle(getTitleBar());
                if (tvTitle == null)
                    return;
                View.OnClickListener clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OblaTiaJSBridgeUtil.getInstance().dispatchListener(getWebView(webView), "/topbar/title", "");
                    }
                };
                // Taps on the title container, or on the text when there is no container, send
                // "/topbar/title" with an empty payload to the page.
                if (layoutTitle != null) {
                    layoutTitle.setOnClickListener(clickListener);
                }else {
                    tvTitle.setOnClickListener(clickListener);
                }
                // With no icon and animated set, the change fades instead of swapping. An empty
                // title fades the current text out and clears it when the fade ends. A non-empty
                // title is set when the fade starts, so it fades in. With an icon URL present, the
                // animated flag is ignored and the plain path below runs.
                if (animated && TextUtils.isEmpty(iconUrl)) {
                    final boolean isHide = TextUtils.isEmpty(title);

                    Animation mAnimation;
                    if (isHide) {
                        mAnimation = new AlphaAnimation(1.0f, 0.0f);
                    } else {
                        mAnimation = new AlphaAnimation(0.0f, 1.0f);
                    }
                    mAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            if (!isHide) {
                                tvTitle.setText(title);
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (isHide) {
                                tvTitle.setText(title);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    mAnimation.setDuration(100);
                    // Fill-after keeps the end alpha. After a hide, the text view stays at alpha 0
                    // until a later fade-in replaces that animation.
                    mAnimation.setFillAfter(true);
                    tvTitle.startAnimation(mAnimation);
                } else {
                    // A title set without animation does not start a new animation. A text view
                    // left at alpha 0 by an earlier hide keeps that alpha here.
                    tvTitle.setText(title);
                    if (ivTitle != null) {
                        if (!TextUtils.isEmpty(iconUrl)) {
                            ivTitle.setVisibility(View.VISIBLE);
                            ImageLoadParams params = new ImageLoadParams();
                            params.loadOriginal = true;
                            ImageLoader.getInstance().displayImage(mContext, ivTitle, iconUrl, params, null);
                        } else {
                            ivTitle.setVisibility(View.GONE);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleUserBirthday(String birthday) {
        try {
            LogUtils.i("ProtocolWebViewImp", "handleUserBirthday:");
            // Null or empty birthdays are not posted.
            if (!StringUtils.isNull(birthday)) {
                EventBus.getDefault().post(new WebViewBirthdayEvent(birthday));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void handleUserInfoGet(final String keys, final Object object, final CustomWebView webView) {
        LogUtils.i("ProtocolWebViewImp", "handleUserInfoGet:");
        // The user-info lookup runs as a local "opt" task, not on the caller's thread.
        TaskManager.getInstance().submitLocal("opt", new Runnable() {
            @Override
            public void run() {
                doGetUserInfo(keys, object, webView);
            }
        });
    }

    /**
     * Refresh and sign-in post the same event, so receivers cannot tell them apart.
     */
    public void handleUserInfoYouBiRefresh() {
        LogUtils.i("ProtocolWebViewImp", "handleUserInfoYouBiRefresh:");
        EventBus.getDefault().post(new WebViewEvent(6));
    }

    public void handleUserInfoYouBiSigned() {
        LogUtils.i("ProtocolWebViewImp", "handleUserInfoYouBiSigned:");
        EventBus.getDefault().post(new WebViewEvent(6));
    }

    /**
     * Only noBack == 1 makes back finish the page. Any other value clears it. Nothing happens
     * unless the top activity is a WebViewActivity.
     */
    public void handleWeb(int noBack) {
        try {
            Activity activity = QuavolixWatcher.getInstance().getActivityWatcher().getTopActivity();
            if (activity instanceof WebViewActivity) {
                ((WebViewActivity) activity).setFinishIfClickBack(noBack == 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleWebCool(String url, SharePageInfo sharePageInfo, String rightButton, int hideTopbar
            , PageLoadStatistics statistics, int noback, int noAutoPlay, int isdownloadapk, int immersive,
                              String dilutionUri, int isThirdUrl, int hideShowLeftCool, String statusBarColor,
                              int statusBarAlpha, int orientation, int hideBottomNavigationBar, int gestureFinish
            , AdPageLoadStatistics adStatistics, String searchKey, int showLoading, int isCheckUrl, int fromType,
                              String downAppId, Object downListener) {
        LogUtils.i("ProtocolWebViewImp", "handleWebCool:" + url);
        if (mContext == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Dilution URIs are routed before fixUrl and return without opening a web page.
        if (isDilutionUrl(url)) {
            QuavolixDilutions.getInstance().openUri(url);
            return;
        }

        url = fixUrl(url);

        // The extra is stored on the shared controller before launch and is also carried in the
        // params.
        WebViewParamsExtra extra = new WebViewParamsExtra();
        extra.setDilutionUri(dilutionUri);
        WebViewController.getInstance().setWebViewParamsExtra(extra);

        // Callbacks are keyed by downAppId when given, otherwise by the fixed URL. A lookup must
        // use the same key.
        if (downListener != null) {
            if (!StringUtils.isEmpty(downAppId)) {
                WebViewController.getInstance().putDownloadCallback(downAppId, downListener);
            } else {
                WebViewController.getInstance().putDownloadCallback(url, downListener);
            }

        }


        WebViewParams params = WebViewParams.newBuilder()
                .withIsFromWebPureProtocol(false)
                .withUrl(url)
                .withDilutionUri(dilutionUri)
                .withSharePageInfo(sharePageInfo)
                .withUseWebTitle(true)
                .withIgnoreNight(true)
                .withRefresh(false)
                .withShowTitleBar(false)
                .withShowLeftCool(hideShowLeftCool != 1)
                .withIsImmersive(immersive == 1)
                .withHideNavBarBottomLine(hideTopbar)
                .withFinishIfClickBack(noback == 1)
                .withIsAutoPlay(!(noAutoPlay == 1))
                .withIsDownloadApk(isdownloadapk == 1)
                .withDownloadKey(downAppId)
                .withNavBarStyle(rightButton)
                .withWebViewParamsExtra(extra)
                .withPageLoadStatistics(statistics)
                .withIsThirdUrl(isThirdUrl == 1 || isThirdUrl == 3)
                .withIsThirdUrlInt(isThirdUrl)
                .withOrientation(orientation)
                .withIsNoUseNewWebviewStyle(isThirdUrl == 2)
                .withGestureFinish(gestureFinish == 1)
                .withStatusBarAlpha(statusBarAlpha)
                .withStatusBarColor(statusBarColor)
                .withIsCheckUrl(isCheckUrl == 1)
                .withIsHideBottomNavigationBar(hideBottomNavigationBar == 1)
                .withAdPageLoadStatistics(adStatistics)
                .withSearchKey(searchKey)
                .withFromType(fromType)
                .withShowLoading(showLoading == 1).build();

        WebViewActivity.enterActivity(mContext, params);
    }
    /**
     * Unlike handleWebCool, dilution URIs are not intercepted here, and the page opens with
     * refresh enabled.
     */
    public void handleWebCoolRefresh(String url, SharePageInfo sharePageInfo, int noback, String rightButton,
                                     int hideTopbar, PageLoadStatistics statistics) {
        LogUtils.i("ProtocolWebViewImp", "handleWebCoolRefresh:" + url);
        if (mContext == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        url = fixUrl(url);
        WebViewParams params = WebViewParams.newBuilder()
                .withUrl(url)
                .withSharePageInfo(sharePageInfo)
                .withUseWebTitle(true)
                .withIgnoreNight(true)
                .withRefresh(true)
                .withShowTitleBar(false)
                .withFinishIfClickBack(noback == 1)
                .withNavBarStyle(rightButton)
                .withHideNavBarBottomLine(hideTopbar)
                .withPageLoadStatistics(statistics)
                .build();
        WebViewActivity.enterActivity(mContext, params);
    }

    /**
     * Failures here, including a missing web view, are only printed.
     */
    public void handleWebEnableScroll(boolean enableScroll, CustomWebView webView) {


        try {
            LogUtils.s("ProtocolWebViewImp", "handleWebEnableScroll enable:" + enableScroll);
            getWebView(webView).setEnableScroll(enableScroll);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void handleWebMiniTool(String url, SharePageInfo sharePageInfo, String rightButton, int hideTopbar,
                                  PageLoadStatistics statistics, int noback, int noAutoPlay, int isdownloadapk,
                                  int isFullScreen, int showLeftCoolBack, String dilutionUri, int isThirdUrl,
                                  String statusBarColor, String topTitle, int statusBarAlpha, int orientation, int simple
            , int gestureFinish, HashMap<String, Integer> statusBarInfo, HashMap<String, String> toolInfo, String toolMores,
                                  String searchKey, int fromType) {
        LogUtils.i("ProtocolWebViewImp", "handleWebMiniTool:" + url);
        if (mContext == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (isDilutionUrl(url)) {
            QuavolixDilutions.getInstance().openUri(url);
            return;
        }

        url = fixUrl(url);

        WebViewParamsExtra extra = new WebViewParamsExtra();
        extra.setDilutionUri(dilutionUri);
        WebViewController.getInstance().setWebViewParamsExtra(extra);

        WebViewToolParams webViewToolParams = new WebViewToolParams();
        // Full-screen also drives the immersive flag in the params below.
        webViewToolParams.isFullScreen = isFullScreen == 1;
        // Any parse failure here jumps to the outer catch and leaves every later field at its
        // default. For example, a non-numeric "style" skips both colour fields. The title,
        // keyboard and shortcut fields are assigned before the parsing steps, so they survive such
        // a failure.
        try {
            if (toolInfo != null) {
                String toolTitle = toolInfo.get("toolTitle");
                String backgroundColor = toolInfo.get("backgroundColor");
                String tools = toolInfo.get("style");
                String tools_image_color = toolInfo.get("titleColor");
                String closeKeyboard = toolInfo.get("closeKeyboard");
                String toolShortcutIcon = toolInfo.get("shortcutIcon");
                // Mores are read only when toolInfo is non-null. Their own try means bad JSON
                // there leaves mores unset but lets the other fields continue.
                if (!TextUtils.isEmpty(toolMores)) {
                    try {
                        JSONArray ja_right = new JSONArray(toolMores);
                        ArrayList<String> mRightButtons = new ArrayList<>();
                        if (ja_right != null && ja_right.length() > 0) {
                            for (int i = 0; i < ja_right.length(); i++) {
                                // Each element is stored in its string form. For example,
                                // [1,"share"] becomes ["1","share"].
                                mRightButtons.add(ja_right.opt(i) + "");
                            }
                        }
                        webViewToolParams.mores = mRightButtons;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                webViewToolParams.toolTitle = toolTitle;
                if (!TextUtils.isEmpty(closeKeyboard)) {
                    webViewToolParams.closeKeyboard = closeKeyboard;
                }
                if (!TextUtils.isEmpty(toolShortcutIcon)) {
                    webViewToolParams.shortcutIcon = toolShortcutIcon;
                }
                if (!TextUtils.isEmpty(tools)) {
                    webViewToolParams.toolRightButtonStyle = Integer.parseInt(tools);
                }
                if (!TextUtils.isEmpty(backgroundColor)) {
                    webViewToolParams.toolBackgroundColor = Color.parseColor(backgroundColor);
                }
                if (!TextUtils.isEmpty(tools_image_color)) {
                    webViewToolParams.titleColor = Color.parseColor(tools_image_color);
                }

            }
        } catch (Exception e) {
        }

        WebViewParams params = WebViewParams.newBuilder()
                .withUrl(url)
                .withIsFromWebPureProtocol(false)
                .withDilutionUri(dilutionUri)
                .withTitle(topTitle)
                .withSharePageInfo(sharePageInfo)
                .withUseWebTitle(true)
                .withIgnoreNight(true)
                .withRefresh(false)
                .withShowTitleBar(false)
                .withShowLeftCool(showLeftCoolBack != 1)
                .withIsImmersive(isFullScreen == 1)
                .withHideNavBarBottomLine(hideTopbar)
                .withFinishIfClickBack(noback == 1)
                .withIsAutoPlay(!(noAutoPlay == 1))
                .withIsDownloadApk(isdownloadapk == 1)
                .withNavBarStyle(rightButton)
                .withWebViewParamsExtra(extra)
                .withPageLoadStatistics(statistics)
                .withIsThirdUrl(isThirdUrl == 1 || isThirdUrl == 3)
                .withIsThirdUrlInt(isThirdUrl)
                .withIsNoUseNewWebviewStyle(isThirdUrl == 2)
                .withStatusBarAlpha(statusBarAlpha)
                .withStatusBarColor(statusBarColor)
                .withStatusBarInfo(statusBarInfo)
                .withOrientation(orientation)
                .withShowLeftCool(false)
                .withIsHandleLoadingView(false)
                .withSimple(simple)
                .withWebViewToolParams(webViewToolParams)
                .withGestureFinish(gestureFinish == 1)
                .withIsFromWebMiniToolProtocol(true)
                .withSearchKey(searchKey)
                .withFromType(fromType)
                .build();

        WebViewActivity.enterActivity(mContext, params);
    }

    /**
     * No null or empty check on url. The sheet opens with the framework context directly.
     */
    public void handleWebPageSheet(String url, String title, int topbar_hidden, int pan_close, int blank_close,
                                   double height_ratio, int height_pixel) {
        LogUtils.s("ProtocolWebViewImp", "-->handleWebPageSheet url:" + url);

        WebViewParamsTrans webViewParamsTrans = new WebViewParamsTrans();
        webViewParamsTrans.topbarHidden = topbar_hidden;
        webViewParamsTrans.panClose = pan_close;
        webViewParamsTrans.blankClose = blank_close;
        webViewParamsTrans.heightPixel = height_pixel;
        webViewParamsTrans.heightRatio = height_ratio;

        WebViewTransActivity.enterActivity(QuavolixFramework.getContext(), WebViewParams.newBuilder()
                .withUrl(url)
                .withShowTitleBar(false)
                .withUseWebTitle(true)
                .withTitle(title)
                .withRefresh(true)
                .withWebViewParamsTrans(webViewParamsTrans)
                .build());
    }

    public void handleWebPageSheetDismiss(String goto_uri, String replace_from_web) {
        LogUtils.s("ProtocolWebViewImp", "handleWebPageSheetDismiss goto_uri:" + goto_uri + " replace_from_web:" + replace_from_web);
        Activity activity = QuavolixWatcher.getInstance().getActivityWatcher().getTopActivity();
        // The page below the top is captured before the sheet is finished, so it still refers to
        // the page that opened the sheet.
        Activity beforeActivity = QuavolixWatcher.getInstance().getActivityWatcher().getActivityFromTop(1);
        if (activity instanceof WebViewTransActivity) {
            // The sheet is finished only when it is the top activity and not already destroyed.
            if (!activity.isDestroyed()) {
                activity.finish();
            }
        }

        // A goto URI takes precedence. When it is set, replace_from_web is ignored.
        if (!StringUtils.isNull(goto_uri)) {
            QuavolixDilutions.getInstance().openUri(goto_uri);
            return;
        }

        if (!StringUtils.isNull(replace_from_web)) {
            // The reload URL is handed over only when the page under the sheet is a
            // WebViewActivity, matched by simple class name.
            if (beforeActivity != null && beforeActivity.getClass().getSimpleName().equals(WebViewActivity.class.getSimpleName())) {
                WebViewController.getInstance().setTempReloadUrl(replace_from_web);
            }
        }
    }

    public void handleWebPure(String url, SharePageInfo sharePageInfo, String rightButton, int hideTopbar,
                              PageLoadStatistics statistics, int noback, int noAutoPlay, int isdownloadapk,
                              int immersive, int hideShowLeftCool, String dilutionUri, int isThirdUrl,
                              String statusBarColor, int statusBarAlpha, int orientation, int simple, int gestureFinish
            , int backkey, HashMap<String, Integer> statusBarInfo, boolean isHandleLoadingView, String search_key, int isCheckUrl,
                              Object downloadListener) {
        LogUtils.i("ProtocolWebViewImp", "handleWebPure:" + url);

        if (mContext == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (isDilutionUrl(url)) {
            QuavolixDilutions.getInstance().openUri(url);
            return;
        }

        url = fixUrl(url);


        // Photo-book URLs open the native picture-book route with the raw protocol values as a
        // map, not a WebViewActivity. The download listener is not forwarded on this path.
        if (!StringUtils.isEmpty(url) && url.contains("/photo-book/")) {//兼容原生相册功能。
            HashMap<String, Object> actionBean = new HashMap<>();
            actionBean.put("url", url);
            actionBean.put("sharePageInfo", sharePageInfo);
            actionBean.put("navBarStyle", rightButton);
            actionBean.put("hideNavBarBottomLine", hideTopbar);
            actionBean.put("adStatistics", statistics);
            actionBean.put("noback", noback);
            actionBean.put("noAutoPlay", noAutoPlay);
            actionBean.put("isdownloadapk", isdownloadapk);
            actionBean.put("immersive", immersive);
            actionBean.put("hideShowLeftCool", hideShowLeftCool);
            actionBean.put("uri-call-all", dilutionUri);
            actionBean.put("isThirdUrl", isThirdUrl);
            actionBean.put("statusBarColor", statusBarColor);
            actionBean.put("statusBarAlpha", statusBarAlpha);
            actionBean.put("orientation", orientation);
            actionBean.put("simple", simple);
            actionBean.put("isGestureFinish", gestureFinish);
            actionBean.put("backStyle", backkey);
            actionBean.put("statusBarInfo", statusBarInfo);
            actionBean.put("isHandleLoadingView", isHandleLoadingView);
            actionBean.put("search_key", search_key);
            actionBean.put("isCheckUrl", isCheckUrl);

            QuavolixDilutions.getInstance().openWithParams("oblatia://", "/picture/book", actionBean);
        } else {  //否则是普通h5逻辑，走标准的 新pure协议。

            WebViewParamsExtra extra = new WebViewParamsExtra();
            extra.setDilutionUri(dilutionUri);
            WebViewController.getInstance().setWebViewParamsExtra(extra);
            // The download callback is always keyed by the fixed URL here, even when the listener
            // is null.
            WebViewController.getInstance().putDownloadCallback(url, downloadListener);

            // Immersive is always on for pure pages. The immersive argument reaches only the
            // photo-book route.
            WebViewParams params = WebViewParams.newBuilder()
                    .withUrl(url)
                    .withDilutionUri(dilutionUri)
                    .withSharePageInfo(sharePageInfo)
                    .withUseWebTitle(true)
                    .withIgnoreNight(true)
                    .withRefresh(false)
                    .withShowTitleBar(false)
                    .withShowLeftCool(hideShowLeftCool != 1)
                    .withIsImmersive(true)
                    .withHideNavBarBottomLine(hideTopbar)
                    .withFinishIfClickBack(noback == 1)
                    .withIsAutoPlay(!(noAutoPlay == 1))
                    .withIsDownloadApk(isdownloadapk == 1)
                    .withNavBarStyle(rightButton)
                    .withWebViewParamsExtra(extra)
                    .withPageLoadStatistics(statistics)
                    .withIsThirdUrl(isThirdUrl == 1 || isThirdUrl == 3)
                    .withIsThirdUrlInt(isThirdUrl)
                    .withIsNoUseNewWebviewStyle(isThirdUrl == 2)
                    .withStatusBarAlpha(statusBarAlpha)
                    .withStatusBarColor(statusBarColor)
                    .withStatusBarInfo(statusBarInfo)
                    .withOrientation(orientation)
                    .withIsCheckUrl(isCheckUrl == 1)
                    .withIsHandleLoadingView(isHandleLoadingView)
                    .withSimple(simple)
                    .withBackStyle(backkey)
                    .withGestureFinish(gestureFinish == 1)
                    .withIsFromWebPureProtocol(true)
                    .withSearchKey(search_key)
                    .build();

            WebViewActivity.enterActivity(mContext, params);

        }

    }


    public void handleWebPureChangeLoadingState(int type, CustomWebView mWebView) {
        try {
            LogUtils.s("ProtocolWebViewImp", "handleWebPureChangeLoadingState:" + type);
            // Choice of loading view: start from the top loading view. Unless config
            // "disalbe_webpure_opt1" exists, switch to the web view's top loading view. Then,
            // unless "disalbe_webpure_opt" exists, a view whose context is SeeyouActivity is also
            // replaced by the web view's one.
            LoadingView loadingView = ProtocolUIManager.getInstance().getTopLoadingView();
            if (!ConfigHelper.Companion.hasConfig(QuavolixFramework.getContext(), "disalbe_webpure_opt1")) {
                loadingView = ProtocolUIManager.getInstance().getWebViewTopLoadingView();
            }

            if (loadingView != null) {
                if (!ConfigHelper.Companion.hasConfig(QuavolixFramework.getContext(), "disalbe_webpure_opt")) {
                    if (loadingView.getContext().getClass().getSimpleName().equalsIgnoreCase("SeeyouActivity")) {
                        loadingView = ProtocolUIManager.getInstance().getWebViewTopLoadingView();
                    }
                }

                // Only types 0, 2, 3, 4 and 5 act. Any other value leaves the loading view
                // unchanged.
                if (type == 0) {
                    loadingView.hide();
                    LogUtils.m("ProtocolWebViewImp", "/web/pure/changeLoadingState 协议隐藏loadingview，context：" + loadingView.getContext());
                    // Hiding the loading view also makes the web view and pull-refresh container
                    // visible and hides the left close button.
                    WebView webview = getWebView(mWebView);
                    if (webview != null) {
                        LogUtils.m("ProtocolWebViewImp", "webview hashcode:" + webview.hashCode());
                        webview.setVisibility(View.VISIBLE);
                    }
                    LinearLayout mPullRefreshView = ProtocolUIManager.getInstance().getPullRefreshView();
                    if (mPullRefreshView != null) {
                        LogUtils.m("ProtocolWebViewImp", "PullRefreshView hashcode:" + mPullRefreshView.hashCode());
                        mPullRefreshView.setVisibility(View.VISIBLE);
                    }
                    if (ProtocolUIManager.getInstance().getIvLeftClose() != null) {
                        ProtocolUIManager.getInstance().getIvLeftClose().setVisibility(View.GONE);
                    }
                    // Status-bar mode changes only when the top activity is a WebViewActivity,
                    // matched by simple name. In that case, offline gives light mode and online
                    // gives dark mode.
                    if(!StatusBarManager.INSTANCE.isStatusBarOptDisabled()) {
                        Activity activity = QuavolixWatcher.getInstance().getActivityWatcher().getTopActivity();
                        if (activity.getClass().getSimpleName().equals(WebViewActivity.class.getSimpleName())) {
                            if (!NetWorkStatusUtils.isNetworkConnected(QuavolixFramework.getContext())) {
                                StatusBarManager.INSTANCE.setLightMode(activity, true);
                            } else {
                                StatusBarManager.INSTANCE.setDarkMode(activity, true);
                            }
                        }
                    }
                } else if (type == 2) {
                    loadingView.setStatus(111101);
                } else if (type == 3) {
                    loadingView.setStatus(50500001);
                } else if (type == 4) {
                    loadingView.setStatus(20200001);
                    // Types 4 and 5 set light mode under the same top-activity rule as type 0.
                    if(!StatusBarManager.INSTANCE.isStatusBarOptDisabled()) {
                        Activity activity = QuavolixWatcher.getInstance().getActivityWatcher().getTopActivity();
                        if (activity.getClass().getSimpleName().equals(WebViewActivity.class.getSimpleName())) {
                            StatusBarManager.INSTANCE.setLightMode(activity, true);
                        }
                    }
                } else if (type == 5) {
                    loadingView.setStatus(30300001);
                    if(!StatusBarManager.INSTANCE.isStatusBarOptDisabled()) {
                        Activity activity = QuavolixWatcher.getInstance().getActivityWatcher().getTopActivity();
                        if (activity.getClass().getSimpleName().equals(WebViewActivity.class.getSimpleName())) {
                            StatusBarManager.INSTANCE.setLightMode(activity, true);
                        }
                    }

                }


            } else {
                LogUtils.m("ProtocolWebViewImp", "loadinngview 为空");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
