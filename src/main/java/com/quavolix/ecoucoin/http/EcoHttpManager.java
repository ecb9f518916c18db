/*
 * Builds and sends the shopping requests whose endpoints are defined in EcoHttpConfigures. Query
 * strings come from sorted TreeMaps joined by buildQueryString, with no URL encoding except the
 * click-report path values. Requests go out through one of two private routes. requestUrl adds the
 * web view URL parameters and sends type 0 with no body. requestWithCommonParams adds version,
 * device, channel and user parameters and sends type 1 with a JSON body. Most public methods swap
 * a thrown exception for an empty HttpResult; getCoin and the click reports have no try of their
 * own and rely on the helper's catch.
 */
package com.quavolix.ecoucoin.http;

import android.content.Context;

import com.velmefen.supportlib.BeanManager;
import com.oblatia.app.common.imanager.SeeyouManager;
import com.oblatia.app.common.util.HttpConfigures;
import com.oblatia.framework.ui.webview.WebViewController;
import com.oblatia.framework.biz.util.ChannelUtil;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.sdk.common.filestore.Pref;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.JsonRequestParams;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 根据 URL，选择相应的请求方式。
 *
 */
public class EcoHttpManager extends SeeyouManager  {


    public EcoHttpManager(Context context) {
        super(context);
    }


    /**
     * Sends topicId as item_id. The fixed keys come out in TreeMap order, e.g.
     * activity_id=1&brand_area_id=2&item_id=3&page=1&source=s&tab=t. The pairs from exParams
     * follow as a separate block and are not merged into that order.
     */
    public HttpResult getItemList(HttpHelper mHttpHelper, Context mContext, long brandareaId, long activityId, long topicId, int page,String source, String tab, String exParams) {
        HttpResult paramsRet = null;
        try {
            TreeMap<String, String> paramMap = new TreeMap<String, String>();
            paramMap.put("brand_area_id", brandareaId + "");
            paramMap.put("activity_id", activityId + "");
            paramMap.put("item_id", topicId + "");
            paramMap.put("source", source);
            paramMap.put("page", page + "");
            paramMap.put("tab", tab + "");

            // If exParams does not parse as JSON, parseJsonToMap returns an empty map, this string
            // is empty and nothing is appended.
            String paramsStr = buildQueryString(this.parseJsonToMap(exParams));
            StringBuffer sb = new StringBuffer();
            sb.append(buildQueryString(paramMap));

            if (!StringUtils.isEmpty(paramsStr)) {
                // Checks for a trailing "&" so the two blocks are joined by exactly one separator.
                // For example, exParams {"k":"v"} adds "&k=v".
                if (sb.toString().endsWith("&")) {
                    sb.append(paramsStr);
                } else {
                    sb.append("&");
                    sb.append(paramsStr);
                }
            }

            paramsRet = requestUrl(mHttpHelper, mContext, EcoHttpConfigures.itemList, sb.toString());
        } catch (Exception e) {
            paramsRet = new HttpResult();
        }
        return paramsRet;
    }

    public HttpResult getTipsList(HttpHelper mHttpHelper, Context mContext) {
        HttpResult paramsRet = null;
        try {
            paramsRet = requestUrl(mHttpHelper, mContext, EcoHttpConfigures.tipsList, "");
        } catch (Exception e) {
            paramsRet = new HttpResult();
        }
        return paramsRet;
    }

    public HttpResult getCoin(HttpHelper mHttpHelper, Context mContext, String action, Map<String, String> extraParams) {
        HttpResult paramsRet = null;
        // The timestamp is read from the stored preference "today_sale_timestamp_str" on each
        // call.
        String timestamp = Pref.getString("today_sale_timestamp_str", mContext);
        TreeMap<String, String> paramMap = new TreeMap<String, String>();
        paramMap.put("timestamp", timestamp);
        paramMap.put("path", action);
        // putAll runs after timestamp and path are set, so an extraParams entry with either key
        // replaces the value set here.
        paramMap.putAll(extraParams);
        paramsRet = requestUrl(mHttpHelper, mContext, EcoHttpConfigures.coin, buildQueryString(paramMap));
        return paramsRet;
    }

    /**
     * 品牌专区活动列表
     */
    public HttpResult getActivityList(HttpHelper mHttpHelper, Context mContext, int activityId, int page, String source) {
        HttpResult paramsRet = null;
        try {
            TreeMap<String, String> paramMap = new TreeMap<String, String>();
            paramMap.put("activity_id", activityId + "");
            paramMap.put("page", page + "");
            paramMap.put("source", source);
            paramsRet = requestUrl(mHttpHelper, mContext, EcoHttpConfigures.activityList, buildQueryString(paramMap));
        } catch (Exception e) {
            paramsRet = new HttpResult();
        }
        return paramsRet;
    }

