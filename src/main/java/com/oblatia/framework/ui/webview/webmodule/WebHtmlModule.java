/*
 * Reads a module's template HTML from local storage on a background task, then pushes it into a
 * CustomWebView on the main thread, using a base URL built from the request URL.
 * requestWebModuleHtml fills the shared fields mIndexData and mWebbaseUrl and records
 * mCurrentHtmlDataPath and mHasCache. Both the callback path and loadData post a task that loads
 * only when both fields are set, and it then clears mIndexData, so one read feeds at most one
 * load. requestWebModuleOnlyFileHtml reads nothing and instead loads the given file path as a URL,
 * with the request query and a loading marker appended.
 */
package com.oblatia.framework.ui.webview.webmodule;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.oblatia.framework.ui.webview.module.WebModuleUtils;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.File;
import java.util.HashMap;

import okio.BufferedSource;
import okio.Okio;

public class WebHtmlModule {

    private static final String TAG = "WebHtmlModule-WebModule";
    /**
     * Base URL handed to loadDataWithBaseURL; it stays null until a read finishes and always ends
     * with the mywtb_loading=1 parameter.
     */
    private String mWebbaseUrl;
    /**
     * HTML text read from disk. It is nulled once handed to a web view, so whichever of loadData
     * or the request callback runs first loads it and the other returns.
     */
    private String mIndexData;
    // 获取当前的html的具体路径
    private String mCurrentHtmlDataPath;

    /**
     * Holds the module directory plus index for template pages, or the file path given for
     * only-file pages; it is null until a request method's background task sets it.
     */
    public String getCurrentHtmlDataPath() {
        return mCurrentHtmlDataPath;
    }

    //是否有缓存的html。
    private boolean mHasCache;

    /**
     * Set only by requestWebModuleHtml, when the "-cache.html" sibling of the index file exists;
     * WebModule inverts it to decide whether the API request may use its cache.
     */
    public boolean hasCache() {
        return mHasCache;
    }

    /**
     * Lets a caller whose web view appears later load HTML that was already read; if the read is
     * unfinished or its data was consumed, the posted task does nothing.
     */
    public void loadData(final CustomWebView webView) {
        Handler h = new Handler(Looper.getMainLooper());
        // WebView calls must run on the main thread, and posting at the front makes the load run
        // before other pending main-thread messages.
        h.postAtFrontOfQueue(new Runnable() {// 优先执行
            @Override
            public void run() {
                if (webView == null || !webView.isAviable() || mIndexData == null || mWebbaseUrl == null) {
                    return;
                }
                LogUtils.i("WebModule", "WebHtmlModule loadData is execute");
                webView.loadDataWithBaseURL(mWebbaseUrl, mIndexData,
                        "text/html", "UTF-8", null);
                mIndexData = null;
            }
        });
    }

