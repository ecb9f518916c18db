/*
 * Signs users in and runs related account requests. It covers password login by phone or email,
 * code-based phone login, third-party sign-in through QQ, Sina Weibo and WeChat via the social
 * service, password reset, and registration codes. Network work is wrapped in named tasks handed
 * to submitTask; each task calls LoginManger and reports back by posting an event on the default
 * EventBus. The controller registers itself on that bus, so it receives the LoginEvent results it
 * posts: on success it refreshes binding info, uploads client info, loads the default circle and
 * registers for push; on failure it shows a toast. Most methods and callbacks open with a
 * PatchProxy guard.
 */
package com.oblatia.youzijie.user.controller;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.velmefen.supportlib.BeanManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.app.common.event.LoginEvent;
import com.oblatia.app.common.util.Contants;
import com.oblatia.app.common.util.ExtendOperationController;
import com.oblatia.framework.common.BizResult;
import com.oblatia.framework.share.AuthException;
import com.oblatia.framework.share.AuthListener;
import com.oblatia.framework.share.GetDataListener;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.SocialService;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.common.filestore.Pref;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.task.HttpRunnable;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.NumberUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;
import com.oblatia.youzijie.common.app.AppEnv;
import com.oblatia.youzijie.common.app.Constant;
import com.oblatia.youzijie.common.data.AccountDO;
import com.oblatia.youzijie.common.data.AccountOrigDTO;
import com.oblatia.youzijie.common.data.ErrorDO;
import com.oblatia.youzijie.common.utils.StringToolUtils;
import com.oblatia.youzijie.user.R;
import com.oblatia.youzijie.user.data.BindingInfoDO;
import com.oblatia.youzijie.user.data.InviteCodeDO;
import com.oblatia.youzijie.user.data.ThirdplatformToken;
import com.oblatia.youzijie.user.manager.LoginManger;
import com.oblatia.youzijie.user.manager.login.BindManager;
import com.oblatia.youzijie.user.manager.my.AppConfigurationManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import de.greenrobot.event.EventBus;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Scoped as a singleton, so only one instance registers on the EventBus. The constructor
 * subscribes and nothing here unsubscribes, so this object handles every LoginEvent and
 * NoLoginSuccessEvent posted on the default bus, including ones it did not post.
 */
@Singleton
public class EcoLoginController extends PsUserController {
    /**
     * When a patch redirect is installed here and PatchProxy reports support for the method's own
     * number (782 for loginWithAccount, and so on), the guard at the top of each method forwards
     * the arguments and returns the patched result instead of running the body. While this is
     * null, every guard is skipped at the cost of a single null check.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Performs the login, user-info, profile, password and registration HTTP calls. It is injected
     * as a field, which happens after the constructor returns, so it must not be used from the
     * constructor.
     */
    @Inject
    LoginManger loginManager;
    /**
     * Used only by refreshBindingInfo to fetch which phone, QQ, Sina and WeChat accounts are bound
     * to the user.
     */
    @Inject
    BindManager bindManager;

    /**
     * Registering here means the onEventMainThread methods below receive events from the first
     * moment the injector builds the controller. EventBus delivers those events on the main
     * thread, which is why the handlers can show toasts directly.
     */
    @Inject
    public EcoLoginController() {
        EventBus.getDefault().register(this);
    }

