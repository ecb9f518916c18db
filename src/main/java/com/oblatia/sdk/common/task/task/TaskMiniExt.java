package com.oblatia.sdk.common.task.task;

/**
 * Told on the main thread when its task starts and when it finishes (to show and close a dialog,
 * say). Receivers override one method of each pair under the name they use.
 */
public abstract class TaskMiniExt {

    public void onStart(CmpTask task) {
        onPreExecute(task);
    }

    public void onPreExecute(CmpTask task) {
        beforeTask(task);
    }

    public void beforeTask(CmpTask task) {
    }

    public void onFinish(CmpTask task) {
        onPostExecute(task);
    }

    public void onPostExecute(CmpTask task) {
        afterTask(task);
    }

    public void afterTask(CmpTask task) {
    }
}
