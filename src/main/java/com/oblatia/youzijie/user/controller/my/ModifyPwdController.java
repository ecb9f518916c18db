/*
 * Interprets the redirect URL that ends a password change or recovery flow. handleResult looks for
 * the xiyou:: prefix, splits the rest on "::" and branches on the first segment. A success shows a
 * dialog whose OK button either posts ForgetPswdEvent (type 0) or stores the authentication_token
 * from a JSON payload through saveAuthToken, and then closes the activity. A failure decodes a
 * JSON payload and toasts its message. saveAuthToken updates the account held by accountManager
 * and broadcasts a LoginEvent; getVersionName reads a value from the injected ConfigManager.
 */
package com.oblatia.youzijie.user.controller.my;

import android.app.Activity;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.app.common.event.LoginEvent;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.sdk.core.ToastUtils;
import com.oblatia.youzijie.common.data.AccountDO;
import com.oblatia.youzijie.user.R;
import com.oblatia.youzijie.user.controller.PsUserController;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同时处理修改密码和找回密码的场景
 */
public class ModifyPwdController extends PsUserController {

    public static final String SCHEME_PREFIX = "xiyou::";

    /**
     * Shared by the methods of this class. When it is set and PatchProxy reports support for a
     * method's index, that method's call is routed through PatchProxy and the body below it is
     * skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @Inject
    public ModifyPwdController() {
    }

    @Inject
    ConfigManager configManager;

    /**
     * @param activity 当前页面，处理完成后关闭
     * @param url      重定向链接
     * @param type     0 为找回密码，其他为修改密码
     * @return {@code true} 成功结果已处理， false 其他情况
     * 单纯处理此场景:url = "xiyou::success::url(convert)"--->成功的情况
     *                                                url = "xiyou::failure::message(convert)--->失败的情况
     */
    public boolean handleResult(final Activity activity, String url, final int type) {
        // In that case the boolean comes from PatchProxy's dispatch instead of from the parsing
        // below.
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{activity, url, new Integer(type)}, this, changeQuickRedirect, false, 890)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{activity, url, new Integer(type)}, this, changeQuickRedirect, false, 890);
        }

        try {
            // Example: "xiyou::success::%7B%7D" contains the prefix. Dropping its 7 characters
            // leaves "success::%7B%7D", which splits into ["success", "%7B%7D"]. A URL without the
            // prefix falls straight through to return false.
            if (url.indexOf(SCHEME_PREFIX) != -1) {
                url = url.substring(SCHEME_PREFIX.length(), url.length());
                final String[] params = url.split("::");
                if (null != params) {

                    // Returns true as soon as the dialog is shown. The token update and finish
                    // happen later, when the user presses OK.
                    if (params[0].equals("success")) { //success

                        XiuAlertDialog xiuAlertDialog = new XiuAlertDialog(activity, activity.getString(R.string.prompt),
                                activity.getString(R.string.pwd_modify_success));
                        // The dialog cannot be cancelled, so onOk is the only path out, and that
                        // is where the activity is finished.
                        xiuAlertDialog.setCancelable(false);
                        xiuAlertDialog.setOnDialogClickListener(new XiuAlertDialog.onDialogClickListener() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void onOk() {
                                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 889)) {
                                    PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 889);
                                    return;
                                }

                                // Recovery: posts ForgetPswdEvent after the second segment decodes
                                // as UTF-8. An UnsupportedEncodingException skips the post.
                                if (type == 0) {//type==0找回密码
                                    String authId;
                                    try {
                                        authId = URLDecoder.decode(params[1], "UTF-8");
                                        EventBus.getDefault().post(new ForgetPswdEvent());
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // Modification: the second segment must decode to a JSON
                                    // object. If it has authentication_token, that token replaces
                                    // the stored one; a malformed payload is only logged and
                                    // leaves the account unchanged.
                                    String authId = null;
                                    try {
                                        authId = URLDecoder.decode(params[1], "UTF-8");
                                        JSONObject object = new JSONObject(authId);
                                        if (object.has("authentication_token")) {
                                            String authentication_token = object.getString("authentication_token");
                                            saveAuthToken(authentication_token);
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }

                                }

                                // Reached after either branch, including when decoding or JSON
                                // parsing was caught above.
                                activity.finish();
                            }

                            @Override
                            public void onCancle() {
                            }
                        });
                        xiuAlertDialog.showDialog();
                        return true;
                    } else if (params[0].equals("failure")) { //failure
                        // Failure: the decoded second segment is parsed as JSON, and a non-empty
                        // message is shown as a toast. The method still returns false, and a parse
                        // error lands in the outer catch.
                        String authId = URLDecoder.decode(params[1], "UTF-8");
                        JSONObject object = new JSONObject(authId);
                        if (object.has("code")) {
                            object.getInt("code");
                        }
                        if (object.has("message")) {
                            String message = object.getString("message");
                            if (!TextUtils.isEmpty(message)) {
                                ToastUtils.showToast(activity, message);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, such as a URL with no second segment or a payload that is not JSON,
            // is printed, and the method reports false.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads the current account, replaces its auth token and saves it back. It then posts
     * LoginEvent with true and that same account object, so subscribers receive the refreshed
     * account.
     */
    private void saveAuthToken(String authentication_token) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{authentication_token}, this, changeQuickRedirect, false, 891)) {
            PatchProxy.accessDispatchVoid(new Object[]{authentication_token}, this, changeQuickRedirect, false, 891);
        } else {
            AccountDO accountDO = accountManager.getAccount();
            accountDO.setAuthToken(authentication_token);
            accountManager.saveAccount(accountDO);
            EventBus.getDefault().post(new LoginEvent<>(true, accountDO));
        }
    }

    /**
     * 获取当前本地版本名称
     */
    public String getVersionName() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 892)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 892);
        }

        // The value is looked up under the key version-name; this method supplies no fallback of
        // its own.
        return configManager.getValue("version-name");
    }


    /**
     * 找回密码事件
     */
    public class ForgetPswdEvent {
    }

}
