/*
 * Turns each server call into one request on the inherited HttpBase senders, pairing an endpoint
 * from EcoHttpConfigures with a parameter string. Where a TreeMap holds the fields, buildParams
 * turns it into that string. The four click statistics calls instead put their query after a '?'
 * in the URL and pass an empty string. The like queries and the item, brand area, tips, activity,
 * category and item info lists catch any exception, print it and return an empty HttpResult; the
 * other calls let exceptions reach the caller.
 */
package com.quavolix.eco.http;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import com.oblatia.app.common.httpold.HttpBase;
import com.oblatia.app.common.httpold.HttpResult;
import com.oblatia.framework.util.Base64Encoder;
import com.oblatia.sdk.common.filestore.Pref;
import com.oblatia.sdk.core.StringUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.message.BasicNameValuePair;

public class EcoHttpHelper extends HttpBase {
    /**
     * 根据淘宝ID查询用户信息
     * 
     * @param context
     * @param taobaoId
     * @return
     */
    public HttpResult getUserTaobao(Context context, String taobaoId) {
        // A TreeMap keeps its keys sorted, so the order of parameters sent never depends on the
        // order of put calls.
        Map<String, String> paramss = new TreeMap<String, String>();
        paramss.put("taobao_id", taobaoId);
        return sendRequest(context, EcoHttpConfigures.userTaobaoUrl, buildParams(paramss));
    }

    /**
     * 批量删除我喜欢的商品
     * 
     * @param context
     * @param itemIds 多个ID用英文逗号连接即可 格式如：1,2,4
     * @return
     */
    public HttpResult deleteLikedItems(Context context, String itemIds) {
        HttpResult result = null;
        try {
            Map<String, String> params = new TreeMap<String, String>();
            params.put("item_ids", itemIds);
            // This uses the same myLikeUrl as the status query; it differs only by is_del=1 and by
            // going through sendRequest instead of sendSimpleRequest.
            params.put("is_del", "1");
            result = sendRequest(context, EcoHttpConfigures.myLikeUrl, buildParams(params));
        } catch (Exception e) {
            e.printStackTrace();
            result = new HttpResult();
        }
        return result;
    }

    /**
     * 批量获取多个商品的喜欢状态
     * 
     * @param context
     * @param itemIds 多个ID用英文逗号连接即可 格式如：1,2,4
     * @return
     */
    public HttpResult getItemsLikeStatus(Context context, String itemIds) {
        HttpResult result = null;
        try {
            Map<String, String> params = new TreeMap<String, String>();
            params.put("item_ids", itemIds);
            result = sendSimpleRequest(context, EcoHttpConfigures.myLikeUrl, buildParams(params));
        } catch (Exception e) {
            e.printStackTrace();
            result = new HttpResult();
        }
        return result;
    }

    /**
     * 获取喜欢的商品列表，来自服务器
     * 
     * @param context
     * @param page
     * @return
     */
    public HttpResult getMyLikes(Context context, int page) {
        HttpResult result = null;
        try {
            Map<String, String> params = new TreeMap<String, String>();
            params.put("page", page + "");
            result = sendRequest(context, EcoHttpConfigures.myLikeUrl, buildParams(params));
        } catch (Exception e) {
            e.printStackTrace();
            result = new HttpResult();
        }
        return result;
    }

    /**
     * 查询商品是否已喜欢
     * 
     * @param context
     * @param itemId 商品ID
     * @return
     */
    public HttpResult isItemLiked(Context context, String itemId) {
        HttpResult result = null;
        try {
            Map<String, String> params = new TreeMap<String, String>();
            params.put("item_id", itemId);
            result = sendRequest(context, EcoHttpConfigures.itemLikedUrl, buildParams(params));
        } catch (Exception e) {
            e.printStackTrace();
            result = new HttpResult();
        }
        return result;
    }

