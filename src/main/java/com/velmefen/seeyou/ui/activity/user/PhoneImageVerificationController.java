/*
 * Gets an SMS code that is guarded by an image challenge. fetchAuthInfo loads an image and its
 * guid in the background through ThreadUtil; with no dialog it opens a new one, and otherwise it
 * loads the new image into the dialog passed in. The dialog's OK calls sendPhoneCode with the
 * typed code and guid. Success dismisses the dialog and passes the typed code to the listener,
 * while failure shows a toast, resets the dialog and fetches a fresh image into that same dialog.
 * The singleton keeps no fields, so all state travels through parameters and the dialog.
 */
package com.velmefen.seeyou.ui.activity.user;

import android.app.Activity;

import com.velmefen.seeyou.account.http.controller.MainController;
import com.velmefen.seeyou.ui.dialog.PhoneImageVerificationDialog;
import com.oblatia.app.common.httpold.HttpController;
import com.oblatia.framework.ui.listener.OnCallBackListener;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;

import org.json.JSONObject;

/**
 * 
 * 手机验证码，图形验证控制器 ：获取图形验证码、发起获取验证码、显示对话框
 * 
 */
public class PhoneImageVerificationController {
	private static final String TAG = "PhoneImageVerificationController";
	private static PhoneImageVerificationController instance;

	/**
	 * Creates the single instance on first use; since it holds no per-request state, sharing it
	 * between screens carries nothing across calls.
	 */
	public static PhoneImageVerificationController getInstance() {
		if (null == instance) {
			instance = new PhoneImageVerificationController();
		}
		return instance;
	}

	/**
	 * 获取，并展示图形验证码
	 * 
	 * @param activity
	 * @param dialog
	 *            null 时候，显示对话框获取。
	 * @param phoneNumber
	 * @param listener
	 */

	public void fetchAuthInfo(final Activity activity,
			final PhoneImageVerificationDialog dialog,
			final String phoneNumber, final OnCallBackListener listener) {
		// The "请稍后" loading text is used only for the first fetch, when dialog is null; refreshes
		// inside an open dialog pass empty text.
		ThreadUtil
				.runWithLoading(activity, false, dialog == null ? "请稍后" : "",
						new ThreadUtil.ITasker() {

							@Override
							public Object onExcute() {
								return MainController.getInstance().getImageVerification(activity,
										phoneNumber);
							}

							@Override
							public void onFinish(Object result) {
								try {
									HttpResult httpResult = (HttpResult) result;
									// Only a non-null result whose body HttpController reports as
									// successful is parsed; otherwise, or if parsing throws, no
									// dialog is opened or updated.
									if (httpResult != null
											&& httpResult.getResult() != null
											&& HttpController
													.getInstance()
													.isSuccess(httpResult.getResult()
															.toString())) {
										String json = HttpController
												.getInstance()
												.getData(httpResult.getResult()
														.toString());
										JSONObject jsonObject = new JSONObject(
												json);
										String guid = StringUtils.getJsonString(jsonObject,
												"auth_guid");
										String image = StringUtils.getJsonString(
												jsonObject, "auth_img");
										// A null dialog means this is the first fetch, so a new
										// dialog is built; otherwise the open dialog gets the new
										// image and guid.
										if (dialog == null) {
											showImageVerificationDialog(
													activity, guid, image,
													phoneNumber, listener);
										} else {
											dialog.showImage(image, guid);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});

	}

	/**
	 * 显示图形验证码对话框
	 * 
	 * @param mActivity
	 * @param currentImageId
	 * @param imageStr
	 */
	private void showImageVerificationDialog(final Activity mActivity,
			final String currentImageId, final String imageStr,
			final String phoneNumber, final OnCallBackListener listener) {
		// The dialog is captured as final so the callbacks can read its input and pass this same
		// dialog to fetchAuthInfo and sendPhoneCode, which keeps later refreshes in one dialog.
		final PhoneImageVerificationDialog dialog = new PhoneImageVerificationDialog(
				mActivity, imageStr, currentImageId);
		dialog.setButtonCancelText("取消").setButtonOkText("获取验证码")
				.setOnDialogClickListener(new PhoneImageVerificationDialog.onDialogClickListener() {

					@Override
					public void onOk() {
						// The guid is read from the dialog rather than from currentImageId,
						// because each refresh replaces it through showImage.
						sendPhoneCode(mActivity, dialog.getInputCode(), dialog.getAuthGuid(),
								phoneNumber, dialog, listener);
					}

					@Override
					public void onCancel() {

					}

					@Override
					public void onRefresh() {
						fetchAuthInfo(mActivity, dialog, phoneNumber, listener);
					}
				});
		dialog.show();
	}

	/**
	 * 发起获取验证码
	 * 
	 * @param mActivity
	 * @param key
	 *            输入的图形验证码
	 * @param authGuid
	 * @param phoneNumber
	 * @param dialog
	 *            获取成功后关闭对话框
	 * @param listener
	 */
	private void sendPhoneCode(final Activity mActivity, final String key,
			final String authGuid, final String phoneNumber,
			final PhoneImageVerificationDialog dialog, final OnCallBackListener listener) {
		ThreadUtil.runWithLoading(mActivity, false, "", new ThreadUtil.ITasker() {

			@Override
			public Object onExcute() {
				return MainController.getInstance().requestPhoneCode(mActivity.getApplicationContext(),
						key, authGuid, phoneNumber);
			}

			@Override
			public void onFinish(Object result) {
				HttpResult httpResult = (HttpResult) result;
				// On failure the listener is not called; the toast shows "获取失败" when there is no
				// body, and otherwise the server's error message from HttpController.
				if (httpResult != null && httpResult.getResult() != null
						&& HttpController.getInstance().isSuccess(httpResult.getResult().toString())) {
					// dialog is never null here, since sendPhoneCode is only called from the
					// dialog's OK handler; on success the listener gets the typed image code
					// (key), not an SMS code.
					dialog.dismiss();
					if(listener!=null){
						listener.onCallBack(key);
					}
				} else {
					// 显示错误提示信息
					ToastUtils
							.show(mActivity.getApplicationContext(),
									httpResult == null || httpResult.getResult() == null ? "获取失败"
									: HttpController.getInstance().getErrorMessage(
											httpResult.getResult().toString()));
					// 重置图形验证码
					dialog.reset();
					// 重新获取图形验证码
					fetchAuthInfo(mActivity, dialog, phoneNumber, listener);
				}
			}
		});
	}

}
