/*
 * Opens the password change and password recovery web pages, and interprets the result URL those
 * pages emit when they finish. A result URL carries the prefix, a status word and a URL-encoded
 * JSON payload, separated by "::". On success, handleResult either hands the decoded user data to
 * the listener (forgot-password flow) or stores the new authentication token and refresh state
 * (change-password flow), then shows a confirmation dialog. On failure it notifies the listener,
 * then either resets sync and closes the activity for error code 13 or toasts the server message.
 * One lazily created instance is shared through getInstance.
 */
package com.velmefen.seeyou.ui.activity.user.password;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.velmefen.seeyou.account.http.API;
import com.velmefen.seeyou.account.protocol.AccountToCalendarStub;
import com.velmefen.seeyou.account.util_seeyou.UserDao;
import com.velmefen.seeyou.ui.activity.user.controller.RefreshTokenController;
import com.velmefen.seeyou.ui.activity.user.controller.RefreshTokenGaController;
import com.oblatia.app.common.util.ExtendOperationController;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.framework.ui.webview.WebViewParams;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.sdk.core.LogUtils;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PswdController {
    private String TAG = "PswdController";
    /**
     * Marker that identifies a result URL; handleResult removes exactly this many characters from
     * the start, so it expects the URL to begin with the marker.
     */
    public static final String PREFIX = "xiyou::";
    private static PswdController instance;

    public static PswdController getInstance() {
        // Created on the first call and reused afterwards.
        if (instance == null)
            instance = new PswdController();
        return instance;
    }

    public void openPasswordPage(Context context) {
        String url = API.passwordChange.getUrl();
        WebViewActivity.enterActivity(context,
                WebViewParams.newBuilder().withUrl("" + url)
                        .withUseWebTitle(true)
                        .build());
    }

    public void openPasswordHelpPage(Context context) {
        String url = API.validateFind.getUrl();
        WebViewActivity.enterActivity(context,
                WebViewParams.newBuilder().withUrl("" + url)
                        .withUseWebTitle(true)
                        .build());
    }

	/**
	 * Builds the same change-password page as openPasswordPage but returns the intent, so the
	 * caller decides how to start it.
	 */
	public Intent getPasswordWebIntent(Context context){
		String url = API.passwordChange.getUrl();
		return WebViewActivity.getIntent(context,
				WebViewParams.newBuilder().withUrl("" + url)
						.withUseWebTitle(true)
						.build());
	}

    /**
     * 处理webview找回密码，修改密码的结果
     *
     * @param modify_pswd 1：表示修改密码(可选字段)，0：表示忘记密码(可选字段)
     */
    public boolean handleResult(final Activity act, String url, int modify_pswd, IPasswordListener listener) {
        try {

            Context context = act.getApplicationContext();
            // A URL without the prefix skips every branch and returns false with no side effects.
            if (url.contains(PswdController.PREFIX)) {
                LogUtils.log(TAG, "返回xiyou::结果");
                String temp = url.substring(PREFIX.length(), url.length());
                // Example: "xiyou::failure::%7B%7D" gives temp "failure::%7B%7D" and datas
                // ["failure", "%7B%7D"]. A URL with no second segment throws on datas[1], and the
                // outer catch turns that into false.
                String[] datas = temp.split("::");
                if (datas[0].equals("success")) {// 成功
                    // 0 selects the forgot-password path; any other value selects the
                    // change-password path.
                    if (modify_pswd == 0) {
                        if (listener != null) {
                            String userdata = URLDecoder.decode(datas[1]);
                            LogUtils.log(TAG, "忘记密码成功");
                            listener.onUserDataSaved(userdata);
                        }
                    } else {
                        String userdata = URLDecoder.decode(datas[1]);
                        try {
                            JSONObject data = new JSONObject(userdata);
                            // Without an authentication_token nothing is stored and the listener
                            // is not called, yet the success dialog below still appears.
                            if (data.has("authentication_token")) {
                                String idtoken = data.getString("authentication_token");
                                LogUtils.log(TAG, "修改密码成功");
                                String refresh_token = data.optString("refresh_token");
                                // The new token is reported, saved to UserDao and passed with the
                                // full JSON to RefreshTokenController, all before the listener is
                                // told.
                                RefreshTokenGaController.getInstance().reportRefreshEnd(idtoken, refresh_token, 1, 3);
                                UserDao.getSharedInstance(context).setUserIdToken(idtoken);
                                RefreshTokenController.getInstance().handleRefreshSuccess(data, context);
                                if (listener != null) {
                                    listener.onResult(idtoken);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Shown for both success paths; the dialog is made non-cancelable, and its
                    // single OK button finishes the activity.
                    XiuAlertDialog dialog = new XiuAlertDialog(act, "提示", "密码修改成功");
                    dialog.setCancelable(false);
                    dialog.setDialogClickListener(new XiuAlertDialog.onDialogClickListener() {
                        @Override
                        public void onOk() {
                            act.finish();
                        }

                        @Override
                        public void onCancle() {

                        }
                    });
                    dialog.showSingleButton();
                    return true;
                } else if (datas[0].equals("failure")) {// 失败
                    // The listener is told the flow ended before the payload is parsed, so it is
                    // notified even when the JSON below is malformed.
                    if (listener != null) {
                        listener.onComplete();
                    }
                    String msg = URLDecoder.decode(datas[1]);
                    JSONObject data = new JSONObject(msg);
                    // Code 13 takes its own path: the sync count is reset through the calendar
                    // stub, operation -888 is dispatched, and the activity closes without a toast.
                    if (data.has("code") && data.getInt("code") == 13) {
                        ProtocolInterpreter.getDefault().create(AccountToCalendarStub.class).resetSyncCount
                                (act);
                        ExtendOperationController.getInstance().dispatchOperation(-888, "");
                        act.finish();
                        return false;
                    }
                    if (data.has("message")) {
                        String emsg = data.getString("message");
                        if (!TextUtils.isEmpty(emsg))
                            ToastUtils.showToastDefault(act, emsg);
                    }
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached for an unknown status word, a missing prefix or any exception.
        return false;
    }
}
