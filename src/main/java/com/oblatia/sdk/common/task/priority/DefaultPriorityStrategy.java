/*
 * Empties the waiting queue, sorts the CmpTasks it held by their compareTo order (priority, then
 * creation order) and puts them back ahead of every other runnable. The other runnables keep their
 * original order among themselves. The event argument is not read.
 */
package com.oblatia.sdk.common.task.priority;

import com.oblatia.sdk.common.task.UIChangeEvent;
import com.oblatia.sdk.common.task.task.CmpTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;

/**
 * On a screen change, puts the waiting tasks back in priority order (lowest value first).
 */
public class DefaultPriorityStrategy implements PriorityStrategy {

    @Override
    public void onUIChange(UIChangeEvent event, BlockingQueue<Runnable> queue) {
        // A null or empty queue has nothing to reorder.
        if (queue == null || queue.isEmpty()) {
            return;
        }
        List<Runnable> waiting = new ArrayList<>();
        // drainTo moves every waiting runnable out at once, so the queue can be refilled in the
        // new order.
        queue.drainTo(waiting);
        List<CmpTask> tasks = new ArrayList<>();
        List<Runnable> others = new ArrayList<>();
        for (Runnable runnable : waiting) {
            if (runnable instanceof CmpTask) {
                tasks.add((CmpTask) runnable);
            } else {
                others.add(runnable);
            }
        }
        Collections.sort(tasks);
        queue.addAll(tasks);
        // Runnables that are not CmpTasks go back after all the sorted tasks, in the order they
        // were drained.
        queue.addAll(others);
    }
}