    /**
     * index is a file name under the module directory. Example: directory /d/m and index a.html
     * read /d/m/a.html, unless /d/m/a.html-cache.html exists, in which case that file is read
     * instead.
     */
    public void requestWebModuleHtml(final Context context, final String url, final String moduleName, final String index, final WebModuleLoadCallback callback) {
        TaskManager.getInstance().submitLocal(String.valueOf(System.currentTimeMillis()),new Runnable() {

            @Override
            public void run() {
                try {
                    LogUtils.debug(TAG, "requestWebModuleHtml url:" + url + " moduleName:" + moduleName + " index:" + index);
                    Uri uri = Uri.parse(url);
                    String webModuleDir = WebModuleUtils.getInstance().getWebModuleDir(context, moduleName);
                    mCurrentHtmlDataPath = webModuleDir + File.separator + index;
                    File file = new File(mCurrentHtmlDataPath);

                    // Reset before the check so that a cache found by an earlier request does not
                    // carry over.
                    mHasCache = false;
                    File cacheFile = new File(mCurrentHtmlDataPath + "-cache.html");
                    if (cacheFile.exists()) {
                        mHasCache = true;
                        file = cacheFile;
                    }
                    // A missing file makes Okio throw; the catch below prints it and no load is
                    // posted.
                    BufferedSource source = Okio.buffer(Okio.source(file));
                    String data;
                    try {
                        data = source.readUtf8();
                    } finally {
                        source.close();
                    }
                    if (data == null) {
                        LogUtils.warn(TAG, "requestWebModuleHtml读取文件内容为空");
                        return;
                    }
                    mIndexData = data;

                    LogUtils.debug(TAG, "requestWebModuleHtml 读取html完成");

                    // whether use FileOnlyMode
                    String isfileOnly = uri.getQueryParameter("mywtb_fileonly");
                    String tempUrl = url;
                    if (StringUtils.contains(isfileOnly, "1")) {
                        tempUrl = "file://" + uri.getHost() + file.getAbsolutePath();
                        String query = uri.getEncodedQuery();
                        if (!StringUtils.isBlank(query)) {
                            tempUrl += "?" + query;
                        }
                    }


                    // Appends the loading marker with & when a query already exists, else with ?;
                    // for example "…/p?a=2" becomes "…/p?a=2&mywtb_loading=1".
                    if (StringUtils.contains(tempUrl, "?")) {
                        tempUrl = tempUrl + "&mywtb_loading=1";
                    } else {
                        tempUrl = tempUrl + "?mywtb_loading=1";
                    }
                    mWebbaseUrl = tempUrl;
                    Handler h = new Handler(Looper.getMainLooper());
                    h.postAtFrontOfQueue(new Runnable() {// 优先执行

                        @Override
                        public void run() {
                            // With no callback nothing is loaded here, but a later loadData call
                            // can still load the stored data.
                            if (callback != null) {
                                CustomWebView webView = callback.getWebView();
                                if (webView == null || !webView.isAviable() || mIndexData == null || mWebbaseUrl == null) {
                                    return;
                                }

                                LogUtils.debug(TAG, "requestWebModuleHtml 执行加载html");
                                webView.loadDataWithBaseURL(mWebbaseUrl, mIndexData,
                                        "text/html", "UTF-8", null);
                                mIndexData = null;
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    public void requestWebModuleOnlyFileHtml(final Context context, final String url, final String htmlFilePath, final HashMap header, final WebModuleLoadCallback callback) {
        TaskManager.getInstance().submitLocal(String.valueOf(System.currentTimeMillis()),new Runnable() {
            @Override
            public void run() {
                try {
                    mCurrentHtmlDataPath = htmlFilePath;
                    String tempUrl = mCurrentHtmlDataPath;
                    String query = null;
                    if (!StringUtils.isEmpty(url)) {
                        Uri uri = Uri.parse(url);
                        query = uri.getEncodedQuery();
                    }
                    if (!StringUtils.isEmpty(query)) {
                        if (tempUrl.contains("?")) {
                            tempUrl += "&" + query + "&mywtb_loading=1";
                        } else {
                            tempUrl += "?" + query + "&mywtb_loading=1";
                        }
                    } else {
                        if (tempUrl.contains("?")) {
                            tempUrl += "&mywtb_loading=1";
                        } else {
                            tempUrl += "?mywtb_loading=1";
                        }
                    }

                    final String finalTempUrl = tempUrl;
                    Handler h = new Handler(Looper.getMainLooper());
                    h.postAtFrontOfQueue(new Runnable() {// 优先执行

                        @Override
                        public void run() {
                            if (callback != null) {
                                CustomWebView webView = callback.getWebView();
                                // No stored data is checked here because this path loads a URL
                                // rather than read HTML.
                                if (webView == null || !webView.isAviable()) {
                                    return;
                                }
                                LogUtils.debug(TAG, "requestWebModuleOnlyFileHtml 执行加载html:" + finalTempUrl);
                                if (header != null) {
                                    webView.loadUrl(finalTempUrl, header);
                                } else {
                                    webView.loadUrl(finalTempUrl);
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

}
