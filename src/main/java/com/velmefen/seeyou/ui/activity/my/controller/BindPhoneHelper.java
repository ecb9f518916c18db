/*
 * Static helpers for the phone-binding flow: interceptor error codes, dialogs, toasts, analytics
 * events and the sequence that binds a phone after a third-party login. handleBindLogin and the
 * failure branch of its listener share the static tempToken and isBinding, so only one binding
 * runs at a time and a failed binding can put the previous token back. shouldBindPhone and
 * getPhoneNumber decide from the login JSON whether that sequence is needed.
 */
package com.velmefen.seeyou.ui.activity.my.controller;

import android.app.Activity;
import android.content.Context;

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.util_seeyou.AccountHelper;
import com.velmefen.seeyou.account.util_seeyou.UserDao;
import com.velmefen.seeyou.ui.activity.my.binding.BindUiConfig;
import com.velmefen.seeyou.ui.activity.my.binding.BindingByMsgActivity;
import com.velmefen.seeyou.ui.activity.my.binding.BindingPhoneDetailActivity;
import com.velmefen.seeyou.ui.activity.user.controller.RefreshTokenController;
import com.velmefen.seeyou.ui.activity.user.controller.RefreshTokenGaController;
import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.velmefen.seeyou.ui.activity.user.task.TaskListener;
import com.velmefen.seeyou.ui.event.AccountEvent;
import com.oblatia.app.common.door.DoorCommonController;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.http.InterceptorUtil;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.statistics.GaController;
import com.oblatia.framework.ui.common.Callback;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneHelper {

    /**
     * Auth token held before handleBindLogin installed the new tokens; the failure branch writes
     * it back and then clears it.
     */
    public static String tempToken = "";
    /**
     * Set when handleBindLogin starts and cleared only by its success or failure callback; while
     * it is set, further calls return at once.
     */
    private static boolean isBinding = false;

    //绑定过程中让拦截器忽略这些错误码
    public static void disableBindInterceptors() {
        InterceptorUtil.addIgnoreCode(11001300);
        InterceptorUtil.addIgnoreCode(11001303);
        InterceptorUtil.addIgnoreCode(11001304);
        InterceptorUtil.addIgnoreCode(11001305);
        InterceptorUtil.addIgnoreCode(11001505);
        InterceptorUtil.addIgnoreCode(11001406);
        InterceptorUtil.addIgnoreCode(11001405);
        InterceptorUtil.addIgnoreCode(11001407);
        InterceptorUtil.addIgnoreCode(11001506);
    }

    /**
     * Removes the same nine codes that disableBindInterceptors adds; keep both lists identical or
     * a code stays ignored after binding.
     */
    public static void enableBindInterceptors() {
        InterceptorUtil.removeIgnoreCode(11001300);
        InterceptorUtil.removeIgnoreCode(11001303);
        InterceptorUtil.removeIgnoreCode(11001304);
        InterceptorUtil.removeIgnoreCode(11001305);
        InterceptorUtil.removeIgnoreCode(11001505);
        InterceptorUtil.removeIgnoreCode(11001406);
        InterceptorUtil.removeIgnoreCode(11001405);
        InterceptorUtil.removeIgnoreCode(11001407);
        InterceptorUtil.removeIgnoreCode(11001506);
    }

    public static void applyDialogColor(XiuAlertDialog dialog) {
        if (dialog != null) {
            // One skin color for both buttons, so they follow the current skin.
            int color = SkinManager.getInstance().getColor(R.color.red_a);
            dialog.setCancelTextColor(color);
            dialog.setOkTextColor(color);
        }
    }

    public static void showNoNetworkToast() {
        ToastUtils.showToastByResIdAsync(QuavolixFramework.getContext(), R.string.no_network_toast_tip);
    }

    public static void recordGaEvent(String eventName, int action) {
        HashMap<String, Object> maps = new HashMap<>();
        // Sent to the /event path with the event name and the numeric action, such as 2 in the
        // feedback handler below.
        maps.put("event", eventName);
        maps.put("action", action);
        GaController.getInstance(QuavolixFramework.getContext()).onEvent("/event", maps);
    }

    public static void showBindErrorDialog() {
        // Uses whichever activity is on top; when there is none, no dialog is shown.
        Activity activity = QuavolixWatcher.getInstance().getActivityWatcher().getTopActivity();
        if (activity != null) {
            final XiuAlertDialog dialog = new XiuAlertDialog(activity, activity.getString(R.string.binding_phone_error_title),
                    activity.getString(R.string.binding_phone_error_content));
            dialog.setOnCancelListener(null);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOkText(activity.getString(R.string.binding_phone_i_know));
            // The cancel button carries the feedback label, so onCancle below opens the feedback
            // route and records the event.
            dialog.setCancelText(activity.getString(R.string.binding_phone_feed_back));
            dialog.setDialogClickListener(new XiuAlertDialog.onDialogClickListener() {
                @Override
                public void onCancle() {
                    QuavolixDilutions.getInstance().handleUrl("oblatia:///find/account/feedback");
                    recordGaEvent("zcdl_bdsjh_wyss", 2);
                }

                @Override
                public void onOk() {

                }
            });
            dialog.show();
        }
    }

    public static String getPhoneNumber(String userInfoJson) {
        String phoneNumber = "";
        try {
            JSONObject obj = new JSONObject(userInfoJson);
            // The result stays an empty string when the JSON is malformed, has no user object, or
            // the user has no phone_number.
            if (obj.has("user")) {
                JSONObject userJsonObject = obj.getJSONObject("user");
                phoneNumber = userJsonObject.optString("phone_number");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return phoneNumber;
    }


    public static boolean shouldBindPhone(Context context, String userInfoJson) {
        final int isSwitchOpened = DoorCommonController.getInstance().getOthLoginBindingPhone(context);//入口
        boolean swithchOn = isSwitchOpened == 1;//入口方案开启
        // Example: switch value 1 and login JSON with no user.phone_number gives true; malformed
        // JSON also yields an empty number, so it too gives true whenever the switch is 1.
        String phoneNumber = getPhoneNumber(userInfoJson);
        boolean emptyPhone = StringUtils.isEmpty(phoneNumber);//user -> phone_number 为空
        return swithchOn && emptyPhone;//1、入口方案开启 2、user -> phone_number 为空
    }

    /**
     * 第三方登录后进入绑定手机号流程，失败时恢复原token
     */
    public static void handleBindLogin(final Context context, final AccountHelper accountHelper, String userInfoJson, int loginType, final Callback callback) {
        // A second login while a binding is open is dropped without calling callback.
        if (isBinding) {
            return;
        }
        isBinding = true;
        try {
            // If this parse fails, nothing else in the block runs, so tempToken keeps its earlier
            // value and the new tokens are not saved, yet the bind screen still opens.
            JSONObject obj = new JSONObject(userInfoJson);
            String oldToken = obj.optString("authentication_token");
            // Captures the current token before the new one is written, both in memory and under
            // token_temp, so onFail can restore it.
            tempToken = UserController.getInstance().getAuthToken(context);
            accountHelper.putString("token_temp", tempToken);

            String refreshToken = obj.optString("refresh_token");
            RefreshTokenGaController.getInstance().reportRefreshEnd(oldToken, refreshToken, 1, 4);
            // Installs the authentication_token from the login JSON as the user's token before the
            // bind screen opens.
            UserDao.getSharedInstance(context).setUserIdToken(oldToken);
            RefreshTokenController.getInstance().saveTokens(obj, context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Cleared before the bind screen opens; both callbacks set it back to true.
        accountHelper.setHasWalkBindPhone(false);
        BindUiConfig bindUiConfig = new BindUiConfig();
        bindUiConfig.from = 3;
        bindUiConfig.loginType = loginType;
        BindingByMsgActivity.enterActivity(context, bindUiConfig, new TaskListener() {

            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                accountHelper.setHasWalkBindPhone(true);
                callback.call();
                isBinding = false;
            }

            @Override
            public void onFail(String error) {
                super.onFail(error);
                accountHelper.setHasWalkBindPhone(true);
                // Restores the token held before this login, then empties tempToken and posts
                // AccountEvent(1); callback is not called on failure.
                UserDao.getSharedInstance(context).setUserIdToken(tempToken);
                tempToken = "";
                AccountEvent accountEvent = new AccountEvent(1);
                EventBus.getDefault().post(accountEvent);
                isBinding = false;
            }
        });
    }

    public static void openBindingDetail() {
        BindingPhoneDetailActivity.entryActivity();
    }


    /**
     * 弹出单按钮提示框
     */
    public static void showAlertDialog(Activity activity, String content) {
        // No title, one button and no dismissal by outside tap; both click handlers do nothing.
        final XiuAlertDialog dialog = new XiuAlertDialog(activity, null, content);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setDialogClickListener(new XiuAlertDialog.onDialogClickListener() {
            @Override
            public void onCancle() {
            }

            @Override
            public void onOk() {
            }
        });
        dialog.showSingleButton();
        dialog.show();
    }
}
