package com.ta.utdid2.device;

import android.content.Context;
import android.content.SharedPreferences;
import java.util.UUID;

/** Stand-in for the Alibaba utdid SDK: a device id kept in the app's preferences. */
public class UTDevice {
    private static final String PREFS = "utdid";
    private static final String KEY = "utdid";

    /** The id of this device, made once and kept in the app's preferences. */
    public static synchronized String getUtdid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY, id).apply();
        }
        return id;
    }
}
