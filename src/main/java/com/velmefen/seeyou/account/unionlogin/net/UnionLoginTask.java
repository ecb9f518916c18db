/*
 * Runs a union login as a parallel async task. onPreExecute shows a cancellable progress dialog.
 * doInBackground signs the bean's user id and posts it with the bean's token through
 * TravelerLoginManager. onPostExecute dismisses the dialog, finishes a UnionLoginActivity, then
 * either applies the login (possibly after a phone-binding step) or shows the server's error.
 * Either way, the outcome is posted as a UnionLoginEvent.
 */
package com.velmefen.seeyou.account.unionlogin.net;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.unionlogin.UnionLoginActivity;
import com.velmefen.seeyou.account.unionlogin.UnionLoginBean;
import com.velmefen.seeyou.account.unionlogin.UnionLoginEvent;
import com.velmefen.seeyou.account.util_seeyou.AccountHelper;
import com.velmefen.seeyou.account.utils.SignUtils;
import com.velmefen.seeyou.ui.activity.my.controller.BindPhoneHelper;
import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.velmefen.seeyou.ui.activity.user.login.controller.LoginController;
import com.velmefen.seeyou.ui.activity.user.task.AsyncTaskParallel;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.common.Callback;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.MD5Utils;
import com.oblatia.sdk.core.StringUtils;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 游客登陆，联合登陆异步任务
 */

public class UnionLoginTask extends AsyncTaskParallel<Void, Void, HttpResult> {

    private UnionLoginBean loginBean;
    /**
     * Held weakly so the task does not keep the activity alive; getActivity can return null once
     * it is gone.
     */
    private WeakReference<Activity> activityRef;
    private String userId;

    public UnionLoginTask(Activity activity, UnionLoginBean loginBean) {
        super();
        activityRef = new WeakReference<>(activity);
        this.loginBean = loginBean;
        userId = loginBean.mUserId;
    }


    private Activity getActivity() {
        return this.activityRef.get();
    }

    /**
     * Prefers the "message" field of the JSON body. Without a body it uses the result's own error
     * message. It returns "" for a null result, an empty body or message, or a parse failure. For
     * example, a body of {"message":"x"} yields "x".
     */
    private String parseErrorMessage(HttpResult result) {
        String errorMessage = "";

        if (result != null) {
            try {
                Object resultData = result.getResult();
                if (resultData != null) {
                    String dataString = resultData.toString();
                    if (StringUtils.isNull(dataString)) {
                        return errorMessage;

                    }
                    JSONObject jo = new JSONObject(dataString);
                    errorMessage = jo.optString("message");
                } else {
                    String message = result.getErrorMessage();
                    if (TextUtils.isEmpty(message)) {
                        return errorMessage;
                    }
                    errorMessage = message;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return errorMessage;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        final Activity activity = getActivity();
        // Cancelling the dialog cancels this task and finishes the activity captured when the task
        // started.
        PhoneProgressDialog.showDialog(activity, QuavolixFramework.getContext().getResources().getString(R.string.logging), new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // 取消登录请求 返回上一步
                UnionLoginTask.this.cancel(true);
                activity.finish();
            }
        });
    }

    @Override
    protected HttpResult doInBackground(Void... params) {
        HttpResult httpResult = null;
        // The sign is derived from the bean's user id captured in the constructor and a fixed key.
        String sign = SignUtils.buildSignCode(userId, "YOUR_SIGN_KEY");
        String auth = loginBean.mToken;
        Context context = getAppContext();
        TravelerLoginManager manager = new TravelerLoginManager(context);
        HttpHelper httpHelper = new HttpHelper();
        // Runs off the main thread; on failure the manager returns an empty HttpResult rather than
        // throwing.
        httpResult = manager.requestUnionLogin(httpHelper, sign, auth);
        return httpResult;
    }

    @Override
    protected void onPostExecute(final HttpResult result) {
        super.onPostExecute(result);

        PhoneProgressDialog.dismissDialog(getActivity());
        // 登录页退出
        final Activity activity = getActivity();
        if (activity != null) {
            // Only a UnionLoginActivity is closed; any other caller activity stays open.
            if (activity instanceof UnionLoginActivity) {
                activity.finish();
            }
        }

        try {
            final Context context = getAppContext();
            if (HttpResult.isSuccess(result)) {
                final String loginData = result.getResult().toString();
                /**绑定手机号处理流程**/
                if (BindPhoneHelper.shouldBindPhone(context, loginData)) {
                    BindPhoneHelper.handleBindLogin(context, AccountHelper.getInstance(context), loginData, 1, new Callback() {
                        @Override
                        public void call() {
                            handleLoginResult(loginData, context);
                        }
                    });
                    return;
                }

                handleLoginResult(loginData, context);

            } else {
                // The toast may be empty when no message could be parsed; the failure event is
                // posted regardless.
                ToastUtils.showToast(context, parseErrorMessage(result));
                EventBus.getDefault().post(new UnionLoginEvent(false));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleLoginResult(String loginData, Context context) {
        UserController userController = UserController.getInstance();
        // Both ids are read before the response is applied, so handleLoginSuccess receives the
        // values from before this login.
        int currentId = userController.getCurrentUserId(context);
        int preId = userController.getServerUserId(context);
        AccountHelper.getInstance(context).setUserLoginType(loginBean.getUserType());

        applyLoginState(context, loginData, currentId, preId);
        // 发布游客登陆状态
        EventBus.getDefault().post(new UnionLoginEvent(true));
    }


    private Context getAppContext() {
        Context context = QuavolixFramework.getContext();
        return context;
    }

    /**
     * The response is parsed before handleLoginSuccess runs. An exception in either step is only
     * printed, so the success event is still posted.
     */
    public void applyLoginState(Context context, String loginData, int currentId, int preId) {
        try {
            ToastUtils.showToast(context, "登录成功");
            LoginController controller = LoginController.getInstance();
            // 控制登录状态
            controller.parseLoginResponse(true, false, context, loginData);
            // 初始化各种登录数据
            controller.handleLoginSuccess(context, currentId, preId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Upper-cases the MD5 of userId followed by code and keeps its first six characters. It
     * returns "" if hashing fails.
     */
    public String md5Prefix(String userId, String code) {
        try {
            String sign = MD5Utils.getMD5(userId + code).toUpperCase();
            return sign.substring(0, 6);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