    /**
     * 获取商品列表
     * 
     * @param context
     * @param itemId
     * @return
     */
    public HttpResult getItemList(Context context, int brandAreaId, int activityId, int itemId, int page, String source,String tab, String appends) {
        HttpResult result = null;
        try {
            // Ids are sent as decimal text, so a value of 0 is sent as "0" rather than left out.
            Map<String, String> params = new TreeMap<String, String>();
            params.put("brand_area_id", brandAreaId + "");
            params.put("activity_id", activityId + "");
            params.put("item_id", itemId + "");
            params.put("source", source);
            params.put("page", page + "");
            // tab + "" turns a null tab into the text "null", whereas a null source is stored as
            // null in the map.
            params.put("tab", tab+"");
            String append = null;
            // Extra parameters arrive as one string, which parseParams splits and buildParams
            // rebuilds. When appends is empty, append stays null and the request carries only the
            // fixed fields.
            if (!StringUtils.isEmpty(appends)) {
                append = buildParams(parseParams(appends));
            }
            StringBuffer append2 = new StringBuffer(buildParams(params));
            if (!StringUtils.isEmpty(append)) {
                // Joins the two strings with exactly one '&'. For example, "a=1&" plus "b=2" gives
                // "a=1&b=2", and "a=1" plus "b=2" gets an '&' inserted to give the same result.
                if (append2.toString().endsWith("&")) {
                    append2.append(append);
                } else {
                    append2.append("&");
                    append2.append(append);
                }
            }
            result = sendRequest(context, EcoHttpConfigures.itemListUrl, append2.toString());
        } catch (Exception e) {
            e.printStackTrace();
            result = new HttpResult();
        }
        return result;
    }

    /**
     * 获取品牌馆主题单品的列表
     * 
     * @param context
     * @param groupId
     * @param catalogId
     * @param page
     * @param size
     * @return
     */
    public HttpResult getBrandAreaItems(Context context, int groupId, int catalogId, int page, int size) {
        HttpResult result = null;
        try {
            Map<String, String> params = new TreeMap<String, String>();
            params.put("group_id", groupId + "");
            params.put("catalog_id", catalogId + "");
            params.put("page", page + "");
            // page and size are sent as decimal text, and no bounds are checked here.
            params.put("size", size + "");
            result = sendRequest(context, EcoHttpConfigures.brandAreaItemListUrl, buildParams(params));
        } catch (Exception e) {
            e.printStackTrace();
            result = new HttpResult();
        }
        return result;
    }

    public HttpResult getTipsList(Context context) {
        HttpResult result = null;
        try {
            // The tips list is requested with an empty parameter string.
            String params = "";
            result = sendRequest(context, EcoHttpConfigures.tipsListUrl, params);
        } catch (Exception e) {
            e.printStackTrace();
            result = new HttpResult();
        }
        return result;
    }

    /**
     * 获取品牌列表
     * 
     * @param context
     * @param path
     * @param appendUrlParams 追加的请求参数
     * @return
     */
    public HttpResult getBrandList(Context context, String path, Map<String, String> appendUrlParams) {
        // The timestamp comes from the today_sale_timestamp_str preference. Entries in
        // appendUrlParams are added last, so an entry keyed timestamp or path replaces these
        // values, and a null map throws from putAll.
        String timestamp = Pref.getString("today_sale_timestamp_str", context);
        Map<String, String> params = new TreeMap<String, String>();
        params.put("timestamp", timestamp);
        params.put("path", path);
        params.putAll(appendUrlParams);
        return sendRequest(context, EcoHttpConfigures.brandListUrl, buildParams(params));
    }

    /**
     * 获取活动商品列表
     * 
     * @param context
     * @param activityId
     * @return
     */
    public HttpResult getActivityList(Context context, int activityId, int page, String source) {
        HttpResult result = null;
        try {
            Map<String, String> params = new TreeMap<String, String>();
            params.put("activity_id", activityId + "");
            params.put("page", page + "");
            params.put("source", source);
            result = sendRequest(context, EcoHttpConfigures.activityListUrl, buildParams(params));
        } catch (Exception e) {
            e.printStackTrace();
            result = new HttpResult();
        }
        return result;
    }
    /**
     * 获取分类item列表
     * 
     * @param context
     * @param categoryId
     * @return
     */
    public HttpResult getCategoryItemList(Context context, int categoryId, int page, String source) {
        HttpResult result = null;
        try {
            Map<String, String> params = new TreeMap<String, String>();
            params.put("category_id", categoryId + "");
            params.put("page", page + "");
            params.put("source", source);
            result = sendRequest(context, EcoHttpConfigures.categoryItemListUrl, buildParams(params));
        } catch (Exception e) {
            e.printStackTrace();
            result = new HttpResult();
        }
        return result;
    }

