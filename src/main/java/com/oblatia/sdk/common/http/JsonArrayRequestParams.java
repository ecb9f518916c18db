/*
 * JSON body params that differ from their parent only in reporting the array type.
 */
package com.oblatia.sdk.common.http;

import java.util.Map;

/**
 * 请求参数的类型是jsonarrray
 */
public class JsonArrayRequestParams extends JsonRequestParams {

    public JsonArrayRequestParams(String body, Map<String, String> params) {
        super(body, params);
    }

    @Override
    public int getType() {
        return TYPE_JSON_ARRAY;
    }

}
