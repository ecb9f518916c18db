package com.oblatia.sdk.common.task.task;

/**
 * Builds the network task of some request work: id, group, serial or not, and the callback told
 * when it starts and finishes.
 */
public class TaskBuilder {

    private final String taskId;
    private final String group;
    private final AbstractHttpRunnable work;
    private boolean serial;
    private TaskMiniExt ext;

    public TaskBuilder(String taskId, String group, AbstractHttpRunnable work) {
        this.taskId = taskId;
        this.group = group;
        this.work = work;
    }

    public TaskBuilder setSerial(boolean serial) {
        this.serial = serial;
        return this;
    }

    public TaskBuilder setTaskExt(TaskMiniExt ext) {
        this.ext = ext;
        return this;
    }

    public TaskBuilder setMiniExt(TaskMiniExt ext) {
        return setTaskExt(ext);
    }

    public TaskBuilder addTaskExt(TaskMiniExt ext) {
        return setTaskExt(ext);
    }

    public NetworkTask build() {
        NetworkTask task = new NetworkTask(taskId, group, work);
        task.setSerial(serial);
        task.setTaskCallback(ext);
        return task;
    }
}
