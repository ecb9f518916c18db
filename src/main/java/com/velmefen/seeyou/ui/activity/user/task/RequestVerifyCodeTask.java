/*
 * Requests a phone verification code, with parameters taken from setRequestParams, which must be
 * called first. codeType 2 calls loginWithSign and any other value calls checkAccountStatus; both
 * send the country code as a string plus the image code from the first start argument. A valid
 * reply passes the server's "time" to the listener. Code 11000110 opens an image captcha, then
 * reruns with a new task whose own listener opens RegisterPhoneCodeActivity. Other failures go to
 * a dialog or toast on RegisterPhoneActivity, and to listener.onFail on any other activity.
 */
package com.velmefen.seeyou.ui.activity.user.task;

import android.app.Activity;

import com.velmefen.seeyou.account.http.manager.AccountHttpManager;
import com.velmefen.seeyou.account.http.manager.AccountManager;
import com.velmefen.seeyou.ui.activity.user.controller.ImageVerifyController;
import com.velmefen.seeyou.ui.activity.user.login.controller.OnCancelDummy;
import com.velmefen.seeyou.ui.activity.user.register.RegisterPhoneActivity;
import com.velmefen.seeyou.ui.activity.user.register.RegisterPhoneCodeActivity;
import com.oblatia.framework.ui.listener.OnCallBackListener;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.NetWorkStatusUtils;

import org.json.JSONObject;

/**
 * 请求验证码
 */
public class RequestVerifyCodeTask extends LoginTaskBase {
	private int codeType;
	private String phone;
	private int countryCode;

	public RequestVerifyCodeTask(Activity activity) {
		super(activity);
	}

	@Override
	protected HttpResult doInBackground(String... params) {
		// When offline the toast is shown and null is returned, so onPostExecute returns early and
		// the listener is never called.
		if (!NetWorkStatusUtils.isNetworkAvailable(context)) {
			ToastUtils.showToast(context, "咦？网络不见了，请检查网络连接");
			return null;
		}
		String imageCode = params[0];
		AccountManager manager = AccountManager.getInstance();
		// For example, codeType 2 with country code 86 calls loginWithSign with "86"; codeType 1
		// calls checkAccountStatus instead.
		if (codeType == 2) {
			return manager.loginWithSign(context, phone, String.valueOf(countryCode), imageCode);
		} else {
			return manager.checkAccountStatus(context, phone, String.valueOf(countryCode), imageCode);
		}
	}

	@Override
	protected void onPostExecute(HttpResult result) {
		super.onPostExecute(result);
		if (result == null) {
			return;
		}
		try {
			// A listener must be set before start, because this branch and the catch call it
			// directly.
			if (AccountHttpManager.isValidResult(result)) {
				String data = AccountHttpManager.getResultData(result);
				JSONObject json = new JSONObject(data);
				// The listener gets the integer under "time", or 0 if it is missing. Empty
				// response data makes the JSONObject constructor throw, which leads to the catch.
				int is_registe_success = json.optInt("time");
				listener.onSuccess(is_registe_success);
			} else if (AccountHttpManager.isResultCode(result, 11000110)) { // 需要图形验证码
				ImageVerifyController.getInstance().loadImageVerify(activity, null, phone, new OnCallBackListener() {

					@Override
					public void onCallBack(Object rand) {
						String imageCode = (String) rand;
						RequestVerifyCodeTask task = new RequestVerifyCodeTask(activity);
						task.setRequestParams(codeType, phone, countryCode);
						// The retry's listener replaces the caller's, so a retried success opens
						// RegisterPhoneCodeActivity instead of reaching the original listener.
						task.setListener(new TaskListener() {
							@Override
							public void onFail(String errorNo) {
								super.onFail(errorNo);
								ToastUtils.showToast(context, errorNo);
							}

							@Override
							public void onSuccess(Object time) {
								// The cast works because onSuccess is always given the int read
								// from "time".
								int time2 = (Integer) time;
								RegisterPhoneCodeActivity.enterActivity(activity,
										phone, time2, countryCode,
										2);
							}

						});
						task.start(imageCode);
					}
				});
			} else { // 错误提示
				String message = AccountHttpManager.getResultMessage(result);
				// On RegisterPhoneActivity the listener is not called: code 11001103 shows the
				// activity's error dialog and any other code shows a toast.
				if (activity instanceof RegisterPhoneActivity) {
					RegisterPhoneActivity act = (RegisterPhoneActivity) activity;
					if (AccountHttpManager.isResultCode(result, 11001103)) {
						act.showDialogError(message);
					} else {
						ToastUtils.showToast(context, message);
					}
				} else {
					listener.onFail(message);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, including a JSON parse error, reaches the listener as this fixed
			// message.
			listener.onFail("请求失败，请稍后重试");
		}
	}

	public void setRequestParams(int codeType, String phone, int countryCode) {
		this.codeType = codeType;
		this.phone = phone;
		this.countryCode = countryCode;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		PhoneProgressDialog.showDialog(activity, "正在请求验证码", new OnCancelDummy());
	}

}