    /**
     * 分类列表
     */
    public HttpResult getCategoryItemList(HttpHelper mHttpHelper, Context mContext, int category_id, int page, String source) {
        HttpResult paramsRet = null;
        try {
            TreeMap<String, String> paramMap = new TreeMap<String, String>();
            paramMap.put("category_id", category_id + "");
            paramMap.put("page", page + "");
            paramMap.put("source", source);

            paramsRet = requestUrl(mHttpHelper, mContext, EcoHttpConfigures.categoryItemList, buildQueryString(paramMap));
        } catch (Exception e) {
            e.printStackTrace();
            paramsRet = new HttpResult();
        }
        return paramsRet;
    }

    public HttpResult getTopNotify(HttpHelper httpHelper, Context context) {
        return requestUrl(httpHelper, context, EcoHttpConfigures.topNotify, null);
    }

    public HttpResult reportBrandListClick(HttpHelper httpHelper, Context context, String brand_area_ids) {
        // Only the path value is encoded, with the single-argument URLEncoder.encode. For example,
        // ids "1,2" give "path=1%2C2&action=tae_brand_list_click". The query rides on the URL and
        // the JSON body is empty.
        String params = "path=" + URLEncoder.encode(brand_area_ids);
        params += "&action=tae_brand_list_click";
        HttpResult ret = requestWithCommonParams(httpHelper, context, EcoHttpConfigures.clickStats + "?" + params, "");
        return ret;
    }

    public HttpResult reportBrandListClickWithParams(HttpHelper httpHelper, Context context, String brand_area_ids, String params) {
        String exparams = "path=" + URLEncoder.encode(brand_area_ids);
        // The caller's params are appended raw after the action pair. An empty params leaves the
        // URL ending in "&".
        exparams += "&action=tae_brand_list_click&" + params;
        HttpResult ret = requestWithCommonParams(httpHelper, context, EcoHttpConfigures.clickStats + "?" + exparams, "");

        return ret;
    }

    public HttpResult reportTabClick(HttpHelper httpHelper, Context context, String category_id, String brand_area_ids) {

        // Starts with "&" so it can follow the encoded path pair directly. category_id is sent as
        // tab without encoding.
        String params = "&action=tae_brand_list_click&tab=" + category_id;

        // Only the path value is encoded, as in reportBrandListClick.
        String encodeParamsStr = "path=" + URLEncoder.encode(brand_area_ids) + params;
        HttpResult ret = requestWithCommonParams(httpHelper, context, EcoHttpConfigures.clickStats + "?" + encodeParamsStr, "");
        return ret;
    }

    public HttpResult reportItemClick(HttpHelper httpHelper, Context context, String itemId, String from) {

        // The TreeMap puts the keys in the order action, item_id, source. itemId and from are
        // inserted unencoded.
        TreeMap<String, String> paramMap = new TreeMap<String, String>();
        paramMap.put("action", "item_click");
        paramMap.put("item_id", itemId);
        paramMap.put("source", from);
        String params = buildQueryString(paramMap);
        HttpResult ret = requestWithCommonParams(httpHelper, context, EcoHttpConfigures.clickStats + "?" + params, "");
        return ret;
    }

    public HttpResult getCoinMall(HttpHelper httpHelper, Context context) {
        return requestUrl(httpHelper, context, EcoHttpConfigures.coinMall, null);
    }

