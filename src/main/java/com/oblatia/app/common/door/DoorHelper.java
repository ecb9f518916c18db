/*
 * Reads and writes door entries kept in DoorPref, each a JSON string stored under its type key.
 * Status readers parse the whole stored object and take its "status" boolean. Value readers take
 * the nested "data" object, then one field of it. Writers store raw text, or wrap a boolean as
 * {"status":...} so the status readers can read it back. The static callbacks map is filled by
 * registerCallback and read by DoorNetWokController when new entries are saved.
 */
package com.oblatia.app.common.door;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.sdk.core.LogUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 门助手
 */
public class DoorHelper<T> {

    public static final String KEY_MESSAGE = "message";
    public static final String KEY_DATA = "data";
    public static final String KEY_TYPE = "type";
    public static final String KEY_STATUS = "status";
    /**
     * Keyed by entry type, with one callback per key; it is called with the entry's whole JSON
     * object after a network save.
     */
    public static HashMap<String, DoorCallback> callbacks = new HashMap<>();

    /**
     * 注册回调
     */
    public static void registerCallback(String key, DoorCallback callback) {
        // A second registration for the same key replaces the first; the log line is the only sign
        // of it.
        if (callbacks.containsKey(key)) {
            LogUtils.d("Door has callback for this key:" + key);
        }
        callbacks.put(key, callback);
    }

    /**
     * 清除门字段
     */
    public static void clearPrefs(@NonNull Context context) {
        DoorPref.getInstance(context).clear();
    }

    /**
     * 取门字段，针对json字段的返回选择string取
     */
    public static String getString(@NonNull Context context, @NonNull String key) {
        return DoorPref.getString(key, context);
    }

    /**
     * 返回指定对应的key的状态（true，false），该接口针对返回字段是json对象，并且有status，0代表false，1代表true.整体结构{"status":0}
     */
    public static boolean getStatus(@NonNull Context context, @NonNull String key) {
        boolean status = false;
        try {
            String data = DoorPref.getString(key, context);
            if (StringUtil.isEmptyString(data)) {
                return status;
            }
            // A missing status field gives a null Boolean whose unboxing throws, so the catch
            // leaves the result false; unparsable text ends the same way.
            status = JSON.parseObject(data).getBoolean(KEY_STATUS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * 返回指定对应的key的状态（true，false），该接口针对返回字段是json对象，并且有status，0代表false，1代表true.整体结构{"status":0}
     */
    public static boolean getStatusOrDefault(@NonNull Context context, @NonNull String key, boolean defaultValue) {
        // Same as getStatus, but empty text, unparsable text or a missing field all yield
        // defaultValue instead of false.
        boolean status = defaultValue;

        try {
            String data = DoorPref.getString(key, context);
            if (StringUtil.isEmptyString(data)) {
                return status;
            }

            status = JSON.parseObject(data).getBoolean(KEY_STATUS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * 返回数据对象下具体的某个字段的结果，这里返回的是字段对应的所有类型
     */
    public static Object getValue(@NonNull Context context, String key, String valueKey) {
        // When getJsonObject returns null, this placeholder Object is returned; when the data
        // object lacks valueKey, opt gives null.
        Object value = new Object();
        JSONObject dataObject = getJsonObject(context, key);
        if (dataObject != null) {
            value = dataObject.opt(valueKey);
        }
        return value;
    }

    /**
     * 返回数据对象下具体的某个字段的结果，这里返回的是字段对应的所有类型
     */
    public static <T> T getValueOrDefault(@NonNull Context context, @NonNull String key, String valueKey, T defaultValue) {
        Object value = defaultValue;
        try {
            JSONObject dataObject = getJsonObject(context, key);
            // The has check keeps defaultValue for a missing field instead of returning null.
            if (dataObject != null && dataObject.has(valueKey)) {
                value = dataObject.opt(valueKey);
            }
        } catch (Exception e) {
            return defaultValue;
        }

        // The cast is unchecked, so a stored type that differs from T fails only where the caller
        // uses the result.
        return (T) value;
    }

    /**
     * 获取全部数据的json对象
     */
    public static JSONObject getJsonObject(@NonNull Context context, @NonNull String key) {
        JSONObject json = new JSONObject();
        try {
            String data = DoorPref.getString(key, context);
            if (TextUtils.isEmpty(data)) {
                return json;
            }
            // For stored {"type":"a","data":{"x":1}} the result is {"x":1}; with no object under
            // "data", optJSONObject returns null. Empty or unparsable text instead yields the
            // empty object created above.
            json = new JSONObject(data);
            return json.optJSONObject(KEY_DATA);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * 存储指定门的字段
     */
    public static void saveString(@NonNull Context context, String type, String data) {
        DoorPref.getInstance(context).putString(type, data);
    }

    /**
     * 存储指定字段的门状态（true,false）
     */
    public static void saveStatus(Context context, String type, boolean status) {
        try {
            JSONObject object = new JSONObject();
            // Stores {"status":true} or {"status":false}, the shape that getStatus and
            // getStatusOrDefault parse.
            object.put(KEY_STATUS, status);
            saveString(context, type, object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除某门的数据
     */
    public static void removePref(@NonNull Context context, @NonNull String type) {
        DoorPref.getInstance(context).remove(type);
    }
}
