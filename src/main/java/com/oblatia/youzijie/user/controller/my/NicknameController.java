/*
 * Validates and submits nicknames. checkNickname runs synchronously on the caller's thread and
 * shows one toast for the first rule the name breaks. updateNickname sends the name through
 * MyProfileManager on a submitted task and posts the raw HttpResult in SyncNickNameEvent, leaving
 * subscribers to interpret it. notifyNicknameUpdated only broadcasts UpdateUserNicknameEvent.
 */
package com.oblatia.youzijie.user.controller.my;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.task.HttpRunnable;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;
import com.oblatia.youzijie.common.app.AppEnv;
import com.oblatia.youzijie.user.R;
import com.oblatia.youzijie.user.controller.PsUserController;
import com.oblatia.youzijie.user.manager.my.MyProfileManager;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

public class NicknameController extends PsUserController {

    public static ChangeQuickRedirect changeQuickRedirect;

    @Inject
    MyProfileManager myProfileManager;

    /**
     * Built once during class initialisation, reading the app name through AppEnv.context. That
     * context must therefore be available before this class is first loaded.
     */
    private static final String[] FORBIDDEN_WORDS = {"管理员", "柚妈", "孕妈圈", AppEnv.context.getResources().getString(R.string.app_name), "小贴士", "大姨吗"};


    public void updateNickname(final String nickname) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{nickname}, this, changeQuickRedirect, false, 908)) {
            PatchProxy.accessDispatchVoid(new Object[]{nickname}, this, changeQuickRedirect, false, 908);
            return;
        }

        submitTask("update-user-info", new HttpRunnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 907)) {
                    PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 907);
                    return;
                }

                HttpResult result = myProfileManager.updateProfile(getHttpHelper(), nickname);
                // Posted whether or not the update succeeded; subscribers have to inspect result
                // themselves.
                EventBus.getDefault().post(new SyncNickNameEvent(result));
            }
        });
    }

    /**
     * Inner (non-static) class, so each instance is tied to the NicknameController that posted it.
     */
    public class SyncNickNameEvent {
        public HttpResult result;

        public SyncNickNameEvent(HttpResult result) {
            this.result = result;
        }
    }

    /**
     * 通知昵称已更新，由相关界面自行决定是否刷新UI
     */
    public void notifyNicknameUpdated() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 909)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 909);
            return;
        }

        EventBus.getDefault().post(new UpdateUserNicknameEvent());
    }

    public class UpdateUserNicknameEvent {
    }

    /**
     * Checks run in order: empty, contains a space, length out of range, then forbidden words. The
     * first failing check shows its toast and returns false; true means every check passed.
     */
    public boolean checkNickname(Context context, String nickname) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context, nickname}, this, changeQuickRedirect, false, 910)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{context, nickname}, this, changeQuickRedirect, false, 910);
        }
        if (TextUtils.isEmpty(nickname)) {
            ToastUtils.showToastById(context, R.string.nickname_empty);
        } else if (nickname.contains(" ")) {
            ToastUtils.showToastById(context, R.string.nickname_with_space);
        } else {

            // Length comes from StringUtils.getTextLength, not String.length(), so 2 and 16 are in
            // its units. Both bounds are inclusive: 2 and 16 pass, while 1 and 17 are refused.
            int length = StringUtils.getTextLength(nickname);
            if (length < 2) {
                ToastUtils.showToast(context, context.getResources().getString(R.string.nickname_limit_small));
            } else if (length > 16) {
                ToastUtils.showToast(context, context.getResources().getString(R.string.nickname_limit));
            } else {
                // Substring match in list order, so the first listed word found anywhere in the
                // name is the one named in the toast.
                for (String word : FORBIDDEN_WORDS) {
                    if (nickname.contains(word)) {
                        ToastUtils.showToast(context, "很抱歉，不允许使用带“" + word + "”的昵称哦~");
                        return false;
                    }
                }
                return true;
            }
        }

        return false;
    }

}
