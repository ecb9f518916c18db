/*
 * Serves user and account queries under the @Protocol name EcoUser by delegating to singleton
 * controllers, using the framework's application context where one is needed. Tokens and ids come
 * in two kinds: virtual ones read from UserController, and real ones read from AccountController's
 * current account. Login and phone binding open activities and report back through the caller's
 * listener. userLogout runs the sign-out steps in a fixed order and ends by posting ExitLoginEvent
 * on EventBus.
 */
package com.oblatia.youzijie.protocol;

import android.app.Activity;
import android.content.Context;

import com.velmefen.seeyou.ui.activity.my.binding.BindingByMsgActivity;
import com.velmefen.seeyou.ui.activity.my.controller.UserBindPhoneControl;
import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.velmefen.seeyou.ui.activity.user.controller.UserPhotoManager;
import com.velmefen.seeyou.ui.activity.user.login.LoginActivity;
import com.velmefen.seeyou.ui.activity.user.login.LoginConfig;
import com.velmefen.seeyou.ui.activity.user.task.TaskListener;
import com.oblatia.app.common.dbold.BaseDatabase;
import com.oblatia.app.common.event.ExitLoginEvent;
import com.oblatia.app.common.model.LoginListener;
import com.oblatia.ecobase.listener.OnBindPhoneListener;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.summer.Protocol;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.views.RoundedImageView;
import com.oblatia.youzijie.controller.user.AccountController;
import com.oblatia.youzijie.data.user.AccountDO;
import com.oblatia.youzijie.message.IMessageinFunction;

import org.greenrobot.eventbus.EventBus;

@Protocol("EcoUser")
public class EcoUserStub {

    public void handleLogin(Context context, boolean fromYouje, LoginListener loginListener) {
        LoginActivity.enterActivity(context, new LoginConfig(fromYouje), loginListener);
    }

    /**
     * The anonymous TaskListener first calls the base class handler, then forwards the result to
     * the optional listener. A null listener is allowed and simply gets no callback.
     */
    public void bindPhone(Context context, final OnBindPhoneListener listener) {
        BindingByMsgActivity.enterActivity(context, null, new TaskListener() {
            @Override
            public void onFail(String result) {
                super.onFail(result);
                if (listener != null) {
                    listener.onBindFail();
                }
            }

            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                if (listener != null) {
                    listener.onBindSuccess();
                }
            }
        });
    }

    /**
     * The virtual token is UserController's auth secret, while getRealToken reads its auth token;
     * the two are different values.
     */
    public String getVirtualToken() {
        return UserController.getInstance().getAuthSecret(QuavolixFramework.getContext());
    }

    public long getVirtualUserId() {
        return UserController.getInstance().getLocalUserId(QuavolixFramework.getContext());
    }

    public String getRealToken() {
        return UserController.getInstance().getAuthToken(QuavolixFramework.getContext());
    }

    /**
     * Returns 0 when no account is stored or nobody is signed in, so 0 means there is no real user.
     */
    public long getRealUserId() {
        AccountDO accountDO = AccountController.getInstance().getCurrentAccount();
        if (accountDO != null && accountDO.getType() == 0) {
            return accountDO.getUserId();
        }
        return 0;
    }

    public boolean isBindPhone() {
        return UserBindPhoneControl.getInstance().hasPhone(QuavolixFramework.getContext());
    }

    public String getLoginTypeName() {
        return AccountController.getInstance().getCurrentAccount().getLoginPlatform();
    }

    public boolean isLogin() {
        return UserController.getInstance().isLoggedIn(QuavolixFramework.getContext());
    }

    public String getMeetNickName() {
        return AccountController.getInstance().getCurrentAccount().getScreenName();
    }

    public String getMeetAvatar() {
        return AccountController.getInstance().getUserHeadPicUrl();
    }

    public String getMeetSignature() {
        // Seconds since the epoch, not milliseconds: 1234567890123 ms becomes 1234567890.
        long time = System.currentTimeMillis() / 1000;
        try {
            return AccountController.getInstance().buildVirtualIdToken(QuavolixFramework.getContext(), time);
        } catch (Exception e) {
            return "";
        }
    }

    public void showMyHeadPhoto(Activity activity, RoundedImageView targetView, int sex) {
        UserPhotoManager.getInstance().showMyPhoto(activity, targetView, sex, null);
    }

    /**
     * The order is fixed: the message module signs out first, UserController then clears the
     * login, BaseDatabase is cleared next, and ExitLoginEvent is posted last, so subscribers see a
     * state that is already signed out.
     */
    public void userLogout() {
        UserController controller = UserController.getInstance();

        // 签退
        ProtocolInterpreter.getDefault().create(IMessageinFunction.class).logout();
        controller.logout(QuavolixFramework.getContext());
        BaseDatabase.clear(QuavolixFramework.getContext());
        EventBus.getDefault().post(new ExitLoginEvent());
    }

}
