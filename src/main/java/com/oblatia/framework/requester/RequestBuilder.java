/*
 * Collects one request's query params, form or JSON body fields, headers and an optional
 * whole-body object, then turns them into RequestParams. The ordering codes pick the map type: 1
 * keeps insertion order, 2 sorts the keys, and any other value uses a HashMap. build() takes the
 * first that applies: a body object, a non-empty JSON body, non-empty form fields, and finally the
 * query params alone.
 */
package com.oblatia.framework.requester;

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

    Object bodyObject;
    JSONObject jsonBody;
    /**
     * Equals pureRequest. formParams exists only when this is true, so the form branches never
     * meet a null map.
     */
    boolean useFormParams;
    Map<String, String> queryParams;
    Map<String, String> formParams;
    Map<String, String> headers;
    int headerOrderBy;
    int paramsOrderBy;

    {
        jsonBody = new JSONObject();
        bodyObject = null;
    }


    RequestBuilder(int headerOrderBy, int paramsOrderBy, boolean pureRequest) {
        useFormParams = pureRequest;
        this.headerOrderBy = headerOrderBy;
        this.paramsOrderBy = paramsOrderBy;
        initMaps(headerOrderBy, paramsOrderBy, pureRequest);
    }

    private void putJson(String name, Object value, Type type) throws Exception {
        jsonBody.put(name, value);
    }

    private void initMaps(int headerOrderBy, int paramsOrderBy, boolean pureRequest) {
        switch (paramsOrderBy) {
            case 1:
                if (pureRequest) {
                    formParams = new LinkedHashMap<>();
                }
                queryParams = new LinkedHashMap<>();
                break;
            case 2:
                if (pureRequest) {
                    formParams = new TreeMap<>();
                }
                queryParams = new TreeMap<>();
                break;
            case 0:
            default:
                if (pureRequest) {
                    formParams = new HashMap<>();
                }
                queryParams = new HashMap<>();
                break;
        }

        switch (headerOrderBy) {
            case 1:
                headers = new LinkedHashMap<>();
                break;
            case 2:
                headers = new TreeMap<>();
                break;
            case 0:
            default:
                headers = new HashMap<>();
                break;
        }
    }


    public void addDeleteParam(String name, Object v, Type type) throws Exception {
        if (useFormParams) {
            formParams.put(name, String.valueOf(v));
        } else {
            putJson(name, v, type);
        }
    }

    /**
     * Query params are sent with every built result except the form-field one.
     */
    public void addGetParam(String name, String v) {
        queryParams.put(name, v);
    }

    public void addHeader(String name, String v) throws Exception {
        headers.put(name, v);
    }

    public void addPostParam(String name, Object v, Type type) throws Exception {
        if (useFormParams) {
            formParams.put(name, String.valueOf(v));
        } else {
            putJson(name, v, type);
        }
    }

    /**
     * The last call wins; in build() a non-null body outranks every named field.
     */
    public void setBody(Object v, Type type) throws Exception {
        bodyObject = v;
    }

    public void addPutParam(String name, Object v, Type type) throws Exception {
        if (useFormParams) {
            formParams.put(name, String.valueOf(v));
        } else {
            putJson(name, v, type);
        }
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
    public RequestParams build() {
        // The body object is serialised with fastjson, and the query params still travel alongside
        // it.
        if (bodyObject != null) {
            return new JsonRequestParams(JSON.toJSONString(bodyObject), queryParams);
        }
        if (jsonBody.size() > 0) {
            return new JsonRequestParams(jsonBody.toString(), queryParams);
        }

        // Form fields take the place of the query params: the returned params hold only
        // formParams.
        if (useFormParams && formParams.size() > 0) {
            return new RequestParams(formParams);
        } else {
            return new RequestParams(queryParams);
        }
    }

}
