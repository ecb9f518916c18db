/*
 * Loads an offline HTML module into a CustomWebView and then feeds it API data. loadWebModule
 * finds the module config through the URL's mywtb_name parameter, picks the entry keyed by the URL
 * path, and on a background task reads the module's index file or its saved "-cache.html" copy,
 * loads it with a base URL, then hands off to loadWebModuleApi. That method pushes a cached
 * response from SharedPreferences to the page, fetches fresh data over HTTP, saves successful
 * bodies and pushes them as JavaScript. The public fields record the last load so reloadApi and
 * saveHtml can repeat the fetch or snapshot the rendered page.
 */
package com.oblatia.framework.ui.webview.module;

import android.content.Context;
import android.net.Uri;

import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.io.SharedPreferencesUtil;
import com.oblatia.framework.ui.http.AppHost;
import com.oblatia.framework.ui.webview.util.WebViewJSUtil;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;
import com.oblatia.sdk.common.http.mountain.HttpResult;
import com.oblatia.sdk.common.http.mountain.Mountain;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.File;
import java.io.IOException;

import okio.BufferedSource;
import okio.Okio;

import org.json.JSONObject;

@Deprecated
public class WebModule {
    /**
     * Path of the module's index file, set by the background task in loadWebModule; saveHtml
     * writes its snapshot beside it with a "-cache.html" suffix.
     */
    public String mCurrentHtmlDataPath;
    public WebModuleJS mWebModuleJS = new WebModuleJS();
    /**
     * Last API URL, query and preferences key given to loadWebModuleApi, kept so reloadApi can
     * repeat the same fetch.
     */
    public String mCurrentAPI;
    public String mQuery;
    public String mApiKey;

    public WebModule(){
    }

    /**
     * Chooses the API for the current environment: "testApi" in the test environment, otherwise
     * "yfApi" in pre-production, and "api" when the chosen key is missing or empty, because
     * optString returns "" for absent keys. In production only "api" is read.
     */
    private String getOriginApi(final JSONObject moduleJson){
        String api = null;
        boolean productevn = ConfigManager.getInstance(QuavolixFramework.getContext()).isTestEnv();
        if (productevn){
            api = moduleJson.optString("testApi");
        }else {
            boolean prehearevn = ConfigManager.getInstance(QuavolixFramework.getContext()).isPreProduct();
            if (prehearevn){
                api = moduleJson.optString("yfApi");
            }
        }
        if (StringUtils.isEmpty(api)){
            api = moduleJson.optString("api");
        }
        return api;
    }

