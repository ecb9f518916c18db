/*
 * Shared base for the account AsyncTasks. The constructor keeps the activity and its application
 * context, and reads userType, loginSource and isBound from UserController once. onPostExecute
 * dismisses the progress dialog that subclasses show. Subclasses call super first in each step and
 * report through listener.
 */
package com.velmefen.seeyou.ui.activity.user.task;

import android.app.Activity;
import android.content.Context;

import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.sdk.common.http.HttpResult;

public class LoginTaskBase extends AsyncTaskParallel<String, Void, HttpResult> {

    protected boolean silent;

    /**
     * A default TaskListener is always present, so subclasses call listener without a null check;
     * setListener ignores null so this default stays.
     */
    protected TaskListener listener = new TaskListener();
    Activity activity;
    Context context;
    protected int userType;
    protected int loginSource;
    protected boolean isBound;

    public LoginTaskBase(Activity activity) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        loadUserConfig();
    }

    private void loadUserConfig() {
        UserController controller = UserController.getInstance();
        // userType holds getCurrentUserId and loginSource holds getServerUserId. Both are captured
        // at construction, not when the task executes.
        userType = controller.getCurrentUserId(context);
        loginSource = controller.getServerUserId(context);
        isBound = controller.isLoggedIn(context);
    }

    @Override
    protected HttpResult doInBackground(String... param) {
        // The base does no work; subclasses call it first and ignore the null it returns.
        return null;
    }

    @Override
    protected void onPostExecute(HttpResult result) {
        super.onPostExecute(result);
        // Runs for every subclass result, null included, so the dialog is gone before the subclass
        // handles the result.
        PhoneProgressDialog.dismiss(activity);
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setListener(TaskListener listener) {
        if (listener != null)
            this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
