/*
 * Keeps the signed-in user's session and profile in one place, in a single lazily created
 * instance. It reads and writes the real and the virtual (anonymous) identity through `UserModel`,
 * which loads fresh from preferences on every call. Profile fields go through `DataSaveHelper`. A
 * user counts as logged in whenever a real token is stored. `saveUserInfo` turns a login response
 * into the stored identity and profile. `requestVirtualIdIfNeeded` starts `fetchVirtualId` when
 * neither token exists; that method queues a request, guarded by `virtualIdLoading`, stores the
 * returned virtual token, switches the database to that user and posts a `VirtualIdEvent`. Extra
 * behaviour is delegated to an `IUserControllerCallback` looked up by class name through
 * `InjectUtil`, and a null lookup skips it.
 */
package com.velmefen.seeyou.ui.activity.user;

import android.content.Context;

import com.velmefen.seeyou.account.http.controller.MainController;
import com.velmefen.seeyou.account.util_seeyou.DataSaveHelper;
import com.velmefen.seeyou.ui.activity.user.controller.inject.IUserControllerCallback;
import com.velmefen.seeyou.ui.activity.user.controller.inject.InjectUtil;
import com.velmefen.seeyou.ui.activity.user.login.LoginActivity;
import com.velmefen.supportlib.BeanManager;
import com.oblatia.app.common.dbold.BaseDatabase;
import com.oblatia.app.common.event.VirtualIdEvent;
import com.oblatia.app.common.event.YouMentEventUtils;
import com.oblatia.app.common.util.ExtendOperationController;
import com.oblatia.app.common.util.Helper;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.common.filestore.Pref;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class UserController {
    private static final String TAG = "UserController";

    /**
     * Created on the first `getInstance` call and reused for the rest of the process.
     */
    private static UserController instance = null;
    private List<String> itemList = new ArrayList<String>();
    /**
     * Set by `fetchVirtualId` and cleared first thing in its `onFinish`, so a second call made
     * while a request is outstanding returns at once.
     */
    private boolean virtualIdLoading = false;
    /**
     * Captured when the single instance is built and handed to the `saveUserInfo` callback,
     * whatever context the caller passed.
     */
    private final Context appContext = BeanManager.getInstance().getContext();
    /**
     * Resolved by name on each use, so every callback site must handle a null result, which means
     * no implementation was found.
     */
    private static String callbackClassName = "com.velmefen.seeyou.ui.activity.user.controller.inject.impl.UserControllerCallback";

    public static UserController getInstance() {
        if (instance == null) {
            instance = new UserController();
        }
        return instance;
    }

    /**
     * Reads the preferences on every call and checks only that the real token is non-null, so an
     * empty stored token still counts as logged in; the stored `is_login` flag is not consulted.
     */
    public boolean isLoggedIn(Context mContext) {
        UserModel userModel = new UserModel(mContext.getApplicationContext());
        return userModel.authenticationToken != null;
    }

    public boolean hasVirtualId(Context mContext) {
        UserModel userModel = new UserModel(mContext.getApplicationContext());
        return userModel.virtualAuthenticationToken != null;
    }

    public UserModel getUserModel(Context mContext) {
        return new UserModel(mContext);
    }

    /**
     * 未登录则弹出登录页
     */
    public boolean showLoginIfNeeded(Context mContext, String error_msg) {
        boolean isLoginedFlag;
        // Returns true when the user was NOT logged in and the login page was opened, which is the
        // opposite of `requireLogin`'s return value.
        if (!getInstance().isLoggedIn(mContext)) {
            ToastUtils.show(mContext, error_msg);
            YouMentEventUtils.getInstance().onEvent(mContext.getApplicationContext(), "tc-dlcz", -334, "");
            LoginActivity.start(mContext,false, null);
            isLoginedFlag = true;
        } else {
            isLoginedFlag = false;
        }
        return isLoginedFlag;
    }

    public void setAppQuit(Context mContext, boolean is_quit) {
        Pref.putBoolean(mContext, "app_quit", is_quit);
    }

    /**
     * Falls back to the virtual id when the real id is not positive. For example, with the default
     * real id 0 and virtual id 5123 this returns 5123; after `clearUserData` both are -1, so it
     * returns -1.
     */
    public int getUserId(Context mContext) {
        int uid = new UserModel(mContext).userId;
        if (uid <= 0) {
            uid = new UserModel(mContext).virtualUserId;
        }
        return uid;
    }
    public int getRealUserId(Context mContext) {
        return new UserModel(mContext).userId;
    }
    public int getVirtualUserId(Context mContext) {
        return new UserModel(mContext).virtualUserId;
    }

    public String getAuthenticationToken(Context mContext) {
        return new UserModel(mContext.getApplicationContext()).authenticationToken;
    }

    public String getVirtualAuthenticationToken(Context mContext) {
        return new UserModel(mContext.getApplicationContext()).virtualAuthenticationToken;
    }


    public String getNickname(Context mContext) {

        String nickname = DataSaveHelper.getInstance(mContext).getNickname();
        return nickname;
    }

    public void setNickname(Context mContext, String nickname) {
        DataSaveHelper.getInstance(mContext).setNickname(nickname);
    }

    public String getScreenName(Context mContext) {
        return DataSaveHelper.getInstance(mContext).getScreenName();
    }

    public void setScreenName(Context mContext, String screenName) {
        DataSaveHelper.getInstance(mContext).setScreenName(screenName);
    }

    /**
     * Takes effect only if the new token or the already stored virtual token is non-null, because
     * `UserModel.save` writes nothing when both tokens are null.
     */
    public void saveAuthenticationToken(Context mContext, String newToken) {
        UserModel userModel = new UserModel(mContext.getApplicationContext());
        userModel.authenticationToken = newToken;
        userModel.save(mContext);
    }

    public void clearUserData(Context mContext) {
        UserModel userModel = new UserModel(mContext);
        userModel.clear(mContext);
    }

    /**
     * Unlike `isLoggedIn`, an empty stored token counts as not logged in here.
     */
    public boolean isLoginBefore(Context mContext) {
        String mOldAuthenticationToken = getAuthenticationToken(mContext);
        boolean bLoginBefore = false;
        if (!StringUtils.isEmpty(mOldAuthenticationToken)) {
            bLoginBefore = true;
        }
        LogUtils.debug(TAG, "bLoginBefore :" + bLoginBefore);
        return bLoginBefore;
    }

    // 解析并保存接口返回的用户信息
    public int saveUserInfo(boolean isLoginBefore, boolean bLoginChanged, Context mContext, String str_result) {
        // Ends as 200 on success or -1 if anything throws (JSON or date parsing, a callback).
        // Writes made before the failure are not rolled back.
        int result = -1;
        LogUtils.debug("UserController", "--->bLoginBefore:"+isLoginBefore);
        try {
            // The previous id is read before the response overwrites the model, and is passed to
            // the callback at the end so it can see which user was replaced.
            int oldUserID = UserController.getInstance().getUserId(mContext);
            MiPushClient.c(mContext, "" + oldUserID, "");

            // Starts from the stored values, so fields the response does not touch keep their
            // saved value.
            UserModel temp_user = new UserModel(mContext);
            JSONObject jsonObject = new JSONObject(str_result);
            temp_user.authenticationToken = StringUtils.getString(jsonObject, "authentication_token");
            temp_user.diaryNumber = StringUtils.getInt(jsonObject,"diary_number");
            temp_user.isLogin = StringUtils.getInt(jsonObject, "is_login");

            DataSaveHelper helper = DataSaveHelper.getInstance(mContext);
            // With no `user` object, only the token, diary number and login flag change, and the
            // virtual identity is left in place.
            if (jsonObject.has("user")) {
                JSONObject userObject = jsonObject.getJSONObject("user");
                temp_user.userId = StringUtils.getInt(userObject, "id");
                // A positive top-level diary number wins; the one inside `user` is used only when
                // the top-level value is 0 or below.
                if (temp_user.diaryNumber <= 0) {
                    MiPushClient.c(mContext, "" + temp_user.userId, "");
                    temp_user.diaryNumber = StringUtils.getInt(userObject,"diary_number");
                }
                // A real login replaces the anonymous identity. After this save, `getUserId`
                // returns the real id and `hasVirtualId` is false.
                temp_user.virtualUserId = 0;
                temp_user.virtualAuthenticationToken = null;
                // Persisted before the profile writes below, so the new identity is stored even if
                // a later field fails to parse.
                temp_user.save(mContext);
                BeanManager.getInstance().setUserId(mContext, temp_user.userId);
                FileStoreProxy.setUserId(String.valueOf(temp_user.userId));
                helper.setEmail(StringUtils.getString(userObject, "email"));// 邮箱
                helper.setQQ(StringUtils.getString(userObject, "qq"));
                helper.setAvatar(StringUtils.getString(userObject, "avatar"));// 头像地址
                helper.setVip(StringUtils.getInt(userObject,"isvip") > 0);// vip
                helper.setContactEmail(StringUtils.getString(userObject, "contact_email"));// 联系邮箱
                helper.setMarried(StringUtils.getBoolean(userObject, "is_married"));//是否已婚
                helper.setSkipQuickSetting(StringUtils.getBoolean(userObject, "skip_quick_setting"));

                String nickname = StringUtils.getString(userObject, "nickname");
                String screen_name = StringUtils.getString(userObject, "screen_name");
                // An empty nickname falls back to `screen_name`, which is still stored separately
                // below.
                if (!StringUtils.isEmpty(nickname)) {
                    helper.setNickname(nickname);
                } else {
                    helper.setNickname(screen_name);
                }
                helper.setScreenName(screen_name);// 昵称

                helper.setMenstrualCycle(StringUtils.getInt(userObject,"menstrual_cycle"));// 周期长度
                helper.setMenstrualDuration(StringUtils.getInt(userObject,"duration_of_menstruation"));// 经期长度

                helper.setNationCode(StringUtils.getString(userObject, "nation_code"));// 区号
                helper.setPhoneNumber(StringUtils.getString(userObject, "phone_number"));// 联系电话

                // If the user was logged in before, the server value overwrites local data.
                // Otherwise it only fills a locally empty field. For example, a birthday entered
                // while anonymous survives the first login.
                if (isLoginBefore || StringUtils.isEmpty(helper.getBirthday())) {
                    helper.setBirthday(StringUtils.getString(userObject, "birthday"));
                }

                if (isLoginBefore || helper.getHeight() == 0) {
                    helper.setHeight(StringUtils.toFloat(StringUtils.getString(userObject, "height")));
                }

                if (isLoginBefore || helper.getBabyBirthday() == 0) {
                    String str_birthday = StringUtils.getString(userObject, "baby_birthday");
                    if (!StringUtils.isEmpty(str_birthday)) {
                        // The pattern accepts one- or two-digit month and day. A value that does
                        // not parse throws, and the whole method returns -1.
                        SimpleDateFormat dft = new SimpleDateFormat("yyyy-M-d");
                        Date expiryDate = dft.parse(str_birthday);
                        Calendar mCalendar = (Calendar) Calendar.getInstance().clone();
                        mCalendar.setTime(expiryDate);
                        helper.setBabyBirthday(mCalendar);
                    } else {
                        helper.setBabyBirthday((Calendar) null);
                    }
                }

                if (isLoginBefore || StringUtils.isEmpty(helper.getLocation())) {
                    helper.setLocation(StringUtils.getString(userObject, "location"));// 地区
                }
                // The hospital city id is written together with the hospital, and only under the
                // same condition.
                if (isLoginBefore || StringUtils.isEmpty(helper.getHospital())) {
                    helper.setHospital(StringUtils.getString(userObject, "hospital"));// 医院
                    helper.setHospitalCityId(StringUtils.getInt(userObject,"hospital_city_id")); // 医院Id
                }
            }

            // Without a token, `UserModel.save` would write nothing anyway; this branch only
            // decides what is logged.
            if (temp_user.hasAuthenticationToken()){
                LogUtils.debug("UserController", "---》保存数据");
                temp_user.save(mContext);
            }else{
                LogUtils.debug("UserController", "---》返回成功");
            }

            // The pending flag is only ever set here and is never cleared by this method.
            if (bLoginChanged) {
                helper.setLoginChanged(true);
                helper.setLoginChangedPending(true);
            } else {
                helper.setLoginChanged(false);
            }

            helper.setLoginChanged(bLoginChanged);
            result = 200;

            //添加成功之后的回调
            IUserControllerCallback iSaveUserInfo = (IUserControllerCallback) InjectUtil.getInstance(callbackClassName);
            if (iSaveUserInfo != null){
                iSaveUserInfo.SaveUserInfoCallback(appContext,jsonObject,oldUserID);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = -1;
        }
        return result;
    }

    /**
     * 验证是否登录
     *
     * @return
     * <p/>
     * true 已登录   false 还未登录,并弹出登录框
     */
    public boolean requireLogin(Context mContext, String error_msg) {
        // Returns true when logged in. Otherwise it shows the toast, records the event, opens
        // `LoginActivity` from the application context and returns false.
        mContext = mContext.getApplicationContext();

        boolean isLoginedFlag;
        if (!getInstance().isLoggedIn(mContext)) {
            ToastUtils.show(mContext, error_msg);
            YouMentEventUtils.getInstance().onEvent(mContext.getApplicationContext(), "tc-dlcz", -334, "");

            Helper.startActivity(mContext, LoginActivity.class);
            isLoginedFlag = false;
        } else {
            isLoginedFlag = true;
        }
        return isLoginedFlag;

    }

    /**
     * 已经登录及请求过虚拟id,就不再重复请求
     */
    public void requestVirtualIdIfNeeded(Context mContext) {
        try {
            UserController controller = getInstance();
            // Requests a virtual id only when neither a real nor a virtual token is stored; any
            // exception is swallowed.
            if (!controller.isLoggedIn(mContext) && !controller.hasVirtualId(mContext)) {// 未登录，尝试获取虚拟Id
                LogUtils.debug(TAG, "未登录，进行获取虚拟id");
                // The timestamp is in seconds and is fed to `getHttpToken` for signing the
                // request.
                long timestamp = System.currentTimeMillis() / 1000;
                fetchVirtualId(mContext, timestamp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public String getHttpToken(Context mContext,long timestamp) {
        IUserControllerCallback iHttpToken = (IUserControllerCallback) InjectUtil.getInstance(callbackClassName);
        // Returns an empty token when no callback implementation can be loaded.
        return iHttpToken != null ? iHttpToken.getHttpToken(mContext,timestamp) : "";
    }

    /**
     * 请求虚拟授权头
     */
    private void fetchVirtualId(final Context mContext, final long timestamp) {
        if (virtualIdLoading) return;
        virtualIdLoading = true;
        // The token is computed before queueing, from the timestamp given, so a retry with a
        // server timestamp produces a new token.
        final String httpToken = getHttpToken(mContext,timestamp);
        ThreadUtil.addTask(mContext.getApplicationContext(), new ThreadUtil.ITasker() {

            @Override
            public Object onExcute() {
                //请求授权头
                return MainController.getInstance().getVirtualToken(mContext,httpToken);
            }

            @Override
            public void onFinish(Object result) {
                try {
                    // Cleared before any other check, so the 412 retry further down passes the
                    // guard in `fetchVirtualId`.
                    virtualIdLoading = false;
                    if (result != null) {
                        HttpResult r = (HttpResult) result;
                        if (r.isSuccess()&&!StringUtils.isEmpty(r.getResult().toString())) {
                            //请求授权头成功了
                            UserController controller = UserController.getInstance();
                            // A real login may have finished while the request was pending; the
                            // virtual token is then dropped, not stored.
                            if (controller.isLoggedIn(mContext))
                                return;//已登录时,直接退出

                            //未登录
                            boolean unsynced = DataSaveHelper.getInstance(mContext).hasUnsyncedData();
                            JSONObject object = new JSONObject(r.getResult().toString());
                            String virtual_authentication_token = StringUtils.getString(object, "authentication_token");
                            int virtual_user_id = StringUtils.getInt(object, "user_id");

                            //虚拟id存入本地
                            UserModel userModel = new UserModel(mContext);
                            userModel.virtualAuthenticationToken = virtual_authentication_token;
                            userModel.virtualUserId = virtual_user_id;
                            userModel.save(mContext);

                            LogUtils.debug(TAG, "获取虚拟id成功，进行登录：" + virtual_user_id);
                            VirtualIdEvent virtualIdEvent = new VirtualIdEvent();
                            EventBus.getDefault().post(virtualIdEvent);

                            // 数据隔离
                            int uid = controller.getUserId(mContext);
                            BaseDatabase.switchUser(mContext, uid);
                            //之前未登录的情况下有未同步数据，则进行同步
                            if (unsynced){
                                LogUtils.info(TAG,"拿到虚拟授权头之后有未同步的数据");
                                //用户信息同步
                                UserSyncManager.getInstance().syncUserInfo(mContext);
                            }
                            IUserControllerCallback iVirtualUserId = (IUserControllerCallback)InjectUtil.getInstance(callbackClassName);
                            if(iVirtualUserId !=null)
                                iVirtualUserId.getVirtualUserId(mContext);
                        } else if (r.getCode() == 412) {
                            long ts = StringUtils.toLong(r.getErrorMessage());
                            //服务器当前时间戳错误，重新请求
                            fetchVirtualId(mContext, ts);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public boolean consumeUserChanged(Context mContext) {
        // Read-and-reset: returns true once after the flag is set elsewhere, then false until it
        // is set again.
        boolean personAuthChanged = Pref.getBoolean(mContext, "userchanged", false);
        if (personAuthChanged) {
            Pref.putBoolean(mContext, "userchanged", false);
        }
        return personAuthChanged;
    }

    public void refreshUserStatus(final Context mContext) {
        // Does nothing when offline or not logged in.
        if (NetWorkStatusUtil.isConnected(mContext) && isLoggedIn(mContext)) {
            ThreadUtil.addTask(mContext.getApplicationContext(), new ThreadUtil.ITasker() {

                @Override
                public Object onExcute() {
                    HttpResult result = MainController.getInstance().getUserStatus(mContext);
                    return result;
                }

                @Override
                public void onFinish(Object result) {
                    try {
                        if (result != null) {
                            HttpResult r = (HttpResult) result;
                            if (r.isSuccess()) {
                                JSONObject object = new JSONObject(r.getResult().toString());
                                int vipRank = StringUtils.getInt(object, "isvip");
                                int myRank = StringUtils.getInt(object, "userrank");
                                int accDays = StringUtils.getInt(object, "actdays");
                                int baby_sex = StringUtils.getInt(object, "baby_sex");
                                DataSaveHelper helper = DataSaveHelper.getInstance(mContext);
                                helper.setUserRank(myRank);
                                helper.setActiveDays(accDays);
                                helper.setBabySex(baby_sex);
                                // Here only an `isvip` value above 1 counts as VIP: 1 gives false
                                // and 2 gives true.
                                boolean isVip = vipRank > 1;
                                helper.setVip(isVip);
                                //存储在通用接口中
                                ExtendOperationController.getInstance().doOperation(-1060002, isVip);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }


}
