package com.oblatia.sdk.common.http;

import java.util.HashMap;
import java.util.Map;

public class RequestParams {

    /**
     * getType returns one of these so the body is encoded to match. Subclasses override getType
     * and getBody together.
     */
    public static final int TYPE_STRING = 0;

    public static final int TYPE_JSON_OBJECT = 1;

    public static final int TYPE_JSON_ARRAY = 2;

    public static final int TYPE_BINARY = 3;

    public static final String NOT_ENCODE_PARAMS_KEY = "not-encode-params";

    public static final String TRUE_VALUE = "true";

    /**
     * The constructor copies the caller's map into this one. getParams returns this live map, so
     * edits to it change the request.
     */
    protected Map<String, String> params = new HashMap<String, String>();

    /**
     * 是不是Encode，默认是需要encode
     */
    protected boolean encodeEnabled = true;

    /**
     * 是否为安全链接，默认是
     */
    protected boolean secureEnabled = true;

    public RequestParams(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
    }

    public Map<String, String> getParams() {
        return params;
    }

    /**
     * 返回请求体，默认为null
     */
    public String getBody() {
        return null;
    }

    public boolean isEncodeEnabled() {
        return encodeEnabled;
    }

    public boolean isSecureEnabled() {
        return secureEnabled;
    }

    /** Whether the params go into the URL's query, because the body carries something else. */
    public boolean isUpdateUrl() {
        return false;
    }

    /**
     * Both setters return this, so calls can be chained onto the constructor.
     */
    public RequestParams setEncodeEnabled(boolean isEncodeEnabled) {
        this.encodeEnabled = isEncodeEnabled;
        return this;
    }

    public RequestParams setSecureEnabled(boolean isSecureEnabled) {
        this.secureEnabled = isSecureEnabled;
        return this;
    }

    /**
     * The params as "key=value" pairs sorted by key and joined with "&", then "#" and the body
     * when there is one: equal requests give equal strings, whatever order the params were put in.
     */
    public String toParamString() {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : new java.util.TreeMap<String, String>(params).entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        String body = getBody();
        if (body != null) {
            text.append('#').append(body);
        }
        return text.toString();
    }

    /**
     * 返回param的类型
     */
    public int getType() {
        return TYPE_STRING;
    }
}
