/*
 * Static logging front end that forwards every call to LogUtils at the matching level, with a tag
 * built by formatTag. A debug flag read from DebugConfig changes two things: tags gain a fixed
 * prefix and the current thread name, and warn and errorAndThrow throw a RuntimeException after
 * logging instead of returning. With the flag off, every method only logs.
 */
package com.oblatia.common.utils;

import android.os.Handler;

import com.oblatia.common.debug.DebugConfig;
import com.oblatia.sdk.core.LogUtils;

import java.io.FileOutputStream;

public class LogUtilsEx {
    /**
     * Evaluated once at class initialization, so later changes to DebugConfig do not affect tags
     * or throwing.
     */
    private static final boolean debugEnabled = DebugConfig.Companion.isEnabled();
    private static Handler handler;
    private static FileOutputStream logStream;

    public static void info(String method, String message) {
        LogUtils.i(formatTag(method), message);
        recordIfDebug(method, message, null);
    }

    public static void warn(String method, String message) {
        LogUtils.warn(formatTag(method), message);
        // With debug on, the message is thrown as a new RuntimeException after it is logged, so a
        // warning stops the caller.
        throwIfDebug(message, null);
    }

    public static void error(String method, String message, Throwable throwable) {
        LogUtils.error(formatTag(method), message, throwable);
        recordIfDebug(method, message, throwable);
    }

    public static void errorAndThrow(String method, String message, Throwable throwable) {
        LogUtils.error(formatTag(method), message, throwable);
        throwIfDebug(message, throwable);
    }

    private static String formatTag(String method) {
        // A null method becomes empty so the tag never contains the text null.
        method = method == null ? "" : method;

        if (debugEnabled) {
            // Example: method load on thread main yields the fixed prefix followed by load[main].
            return "Yunqi_" + method + "[" + Thread.currentThread().getName() + "]";
        } else {
            return method;
        }
    }

    public static void verbose(String method, String message) {
        LogUtils.verbose(formatTag(method), message);
        recordIfDebug(method, message, null);
    }

    public static void verboseWithThrowable(String method, String message, Throwable throwable) {
        LogUtils.verboseWithThrowable(formatTag(method), message, throwable);
        recordIfDebug(method, message, throwable);
    }

    public static void logWithStackTrace(String method, String message) {
        // A new Throwable records the current call stack, so the error log shows where this was
        // called even though nothing failed.
        error(method, message, new Throwable());
    }

    private static void throwIfDebug(String message, Throwable throwable) {
        if (debugEnabled) {
            // A RuntimeException passed in is rethrown unchanged, any other throwable is wrapped
            // with the message, and null produces a fresh RuntimeException.
            throw throwable == null ? new RuntimeException(message)
                    : throwable instanceof RuntimeException ? (RuntimeException) throwable : new RuntimeException(message, throwable);
        }
    }

    public static void debugInfo(String method, String message) {
        LogUtils.debug(formatTag(method), message);
        recordIfDebug(method, message, null);
    }

    public static void debugInfoWithThrowable(String method, String message, Throwable throwable) {
        LogUtils.debugWithThrowable(formatTag(method), message, throwable);
        recordIfDebug(method, message, throwable);
    }

    public static void logFine(String method, String message) {
        LogUtils.fine(formatTag(method), message);
        recordIfDebug(method, message, null);
    }

    public static void logFineWithThrowable(String method, String message, Throwable throwable) {
        LogUtils.fineWithThrowable(formatTag(method), message, throwable);
        recordIfDebug(method, message, throwable);
    }

    private static void recordIfDebug(String method, String message, Throwable throwable) {
        if (!debugEnabled) {
            return;
        }
    }
}
