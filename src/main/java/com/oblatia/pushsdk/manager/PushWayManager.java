package com.oblatia.pushsdk.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Which push channel the app uses, kept on the device: the current channel and the default one
 * (both as the server last chose them, Xiaomi until then), whether to ask the server again, whether
 * this is the first start after install, and the registration id of the channel that gave one.
 */
public class PushWayManager {
    private static final String PREFS = "push_way";
    private static final String KEY_CURRENT = "current_way";
    private static final String KEY_DEFAULT = "default_way";
    private static final String KEY_NEED_REQUEST = "need_request";
    private static final String KEY_INSTALLED = "installed";
    private static final String KEY_REG_ID = "reg_id";
    private static final String KEY_REG_WAY = "reg_way";
    private static final int XIAOMI = 2;

    private final SharedPreferences prefs;

    public PushWayManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getWayName(int way) {
        switch (way) {
            case 2:
                return "xiaomi";
            case 3:
                return "jpush";
            case 4:
                return "oppo";
            case 6:
                return "vivo";
            case 7:
                return "huawei";
            case 8:
                return "tcp";
            case 11:
                return "honor";
            default:
                return "unknown(" + way + ")";
        }
    }

    public int getCurrentWay() {
        return prefs.getInt(KEY_CURRENT, getDefaultWay());
    }

    public void setCurrentWay(int way) {
        prefs.edit().putInt(KEY_CURRENT, way).apply();
    }

    public int getDefaultWay() {
        return prefs.getInt(KEY_DEFAULT, XIAOMI);
    }

    public void setDefaultWay(int way) {
        prefs.edit().putInt(KEY_DEFAULT, way).apply();
    }

    public boolean isNeedRequest() {
        return prefs.getBoolean(KEY_NEED_REQUEST, true);
    }

    public void setNeedRequest(boolean needRequest) {
        prefs.edit().putBoolean(KEY_NEED_REQUEST, needRequest).apply();
    }

    public boolean isFirstInstall() {
        return !prefs.getBoolean(KEY_INSTALLED, false);
    }

    public void markInstalled() {
        prefs.edit().putBoolean(KEY_INSTALLED, true).apply();
    }

    /** Keeps the registration id (token) a channel gave. */
    public void saveRegId(int way, String regId) {
        prefs.edit().putInt(KEY_REG_WAY, way).putString(KEY_REG_ID, regId).apply();
    }

    public String getRegId() {
        return prefs.getString(KEY_REG_ID, "");
    }
}
