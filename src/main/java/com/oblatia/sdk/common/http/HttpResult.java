/*
 * Carries the outcome of one HTTP request: success flag, typed result, raw error text, cache
 * entry, status code and the Volley error, if any. Static helpers read the code, message and data
 * fields out of a response string. The instance methods getCode and getErrorMessage read the same
 * fields out of errorMsg when it holds JSON. getStatusCode falls back to the status code of the
 * failure's network response.
 */
package com.oblatia.sdk.common.http;

import com.oblatia.sdk.common.http.volley.Cache;
import com.oblatia.sdk.common.http.volley.TimeoutError;
import com.oblatia.sdk.common.http.volley.VolleyError;
import com.oblatia.sdk.core.StringUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * http result
 */
public class HttpResult<T> implements Serializable {

    private int errorCode;

    private boolean success;

    /**
     * 网络返回的错误
     **/
    private String errorMsg;

    private T result;

    private Cache.Entry entry;

    /**
     * -1 means unset; on a failed result, getStatusCode fills it from volleyError on first read.
     */
    private int statusCode = -1;

    private VolleyError volleyError;

    /**
     * Copies the entry, success flag, error code, status code and Volley error; result and
     * errorMsg in newResult are left as they were. Does nothing if either argument is null.
     */
    public static <T> void copyFrom(HttpResult<T> newResult, HttpResult<T> oldResult) {
        if (oldResult == null || newResult == null) {
            return;
        }
        newResult.setEntry(oldResult.getEntry());
        newResult.setSuccess(oldResult.isSuccess());
        newResult.setErrorCode(oldResult.getErrorCode());
        newResult.setStatusCode(oldResult.getStatusCode());
        newResult.setVolleyError(oldResult.getVolleyError());
    }

    /**
     * 返回json中的data字段
     */
    @Deprecated
    public static String getV2Data(String str) {
        try {
            // Returns the top-level data field as text, or an empty string if it is absent,
            // because optString returns one. Returns null for empty input or for text that is not
            // a JSON object.
            if (!StringUtils.isEmpty(str)) {
                JSONObject jo = new JSONObject(str);
                String data = jo.optString("data");
                return data;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        return null;
    }

    /**
     * 返回code=0则为success
     */
    @Deprecated
    public static boolean isV2Success(String str) {
        // A missing code field counts as success, since optInt gives 0; empty or unparsable input
        // gives -1 and so failure. For example, {"message":"ok"} returns true.
        return getV2Code(str) == 0;
    }

    @Deprecated
    public static String getV2Message(String str) {
        try {
            if (!StringUtils.isEmpty(str)) {
                JSONObject jo = new JSONObject(str);
                String data = jo.optString("message");
                return data;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        return null;
    }

    /**
     * 返回code
     */
    @Deprecated
    public static int getV2Code(String str) {
        try {
            if (!StringUtils.isEmpty(str)) {
                JSONObject jo = new JSONObject(str);
                int code = jo.optInt("code");
                return code;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        return -1;
    }

    /**
     * 从errorMsg中解析code，解析不到返回0
     */
    public int getCode() {
        if (!StringUtils.isEmpty(getErrorMsg())) {
            try {
                JSONObject jo = new JSONObject(getErrorMsg());
                // If code is not a number, getInt throws and the swallowed JSONException leads to
                // 0, the same as for plain-text errorMsg.
                if (jo.has("code")) {
                    return jo.getInt("code");
                }
            } catch (JSONException e) {
            }
        }
        return 0;
    }

    /**
     * 从errorMsg中解析错误文案字段message，解析不到返回空串
     */
    public String getErrorMessage() {
        if (!StringUtils.isEmpty(getErrorMsg())) {
            try {
                JSONObject jo = new JSONObject(getErrorMsg());
                if (jo.has("message")) {
                    return jo.getString("message");
                }
            } catch (JSONException e) {
            }
        }
        return "";
    }

    public Cache.Entry getEntry() {
        return entry;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Deprecated
    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * 从volleyError的响应中取状态码，取不到返回-1
     */
    public int getFailedStatusCode() {
        if (volleyError != null && volleyError.getNetworkResponse() != null) {
            return volleyError.getNetworkResponse().statusCode;
        }
        return -1;
    }

    public T getResult() {
        return result;
    }

    public int getStatusCode() {
        // Only failed results fall back. With statusCode -1 and a failure response of 404, this
        // returns 404 and keeps it; if no response exists, it stays -1 and is looked up again next
        // time.
        if (!success) {
            if (statusCode == -1) {
                statusCode = getFailedStatusCode();
            }
        }
        return statusCode;
    }

    public VolleyError getVolleyError() {
        return volleyError;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isTimeOut() {
        // True only for a TimeoutError; other failures and a null error give false.
        return volleyError != null && volleyError instanceof TimeoutError;
    }

    public void setEntry(Cache.Entry entry) {
        this.entry = entry;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setVolleyError(VolleyError volleyError) {
        this.volleyError = volleyError;
    }

    public static boolean isSuccess(HttpResult res) {
        // Null-safe form: a null result counts as failure.
        return (res != null) && res.isSuccess();
    }
}
