/*
 * Passes a task-finished notice to the shared EcoFlowTaskView instance and does not read its JSON
 * argument.
 */
package com.quavolix.ecoflowtaskview.model;

import com.quavolix.ecoflowtaskview.EcoFlowTaskView;

public class JindouProtocol {
    public void handleJindouTaskFinished(String json) {
        EcoFlowTaskView.getInstance().onAllTasksCompleted();
    }
}
