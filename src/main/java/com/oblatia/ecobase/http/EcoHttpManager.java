/*
 * Builds, signs and sends the GET and POST requests of the shopping endpoints and returns the raw
 * HttpResult. Most public methods put their arguments in a map, usually a TreeMap so keys come out
 * sorted, turn it into a query with encodeParams, and hand it with an endpoint URL to
 * requestEcoGet or requestEcoPost. Those two build the full URL in buildRequestUrl (web URL
 * params, query, timestamp, nonce), let ApiSwitchManager switch the host, sign that URL with
 * getSignKey, append sign last, and send through EcoCommonManager with a helper from
 * createHttpHelper. Exceptions in the send paths are swallowed, so callers get an empty HttpResult
 * instead. One lazily created instance holds the protocol helper.
 */
package com.oblatia.ecobase.http;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.oblatia.app.common.http.HttpProtocolHelper;
import com.oblatia.ecobase.manager.ApiSwitchManager;
import com.oblatia.ecobase.statistics.exposure.ExposureRecordManager;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.JSONUtils;
import com.oblatia.ecobase.utils.NonceUtil;
import com.oblatia.framework.common.App;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.http.CommonProtocolHelper;
import com.oblatia.framework.ui.biz.BizHelper;
import com.oblatia.framework.ui.webview.WebViewController;
import com.oblatia.framework.ui.webview.WebViewManager;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.JsonRequestParams;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 请求列表任务
 */
public class EcoHttpManager {
    /**
     * Log tag used by the debug lines in requestEcoGet, requestEcoPost and requestPostString.
     */
    private String tag = EcoHttpManager.class.getSimpleName();
    /**
     * Built once in the constructor; createProtocolHelper and createCommonProtocol both read its
     * protocol params.
     */
    private HttpProtocolHelper protocolHelper;


    private static EcoHttpManager instance;

    /**
     * A new helper is made for every request: main and sub apps get EcoHttpHelper, any other app
     * gets a plain HttpHelper.
     */
    public static HttpHelper createHttpHelper() {
        if (App.isMainApp() || App.isSubApp()) {
            return new EcoHttpHelper();
        }
        return new HttpHelper();
    }

    public static EcoHttpManager getInstance() {
        // Created on the first call and reused by every later call.
        if (instance == null) instance = new EcoHttpManager();
        return instance;
    }

    private EcoHttpManager() {
        // Uses the framework context from getContext, not a caller's context.
        protocolHelper = new HttpProtocolHelper(getContext());
    }

