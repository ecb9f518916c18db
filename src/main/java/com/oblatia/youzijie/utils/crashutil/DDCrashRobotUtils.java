package com.oblatia.youzijie.utils.crashutil;

import android.util.Log;

import com.oblatia.sdk.core.LogUtils;

/**
 * Debug-build crash handler (CrashMonitorManager adds it only against the debug server): writes
 * the crashing thread and its full stack trace to the log, where the test team's crash robot
 * picks it up.
 */
public class DDCrashRobotUtils implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "DDCrashRobot";

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        LogUtils.e(TAG, "crash in thread " + (thread == null ? "?" : thread.getName()) + "\n"
                + Log.getStackTraceString(throwable));
    }
}
