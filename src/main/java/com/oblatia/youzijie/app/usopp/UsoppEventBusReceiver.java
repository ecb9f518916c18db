/*
 * Times hooked onEventMainThread calls on the main thread and logs those longer than 30 ms,
 * together with the class of the first argument. Entry and exit share the startTimeMillis and
 * targetClassName fields; calls on other threads are neither timed nor logged.
 */
package com.oblatia.youzijie.app.usopp;

import android.os.Looper;

import com.quavolix.anna.client.impl.IAnnaReceiver;
import com.quavolix.anna.plugin.AnnaReceiver;
import com.oblatia.sdk.core.LogUtils;

/**
 * Tips：onEventMainThread方法统计
 */
@AnnaReceiver("** onEventMainThread")
public class UsoppEventBusReceiver extends IAnnaReceiver {
    private final static String logTag = "UsoppEventBusReceiver";
    private long startTimeMillis = 0;
    /**
     * Keeps its previous value when a call has no non-null first argument, so the log then names
     * the earlier call's class.
     */
    private String targetClassName;

    @Override
    public boolean onMethodEnter(String className, Object target, String method, Object[] args, String methodDesc) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            startTimeMillis = System.currentTimeMillis();
            if (args != null && args.length > 0 && args[0] != null) {
                targetClassName = args[0].getClass().getName();
            }
        }
        return super.onMethodEnter(className, target, method, args, methodDesc);
    }

    @Override
    public void onMethodExit(String className, Object target, String method, Object[] args, String methodDesc) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            long endTimeMillis = System.currentTimeMillis();
            long costTimeMills = endTimeMillis - startTimeMillis;
            // Strictly greater: entry at 1000 ms and exit at 1030 ms gives 30 and is not logged;
            // exit at 1031 gives 31 and is.
            if (costTimeMills > 30) {
                LogUtils.d(logTag, "Usopp QuavolixCost Method:==> "
                        + className + ":" + method + "(" + targetClassName + ")" + "==>Cost::" + costTimeMills + "ms");
            }
        }
        super.onMethodExit(className, target, method, args, methodDesc);
    }

}
