/*
 * Drives third-party login and stores the server's login reply in local account storage. authorize
 * runs the platform's authorization and passes a result that has an id to dispatchThirdLogin. That
 * method either calls the QQ user-info endpoint (requestQqUserInfo) or asks the social service for
 * platform info (fetchPlatformInfo). Both paths build a Token through createToken and post
 * AccountEvent code 8, with the caller's fromType in tag, or code 1 on failure, so results reach
 * subscribers through EventBus rather than return values. parseLoginResponse saves the raw reply
 * and copies its fields into AccountHelper and UserDao, and updateAccountResult merges refreshed
 * token fields into that saved reply and parses it again.
 */
package com.velmefen.seeyou.ui.activity.user.login.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.http.manager.AccountManager;
import com.velmefen.seeyou.account.protocol.ILoginCallback;
import com.velmefen.seeyou.account.protocol.ILoginMessageFunction;
import com.velmefen.seeyou.account.protocol.SeeyouToAccountStub;
import com.velmefen.seeyou.account.util_seeyou.AccountHelper;
import com.velmefen.seeyou.account.util_seeyou.UserDao;
import com.velmefen.seeyou.account.utils.ABTestStatistics;
import com.velmefen.seeyou.account.utils.PasswordUtil;
import com.velmefen.seeyou.ui.activity.my.binding.BindingController;
import com.velmefen.seeyou.ui.activity.user.controller.RefreshTokenController;
import com.velmefen.seeyou.ui.activity.user.login.LoginConfig;
import com.velmefen.seeyou.ui.activity.user.login.LoginConfigController;
import com.velmefen.seeyou.ui.activity.user.login.model.Token;
import com.velmefen.seeyou.ui.event.AccountEvent;
import com.velmefen.seeyou.ui.event.ThirdLoginStatusEvent;
import com.oblatia.app.common.data.BaseAccountDO;
import com.oblatia.app.common.event.LoginEvent;
import com.oblatia.app.common.support.BeanManager;
import com.oblatia.framework.common.App;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.io.FastPersistenceDAO;
import com.oblatia.framework.io.FileStoreProxy;
import com.oblatia.framework.share.AuthException;
import com.oblatia.framework.share.AuthListener;
import com.oblatia.framework.share.GetDataListener;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.SocialService;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.base.VelmefenController;
import com.oblatia.framework.ui.common.Callback;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.wrapper.task.HttpRunnable;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆相关controller
 */

public class LoginController extends VelmefenController {

    /**
     * Single shared instance, created on the first getInstance call and reused afterwards.
     */
    private static LoginController instance;
    /**
     * Used by authorize's listener: onComplete after every completed authorization, even one with
     * no usable id, and onCancel after an auth error or a cancel while logging in.
     */
    private ThirdLoginCallback thirdLoginCallback;
    /**
     * Endpoint read by requestQqUserInfo, which appends the query parameters itself.
     */
    private final String userInfoUrl = "https://graph.qq.com/user/get_user_info";

    public static final String TAG = "LoginController";
    /**
     * Full JSON body of the last QQ user-info reply whose ret was 0; a failed request leaves the
     * earlier value in place.
     */
    public String qqUserInfo;// qq账号信息
    public String qqAccessToken;// qq账号accesstken

    /**
     * Receives the end of authorize; see thirdLoginCallback for when each method fires.
     */
    public interface ThirdLoginCallback {
        void onComplete();

        void onCancel();
    }

    /**
     * Creates the instance on first use; later calls return the same object.
     */
    public static LoginController getInstance() {
        if (instance == null) {
            instance = new LoginController();
        }
        return instance;
    }

