/*
 * Holds the method, URL, error listener, retry policy, tag and cancel flag of one request, while
 * subclasses supply headers, params, parsing and delivery. By default the body is the getParams()
 * map, form-encoded in getParamsEncoding(), with a matching form Content-Type. The post-body
 * methods return the same values. deliverError() passes errors to the error listener.
 */
package com.oblatia.sdk.common.http.volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;

/**
 * A request of the request layer: method (see HttpHelper.HttpMethod), URL, headers and body, how
 * to parse the answer, and its retry policy. Subclasses give the body and the parsing.
 */
public abstract class Request<T> {

    public static final String DEFAULT_PARAMS_ENCODING = "UTF-8";
    private static final String CONTENT_TYPE = "Content-Type";

    private final int method;
    private final String url;
    private final Response.ErrorListener errorListener;
    /**
     * Each request starts with its own DefaultRetryPolicy (a 15000 ms timeout and one retry);
     * getTimeoutMs() reads the policy's current timeout, which grows with each retry.
     */
    private RetryPolicy retryPolicy = new DefaultRetryPolicy();
    /**
     * Volatile so that a cancel() on one thread is seen by any thread calling isCanceled();
     * cancel() only sets this flag.
     */
    private volatile boolean canceled;
    private Object tag;

    public Request(int method, String url, Response.ErrorListener errorListener) {
        this.method = method;
        this.url = url;
        this.errorListener = errorListener;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public String getCacheKey() {
        return method + ":" + url;
    }

    public Request<?> setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public Object getTag() {
        return tag;
    }

    public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    public RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    public final int getTimeoutMs() {
        return retryPolicy.getCurrentTimeout();
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public Response.ErrorListener getErrorListener() {
        return errorListener;
    }

    public Map<String, String> getHeaders() throws AuthFailureError {
        return Collections.emptyMap();
    }

    protected Map<String, String> getParams() throws AuthFailureError {
        return null;
    }

    protected String getParamsEncoding() {
        return DEFAULT_PARAMS_ENCODING;
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
    }

    /** The params, form-encoded, or null when there are none. */
    public byte[] getBody() throws AuthFailureError {
        Map<String, String> params = getParams();
        // Null params and empty params both mean no body at all, not an empty body.
        if (params == null || params.isEmpty()) {
            return null;
        }
        return encodeParameters(params, getParamsEncoding());
    }

    public byte[] getPostBody() throws AuthFailureError {
        return getBody();
    }

    public String getPostBodyContentType() {
        return getBodyContentType();
    }

    private static byte[] encodeParameters(Map<String, String> params, String encoding) {
        StringBuilder encoded = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // An entry with a null key is skipped and a null value is sent as an empty string,
                // e.g. {q: "a b", n: null} encodes as "q=a+b&n=".
                if (entry.getKey() == null) {
                    continue;
                }
                if (encoded.length() > 0) {
                    encoded.append('&');
                }
                encoded.append(URLEncoder.encode(entry.getKey(), encoding)).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), encoding));
            }
            // One charset is used both to escape the parameters and to turn the text into bytes; a
            // charset the platform lacks becomes an unchecked RuntimeException.
            return encoded.toString().getBytes(encoding);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Encoding not supported: " + encoding, e);
        }
    }

    /** True when the headers name a content type of their own. */
    protected boolean hasNewContentType(Map<String, String> headers) {
        return newContentType(headers) != null;
    }

    /** The content type the headers name, whatever the case of the header name, else null. */
    protected String newContentType(Map<String, String> headers) {
        if (headers == null) {
            return null;
        }
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            // The first Content-Type entry with a non-empty value wins, and the name is matched
            // without regard to case, so "content-type" counts too. An entry with an empty value
            // is passed over.
            if (CONTENT_TYPE.equalsIgnoreCase(entry.getKey()) && entry.getValue() != null && !entry.getValue().isEmpty()) {
                return entry.getValue();
            }
        }
        return null;
    }

    /** Reads the network's answer into the result. */
    protected abstract <K> Response<K> parseNetworkResponse(NetworkResponse response);

    protected VolleyError parseNetworkError(VolleyError error) {
        return error;
    }

    protected abstract void deliverResponse(T response);

    public void deliverError(VolleyError error) {
        // With no error listener, the error is dropped.
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }

    @Override
    public String toString() {
        return (canceled ? "[X] " : "[ ] ") + method + " " + url;
    }
}