    /**
     * 批量获取多个商品的详细信息
     * 
     * @param context
     * @param itemIds 多个ID用英文逗号连接即可 格式如：1,2,4
     * @return
     */
    public HttpResult getItemsInfo(Context context, String itemIds) {
        HttpResult result = null;
        try {
            Map<String, String> params = new TreeMap<String, String>();
            params.put("item_ids", itemIds);
            // Sends the same request as getItemsLikeStatus: same URL, same item_ids field and same
            // sender.
            result = sendSimpleRequest(context, EcoHttpConfigures.myLikeUrl, buildParams(params));
        } catch (Exception e) {
            e.printStackTrace();
            result = new HttpResult();
        }
        return result;
    }

    /**
     * 获取顶部通知
     * 
     * @param context
     * @return
     */
    public HttpResult getTopNotify(Context context) {
        // Passes null rather than an empty string as parameters; getUserFirstBuy does the same.
        return sendRequest(context, EcoHttpConfigures.topNotifyUrl, null);
    }

    public HttpResult statBrandListClick(Context context, String path) {
        // Only the path is URL-encoded, using the single-argument URLEncoder.encode with the
        // default charset. A path of "a b" gives "path=a+b&action=tae_brand_list_click", and a
        // null path throws.
        String params = "path=" + URLEncoder.encode(path);
        params += "&action=tae_brand_list_click";
        return sendSimpleRequest(context, EcoHttpConfigures.clickStatsUrl + "?" + params, "");
    }

    /**
     * 后台数据统计 带额外参数
     * 
     * @param context
     * @param path
     * @param extParams
     * @return
     */
    public HttpResult statBrandListClickWithExtra(Context context, String path, String extParams) {
        String params = "path=" + URLEncoder.encode(path);
        // extParams is appended as given, without encoding, so it must already be in key=value
        // form joined by '&'.
        params += "&action=tae_brand_list_click&" + extParams;
        return sendSimpleRequest(context, EcoHttpConfigures.clickStatsUrl + "?" + params, "");
    }

    /**
     * 更新后台tab统计
     * 
     * @param context
     * @param tab
     * @param path
     * @return
     */
    public HttpResult statBrandTabClick(Context context, String tab, String path) {
        // The query is built back to front: the action and tab part comes first, then path is
        // prepended, giving path=...&action=...&tab=.... tab is not encoded.
        String params = "&action=tae_brand_list_click&tab=" + tab;
        params = "path=" + URLEncoder.encode(path) + params;
        return sendSimpleRequest(context, EcoHttpConfigures.clickStatsUrl + "?" + params, "");
    }

    /**
     * 商品点击统计
     * 
     * @param context
     * @param itemId
     * @param source 来源
     * @return
     */
    public HttpResult statItemClick(Context context, String itemId, String source) {
        Map<String, String> params = new TreeMap<String, String>();
        params.put("action", "item_click");
        params.put("item_id", itemId);
        params.put("source", source);
        // buildParams produces the query placed after '?', with keys in the sorted order action,
        // item_id, source.
        String param = buildParams(params);
        return sendSimpleRequest(context, EcoHttpConfigures.clickStatsUrl + "?" + param, "");
    }

    /**
     * 上报路径
     * 
     * @param context
     * @param path
     * @param url
     */
    public void reportPath(Context context, String path, String url) {
        List<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
        postParams.add(new BasicNameValuePair("path", path));
        // Posts a form with the single path field to the URL the caller gives, not to an
        // EcoHttpConfigures endpoint. No result is returned.
        postForm(context, url, postParams);
    }

