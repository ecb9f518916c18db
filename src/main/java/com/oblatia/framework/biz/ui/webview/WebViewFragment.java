/*
 * Hosts a web page in a fragment with its own title bar, share button, pull-to-refresh and back
 * handling. initView reads the launch intent or fragment arguments into fields, builds the views
 * and web clients from those fields, then routes the start URL through initLogic. initLogic
 * downloads an APK, hands a non-web scheme to the web view client, or loads the page with extra
 * query parameters and headers. A JS interface object and a WebViewParser carry state between the
 * page and the native side, and back presses read that state after a short delay. The fragment
 * also takes WebViewEvent types from EventBus that reload, finish, forward JS events or set back
 * and share flags, and it tells page listeners when the page is shown or hidden.
 */
package com.oblatia.framework.biz.ui.webview;

import com.oblatia.framework.ui.webview.WebViewController;
import com.oblatia.framework.ui.webview.WebViewEvent;
import com.oblatia.framework.ui.webview.WebViewDO;
import com.oblatia.framework.ui.webview.OblaTiaJSBridgeUtil;
import com.oblatia.framework.ui.webview.WebViewListener;
import com.oblatia.framework.ui.webview.WebViewManager;
import com.oblatia.framework.ui.webview.WebViewUriConfig;
import com.oblatia.framework.ui.webview.WebViewJs;
import com.oblatia.framework.ui.webview.WebViewShowNewsTopicEvent;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.supportlib.BeanManager;
import com.velmefen.supportlib.UtilSaver;
import com.oblatia.framework.download.DownloadConfig;
import com.oblatia.framework.download.DownloadManager;
import com.oblatia.framework.ui.event.WebViewStatisticsEvent;
import com.oblatia.framework.ui.event.WebViewStatisticsType;
import com.oblatia.framework.ui.base.VelmefenFragment;
import com.oblatia.framework.biz.ui.webview.protocol.impl.web.PageLoadStatistics;
import com.oblatia.framework.biz.ui.webview.protocol.impl.web.SharePageInfo;
import com.oblatia.framework.biz.util.CacheDisc;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.biz.BizHelper;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshLinearlayoutView;
import com.oblatia.framework.uriprotocol.UIInterpreterParam;
import com.oblatia.framework.uriprotocol.UIParam;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Webview 通用fragment(独立title样式)
 *
 */
public class WebViewFragment extends VelmefenFragment implements View.OnClickListener {
    // activity获取intent的参数(此处为静态代码）
    public static final String URL = "url";                                               // 网页地址
    public static final String TITLE = "title";                                           // 标题
    public static final String TITLE_USE_WEB = "title_use_web";                           // 网页标题
    public static final String JS_NAME = "tlsj";                                          // 本地js名
    public static final String IS_FEEDBACK = "is_feedback";
    public static final String CONTENT = "content";
    public static final String SUB_CONTENT = "sub_content";
    public static final String IS_IGNORE_NIGHT = "isIgnoreNight";                         // 是否忽略夜间模式
    public static final String BUTTONURI = "buttonURI";                                    // 右键URI
    public static final String IS_NEW_MSG = "is_new_msg";
    public static final String IS_FRESH = "isfresh";                                       // 是否刷新
    public static final String IS_SHOW_TITLE_BAR = "is_show_title_bar";                                       // 是否显示标题栏
    public static final String SHOW_BACKBUTTON = "show_back_button";			                          // 是否显示返回按钮
    //额外参数
    public static final String OBJECT = "object";     // typeObject @see setObject函数

    /**
     * Bundle key for a PageLoadStatistics object, which is used for share statistics and passed to
     * the web view client.
     */
    public static final String PAGE_LOAD = "PAGE_LOAD";

    public static final String IS_FROM_STREET = "is_from_street";

    /**
     * Intent boolean; getIntentData copies it to bBackFinish unless the URL contains "#top".
     */
    public static final String BACK_FINHSH = "BACK_FINISH";

