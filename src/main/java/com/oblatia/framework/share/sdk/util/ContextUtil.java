/*
 * Holds one process-wide Context in a static field; getContext returns null until setContext runs.
 */
package com.oblatia.framework.share.sdk.util;

import android.content.Context;

public class ContextUtil {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        ContextUtil.context = context;
    }
}
