package com.oblatia.framework.ui.protocol;

import android.content.Context;
import android.content.SharedPreferences;

import com.oblatia.app.common.callback.CommomCallBack;

/**
 * The location a web page saves ("/map/set", a JSON text) and reads back ("/map/get").
 */
public class MapGetSetManager {
    private static final String PREFS = "web_map_location";
    private static final String KEY = "location";
    private final SharedPreferences prefs;

    public MapGetSetManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void handleMapSet(String data) {
        prefs.edit().putString(KEY, data).apply();
    }

    /** Answers the saved location, or "{}" when none was saved. */
    public void handleMapGet(String wrapperId, boolean isMallLocation, CommomCallBack callBack) {
        String saved = prefs.getString(KEY, null);
        if (callBack != null) {
            callBack.onResult(saved != null ? saved : "{}");
        }
    }
}
