/*
 * Sends a JSON string as the request body, either given as text or serialized from a map with
 * fastjson; any params passed alongside stay in the params map.
 */
package com.oblatia.sdk.common.http;

import com.alibaba.fastjson.JSON;

import java.util.Map;

/**
 * 以json字符串作为请求体传参
 */
public class JsonRequestParams extends RequestParams {

    protected String body;

    public JsonRequestParams(String body, Map<String, String> params) {
        super(params);
        this.body = body;
    }

    /**
     *
     * @param body jsonObject 字符串
     */
    public JsonRequestParams(String body) {
        super(null);
        this.body = body;
    }

    /**
     * The map becomes the body, not params, so getParams is empty and isUpdateUrl returns false.
     */
    public JsonRequestParams(Map params) {
        super(null);
        this.body = JSON.toJSONString(params);
    }

    @Override
    public String getBody() {
        return body;
    }

    /** A JSON body sent with params: the params travel in the URL. */
    @Override
    public boolean isUpdateUrl() {
        return getParams() != null && !getParams().isEmpty();
    }

    @Override
    public int getType() {
        return TYPE_JSON_OBJECT;
    }
}
