/*
 * Static logging facade that forwards every call to LogUtils, using DEFAULT_TAG when no tag is
 * passed. Each level has plain, tagged and exception variants. The exception variants put the
 * exception text before the message in brackets. Only the error and verbose variants also log each
 * stack frame on its own line.
 */
package com.oblatia.framework.share.sdk.util;

import com.oblatia.sdk.core.LogUtils;

public class Log {

    public static final String DEFAULT_TAG = "share_log";

    public static void info(String content) {
        LogUtils.i(DEFAULT_TAG, content);
    }

    public static void infoWithTag(String tag, String content) {
        LogUtils.i(tag, content);
    }

    /**
     * An IOException with message "disk full" and content "save" produces "java.io.IOException:
     * disk full:  [save]".
     */
    public static void infoWithException(String tag, String content, Exception e) {
        LogUtils.i(tag, e.toString() + ":  [" + content + "]");
    }

    public static void error(String content) {
        LogUtils.error(DEFAULT_TAG, content);
    }

    public static void errorWithTag(String tag, String content) {
        LogUtils.error(tag, content);
    }

    /**
     * Logs one entry per stack frame, each indented and prefixed with "at" and a tab, so a deep
     * trace produces many entries.
     */
    public static void errorWithException(String tag, String content, Exception e) {
        LogUtils.error(tag, e.toString() + ":  [" + content + "]");
        StackTraceElement[] stackTraceElements = e.getStackTrace();
        int i = 0;
        int len = stackTraceElements.length;
        for (; i < len; i++) {
            StackTraceElement ee = stackTraceElements[i];
            LogUtils.error(tag, "        at\t " + ee.toString());
        }
    }

    public static void debug(String content) {
        LogUtils.debug(DEFAULT_TAG, content);
    }

    public static void debugWithTag(String tag, String content) {
        LogUtils.debug(tag, content);
    }

    public static void debugWithException(String tag, String content, Exception e) {
        LogUtils.debug(tag, e.toString() + ":  [" + content + "]");
    }

    /**
     * Passes the flag straight to LogUtils; this class keeps no state of its own.
     */
    public static void setEnabled(boolean enabled) {
        LogUtils.setEnabled(enabled);
    }

    public static void warn(String content) {
        LogUtils.warn(DEFAULT_TAG, content);
    }

    public static void warnWithTag(String tag, String content) {
        LogUtils.warn(tag, content);
    }

    public static void warnWithException(String tag, String content, Exception e) {
        LogUtils.warn(tag, e.toString() + ":  [" + content + "]");
    }

    public static void verbose(String content) {
        LogUtils.verbose(DEFAULT_TAG, content);
    }

    public static void verboseWithTag(String tag, String content) {
        LogUtils.verbose(tag, content);
    }

    public static void verboseWithException(String tag, String content, Exception e) {
        LogUtils.verbose(tag, e.toString() + ":  [" + content + "]");
        StackTraceElement[] stackTraceElements = e.getStackTrace();
        int i = 0;
        int len = stackTraceElements.length;

        for (; i < len; i++) {
            StackTraceElement ee = stackTraceElements[i];
            LogUtils.verbose(tag, "        at\t " + ee.toString());
        }

    }
}
