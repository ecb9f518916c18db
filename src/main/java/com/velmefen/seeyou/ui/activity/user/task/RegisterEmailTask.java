/*
 * Registers a new account by email and password through AccountManager.registerByEmail, then on
 * success treats the response as a login. It sets the registration flag, resets UserDao and sets
 * the login type to "email". LoginController then parses the response and completes the login with
 * the userType and loginSource captured at construction. Unlike the other tasks, it makes no
 * network check and does not call super.doInBackground.
 */
package com.velmefen.seeyou.ui.activity.user.task;

import android.app.Activity;

import com.velmefen.seeyou.account.http.manager.AccountHttpManager;
import com.velmefen.seeyou.account.http.manager.AccountManager;
import com.velmefen.seeyou.account.util_seeyou.AccountHelper;
import com.velmefen.seeyou.account.util_seeyou.UserDao;
import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.velmefen.seeyou.ui.activity.user.login.LoginConfigController;
import com.velmefen.seeyou.ui.activity.user.login.controller.LoginController;
import com.velmefen.seeyou.ui.activity.user.login.controller.OnCancelDummy;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.sdk.common.http.HttpResult;

public class RegisterEmailTask extends LoginTaskBase {

    String email;
    String password;

    public RegisterEmailTask(Activity activity) {
        super(activity);
    }

    @Override
    protected HttpResult doInBackground(String... param) {
        email = param[0];
        password = param[1];
        // This fresh isBound is a local used only for the request; onPostExecute passes the field
        // captured at construction to parseLoginResponse.
        boolean isBound = UserController.getInstance().isLoggedIn(context);
        HttpResult result = AccountManager.getInstance().registerByEmail(context, email, isBound, password);
        return result;
    }

    @Override
    protected void onPostExecute(HttpResult result) {
        super.onPostExecute(result);
        // A null result returns after the dialog is dismissed, with no toast and no listener call.
        if (result == null)
            return;
        if (result.isSuccess()) {
            ToastUtils.show(context, "注册成功");
            String content = AccountHttpManager.getData(result);
            AccountHelper accountHelper = AccountHelper.getInstance(context);
            // Marked as a registration and UserDao reset before the login is saved and handled.
            LoginConfigController.Companion.getInstance().getLoginConfig().isFromRegister = true;
            UserDao.getSharedInstance(context).resetUserData();

            accountHelper.setUserLoginType("email");
            LoginController controller = LoginController.getInstance();
            // The response is parsed before handleLoginSuccess runs, and onSuccess is reported
            // only after both calls return.
            controller.parseLoginResponse(isBound, true, context, content);
            controller.handleLoginSuccess(context, userType, loginSource);
            listener.onSuccess(null);
        } else {
            String error = AccountHttpManager.getErrorMessage(result);
            ToastUtils.show(context, error);
            listener.onFail(null);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // This dialog is dismissed by LoginTaskBase.onPostExecute before the result is handled.
        PhoneProgressDialog.show(activity, "正在注册", new OnCancelDummy());
    }

}
