/*
 * Wraps one static ThreadPoolExecutor whose size follows the CPU count, and the publisher's upload
 * and file-delete work all runs on it. getInstance only hands out a wrapper, and every wrapper
 * forwards to the same executor.
 */
package com.velmefen.seeyou.ui.activity.community.post;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 自己封装的 threadPool
 */
public class ThreadPool {
    private static final String TAG = "ThreadPool";
    /**
     * For example, with 4 cores the pool keeps 5 core threads and allows up to 9.
     */
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final long KEEP_ALIVE_SECONDS = 10L;
    private static ThreadPool instance;

    /**
     * Numbers the threads from 1 upward, giving names such as "ThreadPool#1" and "ThreadPool#2",
     * which helps when reading thread dumps.
     */
    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "ThreadPool#" + threadNumber.getAndIncrement());
        }
    };

    /**
     * The work queue has no capacity limit. Threads above the core count end after they have been
     * idle for 10 seconds.
     */
    private static final Executor EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_SECONDS,
            TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(), THREAD_FACTORY);

    /**
     * Created lazily. Even if two wrappers come into being, both use the same static EXECUTOR.
     */
    public static ThreadPool getInstance() {
        if (instance == null) {
            instance = new ThreadPool();
        }
        return instance;
    }

    public void execute(Runnable command) {
            EXECUTOR.execute(command);
    }
}
