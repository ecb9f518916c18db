/*
 * Every level method funnels into write; with a LogImp set, lines below its getLogLevel are
 * dropped and the rest reach the matching logX with process and thread ids, while appenderClose,
 * appenderFlush and release stay no-ops until one is set.
 */
package com.tencent.mars.xlog;

import android.os.Build;
import android.os.Looper;
import android.os.Process;

/**
 * Stand-in for Tencent mars xlog: writes through android.util.Log.
 * <p>
 * The xlog facade: each line goes to the log implementation that is set, or to logcat when none is.
 * The file appender is the implementation's business.
 */
public class Log {
    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARNING = 3;
    public static final int LEVEL_ERROR = 4;
    public static final int LEVEL_FATAL = 5;
    private static LogImp logImp;

    public interface LogImp {
        void logV(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log);

        void logI(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log);

        void logD(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log);

        void logW(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log);

        void logE(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log);

        void logF(String tag, String filename, String funcname, int line, int pid, long tid, long maintid, String log);

        int getLogLevel();

        void appenderClose();

        void appenderFlush(boolean isSync);

        void release();
    }

    public static void setLogImp(LogImp imp) {
        logImp = imp;
    }

    public static void v(String tag, String msg) {
        write(LEVEL_VERBOSE, tag, msg);
    }

    public static void d(String tag, String msg) {
        write(LEVEL_DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        write(LEVEL_INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        write(LEVEL_WARNING, tag, msg);
    }

    public static void e(String tag, String msg) {
        write(LEVEL_ERROR, tag, msg);
    }

    public static void f(String tag, String msg) {
        write(LEVEL_FATAL, tag, msg);
    }

    public static void printErrStackTrace(String tag, Throwable tr, String msg) {
        write(LEVEL_ERROR, tag, msg + "  " + android.util.Log.getStackTraceString(tr));
    }

    public static String getSysInfo() {
        return "VERSION.RELEASE:[" + Build.VERSION.RELEASE + "] VERSION.SDK_INT:[" + Build.VERSION.SDK_INT
                + "] BRAND:[" + Build.BRAND + "] MODEL:[" + Build.MODEL + "]";
    }

    public static void appenderClose() {
        if (logImp != null) {
            logImp.appenderClose();
        }
    }

    public static void appenderFlush(boolean isSync) {
        if (logImp != null) {
            logImp.appenderFlush(isSync);
        }
    }

    public static void release() {
        if (logImp != null) {
            logImp.release();
        }
    }

    private static void write(int level, String tag, String msg) {
        LogImp imp = logImp;
        if (imp == null) {
            // Logcat priorities start at VERBOSE 2, so LEVEL_INFO 2 maps to 4 (INFO) and
            // LEVEL_FATAL 5 to 7 (ASSERT), with no level filter on this path.
            android.util.Log.println(android.util.Log.VERBOSE + level, tag, msg);
            return;
        }
        if (level < imp.getLogLevel()) {
            return;
        }
        int pid = Process.myPid();
        long tid = Thread.currentThread().getId();
        long mainTid = Looper.getMainLooper().getThread().getId();
        switch (level) {
            case LEVEL_VERBOSE:
                imp.logV(tag, "", "", 0, pid, tid, mainTid, msg);
                break;
            case LEVEL_DEBUG:
                imp.logD(tag, "", "", 0, pid, tid, mainTid, msg);
                break;
            case LEVEL_INFO:
                imp.logI(tag, "", "", 0, pid, tid, mainTid, msg);
                break;
            case LEVEL_WARNING:
                imp.logW(tag, "", "", 0, pid, tid, mainTid, msg);
                break;
            case LEVEL_ERROR:
                imp.logE(tag, "", "", 0, pid, tid, mainTid, msg);
                break;
            default:
                imp.logF(tag, "", "", 0, pid, tid, mainTid, msg);
                break;
        }
    }
}
