/*
 * Sends a string request whose headers, form parameters and parameter encoding are fixed at
 * construction. When params holds not-encode-params set to "true", getBody and getPostBody send
 * the raw pairs joined by '&' instead of the superclass encoding.
 */
package com.oblatia.sdk.common.http.volley.toolbox;

import com.oblatia.sdk.common.http.volley.AuthFailureError;
import com.oblatia.sdk.core.StringUtils;

import java.util.Map;

public class StringExtRequest extends StringRequest {

    private Map<String, String> params;
    private Map<String, String> headers;
    private String paramsEncoding;

    public StringExtRequest(int method, String url, Map<String, String> headers, Map<String, String> params, String paramsEncoding) {
        super(method, url, null, null);
        this.params = params;
        this.headers = headers;
        this.paramsEncoding = paramsEncoding;
    }

    private boolean shouldNotEncodeParams() {
        if (params != null) {
            String value = params.get("not-encode-params");
            if (StringUtils.isNotEmpty(value) && value.equals("true")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keys and values are not escaped and the flag entry is included: {a=1,
     * not-encode-params=true} yields a=1&not-encode-params=true& in map iteration order, trailing
     * '&' kept, encoded with the platform default charset rather than paramsEncoding.
     */
    private byte[] encodeParamsAsBytes() {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        return builder.toString().getBytes();
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params;
    }

    @Override
    protected String getParamsEncoding() {
        // Falls back to the superclass encoding whenever StringUtils.isEmpty reports
        // paramsEncoding as empty.
        return StringUtils.isEmpty(paramsEncoding) ? super.getParamsEncoding() : paramsEncoding;
    }

    @Override
    public byte[] getPostBody() throws AuthFailureError {
        if (shouldNotEncodeParams()) {
            return encodeParamsAsBytes();
        }
        return super.getPostBody();
    }

    @Override
    public String getBodyContentType() {
        return super.getBodyContentType();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Returns the constructor's map as is, which may be null.
        return headers;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        if (shouldNotEncodeParams()) {
            return encodeParamsAsBytes();
        }
        return super.getBody();
    }
}
