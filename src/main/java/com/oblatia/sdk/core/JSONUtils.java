/*
 * toMap copies an object's keys one by one and runs each value through plain, which recurses into
 * nested objects and arrays and turns JSONObject.NULL into Java null, so the result holds only
 * maps, lists and plain values; parseMap parses text first, and parseToMap only forwards to it.
 */
package com.oblatia.sdk.core;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * JSON objects as maps: nested objects become maps and arrays lists. Text that is no JSON object
 * gives null.
 */
public class JSONUtils {

    public static HashMap<String, Object> toMap(JSONObject object) {
        if (object == null) {
            return null;
        }
        HashMap<String, Object> map = new HashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, plain(object.opt(key)));
        }
        return map;
    }

    private static Object plain(Object value) {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                list.add(plain(array.opt(i)));
            }
            return list;
        }
        // JSONObject.NULL is a sentinel object, so a JSON null would otherwise reach the map as
        // that object; strings, numbers and booleans pass through as they are.
        return value == JSONObject.NULL ? null : value;
    }

    public static HashMap<String, Object> parseMap(String json) {
        try {
            return json == null ? null : toMap(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    public static HashMap<String, Object> parseToMap(String json) {
        return parseMap(json);
    }
}
