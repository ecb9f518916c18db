package com.oblatia.sdk.common.task.task;

/**
 * A task of local work. With the flag set it gets the highest priority.
 */
public class LocalTask extends CmpTask<Object> {

    public LocalTask(String taskId, String group, Runnable work) {
        super(taskId, group, work);
    }

    public LocalTask(String taskId, String group, Runnable work, boolean highestPriority) {
        super(taskId, group, work);
        if (highestPriority) {
            setPriority(PRIORITY_MAX);
        }
    }
}
