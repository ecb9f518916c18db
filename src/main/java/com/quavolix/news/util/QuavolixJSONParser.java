/*
 * Turns the JSON array text stored under one key of an org.json object into a typed List, using
 * fastjson.
 */
package com.quavolix.news.util;

import com.alibaba.fastjson.JSON;
import com.oblatia.sdk.core.StringUtils;

import java.util.List;

import org.json.JSONObject;

public class QuavolixJSONParser {

    /**
     * 获取List对象
     */
    public static <T> List<T> parseList(JSONObject jsonObject, String key, Class<T> clazz) {
        if (jsonObject.has(key)) {
            String strDatas = jsonObject.optString(key);
            // An absent key and empty text both give null, not an empty list.
            if (StringUtils.isEmpty(strDatas)) {
                return null;
            }
            return JSON.parseArray(strDatas, clazz);
        }
        return null;
    }
}
