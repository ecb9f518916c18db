package com.quavolix.ecoflowtaskview.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.oblatia.dilutions.QuavolixDilutions;
import com.quavolix.ecoflowtaskview.EcoFlowTaskView;
import com.quavolix.ecoflowtaskview.listener.FlowTaskViewListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A page's "gold-bean tasks finished" URI reaches the task view through the router, which tells its listeners that every task is done. */
@RunWith(RobolectricTestRunner.class)
public class JindouProtocolTest {

    @Test
    public void theTasksFinishedUriTellsTheTaskViewsListeners() {
        // The list is final so that the anonymous listener can append to it.
        final List<String> attached = new ArrayList<>();
        // Only onTaskViewAttached records anything; a call to any of the other four callbacks goes
        // unnoticed by the assertions.
        FlowTaskViewListener listener = new FlowTaskViewListener() {
            public void onTaskViewAttached(String data, TaskListModel.BeanTaskModel task) { attached.add(data); }
            public void onTaskRunning(String data, int state, TaskListModel.BeanTaskModel task) { }
            public void onTaskFinished(String data, TaskListModel.BeanTaskModel task) { }
            public void onTaskStart(String data, TaskListModel.BeanTaskModel task) { }
            public void onTaskPause(String data, TaskListModel.BeanTaskModel task) { }
        };
        // The listener sits on a process-wide singleton, so the finally block removes it and later
        // tests do not receive its calls.
        EcoFlowTaskView.getInstance().addListener(listener);
        try {
            assertTrue(QuavolixDilutions.getInstance().handleUri("oblatia:///jindou/task/finished"));
            // A count of exactly one rules out both a missing call and a repeated one.
            assertEquals(1, attached.size());
            assertEquals("taskHasComplete", attached.get(0));
        } finally {
            EcoFlowTaskView.getInstance().removeListener(listener);
        }
    }
}
