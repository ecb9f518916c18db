package com.velmefen.seeyou.ui.activity.user.login.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.controller.LoginRegisteTestController;
import com.velmefen.seeyou.account.sso.SsoHideEvent;
import com.velmefen.seeyou.account.utils.ABTestStatistics;
import com.velmefen.seeyou.account.utils.BiStatisticsUtils;
import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.velmefen.seeyou.ui.activity.user.login.LoginAccountActivity;
import com.velmefen.seeyou.ui.activity.user.login.model.Token;
import com.velmefen.seeyou.ui.activity.user.task.BindThirdTask;
import com.velmefen.seeyou.ui.activity.user.task.LoginThirdTask;
import com.velmefen.seeyou.ui.event.AccountEvent;
import com.velmefen.seeyou.ui.widget.ProtocolView;
import com.quavolix.adsdk.util.EventsUtils;
import com.oblatia.app.common.model.LoginListener;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.SocialService;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.sdk.core.NetWorkStatusUtils;

import java.util.HashMap;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginThirdController implements View.OnClickListener {
    public static boolean isDeferredLogin = false;
    public static final int ACTION_1 = 0x1;
    public static final int ACTION_2 = 0x2;
    public static final int ACTION_3 = 0x3;
    public static final int ACTION_4 = 0x4;
    public static final int ACTION_5 = 0x5;
    public static final int ACTION_6 = 0x6;
    public static final int ACTION_7 = 0x7;

    private Activity activity;
    private Context context;
    private int userId;//原始userID
    private boolean isSinaLogin;
    private boolean isWechatLogin;
    private boolean statisticsEnabled = true;
    private boolean flagUnused = false;
    private boolean showSsoButtons = true;
    private View contentView;

    public LoginThirdController(Activity mActivity, boolean showSsoButtons) {
        this(mActivity);
        this.showSsoButtons = showSsoButtons;
    }

    public LoginThirdController(Activity mActivity) {
        EventBus.getDefault().register(this);
        this.activity = mActivity;
        this.context = mActivity.getApplicationContext();
        this.userId = UserController.getInstance().getCurrentUserId(context);
    }

    public LoginThirdController(Activity mActivity, View contentView) {
        EventBus.getDefault().register(this);
        this.activity = mActivity;
        this.contentView = contentView;
        this.context = mActivity.getApplicationContext();
        this.userId = UserController.getInstance().getCurrentUserId(context);
    }

    private View findView(int id) {
        return activity.findViewById(id);
    }

    public void loginWithThird(ShareType shareType) {
        loginWithFlag(shareType, true);
    }

    public void loginWithCallback(ShareType shareType, LoginController.ThirdLoginCallback thirdLoginCallback) {
        doThirdLogin(shareType, true, thirdLoginCallback);
    }

    public void loginWithFlag(ShareType shareType, boolean flag) {
        doThirdLogin(shareType, flag, null);
    }

    /**
     * 第三方登录接口
     *
     * @param shareType
     * @param thirdLoginCallback 第三方授权接口回调
     */
    public void doThirdLogin(final ShareType shareType, final boolean flag, LoginController.ThirdLoginCallback thirdLoginCallback) {
        if (!NetWorkStatusUtils.isNetworkAvailable(context)) {
            if (LoginRegisteTestController.getInstance().isTestEnabled()) {
                ToastUtils.showToast(context, "网络不见了，请检查网络连接");
            } else {
                ToastUtils.showToast(context, "咦？网络不见了，请检查网络连接");
            }
            return;
        }
        LoginController controller = LoginController.getInstance();
        if (shareType == ShareType.WX_FRIENDS) {// 微信登陆
            if (!SocialService.getInstance().getWechatInstalled(context)) {
                ToastUtils.showToast(context, "未安装微信");
                return;
            } else {
                isSinaLogin = false;
                isWechatLogin = true;
            }
        } else if (shareType == ShareType.QQ_ZONE) {// qq登陆
            isWechatLogin = isSinaLogin = false;
            if (!SocialService.getInstance().getQQInstalled(context)) {
                ToastUtils.showToast(context, "未安装QQ");
                return;
            }
        } else if (shareType == ShareType.SINA) {
            isSinaLogin = true;
            isWechatLogin = false;
        }
        controller.setThirdLoginCallback(thirdLoginCallback);
        controller.thirdLogin(activity, shareType, loginType, flag);

    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    public void dismissProgressLater() {
        if (isWechatLogin || isSinaLogin) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isWechatLogin = false;
                    isSinaLogin = false;
                    PhoneProgressDialog.dismissDialog(activity);
                }
            }, 800);
        }
    }

    public void setStatisticsEnabled(boolean statisticsEnabled) {
        this.statisticsEnabled = statisticsEnabled;
    }

    /**
     * 绑定登录按钮的点击事件
     *
     * @param curLoginType
     */
    public void bindLoginViews(int curLoginType) {
        setLoginType(curLoginType);
        View view = contentView == null ? activity.getWindow().getDecorView().findViewById(android.R.id.content) : contentView;
        if (view == null) return;
        protocolView = (ProtocolView) view.findViewById(R.id.protocol_view);
        View qqView = view.findViewById(R.id.login_iv_qq);
        if (qqView != null) qqView.setOnClickListener(this);
        View weChatView = view.findViewById(R.id.login_iv_wechat);
        if (weChatView != null) weChatView.setOnClickListener(this);
        View sinaView = view.findViewById(R.id.login_iv_sina);
        if (sinaView != null) sinaView.setOnClickListener(this);
        View pwdLogin = view.findViewById(R.id.login_iv_account);
        if (pwdLogin != null) pwdLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.login_iv_account) {
            BiStatisticsUtils.onEvent("2","zcdl_mrdl_yxdl");
            LoginAccountActivity.enterActivity(activity);
            if (protocolView != null) {
                protocolView.clearStatus();
            }
            return;
        }
        if (protocolView != null && protocolView.isInValid()) return;
        String clickEventName = "";
        String biEventName = "";
        ShareType shareType = ShareType.QQ_ZONE;
        if (id == R.id.login_iv_qq) {
            if (loginType == 1) {
                clickEventName = "dl-qqdl";
            } else if (loginType == 2) {
                clickEventName = "zc-QQ";
            } else if (loginType == 6) {
                EventsUtils.getInstance().trackEvent(QuavolixFramework.getContext(), "b_zcdlfs", -323, "QQ");
            }
            ABTestStatistics.recordLoginType(1);
            // qq
            if (!isDeferredLogin) {
                biEventName = "dlycfa_qq";
            } else {
                biEventName = "dlydfa_qq";
            }
        } else if (id == R.id.login_iv_wechat) {
            if (loginType == 1) {
                clickEventName = "dl-wxdl";
            } else if (loginType == 2) {
                clickEventName = "zc-wx";
            } else if (loginType == 5) {
                clickEventName = "a_wxdl";
            } else if (loginType == 6) {
                EventsUtils.getInstance().trackEvent(QuavolixFramework.getContext(), "b_zcdlfs", -323, "微信");
            }

            shareType = ShareType.WX_FRIENDS;
            ABTestStatistics.recordLoginType(5);

            // 微信
            if (!isDeferredLogin) {
                biEventName = "dlycfa_wx";
            } else {
                biEventName = "dlydfa_wx";
            }
        } else if (id == R.id.login_iv_sina) {
            if (loginType == 1) {
                clickEventName = "dl-wbdl";
            } else if (loginType == 2) {
                clickEventName = "zc-wb";
            } else if (loginType == 6) {
                EventsUtils.getInstance().trackEvent(QuavolixFramework.getContext(), "b_zcdlfs", -323, "微博");
            }
            shareType = ShareType.SINA;
            ABTestStatistics.recordLoginType(2);

            if (!isDeferredLogin) {
                biEventName = "dlycfa_wb";
            } else {
                biEventName = "dlydfa_wb";
            }
        }
        if (!TextUtils.isEmpty(clickEventName) && statisticsEnabled) {
            AnalysisClickAgent.onEvent(context, clickEventName);
        }
        if (!TextUtils.isEmpty(biEventName) && statisticsEnabled) {
            BiStatisticsUtils.onEvent("2", biEventName);
        }
        if (isDeferredLogin && statisticsEnabled) {
            BiStatisticsUtils.onEvent("2", "lyh_gddlfs");
        }
        loginWithThird(shareType);
    }

    private int loginType = 0; // 登录类型

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    private ProtocolView protocolView;
    private LoginListener loginListener;

    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    /**
     * 登录
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountEvent(AccountEvent event) {
        if (event.type == 1) {
            PhoneProgressDialog.dismissDialog(activity);
        } else if (event.type == 8) { // 第三方绑定登录回调
            if (event.tag != loginType) {
                return;
            }
            Token token = new Token();
            if (event.data != null) {
                token = (Token) event.data;
            }
            if (loginType == 4) {
                PhoneProgressDialog.dismissDialog(activity);
                new BindThirdTask(activity, token).executeTask(new String[0]);
            } else {
                long expire_time = System.currentTimeMillis() / 1000;
                LoginThirdTask loginThirdTask = new LoginThirdTask(activity);
                loginThirdTask.executeOnExecutor(Executors.newCachedThreadPool(), token, expire_time);
            }
        } else if (event.type == 2) {// 登录成功
            PhoneProgressDialog.dismissDialog(activity);
            int loginResult = event.data != null ? (int) (Integer) event.data : 0;
            if (loginListener != null) {
                switch (loginResult) {
                    case 0: // 完美成功
                        loginListener.onLoginSuccess(activity);
                        break;
                    case 1: // 切换账号
                        loginListener.onSwitchAccount(activity, userId + "");
                        break;
                    case 2: // 注册
                        loginListener.onRegister();
                        break;
                    default:
                        break;
                }
                HashMap<String, Object> map = new HashMap<>();
                map.put("oldUserId", userId + "");
                loginListener.onSuccess(loginResult, map);
            }
            activity.finish();
        }
    }

    /**
     * 调整第三方登录按钮的布局
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSsoHideEvent(SsoHideEvent event) {
        if (showSsoButtons) {
            LinearLayout.LayoutParams expand = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            View qq = findView(R.id.login_iv_qq);
            if (qq != null) qq.setLayoutParams(expand);
            View wx = findView(R.id.login_iv_wechat);
            if (wx != null) wx.setLayoutParams(expand);
            View sina = findView(R.id.login_iv_sina);
            if (sina != null) sina.setLayoutParams(expand);
        }
    }
}
