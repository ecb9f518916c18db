package com.velmefen.seeyou.account.safe.runnable;

import android.content.Context;

import com.oblatia.framework.entry.QuavolixFramework;
import com.velmefen.seeyou.ui.activity.user.login.controller.LoginController;

/**
 * Completes a login the server accepted: stores the returned account data and runs the login
 * success steps. The login tasks hand in the state from before this login, as they read it:
 * whether a user was logged in (isBound), the current user id (userType, real or device id) and
 * the server user id (loginSource).
 */
public class DnaLoginSuccessTask {
    protected final boolean isBound;
    protected final int userType;
    protected final int loginSource;

    public DnaLoginSuccessTask(boolean isBound, int userType, int loginSource) {
        this.isBound = isBound;
        this.userType = userType;
        this.loginSource = loginSource;
    }

    public void execute(String content) {
        onSuccess(content);
    }

    /** Only a response that parses completes the login; a user logged in before gets it as an update. */
    public void onSuccess(String content) {
        Context context = QuavolixFramework.getContext();
        LoginController controller = LoginController.getInstance();
        if (controller.parseLoginResponse(isBound, false, context, content) == 200) {
            controller.handleLoginSuccess(context, userType, loginSource);
        }
    }
}