    /**
     * Bundle key whose value, when set, triggers the reflective statistics call on
     * pull-to-refresh.
     */
    public static final String APP_STATIC = "AppStatics";


    /**
     * The share keys below are read from the bundle only outside the URI-param branch of
     * getIntentData.
     */
    public static final String SHARE_IMAGE_URL = "SHARE_IMAGE_URL";

    public static final String SHARE_TITLE = "SHARE_TITLE";

    public static final String SHARE_CONTENT = "SHARE_CONTENT";

    public static final String SHARE_URL = "SHARE_URL";

    /**
     * Key for a serialized SharePageInfo; when present it overrides the four separate share keys.
     */
    public static final String SHARE_PAGE_INFO = "SHARE_PAGE_INFO";

    private static final String TAG = "WebViewFragment-URI";

    private String app_statics;

    // 对外可见UI控件
    public CustomWebView mWebView;
    public PullToRefreshLinearlayoutView pull_scrollview;
    public ProgressBar pbLoadProgress;
    public ImageView web_iv_left;
    public TextView tvTitle, tvRight, tvClose;

    private ImageView ivWebViewMengban;
    public LoadingView loadingView;
    public RelativeLayout rl_custom_title_bar;

    // 对外可见变量
    public String mUrl;
    public String mTitle;
    /**
     * Stays true when no bundle is read.
     */
    public boolean isShowTitleBar = true;

    // 对内可见变量
    public boolean isUseWebTitle;
    public boolean isIgnoreNight;
    public boolean isFresh;
    public boolean showLeftButton;
    public boolean bShowShare;
    /**
     * Raw intent value; bBackFinish is the flag that is actually used.
     */
    private boolean mBackFinish;

    public boolean bBackFinish;
    /**
     * bBackFinish and bBackTwice steer handleClickBack; bBackTwice can also be set later by an
     * event.
     */
    public boolean bBackTwice;

    private String mShareTitle;
    private String mShareContent;
    private String mShareUrl;
    private String mShareImageUrl;
    /**
     * Set by an event and passed to the share listener inside WebViewDO.
     */
    public boolean mIsListenShare;
    public Object mObject;

    public WebViewJs webViewJs;
    public WebViewParser webViewParser;
    public Context mContext;

    /**
     * Created lazily by the getters below, which subclasses can override.
     */
    public QuavolixWebViewClient quavolixWebviewClient;
    public QuavolixWebViewChromeClient quavolixWebChromeClient;

    private PageLoadStatistics pageLoad;
    private String newsTopicContent;
    /**
     * True only between onResume and onPause.
     */
    private boolean isShowDialog;
    private WindowManager windowManager;
    public void setObject(Object object) {
        mObject = object;
    }

    @Override
    protected int getLayout() {
        return R.layout.layout_webview_fragment;
    }

    @Override
    protected void initView(View view) {
        // Registering before the first load lets events posted during that load reach
        // onEventMainThread; onDestroy unregisters.
        EventBus.getDefault().register(this);
        // Must run before initUI, because the title bar, share button, refresh switch and web
        // clients are all configured from the flags and URL read here.
        getIntentData();
        initUI(view);
        initLogic(mUrl);
    }

    @Override
    public void onResume() {
        super.onResume();
        // isShowDialog gates the news-topic events in onEventMainThread, so they act only while
        // the fragment is resumed.
        isShowDialog = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Tells page-side listeners the page became visible; onStop sends the matching hide event.
        OblaTiaJSBridgeUtil.getInstance().dispatchListener(mWebView, "onPageShow", "");
    }

    @Override
    public void onPause() {
        super.onPause();
        isShowDialog = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        OblaTiaJSBridgeUtil.getInstance().dispatchListener(mWebView, "onPageHide", "");
    }

