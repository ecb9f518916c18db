package com.oblatia.framework.ui.base;

import com.oblatia.framework.base.FrameworkController;
import com.oblatia.sdk.wrapper.task.HttpRunnable;

/**
 * Base of the app's controllers: the framework's task queues under the names the controllers use.
 */
public class VelmefenController extends FrameworkController {

    /** A task that talks to the server (it gets its own HttpHelper). */
    public void submitTask(String name, HttpRunnable work) {
        submitNetworkTask(name, work);
    }

    /** A local task (database, files). */
    public void submitTask(String name, Runnable work) {
        submitLocalTask(name, work);
    }
}
