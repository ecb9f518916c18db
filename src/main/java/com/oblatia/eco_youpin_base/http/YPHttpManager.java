/*
 * Sends requests through EcoHttpYouPinManager as a ThreadUtil IO task and turns the JSON envelope
 * it returns into callback calls. requestData takes a LoadDataSource whose parameters are a map:
 * toJsonString builds the POST body, buildQueryString builds the GET query, and the error message
 * is read from "msg". requestOrderPrice takes a YouPinLoadDataSource whose parameters are already
 * a JSON string. It sends that string as is for POST, flattens it with buildQueryFromJson for GET,
 * and reads the message from "message". Both decode "data" with the shared Gson and treat code 0
 * as success.
 */
package com.oblatia.eco_youpin_base.http;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.oblatia.eco_youpin_base.http.helper.HttpErrorCode;
import com.oblatia.eco_youpin_base.http.manager.EcoHttpYouPinManager;
import com.oblatia.eco_youpin_base.http.requesback.OrderPriceCallBack;
import com.oblatia.eco_youpin_base.http.requesback.RequestCallBack;
import com.oblatia.eco_youpin_base.http.requesback.RequestUpload;
import com.oblatia.ecobase.data.LoadDataSource;
import com.oblatia.ecobase.entitys.BaseDataDo;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONObject;

public class YPHttpManager {

    private static String logTagPrefix = "eco-";
    /**
     * Filled lazily by getContext, never by a constructor.
     */
    private Context context;
    Gson gson = new Gson();

    private static final String postMethod= "POST";
    private static final String getMethod= "GET";


    /**
     * A null map gives "", not "{}". JsonElement values are embedded unchanged, while Number,
     * Boolean and Character keep their JSON types. Everything else goes through String.valueOf, so
     * a null value becomes the string "null". An entry that throws is logged and skipped while the
     * rest are still added. Example: {page=1, q=a} gives {"page":1,"q":"a"}.
     */
    private String toJsonString(Map<String,Object> params) {
        if (params == null) {
            return "";
        }

        Set<Map.Entry<String, Object>> set = params.entrySet();
        JsonObject jsObject = new JsonObject();
        for (Map.Entry<String, Object> entry : set) {
            try {
                if (entry.getValue() instanceof  JsonElement){
                    jsObject.add(entry.getKey(), (JsonElement) entry.getValue());
                }else if (entry.getValue() instanceof Number) {
                    jsObject.addProperty(entry.getKey(), (Number) entry.getValue());
                } else if (entry.getValue() instanceof Boolean) {
                    jsObject.addProperty(entry.getKey(), (Boolean) entry.getValue());
                } else if (entry.getValue() instanceof Character) {
                    jsObject.addProperty(entry.getKey(), (Character) entry.getValue());
                } else {
                    jsObject.addProperty(entry.getKey(), String.valueOf(entry.getValue()));
                }
            } catch (Exception e) {
                LogUtils.logException(getClass().getSimpleName(), e);
            }
        }

        return jsObject.toString();
    }

