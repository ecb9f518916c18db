/*
 * Sends a login SMS code to the phone number and area code passed as the first two start
 * arguments, then reports the countdown in seconds to the listener. When offline it shows a toast
 * and returns a null result. A valid reply calls onSuccess with the countdown; an invalid reply or
 * any exception calls onFail with null.
 */
package com.velmefen.seeyou.ui.activity.user.task;

import android.app.Activity;

import com.velmefen.seeyou.account.controller.LoginRegisteTestController;
import com.velmefen.seeyou.account.http.manager.AccountHttpManager;
import com.velmefen.seeyou.account.http.manager.AccountManager;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import org.json.JSONObject;

public class SendSmsCodeTask extends LoginTaskBase {

	private String phone; // 手机号
	private String areaCode; // 区号

	public SendSmsCodeTask(Activity activity) {
		super(activity);
	}

	@Override
	protected HttpResult doInBackground(String... params) {
		super.doInBackground(params);
		if (!NetWorkStatusUtils.isNetworkAvailable(context)) {
			ToastUtils.showToast(context, "网络不见了，请检查网络连接");
			return null;
		}
		// start needs at least two arguments, the phone number and then the area code; fewer makes
		// these indexes throw.
		phone = params[0];
		areaCode = params[1];
		return AccountManager.getInstance().sendLoginCode(phone, areaCode);
	}

	@Override
	protected void onPostExecute(HttpResult result) {
		super.onPostExecute(result);
		try {
			if (AccountHttpManager.isValidResult(result)) {
				// The success toast appears only when the test controller is enabled.
				if (LoginRegisteTestController.getInstance().isEnabled()) {
					ToastUtils.showToast(QuavolixFramework.getContext(), "获取成功，请查收短信验证码");
				}
				String json = result.getResult().toString();
				// The countdown stays 60 when the body is empty or has no "time". A body without
				// "data" throws, and onFail runs.
				int time = 60;
				if (!StringUtils.isNullOrEmpty(json)) {
					JSONObject jsonObject = new JSONObject(json);
					JSONObject data = jsonObject.getJSONObject("data");
					time = data.optInt("time", 60);
				}
				listener.onSuccess(time);
			} else {
				// onFail always gets null here, so listeners cannot rely on a message.
				listener.onFail(null);
			}
		} catch (Exception e) {
			listener.onFail(null);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
