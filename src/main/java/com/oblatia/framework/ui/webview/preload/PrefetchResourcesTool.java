/*
 * Warms the WebView download cache with CSS and JS files before pages are opened, and starts RN
 * prefetches for a fixed list of paths. Resource URLs arrive in three ways: from a server endpoint
 * that maps target pages to resource lists, from fetching a page with Jsoup and collecting its
 * script, image and link attributes, or from prefetchUri. prefetchUri routes an incoming link to
 * RnProtocol, to a web module, or to HTML parsing. The web paths all end in downloadAllResources,
 * which hands each URL to WebViewCacheManager once. Sets held by the singleton record which page
 * URLs, RN paths and resources were already started, and failed downloads and failed RN prefetches
 * are removed again so a later call can retry them.
 */
package com.oblatia.framework.ui.webview.preload;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

import com.oblatia.app.common.door.API;
import com.oblatia.app.common.door.DoorPref;
import com.oblatia.app.common.http.HttpProtocolHelper;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.dilutions.utils.DilutionsUtil;
import com.oblatia.framework.base.FrameworkManager;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.http.CommonProtocolHelper;
import com.oblatia.framework.http.CompatParams;
import com.oblatia.framework.http.VelmefenProtocol;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.producer.AbstractProducer;
import com.oblatia.framework.ui.protocol.RnProtocol;
import com.oblatia.framework.ui.webview.QuavolixWebViewClient;
import com.oblatia.framework.ui.webview.cache.WebCacheHelper;
import com.oblatia.framework.ui.webview.cache.WebViewCacheManager;
import com.oblatia.framework.ui.webview.module.WebModuleUtils;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.JsonRequestParams;
import com.oblatia.sdk.common.http.RequestParams;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Description:  预加载 CSS JS
 * 预加载URL资源  即：预处理 PREPARE STAGE（向服务器获取预加载数据。如：本地预缓存CSS,JS）
 * 预加载HTML资源，即：解析HTML标签【link,script,src】 [缓存 或 下载]
 */
public class PrefetchResourcesTool extends FrameworkManager {
    private final String SP_PREFETCH_RESOURCE = "sp_prefetch_resource";
    private WebViewCacheManager mCacheManager = null;
    private Context mContext = null;
    public static API GET_METHOD_GET_PREFETCH = new API("https://news-node.example", "/api/turbo/prefetch", 0);

    private final String TAG = "PrefetchResourcesTool";
    private HttpProtocolHelper httpProtocolHelper;

    /**
     * Built only through getInstance; it caches the application context and the cache manager used
     * by every download.
     */
    private PrefetchResourcesTool() {
        mContext = QuavolixFramework.getContext().getApplicationContext();
        mCacheManager = WebViewCacheManager.getInstance(mContext);
        httpProtocolHelper = new HttpProtocolHelper(mContext);
    }

    private static PrefetchResourcesTool mInstance = null;

    /**
     * Lazily creates the single instance; the method is static synchronized, so concurrent first
     * callers share one object.
     */
    public synchronized static PrefetchResourcesTool getInstance() {
        if (null == mInstance) {
            mInstance = new PrefetchResourcesTool();
        }
        return mInstance;
    }

    /**
     * URLs claimed for download by this instance, guarded by synchronizing on the set itself; an
     * entry stays while its download runs, after it succeeds, or when the URL was rejected.
     */
    private HashSet<String> mDownloadedSet = new HashSet<String>();
    /**
     * Page URLs passed to preloadUrls and RN paths from prefetchUri, each added once per process;
     * every lookup and change locks the set.
     */
    private static HashSet<String> mEverPrefetchList = new HashSet<String>();
    /**
     * RN paths for which the onAppletDataPrefetchStart event has already been sent, so each path
     * gets it at most once per process.
     */
    private static HashSet<String> mEverSendPrefetchList = new HashSet<String>();
    /**
     * Path fragments that mark a link as an RN page; getRnProtocolPath checks them in this order
     * and returns the first one contained in the URL.
     */
    private static String[] mRnTags = new String[]{
            "/tools/applet/hieron/yima",
            "/tools/applet/astro",
            "/tools/applet/calorie",
            "/tools/applet/life",
            "/tools/applet/task",

            "/novel/index",
            "/novel/chapter",
            "/novel/introduce",
    };

