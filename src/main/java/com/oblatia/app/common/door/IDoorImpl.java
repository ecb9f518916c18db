/*
 * Exposes door reads under the protocol key "DoorProtocolKey". Each method passes straight through
 * to a DoorHelper reader, so empty, missing and failure cases follow those readers.
 */
package com.oblatia.app.common.door;

import android.content.Context;

import com.oblatia.framework.summer.Protocol;

import org.json.JSONObject;

/**
 * 获取Online config 值磁道实现类
 */
@Protocol("DoorProtocolKey")
public class IDoorImpl {

    /**
     * 取门字段，针对json字段的返回选择string取
     */
    public String getDoorString(Context context, String key) {
        return DoorHelper.getString(context, key);
    }

    /**
     * 返回指定对应的key的状态【true，false】，该接口针对返回字段是json对象，并且有status，0代表false，1代表true.整体结构{"status":0}
     *
     * @param defaultValue 获取出错时候返回的默认值
     */
    public boolean getStatus(Context context, String key, boolean defaultValue) {
        // Empty text, unparsable text or a missing status all return defaultValue.
        return DoorHelper.getStatusOrDefault(context, key, defaultValue);
    }


    /**
     * 返回数据对象下具体的某个字段的结果，这里返回的是字段对应的所有类型
     *
     * @param key          数据对象的参数
     * @param magicKey     具体数据参数key,又名配置key
     * @param defaultValue 获取出错时候返回的默认值
     */
    public <T> T getValue(Context context, String key, String magicKey, T defaultValue) {
        return DoorHelper.getValueOrDefault(context, key, magicKey, defaultValue);
    }

    /**
     * 返回指定对应的key的状态（true，false），该接口针对返回字段是json对象，并且有status，0代表false，1代表true.整体结构{"status":0}
     */
    public boolean getStatus(Context context, String key) {
        // Unlike the overload above, failure cases return false.
        return DoorHelper.getStatus(context, key);
    }

    /**
     * 返回数据对象
     */
    public JSONObject getValue(Context context, String key) {
        // Returns the entry's "data" object: an empty object when nothing is stored or parsing
        // fails, or null when "data" is missing.
        return DoorHelper.getJsonObject(context, key);
    }
}
