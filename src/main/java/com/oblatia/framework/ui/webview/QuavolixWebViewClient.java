/*
 * Acts as the WebViewClient for an in-app browser page: it routes navigations, answers resource
 * requests from module files or a web cache, posts page-load statistics, injects bridge scripts
 * and starts APK downloads. Navigations pass through shouldOverrideUrlLoading, which tries a
 * blacklist, APK download, the dilution handler, the legacy protocol, a share scheme and schema
 * rules before falling back to the default. Both shouldInterceptRequest overloads meet in
 * interceptRequest, which tries ad statistics, module files on disk, then canInterceptRequest and
 * handleInterceptRequest. onPageStarted and onPageFinished share setUrls, startLoadStatistics and
 * pageLoad to pair one start and one end event per statistics object, and onPageFinished also
 * settles the loading view, the error flag and the view visibility. Setters are meant to be called
 * before loading, since each callback reads the flags they set.
 */
package com.oblatia.framework.ui.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatia.app.common.door.DoorHelper;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.download.DownloadApkInfo;
import com.oblatia.framework.download.DownloadExtra;
import com.oblatia.framework.download.DownloadListener;
import com.oblatia.framework.download.DownloadManager;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.http.DomainManager;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.framework.statistics.GaController;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.framework.ui.event.WebViewStatisticsEvent;
import com.oblatia.framework.ui.event.WebViewStatisticsType;
import com.oblatia.framework.ui.http.AppHost;
import com.oblatia.framework.ui.protocol.StatisticsFactory;
import com.oblatia.framework.ui.statusbar.StatusBarManager;
import com.oblatia.framework.ui.utils.TaobaoUtil;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.watch.UIPageWatcherController;
import com.oblatia.framework.ui.webview.cache.WebCacheHelper;
import com.oblatia.framework.ui.webview.cache.WebViewCacheManager;
import com.oblatia.framework.ui.webview.module.WebModuleUtils;
import com.oblatia.framework.ui.webview.preload.PrefetchResourcesTool;
import com.oblatia.framework.ui.webview.protocol.OldWebViewProtocol;
import com.oblatia.framework.ui.webview.protocol.model.AdPageLoadStatistics;
import com.oblatia.framework.ui.webview.protocol.model.PageLoadStatistics;
import com.oblatia.framework.ui.webview.util.WebViewUrlUitl;
import com.oblatia.framework.ui.webview.webmodule.WebModule;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshLinearlayoutView;
import com.oblatia.framework.util.FileProviderUtil;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuavolixWebViewClient extends WebViewClient {

    private static final String TAG = "webview-QuavolixWebViewClient";
    private int mCount = 0;
    /** 是否加载失败了 */
    public boolean isError = false;
    /**
     * Used for dialogs, toasts, resources and asset reads, and checked against WebViewActivity in
     * onPageFinished to pick the first jump url.
     */
    public Activity mContext;
    /** 资源提前下载功能是否打开 */
    private boolean isCacheEnable = true;
    /** 跳转页面用到的sets** */
    private Set<String> setUrls = new LinkedHashSet<String>();
    /**
     * Set to false by onReceivedError and never set back to true in this class, so every later end
     * event from this client reports status 0.
     */
    private boolean loadSuccess = true;
    private WebView mWebview;
    private WebViewSchemaManager webViewSchemaManager;
    private LoadingView mLoadingView;
    private PullToRefreshLinearlayoutView mPullRefreshView;
    private TextView tvTitle;
    /**
     * While non-null, onPageStarted and onPageFinished post start and end events; onPageFinished
     * sets it to null after the end event, so each statistics object yields one start/end pair.
     */
    private PageLoadStatistics pageLoad;
    /** 广告加载埋点 * */
    private AdPageLoadStatistics adpageLoad;
    private WebViewParamsExtra webViewParamsExtra;

    /**
     * 用来标识，是否从start开始统计，统计url,end为加载完毕，当前列表页页面进行离开时，根据第一个，和最后一个url进行统计，判断是否是“误点”
     */
    private boolean startLoadStatistics = true;

    /**
     * One-shot flag: the next doUpdateVisitedHistory clears the WebView history once and turns it
     * off again.
     */
    private boolean needClearHistory = false;

    /**
     * Only setCurrentUrl writes this, so it holds the last http or https url seen by
     * shouldOverrideUrlLoading.
     */
    public String mCurrentUrl; // 当前加载的URL
    /**
     * Drives the bridge-injection check, schema rules, the third-party decision in
     * canInterceptRequest, the download extra and the hidden-UI download lookup.
     */
    private String mOriginUrl;
    private boolean isSkipCacheIfNotHit = false; // 如果没有命中缓存，是否跳过再次下载【用于跟踪WebView链接】

    // 如果是无网络状态，是否要显示加载页面
    private boolean isShowLoadingViewIfNoNetwork = true;

    // 是否由该client负责对LoadingView的控制
    private boolean isHandleLoadingView = true;

    // 静态模块定义般的直接用文件，而不是先下载到缓存目录去
    private Map<String, String> mModuleCacheMap = new ConcurrentHashMap<String, String>();

    // 是否是WEB版纯协议跳转的Webview
    private boolean isFromWebPureProtocol = false;

    private ImageView ivLeftClose;
    private ImageView ivRightMore;

    private boolean bShowShare;

    private TextView mRightTv;

    private boolean isShowHeaderHost;

    private boolean isShowMore;

    private Fragment mFragment;

    // 在下载过程中，如果非wifi情况下，点击回退或关闭，是否仍旧听第三方的(false:默认不听，提示是否要继续下载)
    private boolean isNotFinishWithPromptDialog;

    /**** 设置是否直接接上wifi对话框接着下载 ******/
    private boolean isNotPromptWithAllowDownload;

    /**** 设置是否显示等待wifi下载对话框 ******/
    private boolean isShowWaitDownload;

    /**
     * jumpUrl is the url last reported as entered by onPageFinished; firstJumpUrl is set on the
     * first finish and seeds jumpUrl.
     */
    private WebViewBottomBarController mWebViewBottomBarController = null;

    private String jumpUrl = "";

    private String firstJumpUrl = "";

    private DownloadListener mDownloadListener;

    private WebApkDownloadController mWebApkDownloadController = null;

    // APP模块加载
    private WebModule mWebModule;

    // 是否隐藏下载进度提示
    private boolean mHideDownloadUI = false;

    public boolean isHandleLoadingView() {
        return isHandleLoadingView;
    }

    // 强制加载jsbrdige.js
    private boolean isForceLoadJs = false;

    /**
     * Passed unchanged to the download manager with every download this client starts.
     */
    private String mDownloadKey = ""; // 用于下载

    public boolean isShowLoadingViewIfNoNetwork() {
        return isShowLoadingViewIfNoNetwork;
    }

    /**
     * 模版接口强制返回空时，强制执行数据拦截
     */
    private boolean isForceNeedHandleInterceptRequest = false;

    /**
     * embedJsCode feeds isLoadJs and, with specialJsEmbedUrl, is passed to StatisticsFactory in
     * interceptRequest and onLoadResource.
     */
    private int embedJsCode;
    private String specialJsEmbedUrl;

    /** --------------------------【setting开始】 ------------------------------ */

    public void setIsNeedHandleInterceptRequest(boolean isForceNeedHandleInterceptRequest) {
        // When true, interceptRequest runs the cache path of canInterceptRequest and
        // handleInterceptRequest even when no module is in use.
        this.isForceNeedHandleInterceptRequest = isForceNeedHandleInterceptRequest;
    }

    public void setNeedClearHistory(boolean needClearHistory) {
        this.needClearHistory = needClearHistory;
    }

    public boolean isNeedClearHistory() {
        return this.needClearHistory;
    }

    public void setIvLeftClose(ImageView ivLeftClose) {
        this.ivLeftClose = ivLeftClose;
    }

    public void setRightIv(ImageView ivRightMore) {
        this.ivRightMore = ivRightMore;
    }

    public void setBShowShare(boolean bShowShare) {
        this.bShowShare = bShowShare;
    }

    public void setRightTv(TextView mRightTv) {
        this.mRightTv = mRightTv;
    }

    public ImageView getIvLeftClose() {
        return ivLeftClose;
    }

    public void setIsShowMore(boolean isShowMore) {
        this.isShowMore = isShowMore;
    }

    @Deprecated
    public void setNeedToastWithoutNetWork(boolean needToast) {

    }


    public boolean isNotFinishWithPromptDialog() {
        return this.isNotFinishWithPromptDialog;
    }

    public void setNotFinishWithPromptDialog(boolean isNotFinishWithPromptDialog) {
        this.isNotFinishWithPromptDialog = isNotFinishWithPromptDialog;
    }

    public boolean isSkipCacheIfNotHit() {
        return isSkipCacheIfNotHit;
    }

    public void setSkipCacheIfNotHit(boolean isSkipCacheIfNotHit) {
        this.isSkipCacheIfNotHit = isSkipCacheIfNotHit;
    }

    /**
     * Overrides the value read in the constructor; canInterceptRequest may still switch it off
     * later.
     */
    public void setCacheEnable(boolean isCacheEnable) {
        this.isCacheEnable = isCacheEnable;
    }

    public void setOriginUrl(String mOriginUrl) {
        this.mOriginUrl = mOriginUrl;
    }

    public String getOriginUrl() {
        return this.mOriginUrl;
    }

    public void setShowLoadingViewIfNoNetwork(boolean isShowLoadingViewIfNoNetwork) {
        this.isShowLoadingViewIfNoNetwork = isShowLoadingViewIfNoNetwork;
    }

    /**
     * Passed to WebViewLoadingViewManager from onPageFinished and onReceivedError.
     */
    public void setHandleLoadingView(boolean isHandleLoadingView) {
        this.isHandleLoadingView = isHandleLoadingView;
    }

    /**
     * When true, onPageFinished leaves the loading view shown instead of hiding it.
     */
    public void setIsFromWebPureProtocol(boolean isFromWebPureProtocol) {
        this.isFromWebPureProtocol = isFromWebPureProtocol;
    }

    public boolean isNotPromptWithAllowDownload() {
        return isNotPromptWithAllowDownload;
    }

    public void setNotPromptWithAllowDownload(boolean isNotPromptWithAllowDownload) {
        this.isNotPromptWithAllowDownload = isNotPromptWithAllowDownload;
    }

    public boolean isShowWaitDownload() {
        return isShowWaitDownload;
    }

    public void setShowWaitDownload(boolean isShowWaitDownload) {
        this.isShowWaitDownload = isShowWaitDownload;
    }

    public void setShowHeaderHost(boolean isShowHeaderHost) {
        this.isShowHeaderHost = isShowHeaderHost;
    }

    /**
     * Makes isUrlCanLoadJs allow injection for any origin.
     */
    public void setForceLoadJs(boolean isForceLoadJs) {
        this.isForceLoadJs = isForceLoadJs;
    }

    // 模块加载
    public void setWebModule(WebModule webModule) {
        this.mWebModule = webModule;
    }

    /**
     * Stores the new url when it is non-empty and starts with "http"; any other url leaves the
     * stored one as it is.
     */
    public void setCurrentUrl(String url) {
        if (StringUtils.isNull(url)) {
            return;
        }
        if (url.startsWith("http")) {
            this.mCurrentUrl = url;
        }
    }

    /**
     * Falls back to the WebView's own url only when StringUtils.isNull reports mCurrentUrl as
     * missing and a WebView is given; with no WebView the stored value is returned as it is.
     */
    public String getCurrentUrl(WebView webView) {
        if (StringUtils.isNull(mCurrentUrl)) {
            if (webView != null) {
                return webView.getUrl();
            } else {
                return mCurrentUrl;
            }
        } else {
            return mCurrentUrl;
        }
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setWebApkDownloadController(WebApkDownloadController webApkDownloadController) {
        this.mWebApkDownloadController = webApkDownloadController;
    }

    public void setWebViewBottomBarController(
            WebViewBottomBarController webViewBottomBarController) {
        this.mWebViewBottomBarController = webViewBottomBarController;
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        this.mDownloadListener = downloadListener;
    }

    public void setDownloadKey(String downloadKey) {
        this.mDownloadKey = downloadKey;
    }

    public boolean isError() {
        return isError;
    }

    public void setIsError(boolean isError) {
        this.isError = isError;
    }

    public void setWebViewParamsExtra(WebViewParamsExtra webViewParams) {
        this.webViewParamsExtra = webViewParams;
    }

    public WebViewParamsExtra getWebViewParamsExtra() {
        return webViewParamsExtra;
    }

    /**
     * Every other constructor chains here, so the cache switch and schema manager are always set
     * up; the other fields stay null until the longer constructors or setters fill them.
     */
    public QuavolixWebViewClient(Activity context, WebView webView) {
        this.mContext = context;
        this.mWebview = webView;
        this.startLoadStatistics = true;
        isCacheEnable = WebViewController.getInstance().isOpenCache();
        webViewSchemaManager = new WebViewSchemaManager();
    }

    public boolean isForceLoadJs() {
        return isForceLoadJs;
    }

    /** --------------------------【setting结束】 ------------------------------ */

    public QuavolixWebViewClient(Activity context, WebView webView, LoadingView loadingView) {
        this(context, webView);
        this.mLoadingView = loadingView;
    }

    public QuavolixWebViewClient(Activity context, WebView webView, LoadingView loadingView,
            PullToRefreshLinearlayoutView pullToRefreshView, TextView tvTitle) {
        this(context, webView);
        this.mLoadingView = loadingView;
        this.mPullRefreshView = pullToRefreshView;
        this.tvTitle = tvTitle;
    }

    public QuavolixWebViewClient(Activity context, WebView webView, LoadingView loadingView,
            PullToRefreshLinearlayoutView pullToRefreshView, TextView tvTitle,
            PageLoadStatistics pageLoad) {
        this(context, webView, loadingView, pullToRefreshView, tvTitle);
        this.pageLoad = pageLoad;
    }

    public QuavolixWebViewClient(Activity context, WebView webView, LoadingView loadingView,
            PullToRefreshLinearlayoutView pullToRefreshView, TextView tvTitle,
            PageLoadStatistics pageLoad, AdPageLoadStatistics adpageLoad) {
        this(context, webView, loadingView, pullToRefreshView, tvTitle);
        this.pageLoad = pageLoad;
        this.adpageLoad = adpageLoad;
    }

    /**
     * embedJsCode and specialJsEmbedUrl only matter to isLoadJs and the StatisticsFactory calls;
     * the shorter constructors leave them at 0 and null.
     */
    public QuavolixWebViewClient(Activity context, WebView webView, LoadingView loadingView,
            PullToRefreshLinearlayoutView pullToRefreshView, TextView tvTitle,
            PageLoadStatistics pageLoad, AdPageLoadStatistics adpageLoad, int embedJsCode) {
        this(context, webView, loadingView, pullToRefreshView, tvTitle);
        this.pageLoad = pageLoad;
        this.adpageLoad = adpageLoad;
        this.embedJsCode = embedJsCode;
    }

    public QuavolixWebViewClient(Activity context, WebView webView, LoadingView loadingView,
            PullToRefreshLinearlayoutView pullToRefreshView, TextView tvTitle,
            PageLoadStatistics pageLoad, AdPageLoadStatistics adpageLoad, int embedJsCode,
            String specialJsEmbedUrl) {
        this(context, webView, loadingView, pullToRefreshView, tvTitle);
        this.pageLoad = pageLoad;
        this.adpageLoad = adpageLoad;
        this.embedJsCode = embedJsCode;
        this.specialJsEmbedUrl = specialJsEmbedUrl;
    }

    /**
     * 页面加载完毕
     */
    private void endPageLoadStatistics() {
        // 发送统计事件
        if (pageLoad != null) {
            // Status is 1 only if no onReceivedError has happened since construction.
            int status = loadSuccess ? 1 : 0;
            JSONArray array = new JSONArray();
            JSONObject object = new JSONObject();
            try {
                object.put("position", pageLoad.position);
                object.put("ordinal", pageLoad.ordinal);
                object.put("plan_id", pageLoad.planid);
                object.put("extraparam", pageLoad.getExtraParam());
                object.put("status", status);
                object.put("type", "end");
                JSONArray array0 = new JSONArray();
                String url = null;
                // After the loop url holds the last element in set order; with an empty set
                // landing_url is left out and url_routes is an empty array.
                for (String s : setUrls) {
                    url = s;
                    array0.put(s);
                }
                if (url != null) {
                    object.put("landing_url", url);
                }
                object.put("url_routes", array0);
            } catch (JSONException e) {
            }
            // A JSONException is swallowed, so the event is still posted with whatever keys were
            // put before it.
            array.put(object);
            // 发送统计事件
            EventBus.getDefault().post(
                    new WebViewStatisticsEvent(WebViewStatisticsType.PAGE_LOAD,
                            array.toString()));
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public WebResourceResponse shouldInterceptRequest(WebView paramWebView, String aurl) {
        // 因为5.0以上WebViewClient对这个方法已标记废弃，如果是5.0以上，就执行super.shouldInterceptRequest(paramWebView,
        // aurl)
        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21 and above this overload returns the default result, so interception there
            // goes only through the request overload below.
            return super.shouldInterceptRequest(paramWebView, aurl);
        }
        // Older API levels pass no request object, which skips the Referer lookup and the method
        // and header checks later on.
        return interceptRequest(aurl, paramWebView, null);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WebResourceResponse shouldInterceptRequest(WebView paramWebView,
            WebResourceRequest paramWebResourceRequest) {
        String aurl = paramWebResourceRequest.getUrl().toString();
        return interceptRequest(aurl, paramWebView, paramWebResourceRequest);
    }

    /** 本地文件资源 */
    private WebResourceResponse getResponseFromFile(String url, String localPath) {
        // Returns null when the file is missing or cannot be opened; on success the open stream is
        // handed to the response built by getResponseFromIn.
        File file = new File(localPath);
        if (file.exists()) {
            FileInputStream fis;
            try {
                fis = new FileInputStream(file);
                return getResponseFromIn(url, fis);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private WebResourceResponse getWebResourceResponseFromString(String referer,
            String host) {
        try {
            String path = Uri.parse(host).getPath();
            String refererPath = Uri.parse(referer).getPath();
            if (path == null || refererPath == null) {
                return null;
            }
            File folder = new File(refererPath).getParentFile();
            // A referer path with no parent folder, such as a bare name, yields null here.
            if (folder == null || !isInsideFolder(new File(path), folder)) {
                return null;
            }
            WebResourceResponse response = getResponseFromFile(host, path);
            if (response != null) {
                return response;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing, and the separator is
     * appended so folder /data/mod matches /data/mod/x.js but not /data/module/x.js; the folder
     * itself also counts as inside.
     */
    private static boolean isInsideFolder(File file, File folder) throws IOException {
        String base = folder.getCanonicalPath();
        String target = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.equals(base) || target.startsWith(prefix);
    }

    private WebResourceResponse interceptRequest(String url, WebView paramWebView,
            WebResourceRequest paramWebResourceRequest) {
        // Steps run in a fixed order and the first non-null response wins: ad statistics, module
        // file, module referer lookup, then the web cache when a module is used or interception is
        // forced.
        LogUtils.d(TAG, "web interceptRequest url:" + url);
        if (null != url && url.startsWith("file:///")) { // 排除掉本地文件资源的拦截
            LogUtils.d(TAG, "file:///\u8d44\u6e90\uff0c\u4e0d\u8fdb\u884c\u62e6\u622a");
            if (paramWebResourceRequest == null) {
                return super.shouldInterceptRequest(paramWebView, url);
            } else {
                return super.shouldInterceptRequest(paramWebView, paramWebResourceRequest);
            }
        }
        // 切换host
        url = AppHost.replaceHostFromSwitch(url);
        // From here url holds the switched host, so module lookups and cache keys below all use
        // the switched value.
        LogUtils.d(TAG, "==>switchHost\u8f6c\u6362\u540eweb interceptRequest url:" + url);
        /** 广告资源监控 **/
        try {
            // Any response from the statistics hook is returned at once; an exception from it is
            // printed and the later steps still run.
            WebResourceResponse response = ProtocolInterpreter.getDefault()
                    .create(StatisticsFactory.class)
                    .shouldInterceptRequest(url, adpageLoad, embedJsCode,
                            specialJsEmbedUrl);
            if (response != null) {
                return response;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // app模板直接加载file://
        try {
            if (mWebModule != null && mWebModule.isUseModule()) {
                // Here the url is both referer and target, so the folder check runs against the
                // file's own parent and passes for an ordinary path.
                if (StringUtils.startsWith(url, "file://")) {
                    WebResourceResponse resource = getWebResourceResponseFromString(url, url);
                    if (resource != null) {
                        LogUtils.i(TAG, "\u52a0\u8f7d\u6a21\u677f\u7684\u7f13\u5b58");
                        return resource;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // app模板缓存优先加载
        if (mWebModule != null && mWebModule.isUseModule() && paramWebResourceRequest != null) {
            // Needs the request object, so only the request overload reaches this lookup; an empty
            // Referer skips it.
            String referer = paramWebResourceRequest.getRequestHeaders().get("Referer");
            if (!StringUtils.isEmpty(referer)) { // 为空不处理
                if (StringUtils.startsWith(referer, "file://")) {
                    WebResourceResponse response = getWebResourceResponseFromString(
                            referer, url);
                    if (response != null) {
                        LogUtils.i(TAG, "\u52a0\u8f7d\u6a21\u677f\u7684\u7f13\u5b58");
                        return response;
                    }
                } else {
                    // Keyed by the switched url; only non-null paths are stored, so a url that
                    // WebModuleUtils cannot map is looked up again on every request.
                    String localPath = mModuleCacheMap.get(url);
                    // 如果是空的，此时从缓存里获取一次
                    if (StringUtils.isEmpty(localPath)) {
                        localPath = WebModuleUtils.getInstance().hasContainURL(
                                mContext, referer, paramWebResourceRequest.getUrl());
                        if (localPath != null) {
                            mModuleCacheMap.put(url, localPath);
                        }
                    }
                    // 交给webview加载本地路径文件
                    if (localPath != null) {
                        // A mapped path whose file is gone or unreadable falls through to the
                        // cache step below.
                        WebResourceResponse response = getResponseFromFile(url, localPath);
                        if (response != null) {
                            LogUtils.i(TAG, "\u52a0\u8f7d\u6a21\u677f\u7684\u7f13\u5b58");
                            return response;
                        }
                    }
                }
            }
        }

        // 使用app模块或强制拦截时，走缓存拦截
        if ((mWebModule != null && mWebModule.isUseModule()) || isForceNeedHandleInterceptRequest) {
            // 本地js、css文件、视频、进行交给框架处理
            if (!canInterceptRequest(url, paramWebResourceRequest)) {
                // Requests that canInterceptRequest rejects get the default handling that matches
                // the overload that called in.
                if (paramWebResourceRequest == null) {
                    return super.shouldInterceptRequest(paramWebView, url);
                } else {
                    return super.shouldInterceptRequest(paramWebView, paramWebResourceRequest);
                }
            } else {
                // Only reached for requests that passed canInterceptRequest;
                // handleInterceptRequest may still hand them to the default handling on a cache
                // miss.
                return handleInterceptRequest(url, paramWebView, paramWebResourceRequest);
            }
        } else {
            // 不做处理，交给webview去读取
            if (paramWebResourceRequest == null) {
                // With no module in use and no forced interception, no cache step runs at all.
                return super.shouldInterceptRequest(paramWebView, url);
            } else {
                return super.shouldInterceptRequest(paramWebView, paramWebResourceRequest);
            }
        }

    }

    /**
     * 判断，是不是需要loadjs，需要满足以下条件：
     ** 所加url没有被第四项（URL来源判断）拦截
     ** 没有加载js方面的模块
     ** 且url是美柚域名去
     ** 不存在open_oblatia_bridge=1字段的 不存在isForceLoadJs的 第三方url 或者 第三方第一次上一页跳转页不是美柚url
     */
    private boolean isUrlCanLoadJs() {
        // Allows injection when there is no origin, the origin is a Oblatia domain, it carries
        // open_oblatia_bridge=1, or force-load is set. For a third-party origin it allows it only
        // if the CustomWebView's first URL is null or passes the same test. Errors default to
        // true.
        try {
            if (mOriginUrl != null) {
                if (!DomainManager.getInstance().isAppDomainUrl(mOriginUrl)
                        && !mOriginUrl.contains("open_oblatia_bridge=1") && !isForceLoadJs()) {
                    if (mWebview instanceof CustomWebView) {
                        String firstJumpUrl = ((CustomWebView) mWebview).getFirstUrl();
                        return firstJumpUrl == null
                                || DomainManager.getInstance().isAppDomainUrl(firstJumpUrl)
                                || firstJumpUrl.contains("open_oblatia_bridge=1") || isForceLoadJs();
                    }
                    // Only a WebView that is not a CustomWebView reaches here with a third-party
                    // origin, so injection is refused for it.
                    return false;
                } else {
                    // 是美柚的域名不处理，处理其他的情况
                    return true;
                }
            } else {
                // mOriginUrl为null时默认返回true
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 是否需要loadjs
     */
    private boolean isLoadJs() {
        // Decides whether isUrlCanLoadJs must approve injection: with ad statistics and openBridge
        // 1 it returns false and injection is not checked; with other ad statistics it returns
        // true; with no ad statistics it returns true unless embedJsCode is 1. Example: the
        // default embedJsCode 0 and no ad statistics give true, so the origin check applies.
        if (adpageLoad != null && adpageLoad.openBridge == 1) {
            return false;
        }
        return adpageLoad != null || embedJsCode != 1;
    }

    @Override
    public void onPageStarted(WebView view, final String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // 美柚云头部显示页面加载自的host [start]
        if (isShowHeaderHost && mPullRefreshView != null && StringUtils.isNotEmpty(url)) {
            Uri uri = Uri.parse(url);
            // The label is built from the url's host with a fixed format string; a url with no
            // host puts null into it.
            String label = String.format("\u6b64\u7f51\u9875\u7531%s\u63d0\u4f9b", uri.getHost());
            mPullRefreshView.setPullLabel(label);
        }
        // 美柚云头部显示页面加载自的host [end]
        // 上报统计
        if (pageLoad != null && !TextUtils.isEmpty(url)) {
            // Only the first start after a reset posts a start event, but every started url with a
            // non-empty value is recorded for the end event.
            if (startLoadStatistics) {
                startLoadStatistics = false;
                startPageLoadStatistics(url);
            }
            setUrls.add(url);
        }
        if (isLoadJs()) {
            // Returning here skips only the APM script, since nothing else follows in this
            // callback.
            if (!isUrlCanLoadJs()) {
                return;
            }
        }
        LogUtils.d(TAG, "onPageStarted loadApmJs");
        loadApmJs();
    }

    private void loadApmJs() {
        // Runs on every page start that passes the check and again from loadJs on every finish, so
        // the controller may receive it twice per page.
        WebViewController.getInstance().handleLoadApmJs(mWebview);
    }

    /**
     * 页面加载
     */
    private void startPageLoadStatistics(String url) {
        // 上报统计
        if (pageLoad != null) {
            if (!TextUtils.isEmpty(url)) {
                // Posts a one-element JSON array with type start and the url as landing_url; a
                // JSONException leaves the keys put so far and still posts.
                JSONArray array = new JSONArray();
                JSONObject object = new JSONObject();
                try {
                    object.put("position", pageLoad.position);
                    object.put("ordinal", pageLoad.ordinal);
                    object.put("plan_id", pageLoad.planid);
                    object.put("extraparam", pageLoad.getExtraParam());
                    object.put("type", "start");
                    object.put("landing_url", url);
                } catch (JSONException e) {
                }

                array.put(object);
                // 发送统计事件
                EventBus.getDefault().post(
                        new WebViewStatisticsEvent(WebViewStatisticsType.PAGE_LOAD,
                                array.toString()));
            }
        }
    }

    /**
     * 页面分享统计
     * 
     * @param url
     */
    private void pageShareStatistics(String url) {
        // Reads the params query value as JSON and reports a share only for type 0 with a
        // non-empty fromURL, for example params set to an object with type 0 and a fromURL string;
        // a missing fromURL or bad JSON throws and is ignored.
        if (pageLoad == null) {
            return;
        }
        try {
            Uri uri = Uri.parse(url);
            Map<?, ?> argsMap = WebViewUrlUitl.getParamMap(uri);
            String params = (String) argsMap.get("params");
            if (params != null) {
                JSONObject jsObject = new JSONObject(params);
                if (jsObject != null && jsObject.has("type")) {
                    int type = jsObject.getInt("type");
                    if (type == 0) {
                        String fromURL = jsObject.getString("fromURL");
                        if (!TextUtils.isEmpty(fromURL)) {
                            WebViewFragment.pageShareStatistics(pageLoad, fromURL);
                        }
                    }
                }
            }
        } catch (Exception err) {

        }
    }

    /**
     * Uses the WebView's original url as the source when no origin was set; any exception is
     * printed and counts as no hit.
     */
    public boolean ifHitSchemaRule(String url) {
        try {
            if (webViewSchemaManager != null) {
                String fromUrl = mOriginUrl;
                if (fromUrl == null) {
                    fromUrl = mWebview.getOriginalUrl();
                }
                return webViewSchemaManager.ifHitSchemaRule(mContext, url, fromUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Urls are recorded for the end event before any check, so blocked and about:blank urls
        // also appear in url_routes.
        if (pageLoad != null) {
            setUrls.add(url);
        }
        try {
            boolean flag;
            // Returning true stops the WebView from loading the url itself; every handled or
            // blocked case below does the same, and only an unhandled or failing url reaches the
            // default at the end.
            if (url.contains("about:blank")) {
                return true;
            }
            // Runs before the blacklist, so a blocked http url still becomes the current url.
            setCurrentUrl(url);

            LogUtils.d(TAG, "---->shouldOverrideUrlLoading:" + url);

            WebViewManager webViewManager = WebViewController.getInstance().getWebViewManager();
            if (webViewManager != null && webViewManager.isInBlackList(url)) {
                return true;
            }

            /** apk下载功能 */
            if (url.contains(".apk")) {
                LogUtils.d(TAG, "shouldOverrideUrlLoading handleWifiDownload URL:" + url);
                handleWifiDownload(url);
                return true;
            }

            try {
                // A url the dilution handler takes also gets a share statistics check; an
                // exception here only skips this step.
                boolean mixDilution = QuavolixDilutions.getInstance().handleUrl(url);
                if (mixDilution) {
                    pageShareStatistics(url);
                    return true;
                }
            } catch (Exception err) {
                err.printStackTrace();
            }

            /** 美柚协议处理 **/
            flag = new OldWebViewProtocol(mContext, mWebview, mLoadingView, mPullRefreshView,
                    tvTitle, mOriginUrl).handleShouldOverrideUrl(mContext, url);

            if (!flag) {
                LogUtils.i(TAG, "---->shouldOverrideUrlLoading\uff1a" + flag);
                return true;
            }
            // -----------【ads】业务处理---------------
            if (!TextUtils.isEmpty(url) && url.contains("meiyouecoshare:///")) {
                try {
                    // The whole url is decoded, then EcoAliTaejs adds data based on the page url
                    // before the share listener gets it; this branch returns true even when
                    // decoding fails or no listener is set.
                    String dst = URLDecoder.decode(url, "UTF-8");
                    WebViewDO wvdo = new WebViewDO();
                    wvdo.setUrl(webView.getUrl());
                    // -----电商分享前进行判断
                    dst = EcoAliTaejs.addItemIdAndOther(dst, webView.getUrl());
                    wvdo.setObject(dst);
                    WebViewListener webViewListener = WebViewController.getInstance()
                            .getWebViewListener();
                    if (webViewListener != null) {
                        webViewListener.handleClickShare(mContext, wvdo);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return true;
            }
            if (ifHitSchemaRule(url)) {
                LogUtils.i(TAG, "\u547d\u4e2d\u62e6\u622a\u89c4\u5219\uff0creturn true:" + url);
                return true;
            }
        } catch (Exception e) {
            // Any exception in the checks above lets the url go to the default handling.
            e.printStackTrace();
        }
        return super.shouldOverrideUrlLoading(webView, url);
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
        LogUtils.i(TAG, "doUpdateVisitedHistory:" + url + "==>isReload:" + isReload);
        // Clears history only once after setNeedClearHistory(true), so the page being recorded now
        // is the one kept.
        if (isNeedClearHistory()) {
            this.setNeedClearHistory(false);
            view.clearHistory();
        }

    }

    /*
     * 加载完成
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        try {
            LogUtils.d(TAG, "==>onPageFinished currentUrl:" + url);
            // The first finish only records the start url, from WebViewActivity when the context
            // is one, else the finished url, and reports nothing.
            if (StringUtils.isNull(this.firstJumpUrl)) {
                if (mContext != null && mContext instanceof WebViewActivity) {
                    LogUtils.d(TAG, "==>onPageFinished \u662fWebViewActivity");
                    this.firstJumpUrl = ((WebViewActivity) mContext).getStartUrl();// 第一次跳转
                } else {
                    LogUtils.w(TAG, "==>onPageFinished \u4e0d\u662fWebViewActivity");
                    this.firstJumpUrl = url;// 第一次跳转
                }
            } else {
                // Later finishes compare against jumpUrl, which starts as firstJumpUrl. Example:
                // jumpUrl h/p and finished url h/p#top contains it, so nothing is reported; a
                // finished url h/q posts a leave event (code 4) for h/p and an enter event (code
                // 3) for h/q, then jumpUrl becomes h/q.
                if (StringUtils.isNull(jumpUrl)) {
                    jumpUrl = firstJumpUrl;
                }
                String oldUrl = jumpUrl;
                try {
                    if (!url.equalsIgnoreCase(oldUrl)
                            && !url.contains(oldUrl)) {
                        // A null top activity throws when its class is read; the inner catch
                        // swallows it and jumpUrl stays unchanged.
                        Activity activity = QuavolixWatcher.getInstance().getActivityWatcher()
                                .getTopActivity();
                        Map<String, Object> gaExtra = null;
                        if (activity instanceof VelmefenActivity) {
                            gaExtra = ((VelmefenActivity) activity).buildGaExtra();
                        }
                        UIPageWatcherController controller = UIPageWatcherController.INSTANCE;
                        int pageType = controller.getPageType(activity);

                        Map<String, Object> paramsThirdOut = new HashMap<String, Object>();
                        if (gaExtra != null)
                            paramsThirdOut.putAll(gaExtra);
                        paramsThirdOut.put("code", "4");
                        paramsThirdOut.put("url", oldUrl);
                        paramsThirdOut.put("page",
                                "" + activity.getClass().getSimpleName());
                        paramsThirdOut.put("maintab",
                                controller.getMainTab());
                        paramsThirdOut.put("isPopped", 0);
                        paramsThirdOut.put("page_type", pageType);
                        paramsThirdOut.put("enter_type", 0);
                        GaController.getInstance(QuavolixFramework.getContext())
                                .reportPage(paramsThirdOut);
                        LogUtils.d(TAG, " lastUrl\u9000\u51fa:" + oldUrl);

                        Map<String, Object> paramsThirdIn = new HashMap<String, Object>();
                        if (gaExtra != null)
                            paramsThirdIn.putAll(gaExtra);
                        paramsThirdIn.put("code", "3");
                        paramsThirdIn.put("url", url);
                        paramsThirdIn.put("page",
                                "" + activity.getClass().getSimpleName());
                        paramsThirdIn.put("maintab",
                                controller.getMainTab());
                        paramsThirdIn.put("isPopped", 0);
                        paramsThirdIn.put("page_type", pageType);
                        paramsThirdIn.put("enter_type", 0);
                        GaController.getInstance(QuavolixFramework.getContext())
                                .reportPage(paramsThirdIn);
                        LogUtils.d(TAG, " url\u8fdb\u5165:" + url);
                        jumpUrl = url;// 新的跳转
                    }
                } catch (Exception err) {
                    err.printStackTrace();
                }
            }
        } catch (Exception err) {
            err.printStackTrace();
        }

        // 更新底部栏的前进后退状态
        if (mWebViewBottomBarController != null && view != null) {
            // Runs on every finish so the back and forward buttons match the new history.
            mWebViewBottomBarController.updateBottomBarState(view.canGoBack(), view.canGoForward());
        }
        
        LogUtils.d(TAG, "onPageFinished");
        // Clears the static flag on WebViewController after every finish.
        WebViewController.isFirstTimeUseX5 = false; // 在onPageFinished重置

        // 通知页面加载完毕，尝试加载数据
        if (mWebview instanceof CustomWebView) {
            ((CustomWebView) mWebview).setOnPageFinish(true);
        }

        // 如果使用模块加载,那么当用到了线上接口时，还是先加载一下模块，但是不展示，监听response返回值
        // 当response结果返回后展示，否则不显示，让LoadingView一直展示
        if (mWebModule != null && needLoadApi()) {
            LogUtils.d(TAG, "onPageFinished \u540e\u6267\u884cloadApi\u8fdb\u884c\u6e32\u67d3 WebModule loadApiWhenPageFinish");
            mWebModule.loadApiWhenPageFinish(mWebview);
        }

        mWebview.requestFocus();

        // Registers the fragment at most once, since EventBus refuses a second registration of the
        // same subscriber.
        if (mFragment != null) {
            if (!EventBus.getDefault().isRegistered(mFragment)) {
                EventBus.getDefault().register(mFragment);
            }
        }
        // 通知是否可以后退
        boolean canGoBack = mWebview.canGoBack();
        // Posts event 9 when the page can go back and 10 when it cannot, then 103 after every
        // finish.
        if (canGoBack) {
            EventBus.getDefault().post(new WebViewEvent(9));
        } else {
            EventBus.getDefault().post(new WebViewEvent(10));
        }

        EventBus.getDefault().post(new WebViewEvent(103));

        // Only fires when a start event was posted: the finished url is added last, the end event
        // is sent, and pageLoad is cleared so later pages of this client post nothing.
        if (pageLoad != null && !startLoadStatistics) {
            setUrls.add(url);
            endPageLoadStatistics();
            pageLoad = null;
            startLoadStatistics = true;
            setUrls.clear();
        }

        try {
            LogUtils.d(TAG, "onPageFinished isError:" + isError);

            boolean isUseModule = false;
            boolean apiHasData = false;
            if (mWebModule != null) {
                isUseModule = mWebModule.isUseModule();
                apiHasData = mWebModule.getApiModule().hasData;
            }

            LogUtils.d(TAG, "onPageFinished apiHasData " + apiHasData);
            // The module counts as in use only if its API already has data; otherwise the loading
            // view is handed to WebViewLoadingViewManager like a plain page.
            isUseModule = isUseModule && apiHasData;
            LogUtils.d(TAG, "onPageFinished isUseModule " + isUseModule);
            LogUtils.d(TAG, "onPageFinished isFromWebPureProtocol " + isFromWebPureProtocol);

            if (!isUseModule) {
                if (!isFromWebPureProtocol && mLoadingView != null) {
                    mLoadingView.hide();
                    LogUtils.d(TAG, "onPageFinished \u9690\u85cfloadingView");
                }
                LogUtils.d(TAG, "onPageFinished WebViewLoadingViewManager handle");
                LogUtils.d(TAG, "onPageFinished isHandleLoadingView:" + isHandleLoadingView());
                WebViewLoadingViewManager.getInstance().handle(mContext, isHandleLoadingView(),
                        isShowLoadingViewIfNoNetwork(), isError, mLoadingView, url);
            } else {
                if (!isFromWebPureProtocol && mLoadingView != null) {
                    mLoadingView.hide();
                    LogUtils.d(TAG, "onPageFinished \u9690\u85cfloadingView2");
                }
            }
            // When the status bar option is disabled, a successful finish hides the left close
            // button.
            if (StatusBarManager.INSTANCE.isStatusBarOptDisabled()) {
                if (!isError && getIvLeftClose() != null) {
                    getIvLeftClose().setVisibility(View.GONE);
                }
            }

            // The WebView and the pull view are shown exactly when the loading view is not
            // visible, so a loading view kept on screen hides the page.
            if (mLoadingView != null) {
                if (mLoadingView.getVisibility() != View.VISIBLE) {
                    LogUtils.d(TAG, "onPageFinished \u56e0\u4e3aloadingview\u6ca1\u6709\u663e\u793a\uff0c\u6240\u4ee5\u663e\u793awebview");
                    if (mWebview != null) {
                        mWebview.setVisibility(View.VISIBLE);
                    }
                    if (mPullRefreshView != null) {
                        mPullRefreshView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (mLoadingView != null) {
                        if (mWebview != null) {
                            LogUtils.d(TAG, "onPageFinished \u56e0\u4e3aloadingview\u6b63\u5728\u663e\u793a\uff0c\u6240\u4ee5\u9690\u85cfwebview");
                            mWebview.setVisibility(View.GONE);
                        }
                        if (mPullRefreshView != null) {
                            mPullRefreshView.setVisibility(View.GONE);
                        }
                    }
                }
            }

            // 出错后，1s后重置错误状态
            if (isError) {
                // The error flag is cleared at once when the remote switch is on, otherwise 1000
                // ms later through a Handler on the calling thread's Looper.
                boolean disable = DoorHelper.getStatus(QuavolixFramework.getContext(),
                        "disableWebViewErrorOpt");
                if (disable) {
                    isError = false;
                } else {
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isError = false;
                        }
                    }, 1000);
                }
            }

            // TaobaoUtil's two detail-url checks show the right share text; other urls leave it as
            // it is.
            if (TaobaoUtil.isTaobaoDetailUrl(url)) {
                // 淘宝商品
                updateRightShareTv(View.VISIBLE);
            } else if (TaobaoUtil.isTmallDetailUrl(url)) {
                // 天猫
                updateRightShareTv(View.VISIBLE);
            } else {
                TaobaoUtil.isTaobaoOrTmallUrl(url);
            }
            // about:blank pages get no bridge scripts.
            if (!url.contains("about:blank")) {
                loadJs();
            }
            if (mWebview != null) {
                LogUtils.d(TAG,
                        "webview\u662f\u5426\u663e\u793a:" + (mWebview.getVisibility() == View.VISIBLE) + " hashcode:"
                                + mWebview.hashCode());
            }
            if (mPullRefreshView != null) {
                LogUtils.d(TAG, "mPullRefreshView\u662f\u5426\u663e\u793a:"
                        + (mPullRefreshView.getVisibility() == View.VISIBLE) + " hashcode:"
                        + mPullRefreshView.hashCode());
            }
            LogUtils.d(TAG,
                    "loadingview\u662f\u5426\u663e\u793a:" + ((mLoadingView != null && mLoadingView.getVisibility() == View.VISIBLE)));
        } catch (Exception err) {
            err.printStackTrace();
        }

    }

    /**
     * Does nothing when the more button is shown; otherwise bShowShare false forces GONE whatever
     * visibility is asked for.
     */
    private void updateRightShareTv(int visibility) {
        if (!isShowMore) {
            if (mRightTv != null && bShowShare) {
                mRightTv.setVisibility(visibility);
            } else {
                if (mRightTv != null && !bShowShare) {
                    mRightTv.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Uses the same check as onPageStarted, then runs the APM script, defines runURIAction, which
     * sends a JSON object with path and params to tlsj.callURIBridge, sets window flags, and
     * finally loads bridge.js from assets.
     */
    private void loadJs() {
        try {
            if (isLoadJs()) {
                if (!isUrlCanLoadJs()) {
                    return;
                }
            }
            LogUtils.d(TAG, "onPageFinished loadApmJs");
            loadApmJs();
            String js = "var script = document.createElement('script');";
            js += "script.type = 'text/javascript';";
            js += "window.hasQuavoLixURIBridge = 1;";
            js += "function runURIAction(path, params) { var data = new Object(); data['path'] = path; data['params'] = params; tlsj.callURIBridge(JSON.stringify(data)); };";
            js += "document.body && document.body.appendChild(script);";
            mWebview.evaluateJavascript("javascript:" + js, null);
            mWebview.evaluateJavascript("javascript:" + "window.isAndroid=1;", null);

            // onExcute reads the asset and its return value is handed to onFinish, which evaluates
            // it only when non-empty.
            ThreadUtil.addTaskMsg(mContext, "", new ThreadUtil.ITasker() {

                @Override
                public Object onExcute() {
                    // 加载核心js
                    String bridge = FileUtils.readAssetsFile(mContext.getApplicationContext(), "bridge.js");
                    if (StringUtils.isNull(bridge)) {
                        LogUtils.d(TAG, "\u6ca1\u6709\u83b7\u53d6\u5230asset  JS\u5185\u5bb9");
                    }
                    return bridge;
                }

                @Override
                public void onFinish(Object object) {
                    String bridge = (String) object;
                    if (!StringUtils.isNull(bridge)) {
                        LogUtils.i(TAG, "\u5f00\u59cb\u52a0\u8f7dJSSDK JS");
                        mWebview.evaluateJavascript("javascript:" + bridge, null);
                        if (mFragment != null) {
                            if (mFragment instanceof WebViewFragment) {
                                WebViewFragment f = (WebViewFragment) mFragment;
                                // The pending onPageShow event is sent once, after the bridge
                                // script has run, and the flag is cleared so later finishes do not
                                // repeat it.
                                if (f.isPageShowEventNoSend) {
                                    OblaTiaJSBridgeUtil.getInstance().dispatchListener(mWebview, "onPageShow",
                                            "");
                                    f.isPageShowEventNoSend = false;
                                }

                                // The fragment's more button is enabled only once the bridge
                                // script has loaded.
                                f.setMoreButtonEnabled(true);
                            }
                        }
                    } else {
                        // 有异常了，获取js为空
                        LogUtils.i(TAG, "\u53d1\u9001\u5f02\u5e38\u4e86\uff0c\u83b7\u53d6js\u4e3a\u7a7a");
                    }
                }
            });
        } catch (Exception err) {
            err.printStackTrace();
        }

    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);

        /** 广告资源监控 **/
        try {
            // Every resource load is reported to the statistics hook with the ad data and origin;
            // exceptions are printed and ignored.
            ProtocolInterpreter.getDefault().create(StatisticsFactory.class)
                    .onLoadResource(view, adpageLoad, embedJsCode, mOriginUrl,
                            specialJsEmbedUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Set before any check, so even the share-do url below marks this client as failed for
        // later end events.
        loadSuccess = false;
        super.onReceivedError(view, errorCode, description, failingUrl);
        try {
            // Share-do urls are handed to the dilution handler and leave the error flag, loading
            // view and visibility untouched.
            if (!StringUtils.isNull(failingUrl) && failingUrl.contains("oblatia:///share/do")) {
                QuavolixDilutions.getInstance().handleUrl(failingUrl);
                return;
            }
            isError = true;
            LogUtils.w(TAG, "onReceivedError errorCode:" + errorCode + " description\uff1a"
                    + description + "   failingUrl: " + failingUrl);
            boolean isUseModule = false;
            if (mWebModule != null) {
                isUseModule = mWebModule.isUseModule();
            }
            LogUtils.w(TAG, "onReceivedError isUseModule\uff1a" + isUseModule);
            // 如果loading交给webview处理
            if (!isUseModule) {
                LogUtils.w(TAG, "onReceivedError WebViewLoadingViewManager handle isHandleLoadingView\uff1a"
                        + isHandleLoadingView());
                WebViewLoadingViewManager.getInstance().handle(mContext, isHandleLoadingView(),
                        isShowLoadingViewIfNoNetwork(), isError, mLoadingView, "");
            }

            // Same rule as in onPageFinished: page views are shown only when the loading view is
            // hidden.
            if (mLoadingView != null) {
                if (mLoadingView.getVisibility() != View.VISIBLE) {
                    LogUtils.w(TAG, "onReceivedError \u56e0\u4e3aloadingView\u6ca1\u663e\u793a\uff0c\u6240\u4ee5\u663e\u793awebview");
                    if (mWebview != null) {
                        mWebview.setVisibility(View.VISIBLE);
                    }
                    if (mPullRefreshView != null) {
                        mPullRefreshView.setVisibility(View.VISIBLE);
                    }
                } else {
                    LogUtils.w(TAG, "onReceivedError \u56e0\u4e3aloadingView\u6b63\u5728\u663e\u793a\uff0c\u6240\u4ee5\u9690\u85cfwebview");
                    if (mLoadingView != null) {
                        if (mWebview != null) {
                            mWebview.setVisibility(View.GONE);
                        }
                        if (mPullRefreshView != null) {
                            mPullRefreshView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        } catch (Exception err) {
            err.printStackTrace();
        }

    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        try {
            LogUtils.i(TAG, "onReceivedSslError sslError-------->:" + error.toString());
            // 证书校验失败时交给默认处理，不信任该证书
            super.onReceivedSslError(view, handler, error);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true for urls that must not be cached or prefetched: empty or schemeless urls, urls
     * containing imycache_off, an ajax query value of 1, POST requests, requests with an
     * X-Requested-With header, and media urls. Example: a url ending in ?ajax=1 is rejected, while
     * ?ajax=0 passes this check.
     */
    public static boolean isRejectUrl(String url, WebResourceRequest request) {
        if (!TextUtils.isEmpty(url) && Uri.parse(url).getScheme() != null) {
            if (url.contains("imycache_off")) {
                return true;
            }
            Map<String, String> argsMap = WebViewUrlUitl.getParamMapByUri(Uri.parse(url));

            // 忽略ajax请求，ajax一般请求为xhr
            if (argsMap.get("ajax") != null) {
                if (StringUtils.toInt(argsMap.get("ajax")) == 1) {
                    return true;
                }
            }

            if (request != null) {
                if (request.getMethod().equalsIgnoreCase("post")) {
                    // 不缓存post的请求
                    return true;
                }

                // 忽略ajax请求，ajax一般请求为xhr
                if (request.getRequestHeaders().get("X-Requested-With") != null) {
                    return true;
                }
            }

            // 忽略媒体文件检查：图片、音频、视频文件不做预下载
            if (WebViewUrlUitl.isMediaUrl(url)) {
                return true;
            }

        } else {
            return true;
        }

        return false;
    }

    protected boolean needLoadApi() {
        return true;
    }

    /**
     * Checks run in order and the first failure returns false: cache switch, imycache_off,
     * relative ./ urls, non-GET methods, the ignore list, isRejectUrl, isResUrl, then the
     * third-party prefetch rule. Two of them also switch caching off for this client. Any
     * exception returns false.
     */
    public boolean canInterceptRequest(String url, WebResourceRequest request) {
        try {
            if (!isCacheEnable) {
                return false;
            }

            if (url.contains("imycache_off")) {
                isCacheEnable = false;
                return false;
            }

            if (url.startsWith("./")) { // 过滤这种请求
                return false;
            }

            if (null != request) {
                if (!request.getMethod().equalsIgnoreCase("get")) {
                    // 过滤非GET请求
                    return false;
                }
            }

            if (WebViewController.getInstance().isInIgnoreCacheList(url)) {
                isCacheEnable = false;
                return false;
            }

            if (isRejectUrl(url, request)) {
                return false;
            }

            // 进行核实URl是否符合规范
            if (!WebViewUrlUitl.isResUrl(url)) {
                return false;
            }

            // A null origin is tested as an empty string; a third-party origin is cached only
            // where PrefetchResourcesTool allows it for that page and url.
            String originUrl = mOriginUrl == null ? "" : mOriginUrl;
            boolean isThirdParty = !DomainManager.getInstance().isAppDomainUrl(originUrl);
            boolean needIntercept = PrefetchResourcesTool.getInstance().canInterceptRequest(
                    originUrl, url);
            LogUtils.i(TAG, "canInterceptRequest  isThirdUrl : " + isThirdParty
                    + " , needIntercept : " + needIntercept + " , url : " + url);
            if (isThirdParty && !needIntercept) {
                return false;
            }

            if (url.contains("imycache_on")) {
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Resets the controller's APK info before each download and marks the extra as type 1 with the
     * origin; the hint toast is shown only for urls containing .apk.
     */
    public void startDownload(String url) {
        DownloadExtra e = new DownloadExtra();
        e.type = 1;
        e.originUrl = mOriginUrl;
        if (mWebApkDownloadController != null) {
            mWebApkDownloadController.initDownloadApkInfo(null);
        }
        LogUtils.d(TAG, "startDownload URL:" + url);
        WebViewController.getInstance().getWebViewDownloadManager()
                .download(url, mDownloadKey, e, getWebViewParamsExtra(), mDownloadListener);
        if (url != null && url.contains(".apk")) {
            ToastUtils.showToastDefault(mContext, mContext.getResources().getString(
                    R.string.quavolix_download_hint));
        }
    }

    public void apkDownload(String url) {
        LogUtils.d(TAG, "apkDownload URL:" + url);
        startDownload(url);
    }

    /**
     * With both flags set a wait-download callback is registered first; the confirm dialog is then
     * shown in every case, OK starts the download and cancel does nothing.
     */
    private void showIsDownloadDialog(final String mUrl) {
        if (isNotFinishWithPromptDialog() && isShowWaitDownload) {
            mWebApkDownloadController.waitDownload(
                    new WebApkDownloadController.WaitDownloadListener() {
                        @Override
                        public void startDownload() {
                            LogUtils.d(TAG, "showIsDownloadDialog waitDownload URL:" + mUrl);
                            QuavolixWebViewClient.this.startDownload(mUrl);
                        }
                    });
        }

        XiuAlertDialog dialog = new XiuAlertDialog(mContext, "\u5e94\u7528\u4e0b\u8f7d", "\u60a8\u5f53\u524d\u4e3a\u975eWIFI\u73af\u5883\uff0c\u70b9\u51fb\u786e\u8ba4\u7ee7\u7eed\u4e0b\u8f7d\u3002");
        dialog.setContentPadding(40, 0, 20, 20);
        dialog.setContentGravity(Gravity.LEFT);
        dialog.setOkText(R.string.confirm);
        dialog.setCancelText(R.string.cancel);
        dialog.setDialogClickListener(new XiuAlertDialog.onDialogClickListener() {
            @Override
            public void onOk() {
                apkDownload(mUrl);
            }

            @Override
            public void onCancle() {
            }
        });

        dialog.show();
    }

    public void setFragment(Fragment fragment) {
        mFragment = fragment;
    }

    /**
     * Rejected urls give null so the caller falls back to the WebView; others are fetched through
     * the cache manager.
     */
    public InputStream regainInWhenNews(Context context, String url) {
        if (isRejectUrl(url, null)) {
            return null;
        }
        return WebViewCacheManager.getInstance(context).downloadForWebview(url);
    }

    public InputStream regainIn(Context context, String url) {
        return regainInWhenNews(context, url);
    }

    /**
     * Returns null at once when the cache config is off, which leaves loading to the WebView. The
     * url is normalised before the cache read; a miss triggers a download unless
     * isSkipCacheIfNotHit is set, and being offline is only logged. A stream still null goes to
     * the default handling; any exception returns null.
     */
    public WebResourceResponse handleInterceptRequest(String url, WebView paramWebView,
            WebResourceRequest paramWebResourceRequest) {
        WebResourceResponse response = null;
        try {
            if (!WebCacheHelper.getInstance().getConfig().enableCacheWebView) {
                return response;
            }

            url = WebViewCacheManager.interceptorUrl(url);

            Context context = mContext.getApplicationContext();
            InputStream in = WebViewCacheManager.getInstance(context).readCache(url);
            if (in == null) {
                LogUtils.i(TAG, "\u6ca1\u6709\u547d\u4e2d\u8d44\u6e90=>urlString : " + url);
                // 是否跳过再次下载新的内容,也就是没有命中的也不下载了，跳过
                if (!isSkipCacheIfNotHit()) {
                    if (!NetWorkStatusUtils.isNetworkOnline(context)) {
                        LogUtils.i(TAG, "cache is null And network fail,url=" + url);
                    }
                    LogUtils.i(TAG, "\u6ca1\u6709\u547d\u4e2d\u8d44\u6e90,\u8fdb\u884c\u4e0b\u8f7d=>>" + url);
                    in = regainIn(context, url);
                }
            } else {
                LogUtils.i(TAG, "\u6709\u547d\u4e2d\u6587\u4ef6\u8d44\u6e90 url:" + url);
            }

            if (in == null) {
                // 没有命中，不处理
                if (null == paramWebResourceRequest) {
                    return super.shouldInterceptRequest(paramWebView, url);
                } else {
                    return super.shouldInterceptRequest(paramWebView, paramWebResourceRequest);
                }
            }
            // 命中额度进行拦截
            response = getResponseFromIn(url, in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;

    }

    /**
     * The MIME type comes from the url's file suffix and the charset is always UTF-8; an
     * Access-Control-Allow-Origin of * is added, creating the header map when the response has
     * none.
     */
    public WebResourceResponse getResponseFromIn(String url, InputStream in) {
        LogUtils.i(TAG, "getResponseFromIn" + System.currentTimeMillis());
        LogUtils.i(TAG, "handleInterceptRequest \u547d\u4e2d\u8d44\u6e90=>>" + url);
        // 需要补上Content-Type，通过文件尾缀区分资源类型
        String fileType = WebViewUrlUitl.getMimeType(url);
        WebResourceResponse response = new WebResourceResponse(fileType, "UTF-8", in);
        Map<String, String> mapRes = response.getResponseHeaders();
        if (mapRes == null) {
            mapRes = new HashMap<String, String>();
            response.setResponseHeaders(mapRes);
        }
        // 缺少会触发资源加载跨域，所以需要动态添加允许跨域(*代表全部放开)
        mapRes.put("Access-Control-Allow-Origin", "*");
        return response;
    }

    /**
     * With hidden download UI, the APK info is looked up by the origin url: a finished download is
     * installed through a FileProvider intent with FLAG_ACTIVITY_NEW_TASK, since it starts from
     * the application context; an ongoing download of this url with status 1 only shows the hint
     * and then continues below.
     */
    public void handleWifiDownload(String url) { // 若隐藏接口下载，直接判断如果已经下载好了，就直接安装
        if (mHideDownloadUI) { // 当webview自己消化下载时，判断是否已下载完毕
            DownloadApkInfo info = DownloadManager.getInstance().getDownloadApkInfo(mOriginUrl);
            if (info != null) {
                if (info.isDownloaded()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    FileProviderUtil.setIntentDataAndType(QuavolixFramework.getContext(), intent,
                            "application/vnd.android.package-archive", new File(info.getFilePath()),
                            true); // 已下载完成，安装apk
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    QuavolixFramework.getContext().startActivity(intent);
                    return;
                } else {
                    if (TextUtils.equals(url, info.getUrl())
                            && mWebApkDownloadController.getDownloadStatus() == 1) {
                        if (url != null && url.contains(".apk")) {
                            ToastUtils.showToastDefault(mContext, mContext.getResources().getString(
                                    R.string.quavolix_download_hint));
                        }
                    }
                }
            }
        }

        // A new download is considered only with no controller or a controller status of -1, 2 or
        // 3; any other status ends here.
        if (mWebApkDownloadController == null || mWebApkDownloadController != null
                && (mWebApkDownloadController.getDownloadStatus() == -1 ||
                        mWebApkDownloadController.getDownloadStatus() == 3 ||
                        mWebApkDownloadController.getDownloadStatus() == 2)) {
            if (StringUtils.isNotEmpty(url)) {
                DownloadApkInfo info = DownloadManager.getInstance().getDownloadApkInfo(url);
                // A url whose APK is already downloaded starts nothing.
                if (info != null && info.isDownloaded()) {
                    return;
                }
            }
            // Wi-Fi alone is enough for a direct download; without it both the allow flag and the
            // controller's isDownloadState are needed, otherwise the confirm dialog is shown.
            if (NetWorkStatusUtils.isWifiConnected(this.mContext)
                    || isNotPromptWithAllowDownload() // 如果允许直接下载的情况
                    && mWebApkDownloadController.isDownloadState(url)) { // 如果是wifi状态下
                // 正常下载
                LogUtils.d(TAG, "handleWifiDownload apkDownload URL:" + url);
                apkDownload(url);
            } else {
                // 允许wifi下载
                showIsDownloadDialog(url);
            }

        }
    }

    /**
     * Only read at the start of handleWifiDownload, to pick the install-or-hint branch.
     */
    public void setHideDownloadUI(boolean mHideDownloadUI) {
        this.mHideDownloadUI = mHideDownloadUI;
    }

}
