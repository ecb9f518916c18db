/*
 * Checks a candidate nickname on the device and sends a nickname change, posting the raw HTTP
 * result as a SyncNickNameEvent. isValidNickname tests emptiness, spaces, width and reserved words
 * in that order, toasts the first failure and stops there. updateNickname does not call it, so
 * callers run the check first.
 */
package com.oblatia.youzijie.controller.my;

import android.content.Context;
import android.text.TextUtils;

import com.oblatia.app.common.util.StringUtil;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.wrapper.task.HttpRunnable;
import com.oblatia.youzijie.R;
import com.oblatia.youzijie.controller.user.PsUserController;
import com.oblatia.youzijie.manager.my.MyProfileManager;

import org.greenrobot.eventbus.EventBus;

public class NicknameController extends PsUserController {

    MyProfileManager profileManager = new MyProfileManager();

    /**
     * A non-static inner class, so each event keeps a reference to the controller that created it.
     */
    public class SyncNickNameEvent{
        public HttpResult result;

        public SyncNickNameEvent(HttpResult result) {
            this.result = result;
        }
    }

    /**
     * Matched as substrings, so any nickname containing one of these words anywhere is rejected.
     */
    private static final String[] reservedWords = {"管理员", "柚妈", "孕妈圈", "柚子街", "小贴士","大姨吗"};


    public boolean isValidNickname(Context context, String nickname) {
        if (TextUtils.isEmpty(nickname)) {
            ToastUtils.showToastByResIdAsync(context, R.string.nickname_empty);
            return false;
        }
        // Only the plain ASCII space is tested here. Other whitespace characters pass this check.
        if (nickname.contains(" ")) {
            ToastUtils.showToastByResIdAsync(context, R.string.nickname_with_space);
            return false;
        }
        // Width comes from StringUtil.countCharWidth rather than String.length, and the allowed
        // range is 2 to 16 inclusive. A width of 1 or 17 is rejected, while 2 and 16 pass.
        int charCount = StringUtil.countCharWidth(nickname);
        if (charCount < 2) {
            ToastUtils.showToastDefault(context, context.getResources().getString(R.string.nickname_limit_small));
            return false;
        }
        if (charCount > 16) {
            ToastUtils.showToastDefault(context, context.getResources().getString(R.string.nickname_limit));
            return false;
        }
        for (String word : reservedWords) {
            if (nickname.contains(word)) {
                ToastUtils.showToastDefault(context , "很抱歉，不允许使用带“" + word + "”的昵称哦~");
                return false;
            }
        }
        return true;
    }

    public void updateNickname(final String nickname){
        submitNetworkTask("update-user-info", new HttpRunnable() {
            @Override
            public void run() {
                HttpResult result = profileManager.requestByScreenName(getHttpHelper(),nickname);
                // Posted whether the request succeeded or failed, so subscribers must inspect
                // result themselves.
                EventBus.getDefault().post(new SyncNickNameEvent(result));
            }
        });
    }


}
