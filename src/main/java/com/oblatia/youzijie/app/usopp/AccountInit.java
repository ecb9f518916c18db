/*
 * Runs account start-up in stages: init only queues startAccountInit on RunnableController.
 * startAccountInit registers this object with the default EventBus, starts SocketManager, begins
 * virtual-user-id setup, hooks the login-required dialog into the DefaultInterceptor and fetches
 * last-login info. The VirtualIdEvent handler stores the token that the LoginEvent handler later
 * puts into the bookshelf-merge navigation, so the two events share virtualToken. The dialog field
 * is shared by the interceptor callback, dismissDialog and the dialog's buttons, and its OK button
 * may revoke authorization and then log out through logout2.
 */
package com.oblatia.youzijie.app.usopp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.velmefen.seeyou.account.util_seeyou.UserDao;
import com.velmefen.seeyou.common.CallBack;
import com.velmefen.seeyou.ui.activity.user.login.LoginActivity;
import com.velmefen.seeyou.ui.activity.user.login.controller.LastLoginController;
import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.oblatia.app.common.dbold.BaseDatabase;
import com.oblatia.app.common.event.ExitLoginEvent;
import com.oblatia.app.common.event.LoginEvent;
import com.oblatia.app.common.event.VirtualIdEvent;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.ecobase.utils.EcoDeviceUtils;
import com.oblatia.framework.entry.FrameworkDocker;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.http.DefaultInterceptor;
import com.oblatia.framework.http.InterceptorUtil;
import com.oblatia.framework.http.ToLoginAction;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.RunnableController;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.meetyoucostplugin.Cost;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.Interceptor.HttpInterceptor;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.socketsdk.SocketManager;
import com.oblatia.usopp.annotations.ModuleApplication;
import com.oblatia.youzijie.app.AppInitManager;
import com.oblatia.youzijie.controller.WelcomeController;
import com.oblatia.youzijie.controller.my.MyProfileController;
import com.oblatia.youzijie.controller.user.AccountController;
import com.oblatia.youzijie.message.IMessageinFunction;
import com.oblatia.youzijie.protocolshadow.IAccountModule;
import com.oblatia.youzijie.ui.my.MyProfileActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号平台的初始化
 */
public class AccountInit {

    /**
     * Captured once when the object is built; initVirtualUserId and the VirtualIdEvent handler use
     * this copy, while other code re-reads QuavolixFramework.getContext().
     */
    private Context context = QuavolixFramework.getContext();
    private String virtualToken;

    /**
     * Only queues work; EventBus registration happens when startAccountInit runs, so events posted
     * before that reach none of the handlers here.
     */
    @ModuleApplication
    @Cost
    public void init() {
        LogUtils.i("SSSSSSS", "AccountInit->init");
        RunnableController.getInstance().enqueue(true, true, false, () -> startAccountInit());
    }


    private void startAccountInit() {
        LogUtils.d("SSSSSSS", "AccountInit->开始执行");
        //注册事件监听
        EventBus.getDefault().register(this);
        SocketManager.getInstance().init(QuavolixFramework.getContext());
        // When isAcceptFirstStartApp is false, virtual-id setup runs on the local "opt" task
        // queue; when true it runs inline here. In both cases initVirtualUserId itself queues
        // saveTemToken on that same queue.
        if (!AppInitManager.getInstance().isAcceptFirstStartApp()) {
            TaskManager.getInstance().submitLocal("opt", new Runnable() {
                @Override
                public void run() {
                    LogUtils.d("SSSSSSS", "AccountInit->initVirtualUserId");
                    initVirtualUserId();
                }
            });
        } else {
            LogUtils.d("SSSSSSS", "AccountInit->initVirtualUserId-initImp");
            initVirtualUserId();
        }
        // Passes the framework context read now, not the context field; the dialog's logout later
        // receives this same context.
        registerLoginInterceptor(QuavolixFramework.getContext());
        // The last account logged in with, which the login page's redirect and the last-login page read.
        LastLoginController.Companion.getInstance().fetchLastLoginInfo();
    }

