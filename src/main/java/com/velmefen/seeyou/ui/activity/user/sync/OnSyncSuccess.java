/*
 * Runs the follow-up work after a user's data sync succeeds. It tells the calendar side through a
 * protocol stub, starts a new UserSyncManager sync, posts two EventBus events, and then picks
 * where to go. Users who skipped quick setup, or whose identify model is not the NORMAL value,
 * return to the main activity only when the constructor flag asked for it. All other users are
 * sent to the identity-selection screen. The class is Serializable, as the listener interface
 * requires.
 */
package com.velmefen.seeyou.ui.activity.user.sync;

import android.app.Activity;
import android.content.Context;

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.protocol.AccountToCalendarStub;
import com.velmefen.seeyou.account.protocol.SeeyouToAccountStub;
import com.velmefen.seeyou.account.util_seeyou.AccountHelper;
import com.velmefen.seeyou.ui.activity.user.controller.UserSyncManager;
import com.velmefen.seeyou.ui.activity.user.login.LoginConfig;
import com.velmefen.seeyou.ui.activity.user.login.LoginConfigController;
import com.velmefen.seeyou.ui.event.AccountEvent;
import com.oblatia.app.common.event.LoginSynSucessEvent;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.sdk.core.LogUtils;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能：同步成功后的操作
 */
public class OnSyncSuccess implements onSyncListener, Serializable {
    private final static String TAG = "OnSyncSuccess";
    /**
     * When false, the skip-setup branch only logs and opens no screen.
     */
    private boolean bEnterMain = false;
    /**
     * Passed unchanged into the AccountEvent posted after sync.
     */
    private int loginType;

    public OnSyncSuccess(boolean enterMainActivity, int loginType) {
        this.bEnterMain = enterMainActivity;
        this.loginType = loginType;
    }

    @Override
    public void onSyncSuccess(Activity activity) {
        LogUtils.i(TAG, "同步成功");
        // Every step sits in one try, so an exception from any stub call skips the remaining steps
        // and is only printed, never rethrown to the caller.
        try {
            ProtocolInterpreter.getDefault().create(AccountToCalendarStub.class).onSyncSuccess();

            UserSyncManager.getInstance().sync();
            EventBus.getDefault().post(new AccountEvent(2, loginType));
            EventBus.getDefault().post(new LoginSynSucessEvent());
            Context context = QuavolixFramework.getContext();
            boolean isSkipQuickSetting = AccountHelper.getInstance(context).isSkipQuickSetting();
            int identifyModelValue = ProtocolInterpreter.getDefault().create(AccountToCalendarStub.class).getIdentifyModelValue();
            // Compares the current identify model value with the stub's NORMAL constant; any other
            // value sends the flow to the main-activity branch below.
            boolean isNormalType = ProtocolInterpreter.getDefault().create(AccountToCalendarStub.class).getIdentifyModelValue_NORMAL() == identifyModelValue;

            LoginConfigController controller = LoginConfigController.Companion.getInstance();
            LoginConfig loginConfig = controller.getLoginConfig();
            // With no saved login config this is false; otherwise it is the inverse of
            // isEnterMainNewUser, so isEnterMainNewUser true gives false.
            boolean isNewUser = loginConfig != null ? !loginConfig.isEnterMainNewUser : false;

            // Example: isSkipQuickSetting false with a NORMAL model goes to the else branch and
            // the identity screen; flipping either condition lands here instead.
            if (isSkipQuickSetting || !isNormalType) {
                //不需要新用户身份选择，进入首页
                LogUtils.i(TAG, "进入首页:" + bEnterMain);
                if (bEnterMain) {
                    ProtocolInterpreter.getDefault().create(SeeyouToAccountStub.class).backToMainActivity(QuavolixFramework.getContext());
                    // The transition is overridden on the activity passed in, after the main
                    // activity has been requested.
                    activity.overridePendingTransition(R.anim.activity_animation_none, R.anim.activity_bottom_out);
                }
            } else {
                //需要新用户身份选择
                LogUtils.i(TAG, "进入身份选择界面");
                ProtocolInterpreter.getDefault().create(SeeyouToAccountStub.class).toIDentifyActivity(context, isNewUser);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearSyncCalendar() {
        // Delegates straight to the calendar stub with no try block, so a failure there reaches
        // the caller.
        ProtocolInterpreter.getDefault().create(AccountToCalendarStub.class).clearSyncCalendar();
    }

}
