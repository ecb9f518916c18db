package com.oblatia.framework.util;

import android.content.Intent;
import android.text.TextUtils;

import com.oblatia.dilutions.data.DilutionsData;
import com.oblatia.dilutions.utils.DilutionsUtil;

import org.json.JSONObject;

import java.util.Map;

/**
 * For router interceptors: adds values to a route that is being opened, so that the handler
 * method or the started screen gets them as if the URI had carried them.
 */
public class DilutionsExeUtil {

    /**
     * Puts each value into the route's values (handed to handler parameters and, when
     * serializable, to the started screen's intent) and into the params of its uri-call-param.
     */
    @SuppressWarnings("unchecked")
    public static void addValues(DilutionsData data, Map<String, Object> values) throws Exception {
        if (data == null || values == null || values.isEmpty()) {
            return;
        }
        if (data.getExtra() instanceof Map) {
            ((Map<String, Object>) data.getExtra()).putAll(values);
        }
        Intent intent = data.getIntent();
        if (intent == null) {
            return;
        }
        String param = intent.getStringExtra("uri-call-param");
        JSONObject wrapper = TextUtils.isEmpty(param) ? new JSONObject() : new JSONObject(param);
        JSONObject params = wrapper.optJSONObject(DilutionsUtil.PARAMS_KEY);
        if (params == null) {
            params = new JSONObject();
        }
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            params.put(entry.getKey(), entry.getValue());
        }
        wrapper.put(DilutionsUtil.PARAMS_KEY, params);
        intent.putExtra("uri-call-param", wrapper.toString());
    }
}
