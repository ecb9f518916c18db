/*
 * Adds a helper that wraps a runnable in a network task, can show a progress dialog from before
 * execution until after it, and submits the task to the SeeyouController base at priority 1.
 * submitCommunityTask uses this path with the task name "community" and no dialog.
 */
package com.oblatia.message;

import android.app.Activity;
import android.app.ProgressDialog;

import com.oblatia.framework.ui.widgets.dialog.IndeterminateProgressDialogFactory;
import com.oblatia.period.base.controller.SeeyouController;
import com.oblatia.sdk.common.task.task.CmpTask;
import com.oblatia.sdk.common.task.task.NetworkTask;
import com.oblatia.sdk.common.task.task.TaskBuilder;
import com.oblatia.sdk.common.task.task.TaskMiniExt;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.wrapper.task.HttpRunnable;

public class MessageBaseController extends SeeyouController {

    protected void showTaskWithDialog(Activity activity, String dialog_msg, String task, String group, HttpRunnable run) {
        TaskBuilder builder = new TaskBuilder(task, group, run);
        // A dialog needs both an activity and a non-empty message; otherwise the task runs without
        // one, which is what submitCommunityTask relies on.
        if (activity != null && !StringUtils.isEmpty(dialog_msg)) {
            final ProgressDialog dialog = IndeterminateProgressDialogFactory.createWithMessage(activity, dialog_msg);
            builder.setTaskExt(new TaskMiniExt() {
                @Override
                public void onPreExecute(CmpTask task) {
                    // Outside touches cannot close it, so it stays up until onPostExecute
                    // dismisses it.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }

                @Override
                public void onPostExecute(CmpTask task) {
                    dialog.dismiss();
                }
            });
        }
        NetworkTask networkTask = builder.build();
        networkTask.setPriority(1);
        super.submitTask(networkTask);
    }

    protected void submitCommunityTask(String group, HttpRunnable run) {
        showTaskWithDialog(null, null, "community", group, run);
    }

}