    /**
     * method name: 判断是否可以直接拦截该URL
     * Description: 判断是否可以直接拦截该URL（不需要再下载资源了）
     * Params: URL
     * Return : boolean
     */
    public boolean canInterceptRequest(String url, String key) {
        // An empty key answers false without consulting the cache; otherwise the answer is only
        // whether WebCacheHelper holds an entry for the key.
        if (StringUtil.isEmptyString(key))
            return false;
        WebCacheHelper cacheHelper = WebCacheHelper.getInstance();
        return cacheHelper.hasCache(key);
    }

    public void downloadAllResources(HashSet<String> htmlUrlsSet) {
        // Null or empty input is a no-op; the URLs are handled one after another on the calling
        // thread.
        if (null == htmlUrlsSet || htmlUrlsSet.size() <= 0)
            return;

        for (String downloadUrl : htmlUrlsSet) {
            downloadCacheResource(downloadUrl);
        }
    }

    /**
     * method name: downloadCacheResource
     * Description: 获取H5的URL，请求获取其值。并将资源缓存下载(由于WebView的网络请求会自动进行缓存操作，从而提高页面访问速度)
     * Params: url
     * Return : void
     */
    private void downloadCacheResource(String resUrl) {
        if (StringUtils.isEmpty(resUrl)) {
            return;
        }

        // Cheap locked pre-check; the real claim is the add below, so two threads that both pass
        // this check cannot both download the same URL.
        if (!containsSynced(mDownloadedSet, resUrl)) {
            String cache_k = WebViewCacheManager.getKeyFromUrl(resUrl);
            // When the cache manager already holds the resource under the key derived from the
            // URL, nothing is downloaded and the URL is not recorded in mDownloadedSet.
            if (mCacheManager.hasDownload(cache_k, resUrl)) {
                LogUtils.i(TAG, "已经缓存了，不再解析资源=> %s ", resUrl);
                return;
            }

            synchronized (mDownloadedSet) {
                // add returns false when another caller claimed the URL between the pre-check and
                // here.
                if (!mDownloadedSet.add(resUrl)) {
                    return;
                }
            }

            // Rejected URLs stay in mDownloadedSet, so this instance does not check them again.
            if (QuavolixWebViewClient.isRejectUrl(resUrl, null)) {
                LogUtils.i(TAG, "不需要下载这个资源=> %s ", resUrl);
                return;
            }
            LogUtils.i(TAG, "Preload下载资源=> %s ", resUrl);
            // A null result counts as failure; removing the URL lets a later call try again, while
            // a success keeps it so the URL is not downloaded twice.
            if (mCacheManager.downloadForWebview(resUrl) == null) {
                LogUtils.i(TAG, "未下载成功，资源=> %s ", resUrl);
                synchronized (mDownloadedSet) {
                    mDownloadedSet.remove(resUrl);
                }
            } else {
                LogUtils.i(TAG, "下载成功，资源=> %s ", resUrl);
            }
        }
    }

    /**
     * method name: 解析HTML,抽取其中的JS CSS
     * Description: 解析HTML,抽取其中的JS CSS 并下载
     * Params: ArrayList<String> prefetchArray 访问url
     **/
    public void downloadPrefetchDataByParseHtml(ArrayList<String> prefetchArray, boolean isEnableJSoup) {
        if (prefetchArray != null && prefetchArray.size() > 0) {
            // A null or empty list does nothing; otherwise the call delegates to the array
            // overload.
            downloadPrefetchDataByParseHtml(prefetchArray.toArray(new String[prefetchArray.size()]), isEnableJSoup);
        }
    }

