package com.oblatia.sdk.common.http.mountain;

import org.json.JSONObject;

/**
 * The answer to a built request: HTTP status, body text, and the "code" and "message" a JSON body
 * carries. Success means a 2xx status.
 */
public class HttpResult<T> {

    private final int statusCode;
    private final String body;
    private final T result;
    private int code;
    private String message;

    public HttpResult(int statusCode, String body, T result) {
        this.statusCode = statusCode;
        this.body = body;
        this.result = result;
        if (body != null && body.trim().startsWith("{")) {
            try {
                JSONObject json = new JSONObject(body);
                code = json.optInt("code", statusCode);
                message = json.optString("message", null);
            } catch (Exception e) {
                code = statusCode;
            }
        } else {
            code = statusCode;
        }
    }

    public boolean isSuccess() {
        return statusCode >= 200 && statusCode < 300;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getStatus() {
        return statusCode;
    }

    public String getBody() {
        return body;
    }

    public String getBodyString() {
        return body;
    }

    public String getContent() {
        return body;
    }

    public T getResult() {
        return result;
    }

    /** The "code" of a JSON body, else the HTTP status. */
    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