    /**
     * 请求数据
     *
     */
    public <T extends Serializable> void requestOrderPrice(final YouPinLoadDataSource source, final OrderPriceCallBack<T> callback) {
        // Fails with NullPointerException before anything is queued; the callback is not checked
        // here.
        Objects.requireNonNull(source, "source not is null");
        ThreadUtil.addTaskIoMsg(getContext(), false, "", new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                if(source.isPost()){
                    // The parameter string goes out as the POST body unchanged.
                    return EcoHttpYouPinManager.getInstance().httpPost(getContext(), source.getMethod(), "", source.getParamsMap());
                }else{
                    return EcoHttpYouPinManager.getInstance().httpGet(getContext(), source.getMethod(), buildQueryFromJson(source.getParamsMap()));
                }
            }

            @Override
            public void onFinish(Object result) {
                // Any result that is not an HttpResult, null included, is reported as code -1.
                if (result instanceof HttpResult) {
                    HttpResult httpResult = (HttpResult) result;
                    // Gives the raw HttpResult to RequestUpload callbacks before any parsing,
                    // whether or not the request succeeded.
                    if (callback instanceof RequestUpload) {
                        ((RequestUpload) callback).receiveResult(httpResult);
                    }
                    if (httpResult.isSuccess()) {
                        Object resultEntity = httpResult.getResult();
                        BaseDataDo baseData = new BaseDataDo();
                        String dataStr = "";
                        try {
                            // A body that is not a JSON object throws here, and the -2 error then
                            // carries whatever msg was read before the failure.
                            JSONObject jsonObject = new JSONObject(resultEntity.toString());
                            baseData.status = jsonObject.optBoolean("status");
                            baseData.code = jsonObject.optInt("code");
                            baseData.msg = jsonObject.optString("message");
                            dataStr = jsonObject.optString("data");
                            // For String results the raw data text is passed on, which is "" when
                            // data is absent because optString falls back to "".
                            if (callback.getDataClass().equals(String.class)) {
                                //如果是String类型，直接设置原数据给外边
                                baseData.data = dataStr;
                            } else {
                                //只解析非空的JSON对象
                                if (!TextUtils.isEmpty(dataStr) && dataStr.startsWith("{") && !dataStr.equals("{}")) {
                                    // Only non-empty objects reach Gson, so data such as [1,2],
                                    // "{}" or a plain string leaves baseData.data unset. A Gson
                                    // failure lands in the catch below as -2.
                                    baseData.data = gson.fromJson(dataStr, callback.getDataClass());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (callback != null) {
                                //返回JSON解析错误，当做请求失败处理
                                callback.loadError(-2, baseData.msg, "");
                            }
                            return;
                        }
                        // optInt returns 0 for a missing "code", so an envelope with no code
                        // counts as success.
                        if (baseData.code == 0) {
                            callback.loadSuccess(source.getMethod(), (T) baseData.data);
                        } else {
                            // The raw data text is passed along so the caller can inspect it.
                            callback.loadError(baseData.code, baseData.msg, dataStr);
                        }

                    } else {
                        if (callback != null) {
                            // 网络请求失败
                            callback.loadError(httpResult.getErrorCode(), httpResult.getErrorMessage(), "");
                        }
                    }
                } else {
                    if (callback != null) {
                        // Uses the same value as HttpErrorCode.CODE_NO_KNOW.
                        callback.loadError(-1, "请求失败", "");
                    }
                }
            }
        });
    }
    /**
     * 请求数据
     *
     */
    public <T extends Serializable> void requestData(final LoadDataSource source, final RequestCallBack<T> callback) {
        Objects.requireNonNull(source, "source not is null");
        // Recorded before the task is queued, so recordRequest always comes before receiveResult
        // for a RequestUpload callback.
        if (callback instanceof RequestUpload) {
            ((RequestUpload) callback).recordRequest(source);
        }
        ThreadUtil.addTaskIoMsg(getContext(), false, "", new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                if(source.isPost()){
                    // Map parameters are serialized here, on the task, rather than by the caller.
                    String jsonParams = toJsonString(source.getParamsMap());
                    return EcoHttpYouPinManager.getInstance().httpPost(getContext(), source.getMethod(), "", jsonParams);
                }else{
                    // The query comes from buildQueryString as key=value pairs joined with "&".
                    return EcoHttpYouPinManager.getInstance().httpGet(getContext(), source.getMethod(), buildQueryString(source.getParamsMap()));
                }

            }

            @Override
            public void onFinish(Object result) {

                if (result instanceof HttpResult) {
                    HttpResult httpResult = (HttpResult) result;
                    if (callback instanceof RequestUpload) {
                        ((RequestUpload) callback).receiveResult(httpResult);
                    }
                    if (httpResult.isSuccess()) {
                        Object resultEntity = httpResult.getResult();
                        BaseDataDo baseData = new BaseDataDo();
                        try {
                            JSONObject jsonObject = new JSONObject(resultEntity.toString());
                            baseData.status = jsonObject.optBoolean("status");
                            baseData.code = jsonObject.optInt("code");
                            // This envelope's message key is "msg", while requestOrderPrice reads
                            // "message".
                            baseData.msg = jsonObject.optString("msg");
                            String dataStr = jsonObject.optString("data");
                            if (callback.getDataClass().equals(String.class)) {
                                // 如果是String类型，直接设置原数据给外边
                                baseData.data = dataStr;
                            } else {
                                // 只解析非空的JSON对象
                                if (!TextUtils.isEmpty(dataStr)  && dataStr.startsWith("{")  && !dataStr.equals("{}")) {
                                    baseData.data = gson.fromJson(dataStr, callback.getDataClass());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (callback != null) {
                                // 返回JSON解析错误，当做请求失败处理
                                callback.loadFail(HttpErrorCode.CODE_DATA_PARSE_ERROR, e.getMessage());
                            }
                            return;
                        }
                        if (callback != null) {
                            // As in requestOrderPrice, a missing code reads as 0 and means
                            // success.
                            if (baseData.code == 0) {
                                callback.loadSuccess(source.getMethod(), (T) baseData.data);
                            } else {
                                callback.loadFail(baseData.code, baseData.msg);
                            }
                        }

                    } else {
                        if (callback != null) {
                            // 网络请求失败
                            callback.loadFail(httpResult.getErrorCode(), httpResult.getErrorMessage());
                        }
                    }
                } else {
                    if (callback != null) {
                        // The same -1 as CODE_NO_KNOW, reported when onExcute produced no
                        // HttpResult.
                        callback.loadFail(-1, "请求失败");
                    }
                }
            }
        });
    }

    /**
     * Caches the framework context on first use; both request paths call this from onExcute.
     */
    public Context getContext() {
        if(context == null){
            context = QuavolixFramework.getContext();
        }
        return context;
    }

    /**
     * Flattens a JSON object into key=value pairs joined by "&", in the order JSONObject yields
     * its keys. Empty input, or input that JSONObject cannot parse, gives "". Values are appended
     * through their string form with no encoding, so {"a":1,"b":"x y"} gives a=1&b=x y.
     */
    public String buildQueryFromJson(String params) {
        String result = "";
        try {
            if (!StringUtils.isEmpty(params)) {
                JSONObject jsonObject = new JSONObject(params);

                // The flag puts "&" only between pairs, never before the first one.
                boolean pass1stParam = true;
                Iterator<String> it = jsonObject.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    Object value = jsonObject.get(key);
                    if (pass1stParam) {
                        pass1stParam = false;
                    } else {
                        result += "&";
                    }
                    result += key + "=" + value;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * A null map gives "". Pairs follow the map's iteration order, and values are concatenated
     * without encoding, so a null value becomes "null". Example: {page=1, q=a} gives page=1&q=a.
     */
    public String buildQueryString(Map<String,Object> params) {
        String result = "";
        if (params != null) {
            boolean pass1stParam = true;
            Set set = params.entrySet();
            for (Iterator it = set.iterator(); it.hasNext(); ) {
                Map.Entry entry = (Map.Entry) it.next();
                if (pass1stParam) {
                    pass1stParam = false;
                } else {
                    result += "&";
                }
                result += entry.getKey() + "=" + entry.getValue();
            }
        }

        return result;
    }
}
