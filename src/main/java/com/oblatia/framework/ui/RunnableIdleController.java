/*
 * Runs queued tasks one at a time whenever the main thread's message queue goes idle, with a
 * 12-second fallback that drains whatever is left. Tasks from addTask wait in a FIFO queue until
 * start registers the idle handler. The handler runs one task per idle pass and stays registered
 * while tasks remain. In the test environment, a toast and a log line report any tasks still
 * waiting when the fallback fires.
 */
package com.oblatia.framework.ui;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;

import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.sdk.core.LogUtils;

import java.util.LinkedList;
import java.util.Queue;

/**
 * @description: 空闲队列的管理类
 */

public class RunnableIdleController {

    private static final String TAG = "RunnableIdleController";
    private final Queue<Runnable> pendingQueue = new LinkedList<>();

    private final MessageQueue.IdleHandler idleHandler = () -> {
        LogUtils.trace(TAG, "==>触发空闲了,当前等待队列有：" + pendingQueue.size());
        if (!pendingQueue.isEmpty()) {
            Runnable runnable = pendingQueue.poll();
            LogUtils.trace(TAG, "==>执行任务:" + runnable.toString());
            try {
                runnable.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Returning true keeps the handler registered for the next idle pass; returning false
        // removes it once the queue is empty.
        return !pendingQueue.isEmpty();
    };

    public RunnableIdleController addTask(Runnable runnable) {
        LogUtils.trace(TAG, "==>添加任务:" + runnable.toString());
        pendingQueue.add(runnable);
        return this;
    }

    public void start() {
        LogUtils.trace(TAG, "==>start");
        // From API 23 on, the main looper's queue is used directly; below that, myQueue returns
        // the calling thread's queue, which is the main queue only when start is called on the
        // main thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Looper.getMainLooper().getQueue().addIdleHandler(idleHandler);
        } else {
            Looper.myQueue().addIdleHandler(idleHandler);
        }
        new Handler(Looper.getMainLooper())
                .postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int leftSize = pendingQueue.size();
                            if (leftSize > 0 && ConfigManager.getInstance(QuavolixFramework.getContext()).isTestEnv()) {
                                ToastUtils.showToast(QuavolixFramework.getContext(), "12秒后没触发空闲，请通知武汉！");
                                LogUtils.trace(TAG, "12秒后没触发空闲，请通知武汉！");
                            }
                            // leftSize is read once, so only the tasks present at that moment run
                            // here; tasks added later wait for the idle handler.
                            for (int i = 0; i < leftSize; i++) {
                                Runnable runnable = pendingQueue.poll();
                                try {
                                    runnable.run();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 12 * 1000);
    }
}