    @Override
    public void onDestroy() {
        // Unregisters from EventBus, notifies the global listener, then stops and destroys the web
        // view; any exception is printed and swallowed.
        try {
            super.onDestroy();
            EventBus.getDefault().unregister(this);
            if (WebViewController.getInstance().getWebViewListener() != null) {
                WebViewController.getInstance().getWebViewListener().onDestroy();
            }
            if (mWebView != null) {
                mWebView.stopLoading();
                mWebView.destroy();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * EventBus calls this on the main thread for each posted WebViewEvent while the fragment is
     * registered; the type number picks the action, and other types are ignored.
     */
    public void onEventMainThread(WebViewEvent event) {
        switch (event.type) {
            // Forwards a named JS event and its info to the page through dispatchWait; empty names
            // are skipped.
            case 14:
                    if (!StringUtils.isEmpty(event.jsName)) {
                        OblaTiaJSBridgeUtil.getInstance().dispatchWait(mWebView, event.jsName, event.info);
                    }
                break;
            // Same check as above, but delivered with dispatchListener, the call that onStart and
            // onStop also use.
            case 16:
                if (!StringUtils.isEmpty(event.jsName)) {
                    LogUtils.log(TAG, "--->WebViewEvent.WEBVIEW_JS_LISTENER event.jsName:" + event.jsName + "-->event.info:" + event.info);
                    OblaTiaJSBridgeUtil.getInstance().dispatchListener(mWebView, event.jsName, event.info);
                }
                break;
            // Opens the login URL stored on the parser, then clears it so a repeat of this event
            // does nothing until a new URL is stored.
            case 15:
                if (!StringUtils.isEmpty(webViewParser.getLoginUrl())) {
                    webViewParser.jump(webViewParser.getLoginUrl());
                    webViewParser.setLoginUrl("");
                }
                break;
            case 12:
                mWebView.reload();
                break;
            case 8:
                getActivity().finish();
                break;
            // Switches handleClickBack to the two-step back branch for the rest of this page's
            // life.
            case 3:
                bBackTwice = true;
                break;
            // Marks share as listened; onClick copies this into WebViewDO for the share listener.
            case 17:
                LogUtils.log(TAG, "--->WebViewEvent.WEBVIEW_SHARE_LISTEN");
                mIsListenShare = true;
                break;
            // Acts only while resumed, posting the topic event with the content stored by the
            // type-19 case, which may still be null if none arrived.
            case 18:
                if(isShowDialog) {
                    handleShowNewsTopicPush(event.attr_id, newsTopicContent);
                }
                break;
            // Keeps the text for a later type-18 event; ignored while paused.
            case 19:
                if(isShowDialog) {
                    newsTopicContent = event.attr_text;
                }
                break;
            // Sets the client to clear history, then reloads the current URL through initLogic so
            // query params and headers are added again; an empty current URL is ignored.
            case 4:
                getWebViewClient().setNeedClearHistory(true);
                String url = getWebViewClient().getCurrentUrl(mWebView);
                if(!StringUtils.isEmpty(url)) {
                    initLogic(url);
                }
                break;
        }
    }

    /**
     * Converts attr_id with StringUtils.toInt and posts a WebViewShowNewsTopicEvent bound to the
     * host activity.
     */
    private void handleShowNewsTopicPush(String attr_id, String content) {
        EventBus.getDefault().post(new WebViewShowNewsTopicEvent(getActivity(), StringUtils.toInt(attr_id), content));
    }

    /**
     * 初始化UI
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("JavascriptInterface")
    protected void initUI(View view) {
        // Order matters: the title and loading views must exist before initWebView passes them
        // into the clients, and fillUI and setListener use views made by the earlier steps. Any
        // exception is printed and leaves the remaining steps undone.
        try {
            // The application context outlives the activity; it is used for URL params, headers,
            // downloads and toasts.
            mContext = getActivity().getApplicationContext();
            initTitle(view);
            initLoadingViewAndProgressView(view);
            initWebView(view);
            fillUI();
            setListener();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // 初始化标题栏
    private void initTitle(View view) {
        rl_custom_title_bar = (RelativeLayout) view.findViewById(R.id.rl_custom_title_bar);
        rl_custom_title_bar.setVisibility(isShowTitleBar ? View.VISIBLE : View.GONE);
        titleBarCommon.setCustomTitleBar(-1);
        web_iv_left = (ImageView) view.findViewById(R.id.web_iv_left);
        if (!showLeftButton) {
            web_iv_left.setVisibility(View.GONE);
        } else {
            web_iv_left.setVisibility(View.VISIBLE);
        }
        tvTitle = (TextView) view.findViewById(R.id.web_tv_title);
        tvClose = (TextView) view.findViewById(R.id.web_tv_close);
        tvClose.setVisibility(View.GONE);
        tvRight = (TextView) view.findViewById(R.id.web_tv_right);
        tvRight.setText("分享");
        // bShowShare was derived in getIntentData from the URL or a share URL.
        tvRight.setVisibility(bShowShare ? View.VISIBLE : View.GONE);
    }

    // 初始化LoadingView和ProgressView
    private void initLoadingViewAndProgressView(View view) {
        loadingView = (LoadingView) view.findViewById(R.id.loadingView);
        pbLoadProgress = (ProgressBar) view.findViewById(R.id.pbLoadProgress);
        pbLoadProgress.setProgress(10);
    }

    // 初始化WebView
    private void initWebView(View view) {
        ivWebViewMengban = (ImageView) view.findViewById(R.id.iv_webview_mengban);
        pull_scrollview = (PullToRefreshLinearlayoutView) view.findViewById(R.id.pull_scrollview);
        // Disables pull-to-refresh when the URL opts out or the caller did not ask for refresh.
        // Example: isFresh true with "a.html?dontrefresh=1" still disables it, while a null URL
        // leaves it enabled.
        if (mUrl != null && (mUrl.contains("dontrefresh=1") || !isFresh)) {
            pull_scrollview.setPullToRefreshEnabled(false);
        }
        mWebView = pull_scrollview.getRefreshableView();
        mWebView.setWebViewConfig(WebViewController.getInstance().getWebViewConfig());
        FragmentActivity act = getActivity();
        webViewJs = new WebViewJs(act, mWebView);
        // Exposes webViewJs to page scripts under JS_NAME; handleClickBack later reads the values
        // the page sets through it.
        if (Build.VERSION.SDK_INT > 8) {
            mWebView.addJavascriptInterface(webViewJs, JS_NAME);
        }
        // The parser gets the web view, the refresh container and the title bar so that its jumps
        // can act on them.
        webViewParser = new WebViewParser(act);
        WebViewUriConfig config = new WebViewUriConfig(mWebView, pull_scrollview, rl_custom_title_bar);
        config.activity=act;
        webViewParser.setView(config);

        // Creating the client here, after webViewParser and the views exist, matters because
        // getWebViewClient passes them to the constructor only once and then caches the instance.
        getWebViewClient();
        quavolixWebviewClient.setBShowShare(bShowShare);
        quavolixWebviewClient.setRightTv(tvRight);
        mWebView.setWebViewClient(quavolixWebviewClient);
        mWebView.setWebChromeClient(getWebViewChromeClient());
    }
    /**
     * Lazily creates and caches the client; a call before initWebView would build it with null
     * views and parser, and later calls would keep that instance.
     */
    protected QuavolixWebViewClient getWebViewClient() {
        if (quavolixWebviewClient == null) {
            quavolixWebviewClient = new QuavolixWebViewClient(getActivity(),mWebView, loadingView, pull_scrollview, tvTitle,
                    webViewParser,pageLoad);
        }
        return quavolixWebviewClient;
    }

    /**
     * Also lazy and cached; it receives the web view client so both share one instance, plus
     * isUseWebTitle to decide whether the title view follows the page title.
     */
    protected QuavolixWebViewChromeClient getWebViewChromeClient() {
        if (quavolixWebChromeClient == null) {
            quavolixWebChromeClient = new QuavolixWebViewChromeClient(getActivity(), getWebViewClient(), mWebView, loadingView,
                    pull_scrollview, pbLoadProgress, isUseWebTitle, tvTitle);
        }
        return quavolixWebChromeClient;
    }

    private void fillUI() {
        // When the page title is used the view starts empty; otherwise the caller's title is
        // shown.
        tvTitle.setText(isUseWebTitle ? "" : mTitle);
        handleShowNightMengban();
        tvRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Share button: if the page has a matching share URL and share is enabled, the page's own
        // share function runs; otherwise native share data is assembled.
        if (v.getId() == R.id.web_tv_right) {
            if ( !StringUtils.isEmpty(mWebView.getUrl()) && StringUtils.isEcoShareUrl(mWebView.getUrl()) && bShowShare) {
                mWebView.loadUrl("javascript:PsEcoTaeshare()");
            } else {
                WebViewDO wvdo = new WebViewDO();
                // A full SharePageInfo from the arguments wins over the separate share fields.
                if(sharePageInfo != null){
                    wvdo.setTitle(sharePageInfo.title);
                    wvdo.setContent(sharePageInfo.content);
                    wvdo.setUrl(sharePageInfo.fromUrl);
                    wvdo.setImage_url(sharePageInfo.imageUrl);
                } else {
                    // Each field falls back when empty: title to the title view text, content to a
                    // fixed text, URL to mUrl, image to an empty string. Example: with only
                    // SHARE_URL set, the shared title is whatever the title bar shows.
                    String title = StringUtils.isEmpty(mShareTitle) ? tvTitle.getText().toString() + "" : mShareTitle;
                    String content = StringUtils.isEmpty(mShareContent) ? "好朋友，约美柚，快来看看我为你准备的惊喜吧~" : mShareContent;
                    String url = StringUtils.isEmpty(mShareUrl) ? mUrl : mShareUrl;
                    String imgUrl = StringUtils.isEmpty(mShareImageUrl) ? "" : mShareImageUrl;
                    wvdo.setTitle(title);
                    wvdo.setContent(content);
                    wvdo.setUrl(url);
                    wvdo.setImage_url(imgUrl);
                }

                wvdo.setObject(mObject);
                wvdo.setCurrentWebViewUrl(mWebView.getUrl());
                wvdo.setListenShare(mIsListenShare);
                // With no global listener nothing is shared, but the statistics below are still
                // posted.
                WebViewListener listener = WebViewController.getInstance().getWebViewListener();
                if (listener != null) {
                    listener.handleClickShare(getActivity(), wvdo);
                }
                // Posts only when pageLoad was passed in and the final share URL is not empty.
                pageShareStatistics(pageLoad, wvdo.getUrl());
            }
        }
    }

    private void setListener() {
        // 下拉刷新
        pull_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clears the client's error state before reloading; handleClickBack finishes the
                // activity while that error flag is set.
                if (mWebView == null) {
                    return;
                }
                quavolixWebviewClient.setIsError(false);
                mWebView.reload();
                //首页下拉刷新需要统计
                if(!StringToolUtils.isEmpty(app_statics)){
                    try {
                        Class beanClass = Class.forName("com.quavolix.ecoweb.controller.EcoController");
                        Method homeStatics = beanClass.getMethod("postTodaySalePageClick", String.class);
                        Object newsManagerObject = beanClass.newInstance();
                        homeStatics.invoke(newsManagerObject,app_statics);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    } catch (NoSuchMethodException e) {
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }catch (java.lang.InstantiationException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // 左键返回
        web_iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClickBack();
            }
        });

        // 重试
        loadingView.setOnClickListener(new View.OnClickListener() {
            // Tapping the loading view retries with the original mUrl, not the page currently
            // shown.
            @Override
            public void onClick(View v) {
                initLogic(mUrl);
            }
        });

        // 关闭
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });


    }

