/*
 * Builds HTTP requests for a shopping-item service and returns each server response as an
 * HttpResult. Request methods either fill a sorted TreeMap of parameters and turn it into a query
 * string with buildQuery, or take a ready query string. Each then picks a field of
 * EcoHttpConfigures and hands off to httpGet, httpPost or postWithCommonParams, which are the only
 * code here that reaches the shared seeyouManager. The single instance from getInstance must have
 * init called first, because until seeyouManager is set every request returns an empty new
 * HttpResult. The three senders catch any exception and return an empty HttpResult, and many
 * request methods wrap their map building the same way.
 */
package com.quavolix.eco.http;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import com.velmefen.supportlib.BeanManager;
import com.oblatia.app.common.imanager.SeeyouManager;
import com.oblatia.framework.ui.webview.WebViewController;
import com.oblatia.framework.util.Base64Encoder;
import com.oblatia.framework.biz.util.ChannelUtil;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.sdk.common.filestore.Pref;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.JsonRequestParams;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class EcoHttpManager {
    /**
     * Created lazily on the first getInstance call; no other code here writes it.
     */
    private static EcoHttpManager instance;
    /**
     * Set only by init; while it is null the senders skip the network call and return an empty
     * HttpResult.
     */
    private SeeyouManager seeyouManager;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static EcoHttpManager getInstance() {
        if (instance == null) {
            instance = new EcoHttpManager();
        }
        return instance;
    }

    /**
     * Must run before any request; calling it again replaces the SeeyouManager with one built from
     * the new context.
     */
    public void init(Context context) {
        seeyouManager = new SeeyouManager(context);
    }

    /**
     * Sends a one-key query by GET to EcoHttpConfigures.b, e.g. taoBaoId "123" gives
     * "taobao_id=123".
     */
    public HttpResult getByTaobaoId(HttpHelper mHttpHelper, Context context, String taoBaoId) {
        TreeMap params = new TreeMap();
        params.put("taobao_id", taoBaoId);
        String url = EcoHttpConfigures.b;
        String query = buildQuery(params);
        return httpGet(mHttpHelper, context, url, query);
    }

    /**
     * The TreeMap sorts keys, so itemIds "5,6" yields "is_del=1&item_ids=5,6". It goes by GET to
     * the same EcoHttpConfigures.c used by getItemsByIds and getByPage, and is_del=1 is the only
     * difference from a plain item_ids query.
     */
    public HttpResult deleteItems(HttpHelper mHttpHelper, Context context, String itemIds) {
        HttpResult result;
        try {
            TreeMap params = new TreeMap();
            params.put("item_ids", itemIds);
            params.put("is_del", "1");
            String url = EcoHttpConfigures.c;
            String query = buildQuery(params);
            result = httpGet(mHttpHelper, context, url, query);
        } catch (Exception e) {
            result = new HttpResult();
        }
        return result;
    }

    /**
     * Same item_ids query as deleteItems without is_del, but sent through postWithCommonParams.
     * The query is therefore passed as the body argument of JsonRequestParams instead of being
     * appended to the URL, and the URL gets the app and device suffix.
     */
    public HttpResult getItemsByIds(HttpHelper mHttpHelper, Context context, String itemIds) {
        HttpResult result;
        try {
            TreeMap params = new TreeMap();
            params.put("item_ids", itemIds);
            String url = EcoHttpConfigures.c;
            String query = buildQuery(params);
            result = postWithCommonParams(mHttpHelper, context, url, query);
        } catch (Exception e) {
            result = new HttpResult();
        }
        return result;
    }

    /**
     * Page 3 becomes "page=3"; any exception while building is turned into an empty HttpResult.
     */
    public HttpResult getByPage(HttpHelper mHttpHelper, Context context, int page) {
        HttpResult result;
        try {
            TreeMap params = new TreeMap();
            params.put("page", "" + page);
            String url = EcoHttpConfigures.c;
            String query = buildQuery(params);
            result = httpGet(mHttpHelper, context, url, query);
        } catch (Exception e) {
            result = new HttpResult();
        }
        return result;
    }

    /**
     * Sends a single-item lookup of "item_id=" followed by the id exactly as given.
     */
    public HttpResult getItemById(HttpHelper mHttpHelper, Context context, String itemId) {
        HttpResult result;
        try {
            TreeMap params = new TreeMap();
            params.put("item_id", itemId);
            String url = EcoHttpConfigures.d;
            String query = buildQuery(params);
            result = httpGet(mHttpHelper, context, url, query);
        } catch (Exception e) {
            result = new HttpResult();
        }
        return result;
    }

    /**
     * Merges fixed fields with extra ones taken from a JSON object string. The fixed keys sort to
     * activity_id, brand_area_id, item_id, page, source, tab, and a null tab is written as the
     * text "null" by the string concatenation.
     */
    public HttpResult getBrandAreaItems(HttpHelper mHttpHelper, Context context, long brandAreaId, long activityId, long itemId, int page, String source, String tab, String params) {
        HttpResult result;
        try {
            TreeMap treeMap = new TreeMap();
            treeMap.put("brand_area_id", "" + brandAreaId);
            treeMap.put("activity_id", "" + activityId);
            treeMap.put("item_id", "" + itemId);
            treeMap.put("source", source);
            treeMap.put("page", "" + page);
            treeMap.put("tab", "" + tab);
            String strParams = null;
            // Extra parameters come only from the JSON text. parseJsonToMap gives an empty map for
            // text that fails to parse, and buildQuery turns that into "".
            if (!StringUtils.h(params)) {
                strParams = buildQuery(parseJsonToMap(params));
            }
            StringBuffer buffer = new StringBuffer(buildQuery(treeMap));
            if (!StringUtils.h(strParams)) {
                // Since tab sorts last, this check looks at the end of the tab value; e.g. fixed
                // "...&tab=hot" plus extra "a=1" gives "...&tab=hot&a=1". JSON keys that match a
                // fixed key are sent twice, once from each map.
                if (buffer.toString().endsWith("&")) {
                    buffer.append(strParams);
                } else {
                    buffer.append("&");
                    buffer.append(strParams);
                }
            }
            String url = EcoHttpConfigures.e;
            result = httpGet(mHttpHelper, context, url, buffer.toString());
        } catch (Exception e) {
            result = new HttpResult();
        }
        return result;
    }

    /**
     * The sorted keys give e.g. "catalog_id=2&group_id=1&page=0&size=20" for group 1, catalog 2,
     * page 0 and size 20.
     */
    public HttpResult getCatalogItems(HttpHelper mHttpHelper, Context context, long group_id, long catalog_id, int page, int size) {
        HttpResult result;
        try {
            TreeMap treeMap = new TreeMap();
            treeMap.put("group_id", "" + group_id);
            treeMap.put("catalog_id", "" + catalog_id);
            treeMap.put("page", "" + page);
            treeMap.put("size", "" + size);
            String url = EcoHttpConfigures.o;
            result = httpGet(mHttpHelper, context, url, buildQuery(treeMap));
        } catch (Exception e) {
            result = new HttpResult();
        }
        return result;
    }

    /**
     * Sends no query of its own, so only what httpGet adds from WebViewController follows the base
     * URL.
     */
    public HttpResult getHomeData(HttpHelper mHttpHelper, Context context) {
        HttpResult result;
        try {
            String url = EcoHttpConfigures.p;
            result = httpGet(mHttpHelper, context, url, "");
        } catch (Exception e) {
            result = new HttpResult();
        }
        return result;
    }

    /**
     * Sends the stored today_sale_timestamp_str preference and the path together with every entry
     * of pars. Because putAll runs after the two puts, a pars key equal to timestamp or path
     * overrides them. There is no try/catch here, so an exception while filling the map, such as
     * from a null pars, reaches the caller.
     */
    public HttpResult getTodaySale(HttpHelper mHttpHelper, Context context, String url, Map<String, String> pars) {
        String timestampstr = Pref.getString("today_sale_timestamp_str", context);
        TreeMap treeMap = new TreeMap();
        treeMap.put("timestamp", timestampstr);
        treeMap.put("path", url);
        treeMap.putAll(pars);
        String urlString = EcoHttpConfigures.f;
        return httpGet(mHttpHelper, context, urlString, buildQuery(treeMap));
    }

    /**
     * For example, activity 9, page 1 and source "home" give "activity_id=9&page=1&source=home".
     */
    public HttpResult getActivityItems(HttpHelper mHttpHelper, Context context, long activity_id, int page, String source) {
        HttpResult result;
        try {
            TreeMap treeMap = new TreeMap();
            treeMap.put("activity_id", "" + activity_id);
            treeMap.put("page", "" + page);
            treeMap.put("source", source);
            String url = EcoHttpConfigures.g;
            result = httpGet(mHttpHelper, context, url, buildQuery(treeMap));
        } catch (Exception e) {
            result = new HttpResult();
        }
        return result;
    }

    /**
     * Sends category_id, page and source, in that sorted order, by GET to EcoHttpConfigures.h.
     */
    public HttpResult getCategoryItems(HttpHelper mHttpHelper, Context context, long cat_id, int page, String source) {
        HttpResult result;
        try {
            TreeMap params = new TreeMap();
            params.put("category_id", "" + cat_id);
            params.put("page", "" + page);
            params.put("source", source);
            String urlString = EcoHttpConfigures.h;
            result = httpGet(mHttpHelper, context, urlString, buildQuery(params));
        } catch (Exception e) {
            result = new HttpResult();
        }
        return result;
    }

    /**
     * Builds exactly the same request as getItemsByIds.
     */
    public HttpResult queryItemsByIds(HttpHelper mHttpHelper, Context context, String itemIds) {
        HttpResult result;
        try {
            TreeMap treeMap = new TreeMap();
            treeMap.put("item_ids", itemIds);
            String url = EcoHttpConfigures.c;
            result = postWithCommonParams(mHttpHelper, context, url, buildQuery(treeMap));
        } catch (Exception e) {
            result = new HttpResult();
        }
        return result;
    }

    /**
     * Passes null as params, so only the base URL and the WebViewController suffix are sent.
     */
    public HttpResult getSection(HttpHelper mHttpHelper, Context context) {
        String url = EcoHttpConfigures.i;
        return httpGet(mHttpHelper, context, url, null);
    }

    /**
     * Builds the query into the URL itself and sends an empty body; path "/a/b" gives
     * "path=%2Fa%2Fb&action=tae_brand_list_click". URLEncoder.encode(String) uses the platform
     * default charset.
     */
    public HttpResult getBrandListClick(HttpHelper mHttpHelper, Context context, String path) {
        String url = "path=" + URLEncoder.encode(path);
        url += "&action=tae_brand_list_click";
        String u = EcoHttpConfigures.j + "?" + url;
        return postWithCommonParams(mHttpHelper, context, u, "");
    }

    /**
     * extra is appended after a trailing '&' without encoding, so it must already be an escaped
     * key=value string.
     */
    public HttpResult getBrandListClickWithExtra(HttpHelper mHttpHelper, Context context, String path, String extra) {
        String url = "path=" + URLEncoder.encode(path);
        url += "&action=tae_brand_list_click&";
        url += extra;
        String u = EcoHttpConfigures.j + "?" + url;
        return postWithCommonParams(mHttpHelper, context, u, "");
    }

    /**
     * tab is encoded like path, giving e.g. "path=...&action=tae_brand_list_click&tab=new".
     */
    public HttpResult getBrandTabClick(HttpHelper mHttpHelper, Context context, String tab, String path) {
        String url = "path=" + URLEncoder.encode(path);
        url += "&action=tae_brand_list_click&tab=" + URLEncoder.encode(tab);
        String u = EcoHttpConfigures.j + "?" + url;
        return postWithCommonParams(mHttpHelper, context, u, "");
    }

    /**
     * Unlike the brand reports, these values go through buildQuery unescaped, and the sorted keys
     * give "action=item_click&item_id=...&source=...".
     */
    public HttpResult reportItemClick(HttpHelper mHttpHelper, Context context, String taobaoId, String source) {
        TreeMap params = new TreeMap();
        params.put("action", "item_click");
        params.put("item_id", taobaoId);
        params.put("source", source);
        String urlString = buildQuery(params);
        urlString = EcoHttpConfigures.j + "?" + urlString;
        return postWithCommonParams(mHttpHelper, context, urlString, "");
    }

    /**
     * Encodes the raw params string in URL-safe Base64 and sends it as the single value of params.
     */
    public HttpResult getWithEncodedParams(HttpHelper mHttpHelper, Context context, String params) {
        // URL-safe Base64 of the params
        if (Build.VERSION.SDK_INT >= 8) {
            // NO_WRAP keeps the output on one line, and URL_SAFE writes '-' and '_' in place of
            // '+' and '/'. getBytes uses the platform default charset.
            params = "&params=" + new String(Base64.encode(params.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP));
        } else {
            // The Base64Encoder output gets the same URL-safe substitution done by hand.
            params = Base64Encoder.encode(params);
            // String.replace(char, char) replaces every occurrence, so each loop ends after its
            // first pass.
            while (params.indexOf('+') != -1) {
                params = params.replace('+', '-');
            }
            while (params.indexOf('/') != -1) {
                params = params.replace('/', '_');
            }
            params = "&params=" + params;
        }

        String url = EcoHttpConfigures.k;
        return httpGet(mHttpHelper, context, url, params);
    }

    public HttpResult getSectionList(HttpHelper mHttpHelper, Context context) {
        String url = EcoHttpConfigures.l;
        return httpGet(mHttpHelper, context, url, null);
    }

    /**
     * Unlike the GET helpers, httpPost puts the params string both into the URL and into
     * JsonRequestParams.
     */
    public HttpResult postFeedback(HttpHelper mHttpHelper, Context context, String params) {
        String url = EcoHttpConfigures.m;
        return httpPost(mHttpHelper, context, url, params);
    }


    public HttpResult postComment(HttpHelper mHttpHelper, Context context, String params) {
        String url = EcoHttpConfigures.n;
        return httpPost(mHttpHelper, context, url, params);
    }

    /**
     * This and the following plain getters append a caller-built query string unchanged, so the
     * caller is responsible for keys and escaping.
     */
    public HttpResult getRecord(HttpHelper mHttpHelper, Context context, String params) {
        String url = EcoHttpConfigures.q;
        return httpGet(mHttpHelper, context, url, params);
    }

    public HttpResult getReview(HttpHelper mHttpHelper, Context context, String params) {
        String url = EcoHttpConfigures.r;
        return httpGet(mHttpHelper, context, url, params);
    }

    public HttpResult getRank(HttpHelper mHttpHelper, Context context, String params) {
        String url = EcoHttpConfigures.u;
        return httpGet(mHttpHelper, context, url, params);
    }

    public HttpResult getSearchTag(HttpHelper mHttpHelper, Context context, String params) {
        String url = EcoHttpConfigures.v;
        return httpGet(mHttpHelper, context, url, params);
    }

    /**
     * badge_token is sent under category_ids and orderType under sort_type. The keys sort to
     * category_ids, keyword, page, sort_type, and keyword is not escaped.
     */
    public HttpResult searchItems(HttpHelper mHttpHelper, Context context, int page, String badge_token, int orderType, String keyword) {
        TreeMap params = new TreeMap();
        params.put("page", "" + page);
        params.put("category_ids", badge_token);
        params.put("sort_type", "" + orderType);
        params.put("keyword", keyword);
        String urlString = EcoHttpConfigures.w;
        return httpGet(mHttpHelper, context, urlString, buildQuery(params));
    }

    public HttpResult getFavorite(HttpHelper mHttpHelper, Context context, String params) {
        String url = EcoHttpConfigures.x;
        return httpGet(mHttpHelper, context, url, params);
    }

    public HttpResult getFootprint(HttpHelper mHttpHelper, Context context, String params) {
        String url = EcoHttpConfigures.y;
        return httpGet(mHttpHelper, context, url, params);
    }

    /**
     * An empty map gives "" from buildQuery, so only the base URL and the WebViewController suffix
     * are sent.
     */
    public HttpResult getDefaultList(HttpHelper mHttpHelper, Context context) {
        TreeMap params = new TreeMap();
        String urlString = EcoHttpConfigures.z;
        return httpGet(mHttpHelper, context, urlString, buildQuery(params));
    }

    /**
     * isType picks the key: channelId 7 gives "channel_type=7" when true and "channel_id=7" when
     * false.
     */
    public HttpResult getChannelItems(HttpHelper mHttpHelper, Context context, long channelId, boolean isType) {
        TreeMap params = new TreeMap();
        if (isType) {
            params.put("channel_type", String.valueOf(channelId));
        } else {
            params.put("channel_id", String.valueOf(channelId));
        }
        String urlString = EcoHttpConfigures.A;
        return httpGet(mHttpHelper, context, urlString, buildQuery(params));
    }

    /**
     * Works like getChannelItems but adds page and sends to EcoHttpConfigures.B; e.g. page 2 and
     * channel 7 with isType false give "channel_id=7&page=2".
     */
    public HttpResult getChannelItemsByPage(HttpHelper mHttpHelper, Context context, int page, long channelId, boolean isType) {
        TreeMap params = new TreeMap();
        params.put("page", String.valueOf(page));
        if (isType) {
            params.put("channel_type", String.valueOf(channelId));
        } else {
            params.put("channel_id", String.valueOf(channelId));
        }
        String urlString = EcoHttpConfigures.B;
        return httpGet(mHttpHelper, context, urlString, buildQuery(params));
    }

    /**
     * Follows the same empty-query pattern as getDefaultList.
     */
    public HttpResult getTopList(HttpHelper mHttpHelper, Context context) {
        TreeMap params = new TreeMap();
        String urlString = EcoHttpConfigures.C;
        return httpGet(mHttpHelper, context, urlString, buildQuery(params));
    }

    public HttpResult getNotice(HttpHelper mHttpHelper, Context context, String params) {
        String url = EcoHttpConfigures.t;
        return httpGet(mHttpHelper, context, url, params);
    }


    public HttpResult getBanner(HttpHelper mHttpHelper, Context context, String params) {
        String url = EcoHttpConfigures.s;
        return httpGet(mHttpHelper, context, url, params);
    }

    /**
     * Assembles the full GET URL from the base url, then the WebViewController suffix for the
     * current BeanManager mode, then params. It is public, so callers can also send their own
     * query to any base URL.
     */
    public HttpResult httpGet(HttpHelper mHttpHelper, Context context, String url, String params) {
        try {
            StringBuffer sb = new StringBuffer(url);
            sb.append(WebViewController.getInstance().getWebUrlParams(url, BeanManager.getInstance().getMode(context)));
            if (!StringUtils.h(params)) {
                // Chooses the separator by whether a '?' already appears anywhere in the built
                // string. For example, "base?a=1" plus "page=2" gives "base?a=1&page=2", while
                // "base" gives "base?page=2".
                if (sb.toString().contains("?")) {
                    sb.append("&");
                    sb.append(params);
                } else {
                    sb.append("?");
                    sb.append(params);
                }
            }
            String theUrl = sb.toString();
            LogUtils.d(EcoHttpManager.class.getSimpleName(), "httpGetForEco  url = " + theUrl);
            // Passes 0 and no request params to seeyouManager.a, whereas httpPost and
            // postWithCommonParams pass 1 with a JsonRequestParams.
            if (seeyouManager != null) {
                return seeyouManager.a(mHttpHelper, theUrl, 0, null);
            }
            return new HttpResult();
        } catch (Exception e) {

            return new HttpResult();
        }

    }

    /**
     * Builds the URL exactly as httpGet does, appending body to it, and also wraps the same body
     * in JsonRequestParams, so the text is sent in both places.
     */
    private HttpResult httpPost(HttpHelper mHttpHelper, Context context, String url, String body) {
        try {
            StringBuffer sb = new StringBuffer(url);
            sb.append(WebViewController.getInstance().getWebUrlParams(url, BeanManager.getInstance().getMode(context)));
            if (!StringUtils.h(body)) {
                if (sb.toString().contains("?")) {
                    sb.append("&");
                    sb.append(body);
                } else {
                    sb.append("?");
                    sb.append(body);
                }
            }
            JsonRequestParams params = new JsonRequestParams(body, null);
            if (seeyouManager != null) {
                return seeyouManager.a(mHttpHelper, sb.toString(), 1, params);
            }
            return new HttpResult();
        } catch (Exception e) {

            return new HttpResult();
        }
    }

    /**
     * Joins entries as key=value with '&' in the TreeMap's ascending key order, so the output does
     * not depend on insertion order. Nothing is escaped, so '&', '=' or spaces in a value pass
     * through as they are, and an empty map gives "".
     */
    private String buildQuery(TreeMap<String, String> paramsMap) {
        String urlString = "";
        boolean isFirst = true;
        for (Map.Entry entry : paramsMap.entrySet()) {
            if (isFirst) {
                isFirst = false;
            } else {
                urlString += "&";
            }
            // A null value is concatenated as the text "null".
            urlString += ((String) entry.getKey()) + "=" + ((String) entry.getValue());
        }
        return urlString;
    }

    /**
     * Appends the suffix from buildCommonParams to the URL and sends body as JsonRequestParams.
     * The body is never added to the URL, so any query must already be in the URL passed in.
     */
    private HttpResult postWithCommonParams(HttpHelper mHttpHelper, Context context, String url, String body) {
        url = url + buildCommonParams(context, url);
        try {
            JsonRequestParams params = new JsonRequestParams(body, null);
            if (seeyouManager != null) {
                return seeyouManager.a(mHttpHelper, url, 1, params);
            }
            return new HttpResult();
        } catch (Exception e) {

            return new HttpResult();
        }
    }

    // Query suffix with app/device info; the extra user fields are added only for the shop API host
    private String buildCommonParams(Context context, String url) {
        String result = "";
        try {
            // BeanManager.getInstance().k(context) is used when it is positive; otherwise the value falls
            // back to BeanManager.getInstance().getUserOrVirtualId(context).
            int uid = 0;
            if (BeanManager.getInstance().k(context) > 0) {
                uid = BeanManager.getInstance().k(context);
            } else {
                uid = BeanManager.getInstance().getUserOrVirtualId(context);
            }
            String bundleId = ChannelUtil.a(context);
            // None of these values is escaped. An exception anywhere in this block makes the
            // method return "", so the request goes out with no suffix.
            String baseParams = "v=" + PackageUtil.a(context).versionName + "&platform=android&device_id=" + DeviceUtils.getDeviceId(context) + "&bundleid=" + bundleId + "&mode=" + BeanManager.getInstance().getMode(context);
            result = baseParams;
            // A URL that names neither of the first two hosts and is not under the store service
            // prefix gets baseParams back with no leading '?' or '&'. For the two hosts, only
            // baseParams is added, after '?' when the URL has none yet and after '&' otherwise.
            if (!url.contains("main-site.example") && !url.contains("partner-site.example")) {
                if (url.contains("http://store.example/service/")) {
                    if (!url.contains("?")) {
                        result = "?" + baseParams + "&myuid=" + uid + "&tbuid=" + BeanManager.getInstance().getTaobaoUserId(context) + "&app_id=" + BeanManager.getInstance().getFloatStatus() + "&bundleid=" + bundleId;
                    } else {
                        result = "&" + baseParams + "&myuid=" + uid + "&tbuid=" + BeanManager.getInstance().getTaobaoUserId(context) + "&app_id=" + BeanManager.getInstance().getFloatStatus() + "&bundleid=" + bundleId;
                    }
                }
            } else if (!url.contains("?")) {
                result = "?" + baseParams;
            } else {
                result = "&" + baseParams;
            }
            return result;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Reads each top-level key of the JSON object and stores StringUtils.getString(jsonObject,
     * key) under it, with keys kept sorted by the TreeMap.
     */
    private TreeMap<String, String> parseJsonToMap(String json) {
        TreeMap<String, String> result = new TreeMap<String, String>();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
            Iterator iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = String.valueOf(iterator.next());
                result.put(key, StringUtils.getString(jsonObject, key));
            }
        } catch (Exception e) {
        }
        // Any exception is swallowed. Text that fails to parse gives an empty map, and a failure
        // partway returns the entries read so far.
        return result;
    }
}
