/*
 * Requests an SMS check for a login judged risky, using the account, device token and risk token
 * from the first three start arguments. The reply's "pred", "uri" and "uuid" reach the listener
 * inside a SuspiciousBean. When offline it shows a toast, whose text depends on the test
 * controller, and returns null. Invalid replies and parsing errors call onFail with null.
 */
package com.velmefen.seeyou.ui.activity.user.task;

import android.app.Activity;

import com.velmefen.seeyou.account.bean.SuspiciousBean;
import com.velmefen.seeyou.account.controller.LoginRegisteTestController;
import com.velmefen.seeyou.account.http.manager.AccountHttpManager;
import com.velmefen.seeyou.account.http.manager.AccountManager;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import org.json.JSONObject;

public class SuspiciousVerifyTask extends LoginTaskBase {

	private String userAccount;
	private String deviceToken;
	private String riskToken;

	public SuspiciousVerifyTask(Activity activity) {
		super(activity);
	}

	@Override
	protected HttpResult doInBackground(String... params) {
		if (!NetWorkStatusUtils.isNetworkAvailable(context)) {
			if (LoginRegisteTestController.getInstance().isEnabled()) {
				ToastUtils.showToast(context, "网络不见了，请检查网络连接");
			} else {
				ToastUtils.showToast(context, "网络连接失败，请检查网络设置");
			}
			return null;
		}
		// start needs at least three arguments in this order; fewer makes these indexes throw.
		userAccount = params[0];
		deviceToken = params[1];
		riskToken = params[2];

		return AccountManager.getInstance().sendSmsCode(userAccount, deviceToken, riskToken);
	}

	@Override
	protected void onPostExecute(HttpResult result) {
		super.onPostExecute(result);
		try {
			if (AccountHttpManager.isValidResult(result)) {
				String json = result.getResult().toString();
				// The defaults (pred 0, empty uri and uuid) remain when the body is empty or the
				// fields are missing. A body without "data" throws, and onFail runs.
				int pred = 0;
				String uri = "";
				String uuid = "";
				if (!StringUtils.isNullOrEmpty(json)) {
					JSONObject jsonObject = new JSONObject(json);
					JSONObject data = jsonObject.getJSONObject("data");
					pred = data.optInt("pred", 0);
					uri = data.optString("uri", "");
					uuid = data.optString("uuid", "");
				}
				// The bean is built even when the body was empty, in which case it holds only the
				// defaults.
				SuspiciousBean bean = new SuspiciousBean(pred, uri, uuid);
				listener.onSuccess(bean);
			} else {
				// Both this branch and the catch pass null, so the listener gets no server
				// message.
				listener.onFail(null);
			}
		} catch (Exception e) {
			listener.onFail(null);
		}
	}
}
