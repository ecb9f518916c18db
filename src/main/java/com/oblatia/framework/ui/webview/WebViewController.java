package com.oblatia.framework.ui.webview;

import android.app.Activity;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.http.DomainManager;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide state of the web pages: the WebViewConfig every page is filled with, download
 * callbacks handed from a protocol call to the page it opens, the URL a page reloads on return, and
 * the web cache switch, the WebViewManager that builds each page's URL parameters and headers, and
 * the WebViewDownloadManager of the downloads pages start.
 */
public class WebViewController {
    private static final String TAG = "WebViewController";
    /** Set on first start, so that the first web page knows the web view core is new. */
    public static boolean isFirstTimeUseX5 = false;

    private static WebViewController mInstance;

    private final WebViewConfig mWebViewConfig = new WebViewConfig();
    private WebViewListener mWebViewListener;
    private WebViewParamsExtra mWebViewParamsExtra;
    private final Map<String, Object> mDownloadCallbacks = new HashMap<>();
    /** Keys (host + path) of pages that were already asked once, e.g. for the location permission. */
    private final Map<String, Boolean> mMap = new HashMap<>();
    private final List<String> mIgnoreCacheList = new ArrayList<>();
    private boolean mOpenCache = true;
    private String mTempReloadUrl;
    private boolean mRightTopLayerShown;
    private WebViewManager mWebViewManager;
    private final WebViewDownloadManager mWebViewDownloadManager = new WebViewDownloadManager();

    public static synchronized WebViewController getInstance() {
        if (mInstance == null) {
            mInstance = new WebViewController();
        }
        return mInstance;
    }

    public WebViewConfig getWebViewConfig() {
        return mWebViewConfig;
    }

    /** Made on first use, over the WebViewConfig every page is filled with. */
    public synchronized WebViewManager getWebViewManager() {
        if (mWebViewManager == null) {
            mWebViewManager = new WebViewManager(QuavolixFramework.getContext(), mWebViewConfig);
        }
        return mWebViewManager;
    }

    public WebViewDownloadManager getWebViewDownloadManager() {
        return mWebViewDownloadManager;
    }

    /** The query string of the app's common parameters for url; tag tells which user mode asks. */
    public String getWebUrlParams(String url, int tag) {
        return getWebViewManager().getWebUrlParams(url, tag);
    }

    public HashMap<String, String> getWebRequestHeader(String url, int tag) {
        return WebViewManager.getWebRequestHeader(QuavolixFramework.getContext(), url, tag);
    }

    /** An open page hears of every download state change until it is removed. */
    public void addWebViewDownloadListener(WebViewDownloadManager.onWebViewDownloadListener listener) {
        mWebViewDownloadManager.addListener(listener);
    }

    public void removeWebViewDownloadListener(WebViewDownloadManager.onWebViewDownloadListener listener) {
        mWebViewDownloadManager.removeListener(listener);
    }

    public WebViewListener getWebViewListener() {
        return mWebViewListener;
    }

    /** The app's handler of what pages ask of it (shares, trade page events); set at start. */
    public void setWebViewListener(WebViewListener webViewListener) {
        mWebViewListener = webViewListener;
    }

    /** Extra values for the next page that is opened. */
    public void setWebViewParamsExtra(WebViewParamsExtra webViewParamsExtra) {
        mWebViewParamsExtra = webViewParamsExtra;
    }

    /** Keeps a download callback (a DownloadListener) for the page that will load key. */
    public void putDownloadCallback(String key, Object callback) {
        if (key == null) {
            return;
        }
        synchronized (mDownloadCallbacks) {
            mDownloadCallbacks.put(key, callback);
        }
    }

    public Object getDownloadCallbackAndRemove(String key) {
        if (key == null) {
            return null;
        }
        synchronized (mDownloadCallbacks) {
            return mDownloadCallbacks.remove(key);
        }
    }

    public String getTempReloadUrl() {
        return mTempReloadUrl;
    }

    public void setTempReloadUrl(String tempReloadUrl) {
        mTempReloadUrl = tempReloadUrl;
    }

    public Map<String, Boolean> getMap() {
        return mMap;
    }

    public boolean isOpenCache() {
        return mOpenCache;
    }

    public boolean isInIgnoreCacheList(String url) {
        if (StringUtils.isNull(url)) {
            return false;
        }
        for (String ignore : mIgnoreCacheList) {
            if (url.contains(ignore)) {
                return true;
            }
        }
        return false;
    }

    /** A page outside the app's own domains that was not marked otherwise opens as a third party page. */
    public void wrapperParamsOutQuavolixDontmainUrl(WebViewParams params) {
        if (params == null || StringUtils.isNull(params.getUrl()) || params.getThirdUrlInt() != 0) {
            return;
        }
        if (!DomainManager.getInstance().isAppDomainUrl(params.getUrl())) {
            params.setIsThirdUrlInt(1);
        }
    }

    /** The floating layer at the top right of a page; shown and hidden on the page's request. */
    public void handleShowRightTopLayer(Activity activity, WebView webView) {
        mRightTopLayerShown = activity != null && webView != null;
        LogUtils.i(TAG, "handleShowRightTopLayer:" + mRightTopLayerShown);
    }

    public void handleHideRightTopLayer() {
        mRightTopLayerShown = false;
        LogUtils.i(TAG, "handleHideRightTopLayer");
    }

    /** The page load monitor script; none is shipped, so nothing is injected. */
    public void handleLoadApmJs(WebView webView) {
        LogUtils.d(TAG, "handleLoadApmJs");
    }
}
