/*
 * Declares one operation that dispatches a TaskModel with an int priority.
 */
package com.quavolix.crsdk.dispatcher;

import com.quavolix.crsdk.model.TaskModel;

public interface IDispatcher {
    void dispatch(TaskModel taskModel, int priority);
}
