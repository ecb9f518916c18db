/*
 * Sends community network requests through the inherited submitTask. When both an Activity and a
 * non-empty message are given, a spinner dialog is shown just before the task runs and dismissed
 * after it. The request shortcut always uses the "community" url and never shows a dialog.
 */
package com.velmefen.seeyou.ui.activity.community.common;

import android.app.Activity;
import android.app.ProgressDialog;

import com.oblatia.app.common.controller.SeeyouController;
import com.oblatia.sdk.common.task.task.CmpTask;
import com.oblatia.sdk.common.task.task.HttpRunnable;
import com.oblatia.sdk.common.task.task.NetworkTask;
import com.oblatia.sdk.common.task.task.TaskBuilder;
import com.oblatia.sdk.common.task.task.TaskMiniExt;
import com.oblatia.sdk.core.StringUtils;

public class CommunityBaseController extends SeeyouController{

    protected void requestWithDialog(final Activity context, final String message, String url, String compressKey, HttpRunnable runnable) {
        TaskBuilder builder = new TaskBuilder(url, compressKey, runnable);
        // Both checks are needed: ProgressDialog needs an Activity, and an empty message would
        // show a blank spinner. Passing null for either one skips the dialog, and the task still
        // runs.
        if (context != null && !StringUtils.isEmpty(message)) {
            final ProgressDialog dialog = new ProgressDialog(context);
            // The dialog is built here but only set up and shown in beforeTask. dismiss in
            // afterTask closes it once the task finishes.
            builder.setTaskExt(new TaskMiniExt() {
                @Override
                public void beforeTask(CmpTask task) {
                    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    // Touching outside the dialog cannot close it, so it stays up until afterTask
                    // runs.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setMessage(message);
                    dialog.show();
                }

                @Override
                public void afterTask(CmpTask task) {
                    dialog.dismiss();
                }
            });
        }
        NetworkTask task = builder.build();
        task.setExecuteMode(1);
        super.submitTask(task);
    }

    /**
     * Same as requestWithDialog(null, null, "community", ...), so no dialog is shown.
     */
    protected void request(String compressKey, HttpRunnable runnable) {
        requestWithDialog(null, null, "community", compressKey, runnable);
    }


}
