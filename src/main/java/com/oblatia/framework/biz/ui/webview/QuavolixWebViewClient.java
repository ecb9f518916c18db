/*
 * Drives a WebView's navigation, error display, resource caching and page-load statistics.
 * Navigations pass through shouldOverrideUrlLoading, which sends APK links to a download and hands
 * app links to WebViewParser, InterceptUrl or an external Intent, then lets the remaining urls
 * load normally. Resource requests from both shouldInterceptRequest overloads meet in
 * interceptRequest, where canInterceptRequest filters them and handleInterceptRequest serves
 * cached bytes. onPageStarted, shouldOverrideUrlLoading and onPageFinished share setUrls,
 * startLoadStatistics and loadSuccess to post a start event and an end event for a
 * PageLoadStatistics object. onReceivedError and onPageFinished share isError to choose between
 * the loading view and the page.
 */
package com.oblatia.framework.biz.ui.webview;

import com.oblatia.framework.ui.webview.WebViewController;
import com.oblatia.framework.ui.webview.WebViewEvent;
import com.oblatia.framework.ui.webview.WebViewDO;
import com.oblatia.framework.ui.webview.WebViewListener;
import com.oblatia.framework.ui.webview.EcoAliTaejs;
import com.oblatia.framework.ui.webview.WebViewManager;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.oblatia.framework.download.DownloadConfig;
import com.oblatia.framework.download.DownloadManager;
import com.oblatia.framework.ui.event.WebViewStatisticsEvent;
import com.oblatia.framework.ui.event.WebViewStatisticsType;
import com.oblatia.framework.ui.webview.cache.WebCacheHelper;
import com.oblatia.framework.ui.webview.cache.WebViewCacheManager;
import com.oblatia.framework.biz.ui.webview.protocol.impl.web.PageLoadStatistics;
import com.oblatia.framework.biz.ui.webview.protocol.old.InterceptUrl;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.biz.util.CacheDisc;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshLinearlayoutView;
import com.oblatia.framework.uriprotocol.UriInterpreter;
import com.oblatia.framework.uriprotocol.UriParam;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;
import com.oblatia.sdk.core.UrlUtil;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import de.greenrobot.event.EventBus;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Which views are set depends on the constructor; the short constructors leave the loading view,
 * pull-refresh view and title null, and the callbacks then skip those views.
 */
public class QuavolixWebViewClient extends WebViewClient {
    private static final String TAG = "webview-QuavolixWebViewClient";
    /**
     * Set by onReceivedError, then read and reset to false at the end of onPageFinished, so a
     * failed load keeps the error view instead of revealing the page.
     */
    public boolean isError = false;
    /**
     * Switch checked in canInterceptRequest; when false, no request is served from the cache.
     */
    private boolean isCacheEnable = true;
    public Activity mContext;
    private WebView mWebview;
    private LoadingView mLoadingView;
    private PullToRefreshLinearlayoutView mPullRefreshView;
    private TextView tvTitle;
    private WebViewParser webViewParser;
    private TextView mRightTv;
    private String mCurrentUrl;// 记录当前webview的url
    private boolean bShowShare;
    /**
     * Urls seen during one tracked load (starts, overrides and the final finish); the
     * LinkedHashSet keeps first-seen order and drops repeats, so adding A, B, A yields [A, B].
     */
    private Set<String> setUrls = new LinkedHashSet<String>();
    /**
     * Read by endPageLoadStatistics to choose status 1 or 0.
     */
    private boolean loadSuccess = true;// 页面最终状态，成功或失败
    private PageLoadStatistics pageLoad;
    /**
     * True until the first onPageStarted of a tracked load; false marks the start event as sent,
     * and onPageFinished posts the end event only while it is false, then sets it back.
     */
    private boolean startLoadStatistics = true;
    /**
     * One-shot request to wipe back history, consumed by the next doUpdateVisitedHistory.
     */
    private boolean needClearHistory = false;

    /**
     * Minimal form: no parser, loading view or statistics, so navigations skip the parser step and
     * no page-load events are posted.
     */
    public QuavolixWebViewClient(Activity mContext, WebView mWebview) {
        super();
        this.mContext = mContext;
        this.mWebview = mWebview;
    }

