package com.oblatia.sdk.common.task.priority;

import com.oblatia.sdk.common.task.UIChangeEvent;

import java.util.concurrent.BlockingQueue;

/**
 * Decides how waiting work is reordered when the screen changes.
 */
public interface PriorityStrategy {

    void onUIChange(UIChangeEvent event, BlockingQueue<Runnable> queue);
}
