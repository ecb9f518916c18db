/*
 * Builds a JSON request from caller-supplied headers, query/form params, a raw body string and a
 * charset, and hands each back to the request machinery through the overridden getters.
 * buildRequest first turns absoluteURI plus params into the final URL via HttpUtils.buildUrl, then
 * constructs the request. No response or error listener is passed to the parent.
 */
package com.oblatia.sdk.common.http.volley.toolbox;

import com.oblatia.sdk.common.http.volley.AuthFailureError;
import com.oblatia.sdk.core.StringUtils;

import java.io.IOException;
import java.util.Map;

public class JsonExtRequest extends JsonObjectRequest {

    private Map<String, String> headers;
    private Map<String, String> params;
    private String body;
    private String paramsEncoding;

    /**
     * Any IOException from building the URL propagates, and no request is created in that case.
     */
    public static JsonExtRequest buildRequest(String absoluteURI, int method, Map<String, String> headers, Map<String, String> params, String requestBody, String charset) throws IOException {
            String url = HttpUtils.buildUrl(absoluteURI, params, charset);
            return new JsonExtRequest(method, url, headers, params,requestBody,charset);
    }

    public JsonExtRequest(int method, String url, Map<String, String> headers, Map<String, String> params,String requestBody ,String charset) {
        // Both listeners are null, and the body string is passed up so that JsonRequest.getBody
        // encodes it as UTF-8.
        super(method, url, requestBody, null, null);
        this.params = params;
        this.headers = headers;
        this.body = requestBody;
        this.paramsEncoding = charset;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return this.params;
    }

    @Override
    protected String getParamsEncoding() {
        // A null or empty charset falls back to the parent's params encoding.
        if(StringUtils.isEmpty(this.paramsEncoding)){
            return super.getParamsEncoding();
        }else{
            return this.paramsEncoding;
        }
    }

    @Override
    public byte[] getBody() {
        return super.getBody();
    }

    @Override
    public String getBodyContentType() {
        // A content type carried in the caller's headers wins over the JSON default from
        // JsonRequest.
        if (hasNewContentType(headers)) {
            return newContentType(headers);
        }
        return super.getBodyContentType();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // The caller's map is returned as is, so OkHttp3Stack.performRequest writes "" into it for
        // any null value.
        return this.headers;
    }

}
