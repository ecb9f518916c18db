/*
 * Load callback that records request and response details and reports them when loading fails.
 * bindSource copies the URL, method and parameters from a data source, and parseResult turns the
 * HTTP outcome into a JSON summary. The default loadFail passes both to PlayAbnormalHelper. Both
 * should be called before a failure is reported, otherwise the report carries null fields.
 * Subclasses supply loadSuccess.
 */
package com.oblatia.ecobase.http.base;

import com.oblatia.ecobase.data.LoadDataSource;
import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.http.HttpErrorCode;
import com.oblatia.ecobase.widget.player.apm.PlayAbnormalHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.LogUtils;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @param <T>
 */
public abstract class NetWorkCallBack<T extends Serializable> implements ReLoadCallBack<T> {
    private final static String METHOD_POST = "POST";
    private final static String METHOD_GET = "GET";
    public String url;
    public JSONObject params;
    public JSONObject result;
    public String requestMethod;

    /**
     * 将参数 Map 转为 JSONObject
     *
     * @param map
     * @return
     */
    private JSONObject mapToJson(Map<String, Object> map) {
        // A null or empty map yields an empty object; if put throws, copying stops and the entries
        // already added are kept.
        JSONObject jsonObject = new JSONObject();
        if (map != null) {
            if (map.size() > 0) {
                try {
                    Set<Map.Entry<String, Object>> entrySet = map.entrySet();
                    for (Map.Entry<String, Object> entry : entrySet) {
                        jsonObject.put(entry.getKey(), entry.getValue());
                    }
                } catch (JSONException e) {
                    LogUtils.error("Exception", e);
                }
            }
        }
        return jsonObject;
    }

    /**
     * DataSource 绑定
     *
     * @param dataSource
     */
    public void bindSource(LoadDataSource dataSource) {
        // A null source leaves the earlier url, method and params untouched.
        if (dataSource != null) {
            url = dataSource.getMethod();
            requestMethod = dataSource.isPost() ? METHOD_POST : METHOD_GET;
            params = mapToJson((Map<String, Object>) dataSource.getParamsMap());
        }
    }

    public void parseResult(HttpResult<T> result) {
        JSONObject resultJson = null;
        Object object = result.getResult();
        try {
            // A successful body is expected to be JSON object text; if it is not, the constructor
            // throws and result ends up null rather than holding an error summary.
            if (result.isSuccess() && object != null) {
                resultJson = new JSONObject(object.toString());
            } else {
                // Failure case: the fields from the HTTP result are gathered into one object so
                // the report carries code, error and timeout details together.
                resultJson = new JSONObject();
                resultJson.put("code", result.getCode());
                resultJson.put("errorCode", result.getErrorCode());
                resultJson.put("errorMessage", result.getErrorMessage());
                resultJson.put("isTimeOut", result.isTimeOut());
                resultJson.put("result", result.getResult());
                resultJson.put("volleyErrorMsg", result.getVolleyError().getErrorMsg());
            }
        } catch (Exception e) {
            LogUtils.error("Exception", e);
        }
        this.result = resultJson;
    }

    /**
     * 上报
     */
    public void reportAbnormal() {
        PlayAbnormalHelper playAbnormalHelper = new PlayAbnormalHelper();
        playAbnormalHelper.onInterfaceError(params, url, requestMethod, result);
    }

    /**
     * 加载成功
     *
     * @param key
     * @param object
     */
    @Override
    public abstract void loadSuccess(String key, T object);

    /**
     * 请求失败
     *
     * @param errorCode
     * @param errorMsg
     */
    @Override
    public void loadFail(@HttpErrorCode int errorCode, String errorMsg) {
        // Reports whatever bindSource and parseResult last stored; the error code and message
        // passed in are not added to the report.
        reportAbnormal();
    }
}
