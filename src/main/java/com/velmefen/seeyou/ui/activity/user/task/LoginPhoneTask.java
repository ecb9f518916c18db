/*
 * Logs a user in by phone number on a worker thread. onPreExecute shows a progress dialog, and
 * doInBackground checks the network and calls AccountManager.loginByPhone with the caller's
 * arguments. onPostExecute hands the result to DnaCheck before it reports success or failure to
 * the listener. The inherited onPostExecute dismisses the dialog first, and isBound, userType and
 * loginSource are read once by the base constructor. The phone number, password and code are kept
 * in fields because onPostExecute needs them again to build the LoginMsg.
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
import com.velmefen.seeyou.account.safe.runnable.PhoneDnaLoginSuccessTask;
import com.velmefen.seeyou.ui.activity.user.login.controller.OnCancelDummy;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.NetWorkStatusUtils;

public class LoginPhoneTask extends LoginTaskBase {
    private String phoneNumber;
    private String password;
    private String verifyCode;
    private String extraCode;

    public LoginPhoneTask(Activity activity) {
        super(activity);
    }

    /**
     * Runs the success task on the response data first, then tells the listener, passing a null
     * payload.
     */
    private void handleLoginSuccess(String content, DnaLoginSuccessTask successTask) {
        successTask.execute(content);
        listener.onSuccess(null);
    }

    /**
     * 处理无网络的情况
     *
     * @return true表示已无网络，不用发请求了
     */
    private boolean handleNoNetwork() {
        // The return value depends only on network availability; LoginRegisteTestController only
        // changes the wording of the toast.
        boolean disConnect = !NetWorkStatusUtils.isNetworkAvailable(context);
        if (disConnect) {
            if (LoginRegisteTestController.getInstance().isEnabled()) {
                ToastUtils.show(context, "网络不见了，请检查网络连接");
            } else {
                ToastUtils.show(context, "网络连接失败，请检查网络设置");
            }
        }
        return disConnect;
    }

    /**
     * 展示登录中的进度对话框
     */
    private void showLoginProgress() {
        String msg = "正在登录";
        if (LoginRegisteTestController.getInstance().isEnabled()) {
            // When the test controller is enabled, the text comes from the R.string.logging
            // resource instead of the literal.
            msg = QuavolixFramework.getContext().getResources().getString(R.string.logging);
        }
        PhoneProgressDialog.show(activity, msg, new OnCancelDummy());
    }

    @Override
    protected HttpResult doInBackground(String... param) {
        super.doInBackground(param);
        if (handleNoNetwork()) {
            // Returning null skips the request, but onPostExecute still runs and receives the null
            // result.
            return null;
        }
        // Expects at least three positional parameters: phone number, password and verify code. A
        // fourth, when present, becomes extraCode; otherwise extraCode keeps its field value,
        // which is null on a fresh task.
        phoneNumber = param[0];
        password = param[1];
        verifyCode = param[2];
        if (param.length > 3) {
            extraCode = param[3];
        }
        AccountManager manager = AccountManager.getInstance();
        HttpResult result = manager.loginByPhone(isBound, activity, phoneNumber, password, verifyCode, extraCode);
        return result;
    }

    @Override
    protected void onPostExecute(HttpResult result) {
        super.onPostExecute(result);
        final PhoneDnaLoginSuccessTask successTask = new PhoneDnaLoginSuccessTask(isBound, userType, loginSource);
        // The credential and code are set on the message so that DnaCheck receives the same values
        // that were sent to the server.
        LoginMsg msg = new LoginMsg(phoneNumber, "phone", successTask);
        msg.setCredential(password);
        msg.setCode(verifyCode);
        // When DnaCheck.check returns true it has taken the result over, and neither listener
        // callback is called here.
        if (!DnaCheck.getInstance().check(activity, msg, result)) {
            if (AccountHttpManager.isSuccess(result)) {//登录成功
                String content = AccountHttpManager.getData(result);
                handleLoginSuccess(content, successTask);
            } else {
                String error = AccountHttpManager.getErrorMessage(result);
                // The network is checked again, so a lost connection shows the network toast
                // instead of the server error; onFail is called either way.
                if (!handleNoNetwork()) {
                    ToastUtils.show(context, error);
                }
                listener.onFail(null);
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        showLoginProgress();
    }

}
