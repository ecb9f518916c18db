/*
 * Runs the phone image-captcha flow. loadImageVerify queries the account for a phone number on an
 * IO task and reads auth_guid and auth_img from the result data. It then opens a new
 * PhoneImageVerificationDialog, or swaps the image into the existing one. The dialog's refresh
 * button reloads through the same method with that dialog passed in. Its OK button sends the typed
 * code to submitVerifyCode. On success the dialog closes and the listener gets the token; on
 * failure the error is toasted, the input cleared and a new image loaded into the same dialog.
 */
package com.velmefen.seeyou.ui.activity.user.controller;

import android.app.Activity;

import com.velmefen.seeyou.account.http.manager.AccountHttpManager;
import com.velmefen.seeyou.account.http.manager.AccountManager;
import com.velmefen.seeyou.ui.dialog.PhoneImageVerificationDialog;
import com.oblatia.framework.ui.listener.OnCallBackListener;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.ThreadUtil;

import org.json.JSONObject;

public class ImageVerifyController {
    private static final String TAG = "ImageVerifyController";
    /**
     * Created on the first getInstance call and then reused; there is no locking around the null
     * check.
     */
    private static ImageVerifyController instance;

    public static ImageVerifyController getInstance() {
        if (instance == null) {
            instance = new ImageVerifyController();
        }
        return instance;
    }

    /**
     * Verifies inputCode for the phone on an IO task and handles the result on onFinish; the
     * dialog passed in is the one closed or reloaded.
     */
    private void submitVerifyCode(final Activity activity, final String token, final String inputCode, final String phone, final PhoneImageVerificationDialog dialog, final OnCallBackListener listener) {
        ThreadUtil.addTaskForOtherIoMsg(activity, false, "", new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                return AccountManager.getInstance().verifyPhoneCode(activity.getApplicationContext(), token, inputCode, phone);
            }

            @Override
            public void onFinish(Object result) {
                HttpResult httpResult = (HttpResult) result;
                // The listener receives the same token that was sent for verification, and only
                // when the call succeeded.
                if (AccountHttpManager.isValidResult(httpResult)) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onCallBack(token);
                    }
                } else {
                    String resultMessage = AccountHttpManager.getResultMessage(httpResult);
                    ToastUtils.showToastDefault(activity.getApplicationContext(), resultMessage);
                    dialog.resetInput();
                    // Passing the existing dialog makes loadImageVerify update its image instead
                    // of opening a second dialog.
                    loadImageVerify(activity, dialog, phone, listener);
                }
            }
        });
    }

    /**
     * 展示图片验证码
     */
    private void showImageVerifyDialog(final Activity activity, String token, String imgBase64, final String phone, final OnCallBackListener listener) {
        // The dialog starts with the first image and its token, which the refresh and OK handlers
        // read back from it later.
        final PhoneImageVerificationDialog dialog = new PhoneImageVerificationDialog(activity, imgBase64, token);
        dialog.setCancelText("取消")
                .setOkText("获取验证码").setOnDialogClickListener(new PhoneImageVerificationDialog.onDialogClickListener() {

            @Override
            public void onRefresh() {//点击刷新
                loadImageVerify(activity, dialog, phone, listener);
            }

            @Override
            public void onOk(){
                // The token is read from the dialog when OK is clicked, not taken from this
                // method's token argument.
                submitVerifyCode(activity, dialog.getToken(), dialog.getInputCode(), phone, dialog,listener);
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show();
    }

    /**
     * 获取图片验证码
     */
    public void loadImageVerify(final Activity activity, final PhoneImageVerificationDialog dialog, final String phone, final OnCallBackListener listener) {
        // The "请稍后" wait message shows only on the first load, when no dialog exists yet;
        // refreshes pass an empty message.
        ThreadUtil.addTaskForOtherIoMsg(activity, false, dialog == null ? "请稍后" : "", new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                return AccountManager.getInstance().queryPhoneAccount(activity, phone);
            }

            @Override
            public void onFinish(Object result) {
                try {
                    HttpResult httpResult = (HttpResult) result;
                    // An invalid result does nothing here: no dialog opens, no toast shows, and an
                    // open dialog keeps its old image.
                    if (AccountHttpManager.isValidResult(httpResult)) {
                        String data = AccountHttpManager.getResultData(httpResult);
                        JSONObject jsObject = new JSONObject(data);
                        String authGuid = jsObject.optString("auth_guid");
                        String authImg = jsObject.optString("auth_img");
                        // A null dialog means a first load and opens a new dialog; otherwise the
                        // existing one is refreshed in place.
                        if (dialog == null) {
                            showImageVerifyDialog(activity, authGuid, authImg, phone, listener);
                        } else {
                            dialog.updateImage(authImg, authGuid);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
