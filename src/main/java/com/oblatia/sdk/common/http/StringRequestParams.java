/*
 * Form-style params with no body, so every value travels in the params map.
 */
package com.oblatia.sdk.common.http;

import java.util.Map;

public class StringRequestParams extends RequestParams {

    public StringRequestParams(Map params) {
        super(params);
    }

    @Override
    public String getBody() {
        return null;
    }

    @Override
    public int getType() {
        return TYPE_STRING;
    }
}
