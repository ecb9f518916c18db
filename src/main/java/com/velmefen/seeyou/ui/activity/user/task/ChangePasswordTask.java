/*
 * Sends a password change for an account in the background. On success it toasts, opens the login
 * screen and reports success to the listener; on failure it toasts the server message and reports
 * failure. setPasswordParams must be called before running, because doInBackground reads only
 * those fields and ignores params.
 */
package com.velmefen.seeyou.ui.activity.user.task;

import android.app.Activity;

import com.velmefen.seeyou.account.http.manager.AccountHttpManager;
import com.velmefen.seeyou.account.http.manager.AccountManager;
import com.velmefen.seeyou.ui.activity.user.login.LoginActivity;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.sdk.common.http.HttpResult;

/**
 * 修改密码Task
 *
 */
public class ChangePasswordTask extends LoginTaskBase {
    private String newPassword;
    private String oldPassword;
    private String account;
    private int verifyType;

    public ChangePasswordTask(Activity activity) {
        super(activity);
    }

    @Override
    protected HttpResult doInBackground(String... params) {
        return AccountManager.getInstance().registerWithAuthCode(context, account, oldPassword, newPassword, verifyType);
    }

    @Override
    protected void onPostExecute(HttpResult result) {
        super.onPostExecute(result);
        // Success is judged with HttpResult.isSuccess here, not with
        // AccountHttpManager.isValidResult.
        if (HttpResult.isSuccess(result)) {
            ToastUtils.showToastDefault(context, "修改成功");
            //返回登录
            LoginActivity.enterActivity(activity);
            // The listener gets null on success and an empty string on failure.
            listener.onSuccess(null);
        } else {
            String codemsg = AccountHttpManager.getResultMessage(result);
            ToastUtils.showToastDefault(context, codemsg);
            listener.onFail("");
        }
    }

    public void setPasswordParams(String account, String oldPassword, String password, int verifyType) {
        this.account = account;
        this.oldPassword = oldPassword;
        this.newPassword = password;
        this.verifyType = verifyType;
    }

}