    /**
     * 账号登录（手机 / 邮箱）
     */
    public boolean loginWithAccount(final String account, final String pwd, final String uuid) {
        // The return value reports validation only. It is false after a toast explains the
        // rejected input, and true once a request task has been submitted. The actual login result
        // arrives later as a LoginEvent, whose handler shows success or failure, so callers must
        // not treat true as signed in.
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{account, pwd, uuid}, this, changeQuickRedirect, false, 782)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{account, pwd, uuid}, this, changeQuickRedirect,
                    false, 782);
        }
        // Connectivity is checked before any field, so with no network the user sees the network
        // toast even when the account is also empty.
        if (!NetWorkStatusUtil.isNetworkAvailable(AppEnv.context)) {
            ToastUtils.showToastRes(AppEnv.context, R.string.network_error_no_network);
            return false;
        }
        // 帐号非空
        if (account == null || account.equals("")) {
            ToastUtils.showToastRes(AppEnv.context, R.string.type_in_email);
            return false;
        }
        // The account's shape picks the route. Input that NumberUtils accepts as a number must
        // also pass the phone-number check and uses the phone endpoint; anything else must be an
        // email. For example, an address containing "@" skips the phone checks and goes straight
        // to the email check.
        if (NumberUtils.isNumber(account)) {
            // 检查手机号码是否符合规则
            if (!StringUtils.isPhoneNumber(account)) {
                ToastUtils.showToastRes(AppEnv.context, R.string.type_in_phone);
                return false;
            }
            // 密码非空
            if (pwd == null || pwd.equals("")) {
                ToastUtils.showToastRes(AppEnv.context, R.string.type_in_pwd);
                return false;
            }
            // 验证密码位数合法
            if (pwd.length() < 6 || pwd.length() > 16) {
                ToastUtils.showToastRes(AppEnv.context, R.string.wrong_pwd_length);
                return false;
            }
            // This uses the same task name as loginWithPhone, because both go through
            // loginByPhoneNumber.
            submitTask("rq-user-login-phone", new HttpRunnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 758)) {
                        PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 758);
                        return;
                    }
                    // The password goes in the slot that loginWithPhone fills with the
                    // verification code, and the area code is passed as an empty string.
                    BizResult<AccountOrigDTO> bizResult = loginManager.loginByPhoneNumber(getHttpHelper(), account, "", pwd, uuid);
                    LoginEvent event;
                    // A null result, meaning no response was produced, is treated as a failure
                    // with an empty message, so the LoginEvent handler falls back to the generic
                    // login-error toast.
                    if (bizResult != null && bizResult.isSuccess()) {
                        // The phone-password branch is the only one that stores the user rank. Its
                        // key is the user id with "userrank" appended, so user id 42 gives the key
                        // "42userrank". This happens before the event is posted, so handlers can
                        // already read it.
                        Pref.save(BeanManager.getInstance().getUserId(AppEnv.context) + "userrank", bizResult.getResult().accountDO.getUserrank(), AppEnv.context);
                        event = new LoginEvent(true, bizResult.getResult().accountDO);
                        // Operation -5000 is dispatched and the login platform is recorded before
                        // the event is posted at the end of run. This means subscribers reacting
                        // to the LoginEvent see the account already marked as a phone login.
                        ExtendOperationController.getInstance().dispatchOperation(-5000, null);
                        getAccount().setLoginPlatform("phone");
                    } else {
                        event = new LoginEvent(false, bizResult == null ? "" : bizResult.getErrorMessage());
                    }
                    // The event is posted from the task. Subscribers using onEventMainThread,
                    // including this controller, receive it on the main thread.
                    EventBus.getDefault().post(event);
                }
            });

        } else {
            // Non-numeric accounts must pass the email-format check. The password rules that
            // follow are the same as in the phone branch.
            if (!StringUtils.isEmail(account)) {
                ToastUtils.showToastRes(AppEnv.context, R.string.wrong_email);
                return false;
            }
            // 密码非空
            if (pwd == null || pwd.equals("")) {
                ToastUtils.showToastRes(AppEnv.context, R.string.type_in_pwd);
                return false;
            }
            // 验证密码位数合法
            if (pwd.length() < 6 || pwd.length() > 16) {
                ToastUtils.showToastRes(AppEnv.context, R.string.wrong_pwd_length);
                return false;
            }
            submitTask("rq-user-login-email", new HttpRunnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 768)) {
                        PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 768);
                        return;
                    }
                    // Email login passes the account, password and uuid. It has no area-code
                    // argument.
                    BizResult<AccountOrigDTO> bizResult = loginManager.loginByEmail(getHttpHelper(), account, pwd, uuid);
                    LoginEvent event;
                    if (bizResult != null && bizResult.isSuccess()) {
                        event = new LoginEvent(true, bizResult.getResult().accountDO);
                        ExtendOperationController.getInstance().dispatchOperation(-5000, null);
                        getAccount().setLoginPlatform("email");
                        // Only the email branch sets platform 3. handleUserLogin sets 4, and the
                        // other login paths here leave the platform value untouched.
                        getAccount().setPlatform(3);
                    } else {
                        event = new LoginEvent(false, bizResult == null ? "" : bizResult.getErrorMessage());
                    }
                    EventBus.getDefault().post(event);
                }
            });
        }
        return true;
    }

    /**
     * 手机登录
     */
    public void loginWithPhone(final String phoneNumber, final String areaCode,
                               final String identifyCode, final String uuid) {
        // Unlike loginWithAccount, this method does no network or input validation and returns
        // nothing. Whatever the caller passes goes straight to loginByPhoneNumber, and the outcome
        // is reported only through the LoginEvent posted at the end of the task.
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{phoneNumber, areaCode, identifyCode, uuid}, this, changeQuickRedirect,
                false, 783)) {
            PatchProxy.accessDispatchVoid(new Object[]{phoneNumber, areaCode, identifyCode, uuid}, this, changeQuickRedirect,
                    false, 783);
            return;
        }
        submitTask("rq-user-login-phone", new HttpRunnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 769)) {
                    PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 769);
                    return;
                }
                // The area code and verification code are passed through as given, in the slots
                // that loginWithAccount fills with an empty string and the password.
                BizResult<AccountOrigDTO> bizResult = loginManager.loginByPhoneNumber(getHttpHelper(), phoneNumber, areaCode,
                        identifyCode, uuid);
                LoginEvent event;
                if (bizResult != null && bizResult.isSuccess()) {
                    event = new LoginEvent(true, bizResult.getResult().accountDO);
                    getAccount().setLoginPlatform("phone");
                    ExtendOperationController.getInstance().dispatchOperation(-5000, null);
                } else {
                    event = new LoginEvent(false, bizResult == null ? "" : bizResult.getErrorMessage());
                }
                EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * 获取Social Service
     */
    public SocialService getSocialService() {
        // Returns the shared SocialService instance. Because each call returns the same object,
        // the prepare and authorize calls in authorizeThirdParty act on one service.
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 784)) {
            return (SocialService) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 784);
        }
        return SocialService.getInstance();
    }

    /**
     * 第三方授权
     */
    public void authorizeThirdParty(final ShareType shareType, final Activity activity) {
        // Entry point of third-party sign-in. Authorization runs inside the social service, and
        // its callbacks continue the flow: onComplete hands tokens to dispatchPlatformLogin, while
        // onError and onCancel end it with a toast. The activity is captured by every callback for
        // dialogs and toasts.
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{shareType, activity}, this, changeQuickRedirect, false, 785)) {
            PatchProxy.accessDispatchVoid(new Object[]{shareType, activity}, this, changeQuickRedirect, false, 785);
            return;
        }
        // Exceptions thrown while preparing or starting authorization are printed and reported to
        // the user as an authorization error. In that case no callback fires and the progress
        // dialog is closed.
        try {
            // prepare is called with the activity before authorize, so the service is set up for
            // this activity before the platform flow starts.
            getSocialService().prepare(activity);
            getSocialService().authorize(activity, shareType, new AuthListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onStart(ShareType shareType) {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{shareType}, this, changeQuickRedirect, false, 770)) {
                        PatchProxy.accessDispatchVoid(new Object[]{shareType}, this, changeQuickRedirect, false, 770);
                        return;
                    }
                    // The progress dialog opens when authorization starts. Its cancel listener is
                    // empty, so cancelling the dialog does not stop authorization. On the success
                    // path it stays open while the platform login continues, and the failure paths
                    // of the later steps dismiss it.
                    PhoneProgressDialog.show(activity, activity.getResources().getString(R.string.logging), new DialogInterface.OnCancelListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                        }
                    });
                }

                @Override
                public void onComplete(Bundle values, ShareType shareType) {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{values, shareType}, this, changeQuickRedirect, false, 771)) {
                        PatchProxy.accessDispatchVoid(new Object[]{values, shareType}, this, changeQuickRedirect, false, 771);
                        return;
                    }
                    // Bundle.getString yields null for absent keys. Weibo is routed on uid, while
                    // QQ and WeChat are routed on openid, so only one of the two ids is normally
                    // needed.
                    String uid = values.getString("uid");
                    String openid = values.getString("openid");
                    String unionid = values.getString("unionid");
                    String accessToken = values.getString("access_token");
                    // The flow stops only when both ids are null or empty. For example, uid null
                    // with openid "abc" continues, and the QQ and WeChat routes then use that
                    // openid.
                    if (StringUtils.isEmpty(uid) && StringUtils.isEmpty(openid)) {
                        PhoneProgressDialog.dismiss(activity);
                        ToastUtils.showToastRes(activity.getApplicationContext(), R.string.fail_auth);
                        return;
                    }
                    dispatchPlatformLogin(activity, shareType, accessToken, uid, openid, unionid);
                }

                @Override
                public void onError(AuthException error, ShareType shareType) {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{error, shareType}, this, changeQuickRedirect, false, 772)) {
                        PatchProxy.accessDispatchVoid(new Object[]{error, shareType}, this, changeQuickRedirect, false, 772);
                        return;
                    }
                    // Authorization errors show the wrong-auth toast and close the dialog. No
                    // LoginEvent is posted, so the post-login handler does not run.
                    ToastUtils.showToastRes(activity.getApplicationContext(), R.string.wrong_auth);
                    PhoneProgressDialog.dismiss(activity);
                }

                @Override
                public void onCancel(ShareType shareType) {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{shareType}, this, changeQuickRedirect, false, 773)) {
                        PatchProxy.accessDispatchVoid(new Object[]{shareType}, this, changeQuickRedirect, false, 773);
                        return;
                    }
                    // User cancellation gets its own toast text but is otherwise handled like an
                    // error: the dialog closes and no event is posted.
                    ToastUtils.showToastRes(activity.getApplicationContext(), R.string.cancel_loging);
                    PhoneProgressDialog.dismiss(activity);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            PhoneProgressDialog.dismiss(activity);
            ToastUtils.showToastRes(activity.getApplicationContext(), R.string.wrong_auth);
        }
    }

    /**
     * Routes by share type. QQ uses openid with the app id constant, Sina uses uid directly, and
     * WeChat first needs a unionid lookup. Any other share type matches no branch and sends no
     * request.
     */
    private void dispatchPlatformLogin(final Activity activity, final ShareType shareType, final String accessToken, final String uid, final String openid, final String unionid) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{activity, shareType, accessToken, uid, openid, unionid}, this, changeQuickRedirect, false, 786)) {
            PatchProxy.accessDispatchVoid(new Object[]{activity, shareType, accessToken, uid, openid, unionid}, this, changeQuickRedirect, false, 786);
            return;
        }
        if (shareType == ShareType.QQ_ZONE) {
            // QQ needs a profile lookup first. loginWithQq fetches the nickname and gender with
            // the app id, token and openid, then logs in.
            loginWithQq(activity, Constant.qqAppId, accessToken, openid);
        } else if (shareType == ShareType.SINA) {
            // Sina has no unionid, so an empty string is passed. The platform name "SinaWeibo" is
            // later compared in startPlatformAuth to set the login platform to "sina".
            startPlatformAuth(activity, shareType, accessToken, uid, "SinaWeibo", "");
        } else if (shareType == ShareType.WX_FRIENDS) {
            // The unionid request is only submitted here. The WechatLoginEvent that follows is
            // therefore posted before the unionid is known and before the login request is sent.
            fetchWechatUnionid(activity, accessToken, openid);
            EventBus.getDefault().post(new WechatLoginEvent());//微信第三方登录开始时间点发出
        }
    }

    /**
     * QQ登录
     */
    private void loginWithQq(final Activity activity, final String qqAppId,
                             final String accessToken, final String openid) {
        // Fetches the QQ profile, maps it to login fields and performs the third-party login, all
        // in one task. On success or server failure it posts a LoginEvent. A malformed response
        // instead closes the dialog and shows a toast, without posting any event.
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{activity, qqAppId, accessToken, openid}, this, changeQuickRedirect, false, 787)) {
            PatchProxy.accessDispatchVoid(new Object[]{activity, qqAppId, accessToken, openid}, this, changeQuickRedirect, false, 787);
            return;
        }
        submitTask("rq-qq-info", new HttpRunnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 774)) {
                            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 774);
                            return;
                        }
                        // The raw result is turned into text and parsed as JSON. A JSONException
                        // from parsing lands in the catch at the end of run.
                        HttpResult httpResult = loginManager.getQqUserInfo(getHttpHelper(), qqAppId, accessToken, openid);
                        JSONObject jsonResult;
                        try {
                            jsonResult = new JSONObject(httpResult.getResult().toString());
                            // optInt returns 0 when "ret" is absent, so a JSON body without "ret"
                            // takes the success branch. msg is empty in that case.
                            int ret = jsonResult.optInt("ret");
                            String msg = jsonResult.optString("msg");
                            if (ret == 0) {
                                String nickname = jsonResult.optString("nickname");
                                String gender = jsonResult.optString("gender");
                                // The two Chinese gender words are mapped to "1" and "0". Any
                                // other value, including the empty string from a missing field, is
                                // passed through unchanged.
                                if (gender.equals("男")) {
                                    gender = "1";
                                } else if (gender.equals("女")) {
                                    gender = "0";
                                }
                                // The token JSON stores openid under "uid".
                                // buildThirdPlatformToken omits any empty field, so a blank gender
                                // is simply left out.
                                ThirdplatformToken thirdPlatformToken = buildThirdPlatformToken(ShareType.QQ_ZONE, openid, accessToken, nickname, gender);
                                // The login call uses platform "QQ", the device id, openid and
                                // token, and the current isLoggedIn() state. The nickname and
                                // gender are passed both here and inside the token object, and the
                                // unionid argument is empty.
                                BizResult<AccountOrigDTO> bizRet = loginManager.loginByThirdPlatform(getHttpHelper(),
                                        "QQ", DeviceUtils.getDeviceId(AppEnv.context),
                                        openid, accessToken, "", isLoggedIn(),
                                        nickname, "", "", gender, thirdPlatformToken, "");
                                LoginEvent event;
                                if (bizRet != null && bizRet.isSuccess()) {
                                    event = new LoginEvent(true, bizRet.getResult().accountDO);
                                    // The success paths for third-party logins pass 0 as the
                                    // operation argument, while the password and phone paths pass
                                    // null.
                                    ExtendOperationController.getInstance().dispatchOperation(-5000, 0);
                                    getAccount().setLoginPlatform("qq");

                                } else {
                                    event = new LoginEvent(false, bizRet == null ? "" : bizRet.getErrorMessage());
                                }
                                EventBus.getDefault().post(event);

                            } else { // 提示
                                // The server's msg is appended directly to the localized failure
                                // text, so an empty msg leaves only that text.
                                ToastUtils.showToast(AppEnv.context, AppEnv.context.getResources().getString(R.string.get_auth_info_fail) + msg);
                                // This failure posts a non-empty message that is not JSON. The
                                // LoginEvent handler then shows the generic login-error toast.
                                EventBus.getDefault().post(new LoginEvent<String>(false, "login-failed"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            PhoneProgressDialog.dismiss(activity);
                            // A parse failure posts no LoginEvent, so the handler does not run.
                            // This catch must therefore close the dialog and show the toast
                            // itself.
                            ToastUtils.showToast(AppEnv.context, "获取授权信息失败");
                        }
                    }
                }
        );
    }

    /**
     * 开始平台授权
     */
    private void startPlatformAuth(final Activity activity, final ShareType shareType, final String accessToken, final String uid,
                                   final String platform, final String unionid) {
        // Shared by Sina and WeChat. It asks the social service for the platform profile, then
        // submits the login task with whatever token, nickname and gender the profile provides.
        // Profile errors and cancellation only close the dialog, with no toast and no event.
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{activity, shareType, accessToken, uid, platform, unionid}, this, changeQuickRedirect, false, 788)) {
            PatchProxy.accessDispatchVoid(new Object[]{activity, shareType, accessToken, uid, platform, unionid}, this, changeQuickRedirect, false, 788);
            return;
        }
        getSocialService().getPlatformInfo(activity, shareType, new GetDataListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onStart() {
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{errorCode, errorMessage}, this, changeQuickRedirect, false, 776)) {
                    PatchProxy.accessDispatchVoid(new Object[]{errorCode, errorMessage}, this, changeQuickRedirect, false, 776);
                    return;
                }
                // No toast or LoginEvent follows a profile error, so the user just sees the
                // progress dialog close.
                PhoneProgressDialog.dismiss(activity);
            }

            @Override
            public void onCancel() {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 777)) {
                    PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 777);
                    return;
                }
                PhoneProgressDialog.dismiss(activity);
            }

            @Override
            public void onComplete(int status, Map<String, String> rsp) {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{status, rsp}, this, changeQuickRedirect, false, 778)) {
                    PatchProxy.accessDispatchVoid(new Object[]{status, rsp}, this, changeQuickRedirect, false, 778);
                    return;
                }
                try {
                    // The token in the profile response wins over the one from authorization. If
                    // rsp has no "access_token", the token from onComplete is used.
                    final String originToken = accessToken;
                    final String weiboAccessToken = rsp.containsKey("access_token") ? rsp.get("access_token").toString() : originToken;
                    //nickname and gender
                    String name = rsp.containsKey("screen_name") ? rsp.get("screen_name").toString() : null;
                    final String nickname = rsp.containsKey("nickname") ? rsp.get("nickname").toString() : name;
                    String gender = rsp.containsKey("gender") ? rsp.get("gender").toString() : null;
                    final String finalGender = rsp.containsKey("sex") ? rsp.get("sex").toString() : gender;
                    // The login request runs as its own task after the profile data has been
                    // copied into final locals. The same task name is used for Sina and WeChat.
                    submitTask("up-weibo-info", new HttpRunnable() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void run() {
                            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 775)) {
                                PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 775);
                                return;
                            }

                            // buildThirdPlatformToken can throw JSONException. The catch below
                            // only prints it, so in that case no LoginEvent is posted and the
                            // dialog stays as it was.
                            ThirdplatformToken thirdplatformToken = null;
                            try {
                                thirdplatformToken = buildThirdPlatformToken(shareType, uid,
                                        weiboAccessToken, nickname, finalGender);
                                // For WeChat the uid argument is the openid that
                                // fetchWechatUnionid passed in, and the unionid fetched there is
                                // sent as the last argument.
                                BizResult<AccountOrigDTO> bizRet = loginManager.loginByThirdPlatform(getHttpHelper(), platform,
                                        DeviceUtils.getDeviceId(AppEnv.context), uid, weiboAccessToken, "",
                                        isLoggedIn(), nickname, "", "", finalGender, thirdplatformToken, unionid);
                                LoginEvent event;
                                if (bizRet != null && bizRet.isSuccess()) {
                                    event = new LoginEvent(true, bizRet.getResult().accountDO);
                                    ExtendOperationController.getInstance().dispatchOperation(-5000, 0);
                                    if (platform.equals("wechat")) {
                                        getAccount().setLoginPlatform("wechat");//登录平台置为微信
                                        // Only the first successful WeChat login writes the flags.
                                        // If "force_wechat_relogin" is false or unset, both it and
                                        // "force_wechat_relogin_success" become true; if it is
                                        // already true, neither is written again.
                                        if (!FileStoreProxy.getBoolean("force_wechat_relogin", false)) {//不是强制重登就设为强制重登
                                            FileStoreProxy.setBoolean("force_wechat_relogin", true);
                                            FileStoreProxy.setBoolean("force_wechat_relogin_success", true);
                                        }
                                    } else if (platform.equals("SinaWeibo")) {
                                        getAccount().setLoginPlatform("sina");//登录平台置为微博
                                    }

                                } else {
                                    event = new LoginEvent(false, bizRet == null ? "" : bizRet.getErrorMessage());
                                }
                                EventBus.getDefault().post(event);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } catch (Exception e) {
                    // Failures while reading rsp or submitting the task are printed and shown with
                    // the exception message appended to the failure text. The dialog is not
                    // dismissed here.
                    e.printStackTrace();
                    ToastUtils.showToast(AppEnv.context, AppEnv.context.getResources().getString(R.string.get_auth_info_fail) + e.getMessage());
                }
            }
        });
    }

    /**
     * Builds a JSON object holding only the non-empty fields and stores its text as the token's
     * oauth verifier. For example, openid "x", token "t", nickname null and gender "1" give
     * {"uid":"x","access_token":"t","gender":"1"}. It throws JSONException if put fails.
     */
    protected ThirdplatformToken buildThirdPlatformToken(ShareType shareType, String openid,
                                                         String accessToken, String nickname, String gender) throws JSONException {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{shareType, openid, accessToken, nickname, gender}, this, changeQuickRedirect,
                false, 789)) {
            return (ThirdplatformToken) PatchProxy.accessDispatch(new Object[]{shareType, openid, accessToken, nickname, gender},
                    this, changeQuickRedirect, false, 789);
        }
        JSONObject jsonObject = new JSONObject();
        if (!StringUtils.isEmpty(openid)) jsonObject.put("uid", openid);
        if (!StringUtils.isEmpty(accessToken)) jsonObject.put("access_token", accessToken);
        if (!StringUtils.isEmpty(nickname)) jsonObject.put("name", nickname);
        if (!StringUtils.isEmpty(gender)) jsonObject.put("gender", gender);
        ThirdplatformToken thirdPlatformToken = new ThirdplatformToken(AppEnv.context, shareType);
        thirdPlatformToken.setOauth_verifier(jsonObject.toString());
        return thirdPlatformToken;
    }

    /**
     * 刷新绑定信息
     */
    private void refreshBindingInfo() {
        // Called only after a successful LoginEvent. It copies the server's binding info into the
        // account, then looks up the display name on each bound platform separately, and finally
        // stores the account back with setAccount. If either the result or its payload is null,
        // nothing is changed and setAccount is not called.
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 790)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 790);
            return;
        }
        submitTask("refresh-user-binding-info", new HttpRunnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false, 779)) {
                    PatchProxy.accessDispatchVoid(new Object[]{}, this, changeQuickRedirect, false, 779);
                    return;
                }
                // The account is read once before any request and mutated step by step. The single
                // setAccount after all lookups then writes every binding field together.
                AccountDO account = getAccount();
                HttpResult<BindingInfoDO> result = bindManager.getBindingInfo(getHttpHelper());
                BindingInfoDO bindingInfo = result != null ? result.getResult() : null;
                if (bindingInfo != null) {
                    // The main-account and phone fields are overwritten even when the server sends
                    // null for them.
                    account.setMainAccount(bindingInfo.main);
                    account.setBindingPhone(bindingInfo.phone);
                    if (bindingInfo.qq != null) {
                        account.setBindingQqToken(bindingInfo.qq.token);
                        account.setBindingQqUid(bindingInfo.qq.id);
                        // The token and id are stored before the nickname request, so they are
                        // kept even if the lookup fails or is not parsable.
                        HttpResult qqInfo = loginManager.getQqUserInfo(getHttpHelper(), Constant.qqAppId, bindingInfo.qq.token, bindingInfo.qq.id);
                        JSONObject jsonResult;
                        try {
                            jsonResult = new JSONObject(qqInfo.getResult().toString());
                            int ret = jsonResult.optInt("ret");
                            // Only ret 0 updates the QQ name. Any other ret leaves the previously
                            // stored name in place.
                            if (ret == 0) {
                                String nickname = jsonResult.optString("nickname");
                                account.setBindingQqName(nickname);
                                LogUtils.debug("QQ Nickname: " + nickname);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (bindingInfo.sina != null) {
                        account.setBindingSinaToken(bindingInfo.sina.token);
                        account.setBindingSinaUid(bindingInfo.sina.id);
                        HttpResult sinaInfo = loginManager.getWeiboUserInfo(getHttpHelper(), bindingInfo.sina.token, bindingInfo.sina.id);
                        JSONObject jsonResult;
                        try {
                            jsonResult = new JSONObject(sinaInfo.getResult().toString());
                            // optString yields an empty string when "name" is missing, so the
                            // stored Sina name is cleared rather than kept.
                            String nickname = jsonResult.optString("name");
                            account.setBindingSinaName(nickname);
                            LogUtils.debug("Sina Nickname: " + nickname);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            // This broader catch prints any other failure from the Sina lookup,
                            // such as a null result, so the WeChat block below still runs.
                            e.printStackTrace();
                        }
                    }
                    if (bindingInfo.wechat != null) {
                        account.setBindingWechatToken(bindingInfo.wechat.token);
                        account.setBindingWechatUid(bindingInfo.wechat.id);
                        HttpResult wechatInfo = loginManager.getWeixinUserInfo(getHttpHelper(), bindingInfo.wechat.token, bindingInfo.wechat.id);
                        JSONObject jsonResult;
                        try {
                            // Like the Sina block, any failure here is printed and the account is
                            // still saved by the setAccount that follows.
                            jsonResult = new JSONObject(wechatInfo.getResult().toString());
                            String nickname = jsonResult.optString("nickname");
                            account.setBindingWechatName(nickname);
                            LogUtils.debug("Wechat Nickname: " + nickname);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // 更新用户信息
                    setAccount(account);
                }
            }
        });
    }

    /**
     * 上传Client Id
     */
    private void uploadCid() {
        // Sends the account id, token, the notify and do-not-disturb settings and two fixed true
        // flags. It runs after a successful LoginEvent and after a NoLoginSuccessEvent, and its
        // result is ignored.
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 791)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 791);
            return;
        }
        submitTask("req-user-cid-collect", new HttpRunnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false, 780)) {
                    PatchProxy.accessDispatchVoid(new Object[]{}, this, changeQuickRedirect, false, 780);
                    return;
                }
                loginManager.uploadClientInfo(getHttpHelper(), getAccountId(), accountManager.getToken(),
                        AppConfigurationManager.getInstance().isNotifyOpen(),
                        AppConfigurationManager.getInstance().isDisturbOpen(), true, true);
            }
        });
    }

    /**
     * 加载默认圈子
     */
    public void loadDefaultCircle() {
        // Posts the profile with 0. Only on success does it dispatch operation 78787878 with an
        // empty string, and a failed response has no other effect. It is public and also runs
        // automatically after each successful LoginEvent.
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false, 792)) {
            PatchProxy.accessDispatchVoid(new Object[]{}, this, changeQuickRedirect, false, 792);
            return;
        }
        submitTask("get-default-circle", new HttpRunnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false, 781)) {
                    PatchProxy.accessDispatchVoid(new Object[]{}, this, changeQuickRedirect, false, 781);
                    return;
                }
                HttpResult httpResult = loginManager.postProfile(getHttpHelper(), 0);
                if (httpResult.isSuccess()) {
                    ExtendOperationController.getInstance().dispatchOperation(78787878, "");
                }
            }
        });
    }

    /**
     * Makes no network call. The task only wraps the three values in a SyncToQuickSetEvent and
     * posts it, using a plain Runnable instead of an HttpRunnable. The argument order is kept: the
     * IMEI code becomes key, the open id becomes value and isSynCode becomes type.
     */
    public void syncToQuickSet(final String imei_code, final String open_id, final int isSynCode) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{imei_code, open_id, isSynCode}, this, changeQuickRedirect, false, 793)) {
            PatchProxy.accessDispatchVoid(new Object[]{imei_code, open_id, isSynCode}, this, changeQuickRedirect, false, 793);
            return;
        }
        submitTask("syncToQuickSet", new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void run() {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 759)) {
                    PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 759);
                    return;
                }
                SyncToQuickSetEvent event = new SyncToQuickSetEvent(imei_code, open_id, isSynCode);
                EventBus.getDefault().post(event);

            }
        });

    }


    /**
     * 找回密码请求验证码
     */
    public void requestFindPasswordIdentify(final Context context, final String phoneOrEmail, final int accountType) {
        // The reset-code result is posted whatever it is, including null, inside a
        // RequestIdentifyEvent. Subscribers must check the result themselves because nothing is
        // validated here.
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context, phoneOrEmail, accountType}, this, changeQuickRedirect, false, 794)) {
            PatchProxy.accessDispatchVoid(new Object[]{context, phoneOrEmail, accountType}, this, changeQuickRedirect, false, 794);
            return;
        }
        submitTask("find-password-identcode", new HttpRunnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false, 760)) {
                    PatchProxy.accessDispatchVoid(new Object[]{}, this, changeQuickRedirect, false, 760);
                    return;
                }
                BizResult httpResult = loginManager.findPassword(getHttpHelper(), context, phoneOrEmail, accountType);
                EventBus.getDefault().post(new RequestIdentifyEvent(httpResult));
            }
        });
    }

    /**
     * 找回密码提交验证
     */
    public void postPasswordIdentify(final String account, final String uuid, final String newPassword, final int accountType) {
        // Posts the raw reset result in a PostIdentifyEvent. postRegisterIdentify posts the same
        // event type, so a subscriber cannot tell the two apart by type alone.
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{account, uuid, newPassword, accountType}, this, changeQuickRedirect, false, 795)) {
            PatchProxy.accessDispatchVoid(new Object[]{account, uuid, newPassword, accountType}, this, changeQuickRedirect, false, 795);
            return;
        }
        submitTask("post-password-identcode", new HttpRunnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false, 761)) {
                    PatchProxy.accessDispatchVoid(new Object[]{}, this, changeQuickRedirect, false, 761);
                    return;
                }
                HttpResult httpResult = loginManager.resetPassword(getHttpHelper(), account, uuid, newPassword, accountType);
                EventBus.getDefault().post(new PostIdentifyEvent(httpResult));
            }
        });
    }

    /**
     * 注册请求短信验证码
     */
    public void requestRegisterIdentify(final Context context, final String phone, final int requestCodeType, final int requestCode) {
        // requestCodeType selects the kind of code request. requestCode is not sent to the server;
        // it is echoed back as the event's action so the caller can match the reply to its
        // request.
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context, phone, requestCodeType, requestCode}, this, changeQuickRedirect,
                false, 796)) {
            PatchProxy.accessDispatchVoid(new Object[]{context, phone, requestCodeType, requestCode}, this, changeQuickRedirect,
                    false, 796);
            return;
        }
        submitTask("quest-regitser-code", new HttpRunnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false, 762)) {
                    PatchProxy.accessDispatchVoid(new Object[]{}, this, changeQuickRedirect, false, 762);
                    return;
                }
                BizResult bizResult = loginManager.loginByPhoneAndDevice(getHttpHelper(), context, phone, requestCodeType);
                EventBus.getDefault().post(new RequestRegisterIdentifyEvent(bizResult, requestCode));
            }
        });
    }

    /**
     * 提交注册
     */
    public void postRegisterIdentify(final Context context, final String phone, final String authCode,
                                     final String password, final int promoCode) {
        // Uses the same task name as requestRegisterIdentify. The result is posted as a
        // PostIdentifyEvent, just like a password reset, whether or not it succeeded.
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context, phone, authCode, password, promoCode}, this, changeQuickRedirect,
                false, 797)) {
            PatchProxy.accessDispatchVoid(new Object[]{context, phone, authCode, password, promoCode}, this, changeQuickRedirect,
                    false, 797);
            return;
        }
        submitTask("quest-regitser-code", new HttpRunnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false, 763)) {
                    PatchProxy.accessDispatchVoid(new Object[]{}, this, changeQuickRedirect, false, 763);
                    return;
                }
                HttpResult httpResult = loginManager.loginWithAuthCode(getHttpHelper(), context,
                        phone, authCode, password, promoCode);
                EventBus.getDefault().post(new PostIdentifyEvent(httpResult));
            }
        });
    }

    /**
     * Finishes a login from JSON the caller already holds, so no login request is made. The
     * account is saved and marked as a phone login with platform 4 before the LoginEvent is
     * posted. This order matters because the success handler reads accountManager.getUserId() for
     * push registration.
     */
    public void handleUserLogin(final JSONObject object, final String phone) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{object, phone}, this, changeQuickRedirect, false, 798)) {
            PatchProxy.accessDispatchVoid(new Object[]{object, phone}, this, changeQuickRedirect, false, 798);
            return;
        }
        submitTask("handle-user-login", false, new HttpRunnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false, 764)) {
                    PatchProxy.accessDispatchVoid(new Object[]{}, this, changeQuickRedirect, false, 764);
                    return;
                }
                // The parsed result is used without a null check, so parseAccount must return an
                // account for this JSON.
                AccountOrigDTO accountOrigDTO = loginManager.parseAccount(object);
                accountManager.saveAccount(accountOrigDTO.accountDO, 0);
                accountManager.getAccount().setBindingPhone(phone);
                accountManager.getAccount().setLoginPlatform("phone");
                accountManager.getAccount().setPlatform(4);
                setAccount(accountOrigDTO.accountDO);
                EventBus.getDefault().post(new LoginEvent(true, accountOrigDTO.accountDO));
                ExtendOperationController.getInstance().dispatchOperation(-5000, null);
            }
        });
    }

    /**
     * 更新用户信息头像
     */
    public void updateMineFragmentHeader() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false, 799)) {
            PatchProxy.accessDispatchVoid(new Object[]{}, this, changeQuickRedirect, false, 799);
            return;
        }
        submitTask("update-mine-fragment-header", new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false, 765)) {
                    PatchProxy.accessDispatchVoid(new Object[]{}, this, changeQuickRedirect, false, 765);
                    return;
                }
                // The task exists only to post the event. Subscribers receive it without data and
                // must reload the header themselves.
                EventBus.getDefault().post(new UpdateMineFragmentHeaderEvent());
            }
        });
    }

    /**
     * 去登陆Virtual看看
     */
    public void loginVirtual() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false, 800)) {
            PatchProxy.accessDispatchVoid(new Object[]{}, this, changeQuickRedirect, false, 800);
            return;
        }
        submitTask("login-virtual", new HttpRunnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 766)) {
                    PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 766);
                    return;
                }
                // Fire-and-forget: the result of the virtual login is not inspected or posted.
                loginManager.virtualLogin(getHttpHelper(), 0L);
            }
        });
    }

    /**
     * 获取微信unionid
     */
    private void fetchWechatUnionid(final Activity activity, final String accessToken,
                                    final String openid) {
        // WeChat needs the unionid before login. This task fetches the user info, reads "unionid"
        // and then continues into startPlatformAuth from inside the task. Any failure, such as a
        // null result or unparsable text, closes the dialog and shows the failure toast.
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{activity, accessToken, openid}, this, changeQuickRedirect, false, 801)) {
            PatchProxy.accessDispatchVoid(new Object[]{activity, accessToken, openid}, this, changeQuickRedirect, false, 801);
            return;
        }
        submitTask("get-wechat-unionid", new HttpRunnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false, 767)) {
                    PatchProxy.accessDispatchVoid(new Object[]{}, this, changeQuickRedirect, false, 767);
                    return;
                }
                HttpResult wechatInfo = loginManager.getWeixinUserInfo(getHttpHelper(), accessToken, openid);
                try {
                    JSONObject jsonResult;
                    jsonResult = new JSONObject(wechatInfo.getResult().toString());
                    // optString gives an empty string when "unionid" is absent. That empty value
                    // is still passed on and the login continues.
                    String unionid = jsonResult.optString("unionid");
                    LogUtils.debug("Wechat unionid: " + unionid);
                    startPlatformAuth(activity, ShareType.WX_FRIENDS, accessToken, openid, "wechat", unionid);
                } catch (Exception e) {
                    e.printStackTrace();
                    PhoneProgressDialog.dismiss(activity);
                    ToastUtils.showToastRes(AppEnv.context, R.string.get_auth_info_fail);
                }
            }
        });
    }

    /**
     * 通知存储数据完成
     */
    public void notifyDataSaveComplete() {
        // Unlike most methods here, this posts directly on the caller's thread without going
        // through a task.
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false, 802)) {
            PatchProxy.accessDispatchVoid(new Object[]{}, this, changeQuickRedirect, false, 802);
            return;
        }
        EventBus.getDefault().post(new DataSaveCompleteEvent());
    }

    /**
     * Runs on the main thread for every LoginEvent. On success the account id is registered for
     * push as a decimal string, so user 42 gives "42" in production and "test_42" in the test
     * environment. The binding refresh, client upload and circle load are each submitted as tasks.
     */
    public void onEventMainThread(LoginEvent event) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{event}, this, changeQuickRedirect, false, 803)) {
            PatchProxy.accessDispatchVoid(new Object[]{event}, this, changeQuickRedirect, false, 803);
            return;
        }
        if (event.success) {
            refreshBindingInfo();
            uploadCid();
            loadDefaultCircle();
            if (!Contants.isTestEnv) {
                MiPushClient.b(AppEnv.context, accountManager.getUserId() + "", "");
            } else {
                MiPushClient.b(AppEnv.context, "test_" + accountManager.getUserId(), "");
            }
        } else {//登录失败
            // Null or empty messages come from a missing result or an empty server message and get
            // the generic toast. Non-empty ones are tried as ErrorDO JSON first.
            if (!StringToolUtils.isEmpty(event.message)) {
                // A non-empty failure message is parsed as ErrorDO JSON. Plain text, like
                // "login-failed" above, falls back to the generic login-error toast.
                try {
                    ErrorDO errorDO = JSON.parseObject(event.message, ErrorDO.class);
                    ToastUtils.showToast(AppEnv.context, errorDO.message);
                } catch (Exception e) {
                    ToastUtils.showToastRes(AppEnv.context, R.string.toast_login_error);
                }
            } else {
                ToastUtils.showToastRes(AppEnv.context, R.string.toast_login_error);
            }
        }
    }

    /**
     * Runs the same push registration and client-info upload as a successful login, but skips the
     * binding refresh and the default-circle load.
     */
    public void onEventMainThread(NoLoginSuccessEvent event) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{event}, this, changeQuickRedirect, false, 804)) {
            PatchProxy.accessDispatchVoid(new Object[]{event}, this, changeQuickRedirect, false, 804);
            return;
        }
        if (!Contants.isTestEnv) {
            MiPushClient.b(AppEnv.context, accountManager.getUserId() + "", "");
        } else {
            MiPushClient.b(AppEnv.context, "test_" + accountManager.getUserId(), "");
        }
        uploadCid();
    }

    /**
     * 微信登录事件--开始登录的时候发送
     */
    public static class WechatLoginEvent {
    }

    /**
     * Marker event with no data. Its handler here only registers push and uploads client info.
     */
    public static class NoLoginSuccessEvent {
    }

    /**
     * 通知存储数据完成
     */
    public static class DataSaveCompleteEvent {
    }

    /**
     * Carries an InviteCodeDO to subscribers in a public, mutable field.
     */
    public static class UpdateInviteCodeEvent {
        public InviteCodeDO inviteCode;

        public UpdateInviteCodeEvent(InviteCodeDO inviteCode) {
            this.inviteCode = inviteCode;
        }
    }

    /**
     * Marker event with no data.
     */
    public static class GenerateInviteCodeEvent {

    }

    /**
     * Carries the raw HttpResult from a password reset or registration submit. It may be null.
     */
    public static class PostIdentifyEvent {
        public HttpResult result;

        public PostIdentifyEvent(HttpResult result) {
            this.result = result;
        }
    }

    /**
     * Carries the BizResult of a reset-code request unchanged, including null.
     */
    public static class RequestIdentifyEvent {
        public BizResult result;

        public RequestIdentifyEvent(BizResult result) {
            this.result = result;
        }
    }

    /**
     * action holds the requestCode passed to requestRegisterIdentify, so a caller can tell which
     * request produced this reply.
     */
    public static class RequestRegisterIdentifyEvent {
        public BizResult result;
        public int action;


        public RequestRegisterIdentifyEvent(BizResult result, int action) {
            this.result = result;
            this.action = action;
        }
    }


    /**
     * Marker event posted by updateMineFragmentHeader.
     */
    public static class UpdateMineFragmentHeaderEvent {

    }

    /**
     * Built only by syncToQuickSet. key holds the IMEI code, value holds the open id and type
     * holds isSynCode, in that order.
     */
    public static class SyncToQuickSetEvent {
        public String key;
        public String value;
        public int type;

        public SyncToQuickSetEvent(String key, String value, int type) {
            this.key = key;
            this.value = value;
            this.type = type;
        }
    }
}
