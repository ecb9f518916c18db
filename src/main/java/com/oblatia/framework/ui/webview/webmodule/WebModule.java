/*
 * Decides whether a page URL can be served from a local template module, and if so starts loading
 * both its HTML and its API data. The URL's mywtb_name query parameter selects a module config.
 * The URL path, without its leading slash, selects an entry in that config's JSON, which names
 * either an only-file page or an index file in the module directory, plus API addresses. HTML
 * loading goes to WebHtmlModule and the API request to WebApiModule, and the result is either
 * returned or reported through PreloadCallback. Offline, the template is used only when a cached
 * API response exists. The load callback, API callback and header are read when preload runs, so
 * they must be set before it.
 */
package com.oblatia.framework.ui.webview.webmodule;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.io.SharedPreferencesUtil;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.webview.WebViewController;
import com.oblatia.framework.ui.webview.module.WebModuleUtils;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class WebModule {

    private static final String TAG = "WebModule";
    private WebApiModule mApiModule;
    private WebHtmlModule mHtmlModule;
    /**
     * Result of the last preload: true once both requests are started, and false when offline with
     * no cached API response or when any check fails.
     */
    private boolean mUseModule = false;
    private WebModuleLoadCallback mCallBack;
    private WebModuleApiCallback mApiCallBack;

    /**
     * Sent as HTTP headers when an only-file page is loaded; when it is null, a plain loadUrl is
     * used.
     */
    private HashMap webviewHeader;

    /**
     * Picks the API address for the current environment: testApi in test builds, yfApi in
     * pre-product, else api. It also falls back to api when the chosen key is missing or empty,
     * since optString returns an empty string for a missing key.
     */
    private String getOriginApi(JSONObject object) {
        String api = null;
        if (ConfigManager.from(QuavolixFramework.getContext()).isTest()) {
            api = object.optString("testApi");
        } else if (ConfigManager.from(QuavolixFramework.getContext()).isPreProduct()) {
            api = object.optString("yfApi");
        }
        if (StringUtils.isEmpty(api)) {
            api = object.optString("api");
        }
        return api;
    }


    /**
     * One HTML module and one API module are created per WebModule and reused across preloads, so
     * values such as hasCache persist from one preload to the next.
     */
    public WebModule() {
        mApiModule = new WebApiModule();
        mHtmlModule = new WebHtmlModule();
    }

    public WebApiModule getApiModule() {
        return mApiModule;
    }

    public WebView getApiWebView() {
        return mApiModule.getWebView();
    }

    public WebHtmlModule getHtmlModule() {
        return mHtmlModule;
    }

    public HashMap getWebViewHeader() {
        return webviewHeader;
    }

    public boolean isUseModule() {
        return mUseModule;
    }


    /**
     * Unlike loadApiWhenPageFinish, this loads API data into the view even when new data was
     * already loaded.
     */
    @Deprecated
    public void loadApi(WebView webView) {
        LogUtils.debug(TAG, "loadApi loadData");
        mApiModule.setWebView(webView);
        mApiModule.loadData();
    }

    /**
     * Binds the view, then loads API data only if new API data has not yet been loaded into it;
     * any exception is printed and swallowed.
     */
    public void loadApiWhenPageFinish(WebView webView) {
        try {
            mApiModule.setWebView(webView);
            if (!mApiModule.isLoadedApiNewData()) {
                LogUtils.debug(TAG, "loadApiWhenPageFinish mApiModule.loadData");
                mApiModule.loadData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the API again without using the cache, passing the current load callback.
     */
    public void refreshApi(final Context context) {
        mApiModule.requestWebModuleApi(context, false, mCallBack);
    }

    public void loadHtml(CustomWebView webview) {
        mHtmlModule.loadData(webview);
    }

    /**
     * Does nothing until a template path has been recorded. Otherwise it runs script that passes
     * the page's html element content, wrapped in head tags, to the showSource method of the
     * JavaScript object named local_obj.
     */
    public void saveHtml(CustomWebView webView) {
        String currentPath = mHtmlModule.getCurrentHtmlDataPath();
        if (currentPath == null) {
            return;
        }
        webView.loadUrl("javascript:window.local_obj.showSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
    }

    public void setCallBack(WebModuleLoadCallback callBack) {
        mCallBack = callBack;
    }

    public void setApiCallBack(WebModuleApiCallback callback) {
        mApiCallBack = callback;
    }


    /**
     * Synchronous form with defaults: preload HTML, allow cached API, do not restrict to cache.
     */
    @Deprecated
    public boolean preload(Context context, String url, String orgin_h5url) {
        return preload(context, url, orgin_h5url, true, false, false);
    }

    @Deprecated
    public boolean preload(Context context, String url, String orgin_h5url, boolean preloadHtml, boolean forceNewApi, boolean justUseCache) {
        // 从url上加载模板名称，然后加载模板文件。接着再从url上加载path，再从模板文件上找到相应的API地址。最后加载API
        try {
            LogUtils.i("webmodule", "preload:" + url + ",orgin_h5:" + orgin_h5url);
            Uri uri = Uri.parse(url);
            String mywtb_name = uri.getQueryParameter("mywtb_name");
            if (!StringUtils.isBlank(mywtb_name)) {

                // The same key is used for both the config and the module directory; for example,
                // name "shop" gives "mywtb_name=shop".
                String mywtb_name_full = StringUtils.concat("mywtb_name=", mywtb_name);
                String configData = WebModuleUtils.getInstance().getConfig(context, mywtb_name_full);
                if (StringUtils.isBlank(configData)) {
                    return false;
                }
                String path = uri.getPath();
                // Strips the leading slash so that, for example, path "/list/detail" looks up the
                // top-level key "list/detail".
                if (StringUtils.startsWith(path, "/")) {
                    path = path.substring(1, path.length());
                }
                JSONObject jsObj = new JSONObject(configData);
                JSONObject jsonObj = jsObj.optJSONObject(path);
                if (jsonObj == null) {
                    return false;
                }
                String index = jsonObj.optString("index");
                String mCurrentHtmlDataPath = WebModuleUtils.getInstance().getWebModuleDir(context, mywtb_name_full) + File.separator + index;
                File f = new File(mCurrentHtmlDataPath);
                if (!f.exists()) {
                    return false;
                }
                LogUtils.i("webmodule", "准备preload");
                if (preloadHtml) {
                    mHtmlModule.requestWebModuleHtml(context, url, mywtb_name_full, index, mCallBack);
                }
                // The URL's query is appended to the API address, with & or ? chosen by whether
                // the address already has a query; for example, "a/b?x=1" plus "y=2" gives
                // "a/b?x=1&y=2".
                String api_orgin = getOriginApi(jsonObj);
                String api = api_orgin;
                String query = uri.getEncodedQuery();
                if (!StringUtils.isBlank(query)) {
                    if (StringUtils.contains(api_orgin, "?")) {
                        api += "&" + query;
                    } else {
                        api += "?" + query;
                    }
                }
                mApiModule.setApi(api);
                mApiModule.setOriginApi(api_orgin);
                mApiModule.setApiCallBack(mApiCallBack);
                mApiModule.setH5(orgin_h5url);
                // A found HTML cache file turns off the API cache, and so does nocache=1 in the
                // entry; forceNewApi always requests without the cache.
                boolean loadCache = !mHtmlModule.hasCache();
                if (forceNewApi) {
                    mApiModule.requestWebModuleApi(context, false, mCallBack, justUseCache);
                } else {
                    if (jsonObj.has("nocache") && jsonObj.optInt("nocache") == 1) {
                        loadCache = false;
                    }
                    mApiModule.requestWebModuleApi(context, loadCache, mCallBack, justUseCache);
                }

                mUseModule = true;

                // Offline, the template is used only if the cache is allowed and SharedPreferences
                // holds a non-empty entry under the origin API plus the hash of the H5 URL.
                if (!NetWorkStatusUtils.isNetworkConnected(context)) {
                    // 当前无网络时候
                    String url_tempApi;
                    if (StringUtils.isEmpty(mApiModule.mOrginApi) || StringUtils.isEmpty(mApiModule.mCurrentApi)) {
                        url_tempApi = null;
                    } else {
                        url_tempApi = SharedPreferencesUtil.getString(mApiModule.mOrginApi + mApiModule.mH5Url.hashCode(), context);
                    }
                    if (loadCache && !TextUtils.isEmpty(url_tempApi)) {
                        mUseModule = true;
                    } else {
                        mUseModule = false;
                    }
                }
                // In test builds a toast shows the template name whenever a template is used.
                if (ConfigManager.from(QuavolixFramework.getContext()).isTest() && mUseModule) {
                    ToastUtils.showToastDefault(QuavolixFramework.getContext(), "当前页走了模板：" + mywtb_name);
                }
                return mUseModule;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Deprecated
    public String getTestToastString() {
        return "";
    }


    /**
     * onUseTemplate says whether the URL names a template at all, and onCallback gives the final
     * outcome. After an exception both are sent false, so onUseTemplate(true) may be followed by
     * onUseTemplate(false).
     */
    public interface PreloadCallback {
        public void onCallback(boolean ok);

        public void onUseTemplate(boolean use);
    }


    /**
     * Uses the same defaults as the deprecated synchronous form, but reports through the callback.
     */
    public void preload(Context context, String url, String orgin_h5url, PreloadCallback callback) {
        preload(context, url, orgin_h5url, true, false, false, callback);
    }


    /**
     * @param preloadHtml    是否是真的预加载还是伪预加载（伪预加载就不加载本地H5离线包了）
     * @param justUseCache   只使用缓存
     * @param callback 加载完成的回调。（不一定是加载成功）
     */
    public void preload(final Context context, final String url, final String orgin_h5url, final boolean preloadHtml, final boolean forceNewApi, final boolean justUseCache, final PreloadCallback callback) {
        // The config arrives asynchronously through getConfig's callback. Each failure branch
        // records its reason with setCurrentWebModuleInfo, where applicable, and reports
        // onCallback(false).
        try {
            final Uri uri = Uri.parse(url);
            String mywtb_name = uri.getQueryParameter("mywtb_name");
            if (StringUtils.isBlank(mywtb_name)) {
                LogUtils.warn(TAG, "url上没携带模板名称");
                if (callback != null) {
                    callback.onUseTemplate(false);
                    callback.onCallback(false);
                }
                return;
            }
            // This is sent before the config is checked; later config failures report only
            // onCallback(false), while exceptions also send onUseTemplate(false).
            if (callback != null) {
                callback.onUseTemplate(true);
            }
            LogUtils.debug(TAG, "模板名称:" + mywtb_name + "=>preloadHtml:" + preloadHtml);
            final String mywtb_name_full = StringUtils.concat("mywtb_name=", mywtb_name);

            WebModuleUtils.getInstance().getConfig(context, mywtb_name_full, new WebModuleUtils.LoadConfigCallback() {
                @Override
                public void onCallback(String configData) {
                    try {
                        if (StringUtils.isBlank(configData)) {
                            LogUtils.warn(TAG, "没使用模板，原因：configData 为空。mywtb_name_full是" + mywtb_name_full);
                            WebViewController.getInstance().getWebViewManager().setCurrentWebModuleInfo(false, false, mywtb_name_full, configData, null, "configData 为空");
                            if (callback != null) {
                                callback.onCallback(false);
                            }
                            return;
                        }
                        String path = uri.getPath();
                        if (StringUtils.startsWith(path, "/")) {
                            path = path.substring(1, path.length());
                        }
                        JSONObject jsObj = new JSONObject(configData);
                        JSONObject jsonObj = jsObj.optJSONObject(path);
                        if (jsonObj == null) {
                            LogUtils.warn(TAG, "没使用模板，原因：configData里不包含path：" + path + " configData是" + configData);
                            WebViewController.getInstance().getWebViewManager().setCurrentWebModuleInfo(false, false, mywtb_name_full, configData, null, "configData里不包含path：" + path);
                            if (callback != null) {
                                callback.onCallback(false);
                            }
                            return;
                        }
                        boolean onlyFile = jsonObj.optBoolean("onlyFile");
                        String onlyFilePath = jsonObj.optString("onlyFilePath");
                        if (onlyFile && !StringUtils.isEmpty(onlyFilePath)) {
                            File f = new File(onlyFilePath);
                            if (!f.exists()) {
                                //模板文件不存在
                                LogUtils.warn(TAG, "没使用onlyFile模板，原因：conlyFile为true，但是不存在onlyFilePath：" + onlyFilePath + " configData是" + configData);
                                WebViewController.getInstance().getWebViewManager().setCurrentWebModuleInfo(false, false, mywtb_name_full, configData, null, "conlyFile为true，但是不存在onlyFilePath：" + onlyFilePath);
                                if (callback != null) {
                                    callback.onCallback(false);
                                }
                                return;
                            }
                            // When preloadHtml is false, only the file's existence is checked, and
                            // the API request below still runs.
                            if (preloadHtml) {
                                LogUtils.warn(TAG, "使用了onlyFile模板，开始加载requestWebModuleOnlyFileHtml,mywtb_name_full：" + mywtb_name_full + " configData是：" + configData);
                                // The two flags differ between the only-file branch (true, false)
                                // and the index branch (false, true), recording which kind of
                                // template was started.
                                WebViewController.getInstance().getWebViewManager().setCurrentWebModuleInfo(true, false, mywtb_name_full, configData, null, "开始加载requestWebModuleOnlyFileHtml");
                                String filePath = "file://" + f.getAbsolutePath();
                                mHtmlModule.requestWebModuleOnlyFileHtml(context, url, filePath, getWebViewHeader(), mCallBack);
                            }
                        } else {
                            String index = jsonObj.optString("index");
                            String tmpPath = WebModuleUtils.getInstance().getWebModuleDir(context, mywtb_name_full) + File.separator + index;
                            File f = new File(tmpPath);
                            if (!f.exists()) {
                                //模板文件不存在
                                LogUtils.warn(TAG, "没有使用非onlyFile模板，原因，获取不到模板文件：" + tmpPath + " configData是：" + configData);
                                WebViewController.getInstance().getWebViewManager().setCurrentWebModuleInfo(false, false, mywtb_name_full, configData, null, "获取不到模板文件：" + tmpPath);
                                if (callback != null) {
                                    callback.onCallback(false);
                                }
                                return;
                            }
                            if (preloadHtml) {
                                LogUtils.warn(TAG, "使用了非onlyFile模板，mywtb_name_full：" + mywtb_name_full + " configData是：" + configData);
                                WebViewController.getInstance().getWebViewManager().setCurrentWebModuleInfo(false, true, mywtb_name_full, configData, null, "执行：mHtmlModule.requestWebModuleHtml");
                                mHtmlModule.requestWebModuleHtml(context, url, mywtb_name_full, index, mCallBack);
                            }
                        }
                        // API address selection and query appending match the synchronous preload.
                        String api_orgin = getOriginApi(jsonObj);
                        String api = api_orgin;
                        String query = uri.getEncodedQuery();
                        if (!StringUtils.isBlank(query)) {
                            if (StringUtils.contains(api_orgin, "?")) {
                                api += "&" + query;
                            } else {
                                api += "?" + query;
                            }
                        }
                        LogUtils.debug(TAG, "setApi api_orgin：" + api);
                        mApiModule.setApi(api);
                        LogUtils.debug(TAG, "setOriginApi orign：" + api_orgin);
                        mApiModule.setOriginApi(api_orgin);
                        mApiModule.setApiCallBack(mApiCallBack);
                        LogUtils.debug(TAG, "setH5 orgin_h5url：" + orgin_h5url);
                        mApiModule.setH5(orgin_h5url);
                        // The HTML cache check and the nocache flag decide the API cache the same
                        // way as in the synchronous preload.
                        boolean loadCache = !mHtmlModule.hasCache();
                        if (forceNewApi) {
                            LogUtils.debug(TAG, "不检查API缓存，直接进行请求API数据 requestWebModuleApi  justUseCache：" + justUseCache);
                            mApiModule.requestWebModuleApi(context, false, mCallBack, justUseCache);
                        } else {
                            if (jsonObj.has("nocache") && jsonObj.optInt("nocache") == 1) {
                                loadCache = false;
                            }
                            LogUtils.debug(TAG, "开始加载模板API数据 requestWebModuleApi useCache：" + loadCache + " justUseCache：" + justUseCache);
                            mApiModule.requestWebModuleApi(context, loadCache, mCallBack, justUseCache);
                        }

                        mUseModule = true;

                        // Offline fallback: the SharedPreferences key is the origin API plus the
                        // hash of the H5 URL; with no such entry, or with the cache disallowed,
                        // the template is not used.
                        if (!NetWorkStatusUtils.isNetworkConnected(context)) {
                            // 当前无网络时候
                            String url_tempApi;
                            if (StringUtils.isEmpty(mApiModule.mOrginApi) || StringUtils.isEmpty(mApiModule.mCurrentApi)) {
                                url_tempApi = null;
                            } else {
                                url_tempApi = SharedPreferencesUtil.getString(mApiModule.mOrginApi + mApiModule.mH5Url.hashCode(), context);
                            }
                            if (loadCache && !TextUtils.isEmpty(url_tempApi)) {
                                mUseModule = true;
                            } else {
                                mUseModule = false;
                            }
                        }
                        if (!mUseModule) {
                            LogUtils.warn(TAG, "没有使用模板，当前无网络，并且无api缓存，mywtb_name_full：" + mywtb_name_full + " configData是：" + configData);
                            WebViewController.getInstance().getWebViewManager().setCurrentWebModuleInfo(false, false, mywtb_name_full, configData, null, "当前无网络，并且无api缓存");
                        }
                        // The outcome is reported even though both requests have already been
                        // started.
                        if (callback != null) {
                            callback.onCallback(mUseModule);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onUseTemplate(false);
                            callback.onCallback(false);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onUseTemplate(false);
                callback.onCallback(false);
            }
        }
    }

    /**
     * Read when an only-file preload starts, so it must be set before preload.
     */
    public void setWebViewHeader(HashMap webviewHeader) {
        this.webviewHeader = webviewHeader;
    }

    /**
     * Only the API module receives the view here; the HTML module gets its view through the load
     * callback or loadHtml.
     */
    public void setWebView(CustomWebView webView) {
        mApiModule.setWebView(webView);
    }


}
