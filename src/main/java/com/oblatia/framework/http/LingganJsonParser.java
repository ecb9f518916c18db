/*
 * Parses a response body directly into one object of the given class with fastjson; an empty body
 * gives null and any failure is wrapped in a ParseException.
 */
package com.oblatia.framework.http;

import com.alibaba.fastjson.JSON;
import com.oblatia.sdk.common.http.HttpResponseParser;
import com.oblatia.sdk.common.exception.ParseException;
import com.oblatia.sdk.core.StringUtils;

/**
 * 功能描述：json 直接转化为实体
 */
public class LingganJsonParser<T> implements HttpResponseParser<T> {
    Class<T> dataClass;

    public LingganJsonParser(Class<T> clazz) {
        this.dataClass = clazz;
    }

    @Override
    public T parse(String responseContent) throws ParseException {
        T data = null;
        try {
            if (StringUtils.isEmpty(responseContent)) {
                return data;
            }
            data = JSON.parseObject(responseContent, dataClass);
        } catch (Throwable e) {
            throw new ParseException(e);
        }
        return data;
    }
}
