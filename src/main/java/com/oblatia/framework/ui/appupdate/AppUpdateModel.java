package com.oblatia.framework.ui.appupdate;

import org.json.JSONObject;

/**
 * The answer of the version check: the new version, what is new, where its package is and its
 * md5, whether the update is forced, how often to remind (hours) and the reminder type (1: do not
 * remind).
 */
public class AppUpdateModel {
    public static final int FORCED_UPDATE = 1;

    public String versionName;
    public String content;
    public String url;
    public String md5;
    public int isForced;
    public int interval;
    public int type;

    /**
     * Reads the result (JSON text or object). Anything unreadable gives an empty model, which the
     * controller treats as "no new version".
     */
    public AppUpdateModel(Object result) {
        try {
            JSONObject json = result instanceof JSONObject ? (JSONObject) result : new JSONObject(String.valueOf(result));
            if (json.has("data") && json.optJSONObject("data") != null) {
                json = json.optJSONObject("data");
            }
            versionName = json.optString("version", null);
            content = json.optString("whats_new", null);
            url = json.optString("download_url", null);
            md5 = json.optString("md5_verify", null);
            isForced = json.optInt("is_forced");
            interval = json.optInt("interval_time");
            type = json.optInt("type");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isForceUpdate() {
        return isForced == FORCED_UPDATE;
    }

    @Override
    public String toString() {
        return "AppUpdateModel{versionName=" + versionName + ", url=" + url + ", md5=" + md5
                + ", isForced=" + isForced + ", interval=" + interval + ", type=" + type + "}";
    }
}