    /**
     * Flattens only the top-level fields of a JSON object into a sorted map, each value read with
     * optString, so nested objects or arrays become their JSON text. Example: {"b":1,"a":"x"}
     * gives {a=x, b=1}. A parse error is swallowed and whatever was collected so far, possibly
     * nothing, is returned.
     */
    private TreeMap<String, String> parseToTreeMap(String params) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        try {
            JSONObject jsonObject = new JSONObject(params);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = String.valueOf(iterator.next());
                treeMap.put(key, jsonObject.optString(key));
            }
        } catch (Exception e) {
        }
        return treeMap;
    }


    /**
     * Assembles the unsigned URL: endpoint, web URL params, the caller's query, then timestamp and
     * nonce. The caller's query must already be encoded; it is appended verbatim.
     */
    private String buildRequestUrl(Context context, String url, String params) {
        StringBuffer sf = new StringBuffer(url);
        WebViewManager webViewUrlManager = WebViewController.getInstance().getWebViewManager();
        int mode = BizHelper.getInstance().getMode();
        // When the controller has no manager yet, a fresh WebViewManager is built from the
        // caller's context to compute the same web URL params. The result is appended straight
        // after the URL with no separator added here.
        String domain = webViewUrlManager == null ? new WebViewManager(context).getWebUrlParams(url, mode) : WebViewController.getInstance().getWebUrlParams(url, mode);

        sf.append(domain);//参数
        // The query joins with "&" when the URL so far already holds "?", otherwise it opens the
        // query with "?". Null or empty params add nothing.
        if (!StringUtils.isNullOrEmpty(params)) {
            if (sf.toString().contains("?")) {
                sf.append("&");
                sf.append(params);
            } else {
                sf.append("?");
                sf.append(params);
            }

        }
        String tag = "&";
        if (!sf.toString().contains("?"))
            tag = "?";
        sf.append(tag);
        sf.append("timestamp=");
        sf.append(System.currentTimeMillis() / 1000);

        sf.append("&nonce=");
        sf.append(NonceUtil.randomString(16));
        return sf.toString();
    }


    /**
     * 频道信息
     */
    public HttpResult requestChannelInfo(Context context, long channel_id) {

        TreeMap<String, String> urlParams = new TreeMap<>();
        urlParams.put("channel_id", String.valueOf(channel_id));

        // The id goes out as its decimal string, e.g. 42 becomes channel_id=42.
        return requestEcoGet(context, EcoHttpConfigures.brandAreaMarketUrl, encodeParams(urlParams));

    }

    /**
     * 获取猜你喜欢 更多页面搜索接口
     */
    public HttpResult requestByParams(Context context, TreeMap param) {
        // A null map becomes an empty one, so the request carries only the web params, timestamp
        // and nonce.
        if (param == null) param = new TreeMap<String, String>();
        return requestEcoGet(context, EcoHttpConfigures.taeSearchGuessItemUrl, encodeParams(param));
    }

    /**
     * The coupon of a trade item; the query is item_id=&lt;id&gt;. The request goes through the eco
     * helper of createHttpHelper, as every eco GET does, whatever helper the caller made.
     */
    public HttpResult requestCoupon(HttpHelper httpHelper, Context context, String query) {
        // The query is used exactly as given, with no encoding, so the caller must pass an encoded
        // string.
        return requestEcoGet(context, EcoHttpConfigures.itemCouponUrl, query);
    }

    public HttpResult requestDefault(Context context) {
        TreeMap<String, String> urlParams = new TreeMap<>();
        // An empty map encodes to "", so no caller query is added.
        return requestEcoGet(context, EcoHttpConfigures.hotKeywordUrl, encodeParams(urlParams));
    }


    /**
     * 获取分类列表
     *
     * @param page
     * @param category_ids
     * @param sort_type
     * @param keyword
     */

    public HttpResult requestCategoryList(Context context, int page, String category_ids, int sort_type, String keyword) {

        TreeMap<String, String> urlParams = new TreeMap<>();
        // A null category_ids or keyword is stored as a null value, and encodeParams then throws;
        // this method does not catch it.
        urlParams.put("page", page + "");
        urlParams.put("category_ids", category_ids);
        urlParams.put("sort_type", sort_type + "");
        urlParams.put("keyword", keyword);

        return requestEcoGet(context, EcoHttpConfigures.searchItemListUrl, encodeParams(urlParams));
    }

    /**
     * get请求 TreeMap
     *
     * @param urlParams
     */
    public HttpResult requestFromMap(Context context, TreeMap urlParams) {
        // Keys are sent in the TreeMap's order; a map with a custom comparator keeps that
        // comparator's order.
        return requestEcoGet(context, EcoHttpConfigures.searchItemListUrl, encodeParams(urlParams));
    }

    /**
     * 直接request 有进行封装
     *
     * @param url
     */
    public HttpResult requestRawString(Context context, String url) {
        // The argument is a query string, not an endpoint: it is appended verbatim after the fixed
        // list URL.
        return requestEcoGet(context, EcoHttpConfigures.taeCategoryClientItemListUrl, url);
    }

    public String getAppKey() {
        // Product and pre-product configs select the first constant; any other environment gets
        // the second.
        if (ConfigManager.getInstance(QuavolixFramework.getContext()).isProduct() || ConfigManager.getInstance(QuavolixFramework.getContext()).isPreProduct()) {
            return "YOUR_APP_KEY";
        }
        return "123456";
    }

    public String getSignKey() {
        // Chosen the same way as getAppKey; requestEcoGet and requestEcoPost sign every URL with
        // this value.
        if (ConfigManager.getInstance(QuavolixFramework.getContext()).isProduct() || ConfigManager.getInstance(QuavolixFramework.getContext()).isPreProduct()) {
            return "YOUR_SIGN_KEY";
        }
        return "123456";

    }


    /**
     * 获取用户配置
     */
    public HttpResult requestUserConfig(Context context) {
        try {
            // encodeParams(null) returns "", so this sends no caller query.
            return requestEcoGet(context, EcoHttpConfigures.itemMarketUrl, encodeParams(null));

        } catch (Exception e) {
            return new HttpResult();
        }
    }

    public HttpResult requestHomeData(Context context) {
        TreeMap<String, String> urlParams = new TreeMap<>();
        return requestEcoGet(context, EcoHttpConfigures.taeSignWindowsAfterUrl, encodeParams(urlParams));
    }

    public HttpResult requestSettings(Context context) {
        try {
            // Sends with an empty query, so only the web params, timestamp and nonce follow the
            // URL.
            return requestEcoGet(context, EcoHttpConfigures.taeSignPopupWindowUrl, "");

        } catch (Exception e) {
            return new HttpResult();
        }
    }

    public HttpResult requestBrandArea(Context context, String brand_area_id, String no_next_brand) {
        TreeMap<String, String> urlParams = new TreeMap<>();
        urlParams.put("brand_area_id", brand_area_id);
        // no_next_brand is left out entirely when null or empty, rather than being sent as an
        // empty value.
        if (!StringUtils.isNullOrEmpty(no_next_brand))
            urlParams.put("no_next_brand", no_next_brand);
        return requestEcoGet(context, EcoHttpConfigures.taeItemListCommonUrl, encodeParams(urlParams));
    }

    /**
     * Map Request
     *
     * @param params
     */
    public HttpResult requestWithParamMap(Context context, @NonNull Map<String, String> params) {
        TreeMap<String, String> map = new TreeMap<>();
        // Copying into a TreeMap sorts the keys before encoding. A null params map throws from
        // putAll here.
        map.putAll(params);
        return requestEcoGet(context, EcoHttpConfigures.specialTabCategoryUrl, encodeParams(map));
    }

    /**
     * 请求http url的Get请求
     *
     * @param map
     */
    public HttpResult requestConfigByMap(Context context, TreeMap map) {
        return requestEcoGet(context, EcoHttpConfigures.taeNewItemListUrl, encodeParams(map));
    }

    /**
     * http,请求一个Get请求(无编码)
     *
     * @param url
     */
    public HttpResult requestRawUrl(Context context, String url) {
        return requestEcoGet(context, EcoHttpConfigures.advertiseUrl, url);
    }

    /**
     * http 请求底部阿里头像
     *
     * @param position
     */
    public HttpResult requestPosition(Context context, String position) {
        TreeMap<String, String> urlParams = new TreeMap<>();
        urlParams.put("position", position);
        try {
            return requestEcoGet(context, EcoHttpConfigures.getStarWindowUrl, encodeParams(urlParams));

        } catch (Exception e) {
            return new HttpResult();
        }
    }

    /**
     * 关键词搜索
     *
     * @param keyword
     * @param count
     */
    public HttpResult requestSearch(Context context, String keyword, int count) {

        TreeMap<String, String> urlParams = new TreeMap<>();
        urlParams.put("keyword", keyword);
        urlParams.put("count", String.valueOf(count));
        return requestEcoGet(context, EcoHttpConfigures.associateKeywordUrl, encodeParams(urlParams));

    }

    /**
     * 客户端点击标签触发的请求
     *
     * @param path
     */
    public HttpResult requestTodaySaleWithPath(Context context, String path, Map<String, String> params) {
        // Reads the stored timestamp string; if it is null, encodeParams throws and the exception
        // leaves this method.
        String timestamp_str = EcoSPHepler.getInstance().getString("today_sale_timestamp_str");
        TreeMap<String, String> urlParams = new TreeMap<>();
        urlParams.put("timestamp", timestamp_str);
        urlParams.put("path", path);
        // Added after timestamp and path, so caller entries with either key replace them. A null
        // params map throws here.
        urlParams.putAll(params);
        return requestEcoGet(context, EcoHttpConfigures.taeBrandListUrl, encodeParams(urlParams));
    }

    /**
     * 分类下的列表接口
     *
     * @param category_id long分类ID
     * @param page        page
     */
    public HttpResult requestCategoryGoods(Context context, long category_id, int page, String sourceUrl) {
        try {
            // Built inside the try, so an encoding failure returns an empty HttpResult instead of
            // throwing.
            TreeMap<String, String> urlParams = new TreeMap<>();
            urlParams.put("category_id", category_id + "");
            urlParams.put("page", page + "");
            urlParams.put("source", sourceUrl);
            return requestEcoGet(context, EcoHttpConfigures.taeCategoryItemListUrl, encodeParams(urlParams));
        } catch (Exception e) {
            return new HttpResult();
        }
    }

    /**
     * 根据品牌的id 获取 品牌的商品
     *
     * @param page
     * @param channel_id
     */

    public HttpResult requestChannelPage(Context context, int page, long channel_id) {
        TreeMap<String, String> urlParams = new TreeMap<>();
        urlParams.put("page", String.valueOf(page));
        urlParams.put("channel_id", String.valueOf(channel_id));
        return requestEcoGet(context, EcoHttpConfigures.brandAreaListUrl, encodeParams(urlParams));

    }


    /**
     * 获取频道的分类ID
     *
     * @param channel_id
     */
    public HttpResult requestChannelType(Context context, long channel_id) {
        TreeMap<String, String> urlParams = new TreeMap<>();
        // channel_type is always "1" for this request.
        urlParams.put("channel_type", "1");
        urlParams.put("channel_id", String.valueOf(channel_id));
        return requestEcoGet(context, EcoHttpConfigures.channelMarketUrl, encodeParams(urlParams));

    }

    /**
     * 今日特卖不带Path的接口
     */
    public HttpResult requestTodaySaleList(Context context) {
        String timestamp_str = EcoSPHepler.getInstance().getString("today_sale_timestamp_str");
        TreeMap<String, String> urlParams = new TreeMap<>();
        urlParams.put("timestamp", timestamp_str);
        return requestEcoGet(context, EcoHttpConfigures.taeCoinUrl, encodeParams(urlParams));
    }


    /**
     * 根据淘宝 或者 消费币的ID详情信息
     *
     * @param itemIds
     */
    public HttpResult requestByUrl(Context context, String itemIds) {
        // itemIds is used verbatim as the query.
        return requestEcoGet(context, EcoHttpConfigures.coinProductDetail, itemIds);
    }

    /**
     * 根据活动的Id获取对应的活动商品列表
     *
     * @param activity_id  活动的ID  long
     * @param page         page 页
     * @param source       消费来源
     * @param extraParames Map type value String
     */
    public HttpResult requestActivityPage(Context context, long activity_id, int page, String source, String extraParames) {
        try {
            TreeMap<String, String> urlParams = new TreeMap<>();
            urlParams.put("activity_id", activity_id + "");
            urlParams.put("page", page + "");
            urlParams.put("source", source);
            String extra = null;
            if (!StringUtils.isNullOrEmpty(extraParames)) {
                // extraParames is JSON text; its top-level fields become extra query params.
                // Example: {"x":"a b"} becomes "x=a%20b".
                extra = encodeParams(parseToTreeMap(extraParames));
            }

            // The extra params are joined after the sorted ones, not merged into the map, so they
            // stay out of key order, and a key that appears in both is sent twice.
            String temp = encodeParams(urlParams);
            StringBuffer urlTemp = new StringBuffer(temp);
            if (!StringUtils.isNullOrEmpty(extra)) {
                // encodeParams never ends with "&", so in practice the else branch adds the
                // separator. Example: "activity_id=5&page=1&source=s" plus "x=a%20b" gives
                // "activity_id=5&page=1&source=s&x=a%20b".
                if (urlTemp.toString().endsWith("&")) {
                    urlTemp.append(extra);
                } else {
                    urlTemp.append("&");
                    urlTemp.append(extra);
                }
            }
            return requestEcoGet(context, EcoHttpConfigures.taeActivityListUrl, urlTemp.toString());

        } catch (Exception e) {
            return new HttpResult();
        }
    }

    /**
     * 根据活动的ID获取底部的分类tab
     *
     * @param brand_area_id
     * @param activity_id
     * @param parent_id
     * @param page
     * @param isCoin
     * @param source
     * @param tab
     * @param extra
     */
    public HttpResult requestActivityItems(Context context, long brand_area_id, long activity_id, long parent_id, int page, int isCoin, String source, String tab, String extra) {

        try {

            TreeMap<String, String> urlParams = new TreeMap<>();
            urlParams.put("brand_area_id", brand_area_id + "");
            urlParams.put("activity_id", activity_id + "");
            // parent_id is sent under the key item_id.
            urlParams.put("item_id", parent_id + "");
            urlParams.put("source", source);
            urlParams.put("page", page + "");
            // Concatenating with "" turns a null tab into the text "null"; a null source is stored
            // as null and makes encodeParams throw.
            urlParams.put("tab", tab + "");
            urlParams.put("is_coin", isCoin + "");
            String extraParmes = null;
            if (!StringUtils.isNullOrEmpty(extra)) {
                extraParmes = encodeParams(parseToTreeMap(extra));
            }
            // Joined with the extra params the same way as in requestActivityPage.
            String temp = encodeParams(urlParams);
            StringBuffer url = new StringBuffer(temp);
            if (!StringUtils.isNullOrEmpty(extraParmes)) {
                if (url.toString().endsWith("&")) {
                    url.append(extraParmes);
                } else {
                    url.append("&");
                    url.append(extraParmes);
                }
            }
            return requestEcoGet(context, EcoHttpConfigures.taeItemListUrl, url.toString());

        } catch (Exception e) {
            return new HttpResult();
        }
    }

    /**
     * 请求提示语
     */
    public HttpResult requestTaeTips(Context context) {
        try {
            return requestEcoGet(context, EcoHttpConfigures.taeTipsListUrl, "");
        } catch (Exception e) {
            return new HttpResult();
        }
    }


    /**
     * The notice bar over the trade pages (TaeTopNotifyManager); the body is one JSON object.
     */
    public HttpResult requestTopNotify(HttpHelper httpHelper, Context context) {
        // Sends with an empty query.
        return requestEcoGet(context, EcoHttpConfigures.taeTopNotifyUrl, "");
    }

    /**
     * @param position 广告位置
     */
    public HttpResult requestAdPosition(Context context, int position) {
        TreeMap<String, String> urlParams = new TreeMap<>();
        urlParams.put("position", position + "");
        try {
            return requestEcoGet(context, EcoHttpConfigures.adPositionConfigNewUrl, encodeParams(urlParams));
        } catch (Exception e) {
            return new HttpResult();
        }
    }

    /**
     * 发送不带请求的Path
     *
     * @param path
     */
    public HttpResult requestRawPath(Context context, String path) {
        // path is used verbatim as the query of the search endpoint.
        return requestEcoGet(context, EcoHttpConfigures.taeSearchTbItemListUrl, path);
    }

    /**
     * Url直接作为请求参数的接口
     *
     * @param path
     */
    public HttpResult requestByPath(Context context, String path) {
        // path is used verbatim as the query of the bottom tab endpoint.
        return requestEcoGet(context, EcoHttpConfigures.bottomTabUrl, path);
    }


    /**
     * 搜索最低节操那个页面
     */
    public HttpResult requestMapPath(Context context, TreeMap urlParams) {
        return requestEcoGet(context, EcoHttpConfigures.taeSearchTbItemListUrl, encodeParams(urlParams));

    }

    /**
     * 获取列表上面的请求 比如评论等
     *
     * @params
     * item_id
     * page
     * source 列表来源
     */
    public HttpResult requestItemDetail(Context context, String item_id) {
        TreeMap<String, String> urlParams = new TreeMap<>();
        urlParams.put("item_id", item_id);
        return requestEcoGet(context, EcoHttpConfigures.itemDetailUrl, encodeParams(urlParams));

    }


    /***************************************************消费币接口***************************************************************/


    /**
     * 获取消费币列表
     *
     * @param page
     */
    public HttpResult requestTypeList(int page) {
        TreeMap<String, String> urlParams = new TreeMap<>();
        urlParams.put("type", String.valueOf(1));
        urlParams.put("page", String.valueOf(page));

        // Uses the framework context, since this method takes none.
        return requestEcoGet(getContext(), API.myCoin.getUrl(), encodeParams(urlParams));
    }

    /**
     * 获取商品详情
     */
    public HttpResult requestItemMap(Context context, TreeMap<String, String> map) {
        if (map == null) map = new TreeMap<>();
        return requestEcoGet(context, EcoHttpConfigures.itemDetailUrl, encodeParams(map));
    }


    /**
     * 默认APi
     */
    public HttpResult requestDefaultApi() {
        // requestUrl sends with an empty query.
        return requestUrl(getContext(), API.currencyTasks.getUrl());
    }

    /**
     * 根据繁化ID 获取直播间ID
     *
     * @param param
     */
    public HttpResult requestByConfig(Context context, TreeMap<String, String> param) {
        if (param == null) param = new TreeMap<>();
        return requestEcoGet(context, EcoHttpConfigures.liveRecommendItemListUrl, encodeParams(param));
    }

    /**
     * 获取ucoin的配置信息
     */
    public HttpResult requestUcoinConfig(Context context) {
        try {
            // encodeParams(null) returns "", so only the web params, timestamp and nonce are sent.
            return requestEcoGet(context, EcoHttpConfigures.configApiUrl, encodeParams(null));

        } catch (Exception e) {
            return new HttpResult();
        }
    }


    public HttpResult requestTabMap(Context context, TreeMap<String, String> param) {
        if (param == null) param = new TreeMap<>();
        return requestEcoGet(context, EcoHttpConfigures.taeChannelItemDescUrl, encodeParams(param));
    }

    /**
     * 获取弹出签到窗口
     */
    public HttpResult requestCheckIn(Context context) {
        return requestUrl(context, API.checkIn.getUrl());
    }


    /**
     * The older U-coin pages' requests; like every eco GET they sign with a helper of their own.
     * The U-coin home (the coin mall page and the user's coins).
     */
    public HttpResult requestData(HttpHelper helper, int page) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("page", String.valueOf(page));
        // The only query field is page; the request uses the framework context.
        return requestEcoGet(getContext(), API.coinMall.getUrl(), encodeParams(params));
    }

    /** The U-coin income records (type 1). */
    public HttpResult requestDataWithFlag(HttpHelper helper, int page) {
        return requestCurrencyLog(1, page);
    }

    /** The U-coin exchange records (type 2). */
    public HttpResult requestDataAsync(HttpHelper helper, int page) {
        return requestCurrencyLog(2, page);
    }

    /**
     * Shared by the income (type 1) and exchange (type 2) record requests; only the type value
     * differs.
     */
    private HttpResult requestCurrencyLog(int type, int page) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("type", String.valueOf(type));
        params.put("page", String.valueOf(page));
        return requestEcoGet(getContext(), API.currencyLog.getUrl(), encodeParams(params));
    }

    /** The U-coin task list. */
    public HttpResult requestDefaultData(HttpHelper helper) {
        return requestEcoGet(getContext(), API.currencyTasks.getUrl(), encodeParams(null));
    }

    /** Reports a share that earns a luck-draw chance; params is the JSON body. */
    public HttpResult sendRequest(HttpHelper helper, String params) {
        // POST with no caller query; params is sent as the JSON body.
        return requestEcoPost(getContext(), API.luckDrawChance.getUrl(), "", params);
    }

    /**
     * The red envelope shown before the sign-in dialog.
     */
    public HttpResult requestRedEnvelope(Context context) {
        return requestEcoGet(context, EcoHttpConfigures.taeSignRedEnvelopeUrl, encodeParams(null));
    }

    /**
     * 通过helper进行请求
     *
     * @param helper
     * @param params
     */
    public HttpResult requestWithHelper(HttpHelper helper, Context context, Map<String, String> params) {
        // A plain Map is encoded in its own iteration order, which is sorted only if the caller
        // passes a sorted map.
        return requestEcoGet(context, EcoHttpConfigures.taeCategoryClientListUrl, encodeParams(params));
    }


    /**
     * 请求消费币列表
     */
    public HttpResult requestTypeTwo(int page) {
        TreeMap<String, String> urlParams = new TreeMap<>();
        urlParams.put("page", String.valueOf(page));
        urlParams.put("type", String.valueOf(2));
        return requestEcoGet(getContext(), API.myCoin.getUrl(), encodeParams(urlParams));
    }


    /**
     * 直接根据url请求数据(显式)
     *
     * @param helper
     */
    public HttpResult requestEmpty(HttpHelper helper, Context context) {
        return requestEcoGet(context, EcoHttpConfigures.taeCategoryClientItemListUrl, "");
    }

    public HttpResult requestUsersTotalCurrency(Context context) {

        HttpResult httpResult = new HttpResult();
        try {
            // Any exception is logged, and the empty HttpResult made above is returned.
            httpResult = requestUrl(context, API.usersTotalCurrency.getUrl());
        } catch (Exception e) {
            LogUtils.printException("Exception", e);
        }
        return httpResult;
    }

    /**
     * 请求默认路径 带Map请求参数
     *
     * @param defaultUrl
     * @param params
     */
    public HttpResult requestUrlWithMap(@NonNull String defaultUrl, TreeMap<String, String> params) {
        if (params == null) params = new TreeMap<>();
        // defaultUrl can be any endpoint; null params become an empty map.
        return requestEcoGet(getContext(), defaultUrl, encodeParams(params));
    }


    public HttpResult requestUserAllInfo(Context context) {
        try {
            return requestEcoGet(context, EcoHttpConfigures.userInfoUrl, encodeParams(null));

        } catch (Exception e) {
            return new HttpResult();
        }
    }


    /**
     * Every request that takes no Context uses this framework context.
     */
    public Context getContext() {
        return QuavolixFramework.getContext();
    }

    /**
     * 仅仅组装BaseUrl
     *
     * @param context
     * @param defalutUrl
     */
    public HttpResult requestUrl(Context context, String defalutUrl) {
        // Builds and signs the URL with no caller query.
        return requestEcoGet(context, defalutUrl, "");
    }


    /**
     * Json 参数处理
     */
    public HttpResult requestJsonParams(Context context, String params) {

        // Legacy apps get the JSON flattened into separate encoded query fields on the legacy
        // endpoint; null or empty params leave encParams null, which buildRequestUrl skips.
        if (App.isLegacyApp()) {
            String encParams = null;
            if (!StringUtils.isNullOrEmpty(params))
                encParams = encodeParams(parseToTreeMap(params));
            return requestEcoGet(context, EcoHttpConfigures.shareDoLegacyUrl, encParams);
        }

        // Other apps send the whole JSON text as a single params= value, encoded by JSONUtils.
        String hh = JSONUtils.encodeJson(params);
        String param = "params=" + hh;

        return requestEcoGet(context, EcoHttpConfigures.shareDoUrl, param);
    }


    public HttpResult requestEcoGet(Context context, String url, String encodeParams) {
        HttpResult httpResult = new HttpResult();
        // Any exception from here to the send leaves the empty HttpResult made above as the return
        // value.
        try {
            HttpHelper httpHelper = createHttpHelper();
            String baseUrl = buildRequestUrl(context, url, encodeParams);

            // The host is switched before signing, so the signature covers the URL with its final
            // host.
            url = ApiSwitchManager.getInstance().switchHost(baseUrl);
            LogUtils.debug(tag, "httpGetForEco: url = " + url + ",originUrl = " + baseUrl);
            LogUtils.debug(EcoHttpManager.class.getSimpleName(), "httpGetForEco  url = " + url);
            // The sign is computed over the whole URL, including timestamp and nonce, before
            // purifyUrl runs; it is then appended as the last parameter, with "?" or "&" depending
            // on whether purifyUrl's result still holds a query.
            String sign = EcoStringUtils.createSign(url, getSignKey());
            String purifyUrl = EcoStringUtils.purifyUrl(url);
            if (purifyUrl.contains("?")) {
                purifyUrl = purifyUrl + "&sign=" + sign;
            } else {
                purifyUrl = purifyUrl + "?sign=" + sign;
            }
            EcoCommonManager commonManager = new EcoCommonManager(context);
            // 0: GET
            httpResult = commonManager.requestWithoutParse(httpHelper, purifyUrl, 0, null);
        } catch (Exception e) {

        }
        return httpResult;
    }

    /**
     * Returns the same kind of protocol as createCommonProtocol, built from the stored helper's
     * params and the framework context.
     */
    public HttpBizProtocol createProtocolHelper() {
        return CommonProtocolHelper.createProtocol(getContext(), protocolHelper.getProtocolParams());
    }


    /**
     * 发起带Map参数的Get请求
     *
     * @param baseUrl
     * @param encodeParams
     */
    public HttpResult requestWithStringMap(Context context, String baseUrl, Map<String, String> encodeParams) {
        // A plain Map is encoded in its own iteration order.
        return requestEcoGet(context, baseUrl, encodeParams(encodeParams));
    }


    /**
     * Follows the same URL, host and sign steps as requestEcoGet, but sends postBody as a JSON
     * body with method 1. Only the URL is signed; the body plays no part in the sign.
     */
    public HttpResult requestEcoPost(Context context, String url, String encodeParams, String postBody) {

        HttpResult httpResult = new HttpResult();
        try {
            HttpHelper httpHelper = createHttpHelper();
            String baseUrl = buildRequestUrl(context, url, encodeParams);
            JsonRequestParams params = new JsonRequestParams(postBody, null);
            url = ApiSwitchManager.getInstance().switchHost(baseUrl);
            LogUtils.debug(tag, "httpPostForEco: url = " + url + ",originUrl = " + baseUrl);
            String sign = EcoStringUtils.createSign(url, getSignKey());
            String purifyUrl = EcoStringUtils.purifyUrl(url);
            if (purifyUrl.contains("?")) {
                purifyUrl = purifyUrl + "&sign=" + sign;
            } else {
                purifyUrl = purifyUrl + "?sign=" + sign;
            }

            EcoCommonManager commonManager = new EcoCommonManager(context);
            // 1: POST
            httpResult = commonManager.requestWithoutParse(httpHelper, purifyUrl, 1, params);
        } catch (Exception e) {

        }
        return httpResult;
    }

    public HttpBizProtocol createCommonProtocol() {
        return CommonProtocolHelper.createProtocol(getContext(), protocolHelper.getProtocolParams());
    }


    /**
     * Builds the URL and switches the host like requestEcoPost, but appends no sign and sends the
     * switched URL as it is.
     */
    public HttpResult requestPostString(Context context, String url, String encodeParams, String postBody) {
        HttpResult httpResult = new HttpResult();
        try {
            HttpHelper httpHelper = createHttpHelper();
            String baseUrl = buildRequestUrl(context, url, encodeParams);
            url = ApiSwitchManager.getInstance().switchHost(baseUrl);
            LogUtils.debug(tag, "httpPostStringParams: url = " + url + ",originUrl = " + baseUrl);
            // Uses the single-argument JsonRequestParams constructor, not the one requestEcoPost
            // uses.
            JsonRequestParams params = new JsonRequestParams(postBody);
            EcoCommonManager commonManager = new EcoCommonManager(context);
            httpResult = commonManager.requestWithoutParse(httpHelper, url, 1, params);
        } catch (Exception e) {
        }
        return httpResult;
    }

    public void requestPostRaw(String urlParams) {
        // A null query is skipped by buildRequestUrl; urlParams becomes the POST body.
        requestEcoPost(getContext(), API.currencyLog.getUrl(), null, urlParams);
    }

    /**
     * 收藏夹获取所有的商品ItemId
     * push_item_id 本地最新的ID 下次可以进行差异id的读取
     */
    public HttpResult requestPushItems(Context context, String push_item_id, int page) {
        TreeMap<String, String> urlParams = new TreeMap<>();

        // push_item_id is added only when it is neither null nor empty; page is always sent.
        if (!StringUtils.isNull(push_item_id)) {
            try {
                if (!StringUtils.isNullOrEmpty(push_item_id))
                    urlParams.put("push_item_id", push_item_id);
            } catch (Exception e) {
                LogUtils.printException("Exception", e);
            }
        }
        urlParams.put("page", String.valueOf(page));
        return requestEcoGet(context, EcoHttpConfigures.taeItemFavoriteListUrl, encodeParams(urlParams));

    }


    public HttpResult requestUserRebate(Context context, TreeMap<String, String> mParam) {
        if (mParam == null) mParam = new TreeMap<>();
        return requestEcoGet(context, EcoHttpConfigures.userRebateUrl, encodeParams(mParam));
    }


    /** Whether the item (item_id) gives this user a rebate: the user rebate request. */
    public HttpResult requestRebateState(Context context, TreeMap<String, String> params) {
        // Sends the same request as requestUserRebate; a null map becomes an empty one there.
        return requestUserRebate(context, params);
    }

    public HttpResult requestBrandQuery(Context context, String brand_area_id, String extra) {
        //品牌Tab下的数据
        //品牌 猜你喜欢
        TreeMap<String, String> urlParams = new TreeMap<>();
        // brand_area_id is the only field sent.
        urlParams.put("brand_area_id", brand_area_id);
        return requestEcoGet(context, EcoHttpConfigures.brandAreaCommonUrl, encodeParams(urlParams));
    }

    /**
     * 删除收藏夹商品
     *
     * @param item_id
     */
    public HttpResult requestItemById(Context context, String item_id) {
        TreeMap<String, String> urlParams = new TreeMap<>();
        // item_id is left out when StringUtils.isNull reports it as null.
        if (!StringUtils.isNull(item_id))
            urlParams.put("item_id", item_id);
        return requestEcoGet(context, EcoHttpConfigures.delItemFavoriteUrl, encodeParams(urlParams));
    }

    /**
     * 品牌下商品搜索 (部分副标题使用的)
     *
     * @param urlParams brand_id 副标题的brand_id获得 page:无限下滑用到此参数
     */
    public HttpResult requestBrandAreaItemList(Context context, TreeMap urlParams) {
        return requestEcoGet(context, EcoHttpConfigures.brandAreaItemListUrl, encodeParams(urlParams));
    }

    public HttpResult requestItemIdLong(Context context, long item_id) {
        TreeMap<String, String> urlParams = new TreeMap<>();
        // The unary plus does not change the value; the long becomes its decimal string, e.g. 42
        // becomes "42". Sent to the same endpoint as requestItemById.
        urlParams.put("item_id", +item_id + "");
        return requestEcoGet(context, EcoHttpConfigures.delItemFavoriteUrl, encodeParams(urlParams));
    }

    /**
     * 获取列表的tab 只支持到淘宝码
     */
    public HttpResult requestListMallTab(Context context) {
        TreeMap<String, String> urlParams = new TreeMap<>();
        return requestEcoGet(context, EcoHttpConfigures.listMallTabUrl, encodeParams(urlParams));

    }

    /**
     * 发送带Map的Post请求的
     *
     * @param item
     * @param param
     */
    public HttpResult requestPostMap(Context context, TreeMap<String, String> item, String param) {
        // A null body becomes an empty string; item becomes the query, and a null item gives an
        // empty query.
        if (param == null) param = "";
        return requestEcoPost(context, EcoHttpConfigures.taeClickStatsUrl, encodeParams(item), param);
    }

    /**
     * 请求频道的 发送不同的channel_type
     */
    public HttpResult requestChannelTypes(Context context, String... types) {
        TreeMap<String, String> urlParams = new TreeMap<>();
        // Only the first type is sent; with no types, channel_type is left out.
        if (types != null && types.length > 0)
            urlParams.put("channel_type", types[0]);

        return requestEcoGet(context, EcoHttpConfigures.taeChannelListUrl, encodeParams(urlParams));
    }


    /**
     * 获取个人订单列表
     */
    public HttpResult requestLocalMap(Context context, TreeMap<String, String> urlparams) {
        if (urlparams == null) urlparams = new TreeMap<>();
        return requestWithStringMap(context, EcoHttpConfigures.orderListUrl, urlparams);
    }

    /**
     * 发送无URL的请求（JSonString）
     *
     * @param params json {"item":{"xx":""}}
     */
    public HttpResult requestEmptyUrl(Context context, TreeMap<String, String> params) {

        if (params == null) params = new TreeMap();

        // With an empty endpoint, the built URL starts with the web URL params, or with "?" when
        // those are empty.
        return requestEcoGet(context, "", encodeParams(params));

    }


    /**
     * 收藏夹保存商品
     *
     * @param item_id
     */
    public HttpResult requestItemLong(Context context, long item_id) {
        TreeMap<String, String> urlParams = new TreeMap<>();
        urlParams.put("item_id", item_id + "");
        return requestEcoGet(context, EcoHttpConfigures.addItemFavoriteUrl, encodeParams(urlParams));

    }


    /** The welcome screen's splash: the advertise request with the filter data as its body. */
    public HttpResult requestSplashScreen(Context context, String body) {
        // Sends the body to the advertise endpoint through requestPostBody.
        return requestPostBody(context, body);
    }

    public HttpResult requestPostBody(Context context, String urlparams) {
        // POST to the advertise endpoint with no caller query; urlparams is the body.
        return requestEcoPost(context, EcoHttpConfigures.advertiseUrl, "", urlparams);

    }


    /**
     * 直播间的曝光正式接口
     */
    public HttpResult requestExposure(Context context, TreeMap<String, String> urlParams) {
        try {
            Gson gson = ExposureRecordManager.getGson();
            // The map is serialised to a JSON object with ExposureRecordManager's Gson and sent as
            // the body; any failure returns an empty HttpResult.
            String params = gson.toJson(urlParams);
            return requestEcoPost(context, EcoHttpConfigures.liveReportUrl, "", params);
        } catch (Exception e) {

        }
        return new HttpResult();
    }


    /**
     * 开启订单保护接口
     *
     * @param urlParams item y:开启商品保护 n:关闭商品保护 is_coin 该商品是否是消费商品
     */
    public HttpResult requestMemberMonitorOrderIdList(Context context, TreeMap<String, String> urlParams) {
        if (urlParams == null) urlParams = new TreeMap<>();
        return requestEcoGet(context, EcoHttpConfigures.memberMonitorOrderIdListUrl, encodeParams(urlParams));
    }


    /**
     * 频道列表 (tae_channel_list); the callers report their result under this url.
     */
    public HttpResult requestTaeChannelList(HttpHelper httpHelper, Context context) {
        return requestEcoGet(context, EcoHttpConfigures.taeChannelListUrl, "");
    }

    /**
     * 频道定制: the rules shared by the channels (tae_channel_config).
     */
    public HttpResult requestTaeChannelConfig(HttpHelper httpHelper, Context context) {
        return requestEcoGet(context, EcoHttpConfigures.taeChannelConfigUrl, "");
    }

    /**
     * 频道分会场: the market of the range start..end (tae_channel_market).
     */
    public HttpResult requestTaeChannelMarket(HttpHelper httpHelper, Context context, long start, long end) {
        TreeMap<String, String> urlParams = new TreeMap<>();
        urlParams.put("start", String.valueOf(start));
        urlParams.put("end", String.valueOf(end));
        return requestEcoGet(context, EcoHttpConfigures.taeChannelMarketUrl, encodeParams(urlParams));
    }

    /**
     * 频道品牌区: the brands of one channel type in the range start..end
     * (tae_channel_brand_area_items).
     */
    public HttpResult requestTaeChannelBrandAreaItems(HttpHelper httpHelper, Context context, int type, long start, long end) {
        TreeMap<String, String> urlParams = new TreeMap<>();
        urlParams.put("channel_type", String.valueOf(type));
        urlParams.put("start", String.valueOf(start));
        urlParams.put("end", String.valueOf(end));
        return requestEcoGet(context, EcoHttpConfigures.taeChannelBrandAreaItemsUrl, encodeParams(urlParams));
    }

    /** Binds the Taobao user id to the signed-in account. */
    public HttpResult bindTaobaoUser(HttpHelper httpHelper, Context context, String tbUserId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("tb_user_id", tbUserId);
        // tb_user_id travels in the query string, and the POST body is empty.
        return requestEcoPost(context, EcoHttpConfigures.bindTaobaoUserUrl, encodeParams(params), "");
    }

    /** Sends the JSON log of an order page that failed to open. */
    public HttpResult uploadOrderErrorLog(HttpHelper httpHelper, Context context, String log) {
        // The log text is the POST body; there is no caller query.
        return requestEcoPost(context, EcoHttpConfigures.orderErrorLogUrl, "", log);
    }

    /** Sends the JSON log of a payment page and its result. */
    public HttpResult uploadPaymentLog(HttpHelper httpHelper, Context context, String log) {
        return requestEcoPost(context, EcoHttpConfigures.paymentLogUrl, "", log);
    }

    public HttpResult requestPostPayload(Context context, String payload) {

        try {
            // A null query is skipped by buildRequestUrl; payload is the POST body.
            return requestEcoPost(context, EcoHttpConfigures.uploadMemberCommentUrl, null, payload);

        } catch (Exception e) {
        }
        return new HttpResult();
    }

    /**
     * Joins key=value pairs with "&" in the map's iteration order. Keys are not encoded; values
     * are normalised. A null or empty map gives "". Example: {a="x y", b="1+1"} gives
     * "a=x%20y&b=1%2B1".
     */
    public String encodeParams(Map<String, String> params) {
        String result = "";
        if (params == null) return result;
        //encoding
        boolean isFirst = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (isFirst) {
                isFirst = false;
            } else {
                result += "&";
            }

            String value = entry.getValue();
            try {
                // Decoding first means a value that arrives already percent-encoded is not encoded
                // twice: "a%20b" and "a b" both come out as "a%20b". A "+" stays a literal plus. A
                // null value throws, and that exception is not caught here.
                try {
                    value = URLDecoder.decode(value.replace("+", "%2B"), "utf-8");
                } catch (IllegalArgumentException e) {
                    // Not valid percent-encoding, so the value is encoded as it is.
                }
                value = URLEncoder.encode(value, "utf-8");
                // URLEncoder writes a space as "+", and this turns it into "%20". A literal plus
                // was already encoded as %2B, so it is not affected.
                value = value.replaceAll("\\+", "%20");
            } catch (UnsupportedEncodingException e) {
                LogUtils.printException("Exception", e);
            }

            // The key is added as it is, so a key holding "&" or "=" changes how the query splits.
            result += entry.getKey() + "=" + value;
        }
        return result;
    }


    public HttpResult requestItemInfo(Context context, long item_id) {
        TreeMap<String, String> urlParams = new TreeMap<>();
        urlParams.put("item_id", item_id + "");
        return requestEcoGet(context, EcoHttpConfigures.recommendItemCustomUrl, encodeParams(urlParams));
    }
}
