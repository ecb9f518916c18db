/*
 * Requests an SMS code for binding a phone. With needPass set it calls bindPhoneAccount with the
 * bind token; otherwise it calls checkPhoneBound. Bind interceptors are disabled before the
 * request and re-enabled as soon as the result arrives. A valid reply is published on EventBus as
 * AccountEvent 12, carrying the countdown time and the needpass flag. Code 11000110 opens an image
 * captcha and reruns a copy of this task with the entered code; any other failure posts
 * AccountEvent 13 and may show a dialog or toast. The public fields must be set before start.
 */
package com.velmefen.seeyou.ui.activity.user.task;

import android.app.Activity;

import com.velmefen.seeyou.account.http.manager.AccountHttpManager;
import com.velmefen.seeyou.account.http.manager.AccountManager;
import com.velmefen.seeyou.account.protocol.SeeyouToAccountStub;
import com.velmefen.seeyou.ui.activity.my.controller.BindPhoneHelper;
import com.velmefen.seeyou.ui.activity.user.controller.ImageVerifyController;
import com.velmefen.seeyou.ui.activity.user.login.controller.OnCancelDummy;
import com.velmefen.seeyou.ui.event.AccountEvent;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.listener.OnCallBackListener;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求验证码，用于绑定手机
 */
public class RequestBindVerifyCodeTask extends LoginTaskBase {
	/**
	 * Chooses the endpoint, and when true it also forces needpass to 1 in the posted event.
	 */
	public boolean needPass;
	public String phone;
	public int countryCode;
	public String bindToken;

	public RequestBindVerifyCodeTask(Activity activity) {
		super(activity);
	}

	@Override
	protected HttpResult doInBackground(String... params) {
		// start must get at least one argument (the image code); with an empty array this index
		// throws.
		String imageCode = params[0];
		BindPhoneHelper.disableBindInterceptors();
		AccountManager manager = AccountManager.getInstance();
		if (needPass) {
			return manager.bindPhoneAccount(context, phone, countryCode, imageCode, null, bindToken, null);
		} else {
			return manager.checkPhoneBound(context, phone, countryCode, imageCode);
		}
	}

	@Override
	protected void onPostExecute(HttpResult result) {
		super.onPostExecute(result);
		try {
			// This runs before the null check, so the interceptors are restored even when no
			// result came back.
			BindPhoneHelper.enableBindInterceptors();
			if (result == null) {
				// A null result ends here with no toast and no event.
				return;
			}
			if (AccountHttpManager.isValidResult(result)) {
				ToastUtils.showToast(context, "验证码发送成功，请查收！");
				String msg = AccountHttpManager.getResultData(result);
				// When the data is empty the success toast still shows, but no event is posted.
				if (!StringUtils.isNullOrEmpty(msg)) {
					JSONObject json = new JSONObject(msg);
					// This is 0 when the server sends no "time".
					int time = json.optInt("time");// 倒计时时间
					int neenpass;
					// The server's "needpass" is used (0 if absent) only when needPass is false;
					// otherwise the value is always 1.
					if (!needPass) {
						neenpass = json.optInt("needpass");
					} else {
						neenpass = 1;
					}
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("time", time);
					map.put("needpass", neenpass);
					AccountEvent event = new AccountEvent(12, map);
					EventBus.getDefault().post(event);
				}
			} else if (AccountHttpManager.isResultCode(result, 11000110)) { // 需要图形验证码
				ImageVerifyController.getInstance().loadImageVerify(activity, null, phone, new OnCallBackListener() {

					@Override
					public void onCallBack(Object rand) {
						// The callback value is the image code the user entered. The new task
						// copies all four fields, so it repeats the same request with that code.
						String imageCode = (String) rand;
						RequestBindVerifyCodeTask task = new RequestBindVerifyCodeTask(activity);
						task.needPass = needPass;
						task.phone = phone;
						task.countryCode = countryCode;
						task.bindToken = bindToken;
						task.start(imageCode);
					}
				});
			} else { // 错误提示
				// Event 13 is posted for every remaining failure, before any dialog or toast is
				// chosen.
				AccountEvent event = new AccountEvent(13);
				EventBus.getDefault().post(event);
				// Codes 11001304 and 11001303 show the server message in an alert. Code 11001300
				// shows the bind error dialog. Any other code shows a toast only if the stub's
				// isShowToast accepts the result.
				if (AccountHttpManager.isResultCode(result, 11001304) || AccountHttpManager.isResultCode(result, 11001303)) {
					BindPhoneHelper.showAlertDialog(activity, AccountHttpManager.getResultMessage(result));
				} else if (AccountHttpManager.isResultCode(result, 11001300)) {
					BindPhoneHelper.showBindErrorDialog();
				} else if (ProtocolInterpreter.getDefault().create(SeeyouToAccountStub.class).isShowToast(result)) {
					ToastUtils.showToast(activity, AccountHttpManager.getResultMessage(result));
				}
			}
		} catch (JSONException e) {
			// Only JSON parsing errors are caught, and after one nothing more is shown to the
			// user.
			e.printStackTrace();
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		PhoneProgressDialog.showDialog(activity, "正在请求验证码", new OnCancelDummy());
	}

}
