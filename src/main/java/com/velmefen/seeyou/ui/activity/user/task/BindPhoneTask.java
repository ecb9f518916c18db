/*
 * Binds a phone number to the account in the background, then refreshes the binding info and acts
 * on the server's answer. The caller fills the public fields before running, and useAuthToken
 * chooses between the bindPhoneAccount call and a loginWithPhone call. Bind interceptors are
 * turned off for the request and turned back on when the result arrives. On success in auth-token
 * mode the returned tokens are stored and passed to the refresh-token controllers; in the other
 * mode a toast is shown. Listed result codes open the binding detail, an error dialog, or an alert
 * with the server message.
 */
package com.velmefen.seeyou.ui.activity.user.task;

import android.app.Activity;
import android.content.Context;

import com.velmefen.seeyou.account.http.manager.AccountHttpManager;
import com.velmefen.seeyou.account.http.manager.AccountManager;
import com.velmefen.seeyou.account.util_seeyou.AccountHelper;
import com.velmefen.seeyou.account.util_seeyou.UserDao;
import com.velmefen.seeyou.ui.activity.my.binding.BindingController;
import com.velmefen.seeyou.ui.activity.my.controller.BindPhoneHelper;
import com.velmefen.seeyou.ui.activity.user.controller.RefreshTokenController;
import com.velmefen.seeyou.ui.activity.user.controller.RefreshTokenGaController;
import com.velmefen.seeyou.ui.activity.user.login.controller.OnCancelDummy;
import com.velmefen.seeyou.ui.event.AccountEvent;
import com.velmefen.seeyou.ui.event.PhoneBindEvent;
import com.oblatia.framework.ui.common.Callback;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：绑定手机
 *
 */
public class BindPhoneTask extends LoginTaskBase {

    AccountHelper accountHelper;
    private UserDao userDao;
    /**
     * The public fields are read only in doInBackground, so they must be set before the task runs.
     */
    public String phoneNumber;
    public int countryCode;
    public String verifyCode;
    public String smsToken;
    public String password;
    public int bindType;
    /**
     * True selects bindPhoneAccount with an empty fourth argument; false selects loginWithPhone,
     * which also uses bindType and isMainlandNumber.
     */
    public boolean useAuthToken;
    public boolean isMainlandNumber;

    public BindPhoneTask(Activity activity) {
        super(activity);
        accountHelper = AccountHelper.getInstance(activity);
        userDao = UserDao.getSharedInstance(activity);
    }

    @Override
    protected HttpResult doInBackground(String... params) {
        HttpResult result = null;
        // Paired with enableBindInterceptors at the start of onPostExecute, so the interceptors
        // stay off for the length of the request.
        BindPhoneHelper.disableBindInterceptors();
        AccountManager manager = AccountManager.getInstance();
        if (useAuthToken) {
            result = manager.bindPhoneAccount(activity, phoneNumber, countryCode, "", verifyCode, smsToken, password);
        } else {
            // The boolean is sent as an int: true becomes 1 and false becomes -1, so zero is never
            // sent.
            int enforceMainland = isMainlandNumber ? 1 : -1;
            result = manager.loginWithPhone(activity, phoneNumber, verifyCode, password, bindType, countryCode, enforceMainland);
        }
        return result;
    }

    @Override
    protected void onPostExecute(HttpResult result) {
        super.onPostExecute(result);
        // Re-enabled before any branch is chosen, so every result that reaches here, failed ones
        // included, restores the interceptors.
        BindPhoneHelper.enableBindInterceptors();
        if (AccountHttpManager.isValidResult(result)) {
            // ----------begin数据重新刷新---------------------------------------
            BindingController.getInstance(activity.getApplicationContext()).fetchBindingInfo(activity.getApplicationContext(), new Callback() {
                @Override
                public void call() {
                    EventBus.getDefault().post(new PhoneBindEvent());
                }
            });
            // ----------end---------------------------------------
            if (useAuthToken) {
                try {
                    Context applicationContext = context.getApplicationContext();
                    String data = AccountHttpManager.getResultData(result);
                    // An empty payload skips token storage and the AccountEvent, while the binding
                    // refresh above has already started.
                    if (!StringUtils.isEmpty(data)) {
                        JSONObject jsonObject = new JSONObject(data);
                        // optString gives an empty string for a missing key, so absent tokens are
                        // passed on as empty strings rather than null.
                        String user_authentication_token = jsonObject.optString("authentication_token");
                        String user_refresh_token = jsonObject.optString("refresh_token");
                        RefreshTokenGaController.getInstance().reportRefreshEnd(user_authentication_token, user_refresh_token, 1, 4);
                        // The auth token is written to UserDao before handleRefreshSuccess
                        // receives the whole JSON object.
                        UserDao.getSharedInstance(applicationContext).setUserIdToken(user_authentication_token);
                        // 存储用户信息
                        RefreshTokenController.getInstance().handleRefreshSuccess(jsonObject, applicationContext);
                        // 发送登录成功事件
                        EventBus.getDefault().post(new AccountEvent(11));
                    }
                } catch (JSONException e) {
                    // A payload that cannot be parsed is only printed; no event or toast follows.
                    e.printStackTrace();
                }
            } else {
                ToastUtils.showToastDefault(activity, "绑定成功!");
                EventBus.getDefault().post(new AccountEvent(10));
            }
        } else if (AccountHttpManager.isResultCode(result, 11001305)) {
            BindPhoneHelper.openBindingDetail();
        } else if (AccountHttpManager.isResultCode(result, 11001300)) {
            BindPhoneHelper.showBindErrorDialog();
        } else if (AccountHttpManager.isResultCode(result, 11001303)
                || AccountHttpManager.isResultCode(result, 11001304)) {
            BindPhoneHelper.showAlertDialog(activity, AccountHttpManager.getResultMessage(result));
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        PhoneProgressDialog.showMessageDialog(activity, "正在绑定手机~", new OnCancelDummy());
    }

}
