/*
 * Turns a response whose body wraps a data field into a LingganDataListWrapper, converting a
 * JSON-array data field element by element into objects of the given class. An empty response
 * gives null, a data string of "" or "[]" is accepted as an empty but valid result, and any other
 * data shape or conversion error surfaces as a ParseException.
 */
package com.oblatia.framework.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.oblatia.sdk.common.http.HttpResponseParser;
import com.oblatia.sdk.common.exception.ParseException;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;

/**
 *     功能描述：通过Json转换成对应实体bean，data参数为数组
 */
public class LingganDataJsonArrayParser<T> implements HttpResponseParser<T> {
    public Class<T> dataClass;

    LingganDataListWrapper<T> wrapper ;

    public LingganDataJsonArrayParser(Class<T> clazz) {
        this.dataClass = clazz;
        wrapper = new LingganDataListWrapper<T>();
    }
    @Override
    public LingganDataListWrapper<T> parse(String responseContent) throws ParseException {
        LingganDataListWrapper<T> wrapper = null;
        try {
            if (StringUtils.isEmpty(responseContent)) {
                return wrapper;
            }
            wrapper = (LingganDataListWrapper<T>) JSON.parseObject(responseContent, LingganDataListWrapper.class);
            if (wrapper.data instanceof JSONArray) {
                // The converted objects go into dataList; data itself keeps the raw JSONArray.
                wrapper.dataList = new ArrayList<T>();
                for (int i = 0; i< ((JSONArray) wrapper.data).size(); i++) {
                    wrapper.dataList.add(JSON.toJavaObject(((JSONArray) wrapper.data).getJSONObject(i), dataClass));
                }
            } else if (wrapper.data instanceof String) {
                if (StringUtils.isEmpty((String)wrapper.data)||
                        StringUtils.isEqual((String) wrapper.data,"[]")){
                    return wrapper;
                }else {
                    // 通用解析流程中，如果返回的是data为String类型时，请确保只有该对象为"" 或者 "[]"，否则需要给解析异常
                    throw new ParseException("cannot parse data " + wrapper.data);
                }
            } else {
                throw new ParseException("cannot parse data " + wrapper.data);
            }
            return wrapper;
        } catch (Throwable e) {
            // The catch also takes the ParseExceptions thrown above, so callers always receive one
            // that wraps the original as its cause.
            throw new ParseException(e);
        }
    }
}
