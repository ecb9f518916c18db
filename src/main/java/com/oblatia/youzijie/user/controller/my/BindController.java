/*
 * Links and unlinks the signed-in user's phone number and social accounts. authorize runs the
 * SocialService login flow behind a progress dialog. On completion it either fetches the WeChat
 * profile first to get a union id, or goes straight to bindThirdPlatform, which registers the
 * binding with the server, fetches the platform nickname and stores uid, token and name in the
 * account. Phone code requests, phone binding and server-side unbinding run as background tasks
 * through bindManager and report back by posting the event classes declared at the end to the
 * default EventBus. clearSinaBinding, clearQqBinding and clearWechatBinding make no request; they
 * only blank locally stored fields.
 */
package com.oblatia.youzijie.user.controller.my;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.oblatia.framework.share.AuthException;
import com.oblatia.framework.share.AuthListener;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.SocialService;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.task.HttpRunnable;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.ToastUtils;
import com.oblatia.youzijie.common.app.AppEnv;
import com.oblatia.youzijie.common.app.Constant;
import com.oblatia.youzijie.common.data.AccountDO;
import com.oblatia.youzijie.common.data.ErrorDO;
import com.oblatia.youzijie.user.R;
import com.oblatia.youzijie.user.controller.PsUserController;
import com.oblatia.youzijie.user.manager.LoginManger;
import com.oblatia.youzijie.user.manager.login.BindManager;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Marked as a singleton for the injector, so the loginCancelled flag and the cached SocialService
 * are shared by every caller that receives this controller through injection.
 */
@Singleton
public class BindController extends PsUserController {

    @Inject
    BindManager bindManager;
    @Inject
    LoginManger loginManger;

    /**
     * Set by the progress dialog's cancel listener and cleared in onStart; read in onComplete to
     * drop an authorisation the user abandoned.
     */
    private boolean loginCancelled;
    /**
     * Created lazily on the first authorize call; getSocialService returns null until then.
     */
    private SocialService socialService;

    public SocialService getSocialService() {
        return socialService;
    }

