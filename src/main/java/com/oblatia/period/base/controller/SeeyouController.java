/*
 * Base controller with static helpers that read the code, data and message fields of a JSON
 * response string, plus task submission that shows a progress dialog while the task runs. Each
 * parser returns its fallback (-1 or null) on an empty string, invalid JSON or a missing field,
 * printing any parse exception instead of throwing it.
 */
package com.oblatia.period.base.controller;

import android.app.Activity;
import android.app.ProgressDialog;

import com.oblatia.app.common.util.StringUtil;
import com.oblatia.framework.ui.base.VelmefenController;
import com.oblatia.framework.ui.widgets.dialog.IndeterminateProgressDialogFactory;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.task.task.CmpTask;
import com.oblatia.sdk.common.task.task.TaskBuilder;
import com.oblatia.sdk.common.task.task.TaskMiniExt;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.wrapper.task.HttpRunnable;

import org.json.JSONObject;

/**
 * 共用controller基类
 */
public class SeeyouController extends VelmefenController {
    /**
     * 解析请求结果的状态码
     *
     * @return 状态码，解析失败返回 -1
     */
    public static int parseCode(String resut) {
        int code = -1;
        try {
            // For example, {"code":0} gives 0, while "", "abc" or {"msg":1} give -1.
            if (!StringUtils.isEmpty(resut)) {
                JSONObject obj = new JSONObject(resut);
                if (obj.has("code")) {
                    code = StringUtil.optInteger(obj, "code");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return code;
    }

    @Deprecated
    public static boolean isSuccess(String result) {
        // Only code 0 counts as success, so any parse failure counts as a failure.
        return parseCode(result) == 0;
    }

    @Deprecated
    public static String parseData(String resutl) {
        String data = null;
        try {
            if (!StringUtils.isEmpty(resutl)) {
                JSONObject obj = new JSONObject(resutl);
                if (obj.has("data")) {
                    data = StringUtil.optStringNotNull(obj, "data");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    @Deprecated
    public static String parseMessage(String resutl) {
        String message = null;
        try {
            if (!StringUtils.isEmpty(resutl)) {
                JSONObject obj = new JSONObject(resutl);
                if (obj.has("message")) {
                    message = StringUtil.optStringNotNull(obj, "message");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * 提交任务，执行期间显示进度框
     */
    public void submitWithProgress(final Activity hostActivity, final String text,
                                   final String taskName, final String taskGroupName, HttpRunnable task) {
        // The dialog is created at call time, shown in onPreExecute only while the host activity
        // is still alive, and dismissed in onPostExecute.
        final ProgressDialog dialog = IndeterminateProgressDialogFactory
                .createWithMessage(hostActivity, text);
        TaskMiniExt dialogTask = new TaskMiniExt() {
            @Override
            public void onPreExecute(CmpTask task) {
                if (hostActivity != null && !hostActivity.isFinishing()) {
                    // Touching outside cannot close the dialog, so it stays up until the task
                    // finishes.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            }

            @Override
            public void onPostExecute(CmpTask task) {
                dialog.dismiss();
            }
        };
        // The task goes through VelmefenController's submitTask with the given name and group, and
        // the dialog hooks are attached as its mini extension.
        super.submitTask(new TaskBuilder(taskName, taskGroupName, task)
                .setMiniExt(dialogTask).build());
    }

    public HttpHelper createHttpHelper() {
        // Each call returns a new helper; none is cached.
        return new HttpHelper();
    }
}
