/*
 * Builds the extra request headers and query text that the app's web views attach to outgoing
 * URLs, and holds the URL lists that decide which links may open other apps or may not be opened
 * at all. The static methods and the two static interceptor lists are shared by every instance, so
 * an interceptor registered once applies to all pages. Instance state is the context, an optional
 * page config and the three URL lists. For app-domain URLs, both getWebRequestHeader and
 * getWebUrlParams start from getUrlCommomParams and then layer tokens and interceptor output on
 * top. The URL lists stay empty until handleParseBlackList reads the stored switch config, so the
 * isIn checks return false before that call.
 */
package com.oblatia.framework.ui.webview;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.oblatia.app.common.door.DoorHelper;
import com.oblatia.app.common.door.DoorPref;
import com.oblatia.framework.abtest.ABTestDocker;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.entry.FrameworkDocker;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.http.DomainManager;
import com.oblatia.framework.http.HttpCommomHeaderController;
import com.oblatia.framework.http.OAIDManager;
import com.oblatia.framework.ui.biz.BizHelper;
import com.oblatia.framework.ui.cache.api.StaticResourceController;
import com.oblatia.framework.ui.statinfoaes.StatInfoAesManager;
import com.oblatia.framework.ui.webview.util.WebViewUrlUitl;
import com.oblatia.framework.util.ChannelUtil;
import com.oblatia.framework.util.MyAppInfoUtils;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.framework.util.UrlUtil;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebViewManager {
    private Context mContext;
    /**
     * setListSchema replaces this reference outright, so getListSchema may hand back the caller's
     * own list rather than this initial one.
     */
    private List<String> mListSchema = new ArrayList<>();
    /**
     * Null when the one-argument constructor is used; getWebUrlParams then adds no themeid.
     */
    private WebViewConfig mWebViewConfig;
    private String currentWebModuleInfo;   //当前webview页面模块信息
    /**
     * Entries are matched as substrings of the whole URL; only parseOpenAppBlackList fills or
     * clears this list.
     */
    private List<String> mOpenAppBlackList = new ArrayList<>();//跳转到第三方app的黑名单
    /**
     * Matched as substrings by isInBlackList; filled and cleared by parseURLBlackList.
     */
    private List<String> mUrlBlackList = new ArrayList<>();//sdk 不能打开的链接
    /**
     * Matched against the URL with its query and fragment removed, unlike the two black lists.
     */
    private List<String> mOpenAppWhiteList = new ArrayList<>();//跳转到第三方app的白名单

    private static final String TAG = "WebViewManager";

    /**
     * Registered here, an interceptor adds request headers only for URLs isOblatiaUrl accepts, but
     * adds URL params for every URL isIgnoreUrl does not skip.
     */
    private static final List<WebViewInterceptor> mWebViewInterceptors = new ArrayList<>();
    /**
     * Global interceptors run for every URL that is not ignored, whatever its domain, and get the
     * header map to change in place together with the caller's tag; getWebUrlParams does not use
     * them.
     */
    private static final List<WebViewInterceptor> mGlobalWebViewInterceptors = new ArrayList<>();

    /**
     * contains() compares with equals, so registering an equal interceptor twice keeps one entry.
     */
    public static void addWebViewInterceptor(WebViewInterceptor pInterceptor) {
        if (pInterceptor == null) {
            LogUtils.print(TAG, "Cannot add null interceptor!");
            return;
        }
        if (!mWebViewInterceptors.contains(pInterceptor)) {
            mWebViewInterceptors.add(pInterceptor);
        }
    }

    /**
     * Same null and duplicate handling as addWebViewInterceptor, applied to the global list.
     */
    public static void addGlobalWebViewInterceptor(WebViewInterceptor pInterceptor) {
        if (pInterceptor == null) {
            LogUtils.print(TAG, "Cannot add null interceptor!");
            return;
        }
        if (!mGlobalWebViewInterceptors.contains(pInterceptor)) {
            mGlobalWebViewInterceptors.add(pInterceptor);
        }
    }

    /**
     * Gathers client parameters from app, device, business, A/B test and recommendation state,
     * then lets HttpCommomHeaderController rewrite the map for this URL. If any step throws, the
     * map filled up to that point is returned.
     */
    private static Map<String, String> getUrlCommomParams(Context context, String url) {
        Map<String, String> params = new HashMap<>();
        try {
            params.put("platform", "android");
            params.put(
                    "v",
                    ""
                            + MyAppInfoUtils.getFormattedVersion(PackageUtil
                            .getVersionName(context)));
            OAIDManager.getInstance().putOaidIntoMap(params);
            String channel = ChannelUtil.getChannelId(context);
            params.put("bundleid", channel);
            BizHelper pBizHelper = BizHelper.getInstance();
            params.put("mode", "" + pBizHelper.getMode());
            params.put("app_id", "" + pBizHelper.getAppId());

            // statinfo is left out for hosts StatInfoAesManager ignores and for URLs that opt out
            // with nostatinfo=1; that opt-out is a plain substring test, so it matches anywhere in
            // the URL.
            if (!StatInfoAesManager.INSTANCE.isIgnoredHost(url) && !url.contains("nostatinfo=1"))
                params.put("statinfo", ChannelUtil.getStatisticInfoForUrl(context, url));
            params.put("myclient", ChannelUtil.getChannel(context));
            params.put("myuid", "" + BizHelper.getInstance().getUserId());
            params.put("tbuid", pBizHelper.getTbUserId2());
            params.put("sdkversion", "" + Build.VERSION.SDK_INT);

            // Width then height, comma-separated, for example "1080,2340".
            params.put("resolution", DeviceUtils.getDisplayWidth(context) + "," + DeviceUtils.getScreenHeightPixels(context));
            String expId = ABTestDocker
                    .getInstance().getExp();
            String expIdIsol = ABTestDocker
                    .getInstance().getIsol();
            // Empty experiment ids are left out rather than sent as empty values.
            if (!TextUtils.isEmpty(expId))
                params.put("exp", expId);
            if (!TextUtils.isEmpty(expIdIsol))
                params.put("isol", expIdIsol);

            // recomm is present, as 0, only when personal recommendation is off; the two keys
            // below are always sent, with 1 for on and 2 for off.
            if (!FrameworkDocker.getInstance()
                    .isOpenPersonalRecommand())
                params.put("recomm", "0");

            if (!FrameworkDocker.getInstance().isOpenAdRecommand()) {
                params.put("open-person-ad", "2");
            } else {
                params.put("open-person-ad", "1");
            }

            if (!FrameworkDocker.getInstance().isOpenEcoRecommend()) {
                params.put("open-person-eb-recomm", "2");
            } else {
                params.put("open-person-eb-recomm", "1");
            }
            //处理Header中的动态参数
            params = HttpCommomHeaderController.getInstance().applyRequestHeaders(url, params, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    @NonNull
    public static HashMap<String, String> getWebRequestHeader(Context context, String url) {
        // -1 is the tag handed to global interceptors when the caller supplies none.
        return getWebRequestHeader(context, url, -1);
    }

    /**
     * Never returns null. Ignored URLs get an empty map and no interceptor runs. Other non-Oblatia
     * URLs get only what global interceptors add. Later steps overwrite earlier keys: common
     * params, then auth headers, then per-instance interceptors, then global ones.
     */
    @NonNull
    public static HashMap<String, String> getWebRequestHeader(Context context, String url, int tag) {
        HashMap<String, String> headers = new HashMap<>();
        try {
            if (isIgnoreUrl(url))
                return headers;
            if (DomainManager.getInstance().isAppDomainUrl(url)) {
                Map<String, String> params = getUrlCommomParams(context, url);
                headers.putAll(params);
                BizHelper pBizHelper = BizHelper.getInstance();
                String mKey = pBizHelper
                        .getRealToken();
                String mVirtualKey = pBizHelper
                        .getVirtualToken();
                if (!StringUtils.isEmpty(mKey)) {
                    // The real token goes under Authorization with an XDS prefix and the virtual
                    // token under Authorization-Virtual with VDS. Both can be sent together,
                    // unlike getWebUrlParams, which drops v_auth once auth has been added.
                    headers.put("Authorization", "XDS " + mKey);
                }
                if (!StringUtils.isEmpty(mVirtualKey)) {
                    headers.put("Authorization-Virtual", "VDS " + mVirtualKey);
                }
                // An interceptor that returns null adds nothing.
                for (WebViewInterceptor webViewInterceptor : mWebViewInterceptors) {
                    Map<String, String> interceptorHeaders = webViewInterceptor.getWebRequestHeader(url);
                    if (interceptorHeaders != null) {
                        headers.putAll(interceptorHeaders);
                    }
                }
            }
            //global interceptor
            for (WebViewInterceptor webViewInterceptor : mGlobalWebViewInterceptors) {
                webViewInterceptor.addWebRequestHeader(url, headers, tag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return headers;
    }

    /**
     * A null URL counts as not ignored, so callers go on with it. The markers are substring
     * matches anywhere in the URL; for example, xnoparams=1 also matches.
     */
    private static boolean isIgnoreUrl(String url) {
        if (url == null)
            return false;
        try {
            if (url.contains(IGNORE_URL_SUFFIX))
                return true;
            if (url.contains("noparams=1"))
                return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Declared after its first use, which is fine because a static final String initialised with a
     * literal is a compile-time constant.
     */
    private static final String IGNORE_URL_SUFFIX = "my_normal_url=1";

    /**
     * mWebViewConfig stays null here, so no themeid is ever appended.
     */
    public WebViewManager(Context pContext) {
        super();
        this.mContext = pContext;
    }

    public WebViewManager(Context pContext, WebViewConfig webViewConfig) {
        super();
        this.mContext = pContext;
        this.mWebViewConfig = webViewConfig;
    }

    public List<String> getListSchema() {
        return mListSchema;
    }

    /**
     * 获取当前webview页面模块信息
     *
     * @return
     */
    public String getCurrentWebModuleInfo() {
        return currentWebModuleInfo;
    }

    /**
     * 生成要拼接到url上的参数
     *
     * @param url
     * @param tag
     * @return
     */
    public String getWebUrlParams(String url, int tag) {
        // Returns text that starts with ? or & and can be added to the URL. It returns an empty
        // string when the URL is ignored, when nothing is added, or when any step throws.
        try {
            if (isIgnoreUrl(url))
                return "";
            Map<String, String> params = new HashMap<>();
            // isSpecialUrl keeps some app-domain URLs from getting common params, but interceptors
            // below still add theirs.
            if (DomainManager.getInstance().isAppDomainUrl(url) && !UrlUtil.isSpecialUrl(url)) {
                Map<String, String> commParams = getUrlCommomParams(mContext, url);
                // These five keys are removed only from the query copy; statinfo, exp, isol and
                // recomm still reach the headers built by getWebRequestHeader.
                if (commParams != null && commParams.containsKey("statinfo"))
                    commParams.remove("statinfo");
                if (commParams != null && commParams.containsKey("sv"))
                    commParams.remove("sv");
                // 试验
                if (commParams != null && commParams.containsKey("exp"))
                    commParams.remove("exp");
                if (commParams != null && commParams.containsKey("isol"))
                    commParams.remove("isol");
                if (commParams != null && commParams.containsKey("recomm"))
                    commParams.remove("recomm");
                BizHelper pBizHelper = BizHelper.getInstance();
                String realToken = pBizHelper
                        .getRealToken();
                String virtualToken = pBizHelper
                        .getVirtualToken();
                // 已加上真实token时不再加virtual token
                boolean isNeedVirtual = true;
                if (!StringUtils.isEmpty(realToken)) {
                    // 如果url里已带auth就不处理
                    if (!url.contains("&auth=") && !url.contains("?auth=")) {
                        commParams.put("auth",
                                URLEncoder.encode(realToken, "utf-8"));
                        isNeedVirtual = false;
                    }
                }
                if (isNeedVirtual) {
                    if (!StringUtils.isEmpty(virtualToken))
                        commParams.put("v_auth",
                                URLEncoder.encode(virtualToken, "utf-8"));
                }

                if (mWebViewConfig != null) {
                    if (mWebViewConfig.getThemeId() > 0) {
                        commParams.put("themeid", "" + mWebViewConfig.getThemeId());
                    }
                }
                // Keys already in the URL's query are skipped, so the URL's own value wins; when
                // the query is empty, every common param is taken.
                Uri uri = Uri.parse(url);
                HashMap<String, String> urlParams = (HashMap<String, String>) WebViewUrlUitl.getParamMapByUri(uri);
                if (urlParams == null)
                    urlParams = new HashMap<>();
                if (urlParams.size() == 0) {
                    params.putAll(commParams);
                } else {
                    Iterator iterator = commParams.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry entry = (Map.Entry) iterator.next();
                        String key = (String) entry.getKey();
                        String value = (String) entry.getValue();
                        if (!urlParams.containsKey(key)) {
                            params.put(key, value);
                        }
                    }
                }
            }
            // Runs for non-Oblatia URLs too, and overwrites common params of the same key without
            // checking the URL's existing query.
            for (WebViewInterceptor webViewInterceptor : mWebViewInterceptors) {
                Map<String, String> webViewInterceptorParams = webViewInterceptor.getWebUrlParams(url);
                if (webViewInterceptorParams != null) {
                    params.putAll(webViewInterceptorParams);
                }
            }
            StringBuilder urlParam = new StringBuilder();
            Iterator iterator;
            if (params.size() > 0) {
                if (!url.contains("?")) {
                    urlParam.append("?");
                } else {
                    urlParam.append("&");
                }
                iterator = params.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    String key = (String) entry.getKey();
                    String value = (String) entry.getValue();
                    if (urlParam.toString().endsWith("?")) {
                        urlParam.append(key).append("=").append(value);
                    } else if (urlParam.toString().endsWith("&")) {
                        urlParam.append(key).append("=").append(value);
                    } else {
                        urlParam.append("&").append(key).append("=").append(value);
                    }
                }
            }

            return urlParam.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 更新集合
     *
     * @param pListSchema
     */
    public void setListSchema(List<String> pListSchema) {
        this.mListSchema = pListSchema;
    }

    /**
     * Builds the text shown for the page's module info. In production, unless the build is
     * debuggable, it returns without touching the previous value, which may still be null. Null
     * arguments appear as "null" in the text.
     */
    public void setCurrentWebModuleInfo(boolean canLoadZip, boolean canLoadImagePicker, String moduleName, String configStr, String resPackPath, String otherInfo) {
        try {
            if (ConfigManager.getInstance(QuavolixFramework.getContext()).isProduct() && !ConfigManager.getInstance(QuavolixFramework.getContext()).isDebug()) {
                // 隐藏webview页面模块信息入口
                return;
            }
            // An empty resPackPath is replaced by the source StaticResourceController finds for
            // moduleName.
            if (StringUtils.isEmpty(resPackPath)) {
                // 用户正在使用的包地址
                resPackPath = StaticResourceController.getInstance().findSrcByReg(QuavolixFramework.getContext(), moduleName);
            }
            StringBuilder resInfo = new StringBuilder();
            // The first flag reads true when either template flag is set; the second shows
            // canLoadZip alone.
            resInfo.append("\n").append("是否使用模板：").append(canLoadZip || canLoadImagePicker).append("\n\n").append("是否使用onlyFile模板：").append(canLoadZip).append("\n\n").append("当前模板名称：").append("" + moduleName)
                    .append("\n\n").append("正在使用的资源包地址：").append("\n")
                    .append("" + resPackPath).append("\n\n")
                    .append("模板config.json的配置信息：").append("\n")
                    .append("" + configStr).append("\n\n")
                    .append("其他信息：").append("" + otherInfo).append("\n\n");
            currentWebModuleInfo = resInfo.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 处理跳转到第三方app的黑名单
     */
    private void parseOpenAppBlackList() {
        // Reads a JSON switch stored under OpenAppUrlBlackList, shaped as {status,
        // data:{list:[...]}}. With no stored entry the list is left unchanged, and a false status
        // empties it. Otherwise entries are only ever added, so URLs dropped from the stored list
        // stay until status turns false. Empty strings and duplicates are skipped, and malformed
        // JSON is printed and ignored.
        try {
            String data = DoorPref.getString("OpenAppUrlBlackList", mContext);
            if (StringUtils.isEmpty(data)) { // 没有配置，不做处理
                return;
            }
            JSONObject jsonBlackList = new JSONObject(data);
            if (!jsonBlackList.optBoolean("status")) {
                Log.d(TAG, "OpenAppUrlBlackList 关闭了状态");
                mOpenAppBlackList.clear();
                return;
            }
            JSONObject json = jsonBlackList.optJSONObject("data");
            if (json != null) {
                JSONArray jsonArray = json.optJSONArray("list");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String url = jsonArray.optString(i);
                        if (!StringUtils.isEmpty(url) && !mOpenAppBlackList.contains(url)) {
                            mOpenAppBlackList.add(url);
                            Log.d(TAG, "OpenAppUrlBlackList add url:" + url);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理跳转到第三方app的白名单
     */
    private void parseOpenWhiteList() {
        // Same format and rules as parseOpenAppBlackList, read from the OpenAppUrlWhiteList key
        // into mOpenAppWhiteList.
        try {
            String data = DoorPref.getString("OpenAppUrlWhiteList", mContext);
            if (StringUtils.isEmpty(data)) { // 没有配置，不做处理
                return;
            }
            JSONObject jsonWhiteList = new JSONObject(data);
            if (!jsonWhiteList.optBoolean("status")) {
                Log.d(TAG, "mOpenAppWhiteList 关闭了状态");
                mOpenAppWhiteList.clear();
                return;
            }
            JSONObject json = jsonWhiteList.optJSONObject("data");
            if (json != null) {
                JSONArray jsonArray = json.optJSONArray("list");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String url = jsonArray.optString(i);
                        if (!StringUtils.isEmpty(url) && !mOpenAppWhiteList.contains(url)) {
                            mOpenAppWhiteList.add(url);
                            Log.d(TAG, "mOpenAppWhiteList add url:" + url);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理跳转到SDK不能打开的URL.
     */
    private void parseURLBlackList() {
        // Same format and rules as parseOpenAppBlackList, read from the WebBlackList key into
        // mUrlBlackList.
        try {
            String data = DoorPref.getString("WebBlackList", mContext);
            if (StringUtils.isEmpty(data)) { // 没有配置，不做处理
                return;
            }
            JSONObject jsonBlackList = new JSONObject(data);
            if (!jsonBlackList.optBoolean("status")) {
                Log.d(TAG, "WebBlackList 关闭了状态");
                mUrlBlackList.clear();
                return;
            }
            JSONObject json = jsonBlackList.optJSONObject("data");
            if (json != null) {
                JSONArray jsonArray = json.optJSONArray("list");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String url = jsonArray.optString(i);
                        if (!StringUtils.isEmpty(url) && !mUrlBlackList.contains(url)) {
                            mUrlBlackList.add(url);
                            Log.d(TAG, "OpenAppUrlBlackList add url:" + url);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each parser catches its own errors, so bad data for one key does not stop the other two.
     */
    public void handleParseBlackList() {
        parseOpenAppBlackList();
        parseURLBlackList();
        parseOpenWhiteList();
    }

    public boolean isEnableOpenAppWhiteList() {
        // Asks DoorHelper for the switch status directly; it neither reads mOpenAppWhiteList nor
        // needs handleParseBlackList to have run.
        return DoorHelper.getStatus(QuavolixFramework.getContext(), "OpenAppUrlWhiteList");
    }

    /**
     * 是否在SDK不可打开的URL列表中
     *
     * @param url
     * @return
     */
    public boolean isInBlackList(String url) {
        if (StringUtils.isEmpty(url))
            return false;
        for (String black : mUrlBlackList) {
            if (url.contains(black)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否在 跳转到第三方app的黑名单中
     *
     * @param url
     * @return
     */
    public boolean isInOpenAppBlackList(String url) {
        // Same substring rule as isInBlackList, checked against mOpenAppBlackList.
        if (StringUtils.isEmpty(url))
            return false;
        for (String black : mOpenAppBlackList) {
            if (url.contains(black)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否在 跳转到第三方app的白名单中
     *
     * @param url
     * @return
     */
    public boolean isInOpenAppWhiteList(String url) {
        if (StringUtils.isEmpty(url))
            return false;
        String target = url;
        int cut = target.indexOf('?');
        if (cut >= 0)
            target = target.substring(0, cut);
        cut = target.indexOf('#');
        if (cut >= 0)
            target = target.substring(0, cut);
        for (String black : mOpenAppWhiteList) {
            if (target.contains(black)) {
                return true;
            }
        }
        return false;
    }

    public List<String> getOpenAppWhiteList() {
        // Returns the live list, so changes made by callers affect isInOpenAppWhiteList.
        return mOpenAppWhiteList;
    }
}