    /**
     * 逻辑层处理(初始加载链接）
     */
    private void initLogic(String url) {
        try {
            if (url.startsWith("http") && url.contains(".apk")) {
                handleWifiDownload();
            } else if (!url.startsWith("http") && !url.startsWith("file")) {
                getWebViewClient().handleSchemaJump(url);
                getActivity().finish();
            } else if(url.contains("tmall.com") || url.contains("taobao.com")){
                mWebView.loadUrl(url);
            } else {
                UtilSaver bean = BeanManager.getUtilSaver();
                // The params mode comes from the shared UtilSaver, and the returned string is
                // appended to the URL as is.
                String params = WebViewController.getInstance().getWebUrlParams(url, bean.getUrlParamsMode(mContext));
                url += params;
                LogUtils.log(TAG, "访问URL:" + url);
                // Headers are sent only on SDK above 8; older versions load the plain URL.
                if (Build.VERSION.SDK_INT > 8) {
                    HashMap<String, String> headerMap = WebViewManager.getWebRequestHeader(mContext, url);
                    mWebView.loadUrl(url, headerMap);
                } else {
                    mWebView.loadUrl(url);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * On Wi-Fi the download starts at once; otherwise the user confirms in a dialog first.
     */
    public void handleWifiDownload() {
        // 首先判断wifi，如果在wifi下，直接下载，如果不是wifi,弹出对话框
        if (NetWorkStatusUtil.isWifi(mContext)) {
            apkDownload();
        } else {
            showIsDownloadDialog();
        }
    }

    /**
     * Downloads mUrl into the cache directory with a notification progress bar and shows a hint
     * toast. It then destroys the web view and finishes the activity, so the page is never shown.
     */
    public void apkDownload() {
        DownloadConfig config = new DownloadConfig();
        config.notify_title = "正在下载";
        config.isShowNotificationProgress = true;
        config.isBrocastProgress = false;
        config.dirPath = CacheDisc.getCacheDirPath(mContext.getApplicationContext());
        config.url = mUrl;
        DownloadManager.getInstance().startDownload(mContext.getApplicationContext(), config);
        ToastUtils.show(mContext, mContext.getResources().getString(R.string.quavolix_download_hint));
        if (mWebView != null) {
            mWebView.destroy();
        }
        getActivity().finish();
    }

    /**
     * Confirm starts apkDownload; cancel destroys the web view and finishes, so either choice
     * closes the screen.
     */
    private void showIsDownloadDialog() {
        final XiuAlertDialog dialog = new XiuAlertDialog(getActivity(), getResources().getString(R.string.quavolix_wifi_download_title),
                getResources().getString(R.string.quavolix_wifi_download_hint));
        dialog.setContentPadding(40, 0, 20, 20);
        dialog.setContentGravity(3);
        dialog.setOkText(R.string.confirm);
        dialog.setCancelText(R.string.cancel);
        dialog.setOnClickListener(new XiuAlertDialog.onDialogClickListener() {
            @Override
            public void onOk() {
                apkDownload();
            }

            @Override
            public void onCancle() {
                if (mWebView != null) {
                    mWebView.destroy();
                }
                getActivity().finish();
            }
        });
        dialog.show();
    }

    /**
     * 获取intent数据
     */
    protected void getIntentData() {
        // Reads from one of two sources: URI-style params, which give only the URL and title, or
        // the plain extras and fragment arguments. In the URI branch bundle stays null, so the
        // flags, share fields and pageLoad keep their defaults. An invalid URL finishes the
        // activity and returns before the derived flags are set.
        try {
            Intent intent = getActivity().getIntent();
            Bundle bundle = null;

            if (UIInterpreterParam.hasUriParams(intent)) {
                String uribackup = UIInterpreterParam.getParam(UIParam.URL, getActivity().getIntent());
                if (!StringUtils.isEmpty(uribackup)) {
                    mUrl = uribackup;
                    if (StringUtils.isInvalidUrl(mUrl)) {
                        getActivity().finish();
                        return;
                    }
                }

                String title = UIInterpreterParam.getParam(UIParam.URL_TITLE, getActivity().getIntent());
                if (!StringUtils.isEmpty(title)) {
                    mTitle = title;
                }
            } else {
                // A URL extra on the intent wins; the fragment arguments are read only when that
                // extra is empty, and the bundle then comes from them.
                mUrl = intent.getStringExtra(URL);
                if (!StringUtils.isEmpty(mUrl)) {
                    if (StringUtils.isInvalidUrl(mUrl)) {
                        getActivity().finish();
                        return;
                    }
                    bundle = intent.getExtras();
                } else {
                    bundle = getArguments();
                    if (bundle != null) {
                        mUrl = bundle.getString(URL);
                        if (!StringUtils.isEmpty(mUrl)) {
                            if (StringUtils.isInvalidUrl(mUrl)) {
                                getActivity().finish();
                                return;
                            }
                        }
                    }
                }

                if (bundle != null) {
                    mTitle = bundle.getString(TITLE);
                    isUseWebTitle = bundle.getBoolean(TITLE_USE_WEB, false);
                    isIgnoreNight = bundle.getBoolean(IS_IGNORE_NIGHT, false);
                    isFresh = bundle.getBoolean(IS_FRESH, false);
                    isShowTitleBar = bundle.getBoolean(IS_SHOW_TITLE_BAR, true);
                    Serializable obj = bundle.getSerializable(PAGE_LOAD);
                    if (obj instanceof PageLoadStatistics) {
                        pageLoad = (PageLoadStatistics) obj;
                    }
                }
            }
            // These two are read from the intent in every branch, even when the URL came from the
            // fragment arguments.
            showLeftButton = intent.getBooleanExtra(SHOW_BACKBUTTON, true);
            mBackFinish = intent.getBooleanExtra(BACK_FINHSH, false);
            if (bundle != null) {
                mShareImageUrl = bundle.getString(SHARE_IMAGE_URL);
                mShareTitle = bundle.getString(SHARE_TITLE);
                mShareContent = bundle.getString(SHARE_CONTENT);
                mShareUrl = bundle.getString(SHARE_URL);
                sharePageInfo = (SharePageInfo) bundle.getSerializable(SHARE_PAGE_INFO);
                app_statics = bundle.getString(APP_STATIC);
            }

            // "#top" in the URL forces finish on back, whatever BACK_FINISH says; "cid=7" selects
            // two-step back; "imy_share=1" or a share URL shows the share button. Example:
            // "p.html?cid=7#top" sets both back flags, and finish wins in handleClickBack.
            if(mUrl.contains("#top")){
                bBackFinish = true;
            }else{
                bBackFinish = mBackFinish;
            }
            if (mUrl.contains("cid=7")) {
                bBackTwice = true;
            } else {
                bBackTwice = false;
            }
            if(mUrl.contains("imy_share=1") || !StringUtils.isEmpty(mShareUrl)){
                bShowShare = true;
            }else{
                bShowShare = false;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Complete share data from the arguments; when set, onClick ignores the separate share fields.
     */
    SharePageInfo sharePageInfo;

    /**
     * Shows the overlay image over the web view in night mode, unless the caller asked to ignore
     * night mode.
     */
    private void handleShowNightMengban() {
        try {
            UtilSaver bean = BeanManager.getUtilSaver();
            if (BizHelper.getInstance().isNightMode() && !isIgnoreNight) {
                ivWebViewMengban.setVisibility(View.VISIBLE);
            } else {
                ivWebViewMengban.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 点击back
     */
    public void handleClickBack() {
        // While the client reports an error, back just finishes the activity.
        if(quavolixWebviewClient.isError){
            getActivity().finish();
            return;
        }
        try {
            String url = mWebView.getUrl();
            // When there is history, the close button appears so the user can leave in one tap.
            // The decoded URL is then checked: a login or welcome path on one of the listed hosts
            // calls goBackFromLogin and stops here. A decode or parse failure is logged, and back
            // handling continues below.
            if (mWebView.canGoBack()) {
                tvClose.setVisibility(View.VISIBLE);
                Uri cururi = Uri.parse(URLDecoder.decode(url, "utf-8"));
                String host = cururi.getHost();
                String scheme = cururi.getScheme();
                String path = cururi.getPath();
                String query = cururi.getQuery();
                if ((path.contains("/login.") || path.contains("/welcome.")) && (host.contains(".taobao.com") || host.contains(".tmall.com") || host.contains(".alipay.com"))) {
                    mWebView.goBackFromLogin();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logMessage("handleClickBack() URLDecoder error");
        }
        try {
              LogUtils.log(TAG, "---->bBackFinish:" + bBackFinish + "--->bBackTwice:" + bBackTwice + "--->mWebView.canGoBack:" + mWebView.canGoBack()+"--->mBackCount:"+webViewJs.getBackCount());
            // Priority: the finish flag, then two-step back, then asking the page.
            if (bBackFinish) {
                getActivity().finish();
            } else if (bBackTwice) {
                // Goes back up to two entries, each only if history remains; the activity never
                // finishes in this branch.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                }
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                }
            } else {
                // Calls the page's androidGetInfo, then reads what the page stored in webViewJs
                // 250 ms later.
                mWebView.loadUrl("javascript:androidGetInfo()");
                final Handler handler = new Handler();
                final Runnable runnable = new Runnable() {

                    @Override
                    public void run() {
                        // Checked in order: the page asked to finish; a back count of 0 means
                        // nothing happens and the count resets to -1; a URL set by the page is
                        // opened and cleared; the finish flag; otherwise go back backCount times,
                        // or once when it is not positive. Example: a backCount of 3 calls goBack
                        // three times, then resets to -1.
                        if (webViewJs != null && webViewJs.isFinishActivity()) {
                            getActivity().finish();
                        } else if (webViewJs != null && webViewJs.getBackCount() == 0) {
                            LogUtils.log(TAG, " no need to do anything becausej of backcount=0");
                            webViewJs.setBackCount(-1);
                        } else if (webViewJs != null && !StringUtils.isEmpty(webViewJs.getUrl())) {
                            webViewParser.jump(webViewJs.getUrl());
                            webViewJs.setUrl("");
                        } else if (bBackFinish) {
                            getActivity().finish();
                        } else {
                            if (webViewJs.getBackCount() > 0) {
                                for (int i = 0; i < webViewJs.getBackCount(); i++) {
                                    goBack();
                                }
                                webViewJs.setBackCount(-1);
                            } else {
                                goBack();
                            }
                            handleShowToolTitle();
                        }
                    }

                };
                // The delay gives the page script time to answer through the JS interface before
                // its values are read.
                handler.postDelayed(runnable, 250);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Goes back one entry, or finishes the activity when there is no history, so a back count
     * larger than the history ends in finishing.
     */
    private void goBack() {
        try {
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
            } else if (getActivity() != null) {
                getActivity().finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*************************************
     * JS 单页调用
     *************************************/
    private void handleShowToolTitle() {
    }

    /**
     * Null checks let this run before the views exist; it hides both the base title bar and the
     * custom one.
     */
    public void hideTitleBar() {
        if (titleBarCommon != null) {
            titleBarCommon.setVisibility(View.GONE);
        }
        if (rl_custom_title_bar != null) {
            rl_custom_title_bar.setVisibility(View.GONE);
        }
    }

    /**
     * Needs initView to have run, since mWebView is set there.
     */
    public boolean canPressBack() {
        return mWebView.canGoBack();
    }

    /**
     * Static, so it needs no fragment state; it posts nothing without pageLoad or with an empty
     * URL. The JSON takes the plan, position, ordinal and extra param from pageLoad. A
     * JSONException is swallowed, so any fields put before it are still posted.
     */
    static void pageShareStatistics(PageLoadStatistics pageLoad, String shareUrl) {
        if (pageLoad != null && !TextUtils.isEmpty(shareUrl)) {
            JSONObject json = new JSONObject();
            try {
                json.put("plan_id", pageLoad.planid);
                json.put("position", pageLoad.position);
                json.put("ordinal", pageLoad.ordinal);
                json.put("extraparam", pageLoad.getExtraParam());
                json.put("type", 1);
                json.put("action", 1);
                json.put("url", shareUrl);
            } catch (JSONException e) {
            }
            EventBus.getDefault().post(new WebViewStatisticsEvent(WebViewStatisticsType.SHARE, json.toString()));
        }
    }
}
