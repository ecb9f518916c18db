/*
 * Runs the follow-up work after a login succeeds. onLoginSuccess calls syncAccountInfo, which
 * checks the cached account and either runs the post-login steps or reopens the login screen.
 * successLogic resets per-user services: the push alias, analytics, the database user id, user
 * info, extension operations and the messaging login. It then moves messages on a fresh login or
 * switches accounts, and finally registers push and reports notification settings. Other public
 * methods bind a VIP badge, obtain a virtual socket token and request a virtual user id.
 */
package com.oblatia.youzijie.protocol;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.velmefen.seeyou.account.controller.UserInfoController;
import com.velmefen.seeyou.account.util_seeyou.AccountHelper;
import com.velmefen.seeyou.ui.activity.my.binding.BindUiConfig;
import com.velmefen.seeyou.ui.activity.my.binding.BindingByMsgActivity;
import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.velmefen.seeyou.ui.activity.user.controller.UserNameManager;
import com.velmefen.seeyou.ui.activity.user.login.LoginActivity;
import com.velmefen.seeyou.ui.activity.user.login.LoginConfig;
import com.velmefen.seeyou.ui.activity.user.login.LoginConfigController;
import com.velmefen.seeyou.ui.activity.user.task.TaskListener;
import com.velmefen.seeyou.ui.event.AccountEvent;
import com.oblatia.app.common.dbold.BaseDatabase;
import com.oblatia.app.common.door.DoorCommonController;
import com.oblatia.app.common.support.BeanManager;
import com.oblatia.app.common.util.ExtendOperationController;
import com.oblatia.ecobase.utils.EcoDeviceUtils;
import com.oblatia.framework.base.FrameworkApplication;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.summer.Protocol;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.collect.CollectInfoController;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.views.RoundedImageView;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.period.base.event.TokenInvalidEvent;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.socketsdk.SocketManager;
import com.oblatia.youzijie.app.AppInitManager;
import com.oblatia.youzijie.app.usopp.PushInit;
import com.oblatia.youzijie.controller.BindPhoneController;
import com.oblatia.youzijie.controller.WelcomeController;
import com.oblatia.youzijie.controller.notify.NotifySettingController;
import com.oblatia.youzijie.controller.user.AccountController;
import com.oblatia.youzijie.controller.user.BindVIconController;
import com.oblatia.youzijie.data.user.AccountAction;
import com.oblatia.youzijie.data.user.AccountDO;
import com.oblatia.youzijie.message.IMessageinFunction;
import com.oblatia.youzijie.message.MessageinFunctionHelper;
import com.oblatia.youzijie.utils.DataSaveHelper;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

@Protocol("AccountLoginStub")
public class AccountLoginStub {

    private final static String TAG = "LoginCallback";

    /**
     * 分享登录时判断是否需要绑定手机
     *
     * @param context
     * @param oldUserId
     */
    private boolean checkAndBindPhone(@NonNull Context context, int oldUserId, final int oldUserIdReal) {
        final Context mContext = context;
        final Context applicationContext = FrameworkApplication.getContext();
        final int mOldUserId = oldUserId;
        final int mOldUserIdReal = oldUserIdReal;

        BindPhoneController phoneController = BindPhoneController.getInstance();
        final boolean isNeedBindPhone = phoneController.shouldPromptBinding();

        DoorCommonController doorCommonController = DoorCommonController.getInstance();
        doorCommonController.setEmailIsForce(applicationContext, 0);
        doorCommonController.setOthLoginForce(applicationContext, 0);
        String sNewTemp = "";
        if (TextUtils.isEmpty(sNewTemp) && isNeedBindPhone) {
            BindUiConfig bindUiConfig = new BindUiConfig();
            // Third-party and email-only accounts use from 3, with loginType 1 for third-party and
            // 2 for email-only. Any other account uses from 0 and leaves loginType unset.
            if (phoneController.isThirdPartyLogin() || phoneController.isEmailOnlyAccount()) {
                bindUiConfig.from = 3;
                if (phoneController.isThirdPartyLogin())
                    bindUiConfig.loginType = 1;
                else
                    bindUiConfig.loginType = 2;
            } else {
                bindUiConfig.from = 0;
            }
            bindUiConfig.isDoubleValidate = true;
            // The screen is opened with the application context. Success continues to
            // syncAccountInfo with the captured ids, while failure only logs.
            BindingByMsgActivity.enterActivity(applicationContext, bindUiConfig, new TaskListener() {
                @Override
                public void onFail(String s) {
                    super.onFail(s);
                    LogUtils.e(TAG, "login or bind phone failed.");
                }

                @Override
                public void onSuccess(Object o) {
                    super.onSuccess(o);
                    syncAccountInfo(mContext, mOldUserId, mOldUserIdReal);
                }
            });
            return true;
        }
        return false;
    }

