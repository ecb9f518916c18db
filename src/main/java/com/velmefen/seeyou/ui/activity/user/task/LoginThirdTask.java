/*
 * Logs in with a third-party Token. doInBackground fetches the user's profile for that token
 * through GetUserInfoThirdHelper, then calls AccountManager.loginByThird with the current user id
 * and the profile JSON. This class extends AsyncTaskParallel directly rather than LoginTaskBase,
 * so onPostExecute dismisses the progress dialog itself and reports failures by posting
 * AccountEvent(1) instead of calling a listener. A successful login may first pass through
 * BindPhoneHelper's bind flow, and code 11001105 leads to handleLimitTime. Token and model are
 * kept in fields because onPostExecute needs them to build the LoginMsg and the success task.
 */
package com.velmefen.seeyou.ui.activity.user.task;

import android.app.Activity;
import android.content.Context;

import com.velmefen.seeyou.account.http.manager.AccountHttpManager;
import com.velmefen.seeyou.account.http.manager.AccountManager;
import com.velmefen.seeyou.account.safe.bean.LoginMsg;
import com.velmefen.seeyou.account.safe.control.DnaCheck;
import com.velmefen.seeyou.account.safe.runnable.DnaLoginSuccessTask;
import com.velmefen.seeyou.account.safe.runnable.LoginThirdDnaLoginSuccessTask;
import com.velmefen.seeyou.account.util_seeyou.AccountHelper;
import com.velmefen.seeyou.ui.activity.my.controller.BindPhoneHelper;
import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.velmefen.seeyou.ui.activity.user.login.controller.GetUserInfoThirdHelper;
import com.velmefen.seeyou.ui.activity.user.login.model.LoginThirdModel;
import com.velmefen.seeyou.ui.activity.user.login.model.Token;
import com.velmefen.seeyou.ui.event.AccountEvent;
import com.oblatia.framework.ui.common.Callback;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class LoginThirdTask extends AsyncTaskParallel<Object, Void, HttpResult> {
    Context context;
    private int userType;
    private int loginSource;
    private boolean isBound;
    Token token;
    LoginThirdModel model;
    private Activity activity;
    AccountHelper accountHelper;

    /**
     * Takes the same UserController snapshot that LoginTaskBase takes, read here because this
     * class does not extend it.
     */
    public LoginThirdTask(Activity activity) {
        this.activity = activity;
        context = activity.getApplicationContext();
        UserController controller = UserController.getInstance();
        userType = controller.getCurrentUserId(context);
        loginSource = controller.getServerUserId(context);
        isBound = controller.isLoggedIn(context);
        accountHelper = AccountHelper.getInstance(context);
    }

    /**
     * Only runs the success task; this class has no listener to notify.
     */
    private void handleLoginSuccess(final String content, final DnaLoginSuccessTask successTask) {
        successTask.execute(content);
    }

    @Override
    protected HttpResult doInBackground(Object... param) {
        // param[0] must be a Token and param[1] a Long. Any other type throws ClassCastException,
        // and a null param[1] throws NullPointerException on unboxing.
        token = (Token) param[0];
        long birth = (Long) param[1];
        // The user id is read again from UserController at run time rather than taken from the
        // constructor snapshot.
        String userId = String.valueOf(UserController.getInstance().getCurrentUserId(context));
        model = GetUserInfoThirdHelper.fetchUserInfoByType(context, token);
        // model.jsonObject is sent to the server as wx and is later handed to the success task as
        // well.
        String wx = model.jsonObject;
        AccountManager manager = AccountManager.getInstance();
        HttpResult result = manager.loginByThird(context, userId, token, wx);
        return result;
    }

    @Override
    protected void onPostExecute(HttpResult result) {
        super.onPostExecute(result);
        PhoneProgressDialog.dismiss(activity);
        try {
            // A null result ends with a failure toast and AccountEvent(1), the same outcome as the
            // catch block below.
            if (result == null) {
                ToastUtils.show(context, "登录失败：");
                AccountEvent event = new AccountEvent(1);
                EventBus.getDefault().post(event);
                return;
            }
            final DnaLoginSuccessTask successTask = new LoginThirdDnaLoginSuccessTask(isBound, userType, loginSource, model.jsonObject, token.type);
            LoginMsg msg = new LoginMsg(token.uid, Token.getPlatform(token.type), successTask);
            msg.setCredential(token.token);
            msg.setFlag(String.valueOf(1));
            // Only a token whose type is 2 adds its unionid to the message.
            if(token.type ==  2){
                msg.setUnionId(token.unionid);
            }
            if (!DnaCheck.getInstance().check(activity, msg, result)) {
                if (AccountHttpManager.isSuccess(result)) {//登录成功
                    final String content = AccountHttpManager.getData(result);
                    // When shouldBindPhone is true, the success task runs only from the bind
                    // flow's Callback; otherwise it runs at once.
                    if (BindPhoneHelper.shouldBindPhone(context, content)) {
                        BindPhoneHelper.handleBindLogin(context, accountHelper, content, 1, new Callback() {

                            @Override
                            public void call() {
                                handleLoginSuccess(content, successTask);
                            }
                        });
                    } else {
                        handleLoginSuccess(content, successTask);
                    }
                } else if (AccountHttpManager.hasCode(result, 11001105)) {
                    // For this code, the data holds a JSON object whose "time" field is parsed as
                    // the wait. Empty data skips handleLimitTime, so nothing is shown and no event
                    // is posted.
                    String error = AccountHttpManager.getData(result);
                    if (!StringUtils.isEmpty(error)) {
                        long limitTime = StringUtils.parseLong(new JSONObject(error).optString("time"));
                        handleLimitTime(token, limitTime);
                    }
                } else {
                    String error = AccountHttpManager.getErrorMessage(result);
                    ToastUtils.show(context, error);
                    AccountEvent event = new AccountEvent(1);
                    EventBus.getDefault().post(event);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(context, "登录失败：");
            EventBus.getDefault().post(new AccountEvent(1));
        }
    }

    /**
     * The server refused this platform account for now (code 11001105); limitTime is the wait in
     * seconds. The token is dropped, so the next try authorizes again.
     */
    private void handleLimitTime(Token token, long limitTime) {
        // Rounds up to whole minutes, with at least one. For example, limitTime 61 gives
        // (61+59)/60 = 2, 60 gives 1, and 0 gives 59/60 = 0, which is raised to 1.
        long minutes = Math.max(1, (limitTime + 59) / 60);
        ToastUtils.show(context, "该账号暂时无法登录，请" + minutes + "分钟后再试");
        token.clear(context);
        EventBus.getDefault().post(new AccountEvent(1));
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

}
