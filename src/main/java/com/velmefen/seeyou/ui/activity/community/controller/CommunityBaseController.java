/*
 * Wraps an HttpRunnable in a task and submits it through the parent controller, optionally showing
 * a progress dialog that lasts as long as the task. submitCommunityTask is the shortcut without a
 * dialog, putting the task in the "community" group under the given name.
 */
package com.velmefen.seeyou.ui.activity.community.controller;

import android.app.Activity;
import android.app.ProgressDialog;

import com.oblatia.framework.ui.widgets.dialog.IndeterminateProgressDialogFactory;
import com.oblatia.period.base.controller.SeeyouController;
import com.oblatia.sdk.common.task.task.CmpTask;
import com.oblatia.sdk.common.task.task.TaskBuilder;
import com.oblatia.sdk.common.task.task.TaskMiniExt;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.wrapper.task.HttpRunnable;

public class CommunityBaseController extends SeeyouController {

    protected void submitTaskWithProgress(Activity activity, String tips, String group, String runName, HttpRunnable httpRunnable) {
        TaskBuilder taskBuilder = new TaskBuilder(group, runName, httpRunnable);
        // The dialog is attached only when both an activity and non-empty tips are given; it
        // appears on task start, is dismissed on finish, and touches outside it do not cancel it.
        if (activity != null && !StringUtils.isNull(tips)) {
            final ProgressDialog progressDialog = IndeterminateProgressDialogFactory.createWithMessage(activity, tips);
            taskBuilder.addTaskExt(new TaskMiniExt() {
                @Override
                public void onStart(CmpTask task) {
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();
                }

                @Override
                public void onFinish(CmpTask task) {
                    progressDialog.dismiss();
                }
            });
        }
        // Every task from this class is submitted with run type 1.
        super.submitTask(taskBuilder.build().setRunType(1));
    }

    protected void submitCommunityTask(String name, HttpRunnable httpRunnable) {
        submitTaskWithProgress(null, null, "community", name, httpRunnable);
    }
}
