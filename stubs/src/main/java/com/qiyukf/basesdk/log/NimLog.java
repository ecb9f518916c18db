// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): the SDK's log calls, passed on to LogImpl
// (logcat, and the log file once LogImpl.init has a directory); core/ui/test use fixed tags.
package com.qiyukf.basesdk.log;

public final class NimLog {
    private NimLog() {
    }

    public static void v(String tag, String msg) {
        LogImpl.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        LogImpl.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        LogImpl.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        LogImpl.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tx) {
        LogImpl.w(tag, msg, tx);
    }

    public static void e(String tag, String msg) {
        LogImpl.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tx) {
        LogImpl.e(tag, msg, tx);
    }

    public static void core(String msg) {
        LogImpl.i("core", msg);
    }

    public static void ui(String msg) {
        LogImpl.i("ui", msg);
    }

    public static void test(String msg) {
        LogImpl.d("test", msg);
    }
}
