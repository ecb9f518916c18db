/*
 * Holds one HTTP response as a status code, a JSON body and any exception raised while getting it.
 * All three fields can be changed after construction, but the exception accessors are protected,
 * so only this package and subclasses can reach it.
 */
package com.qiyukf.basesdk.net.http.upload.model;

import org.json.JSONObject;

public class HttpResult {
    private JSONObject msg;
    private int statusCode;
    private Exception exception;

    public HttpResult(int code, JSONObject m, Exception e) {
        statusCode = code;
        msg = m;
        exception = e;
    }

    protected Exception getException() {
        return exception;
    }

    public JSONObject getMsg() {
        return msg;
    }

    public int getStatusCode() {
        return statusCode;
    }

    protected void setException(Exception ex) {
        exception = ex;
    }

    public void setMsg(JSONObject newMsg) {
        msg = newMsg;
    }

    public void setStatusCode(int code) {
        statusCode = code;
    }
}
