/*
 * Turns an uncaught Throwable into its printed stack trace, cut to 1000 characters, and uploads it
 * through GaController; the thread argument is passed along but never read.
 */
package com.oblatia.youzijie.app.monitor;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.statistics.GaController;
import com.oblatia.sdk.core.LogUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * @descripthe 闪退监听器
 */
public class CrashMonitorSaveHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashSaveHandler";

    /**
     * 获取 截断后的 stackTrace 错误堆栈信息
     *
     * @param e        异常
     * @param maxCount 截断后的长度，0-不截断
     * @return
     */
    private String getTruncatedStackTrace(Throwable e, int maxCount) {
        String str = "";
        try {
            StringWriter info = new StringWriter();
            PrintWriter printWriter = new PrintWriter(info);
            e.printStackTrace(printWriter);
            str = info.toString();
            // Example: a 2500-character trace with maxCount 1000 keeps characters 0 to 999; a
            // 999-character trace, or maxCount 0, keeps everything.
            if (maxCount > 0 && str.length() >= maxCount) {
                str = str.substring(0, maxCount);
            }

            printWriter.close();
        } catch (Exception exception) {
            exception.printStackTrace();
            // If printing the trace fails, an empty string is returned and reportCrash still
            // uploads it.
            return "";
        }
        return str;
    }

    /**
     * 闪退上报到GA
     *
     * @param thread
     * @param ex
     */
    private void reportCrash(final Thread thread, final Throwable ex) {
        LogUtils.e(TAG, "捕获到闪退");
        //收集闪退日志
        String crashInfo = getTruncatedStackTrace(ex, 1000);
        //收到闪退信息，上报GA
        GaController.getInstance(QuavolixFramework.getContext()).uploadCrash(crashInfo);
    }


    @Override
    public void uncaughtException(Thread t, Throwable ex) {
        reportCrash(t, ex);
    }
}
