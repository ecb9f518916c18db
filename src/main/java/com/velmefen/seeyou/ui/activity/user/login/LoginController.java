/*
 * Drives third-party login and account binding through a lazily created singleton. login
 * authorizes with SocialService while a progress dialog is shown. QQ results go to
 * fetchQqUserInfo, which calls the QQ graph API on a worker task; Sina and WeChat go to
 * loadThirdPartyInfo, which reads the profile map from the social SDK. Both paths end by posting a
 * LoginThirdPlatFormEvent on EventBus: success carries a Token whose oauth_verifier is the profile
 * JSON, and failure dismisses the dialog. bindThirdAccount runs BindTask, which fetches the
 * profile, sends the bind request, then records the platform, saves the nickname and may upload
 * the platform avatar.
 */
package com.velmefen.seeyou.ui.activity.user.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.http.controller.MainController;
import com.velmefen.seeyou.account.util_seeyou.DataSaveHelper;
import com.velmefen.seeyou.ui.activity.user.UserController;
import com.velmefen.seeyou.ui.activity.user.UserPhotoManager;
import com.velmefen.seeyou.ui.activity.user.controller.inject.ILoginCallback;
import com.velmefen.seeyou.ui.activity.user.controller.inject.InjectUtil;
import com.velmefen.seeyou.ui.activity.user.login.event.LoginThirdPlatFormEvent;
import com.velmefen.seeyou.ui.activity.user.register.RegisterActivity;
import com.velmefen.supportlib.BeanManager;
import com.oblatia.app.common.event.LoginEvent;
import com.oblatia.app.common.httpold.HttpController;
import com.oblatia.app.common.model.LoginListener;
import com.oblatia.app.common.util.ExtendOperationController;
import com.oblatia.framework.ui.base.VelmefenController;
import com.oblatia.framework.ui.webview.WebViewEvent;
import com.oblatia.framework.util.BitmapUtil;
import com.oblatia.framework.biz.util.CacheDisc;
import com.oblatia.framework.share.AuthException;
import com.oblatia.framework.share.AuthListener;
import com.oblatia.framework.share.GetDataListener;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.SocialService;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.task.task.HttpRunnable;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginController extends VelmefenController {

    public static final String TAG = "LoginController";
    /**
     * Created on the first getInstance call; the constructor is public, so other instances can
     * still be made directly.
     */
    private static LoginController instance;
    private final String qq_userInfoUrl = "https://graph.qq.com/user/get_user_info";
    public String pendingUserId;
    public LoginController() {

    }

    public static LoginController getInstance() {
        if (instance == null) {
            instance = new LoginController();
        }
        return instance;
    }

    public SocialService getSocialService() {
        return SocialService.getInstance();
    }

    /**
     * Every failure branch below dismisses the progress dialog opened in onStart; the success
     * branch leaves it open for the later handlers or event subscribers.
     */
    public void login(final Activity activity, final ShareType shareType) {
        try {
            final Context context = activity.getApplicationContext();
            // prepare is called on the same activity before authorize starts.
            getSocialService().prepare(activity);
            getSocialService().authorize(activity, shareType, new AuthListener() {
                @Override
                public void onStart(ShareType type) {
                    String msg = activity.getResources().getString(R.string.logging);
                    PhoneProgressDialog.show(activity, msg, null);
                }

                @Override
                public void onComplete(Bundle mBundle, ShareType type) {
                    String uid = mBundle.getString("uid");
                    String openid = mBundle.getString("openid");
                    String unionid = mBundle.getString("unionid");
                    String access_token = mBundle.getString("access_token");
                    // Fails only when both uid and openid are empty; either one alone is enough to
                    // continue.
                    if (StringUtils.isEmpty(uid) && StringUtils.isEmpty(openid)) {
                        PhoneProgressDialog.dismiss(activity);
                        ToastUtils.showRes(context, R.string.fail_auth);
                    } else {
                        dispatchThirdLogin(activity, type, access_token, uid, openid, unionid);
                    }
                }

                @Override
                public void onError(AuthException e, ShareType type) {
                    ToastUtils.showRes(context, R.string.wrong_auth);
                    PhoneProgressDialog.dismiss(activity);
                }

                @Override
                public void onCancel(ShareType type) {
                    ToastUtils.showRes(context, R.string.cancel_loging);
                    PhoneProgressDialog.dismiss(activity);
                }
            });
        } catch (Exception e) {
            // An exception while setting up authorization also closes the dialog and shows the
            // authorization error toast.
            e.printStackTrace();
            PhoneProgressDialog.dismiss(activity);
            ToastUtils.showRes(activity.getApplicationContext(), R.string.wrong_auth);
        }
    }

    private void dispatchThirdLogin(final Activity activity, final ShareType shareType, final String accessToken, final String uid, final String openid, final String unionid) {
        // QQ takes the graph API path with the configured app id, and Sina and WeChat read SDK
        // profile data; any other share type does nothing here, so the dialog stays shown.
        if (shareType == ShareType.QQ_ZONE) {
            fetchQqUserInfo(activity, BeanManager.getInstance().getQqAppId(), accessToken, openid);
        } else if (shareType == ShareType.SINA || shareType == ShareType.WX_FRIENDS) {
            loadThirdPartyInfo(activity, shareType, accessToken, uid, openid, unionid);
        }
    }

    private void fetchQqUserInfo(final Activity activity, final String appKey, final String accessToken, final String openId) {
        final Context context = activity.getApplicationContext();
        // onExcute builds and sends the request and returns the HttpResult, and that return value
        // is what onFinish receives.
        ThreadUtil.runTask(activity.getApplicationContext(), false, "", new ThreadUtil.ITasker() {

            @Override
            public Object onExcute() {
                StringBuffer params = new StringBuffer();
                // Builds, for example, qq_userInfoUrl +
                // "?access_token=T&oauth_consumer_key=K&openid=O" from the token, app id and
                // openid.
                params.append(qq_userInfoUrl).append("?access_token=").append(accessToken).append("&oauth_consumer_key=").append(appKey).append("&openid=").append(openId);
                HttpResult result = MainController.getInstance().getThirdUserInfo(context, params.toString());
                return result;
            }

            @Override
            public void onFinish(Object object) {
                HttpResult result = (HttpResult) object;
                // A null result posts a failure event and dismisses the dialog.
                if (result != null) {
                    try {
                        JSONObject responseOBJ = new JSONObject(result.getResult().toString());
                        // QQ reports success with ret 0; any other value posts the failure event.
                        int resultCode = StringUtils.getJsonInt(responseOBJ, "ret");
                        LogUtils.info(TAG, "resultCode: " + resultCode);
                        if (resultCode == 0) {
                            String nickname = StringUtils.getJsonString(responseOBJ, "nickname");
                            String gender = StringUtils.getJsonString(responseOBJ, "gender");
                            // Maps the Chinese labels for male and female to "1" and "0"; any
                            // other value passes through unchanged.
                            if (gender.equals("男")) {
                                gender = "1";
                            } else if (gender.equals("女")) {
                                gender = "0";
                            }
                            // This empty string is passed in the unionId position of
                            // postLoginEvent.
                            String headUrl = "";
                            postLoginEvent(activity, ShareType.QQ_ZONE, openId, accessToken, nickname, gender, headUrl);
                        } else {
                            // Every failure event in this class has the same shape: false as the
                            // first flag, true as the second, and no token.
                            LoginThirdPlatFormEvent loginEvent = new LoginThirdPlatFormEvent(false, true, ShareType.QQ_ZONE, null, null);
                            EventBus.getDefault().post(loginEvent);
                            PhoneProgressDialog.dismiss(activity);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.show(context, "解析qq信息错误");
                        LoginThirdPlatFormEvent loginEvent = new LoginThirdPlatFormEvent(false, true, ShareType.QQ_ZONE, null, null);
                        EventBus.getDefault().post(loginEvent);
                        PhoneProgressDialog.dismiss(activity);
                    }
                } else {
                    LoginThirdPlatFormEvent loginEvent = new LoginThirdPlatFormEvent(false, true, ShareType.QQ_ZONE, null, null);
                    EventBus.getDefault().post(loginEvent);
                    PhoneProgressDialog.dismiss(activity);
                }
            }
        });
    }

    private void loadThirdPartyInfo(final Activity activity, final ShareType shareType, final String defaultToken, final String uid, final String openId, final String unionId) {
        // The SDK's profile map is handled in a network task submitted under the tag "get3rdInfo"
        // through submitNetworkTask from VelmefenController.
        getSocialService().getPlatformInfo(activity, shareType, new GetDataListener() {
            @Override
            public void onException(int status, String msg) {
                ToastUtils.show(activity.getApplicationContext(), "code： " + status + " message: " + msg);
                LoginThirdPlatFormEvent loginEvent = new LoginThirdPlatFormEvent(false, true, shareType, null, null);
                EventBus.getDefault().post(loginEvent);
                PhoneProgressDialog.dismiss(activity);
            }

            @Override
            public void onComplete(int mCode, final Map<String, String> mMap) {
                submitNetworkTask("get3rdInfo", new HttpRunnable() {
                    public void run() {
                        try {
                            String accessToken = defaultToken;
                            // An access_token in the profile map overrides the token received from
                            // authorization.
                            if (mMap.containsKey("access_token")) {
                                accessToken = (String) mMap.get("access_token");
                            }
                            String name = null;
                            if (mMap.containsKey("screen_name")) {
                                name = (String) mMap.get("screen_name");
                            }
                            // Because it is checked second, "nickname" wins over "screen_name"
                            // when both are present; the same holds for "sex" over "gender".
                            if (mMap.containsKey("nickname")) {
                                name = (String) mMap.get("nickname");
                            }
                            String gender = null;
                            if (mMap.containsKey("gender")) {
                                gender = (String) mMap.get("gender");
                            }
                            if (mMap.containsKey("sex")) {
                                gender = (String) mMap.get("sex");
                            }
                            // WeChat identifies the user by openId, and Sina by uid.
                            if (shareType == ShareType.WX_FRIENDS) {
                                postLoginEvent(activity, shareType, openId, accessToken, name, gender, unionId);
                            } else {
                                postLoginEvent(activity, shareType, uid, accessToken, name, gender, unionId);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LoginThirdPlatFormEvent loginEvent = new LoginThirdPlatFormEvent(false, true, shareType, null, null);
                            EventBus.getDefault().post(loginEvent);
                            PhoneProgressDialog.dismiss(activity);
                        }
                    }
                });
            }

            @Override
            public void onCancel() {
                // A cancelled profile fetch is reported the same way as an error, without a toast.
                LoginThirdPlatFormEvent loginEvent = new LoginThirdPlatFormEvent(false, true, shareType, null, null);
                EventBus.getDefault().post(loginEvent);
                PhoneProgressDialog.dismiss(activity);
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * Puts only the fields that pass the StringUtils.isNull check, so uid "u1", token "t1" and a
     * null name give {"uid":"u1","access_token":"t1"}. That string becomes the Token's
     * oauth_verifier in a success event. The dialog is not dismissed here.
     */
    protected void postLoginEvent(Activity activity, ShareType shareType, String uid, String token, String name, String gender, String unionId) throws JSONException {
        JSONObject json = new JSONObject();
        if (!StringUtils.isNull(uid)) {
            json.put("uid", uid);
        }
        if (!StringUtils.isNull(token)) {
            json.put("access_token", token);
        }
        if (!StringUtils.isNull(name)) {
            json.put("name", name);
        }
        if (!StringUtils.isNull(gender)) {
            json.put("gender", gender);
        }
        if (!StringUtils.isNull(unionId)) {
            json.put("unionid", unionId);
        }
        Token authToken = new Token(activity, shareType.getShareType());
        authToken.setOauth_verifier(json.toString());
        LoginThirdPlatFormEvent loginEvent = new LoginThirdPlatFormEvent(true, true, shareType, authToken, null);
        EventBus.getDefault().post(loginEvent);
    }

    /**
     * Posts a LoginEvent whose extra bundle carries the user id as a long under
     * "last_userid_for_behavior", then a WebViewEvent(4), and only then calls the injected login
     * callback.
     */
    public void notifyLogin(Activity activity, int id, int loginType, boolean isRegistered, boolean isFirstLogin, LoginListener callback) {

        LoginEvent loginEvent = new LoginEvent<>(true, "");
        Bundle b = new Bundle();
        b.putLong("last_userid_for_behavior", id);
        loginEvent.setExtra(b);
        EventBus.getDefault().post(loginEvent);
        EventBus.getDefault().post(new WebViewEvent(4));


        // The callback implementation is created from its fully qualified class name, so moving or
        // renaming that class requires updating this string.
        ILoginCallback loginCallback = (ILoginCallback) InjectUtil.newInstance("com.velmefen.seeyou.ui.activity.user.controller.inject.impl.LoginCallback");
        loginCallback.call(activity, id, loginType, isRegistered, isFirstLogin, callback);
    }

    /**
     * 绑定第三方帐号
     */
    public void bindThirdAccount(Token token, final Activity activity, RegisterActivity.onRegisterListener listener) {
        // The current time in seconds is the timestamp used for the HTTP token; a retry from
        // BindTask uses the server-supplied time instead.
        long time = System.currentTimeMillis() / 1000;
        executeBind(activity, time, token, listener);
    }

    private void executeBind(Activity activity, long time, Token token, RegisterActivity.onRegisterListener listener) {
        // The token that UserController derives for this timestamp is sent to BindTask as its
        // userId.
        String userId = UserController.getInstance().getHttpToken(activity.getApplicationContext(), time);
        // A fresh BindTask is created for every attempt because an AsyncTask instance can be
        // executed only once.
        new BindTask(activity, userId, listener).execute(token);
    }

    /**
     * 保存第三方平台昵称
     */
    public void saveLoginPlatform(int shareType, String name, Context context) {
        DataSaveHelper saveHelper = DataSaveHelper.getInstance(context);
        // A null name is stored as an empty string; share types other than the three platforms
        // store nothing.
        if (StringUtils.isNull(name)) {
            name = "";
        }
        if (shareType == ShareType.SINA.getShareType()) {
            saveHelper.saveSinaName(name);
        } else if (shareType == ShareType.QQ_ZONE.getShareType()) {
            saveHelper.saveQqName(name);
        } else if (shareType == ShareType.WX_FRIENDS.getShareType()) {
            saveHelper.saveWechatName(name);
        }
    }

    /**
     * 未设置头像时下载第三方头像并上传
     */
    public void downloadFigure(final Activity activity, final int shareType) {
        try {
            final Context context = activity.getApplicationContext();
            final DataSaveHelper helper = DataSaveHelper.getInstance(context);
            final String headPic = helper.getHeadPicture();
            if (StringUtils.isNull(headPic)) {
                String figureUrl = GetUserInfoThirdHelper.getFigure(context, shareType);
                if (!StringUtils.isNull(figureUrl)) {
                    ImageLoader.onCallBack call = new ImageLoader.onCallBack() {

                        @Override
                        public void onProgress(int progress, int taskId) {
                        }

                        @Override
                        public void onSuccess(ImageView iv, Bitmap bitmap, String arg2, Object... obj) {
                            // Uploads only when a bitmap arrived and saveBitmap reports success,
                            // so the file opened next exists under the same name.
                            if (bitmap != null && BitmapUtil.saveBitmap(context, bitmap, "sina_head.jpg", 10, 307200L)) {
                                File file = new File(CacheDisc.getCacheDir(context), "sina_head.jpg");
                                UserPhotoManager.getInstance().uploadPhoto(activity, file, new UserPhotoManager.OnUserPhotoListener() {

                                    @Override
                                    public void onResult(boolean isSuccess) {
                                        try {
                                            if (isSuccess) {
                                                ExtendOperationController mExtendController = ExtendOperationController.getInstance();
                                                // After a successful upload, two operation
                                                // notifications are sent through
                                                // ExtendOperationController.
                                                mExtendController.notifyOperation(-404, "");
                                                mExtendController.notifyOperation(-40800, "");
                                            } else {
                                                // On upload failure, writes back the head picture
                                                // value that was read before the download started.
                                                helper.setHeadPicture(headPic);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFail(String arg0, Object... arg1) {
                        }

                        @Override
                        public void onExtend(Object... objs) {
                        }
                    };
                    ImageLoader.getInstance().loadImage(context, figureUrl, 0, 0, call);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * doInBackground runs requestBind off the UI thread, and onPostExecute runs handleBindResult
     * on it. The token and userInfo fields are set in requestBind and read in handleBindResult, so
     * that order is required.
     */
    class BindTask extends AsyncTask<Token, Void, HttpResult> {

        Activity activity;
        RegisterActivity.onRegisterListener listener;
        String userId;
        Token token;
        String[] userInfo;

        public BindTask(Activity activity, String userId, RegisterActivity.onRegisterListener listener) {
            this.activity = activity;
            this.listener = listener;
            this.userId = userId;
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected HttpResult doInBackground(Token... params) {
            return requestBind(params);
        }

        protected void onPostExecute(HttpResult result) {
            handleBindResult(result);
        }

        protected HttpResult requestBind(Token... params) {
            // Only the first Token passed to execute is used.
            token = params[0];
            Context context = activity.getApplicationContext();
            // userInfo[1], the raw profile JSON, is sent with the bind request and is null if the
            // profile fetch failed.
            userInfo = GetUserInfoThirdHelper.getUserInfo(context, token);
            UserController controller = UserController.getInstance();
            HttpResult result = MainController.getInstance().requestBindThird(context, userId, token.getType(), controller.getRegisterFlag(context), token.uid, token.getToken(), token.unionid, userInfo[1]);
            return result;
        }

        protected void handleBindResult(HttpResult result) {
            // Calls AsyncTask's own onPostExecute here, since onPostExecute above delegates to
            // this method.
            super.onPostExecute(result);
            try {
                // The dialog is closed first, whatever the result.
                PhoneProgressDialog.dismiss(activity);
                Context context = activity.getApplicationContext();
                DataSaveHelper helper = DataSaveHelper.getInstance(context);
                if (result != null && result.getResult() != null) {
                    String resultString = result.getResult().toString();
                    HttpController httpController = HttpController.getInstance();
                    // On success, exactly one of the three login markers is set and the other two
                    // are cleared; any type other than Sina or QQ is treated as WeChat.
                    if (httpController.isSuccess(resultString)) {
                        ToastUtils.show(activity, "登录成功");
                        int type = token.getType();
                        if (ShareType.SINA.getShareType() == type) {
                            helper.setSinaLogin("sina");
                            helper.setQqLogin("");
                            helper.setWechatLogin("");
                        } else if (ShareType.QQ_ZONE.getShareType() == type) {
                            helper.setQqLogin("qq");
                            helper.setSinaLogin("");
                            helper.setWechatLogin("");
                        } else {
                            helper.setQqLogin("");
                            helper.setSinaLogin("");
                            helper.setWechatLogin("wechat");
                        }
                        // Persists the token and nickname, then clears the stored account and
                        // password before notifying the listener and starting the avatar download.
                        token.save();
                        saveLoginPlatform(type, userInfo[0], context);
                        helper.setAccount("");
                        helper.setPassword(null);
                        if (listener != null) {
                            listener.onSuccess();
                        }
                        downloadFigure(activity, type);
                    } else {
                        // For code 11001105, the response data is parsed for a "time" field, and
                        // binding is retried with that timestamp. For example, {"time":"123"}
                        // regenerates the token for 123 and starts a new BindTask. The listener is
                        // not called in this branch, and empty data ends the attempt silently.
                        if (httpController.getCode(resultString) == 11001105) {
                            String errorMsg = httpController.getData(resultString);
                            if (!StringUtils.isNull(errorMsg)) {
                                JSONObject json = new JSONObject(errorMsg);
                                long time = StringUtils.toLong(StringUtils.getJsonString(json, "time"));
                                executeBind(activity, time, token, listener);
                            }
                        } else {
                            // The failure toast appears only when the result has no error message;
                            // all three saved nicknames are cleared and the listener gets onFail.
                            if (StringUtils.isNull(result.getErrorMsg())) {
                                ToastUtils.show(activity, "登录失败：");
                            }
                            helper.saveSinaName("");
                            helper.saveQqName("");
                            helper.saveWechatName("");
                            if (listener != null) {
                                listener.onFail();
                            }
                        }
                    }
                } else {
                    // A missing result or result body shows the failure toast and calls onFail,
                    // without clearing nicknames.
                    ToastUtils.show(activity, "登录失败：");
                    if (listener != null) {
                        listener.onFail();
                    }
                }
            } catch (Exception e) {
                // An exception here is only printed, so the listener may never hear about the
                // outcome.
                e.printStackTrace();
            }
        }
    }
}