    /**
     * v is 1 for VIP users and 0 otherwise. AccountAction decides from the stored account and v
     * whether the badge is shown or hidden. Exceptions are printed and swallowed.
     */
    public void bindVipIcon(Context context, RoundedImageView imageView) {
        try {
            int v = 0;
            if (DataSaveHelper.getInstance(context).isVip()) {
                v = 1;
            } else {
                v = 0;
            }
            if (AccountAction.isShowV(DataSaveHelper.getInstance(context).getUserOblatiaAccount(), v)) {
                BindVIconController.getInstance().showVIcon(context, imageView, v);
            } else {
                BindVIconController.getInstance().hideVIcon();
            }

        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * The message-id update runs 200 ms later through a Handler bound to the calling thread's
     * looper. It moves messages only when the stored local id differs from the current id and
     * still equals the pre-login id. For example, oldUserId 5, local 5 and current 9 move messages
     * from 5 to 9.
     */
    private void handleIsLogin(Context context, int oldUserId) {
        try {
            final Context finalContext = context;
            final int mOldUserId = oldUserId;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    long oldUserIdTemp = UserController.getInstance().getLocalUserId(finalContext);
                    long currentUserId = UserController.getInstance().getCurrentUserId(finalContext);
                    if (oldUserIdTemp != currentUserId && oldUserIdTemp == mOldUserId) {
                        ProtocolInterpreter.getDefault().create(IMessageinFunction.class).updateAllMessageUserId(oldUserIdTemp, currentUserId);
                    }
                }
            }, 200);

            // The address refresh runs immediately, before the delayed message update.
            UserNameManager.getInstance().refreshAddress(context);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToastDefault(context, "登陆报错了" + e.getMessage());
        }
    }

    /**
     * A cached account counts as logged in only with a non-zero user id and a non-empty auth
     * token. If so, successLogic, handleIsLogin, info collection and an AccountEvent(2, 0) post
     * follow in that order. Otherwise the login screen is started from the given context.
     */
    private void syncAccountInfo(@NonNull final Context context, int oldUserId, final int oldUserIdReal) {
        WelcomeController.getInstance().fetchConfig(context);

        Context applicationContext = context.getApplicationContext();
        UserController.getInstance().getCurrentUserId(applicationContext);

        AccountHelper.getInstance(applicationContext);

        LoginConfig loginConfig = LoginConfigController.Companion.getInstance().getLoginConfig();

        boolean bEnterMain = loginConfig.bEnterMain;
        boolean isFromRegister = loginConfig.isFromRegister;

        AccountDO ado = AccountController.getInstance().loadCachedAccount();

        if ((ado != null) && (ado.getUserId() != 0) && (!TextUtils.isEmpty(ado.getAuthToken()))) {
            successLogic(applicationContext, oldUserId);
            handleIsLogin(applicationContext, oldUserId);
            CollectInfoController.getInstance().collectInfo();
            EventBus.getDefault().post(new AccountEvent(2, 0));
        } else {
            context.startActivity(LoginActivity.getNotifyIntent(context));
        }
    }

    private void successLogic(Context context, int oldUserId) {
        AppInitManager.getInstance().initImageUploader();
        BeanManager.getInstance().getUserIdentify(context);


        UserController userController = UserController.getInstance();

        // Token and ids are read once here, so every later step uses the values current at the
        // start of this method.
        String user_token = userController.getAuthToken(context);
        int serverUserId = userController.getServerUserId(context);
        int currentUserId = userController.getCurrentUserId(context);

        // The push alias for the previous id is cleared; with oldUserId 0 the alias string is "0".
        ProtocolInterpreter.getDefault().create(IMessageinFunction.class).unsetAlias(context, oldUserId + "", "");
        AppInitManager.getInstance().reportLoginAnalytics(context);
        EventBus.getDefault().post(new TokenInvalidEvent(false));
        // The database is keyed by the server user id, while the messaging login, message move and
        // push report below use the current user id.
        BaseDatabase.setUserId(context, serverUserId);
        UserInfoController.getInstance().refreshUserInfo(context);
        ExtendOperationController extendOperationController = ExtendOperationController.getInstance();
        extendOperationController.dispatchOperation(-5000, "");
        extendOperationController.dispatchOperation(-1060003, "");
        extendOperationController.dispatchOperation(-701, "");
        MessageinFunctionHelper.get().login(currentUserId, true);
        // A positive oldUserId means a previous account existed, and switchAccount then runs only
        // if the id changed. Otherwise messages stored under id 0 move to the current id before
        // switching. For example, oldUserId 0 and current 42 give updateAllMessageUserId(0, 42).
        if (oldUserId > 0) {
            // 切换账号
            LogUtils.i(TAG, "--》执行切换账号【注销】");
            if (currentUserId != oldUserId) {
                switchAccount(context, oldUserId);
            }
        } else {
            // 新登录
            LogUtils.i(TAG, "--》新登录");
            updateDbUserId(context,0, currentUserId);
            switchAccount(context, oldUserId);
        }

        postCid(context, currentUserId, user_token);
    }

    /**
     * 将登录前的用户id的消息 更新到当前登录用户上
     *
     * @param oldUserId
     * @param newUserId
     */
    private void updateDbUserId(Context context,int oldUserId, int newUserId) {
        ProtocolInterpreter.getDefault().create(IMessageinFunction.class).updateAllMessageUserId(oldUserId, newUserId);
    }

    /**
     * Push is registered, and the messaging login repeated, only when PushInit reports it has not
     * started. The notification switch and do-not-disturb state are read and sent with the id and
     * token on every call.
     */
    private void postCid(Context context, int currentUserId, String user_token) {
        {
            PushInit pushInit = new PushInit();
            if (!PushInit.started) {
                pushInit.registerPush(QuavolixFramework.getContext());
                MessageinFunctionHelper.get().login(currentUserId, true);
            }
        }
        //用户推送开关
        NotifySettingController notifySettingController = NotifySettingController.getInstance();
        boolean isOpen = notifySettingController.isNotifyOpen(context);
        boolean isNoDisturb = notifySettingController.isNoDisturbEnabled(context);
        NotifySettingController.getInstance().handlePostClientInfoToServer(context, currentUserId, user_token, isOpen, isNoDisturb, true);
    }

    private void switchAccount(Context context, int oldUserId) {
        ProtocolInterpreter.getDefault().create(IMessageinFunction.class).switchAccount();
    }

    /**
     * 有旧用户且userId!=oldUserId --> 1
     * 无旧用户且不是新用户 --> 2
     * 其余情况 --> 0
     *
     * @param userId
     * @param oldUserId
     * @return
     */
    private int getLoginType(int userId, int oldUserId, boolean isNewUser) {
        int type = 0;
        if (oldUserId > 0) {
            if (userId != oldUserId) {
                type = 1;
            }
        } else if (!isNewUser) {
            type = 2;
        }


        return type;
    }


    public int getLoginCaseType() {
        return 3;
    }


    public void postABTestCustomEvent(String lable, HashMap<String, Object> map) {
    }


    /**
     * 获取虚拟用户token
     */
    public String getSocketVirtualToken(long oldUserId) {
        String oaid = EcoDeviceUtils.getOaid2();
        String versionName = PackageUtil.getVersionName(QuavolixFramework.getContext());
        SocketManager.getInstance().init(QuavolixFramework.getContext());
        return SocketManager.getInstance().getVirtualUserToken(oaid, versionName, oldUserId);
    }

    public void syncAntenatalCare(Context context) {
    }

    /**
     * 监听登录成功
     *
     * @param activity
     * @param oldUserId 之前的用户id，可判断是否是游客登录
     */
    public void onLoginSuccess(Context activity, int oldUserId, final int oldUserIdReal) {
        try {
            syncAccountInfo(activity, oldUserId, oldUserIdReal);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void requestUserIdVirtual() {
        AccountController.getInstance().fetchVirtualUserIdIfNeeded(QuavolixFramework.getContext());
    }
}
