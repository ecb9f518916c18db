/*
 * Registers a phone account with the token, phone, password, verification code and type that
 * setRegisterParams stores, so that call must come before start. On a valid result the task shows
 * a success toast and resets stored user data, then hands the returned data to LoginController to
 * parse and handle, and finally finishes the activity. For result code 11001105 it builds a new
 * token from the server's "time" and starts a fresh task with the same details. Any other failure
 * shows the server's message as a toast.
 */
package com.velmefen.seeyou.ui.activity.user.task;

import android.app.Activity;

import com.velmefen.seeyou.account.http.manager.AccountHttpManager;
import com.velmefen.seeyou.account.http.manager.AccountManager;
import com.velmefen.seeyou.account.util_seeyou.AccountHelper;
import com.velmefen.seeyou.account.util_seeyou.UserDao;
import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.velmefen.seeyou.ui.activity.user.login.LoginConfigController;
import com.velmefen.seeyou.ui.activity.user.login.controller.LoginController;
import com.velmefen.seeyou.ui.activity.user.login.controller.OnCancelDummy;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.StringUtils;

import org.json.JSONObject;

/**
 * 手机注册
 */
public class RegisterTask extends LoginTaskBase {
	private String phone;
	private String password;
	private String verifyCode;
	private int registerType;
	/**
	 * Stays empty until setRegisterParams sets it; the 11001105 retry passes in the token built
	 * from the server's time.
	 */
	private String token = "";

	public RegisterTask(Activity activity) {
		super(activity);
	}

	@Override
	protected HttpResult doInBackground(String... params) {
		// The start arguments are ignored and only the fields are read. Without setRegisterParams,
		// phone, password and code are null and registerType is 0.
		return AccountManager.getInstance().registerPhone(context, token, phone, password, this.verifyCode, registerType);
	}

	@Override
	protected void onPostExecute(HttpResult result) {
		super.onPostExecute(result);
		try {
			if (AccountHttpManager.isValidResult(result)) {
				ToastUtils.showToast(context, "注册成功");
				String resultString = AccountHttpManager.getResultData(result);
				// Marked as a registration and UserDao reset before the login is saved and handled.
				LoginConfigController.Companion.getInstance().getLoginConfig().isFromRegister = true;
				UserDao.getSharedInstance(context).resetUserData();
				// The login type is stored before the login is saved and handled. The activity finishes
				// only after the login result has been sent to the callback.
				AccountHelper.getInstance(context).setUserLoginType("phone");
				LoginController controller = LoginController.getInstance();
				controller.parseLoginResponse(isBound, true, context, resultString);
				controller.handleLoginSuccess(context, userType, loginSource);
				activity.finish();
			} else if (AccountHttpManager.isResultCode(result, 11001105)) {
				String data = AccountHttpManager.getResultData(result);
				if (!StringUtils.isNullOrEmpty(data)) {
					JSONObject json = new JSONObject(data);
					long time = StringUtils.toLong(json.optString("time"));
					String newToken = UserController.getInstance().buildSocketToken(context, time);
					RegisterTask taskRegister = new RegisterTask(activity);
					taskRegister.setRegisterParams(newToken, phone, password, verifyCode, registerType);
					taskRegister.start(new String[0]);
				}
			} else {
				String msg = AccountHttpManager.getResultMessage(result);
				ToastUtils.showToast(context, msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The first argument becomes the token sent with the registration request.
	 */
	public void setRegisterParams(String msg, String phone, String password, String verifyCode,
			int registerType) {
		this.token = msg;
		this.phone = phone;
		this.password = password;
		this.verifyCode = verifyCode;
		this.registerType = registerType;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The cancel listener passed is OnCancelDummy, and nothing in this class closes the dialog
		// itself.
		PhoneProgressDialog.showDialog(activity, "正在注册", new OnCancelDummy());
	}

}
