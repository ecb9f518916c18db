package com.oblatia.sdk.common.http.volley.toolbox;

import com.oblatia.sdk.common.http.volley.AuthFailureError;

import java.util.Map;

/**
 * A JSON array request that carries its own headers, params and params encoding, like
 * {@link JsonExtRequest}; the headers may name the content type.
 */
public class JsonArrayExtRequest extends JsonArrayRequest {

    private final Map<String, String> headers;
    private final Map<String, String> params;
    private final String paramsEncoding;

    public JsonArrayExtRequest(int method, String url, Map<String, String> headers, Map<String, String> params,
                               String requestBody, String charset) {
        super(method, url, requestBody, null, null);
        this.headers = headers;
        this.params = params;
        this.paramsEncoding = charset;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params;
    }

    @Override
    protected String getParamsEncoding() {
        return paramsEncoding == null || paramsEncoding.isEmpty() ? super.getParamsEncoding() : paramsEncoding;
    }

    @Override
    public String getBodyContentType() {
        return hasNewContentType(headers) ? newContentType(headers) : super.getBodyContentType();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers;
    }
}
