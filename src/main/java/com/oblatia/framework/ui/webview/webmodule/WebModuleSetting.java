package com.oblatia.framework.ui.webview.webmodule;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Page modules set on this device (for testing a page module before it ships): which page urls
 * (reg, a pattern) load which module source (src) of which code-push app (appKey). Kept as a JSON
 * list in the app's preferences; hasChange tells that the list changed since it was last applied.
 */
public class WebModuleSetting {
    private static final String PREFS = "web_module_setting";
    private static final String KEY = "local_settings";
    private static boolean hasChange;

    public static class WebModuleLocalSettingData {
        public String reg;
        public String src;
        public String appKey;
    }

    public static List<WebModuleLocalSettingData> getWebModuleLocalSettingData(Context context) {
        List<WebModuleLocalSettingData> list = new ArrayList<>();
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        try {
            JSONArray array = new JSONArray(prefs.getString(KEY, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                WebModuleLocalSettingData data = new WebModuleLocalSettingData();
                data.reg = item.optString("reg");
                data.src = item.optString("src");
                data.appKey = item.optString("appKey");
                list.add(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static boolean isHasChange() {
        return hasChange;
    }

    public static void setHasChange(boolean changed) {
        hasChange = changed;
    }
}
