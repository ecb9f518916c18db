/*
 * Fetches data for one H5 page from an API and injects it into the page by running JavaScript. A
 * SharedPreferences entry keyed by the origin API plus the H5 URL's hash serves as a cache.
 * Callers set the api, origin api, H5 url, web view and callbacks, then call requestWebModuleApi.
 * On a TaskManager task, that call may first inject cached data, then GETs the current API, saves
 * a successful body and injects it. coverData is where mData, isCacheData and hasData are updated,
 * and it skips re-injecting identical data into a visible page. All JavaScript runs on the main
 * looper.
 */
package com.oblatia.framework.ui.webview.webmodule;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.oblatia.framework.io.SharedPreferencesUtil;
import com.oblatia.framework.ui.http.AppHost;
import com.oblatia.framework.ui.webview.module.WebModuleUtils;
import com.oblatia.framework.ui.webview.util.WebViewJSUtil;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;
import com.oblatia.sdk.common.http.mountain.HttpResult;
import com.oblatia.sdk.common.http.mountain.Mountain;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.tencent.smtt.sdk.WebView;

public class WebApiModule {

    /**
     * Records whether mData came from cache; loadData passes it to the page through
     * gernateWebInfoData.
     */
    private boolean isCacheData;

    private WebModuleApiCallback mWebModuleApiCallback;

    private Handler mainHandler;

    public String mCurrentApi;

    public String mOrginApi;

    /**
     * Written by coverData on the worker thread and read by loadData and by the worker's own null
     * check.
     */
    public volatile String mData;

    public String mH5Url;

    /**
     * Recomputed at the end of each coverData: true when mData is non-empty and not "{}", or when
     * the callback's page has finished loading.
     */
    public boolean hasData = true;

    public WebView mWebView;

    /**
     * Set true once fresh network data has been injected into a finished page; this class never
     * sets it back to false.
     */
    private boolean isLoadedApiNewData = false;

    private static final String TAG = "WebApiModule-WebModule";

    /**
     * Created on first use and bound to the main looper, so posted runnables run on the UI thread
     * whichever thread posts them.
     */
    private Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public void setApi(String api) {
        this.mCurrentApi = api;
    }

    public boolean isLoadedApiNewData() {
        return isLoadedApiNewData;
    }

    public void setH5(String h5Url) {
        this.mH5Url = h5Url;
    }

    public void setOriginApi(String originApi) {
        this.mOrginApi = originApi;
    }

    public void setApiCallBack(WebModuleApiCallback webModuleCallback) {
        this.mWebModuleApiCallback = webModuleCallback;
    }

    public void setWebView(WebView webView) {
        this.mWebView = webView;
    }

    public WebView getWebView() {
        return mWebView;
    }

    /**
     * mH5Url must be non-null, since its hashCode is part of the same cache key the request path
     * reads and writes. A missing entry injects "{}" marked as cache data.
     */
    public void loadCache(Context context) {
        String cacheData = SharedPreferencesUtil.getString(mOrginApi + mH5Url.hashCode(), context);
        if (cacheData == null)
            cacheData = "{}";
        if (mWebView != null) {
            LogUtils.i("WebModule", "WebApiModule loadData is execute");
            loadJS(
                    WebViewJSUtil.getLoadDataJsString(cacheData, WebModuleUtils.gernateWebInfoData(true, 0))
            );
        }
    }

    public void loadData() {
        // Replays the last stored data into mWebView; nothing is injected until coverData has
        // stored some.
        if (mWebView != null && this.mData != null) {
            LogUtils.logDebug(TAG, "loadData isCacheData：" + isCacheData);
            loadJS(
                    WebViewJSUtil.getLoadDataJsStringWithConsole(this.mData, WebModuleUtils.gernateWebInfoData(isCacheData, 0))
            );
        } else {
            LogUtils.logDebug(TAG, "loadData mData is null or webview is null");
        }
    }

