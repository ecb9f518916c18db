package com.oblatia.detector.executor;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs the detector's asynchronous tasks on one background thread: after the delay, once, or
 * again and again with the delay between runs when repeatable. Tasks run in submission order;
 * priority and flag do not change that.
 */
public class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void submit(Runnable task, int priority, boolean repeatable, long delay, boolean flag) {
        if (repeatable && delay > 0) {
            executor.scheduleWithFixedDelay(task, delay, delay, TimeUnit.MILLISECONDS);
        } else {
            executor.schedule(task, Math.max(0, delay), TimeUnit.MILLISECONDS);
        }
    }
}
