package com.oblatia.sdk.common.http.mountain;

import okhttp3.Request;

/**
 * A response as the interceptors and API callbacks see it: status, body text, the parsed result,
 * the request it answers, and the tag and extra the request carried.
 */
public class Response<T> {

    private final Request request;
    private final int code;
    private final String body;
    private T result;
    private final boolean canceled;
    private final Object tag;
    private final Object extra;

    public Response(Request request, int code, String body, boolean canceled, Object tag, Object extra) {
        this.request = request;
        this.code = code;
        this.body = body;
        this.canceled = canceled;
        this.tag = tag;
        this.extra = extra;
    }

    public Request request() {
        return request;
    }

    public Request getRequest() {
        return request;
    }

    public int getCode() {
        return code;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public String getBody() {
        return body;
    }

    public String getBodyString() {
        return body;
    }

    public T getResult() {
        return result;
    }

    void setResult(T result) {
        this.result = result;
    }

    public Object getTag() {
        return tag;
    }

    public Object getExtra() {
        return extra;
    }
}
