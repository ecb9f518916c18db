/*
 * Builds and sends the ad SDK's HTTP calls: fetching ad lists, filter rules, ad config and
 * position lists, and reporting app starts, image loads, position opens, filter logs, ad
 * statistics and ad closes. Each request method packs its arguments into string parameters or a
 * JSON body and passes them, with the URL and method taken from an API constant, to the request
 * helpers inherited from VelmefenManager. The protocol those calls use comes from
 * createBizProtocol, built from the shared ADGlobalConfig that applyConfig changes in place. Each
 * request method catches any exception, prints it and returns its starting value: an empty
 * HttpResult for the list, rule, config and position fetches, and null for the rest.
 */
package com.quavolix.adsdk.manager;

import android.content.Context;

import com.quavolix.adsdk.http.API;
import com.quavolix.adsdk.http.HttpProtocolHelper;
import com.quavolix.adsdk.model.ACTION;
import com.quavolix.adsdk.model.ADConfigModel;
import com.quavolix.adsdk.model.ADGlobalConfig;
import com.quavolix.adsdk.model.ADImageLoadInfo;
import com.quavolix.adsdk.model.ADModel;
import com.quavolix.adsdk.model.ADPositionModel;
import com.quavolix.adsdk.model.ADRequestConfig;
import com.quavolix.adsdk.model.ADRule;
import com.quavolix.adsdk.model.ADValidateLog;
import com.quavolix.adsdk.model.AD_ID;
import com.quavolix.adsdk.model.AdsModel;
import com.oblatia.framework.biz.manager.VelmefenManager;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.JsonRequestParams;
import com.oblatia.sdk.common.http.RequestParams;
import com.oblatia.sdk.common.http.StringRequestParams;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ADManager extends VelmefenManager {

    private Context context;
    /**
     * The same config object is handed to every createBizProtocol call, so values set through
     * applyConfig reach any protocol built afterwards.
     */
    private ADGlobalConfig globalConfig;

    public ADManager(Context context, ADGlobalConfig globalConfig) {
        this.context = context;
        this.globalConfig = globalConfig;
    }

    @Override
    public HttpBizProtocol createBizProtocol() {
        // Delegates to the helper with this manager's context and the shared global config; the
        // result depends on whatever applyConfig last set.
        return httpProtocolHelper.createBizProtocol(context, globalConfig);
    }


    /**
     * Mutates the shared global config rather than replacing it, so other holders of the same
     * ADGlobalConfig see the new join flag and secret too.
     */
    public void applyConfig(boolean joinEnabled, String sharedAppSecret) {
        globalConfig.setJoinEnabled(joinEnabled);
        globalConfig.setSharedAppSecret(sharedAppSecret);
    }


    /**
     * Instance field initializers run before the constructor body, so this helper already exists
     * when the constructor finishes, despite being declared below it.
     */
    private HttpProtocolHelper httpProtocolHelper = new HttpProtocolHelper();


    /**
     * 获取广告列表
     */
    public HttpResult<List<ADModel>> getAdList(HttpHelper requestHelper, ADRequestConfig adRequestConfig) {
        // Starts as an empty result so a caller still gets a non-null object when building or
        // sending the request throws.
        HttpResult<List<ADModel>> result = new HttpResult<List<ADModel>>();
        try {
            // A TreeMap keeps the parameters sorted by key; the "" + concatenation turns each
            // value into a string, so a null object value is sent as "null".
            TreeMap<String, String> params = new TreeMap<String, String>();
            params.put("pageid", "" + adRequestConfig.getPageId());
            params.put("fcatid", "" + adRequestConfig.getFcatId());
            params.put("forum_id", "" + adRequestConfig.getForumId());
            params.put("topic_id", "" + adRequestConfig.getTopicId());
            params.put("resolution", "" + adRequestConfig.getResolution());
            params.put("mode", "" + adRequestConfig.getMode());
            // The push id string is sent only for the home and pregnancy-home pages; every other
            // page omits the key entirely.
            if (adRequestConfig.getPageId() == AD_ID.HOME.value() || adRequestConfig.getPageId() == AD_ID.PREGNANCY_HOME.value()) {
                params.put("push_idstr", adRequestConfig.getPushIdStr());
            }
            params.put("iswake", "" + adRequestConfig.getIsWake());
            RequestParams requestParams = new StringRequestParams(params);
            // The element class tells requestList which model type to build for each entry of the
            // returned list.
            result = requestList(requestHelper, API.AD_GET.getUrl(), API.AD_GET.getMethod(), requestParams, ADModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取过滤规则
     */
    public HttpResult<ADRule> getValidateRule(HttpHelper requestHelper) {
        HttpResult<ADRule> result = new HttpResult<ADRule>();
        try {
            // The map is empty, so the request carries no parameters of its own beyond what the
            // protocol adds.
            HashMap<String, String> params = new HashMap<String, String>();
            RequestParams requestParams = new StringRequestParams(params);
            result = requestData(requestHelper, API.AD_VALIDATE.getUrl(), API.AD_VALIDATE.getMethod(), requestParams, ADRule.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取广告配置项
     */
    public HttpResult<ADConfigModel> getAdConfig(HttpHelper requestHelper) {
        HttpResult<ADConfigModel> result = new HttpResult<ADConfigModel>();
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            RequestParams requestParams = new StringRequestParams(params);
            result = requestData(requestHelper, API.AD_GET_CONFIG.getUrl(), API.AD_GET_CONFIG.getMethod(), requestParams, ADConfigModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public HttpResult reportAppStart(HttpHelper requestHelper, ACTION iswake) {
        // Unlike the fetch methods, report methods start from null, so callers must handle a null
        // result when anything throws.
        HttpResult result = null;
        try {
            JSONObject jo = new JSONObject();
            // APP_START_FIRST sends iswake 1 and APP_START_SECOND sends 2; any other action leaves
            // the key out, so the body is just "{}".
            if (iswake == ACTION.APP_START_FIRST) {
                jo.put("iswake", 1);
            } else if (iswake == ACTION.APP_START_SECOND) {
                jo.put("iswake", 2);
            }
            // The JSON text becomes the request body; the second argument is null here, whereas
            // closeAd passes its parameter map.
            JsonRequestParams requestParams = new JsonRequestParams(jo.toString(), null);
            result = request(requestHelper, API.AD_START_STATICS.getUrl(), API.AD_START_STATICS.getMethod(), requestParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 上报图片加载情况
     */
    public HttpResult reportImageLoad(HttpHelper requestHelper, ADImageLoadInfo loadInfo) {
        HttpResult result = null;
        try {
            JSONObject jo = new JSONObject();
            jo.put("url", loadInfo.url);
            jo.put("size", loadInfo.size);
            jo.put("network", loadInfo.network);
            jo.put("load_time", loadInfo.loadTime);
            JsonRequestParams requestParams = new JsonRequestParams(jo.toString(), null);
            result = request(requestHelper, API.IMAGE_LOAD_STATICS.getUrl(), API.IMAGE_LOAD_STATICS.getMethod(), requestParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取库存广告列表
     */
    public HttpResult<List<ADPositionModel>> getPositionList(HttpHelper requestHelper, String appId) {
        HttpResult<List<ADPositionModel>> result = new HttpResult<List<ADPositionModel>>();
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            RequestParams requestParams = new StringRequestParams(params);
            // app_id is added through the request params' own map after construction, not through
            // the local params map.
            requestParams.getParams().put("app_id", appId);
            result = requestList(requestHelper, API.AD_LIST_FOR_STATICS.getUrl(), API.AD_LIST_FOR_STATICS.getMethod(), requestParams, ADPositionModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 上报库存打开广告
     */
    public HttpResult reportKucun(HttpHelper requestHelper, ADPositionModel model, String appId) {
        HttpResult result = null;
        try {
            JSONObject jo = new JSONObject();
            jo.put("app_id", appId);
            jo.put("page_id", model.getPage_id());
            jo.put("pos_id", model.getPos_id());
            // A null or empty ordinal is sent as the string "0" so the key is always present.
            if (StringUtils.isEmpty(model.getOrdinal())) {
                jo.put("ordinal", "0");
            } else {
                jo.put("ordinal", model.getOrdinal());
            }
            jo.put("forum_id", model.getForum_id());
            // The server-side key is iswake, filled from the model's is_awake value.
            jo.put("iswake", model.getIs_awake());
            JsonRequestParams requestParams = new JsonRequestParams(jo.toString(), null);
            result = request(requestHelper, API.AD_KUCUN_STATICS.getUrl(), API.AD_KUCUN_STATICS.getMethod(), requestParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 上报广告过滤日志
     */
    public HttpResult reportValidateLog(HttpHelper requestHelper, ADValidateLog log) {
        HttpResult result = null;
        try {
            JSONObject jo = new JSONObject();
            jo.put("ad_id", log.getAd_id());
            jo.put("keywords", log.getKeywords());
            jo.put("source", log.getSource());
            jo.put("log_time", log.getLog_time());
            jo.put("url", log.getUrl());

            JsonRequestParams requestParams = new JsonRequestParams(jo.toString(), null);
            result = request(requestHelper, API.AD_VALIDATE_LOG.getUrl(), API.AD_VALIDATE_LOG.getMethod(), requestParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 上报广告统计
     */
    public HttpResult reportAdStatic(HttpHelper requestHelper, ADModel adModel, ACTION action) {
        HttpResult result = null;
        try {
            JSONObject jo = new JSONObject();
            jo.put("posid", adModel.position);
            jo.put("iswake", adModel.iswake);
            jo.put("action", action.value());
            jo.put("ad_id", adModel.id);
            jo.put("forum_id", adModel.forum_id);
            jo.put("topic_id", String.valueOf(adModel.topic_id));
            // This writes "0" back into the caller's ADModel, so the change persists beyond this
            // report.
            if (StringUtils.isEmpty(adModel.request_time)) {
                adModel.request_time = "0";
            }
            jo.put("request_time", adModel.request_time);
            jo.put("expires", adModel.expires);
            jo.put("price", String.valueOf(adModel.price));
            // The extra parameters are joined with "|". For example, extraparam "a=1", ordinal 3
            // and source 2 give "a=1|ordinal=3|source=2|title=...|image=...". The checks are plain
            // substring tests, so any existing text containing "ordinal" or "source" suppresses
            // that pair.
            StringBuilder extraparam = new StringBuilder();
            if (!StringUtils.isEmpty(adModel.extraparam)) {
                extraparam.append(String.valueOf(adModel.extraparam));
                if (!adModel.extraparam.contains("ordinal")) {
                    extraparam.append("|ordinal=").append(String.valueOf(adModel.ordinal));
                }
                if (!adModel.extraparam.contains("source")) {
                    extraparam.append("|source=").append(String.valueOf(adModel.source));
                }
            } else {
                // With no extraparam, the string starts with a leading "|", and source comes
                // before ordinal; this is the reverse of the order in the branch above.
                extraparam.append("|source=").append(String.valueOf(adModel.source));
                extraparam.append("|ordinal=").append(String.valueOf(adModel.ordinal));
            }
            // Concatenating with "" turns a null title into "null". The title and image pairs are
            // appended in both branches.
            extraparam.append("|title=").append(adModel.title + "");
            extraparam.append("|image=").append(adModel.image);
            jo.put("extraparam", extraparam.toString());
            jo.put("content_type", adModel.content_type + "");
            jo.put("action_sub", adModel.action_sub + "");

            JsonRequestParams requestParams = new JsonRequestParams(jo.toString(), null);
            result = request(requestHelper, API.AD_STATIC.getUrl(), API.AD_STATIC.getMethod(), requestParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * This posts to the same AD_STATIC endpoint as reportAdStatic, but it sends source as its own
     * key and the sub-ads as a JSON array. It sends no extraparam or price.
     */
    public HttpResult reportAdStaticWithAds(HttpHelper requestHelper, ADModel adModel, ACTION action) {
        HttpResult result = null;
        try {
            JSONObject jo = new JSONObject();
            jo.put("posid", adModel.position);
            jo.put("source", adModel.source);
            jo.put("action", action.value());
            jo.put("iswake", adModel.iswake);
            jo.put("ad_id", adModel.id);
            jo.put("forum_id", adModel.forum_id);
            jo.put("topic_id", String.valueOf(adModel.topic_id));
            if (StringUtils.isEmpty(adModel.request_time)) {
                adModel.request_time = "0";
            }
            jo.put("request_time", adModel.request_time);
            jo.put("expires", adModel.expires);
            // A null or empty ads list still produces an empty "ads" array, so the key is always
            // present in the body.
            if (adModel.ads != null && adModel.ads.size() > 0) {
                JSONArray adsArray = new JSONArray();
                for (AdsModel adsModel : adModel.ads) {
                    JSONObject subJo = adsModel.toJson();
                    // Sub-ads whose toJson returns null are skipped, so the array can be shorter
                    // than the model's list.
                    if (subJo != null) {
                        adsArray.put(subJo);
                    }
                }
                jo.put("ads", adsArray);

            } else {
                jo.put("ads", new JSONArray());
            }
            jo.put("content_type", adModel.content_type + "");
            jo.put("action_sub", adModel.action_sub + "");


            JsonRequestParams requestParams = new JsonRequestParams(jo.toString(), null);
            result = request(requestHelper, API.AD_STATIC.getUrl(), API.AD_STATIC.getMethod(), requestParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    public HttpResult fetchUrl(HttpHelper requestHelper, String url) {
        HttpResult result = null;
        try {
            // The casts on null choose which requestWithProtocol overload is called; no protocol
            // and no parameters are supplied, only the raw URL and 0.
            result = requestWithProtocol(requestHelper, url, 0, (HttpBizProtocol) null, (RequestParams) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    public HttpResult closeAd(HttpHelper requestHelper, ADModel model) {
        HttpResult result = null;
        try {
            TreeMap<String, String> params = new TreeMap<String, String>();
            // The ad id is sent twice, as both "ids" and "ad_id"; extraparam is added further down
            // only when non-empty.
            params.put("ids", String.valueOf(model.id));
            params.put("posid", String.valueOf(model.position));
            params.put("ad_id", String.valueOf(model.id));
            params.put("forum_id", String.valueOf(model.forum_id));
            params.put("topic_id", String.valueOf(model.topic_id));
            params.put("ordinal", String.valueOf(model.ordinal));
            if (!StringUtils.isEmpty(model.extraparam)) {
                params.put("extraparam", String.valueOf(model.extraparam));
            }
            params.put("content_type", model.content_type + "");
            params.put("action_sub", model.action_sub + "");

            // The body is the string StringUtils.buildQuery makes from the sorted map, and the map
            // itself is also handed to the params object. TreeMap iteration follows key order.
            JsonRequestParams requestParams = new JsonRequestParams(StringUtils.buildQuery(params).toString(), params);
            result = request(requestHelper, API.AD_CLOSE.getUrl(), API.AD_CLOSE.getMethod(), requestParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
