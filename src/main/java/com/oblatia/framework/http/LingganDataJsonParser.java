/*
 * Parses a response that wraps a single data object into a LingganDataWrapper, replacing a
 * JSON-object data field with an instance of the given class. An empty response gives null, an
 * empty data string is accepted as a valid result, and any other data shape or conversion error
 * becomes a ParseException.
 */
package com.oblatia.framework.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblatia.sdk.common.http.HttpResponseParser;
import com.oblatia.sdk.common.exception.ParseException;
import com.oblatia.sdk.core.StringUtils;

/**
 *     功能描述：通过Json转换成对应实体bean，data参数为对象，注意当data返回为""时，不抛异常，应该看成正确
 */
public class LingganDataJsonParser<T, K> implements HttpResponseParser<T> {
    public Class<T> dataClass;

    LingganDataWrapper<T> wrapper;

    public LingganDataJsonParser(Class<T> clazz) {
        this.dataClass = clazz;
        wrapper = new LingganDataWrapper<T>();
    }

    @Override
    public LingganDataWrapper<T> parse(String responseContent) throws ParseException {
        LingganDataWrapper<T> entity = null;
        try {
            if (StringUtils.isEmpty(responseContent)) {
                return entity;
            }
            entity = (LingganDataWrapper<T>) JSON.parseObject(responseContent, LingganDataWrapper.class);
            if (entity.data instanceof JSONObject) {
                // When String is the requested type, the raw JSONObject stays in data unconverted.
                if (dataClass.equals(String.class)) { //与string类型比较
                    return entity;
                }  else {
                    entity.data = JSON.toJavaObject(((JSONObject) entity.data), dataClass);
                }
            } else if (entity.data instanceof String) {
                if (StringUtils.isEmpty((String)entity.data)){
                    return entity;
                }else {
                    // 通用解析流程中，如果返回的是data为String类型时，请确保只有该对象为""，否则需要给解析异常
                    throw new ParseException("cannot parse data " + entity.data);
                }
            } else {
                throw new ParseException("cannot parse data " + entity.data);
            }
        } catch (Throwable e) {
            // Every throwable, including the ParseExceptions thrown above, is rewrapped, so the
            // caller sees one ParseException with the original as its cause.
            throw new ParseException(e);
        }

        return entity;
    }

}
