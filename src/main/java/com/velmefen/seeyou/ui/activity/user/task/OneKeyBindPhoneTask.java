/*
 * Binds a phone number to the current account, by one of two paths: a bind token plus an optional
 * captcha and password, or a phone number and SMS code given to the constructor. BindPhoneHelper's
 * bind interceptors are disabled before the request and enabled again in onPostExecute. The code
 * in the returned LingganDataWrapper decides the outcome. Code 0 refreshes binding info, posts
 * AccountEvent(10) and then PhoneBindEvent from the fetch callback, and calls onSuccess. Any other
 * code calls onFail and shows a dialog, a detail page or a toast. The execute parameters are not
 * read; all inputs come from the constructors and setters.
 */
package com.velmefen.seeyou.ui.activity.user.task;

import android.app.Activity;
import android.text.TextUtils;

import com.velmefen.seeyou.account.http.manager.AccountManager;
import com.velmefen.seeyou.ui.activity.my.binding.BindingController;
import com.velmefen.seeyou.ui.activity.my.controller.BindPhoneHelper;
import com.velmefen.seeyou.ui.activity.user.login.controller.OnCancelDummy;
import com.velmefen.seeyou.ui.event.AccountEvent;
import com.velmefen.seeyou.ui.event.PhoneBindEvent;
import com.oblatia.framework.http.LingganDataWrapper;
import com.oblatia.framework.ui.common.Callback;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.NetWorkStatusUtils;

import org.greenrobot.eventbus.EventBus;

public class OneKeyBindPhoneTask extends LoginTaskBase {

    private String bindToken;
    private String phoneNumber;
    private String smsCode;
    private String captcha;
    private String password;

    public OneKeyBindPhoneTask(Activity activity) {
        super(activity);
        activity.getApplicationContext();
    }

    /**
     * Supplying a bind token selects the token path in doInBackground.
     */
    public OneKeyBindPhoneTask(final Activity activity, String bindToken) {
        super(activity);
        activity.getApplicationContext();
        this.bindToken = bindToken;
    }

    /**
     * bindToken stays null with this constructor, so doInBackground takes the SMS-code path.
     */
    public OneKeyBindPhoneTask(Activity activity, String phoneNumber, String smsCode) {
        super(activity);
        activity.getApplicationContext();
        this.phoneNumber = phoneNumber;
        this.smsCode = smsCode;
    }

    @Override
    protected HttpResult doInBackground(String... param) {
        super.doInBackground(param);
        boolean disConnect = !NetWorkStatusUtils.isNetworkAvailable(context);
        if (disConnect) {
            ToastUtils.show(activity, "网络连接失败，请检查网络设置");
            return null;
        }
        // With no network, the early return skips this call, but onPostExecute still enables the
        // interceptors.
        BindPhoneHelper.disableBindInterceptors();
        // A null or empty bindToken selects bindPhoneByCode. The captcha and password are used
        // only on the token path and stay null unless their setters were called.
        if (TextUtils.isEmpty(bindToken)) {
            return AccountManager.getInstance().bindPhoneByCode(activity, phoneNumber, smsCode);
        } else {
            return AccountManager.getInstance().bindPhoneByToken(activity, bindToken, captcha, password);
        }
    }

    @Override
    protected void onPostExecute(HttpResult result) {
        super.onPostExecute(result);
        BindPhoneHelper.enableBindInterceptors();
        // code stays -1 and message stays "" unless the result succeeded and its payload is a
        // LingganDataWrapper. A failed cast is caught before either value is set, so the failure
        // branch runs with an empty message.
        int code = -1;
        String message = "";
        try {
            if (result != null && result.isSuccess()) {
                LingganDataWrapper resultString = (LingganDataWrapper) result.getResult();
                code = resultString.code;
                message = resultString.message;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (code == 0) {
            // PhoneBindEvent is posted from the fetch callback, so it can arrive after
            // AccountEvent(10) and onSuccess.
            BindingController.getInstance(activity.getApplicationContext()).fetchBindingInfo(activity.getApplicationContext(), new Callback() {
                @Override
                public void call() {
                    EventBus.getDefault().post(new PhoneBindEvent());
                }
            });
            ToastUtils.show(activity, "绑定成功!");
            EventBus.getDefault().post(new AccountEvent(10));
            listener.onSuccess(message);
        } else {
            //失败
            listener.onFail(message);
            // onFail has already been called for every non-zero code, including -1, before any
            // code-specific UI below is shown.
            if (code == 11005010) {
                // The server message is shown in a single-button dialog; both of its click
                // handlers only dismiss it.
                final XiuAlertDialog dialog = new XiuAlertDialog(activity, "提示", message);
                dialog.setDialogClickListener(new XiuAlertDialog.onDialogClickListener() {
                    @Override
                    public void onCancle() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onOk() {
                        dialog.dismiss();
                    }
                });
                dialog.showSingleButton();
                dialog.show();
            } else if (code == 11001300) {
                BindPhoneHelper.showBindErrorDialog();
            } else if (code == 11001305) {
                BindPhoneHelper.openBindingDetail();
            } else if (code == 11001303 || code == 11001304) {
                BindPhoneHelper.showAlertDialog(activity, message);
            } else {
                ToastUtils.show(activity, message);
            }
        }

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        PhoneProgressDialog.show(activity, "正在绑定手机~", new OnCancelDummy());
    }

    /**
     * Must be called before execute for doInBackground to send the value; the same holds for
     * setPassword.
     */
    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public void setPassword(String password) {
        this.password = password;
    }


}
