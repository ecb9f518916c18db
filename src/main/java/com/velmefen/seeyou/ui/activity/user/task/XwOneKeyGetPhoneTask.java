/*
 * Verifies a carrier one-tap token, using the auth token, access code and device flag from the
 * first three start arguments, and gives the decrypted phone data to the listener. It reads the
 * raw body itself instead of using AccountHttpManager, and treats the call as a success only when
 * the result succeeds and the body's "code" is 0. Anything else calls onFail with the server's
 * message and also shows that message as a toast.
 */
package com.velmefen.seeyou.ui.activity.user.task;

import android.app.Activity;

import com.velmefen.seeyou.account.http.manager.AccountManager;
import com.oblatia.framework.encrypt.EncryptManager;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class XwOneKeyGetPhoneTask extends LoginTaskBase {
	private String authToken;
	private String accessCode;
	private String deviceFlag;

	public XwOneKeyGetPhoneTask(Activity activity) {
		super(activity);
		activity.getApplicationContext();
	}

	@Override
	protected HttpResult doInBackground(String... params) {
		super.doInBackground(params);
		if (!NetWorkStatusUtils.isNetworkAvailable(context)) {
			ToastUtils.showToast(context, "网络连接失败，请检查网络设置");
			return null;
		}
		authToken = params[0];
		accessCode = params[1];
		deviceFlag = params[2];
		return AccountManager.getInstance().verifyCarrierToken(authToken, accessCode, deviceFlag);
	}

	@Override
	protected void onPostExecute(HttpResult result) {
		super.onPostExecute(result);
		// The code starts at -1, so a null result, a failed request or a JSON error before "code"
		// is read ends in onFail with the still-empty message.
		int code = -1;
		String message = "";
		String phoneData = "";
		if (null != result) {
			try {
				if (result.isSuccess()) {
					String json = result.getResult().toString();
					JSONObject jsonObject = new JSONObject(json);
					code = jsonObject.optInt("code");
					message = jsonObject.optString("message");
					String data = jsonObject.optString("data");
					// The data is decrypted only when present; otherwise onSuccess receives the
					// empty phoneData.
					if (!StringUtils.isNullOrEmpty(data)) {
						phoneData = EncryptManager.getInstance().decrypt(data);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (code == 0) {
			listener.onSuccess(phoneData);
		} else {
			listener.onFail(message);
			ToastUtils.showToast(context, message);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