    public void downloadPrefetchDataByParseHtml(String[] prefetchUrls, boolean isEnableJSoup) {
        if (prefetchUrls != null && prefetchUrls.length > 0) {
            // With the flag set, the Jsoup work is queued as a local task; without it, preloadUrls
            // runs on the caller's thread, including its synchronous page fetches.
            if (isEnableJSoup) {
                final String[] urls = prefetchUrls;
                TaskManager.getInstance().submitLocal("parse-preload-html", new Runnable() {
                    @Override
                    public void run() {
                        preloadUrls(urls);
                    }
                });
            } else {
                preloadUrls(prefetchUrls);
            }
        }
    }

    private void preloadUrls(String[] urls) {
        for (String url : urls) {
            synchronized (mEverPrefetchList) {
                // Each page URL is parsed at most once per process; it is not removed after a
                // failure, so a page that fails to load is not retried.
                if (!mEverPrefetchList.add(url)) continue;
            }
            QuavolixFramework.getContext();
            try {
                // Fetches and parses the page synchronously.
                Document doc = Jsoup.connect(url).get();

                HashSet<String> set = new HashSet<String>();
                // Collects any element with src (scripts, images, frames), lazy data-src values
                // and link href; the abs: prefix makes Jsoup resolve relative values against the
                // page URL, and the type filter then drops everything except CSS and JS.
                ArrayList<Element> imgs = doc.select("[src]");
                ArrayList<Element> lazy_imgs = doc.select("[data-src]");
                ArrayList<Element> css = doc.select("link[href]");

                for (Element t : imgs) {
                    String src = t.attr("abs:src");
                    if (isPreloadResourceType(src)) {
                        set.add(src);
                    }
                }
                for (Element t : lazy_imgs) {
                    String src = t.attr("abs:data-src");
                    if (isPreloadResourceType(src)) {
                        set.add(src);
                    }
                }
                for (Element t : css) {
                    String src = t.attr("abs:href");
                    if (isPreloadResourceType(src)) {
                        set.add(src);
                    }
                }

                LogUtils.i(TAG, "url : " + url + " , preload res size : " + set.size());
                downloadAllResources(set);
            } catch (Exception e) {
                e.printStackTrace(System.out);
            }
        }
    }

    /**
     * method name: 预加载资源类型判定
     * Params: String url
     * Return : boolean
     */
    private boolean isPreloadResourceType(String url) {
        if (StringUtil.isEmptyString(url))
            return false;
        // Lowercasing makes the checks case-insensitive: "/static/app.JS?v=3" becomes
        // "/static/app.js?v=3", contains ".js?" and is accepted, while "/data.json" matches
        // neither a suffix nor the query form and is rejected.
        url = url.toLowerCase();
        // This marker anywhere in the URL opts that resource out of preloading.
        if (url.contains("imycache_off=1")) {//关闭预加载配置
            return false;
        }
        boolean isDownload = url.endsWith(".css") ||
                url.endsWith(".js") ||
                url.contains(".css?") ||
                url.contains(".js?") ;
        return isDownload;
    }

