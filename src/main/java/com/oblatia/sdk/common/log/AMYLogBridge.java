/*
 * Installs QuavolixLog as the xlog back end, and forwards flush and shutdown calls to the static
 * xlog Log class.
 */
package com.oblatia.sdk.common.log;

import android.content.Context;

import com.tencent.mars.xlog.Log;

public class AMYLogBridge {
    /**
     * Both branches install the same QuavolixLog; only enableLogcat decides whether anything
     * reaches logcat.
     */
    public static void init(Context c, boolean debug, boolean enableLogcat) {
        if (debug) {
            com.tencent.mars.xlog.Log.setLogImp(new QuavolixLog(c, enableLogcat));
        } else {
            com.tencent.mars.xlog.Log.setLogImp(new QuavolixLog(c, enableLogcat));
        }
    }

    public static void release() {
        Log.appenderClose();
        Log.release();
    }

    public static void flush() {
        // Passing false requests a non-blocking flush; QuavolixLog's appenderFlush ignores it.
        Log.appenderFlush(false);
    }
}
