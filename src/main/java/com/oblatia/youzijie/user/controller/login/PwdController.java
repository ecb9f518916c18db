/*
 * Reads token, platform and version details and handles the result string returned after a
 * password change. handlePwdModifyResult splits a string made of a prefix, a status and
 * URL-encoded JSON. On success it shows a non-cancelable dialog whose OK button either stores a
 * full account from the JSON (type 0) or stores only the new authentication token and finishes the
 * activity (any other type). On failure it shows the server message as a toast. Both storing paths
 * post a LoginEvent marked logged in on the default EventBus, and the account state lives in the
 * inherited accountManager.
 */
package com.oblatia.youzijie.user.controller.login;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.app.common.event.LoginEvent;
import com.oblatia.app.common.util.ExtendOperationController;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.ToastUtils;
import com.oblatia.youzijie.common.app.AppEnv;
import com.oblatia.youzijie.common.data.AccountDO;
import com.oblatia.youzijie.user.R;
import com.oblatia.youzijie.user.controller.PsUserController;
import com.xiaomi.mipush.sdk.MiPushClient;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class PwdController extends PsUserController {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Inject
    ConfigManager configManager;

    private String tag = "PswdController";

    @Inject
    public PwdController() {

    }

    public void onLoginStateChanged(Context context, boolean isLoggedIn) {

    }

    public String getAccountToken() {
        // When a patch redirect supports this call, the value comes from PatchProxy instead of
        // accountManager; every method in this class has this guard.
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 818)){
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 818);

        }else {
            return accountManager.getAuthToken();
        }
    }

    public int getAccountPlatform() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 819)){
            return (int) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 819 );

        }else {
            return accountManager.getPlatform();
        }

    }

    public String getVersionName() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 820)){
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 820);

        }else {
            // The value stored under the version-name key of ConfigManager.
            return configManager.getValue("version-name");
        }
    }

    /**
     * Marks the strings this class handles, and the parts that follow it are separated by two
     * colons.
     */
    public static final String PREFIX = "xiyou::";

    public boolean handlePwdModifyResult(final Activity activity, String str, final int type) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{activity,str, new Integer(type)}, this, changeQuickRedirect, false, 821)){
            return (boolean) PatchProxy.accessDispatch(new Object[]{activity,str, new Integer(type)}, this, changeQuickRedirect, false, 821);

        }else {
            try {
                // The prefix may be found anywhere, but the cut below always drops the first
                // PREFIX.length() characters, so the prefix is expected at the start. For example,
                // xiyou::success::abc becomes success::abc and splits into success and abc.
                if (str.indexOf(PREFIX) != -1) {
                    String json = str.substring(PREFIX.length(), str.length());
                    final String[] strings = json.split("::");
                    if (strings != null) {
                        // Both branches read strings[1], so a second part is required; in the
                        // failure branch a missing part lands in the outer catch and gives false.
                        if (strings[0].equals("success")) {
                            XiuAlertDialog dialog = new XiuAlertDialog(activity, activity.getString(R.string.prompt),
                                    activity.getString(R.string.pwd_modify_success));
                            // Saving happens only in onOk, and onCancle is empty.
                            dialog.setCancelable(false);
                            dialog.setDialogClickListener(new XiuAlertDialog.onDialogClickListener() {
                                @Override
                                public void onOk() {
                                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 817)){
                                        PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 817);

                                    }else {
                                        // type 0 saves a whole account and leaves the activity
                                        // open; any other type only replaces the token and then
                                        // finishes the activity, even when decoding or JSON
                                        // parsing failed.
                                        if (type == 0) {
                                            try {
                                                String s3 = URLDecoder.decode(strings[1], "UTF-8");
                                                saveAccountFromJson(s3);
                                            } catch (UnsupportedEncodingException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            try {
                                                String s3 = URLDecoder.decode(strings[1], "UTF-8");
                                                JSONObject object = new JSONObject(s3);
                                                // Without an authentication_token key nothing is
                                                // saved, but the activity is still finished.
                                                if (object.has("authentication_token")) {
                                                    String authentication_token = object.getString("authentication_token");
                                                    LogUtils.log(tag, "pwd modify success");
                                                    saveAuthToken(authentication_token);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            } catch (UnsupportedEncodingException e) {
                                                e.printStackTrace();
                                            }
                                            activity.finish();
                                        }
                                    }
                                }

                                @Override
                                public void onCancle() {

                                }
                            });
                            dialog.showDialog();
                            // true means the success dialog is showing, and the actual saving
                            // waits until OK is tapped.
                            return true;
                        } else if (strings[0].equals("failure")) {
                            String s1 = URLDecoder.decode(strings[1], "UTF-8");
                            JSONObject object = new JSONObject(s1);
                            if (object.has("code")) {
                                int code = object.getInt("code");
                            }
                            if (object.has("message")) {
                                String message = object.getString("message");
                                if (!TextUtils.isEmpty(message)) {
                                    ToastUtils.show(activity, message);
                                }
                            }
                        }
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // false covers failure results, strings without the prefix, unknown statuses and any
            // exception caught above, such as a null str or malformed JSON.
            return false;
        }
    }

    private void saveAccountFromJson(String str) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{str}, this, changeQuickRedirect, false, 822)){
            PatchProxy.accessDispatchVoid(new Object[]{str}, this, changeQuickRedirect, false, 822 );

        }else {
            // If str is not valid JSON, json stays null; parseAccount then fails inside its own
            // try and returns null, and that null is what gets saved and put into the LoginEvent.
            JSONObject json = null;
            try {
                json = new JSONObject(str);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AccountDO accountDO = parseAccount(json);
            // The user id is read before saveAccount, so it is the id accountManager held before
            // this account was stored.
            MiPushClient.c(AppEnv.appContext, accountManager.getUserId() + "", "");
            accountManager.saveAccount(accountDO, 0);
            LoginEvent event = new LoginEvent(true, accountDO);
            // Runs after saveAccount, and the email login platform is set on whatever getAccount
            // returns at that point.
            getAccount().setLoginPlatform("email");
            ExtendOperationController.getInstance().dispatchOperation(-5000, null);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * 初始化用户信息
     */
    @NonNull
    private AccountDO parseAccount(JSONObject json) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{json}, this, changeQuickRedirect, false, 823)){
            return (AccountDO) PatchProxy.accessDispatch(new Object[]{json}, this, changeQuickRedirect, false, 823);

        }else {
            AccountDO accountDO = null;
            try {
                accountDO = new AccountDO();
                JSONObject user = json;
                accountDO.setAuthToken(user.optString("authentication_token"));
                // Always overwritten below by the nested user id, which becomes 0 if that key is
                // missing.
                accountDO.setUserId(user.optLong("user_id"));
                accountDO.setPlatform(user.optInt("platform"));
                // A missing user object leaves object null, so the next line throws and the method
                // returns null.
                JSONObject object = user.optJSONObject("user");
                accountDO.setUserId(object.optInt("id"));
                accountDO.setAvatar(object.optString("avatar"));
                accountDO.setScreenName(object.optString("nickname"));
                accountDO.setBirthday(object.optString("birthday"));
                // An empty height becomes 0.0; any other text must parse as a float, such as
                // 165.5, or the method returns null.
                accountDO.setHeight(object.optString("height").equals("") ? Float.valueOf("0.0") : Float.valueOf(object.optString("height")));
                accountDO.setIsMarried(object.optBoolean("is_married"));// 是否已婚
                accountDO.setDurationOfMenstruation(object.optInt("duration_of_menstruation"));
                // 周期时长
                accountDO.setMenstrualCycle(object.optInt("menstrual_cycle"));

                accountDO.setMode(object.optInt("mode"));
                accountDO.setContactEmail(object.optString("contact_email"));
                accountDO.setBabyBirthday(object.optString("baby_birthday"));
                accountDO.setLocation(object.optString("location"));
                // Any positive isvip counts as VIP, and an absent key gives 0 and so false.
                accountDO.setIsvip(object.optInt("isvip") > 0);
                accountDO.setHospital(object.optString("hospital"));
                accountDO.setHospitalCityId(object.optInt("hospital_city_id"));
                // Replaces the contact_email value set above with the email field, or with an
                // empty string if that field is absent.
                accountDO.setContactEmail(object.optString("email"));
                boolean boo = object.optBoolean("skip_quick_setting");
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception while filling the fields, such as a null json or a bad height,
                // makes the method return null.
                accountDO = null;
            }
            return accountDO;
        }
    }

    private void saveAuthToken(String str) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{str}, this, changeQuickRedirect, false, 824)){
            PatchProxy.accessDispatchVoid(new Object[]{str}, this, changeQuickRedirect, false, 824);

        }else {
            // Updates the token on the account accountManager currently returns and stores that
            // account back before posting; a null current account makes setAuthToken throw.
            AccountDO account = accountManager.getAccount();
            account.setAuthToken(str);
            accountManager.updateAccount(account);
            LoginEvent event = new LoginEvent(true, account);
            EventBus.getDefault().post(event);
        }
    }

    public class ForgetPswdEvent {
        public ForgetPswdEvent() {
        }
    }
}
