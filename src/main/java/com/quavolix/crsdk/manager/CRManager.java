/*
 * Turns ad models into HTTP requests against the API enum's endpoints through FrameworkManager's
 * request helpers. The query requests build a TreeMap of string parameters and parse the answer
 * into a typed HttpResult. The reports go through the private post, which sends a JSON body and
 * returns an untyped HttpResult. adObject builds the fields that the single-ad reports share, and
 * postSDKStatics adds to them. On a caught failure most methods return null, but requestAD and
 * startRequest return an empty HttpResult instead. Each caller passes the HttpHelper that runs the
 * request, while the class itself keeps only the context and the protocol helper.
 */
package com.quavolix.crsdk.manager;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;
import com.quavolix.crsdk.http.API;
import com.quavolix.crsdk.http.AdJsonParser;
import com.oblatia.app.common.http.HttpProtocolHelper;
import com.quavolix.crsdk.http.Response;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRConfigModel;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRPositionModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.model.CRRule;
import com.quavolix.crsdk.model.CRShowPeriodModel;
import com.quavolix.crsdk.model.CRValidateLog;
import com.quavolix.crsdk.model.CR_ID;
import com.quavolix.crsdk.model.EvaluationModel;
import com.quavolix.crsdk.model.StatRequestParams;
import com.quavolix.crsdk.model.TryRequestParams;
import com.oblatia.framework.base.FrameworkManager;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.JsonRequestParams;
import com.oblatia.sdk.common.http.RequestParams;
import com.oblatia.sdk.common.http.StringRequestParams;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

/**
 * The ad server's requests: the ad list of a page, the ad settings and validate rules, the
 * positions kept in stock, and the reports (show/click and video actions, SDK answers, stock,
 * validate logs, closes, app starts, show periods, page loads and shares, batched stats). Every
 * request goes out with the app's common protocol headers; a request that fails
 * answers null or an empty result, never throws.
 */
public class CRManager extends FrameworkManager {
    /**
     * The constructor stores the context exactly as passed; it does not convert it to the
     * application context.
     */
    private final Context mContext;
    /**
     * Built once in the constructor; getHttpBizProtocol hands out the protocol it holds on every
     * call.
     */
    private final HttpProtocolHelper mProtocolHelper;

    public CRManager(Context context) {
        super();
        mContext = context;
        mProtocolHelper = new HttpProtocolHelper(context);
    }

    /**
     * Overrides the FrameworkManager hook that supplies the request protocol, returning whatever
     * HttpProtocolHelper.getProtocol gives.
     */
    @Override
    public HttpBizProtocol getHttpBizProtocol() {
        return mProtocolHelper.getProtocol();
    }