    public HttpResult getEncodedRequest(Context context, String url) {
        // The URL is sent as given, with empty data.
        return sendDataRequest(context, url, "");
    }

    /**
     * 分享请求，参数经URL安全的base64编码后提交
     * 
     * @param context
     * @param params 待编码的参数
     * @return
     */
    public HttpResult postShare(Context context, String params) {
        String params1 = "";
        // android.util.Base64 exists from API level 8. Its URL_SAFE flag encodes with '-' and '_'
        // in place of '+' and '/'.
        if (Build.VERSION.SDK_INT >= 8) {
            params1 = "&params=" + new String(Base64.encode(params.getBytes(), android.util.Base64.URL_SAFE));
        } else {
            // Older platforms use Base64Encoder and then swap '+' for '-' and '/' for '_', so both
            // branches yield the URL-safe alphabet. String.replace changes every occurrence, so
            // each loop body runs at most once.
            params1 = "&params=" + Base64Encoder.encode(params);
            while (params1.indexOf('+') != -1) {
                params1 = params1.replace('+', '-');
            }
            while (params1.indexOf('/') != -1) {
                params1 = params1.replace('/', '_');
            }
        }
        // The parameter string starts with "&params=" and is passed on unchanged.
        return sendRequest(context, EcoHttpConfigures.shareUrl, params1);
    }

    /**
     * 获取用户首次购物优惠券信息
     * 
     * @param context
     * @return
     */
    public HttpResult getUserFirstBuy(Context context) {
        return sendRequest(context, EcoHttpConfigures.userFirstBuyUrl, null);
    }

    /**
     * 上传支付记录
     * 
     * @param context
     * @return
     */
    public HttpResult uploadPayLog(Context context, String payLog) {
        // The log text is passed as the raw data of sendDataRequest.
        return sendDataRequest(context, EcoHttpConfigures.payLogUrl, payLog);
    }

    /**
     * 上传客户端错误日志
     * 
     * @param context
     * @return
     */
    public HttpResult uploadClientErrorLog(Context context, String errorLog) {
        return sendDataRequest(context, EcoHttpConfigures.clientErrorLogUrl, errorLog);
    }

    /**
     * 分类页品类列表
     * 
     * @param context
     * @param paramsJson
     * @return
     */
    public HttpResult getCatalogList(Context context, String paramsJson) {
        // paramsJson is passed unchanged as the parameter string; EcoTeaConfigHelper calls
        // getConfig with null.
        return sendRequest(context, EcoHttpConfigures.catalogListUrl, paramsJson);
    }

    /**
     * 动态配置项
     * 
     * @param context
     * @param paramsJson
     * @return
     */
    public HttpResult getConfig(Context context, String paramsJson) {
        return sendRequest(context, EcoHttpConfigures.configUrl, paramsJson);
    } 

    /**
     * 品类馆品牌刷新
     * 
     * @param context
     * @param paramsJson
     * @return
     */
    public HttpResult updateBrandList(Context context, String paramsJson) {
        return sendRequest(context, EcoHttpConfigures.brandListUpdateUrl, paramsJson);
    }

    /**
     * 品类馆特卖
     * 
     * @param context
     * @param paramsJson
     * @return
     */
    public HttpResult getBrandSpecial(Context context, String paramsJson) {
        return sendRequest(context, EcoHttpConfigures.brandSpecialUrl, paramsJson);
    }

    /**
     * 全局广告位
     * 
     * @param context
     * @param paramsJson
     * @return
     */
    public HttpResult getAdvertise(Context context, String paramsJson) {
        return sendRequest(context, EcoHttpConfigures.advertiseUrl, paramsJson);
    }

    /**
     * 商品全网价格查询
     * @param context
     * @param paramsJson
     * @return
     */
    public HttpResult getItemExtends(Context context, String paramsJson) {
        return sendRequest(context, EcoHttpConfigures.itemExtendsUrl, paramsJson);
    }

}
