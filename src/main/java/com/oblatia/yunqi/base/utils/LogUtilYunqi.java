/*
 * Static wrappers over android.util.Log, one per level. Each call passes its tag and message
 * through tag() and text() before calling Log. The word-named methods (verbose, log, warn, error,
 * logThrowable) only forward to another method of the same level.
 */
package com.oblatia.yunqi.base.utils;

import android.util.Log;

/**
 * Log lines of the yunqi, segment and utils modules, written to logcat under "Yunqi-" + tag.
 */
public final class LogUtilYunqi {
    private static final String PREFIX = "Yunqi-";

    private LogUtilYunqi() {
    }

    /**
     * Plain concatenation: tag "Net" gives "Yunqi-Net", and a null tag gives "Yunqi-null".
     */
    private static String tag(String tag) {
        return PREFIX + tag;
    }

    /**
     * A null message is written as the text "null" instead of being passed to Log as null.
     */
    private static String text(String msg) {
        return msg == null ? "null" : msg;
    }

    public static void v(String tag, String msg) {
        Log.v(tag(tag), text(msg));
    }

    public static void verbose(String tag, String msg) {
        v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag(tag), text(msg));
    }

    public static void d(String tag, String msg, Throwable t) {
        Log.d(tag(tag), text(msg), t);
    }

    public static void info(String tag, String msg) {
        Log.i(tag(tag), text(msg));
    }

    /**
     * Writes at info level, not debug.
     */
    public static void log(String tag, String msg) {
        info(tag, msg);
    }

    /** Logs msg; a throwable given (for instance one made only for its stack) is printed with it. */
    public static void log(String tag, String msg, Throwable t) {
        Log.i(tag(tag), text(msg), t);
    }

    public static void w(String tag, String msg) {
        Log.w(tag(tag), text(msg));
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag(tag), text(msg));
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag(tag), text(msg), t);
    }

    public static void error(String tag, String msg, Throwable t) {
        e(tag, msg, t);
    }

    /**
     * Writes at error level, the same as e with a throwable.
     */
    public static void logThrowable(String tag, String msg, Throwable t) {
        e(tag, msg, t);
    }
}