    /**
     * Adds the parser so shouldOverrideUrlLoading and onReceivedError can hand app urls to it.
     */
    public QuavolixWebViewClient(Activity mContext, WebView mWebview, WebViewParser parese) {
        super();
        this.mContext = mContext;
        this.mWebview = mWebview;
        this.webViewParser = parese;
    }

    /**
     * Full UI form, used when errors should swap the page and pull-refresh view for the loading
     * view.
     */
    public QuavolixWebViewClient(Activity mContext, WebView mWebview,
                                LoadingView mLoadingView, PullToRefreshLinearlayoutView mPullRefreshView,
                                TextView tvTitle, WebViewParser webViewParser) {
        super();
        this.mContext = mContext;
        this.mWebview = mWebview;
        this.mLoadingView = mLoadingView;
        this.mPullRefreshView = mPullRefreshView;
        this.tvTitle = tvTitle;
        this.webViewParser = webViewParser;
    }

    public boolean isError() {
        return isError;
    }

    public void setIsError(boolean isError) {
        this.isError = isError;
    }

    public void setRightTv(TextView rightTv) {
        this.mRightTv = rightTv;
    }

    public void setBShowShare(boolean bShowShare) {
        this.bShowShare = bShowShare;
    }

    public boolean isNeedClearHistory() {
        return needClearHistory;
    }

    public void setNeedClearHistory(boolean needClearHistory) {
        this.needClearHistory = needClearHistory;
    }

    /**
     * Same as the UI form plus a PageLoadStatistics, whose presence turns on route recording and
     * start/end events; it is dropped after the first finished tracked load.
     */
    public QuavolixWebViewClient(Activity mContext, WebView mWebview,
                                LoadingView mLoadingView, PullToRefreshLinearlayoutView mPullRefreshView,
                                TextView tvTitle, WebViewParser webViewParser, PageLoadStatistics pageLoad) {
        this(mContext, mWebview, mLoadingView, mPullRefreshView, tvTitle, webViewParser);
        this.pageLoad = pageLoad;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
                                String failingUrl) {
        // Marked before the share check below, so even a handled share url counts the tracked load
        // as failed.
        loadSuccess = false; // 页面加载失败
        super.onReceivedError(view, errorCode, description, failingUrl);
        try {
            // The error is shown unless failingUrl holds the in-app share path and the parser
            // accepts it; jump is called only when the earlier tests pass, so it runs as a side
            // effect of error handling for that share url alone.
            if (StringUtils.isNull(failingUrl) || !failingUrl.contains("oblatia:///share/do") || webViewParser == null || !webViewParser.jump(failingUrl)) {
                isError = true;
                LogUtils.d(TAG, "onReceivedError errorCode-------->:" + errorCode + "------>description：" + description + "   failingUrl: " + failingUrl);
                if (mWebview != null) {
                    // Hiding the page and pull view leaves the loading view as the visible error
                    // surface.
                    mWebview.setVisibility(View.GONE);
                }
                if (mPullRefreshView != null) {
                    mPullRefreshView.setVisibility(View.GONE);
                }
                if (mLoadingView != null) {
                    // Offline and online failures get different loading-view states; only the
                    // offline case also shows the network_broken toast.
                    if (!NetWorkStatusUtil.isConnected(mContext.getApplicationContext())) {
                        mLoadingView.setStatus(30300001);
                        ToastUtils
                                .show(mContext, mContext.getResources().getString(R.string.network_broken));

                    } else {
                        mLoadingView.showStatus(20200001, "加载失败，请点击重试~");
                    }
                }
            }
        }catch (Exception e ){
            e.printStackTrace();
        }
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
        LogUtils.d(TAG, "doUpdateVisitedHistory:" + url + "==>isReload:" + isReload);
        // The flag is cleared first so history is wiped only once; clearing here, after the new
        // entry is recorded, leaves the current page as the only history entry.
        if (isNeedClearHistory()) {
            setNeedClearHistory(false);
            view.clearHistory();
        }
    }

    public String getCurrentUrl(WebView view) {
        // Falls back to the WebView's own url only while no url has been recorded.
        if (StringUtils.isNull(mCurrentUrl) && view != null) {
            return view.getUrl();
        }
        return mCurrentUrl;
    }

    public void setCurrentUrl(String mCurrentUrl) {
        // 只有当前url为空或不是http地址时才更新，保证mCurrentUrl保留最先记录的http地址
        if (StringUtils.isNull(this.mCurrentUrl)
                || !this.mCurrentUrl.startsWith("http")) {
            this.mCurrentUrl = mCurrentUrl;
        }
    }

