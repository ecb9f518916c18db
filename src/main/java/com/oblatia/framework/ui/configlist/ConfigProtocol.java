/*
 * Exposes config lookups under the protocol key "ConfigProtocolKey", passing each call unchanged
 * to ConfigHelper.Companion for a key's on/off status or its JSON value.
 */
package com.oblatia.framework.ui.configlist;

import android.content.Context;

import com.oblatia.framework.summer.Protocol;

import org.json.JSONObject;

@Protocol("ConfigProtocolKey")
public class ConfigProtocol {
    /**
     * isOpen
     */
    public boolean getStatus(Context context, String key) {
        return ConfigHelper.Companion.getStatus(context, key);
    }

    /**
     * 获取该key对应的配置数据
     */
    public JSONObject getValue(Context context, String key) {
        return ConfigHelper.Companion.getValue(context, key);
    }
}
