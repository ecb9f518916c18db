/*
 * Keeps the signed-in user's profile in step with the server. refreshUserInfoAndNotify checks the
 * network and login state and fetches the profile in a ThreadUtil task. Its onFinish copies the
 * fields into AccountHelper, signals listeners through ExtendOperationController and an EventBus
 * ModuleEvent, and caches the raw JSON in preferences. When asked, it also passes the identity
 * mode to IdentityFixController. fetchUserFields makes the same request on the calling thread and
 * returns only the requested fields.
 */
package com.velmefen.seeyou.account.controller;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.velmefen.seeyou.account.http.manager.AccountManager;
import com.velmefen.seeyou.account.protocol.AccountToCalendarStub;
import com.velmefen.seeyou.account.util_seeyou.AccountHelper;
import com.velmefen.seeyou.common.CallBack;
import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.quavolix.calendar.model.BabyModel;
import com.oblatia.app.common.event.ModuleEvent;
import com.oblatia.app.common.util.ExtendOperationController;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.io.PrefBase;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.biz.BizHelper;
import com.oblatia.period.base.controller.IdentityFixController;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class UserInfoController {

    private static class Holder {
        private static UserInfoController INSTANCE = new UserInfoController();
    }

    public static UserInfoController getInstance() {
        return Holder.INSTANCE;
    }

    private UserInfoController() {
    }

    private int getCurrentUserId() {
        return UserController.getInstance().getCurrentUserId(QuavolixFramework.getContext());
    }

    private void saveUserInfoCache(JSONObject jsonObject) {
        Context context = QuavolixFramework.getContext();
        PrefBase prefBase = new PrefBase(context);
        // Keyed per user, so user 42's profile is stored under me_42 and does not overwrite
        // another account's cache.
        prefBase.putString("me_" + getCurrentUserId(), jsonObject.toString());
    }


    /**
     * 获取用户信息各个字段
     */

    @Nullable
    @WorkerThread
    public Map<String, Object> fetchUserFields(Map<String, Class> fields) {
        // Returns null when the request fails or is unsuccessful, when fields is null or empty, or
        // when an exception occurs before the map is created. getMyInfo is called on the calling
        // thread.
        Map<String, Object> map = null;
        try {
            HttpResult result = AccountManager.getInstance().getMyInfo(QuavolixFramework.getContext());

            if (result != null && result.isSuccess()) {
                JSONObject jsonObject = new JSONObject(result.getResult().toString());
                if (fields == null || fields.isEmpty()) {
                    return map;
                }
                map = new HashMap<>();
                Set<Map.Entry<String, Class>> sets = fields.entrySet();
                String key;
                Class value;
                Object aValue = null;
                for (Map.Entry<String, Class> set : sets) {
                    key = set.getKey();
                    value = set.getValue();
                    // Only Integer and String are handled. A missing Integer key yields 0 and a
                    // missing String key yields an empty string, while any other class gives null
                    // and is left out. For example, {isvip: Integer, x: Long} returns a map
                    // holding only isvip.
                    if ((value == Integer.class)) {
                        aValue = jsonObject.optInt(key);
                    } else if (value == String.class) {
                        aValue = jsonObject.optString(key);
                    } else {
                        aValue = null;
                    }

                    if (aValue != null) {
                        map.put(key, aValue);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }


    public final static String SCREEN_NAME_KEY = "screen_name";
    public final static String AVATAR_STATE_KEY = "avatar_state";
    public final static String SCREEN_NAME_STATE_KEY = "screen_name_state";
    public final static int DEFAULT_VALUE = 1;

    public void refreshUserInfo(Context context) {
        refreshUserInfoAndNotify(context, false);
    }

    public void refreshUserInfoAndNotify(Context context, boolean notify) {
        final Context applicationContext = context.getApplicationContext();
        UserController userController = UserController.getInstance();
        // Without a network or a logged-in user, nothing is scheduled and the stored values stay
        // as they are.
        if (NetWorkStatusUtils.isNetworkAvailable(applicationContext)
                && userController.isLoggedIn(context)) {
            ThreadUtil.addTask(applicationContext,new ThreadUtil.ITasker() {
                @Override
                public Object onExcute() {
                    return AccountManager.getInstance().getMyInfo(context);
                }

                @Override
                public void onFinish(Object o) {
                    // A null result from getMyInfo ends the refresh without any update.
                    if (o == null) {
                        return;
                    }
                    try {
                        HttpResult result = (HttpResult) o;
                        if (result.isSuccess()) {
                            JSONObject jsonObject = new JSONObject(result
                                    .getResult().toString());
                            // Missing numeric and boolean fields read as 0 and false, so a
                            // response lacking them stores 0 or false below.
                            int isvip = jsonObject.optInt("isvip");
                            int userRank = jsonObject.optInt("userrank");
                            int actdays = jsonObject.optInt("actdays");
                            int userType = jsonObject.optInt("user_type");
                            boolean isMpVip = jsonObject.optBoolean("is_mp_vip");
                            String birthday=jsonObject.optString("birthday");
                            boolean vipTypeYellow=jsonObject.optBoolean("vip_type_yellow");
                            boolean vipTypeBlue=jsonObject.optBoolean("vip_type_blue");
                            String screenName = StringUtil.optStringNotNull(jsonObject, SCREEN_NAME_KEY);
                            AccountHelper accountHelper = AccountHelper.getInstance(context);
                            accountHelper.setUserRank(userRank);
                            accountHelper.setActDays(actdays);
                            accountHelper.setCircleNickName(screenName);
                            accountHelper.setMyName(screenName);
                            accountHelper.putBoolean("is_mp_vip", isMpVip);
                            accountHelper.setVipTypeYellow(vipTypeYellow);
                            accountHelper.setVipTypeBlue(vipTypeBlue);
                            int model = userType;
                            // user_type is saved under a key ending in the user id, keeping one
                            // value per account.
                            accountHelper.putInt("user_oblatia_account" + getCurrentUserId(), model);
                            // Birthday is written only when non-empty, so an absent value leaves
                            // the stored birthday as it was.
                            if(!StringUtils.isEmpty(birthday)) {
                                accountHelper.setMyBirthday(birthday);
                            }
                            // Any positive isvip counts as VIP: 2 gives true and 0 gives false.
                            boolean vip = (isvip > 0) ? true : false;
                            accountHelper.setVip(vip);

                            // The VIP flag and the account_get_me event are sent after
                            // AccountHelper holds the new values, so handlers that read
                            // AccountHelper see this response.
                            ExtendOperationController.getInstance().dispatchOperation(-1060002, vip);

                            EventBus.getDefault().post(new ModuleEvent("account_get_me"));
                            // The full JSON is cached for the current user, including fields not
                            // copied above.
                            saveUserInfoCache(jsonObject);

                            // Identity correction runs only when the caller asks for it;
                            // refreshUserInfo always passes false.
                            if(notify) {
                                notifyIdentityFix(jsonObject);
                            }
                        }
                    } catch (Exception e) {
                        // An exception stops the remaining steps. Fields set before it stay
                        // updated, while later steps such as the events and the cache are skipped.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void notifyIdentityFix(JSONObject jsonObject) {

        // Passes the server's mode, the current local mode and fromApp to IdentityFixController.
        final int mode = jsonObject.optInt("mode");
        // Read before the asynchronous baby list load, so the callback reports the local mode as
        // it was when the refresh finished.
        final int currentMode = BizHelper.getInstance().getMode();
        final String fromApp = jsonObject.optString("fromApp");

        // mode 3: baby identity, needs the baby list
        if(mode == 3) {
            ProtocolInterpreter.getDefault().create(AccountToCalendarStub.class).loadBabyList(new CallBack<List<BabyModel>>() {
                @Override
                public void call(List<BabyModel> babyModels) {
                    IdentityFixController.getInstance().setMode(currentMode, mode, fromApp, babyModels);
                }
            });
        } else {
            // Modes other than 3 pass an empty list rather than null.
            IdentityFixController.getInstance().setMode(currentMode, mode, fromApp, new ArrayList<BabyModel>());
        }

    }

}
