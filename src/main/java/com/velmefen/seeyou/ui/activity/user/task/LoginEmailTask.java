/*
 * Logs in with an email and a password. The background step checks the network, keeps both params
 * in fields and calls loginWithAccount. onPostExecute gives DnaCheck a LoginMsg built from those
 * fields. When the check does not take the result, it finishes the login, first going through a
 * phone-binding flow when BindPhoneHelper says one is needed. So onPostExecute depends on
 * doInBackground having set email and password.
 */
package com.velmefen.seeyou.ui.activity.user.task;

import android.app.Activity;

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.controller.LoginRegisteTestController;
import com.velmefen.seeyou.account.http.manager.AccountHttpManager;
import com.velmefen.seeyou.account.http.manager.AccountManager;
import com.velmefen.seeyou.account.safe.bean.LoginMsg;
import com.velmefen.seeyou.account.safe.control.DnaCheck;
import com.velmefen.seeyou.account.safe.runnable.DnaLoginSuccessTask;
import com.velmefen.seeyou.account.safe.runnable.EmailDnaLoginSuccessTask;
import com.velmefen.seeyou.account.util_seeyou.AccountHelper;
import com.velmefen.seeyou.ui.activity.my.controller.BindPhoneHelper;
import com.velmefen.seeyou.ui.activity.user.login.controller.OnCancelDummy;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.common.Callback;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.NetWorkStatusUtils;

/**
 * 注释：邮箱登录
 */
public class LoginEmailTask extends LoginTaskBase {

    private AccountHelper accountHelper;
    private String email;
    private String password;

    public LoginEmailTask(Activity activity) {
        super(activity);
        // Sets the inherited silent flag on every instance of this task.
        silent = true;
        accountHelper = AccountHelper.getInstance(activity.getApplicationContext());
    }

    private void onLoginSuccess(String data, final DnaLoginSuccessTask dnaLoginSuccess) {
        // The email success task gets the response data before the listener is told of success
        // with null.
        dnaLoginSuccess.onSuccess(data);
        listener.onSuccess(null);
    }

    private boolean isNetUnConnectedWithToast() {
        boolean res = false;
        if (!NetWorkStatusUtils.isNetworkConnected(context)) {
            if (LoginRegisteTestController.getInstance().isEnabled()) {
                ToastUtils.showToastDefault(context, "网络不见了，请检查网络连接");
            } else {
                ToastUtils.showToastDefault(context, "网络连接失败，请检查网络设置");
            }
            res = true;
        }
        return res;
    }

    @Override
    protected HttpResult doInBackground(String... params) {
        super.doInBackground(params);
        // When offline, a toast is shown and null is returned, so onPostExecute receives a null
        // result.
        if (isNetUnConnectedWithToast()) {
            return null;
        }
        // params must hold at least two values; they are kept in fields because onPostExecute
        // builds the LoginMsg from them.
        email = params[0];
        password = params[1];
        return AccountManager.getInstance().loginWithAccount(isBound, activity, email, password);
    }

    @Override
    protected void onPostExecute(HttpResult result) {
        super.onPostExecute(result);
        final DnaLoginSuccessTask dnaLoginSuccess = new EmailDnaLoginSuccessTask(isBound, userType, loginSource);
        LoginMsg loginMsg = new LoginMsg(email, "email", dnaLoginSuccess);
        // The password goes in as the credential, so DnaCheck receives the same value that was
        // sent to log in.
        loginMsg.setCredential(password);
        if (!DnaCheck.getInstance().check(activity, loginMsg, result)) {
            if (AccountHttpManager.isValidResult(result)) {
                final String data = AccountHttpManager.getResultData(result);
                // 是否要绑定手机号
                if (BindPhoneHelper.shouldBindPhone(context, data)) {
                    BindPhoneHelper.handleBindLogin(context, accountHelper, data, 2, new Callback() {

                        @Override
                        public void call() {
                            onLoginSuccess(data, dnaLoginSuccess);
                        }

                    });
                    return;
                }
                onLoginSuccess(data, dnaLoginSuccess);
            } else {
                String codemsg = AccountHttpManager.getResultMessage(result);
                // Checks the network again, so an offline failure shows the network toast instead
                // of the server message.
                if (!isNetUnConnectedWithToast()) {
                    ToastUtils.showToastDefault(context, codemsg);
                }
                // Failure is always reported to the listener with null.
                listener.onFail(null);
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        String progressDlgBody = null;
        if (LoginRegisteTestController.getInstance().isEnabled()) {
            progressDlgBody = QuavolixFramework.getContext().getResources().getString(R.string.logging);
        } else {
            progressDlgBody = "正在登录";
        }
        PhoneProgressDialog.showMessageDialog(activity, progressDlgBody, new OnCancelDummy());
    }

}