    /**
     * method name: updatePrefetchData
     * Description: 解析CSS JSdata
     * Params: String json
     * Return : HashMap<String, HashSet<String>>
     **/
    private HashMap<String, HashSet<String>> updatePrefetchData(String json) {
        // Expected input is an object whose data array holds items with targetUrl and a resources
        // string array; each non-empty targetUrl maps to its resource set, and a later item with
        // the same targetUrl replaces the earlier one.
        HashMap<String, HashSet<String>> map = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray data = jsonObject.getJSONArray("data");
            if (data != null) {
                int size = data.length();
                for (int i = 0; i < size; i++) {
                    JSONObject obj = data.optJSONObject(i);
                    if (obj != null) {
                        String targetUrl = obj.getString("targetUrl");
                        HashSet<String> list = new HashSet<>();

                        JSONArray resources = obj.getJSONArray("resources");
                        if (resources != null) {
                            int resSize = resources.length();
                            for (int j = 0; j < resSize; j++) {
                                list.add(resources.getString(j));
                            }
                        }
                        if (!StringUtils.isEmpty(targetUrl)) {
                            map.put(targetUrl, list);
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
        // Any parse error, such as a missing targetUrl or resources field, stops the loop, and the
        // entries gathered so far are returned, possibly none.
        return map;
    }

    /**
     * method name: downloadPrefetchDataByUrl
     * Description: 向服务器获取预加载的地址集合
     * URL请求(获取配置的CSS或JS地址)
     * HTMLJS 资源
     **/
    public void downloadPrefetchDataByUrl(String[] prefetchUrls) {
        // onExcute builds and sends the request, and onFinish reads the value it is given as an
        // HttpResult.
        ThreadUtil.addTask(QuavolixFramework.getContext(), new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                try {
                    VelmefenProtocol httpProtocol = getHttpBizProtocol();
                    HashMap<String, Object> params = new HashMap<>();
                    // The page URLs are passed under targetUrls in the JSON request parameters.
                    params.put("targetUrls", prefetchUrls);

                    String url = GET_METHOD_GET_PREFETCH.getUrl();
                    int method = GET_METHOD_GET_PREFETCH.getMethod();
                    // The protocol is adapted twice: first for the endpoint URL, then with empty
                    // RequestParams and the endpoint's method.
                    HttpBizProtocol bizProtocol = CompatParams.adaptProtocol(url, httpProtocol);
                    bizProtocol = CompatParams.adaptProtocol(new RequestParams(null), bizProtocol, method);

                    return requestWithoutParse(new HttpHelper(), GET_METHOD_GET_PREFETCH.getUrl(),
                            GET_METHOD_GET_PREFETCH.getMethod(), bizProtocol, new JsonRequestParams(params));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onFinish(Object data) {
                try {
                    HashMap<String, HashSet<String>> prefetchDatas = null;
                    HttpResult httpResult = (HttpResult) data;
                    // Only a successful result is parsed; otherwise prefetchDatas stays null and
                    // nothing is downloaded.
                    if (HttpResult.isSuccess(httpResult)) {
                        prefetchDatas = updatePrefetchData(httpResult.getResult().toString());
                    }

                    if (prefetchDatas != null && prefetchDatas.size() > 0) {
                        // Only the resource sets are downloaded; the target page URLs used as keys
                        // are not fetched themselves.
                        for (String url : prefetchDatas.keySet()) {
                            downloadAllResources(prefetchDatas.get(url));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public VelmefenProtocol getHttpBizProtocol() {
        // Builds a new protocol from the current protocol parameters on each call.
        return CommonProtocolHelper.createProtocol(mContext, httpProtocolHelper.getProtocolParams());
    }

    /**
     * method name: prefetchUri
     * 预加载RN或网页资源，ARM64 架构下默认不预加载RN
     */
    public void prefetchUri(String url) {
        // A null or empty url is ignored.
        if (!StringUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            // The params query value is decoded and parsed as JSON; any failure leaves
            // paramsJsonObj null.
            String params = uri.getQueryParameter("params");
            JSONObject paramsJsonObj = null;
            try {
                String decodeParams = DilutionsUtil.decodeBase64(params);
                paramsJsonObj = new JSONObject(decodeParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String rnPath = getRnProtocolPath(url);
            // Takes the RN route only when the link matches a tag and that path was not started
            // before; an RN path that was already started falls through to the web branch below.
            if (!StringUtils.isEmpty(rnPath) && !containsSynced(mEverPrefetchList, rnPath)) {
                // 判断cpu架构是否是ARM64
                boolean isArm64 = false;
                // Unless the DoorPref switch allowPrefetchCpuArm64 is on, a device on API 21 or
                // later that lists at least one 64-bit ABI is treated as ARM64 and skips RN
                // prefetching.
                boolean allowPrefetchArm64 = DoorPref.getInstance(mContext).getBoolean("allowPrefetchCpuArm64", false);
                if (!allowPrefetchArm64) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        String[] abis = Build.SUPPORTED_64_BIT_ABIS;
                        if (abis != null && abis.length > 0) {
                            isArm64 = true;
                        }
                    }
                }
                if (isArm64) {
                    LogUtils.i(TAG, "CPU架构是ARM64,避免闪退,不允许预加载RN : [rnPath : " + rnPath + "]");
                    return;
                }
                LogUtils.i(TAG, "预加载RN : [rnPath : " + rnPath + "]");
                synchronized (mEverPrefetchList) {
                    // Second, locked check, because another caller may have added the path since
                    // the unlocked check above.
                    if (!mEverPrefetchList.add(rnPath)) return;
                }
                // Final copy for the anonymous listener, which needs an effectively final
                // reference.
                final JSONObject finalParamsJsonObj = paramsJsonObj;
                ProtocolInterpreter.getDefault().create(RnProtocol.class).prefetch(rnPath, new AbstractProducer.ProducerListener() {
                    @Override
                    public void onFinish(String shareBridgeKey) {
                        boolean firstSend;
                        synchronized (mEverSendPrefetchList) {
                            // The start event is sent only when params parsed, and only for the
                            // first finish of this path in the process.
                            firstSend = finalParamsJsonObj != null && mEverSendPrefetchList.add(rnPath);
                        }
                        if (firstSend) {
                            LogUtils.i(TAG, "延迟2秒，发送:onAppletDataPrefetchStart , 预加载RN数据 : [rnPath : " + rnPath + "]");
                            // new Handler() binds to the Looper of the thread running onFinish,
                            // and the event goes out 2000 ms later with the bridge key from the
                            // prefetch.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ProtocolInterpreter.getDefault().create(RnProtocol.class).sendEvent(shareBridgeKey, "onAppletDataPrefetchStart", finalParamsJsonObj);
                                }
                            }, 2000);
                        }
                    }

                    @Override
                    public void onException(String key, Exception e) {
                        synchronized (mEverPrefetchList) {
                            // Dropping the path lets a later prefetchUri call retry it.
                            mEverPrefetchList.remove(rnPath);
                        }
                        LogUtils.i(TAG, "预加载RN失败 : [rnPath : " + rnPath + "]");
                    }
                });
            } else {
                // 业务参数 如： {"title": "测试", "url": "xxx"}
                if (paramsJsonObj != null) {
                    try {
                        // getString throws when url is absent, and the catch below swallows that,
                        // so such params preload nothing.
                        String webUrl = paramsJsonObj.getString("url");
                        if (!StringUtils.isEmpty(webUrl)) {
                            Uri webUri = Uri.parse(webUrl);
                            String mywtbName = webUri.getQueryParameter("mywtb_name");
                            // Without mywtb_name the page is fetched and parsed through the queued
                            // Jsoup task; with it, the named web module is preloaded instead.
                            if (StringUtils.isEmpty(mywtbName)) {
                                LogUtils.i(TAG, "预加载网页 : [webUrl : " + webUrl + "]");
                                downloadPrefetchDataByParseHtml(new String[]{webUrl}, true);
                            } else {
                                LogUtils.i(TAG, "预加载模板 : [mywtb_name : " + mywtbName + "]");
                                WebModuleUtils.getInstance().preloadWebModule(mywtbName);
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            }
        }
    }

    /**
     * method name: getRnProtocolPath
     * 判断返回RN的key 如果存在返回RN的key信息：是该目录下，则截取RN的key
     */
    private static String getRnProtocolPath(String url) {
        // Plain substring match anywhere in the URL: a link ending in "/novel/chapter?id=1" yields
        // "/novel/chapter", and null is returned when no tag occurs.
        for (String rnTag : mRnTags) {
            if (url.contains(rnTag)) {
                return rnTag;
            }
        }
        return null;
    }

    private boolean containsSynced(HashSet<String> set, String value) {
        // Locks the same monitor the writers use, so the read sees a consistent set.
        synchronized (set) {
            return set.contains(value);
        }
    }

}
