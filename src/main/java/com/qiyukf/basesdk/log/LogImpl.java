/*
 * Static logger that drops messages below a minimum level and prints each kept one to the Android
 * log, prefixed with the thread id and followed by any stack trace. It then hands the message to
 * an optional LogWriter for file output. init sets the level, creates the writer on its first call
 * with a directory, and on later calls only changes that writer's directory.
 */
package com.qiyukf.basesdk.log;

import android.text.TextUtils;
import android.util.Log;

public final class LogImpl {

    private static LogWriter logWriter;

    /**
     * Until init runs, DEBUG and above pass and VERBOSE is dropped.
     */
    private static int level = Log.DEBUG;

    public static void init(String logDir, String loggerPrefix, int logLevel, boolean encrypt) {
        level = logLevel;
        // A null or empty directory leaves any existing writer untouched, so file logging stays
        // off if none was ever made.
        if (!TextUtils.isEmpty(logDir)) {
            if (logWriter == null) {
                logWriter = new LogWriter(logDir, loggerPrefix, encrypt);
            } else {
                logWriter.setDir(logDir);
            }
        }
    }

    private static void outMessage(String tag, long time, String msg, Throwable tx) {
        if (logWriter != null) {
            logWriter.write(tag, time, msg, tx);
        }
    }

    public static void e(String tag, String msg) {
        e(tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tx) {
        o(Log.ERROR, tag, msg, tx);
    }

    public static void d(String tag, String msg) {
        d(tag, msg, null);
    }

    public static void d(String tag, String msg, Throwable tx) {
        o(Log.DEBUG, tag, msg, tx);
    }

    public static void v(String tag, String msg) {
        v(tag, msg, null);
    }

    public static void v(String tag, String msg, Throwable tx) {
        o(Log.VERBOSE, tag, msg, tx);
    }

    public static void w(String tag, String msg) {
        w(tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable tx) {
        o(Log.WARN, tag, msg, tx);
    }

    public static void i(String tag, String msg) {
        i(tag, msg, null);
    }

    public static void i(String tag, String msg, Throwable tx) {
        o(Log.INFO, tag, msg, tx);
    }

    public static void o(int logLevel, String tag, String msg) {
        o(logLevel, tag, msg, null);
    }

    public static void o(int logLevel, String tag, String msg, Throwable tx) {
        // Android levels rise from VERBOSE to ERROR, so with level WARN a DEBUG call returns here
        // while WARN and ERROR print.
        if (logLevel < level) {
            return;
        }

        long time = System.currentTimeMillis();

        StringBuilder info = new StringBuilder();
        info.append(Thread.currentThread().getId()).append("/").append(msg).append("\n");
        info.append(Log.getStackTraceString(tx));

        Log.println(logLevel, tag, info.toString());

        // Writer failures are caught, so file output cannot throw into the caller, and the console
        // line has already been printed.
        try {
            outMessage(tag, time, msg, tx);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static LogWriter getLogWriter() {
        return logWriter;
    }
}