    public HttpResult<CRConfigModel> requestQuavolixADConfig(HttpHelper httpHelper) {
        try {
            // Sends no parameters of its own, parses the answer as a single CRConfigModel, and
            // turns any exception into null.
            return requestWithinParseJson(httpHelper, API.AD_GET_CONFIG.getUrl(), API.AD_GET_CONFIG.getMethod(),
                    new StringRequestParams(new TreeMap<String, String>()), CRConfigModel.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public HttpResult<CRRule> requestQuavolixADValidate(HttpHelper httpHelper) {
        try {
            // Same shape as the config request, but the answer is parsed into a CRRule.
            return requestWithinParseJson(httpHelper, API.AD_VALIDATE.getUrl(), API.AD_VALIDATE.getMethod(),
                    new StringRequestParams(new TreeMap<String, String>()), CRRule.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public HttpResult<List<CRPositionModel>> requestADListForStatics(HttpHelper httpHelper, String appId) {
        try {
            TreeMap<String, String> params = new TreeMap<>();
            params.put("app_id", appId);
            // The answer is a JSON array, parsed into one CRPositionModel per element.
            return requestWithinParseJsonArray(httpHelper, API.AD_LIST_FOR_STATICS.getUrl(), API.AD_LIST_FOR_STATICS.getMethod(),
                    new StringRequestParams(params), CRPositionModel.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The ads of a page: its page and position, forum/topic/news it shows, screen and wake state. */
    public HttpResult<List<CRModel>> requestAD(HttpHelper httpHelper, CRRequestConfig config) {
        // Starts as an empty result, so a caught exception returns this object instead of null,
        // unlike most methods here.
        HttpResult<List<CRModel>> result = new HttpResult<>();
        try {
            // A TreeMap iterates in key order, so the parameters come out sorted by name whatever
            // order they are put in.
            TreeMap<String, String> params = new TreeMap<>();
            params.put("pageid", String.valueOf(config.getCr_id()));
            // pos_id is added only when a position is set; without one the key is absent rather
            // than empty.
            if (config.getAd_pos() != null) {
                params.put("pos_id", String.valueOf(config.getAd_pos().value()));
            }
            params.put("forum_id", String.valueOf(config.getForum_id()));
            params.put("topic_id", String.valueOf(config.getTopic_id()));
            params.put("news_id", String.valueOf(config.getNews_id()));
            params.put("cat_id", String.valueOf(config.getCat_id()));
            params.put("mode", String.valueOf(config.getMode()));
            params.put("resolution", String.valueOf(config.getResolution()));
            params.put("iswake", String.valueOf(config.getIswake()));
            if (config.getCity_id() != null) {
                params.put("city_id", config.getCity_id());
            }
            // The welcome page never sends last_ids, even when the config holds them; other pages
            // send them only when non-null.
            if (config.getCr_id() != CR_ID.WELCOME.value() && config.getLastIds() != null) {
                params.put("last_ids", config.getLastIds());
            }
            result = requestWithinParseJsonArray(httpHelper, API.AD_GET.getUrl(), API.AD_GET.getMethod(),
                    new StringRequestParams(params), CRModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Holds the body shared by single-ad reports; the JSON puts may throw, so every caller wraps
     * it. A null request_time is sent as the string "0", and topic_id is always sent as a string.
     * extraparam joins source and ordinal: source S with ordinal 3 gives |source=S|ordinal=3, and
     * a null source is written as the text null.
     */
    private JSONObject adObject(CRModel crModel, ACTION action) throws Exception {
        JSONObject jo = new JSONObject();
        jo.put("posid", crModel.position);
        jo.put("iswake", crModel.iswake);
        jo.put("action", action.value());
        jo.put("ad_id", crModel.id);
        jo.put("planid", crModel.planid);
        jo.put("forum_id", crModel.forum_id);
        jo.put("topic_id", String.valueOf(crModel.topic_id));
        jo.put("request_time", crModel.request_time == null ? "0" : crModel.request_time);
        jo.put("expires", crModel.expires);
        jo.put("extraparam", "|source=" + crModel.source + "|ordinal=" + crModel.ordinal);
        return jo;
    }

    /**
     * Each report funnels through here: the body goes out as JSON with the endpoint's method from
     * API, and any exception returns null.
     */
    private HttpResult post(HttpHelper httpHelper, API api, String body) {
        try {
            return requestWithoutParse(httpHelper, api.getUrl(), api.getMethod(), new JsonRequestParams(body, null));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public HttpResult postADStatics(HttpHelper httpHelper, CRModel crModel, ACTION action) {
        try {
            // A null crModel fails inside adObject, and that exception is caught here, returning
            // null.
            return post(httpHelper, API.AD_STATIC, adObject(crModel, action).toString());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public HttpResult postSDKStatics(HttpHelper httpHelper, CRModel crModel, ACTION action, String thirdResponse, boolean isUseful) {
        try {
            JSONObject jo = adObject(crModel, action);
            // A null third-party answer is sent as an empty string, and isUseful becomes 1 or 0 so
            // the server gets a number.
            jo.put("third_response", thirdResponse == null ? "" : thirdResponse);
            jo.put("is_useful", isUseful ? 1 : 0);
            return post(httpHelper, API.AD_SDK_STATIC, jo.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public HttpResult postKucunADStatics(HttpHelper httpHelper, List<CRPositionModel> list, String appId) {
        try {
            JSONArray array = new JSONArray();
            // Builds one object per stock position. An empty list still posts an empty list array,
            // and a null list throws inside the try and returns null.
            for (CRPositionModel model : list) {
                JSONObject jo = new JSONObject();
                jo.put("page_id", model.page_id);
                jo.put("pos_id", model.pos_id);
                jo.put("ordinal", model.ordinal);
                jo.put("forum_id", model.forum_id);
                jo.put("iswake", model.iswake);
                array.put(jo);
            }
            // The positions go under list, next to app_id, in one object.
            JSONObject body = new JSONObject();
            body.put("app_id", appId);
            body.put("list", array);
            return post(httpHelper, API.AD_KUCUN_STATICS, body.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public HttpResult postADValidateLog(HttpHelper httpHelper, CRValidateLog log) {
        // fastjson serializes the log, so its JSON keys follow CRValidateLog's properties rather
        // than names chosen here.
        return post(httpHelper, API.AD_VALIDATE_LOG, com.alibaba.fastjson.JSON.toJSONString(log));
    }

    public HttpResult postCloseAD(HttpHelper httpHelper, List<CRModel> list) {
        try {
            // Unlike the other reports, the body is a bare JSON array, with one entry per closed
            // ad holding only ad_id, planid and posid.
            JSONArray array = new JSONArray();
            for (CRModel model : list) {
                JSONObject jo = new JSONObject();
                jo.put("ad_id", model.id);
                jo.put("planid", model.planid);
                jo.put("posid", model.position);
                array.put(jo);
            }
            return post(httpHelper, API.AD_CLOSE, array.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public HttpResult postAppStartStatics(HttpHelper httpHelper, ACTION action) {
        try {
            JSONObject jo = new JSONObject();
            // The body holds nothing but the action value.
            jo.put("action", action.value());
            return post(httpHelper, API.AD_START_STATICS, jo.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public HttpResult postADShowPeriod(HttpHelper httpHelper, CRShowPeriodModel model, String appId) {
        try {
            // The model goes through fastjson text into an org.json object so that app_id can be
            // added. If the model already has an app_id key, this put replaces it.
            JSONObject jo = new JSONObject(com.alibaba.fastjson.JSON.toJSONString(model));
            jo.put("app_id", appId);
            return post(httpHelper, API.AD_SHOW_PERIOD, jo.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Shared by the page-load and page-share reports; requestIds is sent as one string under
     * ad_requestids, not split.
     */
    private HttpResult postRequestIds(HttpHelper httpHelper, API api, String requestIds) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("ad_requestids", requestIds);
            return post(httpHelper, api, jo.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public HttpResult postPageLoadStatistics(HttpHelper httpHelper, String requestIds) {
        return postRequestIds(httpHelper, API.AD_PAGE_LOAD, requestIds);
    }

    public HttpResult postPageShareStatistics(HttpHelper httpHelper, String requestIds) {
        return postRequestIds(httpHelper, API.AD_PAGE_SHARE, requestIds);
    }

    public HttpResult<EvaluationModel> requestTryFeeds(HttpHelper httpHelper, TryRequestParams input) {
        try {
            TreeMap<String, String> params = new TreeMap<>();
            // Paging values are sent as strings: page 2, size 20 and last_id 0 become "2", "20"
            // and "0".
            params.put("page", String.valueOf(input.page));
            params.put("size", String.valueOf(input.size));
            params.put("last_id", String.valueOf(input.last_id));
            return requestWithinParseJson(httpHelper, API.AD_TRY_FEEDS.getUrl(), API.AD_TRY_FEEDS.getMethod(),
                    new StringRequestParams(params), EvaluationModel.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public HttpResult requestViewact(HttpHelper httpHelper, long id, int action) {
        try {
            JSONObject jo = new JSONObject();
            // The id and action number are posted unchanged as a JSON body, and the answer comes
            // back untyped.
            jo.put("id", id);
            jo.put("action", action);
            return post(httpHelper, API.AD_VIEWACT, jo.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public HttpResult postBatchStat(HttpHelper httpHelper, List<StatRequestParams> list) {
        // The whole list becomes one JSON array body, so an empty list sends an empty array.
        return post(httpHelper, API.AD_BATCH_STAT, com.alibaba.fastjson.JSON.toJSONString(list));
    }

    /** A request whose answer is the envelope of typeToken; contentType 1 sends the params as a JSON body. */
    public <T> HttpResult startRequest(API api, int contentType, HttpHelper httpHelper, HashMap<String, String> params,
                                       TypeReference<Response<T>> typeToken) {
        try {
            // contentType 1 turns the map into a JSON body; any other value, 0 included, sends it
            // as string params. In both cases a null map is replaced by an empty one.
            RequestParams requestParams = contentType == 1
                    ? new JsonRequestParams(new JSONObject(params == null ? new HashMap<String, String>() : params).toString(), null)
                    : new StringRequestParams(params == null ? new HashMap<String, String>() : params);
            // The parser receives the full type of Response<T> from the TypeReference, so data can
            // be built as T.
            return request(httpHelper, api.getUrl(), api.getMethod(), requestParams, new AdJsonParser<Response<T>>(typeToken.getType()));
        } catch (Exception e) {
            e.printStackTrace();
            // A failure gives an empty HttpResult rather than null.
            return new HttpResult();
        }
    }
}