    /** 分享、登录授权 */
    public void authorize(final ShareType type, final Activity activity) {
        // The instance is fetched once and kept, but init runs with the current activity on every
        // call, so auth works against the activity passed this time.
        if (socialService == null) {
            socialService = SocialService.getInstance();
        }
        socialService.init(activity);
        socialService.auth(activity, type, new AuthListener() {

            @Override
            public void onStart(ShareType shareType) {
                loginCancelled = false;
                // onError and onCancel dismiss this dialog, while onComplete does not dismiss it
                // here and leaves it showing for the bind steps that follow.
                PhoneProgressDialog.show(activity, activity.getResources().getString(R.string.logging),
                        new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Cancelling the dialog sets this flag, so a later completion
                                // of the authorisation starts no bind.
                                loginCancelled = true;
                            }
                        });
            }

            @Override
            public void onComplete(Bundle bundle, ShareType shareType) {
                if (loginCancelled) {
                    return;
                }
                // The bundle values are read without null checks; a platform that sends access_key
                // instead of access_token is handled later, since bindThirdPlatform falls back to
                // the access key.
                String uid = bundle.getString("uid");
                String token = bundle.getString("access_token");
                String accessKey = bundle.getString("access_key");
                String expires = bundle.getString("expires_in");
                // Only WX_FRIENDS makes the extra profile request; every other type binds at once
                // with an empty union id.
                if (shareType == ShareType.WX_FRIENDS) {
                    // 微信先获取用户信息,校验Unionid
                    fetchWechatUnionId(token, accessKey, uid, shareType, expires);
                } else {
                    bindThirdPlatform(token, accessKey, uid, shareType, expires, "");
                }
            }

            @Override
            public void onError(AuthException e, ShareType shareType) {
                // Both failure paths show a toast and close the dialog; no bind task starts and no
                // event is posted.
                ToastUtils.showToast(AppEnv.context, R.string.wrong_auth);
                PhoneProgressDialog.dismiss(activity);
            }

            @Override
            public void onCancel(ShareType shareType) {
                ToastUtils.showToast(AppEnv.context, R.string.cancel_loging);
                PhoneProgressDialog.dismiss(activity);
            }
        });
    }

    /** 取消绑定第三方账号 */
    public void clearThirdPartyBinding(final ShareType platform, final String uid) {
        // Sends the platform and uid through bindManager.loginByPlatformAccount and posts the
        // outcome as a ClearBindEvent from the background thread.
        runTask("clear-bind-3rd-platform", new HttpRunnable() {
            @Override
            public void run() {
                HttpResult result = bindManager.loginByPlatformAccount(getHttpHelper(), platform, uid);
                boolean success = result != null && result.isSuccess();
                ErrorDO error = null;
                // A null result counts as failure with a null error; only a non-null failed result
                // has its error message parsed into an ErrorDO with fastjson.
                if (success == false && result != null) {
                    error = JSON.parseObject(result.getErrorMsg(), ErrorDO.class);
                }
                // QQ_ZONE maps to TYPE_QQ and SINA to TYPE_SINA; any other value, whether
                // WX_FRIENDS or not, falls through to TYPE_WECHAT.
                int type = ClearBindEvent.TYPE_WECHAT;
                if (platform == ShareType.QQ_ZONE) {
                    type = ClearBindEvent.TYPE_QQ;
                } else if (platform == ShareType.SINA) {
                    type = ClearBindEvent.TYPE_SINA;
                }

                EventBus.getDefault().post(new ClearBindEvent(success, type, error));
            }
        });
    }

    /** 取消绑定手机号 */
    public void clearPhoneBinding(final String phone) {
        runTask("clear-bind-phone-task", new HttpRunnable() {
            @Override
            public void run() {
                // Same shape as clearThirdPartyBinding, using bindManager.loginByPhone and always
                // reporting TYPE_PHONE.
                HttpResult result = bindManager.loginByPhone(getHttpHelper(), phone);
                boolean success = result != null && result.isSuccess();
                ErrorDO error = null;
                if (!success && result != null) {
                    error = JSON.parseObject(result.getErrorMsg(), ErrorDO.class);
                }
                EventBus.getDefault().post(new ClearBindEvent(success, ClearBindEvent.TYPE_PHONE, error));
            }
        });
    }

    /** 取消绑定新浪微博账号 */
    public void clearSinaBinding() {
        // Local only: the three Sina fields are blanked and the account saved, with no server call
        // and no event. clearQqBinding and clearWechatBinding do the same for their own fields.
        AccountDO account = accountManager.loadAccount();
        account.setBindingSinaToken("");
        account.setBindingSinaUid("");
        account.setBindingSinaName("");
        accountManager.saveAccount(account);
    }

    /** 取消绑定QQ账号 */
    public void clearQqBinding() {
        AccountDO account = accountManager.loadAccount();
        account.setBindingQqToken("");
        account.setBindingQqUid("");
        account.setBindingQqName("");
        accountManager.saveAccount(account);
    }

    /** 取消绑定微信账号 */
    public void clearWechatBinding() {
        AccountDO account = accountManager.loadAccount();
        account.setBindingWechatToken("");
        account.setBindingWechatUid("");
        account.setBindingWechatName("");
        accountManager.saveAccount(account);
    }

    /** 发送短信校验码 */
    public void sendPhoneIdentifyCode(final Context context, final String phone, final int type,
                                      final int codeType) {
        runTask("get-phone-identify-task", new HttpRunnable() {
            @Override
            public void run() {
                // The result, which may be null, is posted unchanged; codeType plays no part in
                // the request and is only copied into the event.
                HttpResult result = bindManager.bindPhone(getHttpHelper(), context, phone, type);
                EventBus.getDefault().post(new IdentifyCodeEvent(codeType, result));
            }
        });
    }

    /**
     * Sends the phone, password and SMS code to the server, passing type and actionType through
     * unchanged. On success the phone is written to the stored account before IdentifyBindingEvent
     * is posted, so subscribers that read the account already see it.
     */
    public void bindPhone(final Context context, final String phone, final String password,
                          final String code,
                          final int type, final int actionType) {
        runTask("post-phone-binding-code", new HttpRunnable() {
            @Override
            public void run() {
                HttpResult result = bindManager.bindPhoneWithPassword(getHttpHelper(), context, phone,
                        password, code, type, actionType);
                boolean success = result != null && result.isSuccess();
                ErrorDO error = null;
                if (success) {
                    AccountDO account = accountManager.loadAccount();
                    account.setBindingPhone(phone);
                    accountManager.saveAccount(account);
                } else if (result != null) {
                    error = JSON.parseObject(result.getErrorMsg(), ErrorDO.class);
                }
                EventBus.getDefault().post(new IdentifyBindingEvent(success, error));
            }
        });
    }

    /**
     * Runs in its own task and registers the binding with the server. For QQ, Sina and WeChat it
     * then stores uid and token and fetches the nickname from that platform's profile request. The
     * event reports success only when both the server bind and the profile fetch succeed. It
     * carries the server's error message, or null when the server returned nothing.
     */
    private void bindThirdPlatform(final String token, final String accessKey, final String uid, final ShareType platform,
                                   final String expires, final String wxUnionId) {
        runTask("bind-3rd-platform", new HttpRunnable() {
            @Override
            public void run() {
                // Example: token null and accessKey "k1" gives tokenKey "k1"; any non-null token
                // is used instead of the access key.
                String tokenKey = (token != null ? token : accessKey);
                HttpResult result = bindManager.loginByThirdParty(getHttpHelper(), platform, uid, tokenKey, expires, wxUnionId);
                boolean success = false;
                if (result != null && result.isSuccess()) {
                    AccountDO account = getAccount();
                    // uid and token are set before the profile request, so setAccount below saves
                    // them even when the nickname fetch fails and the event reports failure.
                    if (platform == ShareType.QQ_ZONE) {
                        account.setBindingQqUid(uid);
                        account.setBindingQqToken(tokenKey);
                        try {
                            HttpResult r = loginManger.getQqUserInfo(getHttpHelper(),
                                    Constant.QQ_APP_ID, tokenKey, uid);
                            if (r.isSuccess()) {
                                JSONObject json = new JSONObject(r.getResult().toString());
                                if (json.optInt("ret") == 0) {// ret 为 0 表示授权成功，
                                                              // 否则 token 无效，不更新昵称
                                    String name = json.optString("nickname");
                                    account.setBindingQqName(name);
                                }
                                // Set for any successful profile response, even when ret is
                                // non-zero and the name is left unchanged.
                                success = true;
                            } else {
                                LogUtils.error(r.getErrorMsg());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (platform == ShareType.SINA) {
                        account.setBindingSinaUid(uid);
                        account.setBindingSinaToken(tokenKey);
                        try {
                            HttpResult r = loginManger.getWeiboUserInfo(getHttpHelper(), tokenKey, uid);
                            if (r.isSuccess()) {
                                JSONObject json = new JSONObject(r.getResult().toString());
                                String name = json.optString("name");
                                account.setBindingSinaName(name);
                                success = true;
                            } else {
                                LogUtils.error(r.getErrorMsg());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (platform == ShareType.WX_FRIENDS) {
                        account.setBindingWechatUid(uid);
                        account.setBindingWechatToken(tokenKey);
                        try {
                            HttpResult r = loginManger.getWeixinUserInfo(getHttpHelper(), tokenKey, uid);
                            if (r.isSuccess()) {
                                JSONObject json = new JSONObject(r.getResult().toString());
                                String name = json.optString("nickname");
                                account.setBindingWechatName(name);
                                success = true;
                            } else {
                                LogUtils.error(r.getErrorMsg());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Reached whenever the server bind succeeded; for a type outside the three
                    // branches the account is saved without changes and success stays false.
                    setAccount(account);
                }
                EventBus.getDefault().post(new BindThirdEvent(success, platform,
                        result != null ? result.getErrorMsg() : null));
            }
        });
    }

    /**
     * 微信需要校验unionId
     */
    private void fetchWechatUnionId(final String token, final String accessKey, final String uid,
                                    final ShareType platform, final String expires) {
        runTask("get-wechat-unionid", new HttpRunnable() {
            @Override
            public void run() {
                // Uses the raw token, not the access-key fallback that bindThirdPlatform applies.
                HttpResult r = loginManger.getWeixinUserInfo(getHttpHelper(), token, uid);
                try {
                    JSONObject json = new JSONObject(r.getResult().toString());
                    // optString gives an empty union id when the field is absent, and the bind
                    // still goes ahead with it.
                    String wxUnionId = json.optString("unionid");
                    LogUtils.log("Wechat unionid: " + wxUnionId);
                    // The bind starts as a separate task after the union id is known. If the
                    // profile is missing or not valid JSON, the exception is caught, a toast is
                    // shown and a failed BindThirdEvent is posted.
                    bindThirdPlatform(token, accessKey, uid, platform, expires, wxUnionId);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast(AppEnv.context, R.string.get_auth_info_fail);
                    EventBus.getDefault().post(new BindThirdEvent(false, platform, null));
                }
            }
        });
    }

    /**
     * Posted by sendPhoneIdentifyCode. As a non-static inner class, each instance is tied to an
     * enclosing BindController.
     */
    public class IdentifyCodeEvent {

        public int codeType;
        public HttpResult result;

        public IdentifyCodeEvent(int codeType, HttpResult result) {
            this.codeType = codeType;
            this.result = result;
        }
    }

    /**
     * Posted by bindPhone; error is filled only when a non-null result reported failure.
     */
    public class IdentifyBindingEvent {

        public boolean success;
        public ErrorDO error;

        public IdentifyBindingEvent(boolean success, ErrorDO error) {
            this.success = success;
            this.error = error;
        }
    }

    /**
     * Posted by bindThirdPlatform, and by fetchWechatUnionId with success false and a null message
     * when the profile cannot be read.
     */
    public class BindThirdEvent {

        public boolean success;
        public ShareType platform;
        public String message;

        public BindThirdEvent(boolean success, ShareType platform, String message) {
            this.success = success;
            this.platform = platform;
            this.message = message;
        }
    }

    /**
     * Posted by clearThirdPartyBinding and clearPhoneBinding; type holds one of the four constants
     * below.
     */
    public class ClearBindEvent {

        public static final int TYPE_PHONE = 0;
        public static final int TYPE_SINA = 1;
        public static final int TYPE_QQ = 2;
        public static final int TYPE_WECHAT = 3;

        public boolean success;
        public int type;
        public ErrorDO error;

        public ClearBindEvent(boolean success, int type, ErrorDO error) {
            this.success = success;
            this.type = type;
            this.error = error;
        }
    }

    public static class UpdateBindingStatusEvent {
    }
}
