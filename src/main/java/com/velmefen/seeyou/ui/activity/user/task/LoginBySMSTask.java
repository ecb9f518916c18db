/*
 * Logs in with a phone number and an SMS code. doInBackground takes the phone, code and verify
 * token from params, plus an optional fourth value, and calls loginWithVerifyCode; no network or
 * any exception gives null. onPostExecute sets the SIM-login flag and builds a phone LoginMsg for
 * DnaCheck. When the check does not claim the result, it either runs the phone success task and
 * tells the listener, or toasts the server message and reports failure.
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
import com.velmefen.seeyou.account.util_seeyou.AccountHelper;
import com.velmefen.seeyou.ui.activity.user.login.controller.OnCancelDummy;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.NetWorkStatusUtils;

/**
 * 功能：短信登录
 *
 */
public class LoginBySMSTask extends LoginTaskBase {

    private String phoneNumber;
    private String smsCode;
    private String verifyToken;
    /**
     * Stays null unless a fourth param is given; either way it is passed as-is to
     * loginWithVerifyCode.
     */
    private String extraParam;

    public LoginBySMSTask(Activity activity) {
        super(activity);
    }

    private void onLoginSuccess(String data, final DnaLoginSuccessTask dnaLoginSuccess) {
        // The success task runs before the listener is told, and the listener always receives
        // null.
        dnaLoginSuccess.onSuccess(data);
        listener.onSuccess(null);
    }

    /**
     * Returns true and shows a toast when offline; the wording depends on whether
     * LoginRegisteTestController is enabled.
     */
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
        // The try also covers reading params, so fewer than three params raises an index exception
        // that is printed and becomes a null result.
        try {
            if (isNetUnConnectedWithToast()) {
                return null;
            }
            phoneNumber = params[0];
            smsCode = params[1];
            verifyToken = params[2];
            // Example: four params set extraParam from params[3]; three params leave it null.
            if (params.length > 3) {
                extraParam = params[3];
            }
            return AccountManager.getInstance().loginWithVerifyCode(activity, phoneNumber, smsCode, verifyToken, extraParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(HttpResult result) {
        super.onPostExecute(result);

        // Set before the result is checked, so it is also set when the login failed or the result
        // is null.
        AccountHelper.getInstance(context).setSimLogin(true);
        final PhoneDnaLoginSuccessTask dnaLoginSuccess = new PhoneDnaLoginSuccessTask(isBound, userType, loginSource);
        LoginMsg loginMsg = new LoginMsg(phoneNumber, "phone", dnaLoginSuccess);
        loginMsg.setVerifyToken(verifyToken);
        // When DnaCheck returns true, nothing below runs and the listener is not called here.
        if (!DnaCheck.getInstance().check(activity, loginMsg, result)) {
            if (AccountHttpManager.isValidResult(result)) {
                onLoginSuccess(AccountHttpManager.getResultData(result), dnaLoginSuccess);
            } else {
                String codemsg = AccountHttpManager.getResultMessage(result);
                // The network check runs again, so an offline failure shows only the network toast
                // and not the server message as well.
                if (!isNetUnConnectedWithToast()) {
                    ToastUtils.showToastDefault(context, codemsg);
                }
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