    public HttpResult getTotalCurrency(HttpHelper httpHelper, Context context) {
        // Starts as an empty HttpResult so a failure inside requestUrl still returns a non-null
        // result.
        HttpResult result = new HttpResult();
        if (result != null) {
            try {
                result = requestUrl(httpHelper, context, EcoHttpConfigures.usersTotalCurrency, null);
            } catch (Exception e) {
              e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Appends the web view parameters before the caller's query. This order matters because the
     * "?" check below must see whatever those parameters added.
     */
    private HttpResult requestUrl(HttpHelper mHttpHelper, Context mContext, String url,
                                  String paramsStr) {
        HttpResult paramsRet = null;
        try {
            StringBuffer sbUrl = new StringBuffer(url);

            sbUrl.append(WebViewController.getInstance().getWebUrlParams(url, BeanManager.getInstance().getMode(mContext)));
            if (!StringUtils.isEmpty(paramsStr)) {
                // Chooses "&" when the URL already holds a query and "?" otherwise. For example,
                // ".../tae_item_list" plus "?a=1" from the web parameters, then page=1, gives
                // ".../tae_item_list?a=1&page=1".
                if (sbUrl.toString().contains("?")) {
                    sbUrl.append("&");
                    sbUrl.append(paramsStr);
                } else {
                    sbUrl.append("?");
                    sbUrl.append(paramsStr);
                }
            }
            // Uses the inherited request with type 0 and no request params.
            // requestWithCommonParams passes 1 and a JsonRequestParams instead.
            paramsRet = request(mHttpHelper,
                    sbUrl.toString(), 0, null);
        } catch (Exception e) {
            paramsRet = new HttpResult();
        }

        return paramsRet;
    }

    /**
     * Keys are sorted by the TreeMap. If parsing or reading fails partway, the catch keeps the
     * entries added so far, so the result may be partial or empty.
     */
    private TreeMap<String, String> parseJsonToMap(String jsonString) {
        TreeMap<String, String> map = new TreeMap<String, String>();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            for (Iterator<String> iterator = jsonObject.keys(); iterator.hasNext(); ) {
                String key = String.valueOf(iterator.next());
                String value = StringUtils.getString(jsonObject, key);
                map.put(key, value);
            }
        } catch (Exception e) {

        }
        return map;
    }

    /**
     * Joins each entry as key=value with "&" between pairs, in ascending key order, with no
     * encoding. For example, {b=2, a=1} gives "a=1&b=2", and an empty map gives "".
     */
    private String buildQueryString(TreeMap<String, String> paramMap) {
        String params = "";
        boolean first = true;
        for (Map.Entry<String, String> entry : paramMap.entrySet()) {
            if (first) {
                first = false;
            } else {
                params = params + "&";
            }
            params = params + entry.getKey() + "=" + entry.getValue();
        }
        return params;
    }


    /**
     * 请求加参数
     */
    private HttpResult requestWithCommonParams(HttpHelper mHttpHelper, Context mContext, String url,
                                               String paramsStr) {
        // Appends the common parameters to the URL first. paramsStr is then sent as the JSON body;
        // the callers in this class always pass "".
        HttpResult paramsRet = null;
        StringBuffer sbUrl = new StringBuffer(url);
        sbUrl.append(buildCommonParams(mContext, url));
        try {
            paramsRet = request(mHttpHelper,
                    sbUrl.toString(), 1, new JsonRequestParams(paramsStr, null));
        } catch (Exception e) {
            paramsRet = new HttpResult();
        }
        return paramsRet;
    }

    private String buildCommonParams(Context mContext, String url) {
        String params = "";
        try {
            int myuid = 0;
            // A logged-in user id above zero wins; otherwise the fallback id is used. The value is
            // only sent to ecoHost URLs.
            if (BeanManager.getInstance().getUserId(mContext) > 0) {
                myuid = BeanManager.getInstance().getUserId(mContext);
            } else {
                myuid = BeanManager.getInstance().getFallbackUserId(mContext);
            }
            String bundleid = ChannelUtil.getChannel(mContext);
            params += "v=" + PackageUtil.getPackageInfo(mContext).versionName;
            params += "&platform=android";
            params += "&device_id=" + DeviceUtils.getDeviceId(mContext);
            params += "&bundleid=" + bundleid;
            params += "&mode=" + BeanManager.getInstance().getMode(mContext);

            // For these two hosts only the base device and version parameters are added. They are
            // prefixed with "?" or "&" depending on whether the URL already has a query.
            if (url.contains("primary-host.example") || url.contains("secondary-host.example")) {
                if (!url.contains("?")) {
                    params = "?" + params;
                } else {
                    params = "&" + params;
                }
            } else if (url.contains(HttpConfigures.ecoHost)) {
                if (!url.contains("?")) {
                    params = "?" + params + "&myuid=" + myuid + "&tbuid=" + BeanManager.getInstance()
                            .getTbUid(mContext) + "&app_id=" + BeanManager.getInstance().getAppId() + "&bundleid=" + bundleid;
                } else {
                    params = "&" + params + "&myuid=" + myuid + "&tbuid=" + BeanManager.getInstance()
                            .getTbUid(mContext) + "&app_id=" + BeanManager.getInstance().getAppId() + "&bundleid=" + bundleid;
                }
            }

        } catch (Exception e) {
            // If any lookup throws, no common parameters are added at all rather than a partial
            // list.
            params = "";
        }

        return params;
    }
}
