/*
 * Converts fastjson objects and arrays into React Native writable maps and arrays, recursing
 * through nested objects and arrays. Integer, Double, Float and any other Number become doubles,
 * Booleans and Strings keep their kind, and null becomes a null entry. Any other value type throws
 * a RuntimeException, which aborts the whole conversion.
 */
package com.quavolix.android.react.json;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.oblatia.sdk.core.StringUtils;

import java.util.Map;

public class ReactJson {

    public static WritableNativeMap toWritableMap(JSONObject json){
        WritableNativeMap writableNativeMap = new WritableNativeMap();
        // Null entries and null or empty keys are skipped, so {"":1,"a":2} yields only a.
        for (Map.Entry<String, Object> entry : json.entrySet()) {
            if(entry == null){
                continue;
            }
            Object parameter = entry.getValue();
            String key = entry.getKey();
            if(StringUtils.isEmpty(key)){
                continue;
            }
            if (parameter == null) {
                writableNativeMap.putNull(key);
            } else if (parameter instanceof Boolean) {
                writableNativeMap.putBoolean(key, ((Boolean) parameter).booleanValue());
            } else if (parameter instanceof Integer) {
                // Every number is stored as a double, so the Integer 3 arrives as 3.0.
                writableNativeMap.putDouble(key, ((Integer) parameter).doubleValue());
            } else if (parameter instanceof Double) {
                writableNativeMap.putDouble(key, ((Double) parameter).doubleValue());
            } else if (parameter instanceof Float) {
                writableNativeMap.putDouble(key, (double)((Float) parameter).floatValue());
            } else if (parameter instanceof String) {
                writableNativeMap.putString(key, parameter.toString());
            } else if (parameter instanceof JSONObject) {
                writableNativeMap.putMap(key, ReactJson.toWritableMap((JSONObject)parameter));
            } else if (parameter instanceof JSONArray) {
                writableNativeMap.putArray(key, ReactJson.toWritableArray((JSONArray)parameter));
            } else {
                // Long, BigDecimal and other Numbers land here; a Long above 2^53, such as
                // 9007199254740993, loses precision and arrives as 9007199254740992.
                if (!(parameter instanceof Number)) {
                    throw new RuntimeException("Cannot convert argument of type " + parameter.getClass());
                }

                writableNativeMap.putDouble(key, ((Number)parameter).doubleValue());
            }
        }
        return writableNativeMap;
    }

    public static WritableNativeArray toWritableArray(JSONArray array) {
        WritableNativeArray writableNativeArray = new WritableNativeArray();

        // Every element is pushed in order, null included, so the indexes match the source array.
        for (Object parameter :   array) {
            if (parameter == null) {
                writableNativeArray.pushNull();
            } else if (parameter instanceof Boolean) {
                writableNativeArray.pushBoolean(((Boolean) parameter).booleanValue());
            } else if (parameter instanceof Integer) {
                writableNativeArray.pushDouble(((Integer) parameter).doubleValue());
            } else if (parameter instanceof Double) {
                writableNativeArray.pushDouble(((Double) parameter).doubleValue());
            } else if (parameter instanceof Float) {
                writableNativeArray.pushDouble((double)((Float)parameter).floatValue());
            } else if (parameter instanceof String) {
                writableNativeArray.pushString(parameter.toString());
            } else if (parameter instanceof JSONObject) {
                writableNativeArray.pushMap(ReactJson.toWritableMap((JSONObject)parameter));
            } else if (parameter instanceof JSONArray) {
                writableNativeArray.pushArray(ReactJson.toWritableArray((JSONArray)parameter));
            } else {
                // The same type rules as toWritableMap apply, and one unsupported element aborts
                // the whole array.
                if (!(parameter instanceof Number)) {
                    throw new RuntimeException("Cannot convert argument of type " + parameter.getClass());
                }

                writableNativeArray.pushDouble(((Number)parameter).doubleValue());
            }
        }

        return writableNativeArray;
    }
}
