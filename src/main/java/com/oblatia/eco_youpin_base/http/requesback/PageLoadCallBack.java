/*
 * Records one page load for performance reporting by filling the shared PageLoadInfo as a request
 * runs. recordRequest stores the method and parameters, receiveResult stores the response or an
 * error summary as JSON text, and loadSuccess or loadFail set the final status and then call the
 * onFinish hook. Each write goes through the public pageLoadInfo field and is skipped when it or
 * its interfaceErrorInfo is null. Subclasses supply getPageName and may override onFinish to
 * report the collected data.
 */
package com.oblatia.eco_youpin_base.http.requesback;

import com.oblatia.ecobase.data.LoadDataSource;
import com.oblatia.ecobase.statistics.apm.PageLoadInfo;
import com.oblatia.sdk.common.http.HttpResult;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PageLoadCallBack <T extends Serializable> implements RequestCallBack<T>, RequestUpload {

    /**
     * Public and reassignable, which is why every method that writes to it null-checks it first.
     */
    public  PageLoadInfo pageLoadInfo = new PageLoadInfo();
    
    /**
     * Empty hook run last in both loadSuccess and loadFail, after the status is set, so an
     * override sees the final status.
     */
    public void onFinish() {};

    public abstract String getPageName();

    /**
     * Copies each entry into a JSONObject; a null or empty map gives an empty object, and a
     * JSONException stops the copy and keeps the entries already added.
     */
    private JSONObject mapToJson(Map<String, Object> map){
        JSONObject jsonObject = new JSONObject();
        try {
            if (map != null && map.size() > 0) {
                Set<Map.Entry<String,Object>> set = map.entrySet();
                for (Map.Entry<String,Object> entry : set) {
                    jsonObject.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    private void setErrorMessage(String message) {
        if (pageLoadInfo != null && pageLoadInfo.interfaceErrorInfo != null) {
            pageLoadInfo.interfaceErrorInfo.errorMessage = message;
        }
    }

    @Override
    public void receiveResult(HttpResult result) {
        Object obj = result.getResult();
        JSONObject jsonObject = null;
        try {
            // On success the raw result is parsed as JSON; if parsing throws, jsonObject stays
            // null and the stored response becomes an empty string.
            if (result.isSuccess() && obj != null) {
                jsonObject = new JSONObject(obj.toString());
            }else{
                // A failure or a null body is summarized as a JSON object instead; if any getter
                // or put throws, the fields added before it are kept.
                jsonObject = new JSONObject();
                jsonObject.put("code", result.getCode());
                jsonObject.put("errorCode", result.getErrorCode());
                jsonObject.put("errorMessage", result.getErrorMessage());
                jsonObject.put("isTimeOut", result.isTimeOut());
                jsonObject.put("result", result.getResult());
                jsonObject.put("volleyErrorMsg", result.getVolleyError().getErrorMsg());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (pageLoadInfo != null && pageLoadInfo.interfaceErrorInfo != null) {
            pageLoadInfo.interfaceErrorInfo.response = jsonObject == null ? "" : jsonObject.toString();
        }
    }

    @Override
    public void recordRequest(LoadDataSource mLoadDataSource) {
        if (pageLoadInfo != null && pageLoadInfo.interfaceErrorInfo != null) {
            pageLoadInfo.interfaceErrorInfo.method = mLoadDataSource.getMethod();
            pageLoadInfo.interfaceErrorInfo.params = mapToJson(mLoadDataSource.getParamsMap());
        }
    }

    /**
     * Ignores data and forwards to loadFail, so the failed status and onFinish still run.
     */
    public void onLoadFailed(int status, String msg, T data){
        loadFail(status, msg);
    }

    public void setLoadStatus(int status) {
        if (pageLoadInfo != null) {
            pageLoadInfo.status = status;
        }
    }

    @Override
    public void loadFail(int status, String msg) {
        setErrorMessage(msg);
        // 2: failed
        setLoadStatus(2);
        onFinish();
    }

    @Override
    public void loadSuccess(String msg, T vo) {
        // 1: success
        setLoadStatus(1);
        onFinish();
    }
}
