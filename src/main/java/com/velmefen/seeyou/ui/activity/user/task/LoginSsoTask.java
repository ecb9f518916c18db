/*
 * Logs in with an access token, user id and secret through AccountManager.loginBySso. It follows
 * the same pre, background and post steps as the other LoginTaskBase subclasses, but shows no
 * progress dialog of its own. After DnaCheck, the result becomes a listener callback plus a
 * "loginSDK" statistics event tagged with platform "onekey". On failure that event also carries
 * the result and code. Unlike the phone task, a result claimed by DnaCheck still ends in onFail.
 */
package com.velmefen.seeyou.ui.activity.user.task;

import android.app.Activity;

import com.velmefen.seeyou.account.http.manager.AccountHttpManager;
import com.velmefen.seeyou.account.http.manager.AccountManager;
import com.velmefen.seeyou.account.safe.bean.LoginMsg;
import com.velmefen.seeyou.account.safe.control.DnaCheck;
import com.velmefen.seeyou.account.safe.runnable.DnaLoginSuccessTask;
import com.velmefen.seeyou.account.safe.runnable.SsoDnaLoginSuccessTask;
import com.oblatia.framework.statistics.GaController;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.NetWorkStatusUtils;

import java.util.HashMap;
import java.util.Map;

public class LoginSsoTask extends LoginTaskBase {
    private String accessToken;
    private String userId;
    private String secret;

    public LoginSsoTask(Activity activity) {
        super(activity);
    }

    private void handleLoginSuccess(String content, DnaLoginSuccessTask successTask) {
        successTask.execute(content);
        listener.onSuccess(null);
    }

    @Override
    protected HttpResult doInBackground(String... param) {
        super.doInBackground(param);
        // With no network, null is returned before any parameter is read; onPostExecute still runs
        // with that null.
        boolean disConnect = !NetWorkStatusUtils.isNetworkAvailable(context);
        if (disConnect) {
            ToastUtils.show(context, "网络连接失败，请检查网络设置");
            return null;
        }
        // Parameters are positional: access token, user id, then secret. Fewer than three throws
        // ArrayIndexOutOfBoundsException here.
        accessToken = param[0];
        userId = param[1];
        secret = param[2];
        AccountManager manager = AccountManager.getInstance();
        HttpResult result = manager.loginBySso(accessToken, userId, secret);
        return result;
    }

    @Override
    protected void onPostExecute(HttpResult result) {
        super.onPostExecute(result);
        final SsoDnaLoginSuccessTask successTask = new SsoDnaLoginSuccessTask(isBound, userType, loginSource);
        // Both the account and the type are the fixed string "phone", and no credential is set on
        // this message.
        LoginMsg msg = new LoginMsg("phone", "phone", successTask);
        if (!DnaCheck.getInstance().check(activity, msg, result)) {
            if (AccountHttpManager.isSuccess(result)) {//登录成功
                String content = AccountHttpManager.getData(result);
                handleLoginSuccess(content, successTask);
                Map<String, String> map = new HashMap<String, String>();
                map.put("platform", "onekey");
                map.put("event_name", "result_success");
                GaController.getInstance(context).onEvent("loginSDK", map);
            } else {
                String error = AccountHttpManager.getErrorMessage(result);
                ToastUtils.show(context, error);
                listener.onFail(null);
                Map<String, String> map = new HashMap<String, String>();
                map.put("platform", "onekey");
                map.put("event_name", "result_failed");
                // A null result has no code, so a fixed error text is logged instead. The + ""
                // turns the result object and the int code into strings.
                if (result != null) {
                    map.put("error", result.getResult() + "");
                    map.put("errorCode", result.getCode() + "");
                } else {
                    map.put("error", "httpResult is null");
                }
                GaController.getInstance(context).onEvent("loginSDK", map);
            }
        } else {
            // DnaCheck took over the result here, yet the listener still receives onFail.
            listener.onFail(null);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

}
