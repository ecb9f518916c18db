/*
 * Times hooked run methods on the main thread and logs those taking over 30 ms. Entry times go on
 * a stack so a run nested inside another run is matched with its own entry; startTimeMillis is
 * only a fallback when the stack is empty.
 */
package com.oblatia.youzijie.app.usopp;

import android.os.Looper;

import java.util.ArrayDeque;

import com.quavolix.anna.client.impl.IAnnaReceiver;
import com.quavolix.anna.plugin.AnnaReceiver;
import com.oblatia.sdk.core.LogUtils;

/**
 * Tips：AnnaReceiver("** run")方法统计
 */
@AnnaReceiver("** run")
public class UsoppRunReceiver  extends IAnnaReceiver {
    private final static String logTag="UsoppRunReceiver";
    /**
     * Holds the latest main-thread entry time; nested calls are matched through startTimeStack.
     */
    private long startTimeMillis = 0;
    /**
     * Touched only on the main thread because of the thread checks; push adds at the head and poll
     * removes from the head, giving last in, first out.
     */
    private final ArrayDeque<Long> startTimeStack = new ArrayDeque<>();
    @Override
    public boolean onMethodEnter(String className, Object target, String method, Object[] args, String methodDesc) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            startTimeMillis = System.currentTimeMillis();
            startTimeStack.push(startTimeMillis);
        }
        return super.onMethodEnter(className, target, method, args, methodDesc);
    }

    @Override
    public void onMethodExit(String className, Object target, String method, Object[] args, String methodDesc) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            long endTimeMillis = System.currentTimeMillis();
            Long entryTimeMillis = startTimeStack.poll();
            // Example: outer enters at 100 and inner at 110; inner exits at 150 for 40 ms, then
            // outer exits at 160 for 60 ms.
            long costTimeMills = endTimeMillis - (entryTimeMillis != null ? entryTimeMillis : startTimeMillis);
            if (costTimeMills > 30) {
                LogUtils.d(logTag,"Usopp QuavolixCost Method:==> "
                        + className+":"+method+"()" +"==>Cost::" + costTimeMills+"ms");
            }
        }
        super.onMethodExit(className, target, method, args, methodDesc);

    }
}
