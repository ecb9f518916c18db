// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): a named thread pool the SDK runs its work on.
package com.qiyukf.basesdk.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskExecutor {

    /** The pool's size: core and most threads, and how long an idle thread is kept (ms). */
    public static class Config {
        public final int core;
        public final int max;
        public final long keepAliveMillis;

        public Config(int core, int max, long keepAliveMillis) {
            this.core = core;
            this.max = max;
            this.keepAliveMillis = keepAliveMillis;
        }
    }

    public static final Config defaultConfig = new Config(3, 3, 60 * 1000);
    public static final Config singleThreadConfig = new Config(1, 1, 60 * 1000);

    private final ThreadPoolExecutor pool;

    /**
     * @param allowCoreTimeOut whether even the core threads end when idle for the keep-alive time
     */
    public TaskExecutor(final String name, Config config, boolean allowCoreTimeOut) {
        final AtomicInteger count = new AtomicInteger();
        pool = new ThreadPoolExecutor(config.core, config.max, config.keepAliveMillis, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "TaskExecutor-" + name + "-" + count.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        });
        pool.allowCoreThreadTimeOut(allowCoreTimeOut);
    }

    public void execute(Runnable runnable) {
        if (!pool.isShutdown()) {
            pool.execute(runnable);
        }
    }

    public void shutdown() {
        pool.shutdown();
    }
}
