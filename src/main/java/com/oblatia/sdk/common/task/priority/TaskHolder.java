package com.oblatia.sdk.common.task.priority;

import com.oblatia.sdk.common.task.task.CmpTask;

import java.util.concurrent.Future;

/**
 * A task in its group, with the future the executor gave it once submitted.
 */
public class TaskHolder {

    public CmpTask task;
    public Future<?> future;
}
