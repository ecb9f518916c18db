/*
 * An AsyncTask subclass whose executeSerially runs tasks one at a time, in submission order,
 * through one SerialExecutor shared by every subclass and instance. SerialExecutor keeps a deque
 * of wrapped Runnables. When a wrapper finishes or throws, it hands the next one to
 * THREAD_POOL_EXECUTOR, so only one wrapper is active at a time. The pool is sized from the CPU
 * count, has a work queue bounded at 128, and is public, so it can also run tasks in parallel.
 */
package com.oblatia.framework.statistics;

import android.os.AsyncTask;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <pre>
 * 顺序执行任务的AsyncTask,用法跟AsyncTask一致。
 * 但是不能同时执行多个AsyncTask子类的任务。
 * </pre>
 *
 */

public abstract class AsyncTaskSerial<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    public static final Executor SERIAL_EXECUTOR = new SerialExecutor();

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * With 4 processors, this gives 5 core threads and at most 9 threads.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final int MESSAGE_POST_RESULT = 0x1;

    public AsyncTask executeSerially(Params... params) {
        return executeOnExecutor(SERIAL_EXECUTOR, params);
    }

    private static class SerialExecutor implements Executor {

        final ArrayDeque<Runnable> tasks = new ArrayDeque<Runnable>();
        Runnable active;

        @Override
        public synchronized void execute(final Runnable r) {
            tasks.offer(new Runnable() {
                @Override
                public void run() {
                    // The finally makes the chain advance even when a task throws; without it, one
                    // failing task would stop every task queued after it.
                    try {
                        r.run();
                    } finally {
                        scheduleNext();
                    }
                }
            });
            // Only a task that arrives while nothing is active starts the chain; later ones wait
            // for the running wrapper's finally to poll them.
            if (active == null) {
                scheduleNext();
            }
        }

        protected synchronized void scheduleNext() {
            // Both methods are synchronized on the executor, so the deque and active change under
            // one lock.
            if ((active = tasks.poll()) != null) {
                THREAD_POOL_EXECUTOR.execute(active);
            }
        }
    }

    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
        }
    };
    private static final BlockingQueue<Runnable> POOL_WORK_QUEUE = new LinkedBlockingQueue<Runnable>(128);
    /**
     * An {@link Executor} that can be used to execute tasks in parallel.
     */
    public static final Executor THREAD_POOL_EXECUTOR
            = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, 1, TimeUnit.SECONDS,
            POOL_WORK_QUEUE, THREAD_FACTORY);
}