    /**
     * Compares canonical paths, so ".", ".." and symbolic links are resolved first. The separator
     * appended to the base stops a sibling such as "/data/mod2/a.html" from matching the directory
     * "/data/mod".
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Returns true as soon as the load task is submitted, not when the page has loaded; returns
     * false when mywtb_name is missing, no config exists for it, the path has no entry, or parsing
     * throws.
     */
    @Deprecated
    public boolean loadWebModule(final Context context, final CustomWebView mWebView, final String urlstr){
        LogUtils.i("webviewmodule","loadWebModule start" + System.currentTimeMillis());
        try {
            final Uri uri = Uri.parse(urlstr);
            String moduleNamePrame = uri.getQueryParameter("mywtb_name");
            if (!StringUtils.isEmpty(moduleNamePrame)) {
                // The config and the module directory are looked up by the whole
                // "mywtb_name=<name>" string, not the bare name.
                final String fullmodulename = StringUtils.buildString("mywtb_name=",moduleNamePrame);
                String testWebModuleConfig = WebModuleUtils.getInstance().getConfig(context,fullmodulename);
                if (!StringUtils.isEmpty(testWebModuleConfig)) {
                    String url = uri.getPath();
                    if(StringUtils.startsWith(url,"/")){
                        url = url.substring(1,url.length());
                    }
                    // The config is a JSON object keyed by the URL path without its leading slash,
                    // e.g. path "/pages/list" selects key "pages/list".
                    final JSONObject moduleJson = new JSONObject(testWebModuleConfig).optJSONObject(url);
                    if (moduleJson == null) {
                        return false;
                    }
                    TaskManager.getInstance().submitLocal(String.valueOf(System.currentTimeMillis()), new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String path = WebModuleUtils.getInstance().getWebModuleDir(context,fullmodulename);
                                String indexhtml = moduleJson.optString("index");
                                File loadfile = new File(path + File.separator + indexhtml);
                                // An index name that resolves outside the module directory, such
                                // as "../x.html", ends the task without loading anything.
                                if (!isInsideDir(new File(path), loadfile)) {
                                    return;
                                }
                                mCurrentHtmlDataPath = path + File.separator + indexhtml;
                                String loadfileup = mCurrentHtmlDataPath + "-cache.html";
                                File loadfileupcache = new File(loadfileup);
                                boolean isRefresh = false;
                                // A snapshot saved earlier by saveHtml takes precedence over the
                                // index file; isRefresh then tells loadWebModuleApi to skip the
                                // stored API response and to push "{}" when the fetch yields no
                                // body.
                                if (loadfileupcache.exists()) {
                                    loadfile = loadfileupcache;
                                    isRefresh = true;
                                }
                                BufferedSource bufferedSource = Okio.buffer(Okio.source(loadfile));
                                String localhtmlstr;
                                try {
                                    localhtmlstr = bufferedSource.readUtf8();
                                } finally {
                                    bufferedSource.close();
                                }
                                if(null == localhtmlstr){
                                    return;
                                }
                                String baseurl = null;
                                baseurl = getOriginApi(moduleJson);
                                final String query = uri.getEncodedQuery();
                                String finalurl = urlstr;
                                if(StringUtils.contains(uri.getQueryParameter("mywtb_fileonly"),"1")) {
                                    finalurl = "file://" + uri.getHost() + loadfile.getAbsolutePath();
                                    if(!StringUtils.isEmpty(uri.getEncodedQuery())) {
                                        finalurl += "?" + query;
                                    }
                                    if(StringUtils.contains(finalurl,"?")) {
                                        finalurl += "&mywtb_loading=1";
                                    }else {
                                        finalurl += "?mywtb_loading=1";
                                    }
                                }else {
                                    if(StringUtils.contains(finalurl,"?")) {
                                        finalurl += "&mywtb_loading=1";
                                    }else {
                                        finalurl += "?mywtb_loading=1";
                                    }
                                }

                                String webviewapi = baseurl;
                                if(StringUtils.contains(baseurl,"?")) {
                                    webviewapi += "&" + query;
                                }else {
                                    webviewapi += "?" + query;
                                }

                                LogUtils.i("webviewmodule","loadDataWithBaseURL statrt" + System.currentTimeMillis());
                                // The HTML is loaded as data, so its relative resources and its
                                // origin resolve against finalurl.
                                mWebView.loadDataWithBaseURL(finalurl, localhtmlstr, "text/html", "UTF-8", null);
                                LogUtils.i("webviewmodule","loadDataWithBaseURL end" + System.currentTimeMillis());
                                // Preferences key for the cached API response, e.g.
                                // "mywtb_name=m/pages/list".
                                String moduleapiurl = fullmodulename + uri.getPath();
                                loadWebModuleApi(context,mWebView,moduleapiurl,webviewapi,query,isRefresh);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    return true;
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Records its arguments for reloadApi, then on a background task pushes data to the page
     * through loadUrl with a javascript string built by WebViewJSUtil.
     */
    public void loadWebModuleApi(final Context context, final CustomWebView mWebView, final String moduleapiurl, final String webviewapi, final String query, final boolean refresh){
        this.mCurrentAPI = webviewapi;
        this.mQuery = query;
        this.mApiKey = moduleapiurl;
        TaskManager.getInstance().submitLocal(String.valueOf(System.currentTimeMillis()), new Runnable() {
            @Override
            public void run() {
                try {
                // On a first load the last saved response, if any, is shown at once with the
                // first-load flag true and status 0, before the network result arrives.
                if(!refresh) {
                    String js = SharedPreferencesUtil.getString(moduleapiurl, context);
                    if (js != null) {
                        String javascript = WebViewJSUtil.getLoadDataJsString(js, WebModuleUtils.gernateWebInfoData(true, 0));
                        mWebView.loadUrl(javascript);
                    }
                }
                Uri apiuri = Uri.parse(AppHost.rewriteUrlForEnv(webviewapi));
                String scheme = apiuri.getScheme();
                String host = apiuri.getHost();
                String baseUrl = scheme + "://" + host;
                String l1Path = !StringUtils.isEmpty(apiuri.getPath())?apiuri.getPath():null;
                if(!StringUtils.isEmpty(query)){
                    l1Path = (l1Path != null ? l1Path : "") + "?" +query;
                }
                if(StringUtils.startsWith(l1Path,"/")){
                    l1Path = l1Path.substring(1,l1Path.length());
                }
                String rawbody = null;
                // Status sent to the page: 0 after a success or when no result comes back, the
                // HTTP code for other responses, and -1 when the request throws.
                int statusCode = 0;
                LogUtils.i("webviewmodule","loadapi start" + System.currentTimeMillis());
                try {
                    HttpResult httpResult = Mountain.with(baseUrl, null).newRequest().method("GET").path(l1Path).build().execute();
                    if (httpResult != null) {
                        statusCode = httpResult.getStatusCode();
                        // Any status from 200 to 399 inclusive counts as success. The body is
                        // stored, and the status passed to the page becomes 0.
                        if (statusCode >= 200 && statusCode < 400) {
                            rawbody = httpResult.getBody();
                            //存到本地
                            SharedPreferencesUtil.saveString(moduleapiurl, rawbody, context);
                            statusCode = 0;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    statusCode = -1;
                }
                LogUtils.i("webviewmodule","loadapi end" + System.currentTimeMillis());
                LogUtils.i("webviewmodule","loadurl start" + System.currentTimeMillis());
                // A fresh body is pushed with the first-load flag false. Without a body only a
                // refresh pushes "{}" so the page still receives the status; a first load keeps
                // whatever cached data it already showed.
                if (rawbody != null) {
                    String javascript = WebViewJSUtil.getLoadDataJsString(rawbody, WebModuleUtils.gernateWebInfoData(false, statusCode));
                    mWebView.loadUrl(javascript);
                } else if (refresh) {
                    String javascript = WebViewJSUtil.getLoadDataJsString("{}", WebModuleUtils.gernateWebInfoData(false, statusCode));
                    mWebView.loadUrl(javascript);
                }
                LogUtils.i("webviewmodule","loadurl end" + System.currentTimeMillis());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Repeats the last fetch as a refresh, so no cached response is pushed first; does nothing
     * before loadWebModuleApi has run.
     */
    public void reloadApi(Context context,CustomWebView view){
        String currentApi = this.mCurrentAPI;
        if(currentApi == null){
            return;
        }
        loadWebModuleApi(context,view,mApiKey,currentApi,mQuery,true);
    }

    /**
     * Asks the page to send its current outerHTML to WebModuleJS, which writes it to
     * "<index>-cache.html"; the next loadWebModule for this module loads that file instead of the
     * index.
     */
    public void saveHtml(CustomWebView view){
        mWebModuleJS.setFile(mCurrentHtmlDataPath + "-cache.html");
        // Any earlier HTMLOUT binding is removed so the call below reaches this module's
        // WebModuleJS.
        view.removeJavascriptInterface("HTMLOUT");
        view.addJavascriptInterface(mWebModuleJS, "HTMLOUT");
        view.loadUrl("javascript:HTMLOUT.processHTML(document.documentElement.outerHTML);");
    }
}
