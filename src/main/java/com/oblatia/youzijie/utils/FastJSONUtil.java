/*
 * Static helpers around fastjson that read fields from a JSONObject with fallbacks for a null
 * source, and convert between JSON trees, strings and typed objects. The *Field methods chain
 * getArray or getObject into parseList or parseObject. Those write the node back to text and let
 * JSON.parseArray or JSON.parseObject bind it to the target class.
 */
package com.oblatia.youzijie.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * FastJson 工具
 */
public class FastJSONUtil {
    /**
     * The empty array is returned only for a null json; otherwise the result is whatever
     * getJSONArray gives for key, which parseListField checks for null.
     */
    public static JSONArray getArray(String key, JSONObject json) {
        JSONArray array = new JSONArray();
        if (null == json) {
            return array;
        }
        return json.getJSONArray(key);
    }

    public static JSONObject getObject(String key, JSONObject json) {
        JSONObject object = new JSONObject();
        if (null == json) {
            return object;
        }
        return json.getJSONObject(key);
    }

    /**
     * Example: a stored "  abc " comes back as "abc"; a null json or an absent value gives "".
     */
    public static String getString(String key, JSONObject json) {
        if (null == json) {
            return "";
        }
        String value = json.getString(key);
        return null == value ? "" : value.trim();
    }

    /**
     * Round-trips through text so that fastjson binds each element to clazz.
     */
    public static <T> List parseList(JSONArray array, Class<T> clazz) {
        return JSON.parseArray(array.toString(), clazz);
    }

    public static <T> List parseListField(String field, JSONObject json, Class<T> clazz) {
        JSONArray array = getArray(field, json);
        if (null == array) {
            array = new JSONArray();
        }
        return parseList(array, clazz);
    }

    public static <T> T parseObject(JSONObject object, Class<T> clazz) {
        return parseJson(object.toString(), clazz);
    }

    public static <T> T parseObjectField(String key, JSONObject json, Class<T> clazz) {
        JSONObject obj = getObject(key, json);
        // With an empty object substituted, a missing field is bound from {} instead of from null.
        if (null == obj) {
            obj = new JSONObject();
        }
        return parseObject(obj, clazz);
    }

    public static <T> T parseJson(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }

    /**
     * Items are added as they are, with no conversion to JSON nodes.
     */
    public static <T> JSONArray toJsonArray(List<T> array) {
        JSONArray resultArray = new JSONArray();
        for (T item : array) {
            resultArray.add(item);
        }
        return resultArray;
    }

    public static JSONArray newJsonArray() {
        return new JSONArray();
    }

    public static String toJsonString(Object object) {
        return JSON.toJSONString(object);
    }
}
