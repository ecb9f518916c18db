/*
 * Runnable with an absolute execution time and a cancel flag, ordered by that time so earlier
 * deadlines sort first. Cancelling does not remove the task, so run must check isCancelled itself,
 * as the pipeline's connect timeout does.
 */
package com.qiyukf.basesdk.net.socket.channel;

public abstract class DelayTask implements Runnable, Comparable<DelayTask> {

    private long executeTime;
    private boolean cancelled;

    public DelayTask(long executeTime) {
        this.executeTime = executeTime;
    }

    public void cancel() {
        this.cancelled = true;
    }

    public long getExecuteTime() {
        return executeTime;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public int compareTo(DelayTask another) {
        // Compares the values instead of subtracting them, so large time differences cannot
        // overflow the int result.
        return executeTime == another.executeTime ? 0 : (executeTime > another.executeTime ? 1 : -1);
    }
}
