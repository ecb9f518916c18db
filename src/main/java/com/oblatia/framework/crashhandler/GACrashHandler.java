package com.oblatia.framework.crashhandler;

import android.util.Log;

import com.oblatia.framework.summer.IStat;
import com.oblatia.framework.summer.ProtocolInterpreter;

import java.util.HashMap;

/**
 * Crash handler that reports an uncaught exception to the app's statistics (GA event "/crash":
 * thread, exception class, message and stack trace) through the IStat protocol.
 */
public class GACrashHandler implements Thread.UncaughtExceptionHandler {

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("thread", thread == null ? "" : thread.getName());
            params.put("exception", throwable == null ? "" : throwable.getClass().getName());
            params.put("message", throwable == null || throwable.getMessage() == null ? "" : throwable.getMessage());
            params.put("stack", Log.getStackTraceString(throwable));
            IStat stat = ProtocolInterpreter.getDefault().create(IStat.class);
            if (stat != null) {
                stat.onEventGa("/crash", params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
