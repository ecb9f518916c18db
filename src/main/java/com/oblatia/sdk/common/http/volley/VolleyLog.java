package com.oblatia.sdk.common.http.volley;

import com.oblatia.sdk.core.LogUtils;

/**
 * Log of the request layer, under the tag "Volley".
 */
public class VolleyLog {

    public static final String TAG = "Volley";

    public static void debug(String format, Object... args) {
        LogUtils.d(TAG, format, args);
    }

    public static void error(String format, Object... args) {
        LogUtils.error(TAG, format, args);
    }
}