    // 记录每次loading的url，用于页面加载统计的路由
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Overrides also count as route steps of a tracked load.
        if (pageLoad != null) {
            setUrls.add(url);
        }
        try {
            setCurrentUrl(url);
            LogUtils.d(TAG, "---->shouldOverrideUrlLoading:" + url);
            // Any url containing .apk, even in its query, is taken as a download and never loaded
            // in the page.
            if (url.contains(".apk")) {
                handleWifiDownload(url);
                return true;
            }
            if (webViewParser != null) {
                // A successful parser jump consumes the navigation and, for tracked loads, may
                // post a share statistic.
                boolean jumpResult = webViewParser.jump(url);
                if (jumpResult) {
                    pageShareStatistics(url);
                    return true;
                }
            }

            // parse url交给InterceptUrl去处理
            InterceptUrl interceptRlshandler = new InterceptUrl(mContext,
                    mWebview, mLoadingView, tvTitle, webViewParser);
            // When InterceptUrl returns false the navigation is consumed; only a true result lets
            // the later checks run.
            boolean interceptUrlFlag = interceptRlshandler
                    .handleShouldOverrideUrl(mContext, url);

            if (!interceptUrlFlag) {
                LogUtils.d(TAG, "---->shouldOverrideUrlLoading：" + interceptUrlFlag);
                return true;
            }
            // 美柚电商分享
            if (!TextUtils.isEmpty(url) && url.contains("meiyouecoshare:///")) {
                // The share url arrives percent-encoded; decoding turns it back into the JSON
                // built by the scripts injected in onPageFinished, which is passed with the
                // current page url to EcoAliTaejs.addItemIdAndOther.
                try {
                    String finalData = URLDecoder.decode(url, "UTF-8");
                    WebViewDO wvdo = new WebViewDO();
                    wvdo.setUrl(view.getUrl());
                    wvdo.setObject(EcoAliTaejs.addItemIdAndOther(finalData, view.getUrl()));
                    WebViewListener webViewListener = WebViewController.getInstance()
                            .getWebViewListener();
                    if (webViewListener != null) {
                        webViewListener.handleClickShare(mContext, wvdo);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // The share url is consumed even when decoding fails or no listener is registered.
                return true;
            }

            WebViewManager webViewManager = WebViewController.getInstance()
                    .getWebViewManager();
            if (webViewManager != null
                    && webViewManager.getListSchema() != null
                    && webViewManager.getListSchema().size() > 0) {
                LogUtils.d(TAG, "服務端控制scheam拦截");
                for (String schema : webViewManager.getListSchema()) {
                    if (schema != null && url.startsWith(schema)) {
                        handleSchemaJump(url);
                        return true;
                    }
                }
            } else {
                LogUtils.d(TAG, "暴力拦截");
                if (!url.startsWith("http")) {
                    handleSchemaJump(url);
                    return true;
                }
            }

            // Ordinary web urls get the base class decision.
            return super.shouldOverrideUrlLoading(view, url);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception consumes the navigation rather than letting it load.
        return true;
    }

    /**
     * Lets the system pick an app for the url; clearing the component and adding BROWSABLE limits
     * it to activities that accept links from a browser, and a missing handler is caught instead
     * of crashing.
     */
    public void handleSchemaJump(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * apk处理
     *
     * @param url
     */
    public void handleWifiDownload(String url) {
        // Wi-Fi downloads start at once; other networks ask first.
        if (NetWorkStatusUtil.isWifi(mContext)) {
            apkDownload(url);
        } else {
            showIsDownloadDialog(url);
        }
    }

    /**
     * Queues the file through DownloadManager into the app cache directory, with notification
     * progress and no progress broadcast, then destroys the WebView, so the page is torn down once
     * a download starts.
     */
    public void apkDownload(String url) {
        DownloadConfig config = new DownloadConfig();
        config.notify_title = "正在下载";
        config.isShowNotificationProgress = true;
        config.isBrocastProgress = false;
        Context context = mContext.getApplicationContext();
        config.dirPath = CacheDisc.getCacheDirPath(context);
        config.url = url;
        DownloadManager.getInstance().startDownload(context, config);
        ToastUtils.show(mContext, mContext.getResources()
                .getString(R.string.quavolix_download_hint));
        if (mWebview != null) {
            mWebview.destroy();
        }
    }

    /**
     * Confirming starts the download; cancelling still destroys the WebView, so either choice ends
     * the page.
     */
    private void showIsDownloadDialog(final String mUrl) {
        XiuAlertDialog ioerrordl = new XiuAlertDialog(mContext, "应用下载",
                "您当前为非WIFI环境，点击确认继续下载。");
        ioerrordl.setContentPadding(40, 0, 20, 20);
        // 3 is the value of Gravity.LEFT, aligning the message text to the left.
        ioerrordl.setContentGravity(3);
        ioerrordl.setButtonOkText(R.string.confirm);
        ioerrordl.setButtonCancelText(R.string.cancel);
        ioerrordl.setOnClickListener(new XiuAlertDialog.onDialogClickListener() {
            @Override
            public void onOk() {
                apkDownload(mUrl);
            }

            @Override
            public void onCancle() {
                if (mWebview != null) {
                    mWebview.destroy();
                }
            }
        });
        ioerrordl.show();
    }

    /**
     * 是否拦截网络请求
     */
    public boolean canInterceptRequest(String url, WebResourceRequest request) {
        try {
            if (TextUtils.isEmpty(url) || Uri.parse(url).getScheme() == null) {
                return false;
            }
            // UrlUtil decides what counts as a valid url; a disabled cache skips everything.
            if (!isCacheEnable || !UrlUtil.isValidUrl(url)) {
                return false;
            }

            // 假如参数中有imycache_off不进行拦截
            if (url.contains("imycache_off")) {
                return false;
            }
            // https不进行拦截
            if (Uri.parse(url).getScheme().trim().equalsIgnoreCase("https")) {
                return false;
            }

            // 假如ajax=1不进行拦截
            Map<String, String> maps = UrlUtil.getQueryParams(Uri.parse(url));
            // StringUtils.toInt decides how a non-numeric ajax value is read; only a result of 1
            // blocks caching.
            if (maps.get("ajax") != null
                    && StringUtils.toInt(maps.get("ajax")) == 1) {
                return false;
            }

            // Pre-21 callbacks pass a null request, so the method and header checks apply only to
            // the newer overload.
            if (request != null) {
                // POST请求不进行拦截
                if (request.getMethod().equalsIgnoreCase("post")) {
                    return false;
                }

                // "X-Requested-With"为ajax请求
                if (request.getRequestHeaders().get("X-Requested-With") != null) {
                    return false;
                }

            }

            // 排除图标
            if (url.contains("favicon.ico")) {
                return false;
            }

            if (url.contains("imycache_on")) {
                return true;
            }

            return true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any parsing failure leaves the request to the WebView.
        return false;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        LogUtils.d(TAG, "shouldInterceptRequest11111:" + url);
        // On SDK 21 and above this overload returns the base result, leaving interception to the
        // WebResourceRequest overload; below 21 it runs interceptRequest with a null request.
        if (Build.VERSION.SDK_INT >= 21) {
            // Android Api 21后，该回调已过时
            return super.shouldInterceptRequest(view, url);
        } else {
            return interceptRequest(url, view, null);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WebResourceResponse shouldInterceptRequest(WebView view,
                                                      WebResourceRequest request) {
        Uri uri = request.getUrl();
        String url = uri.toString();
        return interceptRequest(url, view, request);
    }

    private WebResourceResponse interceptRequest(String url, WebView view,
                                                 WebResourceRequest request) {
        LogUtils.d(TAG, "shouldInterceptRequest22222:" + url);

        // Analytics events fire for every resource request, before and regardless of the cache
        // decision.
        setClickEvent(url);

        if (!canInterceptRequest(url, request)) {
            // The base call must match the overload that got here, picked by whether a request
            // object exists.
            if (request == null) {
                // Android Api 11（3.x）至21（5.0）的回调方法
                return super.shouldInterceptRequest(view, url);
            } else {
                return super.shouldInterceptRequest(view, request);
            }
        }

        return handleInterceptRequest(url);
    }

    /**
     * Maps marker paths in the url to analytics event names; the else-if chain fires at most one
     * event, and the jhy-sx marker also posts WebViewEvent(13) on the default EventBus.
     */
    private void setClickEvent(String url) {
        if (url.contains("umeng/zxtm-hyz")) {
            AnalysisClickAgent.onEvent(mContext, "zxtm-hyz");
        } else if (url.contains("umeng/jhy-xzfd")) {
            AnalysisClickAgent.onEvent(mContext, "jhy-xzfd");
        } else if (url.contains("umeng/jhy-sx")) {
            AnalysisClickAgent.onEvent(mContext, "jhy-sx");
            EventBus.getDefault().post(new WebViewEvent(13));

        } else if (url.contains("umeng/jhy-gb")) {
            AnalysisClickAgent.onEvent(mContext, "jhy-gb");
        }
    }

    private WebResourceResponse handleInterceptRequest(String url) {
        LogUtils.d(TAG, "shouldInterceptRequest3333:" + url);
        WebResourceResponse response = null;

        try {

            // When the config's enableCacheWebView flag is on, this path returns null so the
            // WebView loads the resource itself.
            if (WebCacheHelper.getInstance().getConfig().enableCacheWebView) {
                return null;
            }

            Context context = mContext.getApplicationContext();
            WebViewCacheManager webViewCacheManager = WebViewCacheManager
                    .getInstance(context);
            // A null stream is a cache miss.
            InputStream inputStream = webViewCacheManager.readCache(url);

            if (inputStream == null) {
                if (!NetWorkStatusUtil.isConnected(context)) {
                    LogUtils.d(TAG, "cache is null And network fail," + "url=" + url);
                }
                LogUtils.d(TAG, "没有命中资源,进行下载=>>" + url);
                // On a miss the url is handed to the cache manager to fetch, and the null response
                // lets the WebView load this request from the network; offline misses are only
                // logged.
                webViewCacheManager.requestNetToCache(url);
            } else {
                LogUtils.d(TAG, "handleInterceptRequest 命中资源=>>" + url);
                String tmpUrl = url.toLowerCase();
                if (tmpUrl.endsWith(".png")) {
                    response = new WebResourceResponse("image/png", "UTF-8",
                            inputStream);
                } else if (tmpUrl.endsWith(".js")) { // js等文件
                    response = new WebResourceResponse("text/javascript",
                            "UTF-8", inputStream);
                } else if (tmpUrl.endsWith(".jpg")) {
                    response = new WebResourceResponse("image/jpg", "UTF-8",
                            inputStream);
                } else if (tmpUrl.endsWith(".jpeg")) { // jpeg
                    response = new WebResourceResponse("image/jpeg", "UTF-8",
                            inputStream);
                } else if (tmpUrl.endsWith(".css")) { // css
                    response = new WebResourceResponse("text/css", "UTF-8", inputStream);
                } else if (tmpUrl.endsWith(".gif")) { // gif
                    response = new WebResourceResponse("image/gif", "UTF-8", inputStream);
                } else if (tmpUrl.endsWith(".webp")) { // webp
                    response = new WebResourceResponse("image/webp", "UTF-8",
                            inputStream);
                } else if (tmpUrl.endsWith(".ico")) { // ico
                    response = new WebResourceResponse("image/x-icon", "UTF-8",
                            inputStream);// image/vnd.microsoft.icon
                } else if (tmpUrl.endsWith(".bmp")) { // bmp
                    response = new WebResourceResponse("image/bmp", "UTF-8", inputStream);
                } else {// text/html
                    response = new WebResourceResponse("text/html", "UTF-8", inputStream);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An exception before a response is built leaves it null, so the WebView loads normally.
        return response;
    }

    @Override
    public void onPageFinished(WebView view, String url) {

        super.onPageFinished(view, url);

        // Only a load whose start event was sent gets an end event; the finished url closes the
        // route, pageLoad is nulled so later pages are not tracked, and the flags reset.
        if (pageLoad != null && !startLoadStatistics) {// 重定向的最后页面url
            setUrls.add(url);
            // 重定向后统计
            endPageLoadStatistics();
            pageLoad = null;// 统计用完即销毁
            startLoadStatistics = true;
            setUrls.clear();
        }
        try {
            LogUtils.d(TAG, "-->onPageFinished isError:" + isError);
            // A failed load keeps the page hidden behind the error state; isError is then cleared
            // so the next load starts clean.
            if (!isError) {// 页面加载完成后，数据加载成功后再显示
                if (mLoadingView != null) {
                    mLoadingView.hide();
                }
                if (mWebview != null) {
                    mWebview.setVisibility(View.VISIBLE);
                }
                if (mPullRefreshView != null) {
                    mPullRefreshView.setVisibility(View.VISIBLE);
                }
            }
            isError = false;
            // Even after a clean finish, being offline switches back to the offline state and
            // hides the page.
            if (!NetWorkStatusUtil.isConnected(mContext.getApplicationContext())) {
                if (mLoadingView != null) {
                    mLoadingView.setStatus(30300001);
                }
                ToastUtils
                        .show(mContext, mContext.getResources().getString(R.string.network_broken));
                if (mWebview != null) {
                    mWebview.setVisibility(View.GONE);
                }
                if (mPullRefreshView != null) {
                    mPullRefreshView.setVisibility(View.GONE);
                }
            }

            // On recognized item pages, script functions are defined that read price, image and
            // title from the page's DOM; calling PsEcoTaeshare navigates to the share scheme with
            // those values as JSON, which shouldOverrideUrlLoading decodes and forwards to the
            // share listener. A getter failure is caught in the script, and any value not yet read
            // stays undefined.
            if (StringUtils.isTaobaoItemUrl(url)) {
                String functionSt = "javascript:function getPsEcoTeaItemPrice(){var p=document.getElementById('item-price-line').getElementsByTagName('ins')[0];var p1=p.childNodes;var p2=p.getElementsByClassName('lp');var txt='';for(i=0;i<p1.length;i++){if(i%2==0) {txt=txt+p1[i].nodeValue;}else{if(i==1) {txt=txt+p2[0].innerHTML;}else{txt=txt+p2[1].innerHTML;}}};return txt;}"
                        + "function getPsEcoTeaItemImage(){return document.getElementsByClassName('dt-slider-cont')[0].getElementsByClassName('dt-slct-ul')[0].firstChild.firstChild.src;}"
                        + "function getPsEcoTeaItemName(){return document.getElementsByClassName('dtif-h')[0].innerHTML;}"
                        + "function PsEcoTaeshare(){try{var v2=getPsEcoTeaItemPrice();var v3=getPsEcoTeaItemImage();var v1=getPsEcoTeaItemName();}catch(e){}"
                        + "window.location.href='meiyouecoshare:///{\"price\":\"' + v2 + '\",\"imageURL\":\"' + v3 + '\",\"title\":\"' + v1 + '\"}';}";
                if (mWebview != null)
                    mWebview.loadUrl(functionSt);
                updateRightShareTv(View.VISIBLE);
            } else if (StringUtils.isTmallItemUrl(url)) {
                // Same share scheme as above, with selectors for the second item page layout.
                String functionSt = "javascript:function getPsEcoTeaTmallItemPrice(){var txt='';var price=document.getElementById('s-price').getElementsByClassName('item price-bar pnormal')[0].getElementsByClassName('mui-price big')[0];var rmb=price.getElementsByClassName('mui-price-rmb')[0].innerHTML;txt=txt+rmb;var integer=price.getElementsByClassName('mui-price-integer')[0].innerHTML;txt=txt+integer;return txt;}"
                        + "function getPsEcoTeaTmallItemImage(){return document.getElementsByClassName('itbox main')[0].getElementsByClassName('item')[0].children[0].src;}"
                        + "function getPsEcoTeaTmallItemName(){return document.getElementById('s-title').getElementsByClassName('main')[0].getElementsByTagName('h1')[0].innerHTML;}"
                        + "function PsEcoTaeshare(){try{var v2=getPsEcoTeaTmallItemPrice();var v3=getPsEcoTeaTmallItemImage();var v1=getPsEcoTeaTmallItemName()}catch(e){}"
                        + "window.location.href='meiyouecoshare:///{\"price\":\"' + v2 + '\",\"imageURL\":\"' + v3 + '\",\"title\":\"' + v1 + '\"}';}";
                if (mWebview != null)
                    mWebview.loadUrl(functionSt);
                updateRightShareTv(View.VISIBLE);
            } else if (StringUtils.isShareHiddenUrl(url)) {
                // Pages on the hidden-share list hide the button; other pages leave it as it was.
                updateRightShareTv(View.GONE);
            }
            // Every page except about:blank gets window.hasQuavoLixURIBridge = 1 and a global
            // runURIAction(path, params), which sends {path, params} as a JSON string to
            // tlsj.callURIBridge.
            if (!url.contains("about:blank")) {
                String javascript = "var script = document.createElement('script');";
                javascript += "script.type = 'text/javascript';";
                javascript += "window.hasQuavoLixURIBridge = 1;";
                javascript += "function runURIAction(path, params) { var data = new Object(); data['path'] = path; data['params'] = params; tlsj.callURIBridge(JSON.stringify(data)); };";
                javascript += "document.body.appendChild(script);";
                mWebview.loadUrl("javascript:" + javascript);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * bShowShare gates the requested visibility: when false, the button is forced GONE whatever is
     * asked; with no right view nothing happens.
     */
    private void updateRightShareTv(int visibility) {
        if (mRightTv != null && bShowShare) {
            mRightTv.setVisibility(visibility);
        } else if (mRightTv != null && !bShowShare) {
            mRightTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Only the first start of a tracked load sends the start event, with that url as
        // landing_url; later starts from redirects only add to the route.
        if (pageLoad != null) {
            if (startLoadStatistics) { // 一次页面统计只在第一次页面start时开始
                startLoadStatistics = false;
                startPageLoadStatistics(url);
            }
            setUrls.add(url);
        }
    }

    /**
     * Builds a one-element JSON array describing the tracked slot and posts it on the default
     * EventBus; a JSONException is swallowed and the partly filled object is still posted. An
     * empty landing url sends nothing.
     */
    private void startPageLoadStatistics(String landingUrl) {
        if (pageLoad != null && !TextUtils.isEmpty(landingUrl)) {
            JSONArray params = new JSONArray();
            JSONObject jo = new JSONObject();
            try {
                jo.put("position", pageLoad.position);
                jo.put("ordinal", pageLoad.ordinal);
                jo.put("plan_id", pageLoad.planid);
                jo.put("extraparam", pageLoad.getExtraParam());
                jo.put("type", "start");
                jo.put("landing_url", landingUrl);
            } catch (JSONException e) {
            }
            params.put(jo);
            EventBus.getDefault()
                    .post(new WebViewStatisticsEvent(WebViewStatisticsType.PAGE_LOAD, params.toString()));
        }
    }

    /**
     * Status is 1 when no error was seen and 0 otherwise; the route lists setUrls in insertion
     * order.
     */
    private void endPageLoadStatistics() {
        if (pageLoad != null) {
            int status;
            if (loadSuccess) {// 页面加载成功
                status = 1;
            } else {
                status = 0;
            }
            JSONArray params = new JSONArray();
            JSONObject jo = new JSONObject();
            try {
                jo.put("position", pageLoad.position);
                jo.put("ordinal", pageLoad.ordinal);
                jo.put("plan_id", pageLoad.planid);
                jo.put("extraparam", pageLoad.getExtraParam());
                jo.put("status", status);
                jo.put("type", "end");

                // 路由
                JSONArray jar = new JSONArray();
                // Example: routes [A, B, C] give landing_url C and url_routes [A, B, C]; an empty
                // set omits landing_url and sends an empty route.
                String first = null;// 保存最后一个url，最后再添加到jsonobject中
                for (String url : setUrls) {
                    first = url;
                    jar.put(url);
                }
                if (first != null) {
                    jo.put("landing_url", first);
                }

                jo.put("url_routes", jar);
            } catch (JSONException e) {
            }
            params.put(jo);
            EventBus.getDefault()
                    .post(new WebViewStatisticsEvent(WebViewStatisticsType.PAGE_LOAD, params.toString()));
        }
    }

    /**
     * Reads the params query value of an app url as JSON; when its UriParam.typeKey entry is 0 and
     * its UriParam.fromUrlKey entry is non-empty, the share is reported through
     * WebViewFragment.pageShareStatistics with the current PageLoadStatistics. Malformed JSON or a
     * missing key is swallowed.
     */
    private void pageShareStatistics(String url) {
        if (pageLoad != null) {
            try {
                String params = UriInterpreter.getParamMap(Uri.parse(url)).get("params");
                if (params != null) {
                    JSONObject object = new JSONObject(params);
                    String typeKey = UriParam.typeKey;
                    if (object.has(typeKey) && object.getInt(typeKey) == 0) {
                        String fromUrl = object.getString(UriParam.fromUrlKey);
                        if (!TextUtils.isEmpty(fromUrl)) {
                            WebViewFragment.pageShareStatistics(pageLoad, fromUrl);
                        }
                    }
                }
            } catch (Exception e) {

            }
        }
    }

}
