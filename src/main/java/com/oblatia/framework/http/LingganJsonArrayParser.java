/*
 * Parses a response body that is itself a JSON array straight into a list of the given class with
 * fastjson, returning null for an empty body and wrapping any failure in a ParseException.
 */
package com.oblatia.framework.http;

import com.alibaba.fastjson.JSON;
import com.oblatia.sdk.common.http.HttpResponseParser;
import com.oblatia.sdk.common.exception.ParseException;
import com.oblatia.sdk.core.StringUtils;

import java.util.List;

/**
 * json 直接转化的数组解析
 */
public class LingganJsonArrayParser<T> implements HttpResponseParser<T> {
    Class<T> dataClass;

    public LingganJsonArrayParser(Class<T> clazz) {
        this.dataClass = clazz;
    }

    @Override
    public List<T> parse(String responseContent) throws ParseException {
        try {
            if (StringUtils.isEmpty(responseContent)) {
                return null;
            }
            return JSON.parseArray(responseContent, dataClass);
        } catch (Throwable e) {
            throw new ParseException(e);
        }
    }
}