    /**
     * 取qq性别、昵称
     */
    private void requestQqUserInfo(final Context context, final String clientid, final String accessToken, final String openId, final int fromType) {
        // ThreadUtil.runTask calls onExcute for the GET and passes its returned HttpResult to
        // onFinish as an Object.
        ThreadUtil.runTask(context, false, "", new ThreadUtil.ITasker() {
            @Override
            public HttpResult onExcute() {
                StringBuffer buffer = new StringBuffer();
                // With token T, client C and openid O the URL becomes
                // userInfoUrl?access_token=T&oauth_consumer_key=C&openid=O; the values are
                // appended without URL encoding.
                buffer.append(userInfoUrl).append("?").append("access_token=").append(accessToken).append("&").append("oauth_consumer_key=").append(clientid).append("&").append("openid=").append(openId);
                HttpResult httpResult = AccountManager.getInstance().requestGet(context, buffer.toString());
                return httpResult;
            }

            @Override
            public void onFinish(Object finished) {
                HttpResult result = (HttpResult) finished;
                // success stays false for a null result, a non-zero ret, or any exception while
                // reading the body, and each of these ends in the toast plus AccountEvent(1).
                boolean success = false;
                if (result != null) {
                    try {
                        String jsonString = result.getResult().toString();
                        JSONObject jsonObject = new JSONObject(jsonString);
                        int resultCode = jsonObject.optInt("ret");
                        LogUtils.log(TAG, "resultCode: " + resultCode);
                        // Only a ret of 0, or a missing ret read as 0 by optInt, overwrites
                        // qqUserInfo and posts a token.
                        if (resultCode == 0) {
                            qqUserInfo = jsonString;
                            String nickName = jsonObject.optString("nickname");
                            String gender = jsonObject.optString("gender");// 获取性别
                            // The two gender strings become "1" and "0"; any other value,
                            // including empty, is passed on unchanged.
                            if (gender.equals("男")) {
                                gender = "1";
                            } else if (gender.equals("女")) {
                                gender = "0";
                            }
                            // The QQ path uses center id 4 and an empty unionid; fetchPlatformInfo
                            // uses 1 for Sina and 2 for WX_FRIENDS.
                            Token token = createToken(context, 4, openId, accessToken, nickName, gender, "");
                            AccountEvent event = new AccountEvent(8, token);
                            // tag carries the caller's fromType so subscribers can tell which flow
                            // started the request.
                            event.tag = fromType;
                            EventBus.getDefault().post(event);
                            success = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                if (!success) {
                    ToastUtils.showToastDefault(context, "解析qq信息错误");
                    AccountEvent event = new AccountEvent(1);
                    EventBus.getDefault().post(event);
                }
            }
        });
    }

    /**
     * 创建token
     */
    final Token createToken(final Context context, int centerId, String openId, String accessToken, String nickName, String gender, String unionId)
            throws JSONException {
        // Stores the platform id, token and nickname through the constructor, with an empty fifth
        // argument, and then sets unionid and gender as fields.
        Token token = new Token(centerId, openId, accessToken, nickName, "");
        token.unionid = unionId;
        token.gender = gender;
        return token;
    }


    /**
     * Accessor that authorize and fetchPlatformInfo use for every social SDK call.
     */
    public SocialService getSocialService() {
        return SocialService.getInstance();
    }

    /**
     * 登录成功
     */
    public void handleLoginSuccess(final Context context, int uid, int type) {
        // Unless login events are skipped, posts a LoginEvent whose message is the config's source
        // and whose extras are the config's own bundle with the uid put under
        // last_userid_for_behavior, so that key is written into that bundle object itself.
        if (!App.isLoginEventSkipped()) {
            LoginEvent loginEvent = new LoginEvent<>(true, new BaseAccountDO());
            LoginConfig loginConfig = LoginConfigController.Companion.getInstance().getLoginConfig();
            loginEvent.setMessage(loginConfig.source);
            Bundle bundle = loginConfig.mExtras;
            bundle.putLong("last_userid_for_behavior", uid);
            loginEvent.setExtras(bundle);
            EventBus.getDefault().post(loginEvent);
        }
        // The login protocol is told of the success whether or not the LoginEvent was skipped.
        ProtocolInterpreter.getDefault().create(ILoginCallback.class).onLoginSuccess(context, uid, type);
        // saveCurrentAccount runs only inside the fetch callback, so the account is saved after
        // binding info is requested and only if that callback fires.
        BindingController.getInstance(context).fetchBindingInfo(context, new Callback() {
            @Override
            public void call() {
                UnionLoginController.getInstance().saveCurrentAccount(context);
            }
        });

        ABTestStatistics.reportLoginSuccess();

    }

    /**
     * 第三方登陆授权
     */
    public void authorize(final Activity activity, final ShareType shareType, final int fromType, final boolean isLogin) {
        // Any exception while preparing or starting authorization is only printed; no callback,
        // event or dialog change follows.
        try {
            // Toasts use the application context; the dialog calls need the activity itself.
            final Context context = activity.getApplicationContext();
            getSocialService().prepare(activity);
            getSocialService().doAuthVerify(activity, shareType, new AuthListener() {

                @Override
                public void onStart(ShareType shareType) {
                    String logging = activity.getResources().getString(R.string.logging);
                    // fromType 4 shows the binding text; every other value shows the localized
                    // logging string.
                    String message = fromType == 4 ? "正在绑定...." : logging;
                    PhoneProgressDialog.showDialog(activity, message, new OnCancelDummy());
                }

                @Override
                public void onError(AuthException arg0, ShareType arg1) {
                    // An auth error toasts, calls onCancel, posts status 3 and dismisses the
                    // dialog.
                    ToastUtils.showToastByResIdAsync(context, R.string.wrong_auth);
                    if (thirdLoginCallback != null) {
                        thirdLoginCallback.onCancel();
                    }
                    postThirdLoginStatus(3, fromType);
                    PhoneProgressDialog.dismissDialog(activity);
                }

                @Override
                public void onComplete(Bundle bundle, ShareType shareType) {
                    // Either uid or openid is enough to continue; dispatchThirdLogin picks which
                    // one each platform uses.
                    String uid = bundle.getString("uid");
                    String openId = bundle.getString("openid");
                    String unionId = bundle.getString("unionid");
                    String accessToken = bundle.getString("access_token");

                    // With both ids missing the flow ends as status 2 with the dialog dismissed;
                    // otherwise the dialog is left up here while dispatch fetches the profile.
                    if (StringUtils.isNull(uid) && StringUtils.isNull(openId)) {
                        PhoneProgressDialog.dismissDialog(activity);
                        ToastUtils.showToastByResIdAsync(context, R.string.fail_auth);
                        postThirdLoginStatus(2, fromType);
                    } else {
                        dispatchThirdLogin(activity, fromType, shareType, accessToken, uid, openId, unionId);
                    }
                    // onComplete is called in both branches, even when authorization gave no
                    // usable id.
                    if (thirdLoginCallback != null) {
                        thirdLoginCallback.onComplete();
                    }
                }

                @Override
                public void onCancel(ShareType arg0) {
                    // isLogin picks the toast text and whether onCancel is called; status 4 is
                    // posted in both cases.
                    if (isLogin) {
                        if (thirdLoginCallback != null) {
                            thirdLoginCallback.onCancel();
                        }
                        ToastUtils.showToastByResIdAsync(context, R.string.cancel_loging);
                    } else {
                        ToastUtils.showToastByResIdAsync(context, R.string.cancel_binding);
                    }
                    postThirdLoginStatus(4, fromType);
                    PhoneProgressDialog.dismissDialog(activity);
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Status codes posted in this class: 2 for no id, 3 for an auth error, 4 for a cancel;
     * fromType is passed through unchanged.
     */
    private void postThirdLoginStatus(int status, int fromType) {
        EventBus.getDefault().post(new ThirdLoginStatusEvent(status, fromType));
    }

    private void dispatchThirdLogin(final Activity activity, int fromType, ShareType shareType, String accessToken, String uid,
                                    String openId, String unionId) {
        // QQ_ZONE uses the configured client id for the QQ request, and SINA and WX_FRIENDS read
        // platform info; any other share type gets no further request and no AccountEvent.
        if (shareType == ShareType.QQ_ZONE) {
            requestQqUserInfo(activity, BeanManager.getInstance().getQZONE_CLIENT_ID(), accessToken, openId, fromType);
        } else if (shareType == ShareType.SINA || shareType == ShareType.WX_FRIENDS) {
            fetchPlatformInfo(activity, shareType, accessToken, uid, openId, unionId, fromType);
        }
    }

    private void fetchPlatformInfo(final Activity activity, final ShareType shareType, final String accessToken, final String uid, final String openId, final String unionId, final int fromType) {
        // Kept for toasts shown from the listener and the network task.
        final Context applicationContext = activity.getApplicationContext();

        // 开始获取用户信息
        getSocialService().getPlatformInfo(activity, shareType, new GetDataListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(int arg0, final Map<String, String> maps) {

                // Token building runs as a network task tagged Account; any exception there gives
                // a toast and AccountEvent(1).
                submitNetworkTask("Account", new HttpRunnable() {

                    @Override
                    public void run() {

                        try {
                            // A token in the platform's info map takes precedence over the one
                            // from authorization.
                            String token = maps.containsKey("access_token") ? maps.get("access_token")
                                    : accessToken;
                            String gender = maps.get("gender");
                            String nickName = maps.get("screen_name");
                            int centerId;
                            String id;
                            // WX_FRIENDS gives center id 2 with the openid, SINA gives 1 with the
                            // uid, and any other type gives 4 with an empty id.
                            if (shareType == ShareType.WX_FRIENDS) {
                                centerId = 2;
                                id = openId;
                            } else if (shareType == ShareType.SINA) {
                                centerId = 1;
                                id = uid;
                            } else {
                                centerId = 4;
                                id = "";
                            }

                            Token accessToken = createToken(applicationContext, centerId, id, token, nickName, gender, unionId);
                            AccountEvent event = new AccountEvent(8, accessToken);
                            event.tag = fromType;
                            EventBus.getDefault().post(event);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showToastDefault(applicationContext, "获取第三方登录信息失败");
                            AccountEvent event = new AccountEvent(1);
                            EventBus.getDefault().post(event);
                        }
                    }

                });

            }

            @Override
            public void onCancel() {
                // Cancel and error while reading platform info both post AccountEvent(1); only
                // error shows a toast with the code and message.
                AccountEvent event = new AccountEvent(1);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onError(int errorcode, String errorMsg) {
                ToastUtils.showToastDefault(applicationContext, "code： " + errorcode + " message: " + errorMsg);
                AccountEvent event = new AccountEvent(1);
                EventBus.getDefault().post(event);
            }
        });
    }

    /**
     * Returns 200 once parsing finishes, even if the reply has no user object, and -1 if any step
     * throws; a throw partway through leaves earlier AccountHelper writes in place.
     */
    public int parseLoginResponse(boolean isUpdate, boolean isConvert, Context context, String response) {
        int result = -1;
        try {
            // Saved before parsing, so even a malformed reply is stored; updateAccountResult later
            // reads this key to merge refreshed tokens.
            FastPersistenceDAO.putString(context, response, "account_result");
            JSONObject jsonObject = new JSONObject(response);
            String token = jsonObject.optString("authentication_token");
            // A missing is_new_uid counts as false.
            boolean is_new_uid = jsonObject.optBoolean("is_new_uid", false);
            int diary_number = jsonObject.optInt("diary_number");
            int is_login = jsonObject.optInt("is_login");
            String circleUserToken = jsonObject.optString("myid");

            AccountHelper accountHelper = AccountHelper.getInstance(context);
            if (jsonObject.has("user")) {
                JSONObject userJObject = jsonObject.getJSONObject("user");
                int userId = userJObject.optInt("id");
                // When the top-level diary_number is 0, negative or missing, the push alias for
                // this user is unset and the count is read from the user object instead.
                if (diary_number <= 0) {
                    // 删除推送别名
                    ProtocolInterpreter.getDefault().create(ILoginMessageFunction.class).unsetAlias(context, userId + "",
                            "");
                    diary_number = userJObject.optInt("diary_number");
                }
                int baby_number = userJObject.optInt("baby_number");

                accountHelper.setIsNewId(is_new_uid);
                accountHelper.saveUserId(userId, token);// 保存用户信息
                UserDao userDao = UserDao.getSharedInstance(context);
                // 保存刷新token的数据
                RefreshTokenController.getInstance().saveTokens(jsonObject, context);
                accountHelper.setIsLogin(is_login);// 保存登录状态
                accountHelper.setDiaryNumber(diary_number);
                accountHelper.setBabyNumber(baby_number);
                // Drops file-store entries grouped under this user's id.
                FileStoreProxy.removeGroup(String.valueOf(userId));
                userDao.setMyId(circleUserToken);

                accountHelper.setUserEmail(userJObject.optString("email"));// 保存email
                String qq = userJObject.optString("qq");
                // A qq value that PasswordUtil.isNoneValue flags is stored as empty.
                accountHelper.setUserQq(PasswordUtil.isNoneValue(qq) ? "" : qq);// 保存qq
                // avatar is written only when the key is present and not JSON null, so a missing
                // avatar keeps the earlier picture.
                if (!userJObject.isNull("avatar")) {
                    accountHelper.setMyHeadPic(userJObject.optString("avatar"));
                }
                // Any isvip above 0 counts as VIP.
                accountHelper.setVip(userJObject.optInt("isvip") > 0);
                accountHelper.setUserRank(userJObject.optInt("userrank"));
                accountHelper.setActDays(userJObject.optInt("actdays"));
                String contact_email = userJObject.optString("contact_email");
                // This second setUserEmail replaces the value written from email, so the stored
                // email is contact_email, or empty when isNoneValue flags it.
                accountHelper.setUserEmail(PasswordUtil.isNoneValue(contact_email) ? "" : contact_email);// 保存email
                accountHelper.setMyMarry(userJObject.optBoolean("is_married"));
                accountHelper.setSkipQuickSetting(userJObject.optBoolean("skip_quick_setting"));
                String nickName = userJObject.optString("nickname");
                String screename = userJObject.optString("screen_name");

                // screen_name wins for the display name and nickname is the fallback when it is
                // empty; the circle nickname takes screen_name even when empty.
                if (!StringUtils.isEmpty(screename)) {
                    accountHelper.setMyName(screename);
                } else {
                    accountHelper.setMyName(nickName);
                }
                accountHelper.setCircleNickName(screename);
                accountHelper.setPeriodCircle(userJObject.optInt("menstrual_cycle"));
                accountHelper.setPeriodDuration(userJObject.optInt("duration_of_menstruation"));
                accountHelper.setNationCode(userJObject.optString("nation_code"));    //设置国家代码
                accountHelper.setPhoneNumber(userJObject.optString("phone_number"));    //设置手机号
                // In merge-profile mode a field is written only when the reply has a usable value
                // (non-empty, or height above 0), whatever isUpdate is. Otherwise the server value
                // overwrites when isUpdate is true and only fills empty or zero local values when
                // it is false. With isUpdate false and a city set locally, an incoming location is
                // ignored; with isUpdate true, an empty location clears it.
                if (App.isMergeProfileMode()) {
                    String birthday = userJObject.optString("birthday");
                    if (!StringUtils.isEmpty(birthday)) {
                        accountHelper.setMyBirthday(birthday);
                    }
                    float height = StringUtils.parseFloat(userJObject.optString("height"));
                    if (height > 0) {
                        accountHelper.setMyHeight(height);
                    }
                    String location = userJObject.optString("location");
                    if (!StringUtils.isEmpty(location)) {
                        accountHelper.setMycCity(location);
                    }
                } else { // 非更新资料时，仅在本地没有值时写入
                    if (isUpdate
                            || StringUtils.isEmpty(accountHelper.getMyBirthday())) {// 更新个人资料
                        accountHelper.setMyBirthday(userJObject.optString("birthday"));
                    }
                    if (isUpdate || accountHelper.getMyHeight() == 0) {
                        accountHelper.setMyHeight(StringUtils.parseFloat(userJObject.optString("height")));
                    }
                    if (isUpdate
                            || StringUtils.isEmpty(accountHelper.getMycCity())) {// 更新个人资料时如果返回为空重置为空
                        accountHelper.setMycCity(userJObject.optString("location"));
                    }
                }


                // Hospital and its city id follow the isUpdate-or-empty rule in both modes and are
                // written together; the emptiness check looks only at the hospital name.
                if (isUpdate
                        || StringUtils.isEmpty(accountHelper.getMycHospital())) {// 更新个人资料时如果返回为空重置为空
                    accountHelper.setMycHospital(userJObject.optString("hospital"));
                    accountHelper.setMycHospitalCityId(userJObject.optInt("hospital_city_id"));
                }
                // A missing mode is read as 0 and passed on as the identify model value.
                int mode = userJObject.optInt("mode");
                ProtocolInterpreter.getDefault().create(SeeyouToAccountStub.class).setIdentifyModelValue(mode);
            }
            // Also reached when the reply has no user key, in which case only the raw reply was
            // saved.
            result = 200;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Replaces any earlier callback; null stops the notifications.
     */
    public void setThirdLoginCallback(ThirdLoginCallback thirdLoginCallback) {
        this.thirdLoginCallback = thirdLoginCallback;
    }

    /**
     * 更新账号信息
     */
    public void updateAccountResult(String response) {
        // Copies six token fields from a refresh reply into the saved login reply, then parses it
        // again with isUpdate false, so profile fields only fill empty local values and the merged
        // body becomes the new saved account_result.
        try {
            final Context context = QuavolixFramework.getContext();
            String fastPersistenceDAO = FastPersistenceDAO.getString(context, "account_result");// 获取持久化的用户登录信息

            JSONObject jsonObject = new JSONObject(response);
            String token = jsonObject.optString("authentication_token");
            // Missing numbers become 0 and missing strings empty, and those defaults overwrite the
            // saved values.
            long current_at = jsonObject.optLong("current_at");
            long expires_at = jsonObject.optLong("expires_at");
            String circleUserToken = jsonObject.optString("myid");
            int platform = jsonObject.optInt("platform");
            String refresh_token = jsonObject.optString("refresh_token");

            // A saved value that is not a JSON object makes this throw, which ends the method with
            // nothing written.
            JSONObject jsonObject1 = new JSONObject(fastPersistenceDAO);

            jsonObject1.put("authentication_token", token);
            jsonObject1.put("current_at", current_at);
            jsonObject1.put("expires_at", expires_at);
            jsonObject1.put("myid", circleUserToken);
            jsonObject1.put("platform", platform);
            jsonObject1.put("refresh_token", refresh_token);

            parseLoginResponse(false, false, context, jsonObject1.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
