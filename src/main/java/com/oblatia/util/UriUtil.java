package com.oblatia.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblatia.dilutions.utils.DilutionsUtil;
import com.oblatia.sdk.core.StringUtils;
import com.brivirix.hubertguide.util.LogUtil;

/**
 * 特定类型的urlspec解析工具类
 */
public class UriUtil {


    /**
     * 参数解析
     * @param query
     * @return JSONObject
     */
    public static JSONObject parseParams(String query) {
        // Every failure path returns a new empty JSONObject and never null.
        if (StringUtils.isEmpty(query)) {
            return new JSONObject();
        }

        // Only the text after the first "params=" is used. For "a=1&params=eyJ9" that is "eyJ9". A
        // second "params=" would cut the value short.
        String[] querys = query.split("params=");
        if(querys.length < 2){
            return new JSONObject();
        }

        query = querys[1];
        if (StringUtils.isEmpty(query)) {
            return new JSONObject();
        }
        String dparams = "";
        try {
            // If decoding throws, dparams stays empty and the next check returns an empty object.
            dparams = DilutionsUtil.decodeBase64(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (StringUtils.isEmpty(dparams)) {
            return new JSONObject();
        }
        JSONObject json = null;
        try {
            json = JSON.parseObject(dparams);
        } catch (Exception e) {
            LogUtil.e("json has error params:" + dparams);
            e.printStackTrace();
        }
        if (json == null) {
            return new JSONObject();
        }
        return json;
    }
}
