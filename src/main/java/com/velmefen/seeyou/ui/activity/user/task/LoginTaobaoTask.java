/*
 * Logs in with a platform user id, session id, app key, app secret, token and an extra wx string
 * through AccountManager.loginByTaobao. onPreExecute shows the progress dialog with the
 * R.string.logging text, and the inherited onPostExecute dismisses it. The result then goes
 * through DnaCheck with a TaobaoDnaLoginSuccessTask before the listener is told. A null result
 * never reaches the listener: it only shows a toast and posts AccountEvent(1) on the default
 * EventBus.
 */
package com.velmefen.seeyou.ui.activity.user.task;

import android.app.Activity;

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.http.manager.AccountHttpManager;
import com.velmefen.seeyou.account.http.manager.AccountManager;
import com.velmefen.seeyou.account.safe.bean.LoginMsg;
import com.velmefen.seeyou.account.safe.control.DnaCheck;
import com.velmefen.seeyou.account.safe.runnable.DnaLoginSuccessTask;
import com.velmefen.seeyou.account.safe.runnable.TaobaoDnaLoginSuccessTask;
import com.velmefen.seeyou.ui.activity.user.login.controller.OnCancelDummy;
import com.velmefen.seeyou.ui.event.AccountEvent;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.NetWorkStatusUtils;

import org.greenrobot.eventbus.EventBus;

public class LoginTaobaoTask extends LoginTaskBase {
    private final String TAG = "LoginTaobaoTask";
    private String taobaoUserId;
    private String sessionId;
    private String appKey;
    private String appSecret;
    private String token;

    public LoginTaobaoTask(Activity activity) {
        super(activity);
    }

    private void handleLoginSuccess(String content, DnaLoginSuccessTask successTask) {
        successTask.execute(content);
        listener.onSuccess(null);
    }

    @Override
    protected HttpResult doInBackground(String... param) {
        super.doInBackground(param);
        // The network check comes before any parameter is read, so with no network nothing is
        // taken from param.
        boolean disConnect = !NetWorkStatusUtils.isNetworkAvailable(context);
        if (disConnect) {
            ToastUtils.show(context, "网络连接失败，请检查网络设置");
            return null;
        }
        // Six positional parameters are required. Index 5 is passed through as wx and is not
        // stored in a field.
        taobaoUserId = param[0];
        sessionId = param[1];
        appKey = param[2];
        appSecret = param[3];
        token = param[4];
        String wx = param[5];
        AccountManager manager = AccountManager.getInstance();
        HttpResult result = manager.loginByTaobao(isBound, activity, taobaoUserId, token, sessionId, appKey, appSecret, wx);
        return result;
    }

    @Override
    protected void onPostExecute(HttpResult result) {
        super.onPostExecute(result);
        try {
            // Null covers both the no-network return and any null from loginByTaobao; neither
            // listener callback is made on this path.
            if (result == null) {
                ToastUtils.show(context, "登录失败：");
                AccountEvent event = new AccountEvent(1);
                EventBus.getDefault().post(event);
                return;
            }
            final TaobaoDnaLoginSuccessTask successTask = new TaobaoDnaLoginSuccessTask(isBound, userType, loginSource);
            LoginMsg msg = new LoginMsg(taobaoUserId, "taobao", successTask);
            // The token, not a password, is the credential given to DnaCheck, along with the
            // account type "taobao".
            msg.setCredential(token);
            if (!DnaCheck.getInstance().check(activity, msg, result)) {
                if (AccountHttpManager.isSuccess(result)) {
                    String content = AccountHttpManager.getData(result);
                    handleLoginSuccess(content, successTask);
                } else {
                    String error = AccountHttpManager.getErrorMessage(result);
                    ToastUtils.show(context, error);
                    listener.onFail(null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        PhoneProgressDialog.show(activity, QuavolixFramework.getContext().getResources().getString(R.string.logging), new OnCancelDummy());
    }

}