    private void initVirtualUserId() {
        // saveTemToken is queued rather than run, so the device-id check and fetch below can
        // happen before the token is saved.
        TaskManager.getInstance().submitLocal("opt", new Runnable() {
            @Override
            public void run() {
                saveTemToken();
            }
        });
        String deviceId = EcoDeviceUtils.getOaid2();
        LogUtils.v("SSSSSSS", "AccountInit->initVirtualUserId--deviceId->" + deviceId);
        // A null or empty id, or the literal "0", skips the fetch; any other value asks
        // AccountController for a virtual user id.
        if (!TextUtils.isEmpty(deviceId) && !"0".equals(deviceId)) {
            LogUtils.d("SSSSSSS", "AccountInit->initVirtualUserId---执行requestUserIdVirtual");
            AccountController.getInstance().fetchVirtualUserIdIfNeeded(context);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Cost
    public void onEventMainThread(VirtualIdEvent event) {
        // The token is read from FrameworkDocker, not from the event, and kept for the bookshelf
        // merge in the LoginEvent handler; then config is fetched again and the A/B test
        // initialized.
        virtualToken = FrameworkDocker.getInstance().getVirtualToken();
        //更新配置文件
        WelcomeController.getInstance().fetchConfig(context);
        AppInitManager.getInstance().initAbTest();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    @Cost
    public void onEventMainThread(LoginEvent event) {
        // initAbTest runs on every LoginEvent, before the login check.
        AppInitManager.getInstance().initAbTest();
        try {
            // The merge is navigated only when isLoggedIn is false at handling time. If no
            // VirtualIdEvent arrived first, virtualToken is null, and JSONObject.put with a null
            // value removes the key, so the merge is sent without AuthVir.
            if(!UserController.getInstance().isLoggedIn(QuavolixFramework.getContext())){
                LogUtils.d("从未登录到登录，合并小说书架");
                // 如果是正常用户
                JSONObject object = new JSONObject();
                object.put("AuthVir", virtualToken);
                QuavolixDilutions.getInstance().navigate("oblatia", "/novel/bookShelfMerge", object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Null when no dialog is kept; dismissDialog always resets it to null, so the next login
     * callback builds a fresh one.
     */
    XiuAlertDialog dialog;

    /**
     * 注册登录拦截器
     *
     * @param context
     */
    private void registerLoginInterceptor(final Context context) {
        // 10000116 is added as ignore, error and retry code, and it is the only code the dialog
        // below is built for; 11000201 is only ignored.
        InterceptorUtil.addIgnoreCode(11000201);
        InterceptorUtil.addIgnoreCode(10000116);
        //添加用户需要登录的拦截
        InterceptorUtil.addErrorCode(10000116);
        //添加用户需要重试的数据结构
        InterceptorUtil.addRetryCode(10000116);
        //登录失效(401等)时对话框的按钮打开登录页
        DefaultInterceptor.getActionMap().put(ToLoginAction.class, new Intent(context, LoginActivity.class));
        // The dialog callback is set only when the interceptor registered as "DefaultInterceptor"
        // is a DefaultInterceptor; otherwise this method only adds the codes and the login action.
        HttpInterceptor httpInterceptor = HttpHelper.getHttpInterceptor("DefaultInterceptor");
        if (httpInterceptor != null && httpInterceptor instanceof DefaultInterceptor) {
            ((DefaultInterceptor) httpInterceptor).setLoginDialogCallback(new DefaultInterceptor.LoginDialogCallback() {
                @Override
                public void showLoginDialog(final int code, final String message) {
                    // Posts to the current top activity's UI thread; the top activity read again
                    // inside becomes the dialog's owner.
                    QuavolixWatcher.getInstance().getActivityWatcher().getTopActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A dialog is built only when none is showing and the code is
                            // 10000116. For any other code an existing hidden dialog is still
                            // shown again below, and while one is showing, further calls change
                            // nothing.
                            if (dialog == null || !dialog.isShowing()) {
                                if (code == 10000116) {
                                    dialog = new XiuAlertDialog(QuavolixWatcher.getInstance().getActivityWatcher().getTopActivity(), "提示", message);
                                    dialog.setOkText("确定");
                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.setDialogClickListener(new XiuAlertDialog.onDialogClickListener() {

                                        @Override
                                        public void onOk() {
                                            // Dismissed first, so the dialog is gone even when
                                            // offline; offline shows a toast and skips the revoke.
                                            dismissDialog();
                                            if (!NetWorkStatusUtils.isNetworkOnline(QuavolixFramework.getContext())) {
                                                ToastUtils.showToastDefault(QuavolixFramework.getContext(), "咦？网络不见了，请检查网络连接");
                                                return;
                                            }
                                            //撤销授权
                                            new MyProfileController().revokeWeChat(new CallBack<Boolean>() {
                                                @Override
                                                public void call(Boolean parameter) {
                                                    // Only a true result from revokeWeChat logs out;
                                                    // false leaves the user logged in with the dialog
                                                    // closed.
                                                    if (parameter) {
                                                        logout2(context);
                                                    }
                                                }
                                            });
                                        }

                                        @Override
                                        public void onCancle() {
                                            dismissDialog();
                                        }

                                    });
                                }
                            }

                            if (dialog != null && !dialog.isShowing()) {
                                dialog.showSingleButton();
                            }
                        }
                    });
                }

            });
        }
    }

    final void dismissDialog() {
        try {
            // Dismiss errors are only logged; finally clears the field in every case.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            LogUtils.e("Exception", e);
        } finally {
            dialog = null;
        }
    }

    final void logout2(final Context context) {
        UserController controller = UserController.getInstance();
        // Steps run in this order: message module logout, UserController logout, old database
        // cleared, a MyProfileActivity on top finished, then ExitLoginEvent posted, so subscribers
        // see local state already cleared.
        ProtocolInterpreter.getDefault().create(IMessageinFunction.class).logout();
        controller.logout(context);
        BaseDatabase.clear(context);
        Activity activity = QuavolixWatcher.getInstance().getActivityWatcher().getTopActivity();
        if (activity instanceof MyProfileActivity) {
            activity.finish();
        }
        EventBus.getDefault().post(new ExitLoginEvent());// 退出登录广播
    }

    public void saveTemToken() {
        try {
            // Acts only while the getHasWalkBingPhone flag is false. The flag is set to true
            // before the temporary token is read and copied into UserDao as the user id token, so
            // later calls skip this step, and a failure after the flag is set is printed and not
            // retried.
            boolean isBing = ProtocolInterpreter.getDefault().create(IAccountModule.class).getHasWalkBingPhone(QuavolixFramework.getContext());
            if (!isBing) {
                ProtocolInterpreter.getDefault().create(IAccountModule.class)
                        .setHasWalkBingPhone(QuavolixFramework.getContext(), true);
                String token = ProtocolInterpreter.getDefault().create(IAccountModule.class).getTemToken(QuavolixFramework.getContext());
                UserDao.getSharedInstance(QuavolixFramework.getContext()).setUserIdToken(token);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
