/*
 * Binds a third-party login token to the current account. The background step fetches the
 * third-party user info for the token and sends it, together with the token, to bindThirdParty.
 * The result then goes to DnaCheck with a LoginMsg built from the token. When DnaCheck does not
 * take over, a valid result runs the bind-success task. A failure opens the binding detail page,
 * shows a conflict dialog whose OK leads to bindPhoneDetail, or toasts the server message, and
 * then the token is cleared.
 */
package com.velmefen.seeyou.ui.activity.user.task;

import android.app.Activity;
import android.content.Context;

import com.velmefen.seeyou.account.http.manager.AccountHttpManager;
import com.velmefen.seeyou.account.http.manager.AccountManager;
import com.velmefen.seeyou.account.safe.bean.LoginMsg;
import com.velmefen.seeyou.account.safe.control.DnaCheck;
import com.velmefen.seeyou.account.safe.runnable.BindThirdDnaLoginSuccessTask;
import com.velmefen.seeyou.account.safe.runnable.DnaLoginSuccessTask;
import com.velmefen.seeyou.common.CallBack;
import com.velmefen.seeyou.ui.activity.my.binding.BindingController;
import com.velmefen.seeyou.ui.activity.my.binding.BindingPhoneDetailActivity;
import com.velmefen.seeyou.ui.activity.my.controller.BindPhoneHelper;
import com.velmefen.seeyou.ui.activity.my.controller.BindingPhoneDetailController;
import com.velmefen.seeyou.ui.activity.user.login.controller.GetUserInfoThirdHelper;
import com.velmefen.seeyou.ui.activity.user.login.controller.OnCancelDummy;
import com.velmefen.seeyou.ui.activity.user.login.model.LoginThirdModel;
import com.velmefen.seeyou.ui.activity.user.login.model.Token;
import com.velmefen.seeyou.ui.event.PhoneBindEvent;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.common.Callback;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.sdk.common.http.HttpResult;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能：绑定第三方账号
 *
 */
public class BindThirdTask extends AsyncTaskParallel<String, Void, HttpResult> {

	private Token token;
	private Activity activity;
	/**
	 * Taken once from the activity; doInBackground and the failure toast use it instead of the
	 * activity.
	 */
	private final Context appContext;

	public BindThirdTask(Activity activity, Token token) {
		this.activity = activity;
		appContext = activity.getApplicationContext();
		this.token = token;
	}

	/**
	 * Passes the data straight to the success task; its only caller passes an empty string, not
	 * the response payload.
	 */
	private void runLoginSuccess(String resultData, final DnaLoginSuccessTask dnaLoginSuccess) {
		dnaLoginSuccess.onSuccess(resultData);
	}

	private void bindPhoneDetail() {
		// Runs when the conflict dialog's OK is tapped: moves the binding over to this account. The
		// token is kept again, with the toast and binding refresh, only when the callback reports true.
		BindingPhoneDetailController.getInstance().unbindPhone(token.type, new CallBack<Boolean>() {
			@Override
            public void call(Boolean result) {
				if (result) {
					token.save(QuavolixFramework.getContext());
					ToastUtils.showToastDefault(QuavolixFramework.getContext(), "绑定成功");
					// ----------begin数据重新刷新---------------------------------------
					BindingController.getInstance(QuavolixFramework.getContext()).fetchBindingInfo(QuavolixFramework.getContext(), new Callback() {
						@Override
						public void call() {
							EventBus.getDefault().post(new PhoneBindEvent());
						}
					});
					// ----------end---------------------------------------
				}
			}
		});
	}

	private void showBindConflictDialog(String message) {
		// A null server message becomes an empty string, so the dialog is always built with
		// non-null text.
		String msg = message == null ? "" : message;
		XiuAlertDialog dialog = new XiuAlertDialog(activity, null, msg);
		dialog.setOkText("确定");
		// A touch outside the dialog does not dismiss it, and the cancel button does nothing more.
		dialog.setCanceledOnTouchOutside(false);
		BindPhoneHelper.applyDialogColor(dialog);
		dialog.setDialogClickListener(new XiuAlertDialog.onDialogClickListener() {

			@Override
			public void onOk() {
				bindPhoneDetail();
			}

			@Override
			public void onCancle() {
			}
		});
		dialog.show();
	}

	@Override
	protected HttpResult doInBackground(String[] params) {
		// Third-party user info is fetched on the worker thread before binding. model.jsonObject is
		// read without a null check.
		LoginThirdModel model = GetUserInfoThirdHelper.fetchUserInfoByType(appContext, token);
		return AccountManager.getInstance().bindThirdParty(appContext, token, model.jsonObject);
	}

	@Override
	protected void onPostExecute(HttpResult result) {
		// The progress dialog shown in onPreExecute is dismissed first, before any result branch.
		PhoneProgressDialog.dismissDialog(activity);
		// The success task and LoginMsg are built for every result, before the check, whether the
		// request succeeded or not.
		BindThirdDnaLoginSuccessTask dnaLoginSuccess = new BindThirdDnaLoginSuccessTask(token);

		LoginMsg loginMsg = new LoginMsg(token.uid, Token.getPlatform(token.type), dnaLoginSuccess);
		loginMsg.setCredential(token.token);
		loginMsg.setChannel(String.valueOf(11));
		// Only type 2 tokens put their unionid into the message; other types leave it unset.
		if (token.type == 2) {
			loginMsg.setUnionId(token.unionid);
		}
		// When check returns true, none of the branches below run, so neither the success task nor
		// token.clear is called.
		if (!DnaCheck.getInstance().check(activity, loginMsg, result)) {
			if (AccountHttpManager.isValidResult(result)) {
				runLoginSuccess("", dnaLoginSuccess);
			} else {
				if (AccountHttpManager.isResultCode(result, 11001505)) {
					BindingPhoneDetailActivity.entryActivity(token.type);
				} else if (AccountHttpManager.isResultCode(result, 11001506)) {
					showBindConflictDialog(AccountHttpManager.getResultMessage(result));
				} else {
					String codemsg = AccountHttpManager.getResultMessage(result);
					ToastUtils.showToastDefault(appContext, codemsg);
				}
				// Runs on every failure branch right after the page, dialog or toast is started,
				// so the token is already cleared before the user answers the dialog.
				token.clear(appContext);
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		PhoneProgressDialog.showMessageDialog(activity, "绑定帐号中", new OnCancelDummy());
	}
}
