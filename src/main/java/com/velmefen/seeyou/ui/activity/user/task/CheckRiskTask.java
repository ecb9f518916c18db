/*
 * Asks the server whether binding the SIM phone described by params[0] is risky and reports the
 * answer to the listener as a Boolean. With no network it shows a toast and returns null, so
 * onPostExecute exits without calling the listener.
 */
package com.velmefen.seeyou.ui.activity.user.task;

import android.app.Activity;

import com.velmefen.seeyou.account.http.manager.AccountManager;
import com.velmefen.seeyou.ui.activity.my.controller.BindPhoneHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import org.json.JSONObject;

/**
 * 功能：检测绑定手机是否有风险
 *
 */
public class CheckRiskTask extends LoginTaskBase {

	private String riskCheckParam;

	public CheckRiskTask(Activity activity) {
		super(activity);
	}

	@Override
	protected HttpResult doInBackground(String... params) {
		super.doInBackground(params);
		if (!NetWorkStatusUtils.isNetworkConnected(context)) {
			BindPhoneHelper.showNoNetworkToast();
			return null;
		}
		riskCheckParam = params[0];
		return AccountManager.getInstance().bindSimPhone(activity, riskCheckParam);
	}

	@Override
	protected void onPostExecute(HttpResult result) {
		super.onPostExecute(result);
		if (result == null) {
			return;
		}
		try {
			JSONObject jsonObject = null;
			String data = result.getResult().toString();
			// Risk defaults to true: an empty payload or a missing "risk" key both report risky,
			// while a missing "data" object throws and leads to onFail.
			boolean risk = true;
			if (!StringUtils.isEmpty(data)) {
				jsonObject = new JSONObject(data);
				JSONObject jsonData = jsonObject.getJSONObject("data");
				risk = jsonData.optBoolean("risk", true);
			}
			listener.onSuccess(risk);
		} catch (Exception e) {
			e.printStackTrace();
			listener.onFail("");
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
