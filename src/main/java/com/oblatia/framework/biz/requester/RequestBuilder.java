/*
 * Collects the pieces of one request as the handlers apply them, then turns them into
 * RequestParams. Query parameters and headers go to their own maps. Named post, put and delete
 * fields go to a form map when useForm is set and to a JSON object otherwise, while setBody holds
 * a whole body object. The constructor's order settings decide how the keys in those maps are
 * ordered.
 */
package com.oblatia.framework.biz.requester;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblatia.sdk.common.http.JsonRequestParams;
import com.oblatia.sdk.common.http.RequestParams;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public class RequestBuilder {

    Map<String, String> queryParams;

    Map<String, String> headers;
    boolean useForm;
    Map<String, String> formParams;
    JSONObject jsonBody = new JSONObject();
    Object bodyObject = null;
    /**
     * header的排序方式
     */
    int headerOrderBy;
    /**
     * 参数的排序方式
     */
    int paramsOrderBy;

    /**
     * Returns the live map, so the caller sees the builder's headers and any change it makes
     * reaches them.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    RequestBuilder(int headerOrderBy, int paramsOrderBy, boolean useForm) {
        this.useForm = useForm;
        this.headerOrderBy = headerOrderBy;
        this.paramsOrderBy = paramsOrderBy;
        initMaps(headerOrderBy, paramsOrderBy, useForm);
    }

    /**
     * formParams stays null unless useForm is set; only the useForm branches write to it, and
     * buildParams checks useForm before reading its size.
     */
    private void initMaps(int headerOrderBy, int paramsOrderBy, boolean useForm) {
        switch (paramsOrderBy) {
            case 0:
                if (useForm) formParams = new HashMap<>();
                queryParams = new HashMap<>();
                break;
            case 1:
                if (useForm) formParams = new LinkedHashMap<>();
                queryParams = new LinkedHashMap<>();
                break;
            case 2:
                if (useForm) formParams = new TreeMap<>();
                queryParams = new TreeMap<>();
                break;
            default:
                if (useForm) formParams = new HashMap<>();
                queryParams = new HashMap<>();
                break;
        }
        switch (headerOrderBy) {
            case 0:
                headers = new HashMap<>();
                break;
            case 1:
                headers = new LinkedHashMap<>();
                break;
            case 2:
                headers = new TreeMap<>();
                break;
            default:
                headers = new HashMap<>();
                break;
        }
    }

    /**
     * type is accepted but not used. Values are stored as given, and a repeated key replaces the
     * earlier value, so a parameter field overrides a fixed method-level field of the same name
     * because it is applied later.
     */
    private void putJsonField(String key, Object value, Type type) throws Exception {
        jsonBody.put(key, value);
    }

    public void addQueryParam(String key, String value) {
        queryParams.put(key, value);
    }

    public void addPostParam(String key, Object value, Type type) throws Exception {
        if (useForm) {
            formParams.put(key, String.valueOf(value));
        } else {
            putJsonField(key, value, type);
        }
    }

    public void setBody(Object value, Type type) throws Exception {
        // Only the last value set is kept, and a non-null body outranks every named field in
        // buildParams.
        bodyObject = value;
    }


    public void addPutParam(String key, Object value, Type type) throws Exception {
        if (useForm) {
            formParams.put(key, String.valueOf(value));
        } else {
            putJsonField(key, value, type);
        }
    }

    public void addDeleteParam(String key, Object value, Type type) throws Exception {
        if (useForm) {
            formParams.put(key, String.valueOf(value));
        } else {
            putJsonField(key, value, type);
        }
    }


    public void addHeader(String key, String value) throws Exception {
        headers.put(key, value);
    }

    /**
     * Precedence is body object, then JSON fields, then a non-empty form map, then the query map
     * alone. E.g. with useForm set, form a=1 and query q=x give RequestParams(formParams) holding
     * only a=1; with useForm unset, addPostParam("a", 1, t) and query q=x give the JSON body
     * {"a":1} plus the query map.
     */
    public RequestParams buildParams() {
        if (bodyObject != null)
            return new JsonRequestParams(JSON.toJSONString(bodyObject), queryParams);
        else if (jsonBody.size() > 0)
            return new JsonRequestParams(jsonBody.toString(), queryParams);
        else {
            if (useForm && formParams.size() > 0)
                return new RequestParams(formParams);
            else
                return new RequestParams(queryParams);
        }
    }

}
