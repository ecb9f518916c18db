package com.oblatia.sdk.common.task.task;

/**
 * A task that makes requests. With the flag set it gets the highest priority.
 */
public class NetworkTask extends CmpTask<Object> {

    private final AbstractHttpRunnable work;

    public NetworkTask(String taskId, String group, AbstractHttpRunnable work) {
        super(taskId, group, work);
        this.work = work;
    }

    public NetworkTask(String taskId, String group, AbstractHttpRunnable work, boolean highestPriority) {
        this(taskId, group, work);
        if (highestPriority) {
            setPriority(PRIORITY_MAX);
        }
    }

    public AbstractHttpRunnable getWork() {
        return work;
    }

    /** Cancels the future and the request the work has in flight. */
    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        work.cancel();
        return super.cancel(mayInterruptIfRunning);
    }
}
