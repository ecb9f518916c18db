/*
 * Acts as an xlog LogImp that writes each level to Android logcat only if enabled was true at
 * construction; fatal messages also appear as a long Toast on the main thread. The appender hooks
 * do nothing, so nothing is written to files here. After release drops the context and handler,
 * fatal messages still reach logcat but no toast is posted.
 */
package com.oblatia.sdk.common.log;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tencent.mars.xlog.Log;

public class QuavolixLog implements Log.LogImp {

    private boolean enabled;
    private Context context;
    /**
     * Bound to the main looper so toasts can be posted from whatever thread logs the message.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public QuavolixLog(Context context, boolean enabled) {
        this.enabled = enabled;
        this.context = context;
    }

    @Override
    public int getLogLevel() {
        return 0;
    }

    @Override
    public void logD(String tag, String s, String s1, int i, int i1, long l, long l1, String message) {
        if (enabled) {
            android.util.Log.d(tag, message);
        }
    }

    @Override
    public void logE(String tag, String s, String s1, int i, int i1, long l, long l1, String message) {
        if (enabled) {
            android.util.Log.e(tag, message);
        }
    }

    @Override
    public void logF(String tag, String s, String s1, int i, int i1, long l, long l1, final String message) {
        if (enabled) {
            // Logcat has no fatal level, so fatal text is logged as an error.
            android.util.Log.e(tag, message);
            Handler handler = mainHandler;
            // Null after release, in which case only the logcat line is written.
            if (null != handler) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    @Override
    public void logI(String tag, String s, String s1, int i, int i1, long l, long l1, String message) {
        if (enabled) {
            android.util.Log.i(tag, message);
        }
    }

    @Override
    public void logV(String tag, String s, String s1, int i, int i1, long l, long l1, String message) {
        if (enabled) {
            android.util.Log.v(tag, message);
        }
    }

    @Override
    public void logW(String tag, String s, String s1, int i, int i1, long l, long l1, String message) {
        if (enabled) {
            android.util.Log.w(tag, message);
        }
    }

    @Override
    public void appenderClose() {

    }

    @Override
    public void appenderFlush(boolean b) {

    }

    @Override
    public void release() {
        // Clearing these lets the context be collected once logging is shut down.
        context = null;
        mainHandler = null;
    }
}
