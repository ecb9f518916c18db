/*
 * A ThreadPoolExecutor that passes every setting straight to its superclass and adds one thing:
 * logging the throwable a task ended with, after each run.
 */
package com.oblatia.sdk.common.taskold;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The thread pool of the old task manager; it logs a failed task's exception.
 */
public class SeeyouThreadPoolExecutor extends ThreadPoolExecutor {

    public SeeyouThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                                    BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory,
                                    RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        // t is non-null only when the runnable itself threw. Work wrapped in a FutureTask, such as
        // a SeeyouAsyncTask's future, keeps its exception inside the future, so nothing is logged
        // here for it.
        if (t != null) {
            com.oblatia.sdk.core.LogUtils.error("SeeyouThreadPoolExecutor", t);
        }
    }
}
