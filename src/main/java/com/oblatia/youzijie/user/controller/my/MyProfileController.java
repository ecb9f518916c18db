/*
 * Keeps the signed-in account's profile in step with the server. refreshUserInfo fetches the
 * profile on a submitted task. On success, saveUserInfo copies screen_name and userrank from the
 * JSON into the account and posts UpdateProfileEvent. updateUserInfo sends a new nickname and
 * posts nothing. checkUserBinding asks BindManager and posts CheckUserBindingInfoEvent only on
 * failure, with the message parsed from the error body. notifyMineAccountUpdated only broadcasts
 * UpdateMineFragmentAccountInfoEvent.
 */
package com.oblatia.youzijie.user.controller.my;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.task.HttpRunnable;
import com.oblatia.youzijie.common.data.AccountDO;
import com.oblatia.youzijie.common.data.ErrorDO;
import com.oblatia.youzijie.common.utils.StringToolUtils;
import com.oblatia.youzijie.user.controller.PsUserAvatarController;
import com.oblatia.youzijie.user.manager.login.BindManager;
import com.oblatia.youzijie.user.manager.my.MyProfileManager;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class MyProfileController extends PsUserAvatarController {

    /**
     * When set, methods whose index PatchProxy supports run through PatchProxy instead of their
     * own bodies. The anonymous runnables repeat the check with their own field.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @Inject
    MyProfileManager myProfileManager;

    @Inject
    BindManager bindManager;

    /**
     * 刷新修改完昵称，个性签名等基本信息
     */
    public void refreshUserInfo() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 902)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 902);
            return;
        }

        submitTask("update-user-info", new HttpRunnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 899)) {
                    PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 899);
                    return;
                }

                HttpResult result = myProfileManager.fetchProfile(getHttpHelper());
                // Only a successful result reaches saveUserInfo. A failure is dropped with no
                // event, so listeners hear nothing.
                if (result.isSuccess()) {
                    saveUserInfo(result);
                }
            }
        });
    }

    /**
     * 更新昵称
     * @param nickname 新昵称
     */
    public void updateUserInfo(final String nickname){
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{nickname}, this, changeQuickRedirect, false, 903)) {
            PatchProxy.accessDispatchVoid(new Object[]{nickname}, this, changeQuickRedirect, false, 903);
            return;
        }

        submitTask("update-user-info", new HttpRunnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 900)) {
                    PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 900);
                    return;
                }

                // The HttpResult is discarded, so this path gives callers no outcome.
                // NicknameController.updateNickname makes the same call and posts its result.
                myProfileManager.updateProfile(getHttpHelper(), nickname);
            }
        });
    }

    private void saveUserInfo(HttpResult result) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, 904)) {
            PatchProxy.accessDispatchVoid(new Object[]{result}, this, changeQuickRedirect, false, 904);
            return;
        }

        // The result object is turned into text with toString and reparsed, so its toString must
        // yield a JSON object for the fields below to be read.
        String jObject = result.getResult().toString();
        if (!StringToolUtils.isEmpty(jObject)) {
            JSONObject json = null;
            try {
                json = new JSONObject(jObject);

                // optString and optInt tolerate missing keys, giving "" and 0, which are written
                // to the account as they are. Example: {"screen_name":"a"} sets the screen name to
                // a and the rank to 0.
                String screenName = json.optString("screen_name");
                int userrank = json.optInt("userrank");

                AccountDO accountDO = getAccount();
                accountDO.setScreenName(screenName);
                accountDO.setUserrank(userrank);
                // The account is written back before the event goes out, so a subscriber that
                // reads it sees the new values.
                setAccount(accountDO);

                EventBus.getDefault().post(new UpdateProfileEvent());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 通知修改昵称，头像等基础信息后刷新MineFragment界面的数据
     */
    public void notifyMineAccountUpdated() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 905)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 905);
            return;
        }

        EventBus.getDefault().post(new UpdateMineFragmentAccountInfoEvent());
    }

    public static class UpdateProfileEvent {
    }

    public static class UpdateMineFragmentAccountInfoEvent {
    }

    /**
     * 判定当前用户绑定信息是否正确
     */
    public void checkUserBinding(Activity activity) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{activity}, this, changeQuickRedirect, false, 906)) {
            PatchProxy.accessDispatchVoid(new Object[]{activity}, this, changeQuickRedirect, false, 906);
            return;
        }

        submitTask("check-user-binding-info", new HttpRunnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 901)) {
                    PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 901);
                    return;
                }

                HttpResult result = bindManager.loginByPhone(getHttpHelper());
                // Only a failed request produces an event. The error text is parsed as JSON into
                // ErrorDO, and its message field is forwarded.
                if (!result.isSuccess()) {
                    ErrorDO errorDO = JSON.parseObject(result.getErrorMsg(), ErrorDO.class);
                    EventBus.getDefault().post(new CheckUserBindingInfoEvent(errorDO.message));
                }
            }
        });
    }

    public static class CheckUserBindingInfoEvent {
        public String message;

        public CheckUserBindingInfoEvent(String message) {
            this.message = message;
        }
    }
}
