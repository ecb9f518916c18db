/*
 * Converts fastjson JSONObject and JSONArray trees into Android Bundles and ArrayLists, with
 * toBundle and toList calling each other for nested values, and resolves color strings to ints.
 */
package com.quavolix.android.react.utils;

import android.graphics.Color;
import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * JSON转Bundle工具类
 */
public class ReactUtils {

    /**
     * An empty string gives white. A value starting with "#" is parsed as hex by Color.parseColor,
     * which throws on a bad format; for example "#FF0000" gives red. Any other value is looked up
     * by name through SkinManager, and a failed lookup leaves white.
     */
    public static int parseColor(String str) {
        if (StringUtils.isEmpty(str)) {
            return Color.WHITE;
        }
        int color = Color.WHITE;
        if (!StringUtils.startsWith(str, "#")) {// 非颜色值，用作通过颜色resId ，换肤设置颜色
            try {
                color = SkinManager.getInstance().getColorByName("color", str, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            color = Color.parseColor(str);
        }
        return color;
    }

    /**
     * Null elements are dropped, so positions shift: [1, null, 2] becomes [1, 2]. Nested objects
     * become Bundles and nested arrays become lists.
     */
    public static ArrayList<Object> toList(JSONArray array) {
        ArrayList<Object> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                Object o = array.get(i);
                if (o != null) {
                    if (o instanceof JSONObject) {
                        list.add(toBundle((JSONObject) o));
                    } else if (o instanceof JSONArray) {
                        list.add(toList((JSONArray) o));
                    } else {
                        list.add(o);
                    }
                }
            }
        }
        return list;
    }

    /**
     * A null object gives an empty Bundle. A null value is kept as a null string entry, so the key
     * still exists. Arrays are stored as a Serializable ArrayList. Any value type not matched
     * below throws a RuntimeException.
     */
    public static Bundle toBundle(JSONObject json) {
        Bundle result = new Bundle();
        if (json == null) {
            return result;
        }
        for (Map.Entry<String, Object> entry : json.entrySet()) {
            if (entry == null) {
                continue;
            }
            String key = entry.getKey();
            if (StringUtils.isNull(key)) {
                continue;
            }
            Object val = entry.getValue();
            if (val == null) {
                result.putString(key, null);
            } else if (val instanceof JSONObject) {
                result.putBundle(key, toBundle((JSONObject) val));
            } else if (val instanceof JSONArray) {
                result.putSerializable(key, toList((JSONArray) val));
            } else if (val instanceof String) {
                result.putString(key, (String) val);
            } else if (val instanceof Boolean) {
                result.putBoolean(key, (Boolean) val);
            } else if (val instanceof Double) {
                result.putDouble(key, (Double) val);
            } else if (val instanceof Integer) {
                result.putInt(key, (Integer) val);
            } else if (val instanceof Long) {
                result.putLong(key, (Long) val);
            } else if (val instanceof Number) {
                result.putDouble(key, ((Number) val).doubleValue());
            } else {
                throw new RuntimeException("Cannot convert argument of type " + val);
            }
        }
        return result;
    }
}
