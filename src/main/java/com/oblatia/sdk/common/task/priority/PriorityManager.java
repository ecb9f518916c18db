/*
 * Holds references, not copies, to a task server's waiting queue, its group map and a handler, all
 * passed in through the constructor. It also holds a strategy that can be replaced at any time,
 * with DefaultPriorityStrategy used until setPriorityStrategy is called. Only the queue and the
 * strategy have getters.
 */
package com.oblatia.sdk.common.task.priority;

import android.os.Handler;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds a task server's waiting queue and groups, and the strategy that reorders them.
 */
public class PriorityManager {

    private final BlockingQueue<Runnable> queue;
    /**
     * Maps each group key to its GroupHolder, shared with whatever built this manager.
     */
    private final ConcurrentHashMap<String, GroupHolder> groupMap;
    private final Handler handler;
    /**
     * setPriorityStrategy does not check for null, so getPriorityStrategy then returns null.
     */
    private PriorityStrategy strategy = new DefaultPriorityStrategy();

    public PriorityManager(BlockingQueue<Runnable> queue, ConcurrentHashMap<String, GroupHolder> groupMap, Handler handler) {
        this.queue = queue;
        this.groupMap = groupMap;
        this.handler = handler;
    }

    public void setPriorityStrategy(PriorityStrategy strategy) {
        this.strategy = strategy;
    }

    public PriorityStrategy getPriorityStrategy() {
        return strategy;
    }

    public BlockingQueue<Runnable> getQueue() {
        return queue;
    }
}
