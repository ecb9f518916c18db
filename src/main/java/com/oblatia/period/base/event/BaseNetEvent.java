package com.oblatia.period.base.event;

import com.oblatia.sdk.common.http.HttpResult;

import org.json.JSONObject;

/**
 * A request's outcome, read from its result: the body's code (0 or 200 is success), data and
 * message; an HTTP failure keeps its code (0 becomes -1) and error message. creator tells the
 * posting screen apart from others.
 */
public class BaseNetEvent {
    public HttpResult httpResult;
    public long creator;
    public int code;
    public String data;
    public String message;
    public String errorMessage;
    public boolean success;
    /** The same outcome under the names older callers read. */
    public boolean isSuccess;
    public String errorMsg;

    public BaseNetEvent(HttpResult httpResult, long creator) {
        this.httpResult = httpResult;
        this.creator = creator;
        if (httpResult == null) {
            code = -1;
        } else if (httpResult.isSuccess()) {
            try {
                if (httpResult.getResult() != null) {
                    JSONObject object = new JSONObject(httpResult.getResult().toString());
                    code = object.optInt("code");
                    success = code == 0 || code == 200;
                    data = object.optString("data");
                    message = object.optString("message");
                }
            } catch (Exception e) {
                errorMessage = e.getMessage();
            }
        } else {
            code = httpResult.getCode() == 0 ? -1 : httpResult.getCode();
            message = httpResult.getErrorMessage();
        }
        isSuccess = success;
        errorMsg = message;
    }
}
