/*
 * Runs tasks on a single-thread pool: the default constructor fixes core and max size at 1 with an
 * unbounded queue. After each finished task it starts a timeout checker that shares the server's
 * group map and work handler.
 */
package com.oblatia.sdk.common.task;

import android.os.Build;

import com.oblatia.sdk.common.task.task.CmpTask;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SerialTaskServer extends TaskServer{

    /**
     * Initialised after the TaskServer constructor returns, so the inherited groupMap and
     * workHandler are already set when they are passed in.
     */
    protected TaskTimeOutChecker timeOutChecker = new TaskTimeOutChecker(groupMap, workHandler);

    @Override
    protected <T> boolean canExecute(CmpTask t) {
        return true;
    }


    public SerialTaskServer(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);

        // Lets the one core thread exit when idle past the keep-alive time, which is 1 second in
        // the default constructor.
        if(Build.VERSION.SDK_INT >= 9)
            executor.allowCoreThreadTimeOut(true); // 允许核心线程超时
    }

    @Override
    protected void afterTask(CmpTask t) {
        super.afterTask(t);

        // Runs after the base bookkeeping for t, so the checker starts once the task is finished.
        timeOutChecker.start();
    }

    public SerialTaskServer(ThreadFactory threadFactory) {
        this(1, 1,
                1L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                threadFactory, new ThreadPoolExecutor.AbortPolicy());
    }
}
