package com.quavolix.ecoflowtaskview.listener;

import com.quavolix.ecoflowtaskview.model.TaskListModel;

/**
 * 任务浮窗状态
 */
public interface FlowTaskViewListener {
    /**
     * attached时触发
     */
    void onTaskViewAttached(String data, TaskListModel.BeanTaskModel beanTaskModel);

    /**
     * 任务计时中触发
     */
    void onTaskRunning(String data, int state, TaskListModel.BeanTaskModel beanTaskModel);

    /**
     * 任务完成时触发
     */
    void onTaskFinished(String data, TaskListModel.BeanTaskModel beanTaskModel);

    /**
     * 任务开始时触发
     */
    void onTaskStart(String data, TaskListModel.BeanTaskModel beanTaskModel);

    /**
     * 任务暂停时触发
     */
    void onTaskPause(String data, TaskListModel.BeanTaskModel beanTaskModel);
}