    //加载数据
    private void loadJS(final String jsStrng) {
        if (jsStrng != null) {
            LogUtils.logDebug(TAG, "==>loadJS");
            // postAtFrontOfQueue runs the injection ahead of other pending main-thread messages.
            // mWebView is read when the runnable runs, so a view swapped or cleared after posting
            // is respected.
            getMainHandler().postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    WebView webView = mWebView;
                    if (webView != null) {
                        webView.evaluateJavascript(jsStrng, null);
                    }
                }
            });
        }
    }


    //加载数据
    private void loadJS(final CustomWebView webView, final String jsStrng) {
        // This overload targets the callback's CustomWebView captured at call time and uses a
        // normal post, so it runs after messages already queued.
        if (jsStrng != null && webView != null) {
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        webView.evaluateJavascript(jsStrng, null);
                    }
                }
            });
        }
    }




    /**
     * The method is synchronized, so the cache pass and the network pass, or two concurrent
     * requests, update mData, isCacheData and hasData one at a time.
     */
    private synchronized void coverData(String data, WebModuleLoadCallback callback, boolean isCacheData) {
        CustomWebView webView = null;
        if (callback != null) {
            webView = callback.getWebView();
        }

        //数据相同且页面可见（或没有页面）时不重复填充数据
        if (StringUtils.isEqual(data, mData) && (webView == null || webView.getVisibility() == View.VISIBLE)) {
            LogUtils.logDebug(TAG, "WebApiModule cover data  数据一样，无需执行js");
        } else {
            this.mData = data;
            this.isCacheData = isCacheData;
            LogUtils.logDebug(TAG, "WebApiModule coverData set isCacheData = " + isCacheData);
            if (callback != null) {
                // Data is injected only into a page that has finished loading; otherwise it is
                // just stored, and loadData can inject it later.
                if (webView != null && webView.isOnPageFinish() == true && mData != null) {
                    if (!isCacheData) {
                        isLoadedApiNewData = true;
                        LogUtils.logDebug(TAG, "WebApiModule cover data isLoadedApiNewData = true");
                    }
                    LogUtils.logDebug(TAG, "WebApiModule cover data is execute 执行api数据填充:" + mData + " isCacheData：" + isCacheData);
                    loadJS(webView, WebViewJSUtil.getLoadDataJsString(mData, WebModuleUtils.gernateWebInfoData(isCacheData, 0)));
                } else {
                    if (webView != null) {
                        LogUtils.logWarn(TAG, "WebApiModule cover data 不符合条件，没有填充 isOnPageFinish:" + webView.isOnPageFinish());
                    } else {
                        LogUtils.logWarn(TAG, "WebApiModule cover data 不符合条件，没有填充");
                    }
                }
            }
        }

        if ((!TextUtils.isEmpty(mData) && !mData.equalsIgnoreCase("{}"))
                || (callback != null && callback.getWebView() != null && callback.getWebView().isOnPageFinish())) {
            hasData = true;
        } else {
            hasData = false;
        }
    }


    public void requestWebModuleApi(final Context context, final boolean useCache, final WebModuleLoadCallback callback, final boolean justUseCache) {
        // Both the origin and current API are required; without them onApiFail fires and no task
        // is submitted.
        if ((StringUtils.isNull(mOrginApi)) || (StringUtils.isNull(mCurrentApi))) {
            if (mWebModuleApiCallback != null) {
                mWebModuleApiCallback.onApiFail();
            }
            LogUtils.logWarn(TAG, "requestWebModuleApi fail because of mCurrentApi：" + mCurrentApi + " mOrginApi：" + mOrginApi);
            return;
        }
        TaskManager.getInstance().submit(String.valueOf("WebApiModule" + System.currentTimeMillis()), new Runnable() {
            @Override
            public void run() {
                try {
                    String cacheData = null;
                    String result = null;
                    if (useCache) {
                        LogUtils.logWarn(TAG, "requestWebModuleApi 使用缓存数据");
                        // This is the same key used by loadCache and by the save below.
                        cacheData = SharedPreferencesUtil.getString(mOrginApi + mH5Url.hashCode(), context);
                        if (cacheData != null) {
                            LogUtils.logDebug(TAG, "requestWebModuleApi 获取到缓存 isCacheData=true");
                            //在coverData中本身有打印请求数据
                            coverData(cacheData, callback, true);
                            if (mWebModuleApiCallback != null) {
                                mWebModuleApiCallback.onCacheFinish(mH5Url, cacheData);
                            }
                            // justUseCache stops the task only after a cache hit; a miss still
                            // continues to the network.
                            if (justUseCache) {
                                LogUtils.logDebug(TAG, "requestWebModuleApi 仅仅使用缓存，接下来不请求网络");
                                return;
                            }
                        } else {
                            LogUtils.logDebug(TAG, "requestWebModuleApi 获取缓存数据为空，接下来请求网络");
                        }
                    }

                    Uri mUri = Uri.parse(AppHost.rewriteUrlForEnv(mCurrentApi));

                    String Url = mUri.getScheme() + "://" + mUri.getHost();

                    String resPath = null;
                    if (!StringUtils.isEmpty(mUri.getPath())) {
                        resPath = mUri.getPath();
                    }

                    String query = mUri.getEncodedQuery();
                    if (!StringUtils.isEmpty(query)) {
                        resPath = (resPath == null ? "" : resPath) + "?" + query;
                    }

                    // The leading slash is removed so the path passed to path() is relative to
                    // Url.
                    if (StringUtils.startsWith(resPath, "/")) {
                        resPath = resPath.substring(1, resPath.length());
                    }
                    try {
                        HttpResult httpResult = Mountain.with(Url, null).newRequest().method("GET").path(resPath).build().execute();
                        if (httpResult != null) {
                            int statusCode = httpResult.getStatusCode();
                            // Status codes 200 to 399 inclusive count as success. Any other status
                            // or an exception leaves result null.
                            if (statusCode >= 200 && statusCode < 400) {
                                result = (String) httpResult.getResult();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // A successful body is cached and injected as fresh data. If the cache was
                    // used but nothing is stored yet, a failed request injects "{}" so the page
                    // still receives an object.
                    if (result != null) {
                        SharedPreferencesUtil.saveString(mOrginApi + mH5Url.hashCode(), result, context);
                        LogUtils.logDebug(TAG, "请求接口返回了，执行coverData isCacheData=false");
                        coverData(result, callback, false);
                    } else if (useCache && mData == null) {
                        LogUtils.logDebug(TAG, "请求接口返回空，执行coverData {} isCacheData=false");
                        coverData("{}", callback, false);
                    }

                    // This fires after every completed request, success or not. result is null on
                    // failure, and cacheData is null when the cache was unused or empty.
                    if (mWebModuleApiCallback != null) {
                        mWebModuleApiCallback.onApiFinish(mH5Url, cacheData, result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Always continues to the network after any cache hit.
     */
    public void requestWebModuleApi(final Context context, final boolean useCache, final WebModuleLoadCallback callback) {
        requestWebModuleApi(context, useCache, callback, false);
    }
}
