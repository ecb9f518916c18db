/*
 * Times onCreate calls only when the target is an android Service and the call is on the main
 * thread, logging those over 30 ms. Entry times are pushed on a stack and popped at exit, so
 * nested onCreate calls each get their own duration.
 */
package com.oblatia.youzijie.app.usopp;

import android.app.Service;
import android.os.Looper;

import com.quavolix.anna.client.impl.IAnnaReceiver;
import com.quavolix.anna.plugin.AnnaReceiver;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayDeque;

/**
 * Tips：onCreate方法统计
 */
@AnnaReceiver("** onCreate")
public class UsoppServiceReceiver extends IAnnaReceiver {
    private final static String logTag = "UsoppServiceReceiver";
    /**
     * Holds the last popped entry time and is reused when an exit finds the stack empty; it starts
     * at 0.
     */
    private long startTimeMillis = 0;
    private final ArrayDeque<Long> startTimes = new ArrayDeque<>();

    @Override
    public boolean onMethodEnter(String className, Object target, String method, Object[] args, String methodDesc) {
        // Checked on both enter and exit with the same target, so pushes and pops stay paired.
        boolean isInstanceOf = target instanceof Service;
        if (Thread.currentThread() == Looper.getMainLooper().getThread() && isInstanceOf) {
            startTimes.push(System.currentTimeMillis());
        }
        return super.onMethodEnter(className, target, method, args, methodDesc);
    }

    @Override
    public void onMethodExit(String className, Object target, String method, Object[] args, String methodDesc) {
        boolean isInstanceOf = target instanceof Service;
        if (Thread.currentThread() == Looper.getMainLooper().getThread() && isInstanceOf) {
            long endTimeMillis = System.currentTimeMillis();
            startTimeMillis = startTimes.isEmpty() ? startTimeMillis : startTimes.pop();
            long costTimeMills = endTimeMillis - startTimeMillis;
            if (costTimeMills > 30) {
                LogUtils.d(logTag, "Usopp QuavolixCost Method:==> "
                        + className + ":" + method + "()" + "==>Cost::" + costTimeMills + "ms");
            }
        }
        super.onMethodExit(className, target, method, args, methodDesc);
    }
}
