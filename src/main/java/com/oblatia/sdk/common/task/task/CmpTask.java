package com.oblatia.sdk.common.task.task;

import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A task the task servers schedule: a future around the work, with its id, group, priority (a
 * lower value runs first), whether it runs serially within its group, whether it may be cancelled,
 * its status (0 new, 1 waiting, 2 handed to the executor, 3 running, 4 finished, 5 cancelled) and
 * the callback told when it starts and finishes.
 */
public class CmpTask<V> extends FutureTask<V> implements Comparable<CmpTask> {

    public static final int PRIORITY_MAX = 0;
    public static final int PRIORITY_NORMAL = 5;

    private static final AtomicLong SEQUENCE = new AtomicLong();

    private final long sequence = SEQUENCE.getAndIncrement();
    private String taskId;
    private final String group;
    private String groupKey;
    private int priority = PRIORITY_NORMAL;
    private boolean serial;
    private boolean cancelable = true;
    private volatile int status;
    private int executeMode;
    private volatile long startTime;
    private TaskMiniExt taskCallback;

    public CmpTask(String taskId, String group, Runnable work) {
        super(work, null);
        this.taskId = taskId;
        this.group = group;
        this.groupKey = group;
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    @Override
    public void run() {
        startTime = getCurrentTime();
        super.run();
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getGroup() {
        return group;
    }

    public String getGroupKey() {
        return groupKey;
    }

    public void setGroupKey(String groupKey) {
        this.groupKey = groupKey;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public boolean isSerial() {
        return serial;
    }

    public void setSerial(boolean serial) {
        this.serial = serial;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** 1: a task whose id is already in its group is not submitted again. */
    public int getExecuteMode() {
        return executeMode;
    }

    public void setExecuteMode(int executeMode) {
        this.executeMode = executeMode;
    }

    /** Sets the execute mode (1 runs the task at once, see TaskServer) and returns the task. */
    public CmpTask<V> setRunType(int runType) {
        setExecuteMode(runType);
        return this;
    }

    public long getStartTime() {
        return startTime;
    }

    public TaskMiniExt getTaskCallback() {
        return taskCallback;
    }

    public void setTaskCallback(TaskMiniExt taskCallback) {
        this.taskCallback = taskCallback;
    }

    /** Lower priority value first; equal priorities in the order the tasks were made. */
    @Override
    public int compareTo(CmpTask other) {
        if (priority != other.priority) {
            return priority < other.priority ? -1 : 1;
        }
        return Long.compare(sequence, other.sequence);
    }

    @Override
    public String toString() {
        return "CmpTask{" + taskId + ", group=" + group + ", status=" + status + ", priority=" + priority + "}";
    }
}
