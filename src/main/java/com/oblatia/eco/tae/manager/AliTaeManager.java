/*
 * Wraps the Alibc trade and login SDKs in one process-wide manager. init registers the share and
 * image implementations and an activity lifecycle hook, then starts asynchronous SDK
 * initialisation; its callbacks set the isIniting and isInited flags and post a
 * BaichuanInitFinishEvents on EventBus. Login and logout are gated on isInited through
 * checkAliTaeOK. Their callbacks post LoginStatusEvent codes, push a login_status JSON to the top
 * web view over the JS bridge, and persist the user id, nick and a session snapshot in preferences
 * and cache. showAuthDialog and bindTaobaoOauth form a separate authorisation flow that reports
 * each step as a node event and ends by opening a redirect URL or submitting an empty redirect.
 */
package com.oblatia.eco.tae.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.WebView;

import com.ali.auth.third.core.MemberSDK;
import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.login.LoginService;
import com.ali.auth.third.ui.LoginWebViewActivity;
import com.ali.auth.third.ui.context.CallbackContext;
import com.alibaba.alibclinkpartner.smartlink.ALPEntranceActivity;
import com.alibaba.alibclogin.AlibcLogin;
import com.alibaba.alibcprotocol.base.AlibcTradeContext;
import com.alibaba.alibcprotocol.callback.AlibcLoginCallback;
import com.alibaba.alibcprotocol.route.proxy.IAlibcLoginProxy;
import com.alibaba.alibctriver.AlibcImageCenter;
import com.alibaba.alibctriver.AlibcNavigateCenter;
import com.alibaba.alibcwebview.container.AlibcWebViewActivity;
import com.alibaba.alibcwebview.container.ThirdWebViewActivity;
import com.alibaba.baichuan.trade.common.AlibcBaseTradeCommon;
import com.baichuan.nb_trade.callback.AlibcTradeInitCallback;
import com.baichuan.nb_trade.core.AlibcTradeBaseBiz;
import com.baichuan.nb_trade.core.AlibcTradeSDK;
import com.baichuan.nb_trade.core.a;
import com.google.gson.Gson;
import com.oblatia.app.common.event.BaichuanInitFinishEvents;
import com.oblatia.app.common.support.BeanManager;
import com.oblatia.eco.tae.extend.ImageImpl;
import com.oblatia.eco.tae.extend.ShareImpl;
import com.oblatia.ecobase.R;
import com.oblatia.ecobase.data.DataManager;
import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.entitys.RequestRedirectDo;
import com.oblatia.ecobase.entitys.TbSessionDo;
import com.oblatia.ecobase.event.LoginStatusEvent;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.interaction.EcoProtocolHelper;
import com.oblatia.ecobase.listener.TaeLoginCallback;
import com.oblatia.ecobase.manager.EcoUserManager;
import com.oblatia.ecobase.report.ReportManager;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.statistics.nodeevent.NodeEventManager;
import com.oblatia.ecobase.utils.EcoNetWorkStatusUtils;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.RedirectEventUtil;
import com.oblatia.ecobase.utils.RedirectUrlUtil;
import com.oblatia.ecobase.view.LoadingDialog;
import com.oblatia.framework.common.App;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.protocol.ProtocolUIManager;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.webview.OblaTiaJSBridgeUtil;
import com.oblatia.framework.util.Base64Str;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.randy.alibcextend.auth.AuthCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手淘sdk管理类
 *
 */
public class AliTaeManager {

    /**
     * In-memory user id, filled lazily by getCurrentUserID and written through by
     * setCurrentUserID. An empty value means not known yet, so each get repeats the lookups until
     * a value is found.
     */
    String currentUserId;
    public String TAG = AliTaeManager.class
            .getSimpleName();
    /**
     * Cache key under which saveTaeUser stores the session snapshot and getTaeUser reads it back.
     */
    public static final String TAE_USER_TAG = "tae_user_tag";
    /**
     * Set only by a successful SDK init and never cleared in this class; checkAliTaeOK, isAliTaeOK
     * and onActivityResult all gate on it.
     */
    private boolean isInited = false;// 初始化标志
    /**
     * True from the start of initAliTae until either init callback runs, so isIniting lets callers
     * tell a pending init from a failed one.
     */
    private boolean isIniting = false;//是否正在初始化百川sdk
    /**
     * Cleared after each successful login and otherwise changed only through setDenyAuth.
     */
    private boolean isDenyAuth = false;//店铺是否拒绝淘宝授权了,true:是的
    /**
     * Cached nick, loaded lazily by getTaobaoNick from the "taobao_nick" preference or the live
     * session, following the same pattern as currentUserId.
     */
    private String mTaobaoNick = "";// 淘宝用户nick

    /**
     * Kept in a field so the bind request callbacks can dismiss it; each bindTaobaoOauth call that
     * finds an activity replaces it.
     */
    private LoadingDialog mLoadingDialog;

    /**
     * Guards construction: the first constructor call flips it to true, and any later call throws.
     */
    private static boolean flag = false;

    /**
     * Normally reached once, through the Instance holder; a second construction of any kind throws
     * instead of producing another manager with its own flags.
     */
    private AliTaeManager() {
        synchronized (AliTaeManager.this) {
            if (flag) {
                throw new RuntimeException(
                        "AliTaeManager Can't be repeated to create");
            }
            flag = !flag;
        }
    }


    /**
     * 获取AliTaeManager单例
     */
    public static AliTaeManager get() {
        // The JVM initialises the Instance holder on the first get() and runs that class
        // initialisation only once, even when several threads make the first call concurrently.
        return Instance.instance;
    }

    private static class Instance {
        public static AliTaeManager instance = new AliTaeManager();
    }

    /**
     * 替换百川WebView的WebViewClient
     */
    private void hookWebViewClient(Activity activity) {
        // Both the context's WebView reference and the view it yields are checked for null before
        // the client is replaced with a TaeWebviewClient bound to this activity.
        if (AlibcTradeContext.getInstance().mWebView != null) {
            WebView webView = AlibcTradeContext.getInstance().mWebView.get();
            if (webView != null) {
                webView.setWebViewClient(new TaeWebviewClient(activity, webView));
            }
        }
    }

    /**
     * 判断是否属于百川WebView承载
     *
     * @param activity
     * @return
     */
    public static boolean isAliTeaActivity(Activity activity) {
        // Separates pages hosted by the SDK (trade, login and third-party web views) from the
        // app's own activities.
        return activity instanceof AlibcWebViewActivity ||
                activity instanceof LoginWebViewActivity ||
                activity instanceof ThirdWebViewActivity;
    }

    /**
     * 注册百川页面生命周期监听
     */
    private void registerTaeLifecycleCallback() {
        // Registered once, from init. Only onActivityStarted acts, so the WebViewClient is swapped
        // each time an AlibcWebViewActivity starts, including when the user returns to it from
        // another screen.
        QuavolixFramework.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                if (activity instanceof AlibcWebViewActivity) {//替换WebViewClient
                    hookWebViewClient(activity);
                }
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {

            }
        });
    }

    /**
     * 注册SDK第三方实现
     */
    private void registerThirdInstance() {
        // Called in init before initAliTae, so the SDK already holds these implementations when
        // its initialisation starts.
        AlibcNavigateCenter.registerNavigateUrl(new ShareImpl());
        AlibcImageCenter.registerImage(new ImageImpl());
    }

    /**
     * Snapshots the current session through getTbSession into the cache under TAE_USER_TAG, and
     * mirrors it into the "yzj_tb_info" preference as JSON encoded with Base64. When no session
     * exists, the cache receives null and the preference an empty string, so both stores follow
     * the present login state.
     */
    private void saveTaeUser() {
        TbSessionDo sessionDo = getTbSession();
        DataManager dataManager = new DataManager();
        dataManager.saveCache(QuavolixFramework.getContext(), sessionDo, TAE_USER_TAG);
        if (sessionDo != null) {
            String userInfo = sessionDo.toJSONString();
            String encodeUserInfo = new String(Base64Str.encode(userInfo.getBytes()));
            EcoSPHepler.getInstance().putString("yzj_tb_info", encodeUserInfo);
        } else {
            EcoSPHepler.getInstance().putString("yzj_tb_info", "");
        }
    }

    /**
     * 发送淘宝特殊弹窗埋点
     *
     * @param operate 埋点类型，1：有弹窗（埋点），2：取消（埋点），3：同意（埋点），4：失败（埋点），5：授权接口失败（埋点），6：授权接口成功（埋点）
     */
    private void sendTbSpecialSuspendEvent(int operate) {
        Map<String, Object> map = new HashMap<>();
        map.put("operate", operate);
        LogUtils.debug(TAG, "\u53d1\u9001\u6388\u6743\u5f39\u7a97\u57cb\u70b9\uff1aoperate --> " + operate);
        // Sent as the "taobao_special_suspend" node event with the map {"operate": n}; for
        // example, showAuthDialog sends 3 when the user agrees.
        NodeEvent.sendActionWithParams("taobao_special_suspend", map);
    }

    /**
     * 检测与服务器同步淘宝订单的时间间隔
     *
     * @return true可以重新上传数据
     */
    public boolean CheckReportTime() {
        // Configured seconds outside the range 10..600 fall back to 60. For example, a configured
        // 5 becomes 60; if "last_collect_time" was saved 100 seconds ago, then 100 >= 60 and the
        // result is true.
        int intervalTime = getIntervalTime();
        if (intervalTime < 10 || intervalTime > 600) {
            //超出最大(600)和最小值(10)的间隔时使用默认值
            intervalTime = 60;
        }
        long current = System.currentTimeMillis() / 1000;// unix时间戳
        // A timestamp that was never saved reads as 0, so the first check after install always
        // returns true.
        long lastcollecttime = EcoSPHepler.getInstance().getLong("last_collect_time", 0);

        if (current - lastcollecttime >= intervalTime) {
            return true;
        }
        return false;
    }

    public void init(Context context) {
        // Order matters: the implementations and the lifecycle hook are registered before the
        // asynchronous init is started.
        registerThirdInstance();
        registerTaeLifecycleCallback();
        AliTaeManager.get().initAliTae(QuavolixFramework.getApplication());
    }

    /**
     * 百川sdk初始化
     */
    public void initAliTae(Application application) {
        // Set before asyncInit, so a caller checking while the SDK is still initialising sees
        // true.
        isIniting = true;
        Map<String, Object> exParams = new HashMap<>();
        exParams.put("open4GDownload", true);
        // onFailure clears isIniting, leaves isInited false, posts the finish event with false and
        // reports the error code. onSuccess sets both flags before choosing the SDK's logging
        // mode, then posts the event with true.
        AlibcTradeInitCallback tradeInitCallback = new AlibcTradeInitCallback() {
            @Override
            public void onFailure(int code, String msg) {
                isIniting = false;
                LogUtils.debug(TAG, "initAliTae  onFailure: \u521d\u59cb\u5316\u5931\u8d25  code = " + code + "   msg = " + msg);
                EventBus.getDefault().post(new BaichuanInitFinishEvents(isInited));
                ReportManager.getInstance().report("\u767e\u5dddsdk\u521d\u59cb\u5316\u5931\u8d25", "AlibcTradeSDK.asyncInit onFailure: code = " + code + ",msg = " + msg);
            }

            @Override
            public void onSuccess() {
                isIniting = false;
                isInited = true;
                LogUtils.debug(TAG, "initAliTae  onSuccess: \u521d\u59cb\u5316\u6210\u529f");
                // A test environment turns the SDK's debug output and error logs on; any other
                // environment turns both off.
                if (ConfigManager.getInstance(application).isTestEnv()) {
                    AlibcBaseTradeCommon.turnOnDebug();
                    AlibcBaseTradeCommon.openErrorLog();
                    AlibcTradeBaseBiz.turnOnDebug();
                } else {
                    AlibcBaseTradeCommon.turnOffDebug();
                    AlibcBaseTradeCommon.closeErrorLog();
                    AlibcTradeBaseBiz.turnOffDebug();
                }
                // Posted from a new thread, so subscribers receive the event off the SDK
                // callback's thread; isInited is already true at this point.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new BaichuanInitFinishEvents(isInited));
                    }
                }).start();// 初始化完成后在子线程发送消息
            }
        };
        AlibcTradeSDK.asyncInit(application, exParams, tradeInitCallback);
        // The version name is handed to the SDK right after the init starts, without waiting for
        // the init callback.
        setISVVersion(PackageUtil.getPackageInfo(application).versionName);
    }

    /**
     * 检查阿里百川SDK初始化是否成功
     *
     * @return 成功返回true 失败返回false
     */
    public boolean checkAliTaeOK() {
        // Returns the same value as isAliTaeOK, but when init has not succeeded it also shows a
        // toast from taobao_authorized_failed formatted with the app name. Login and logout use
        // this check so the user sees why nothing happened.
        boolean isInited = this.isInited;
        if (!isInited) {
            if (getContext().getResources() != null) {
                String str = String.format(getContext().getResources().getString(R.string.taobao_authorized_failed), PackageUtil.getAppName(getContext()));
                ToastUtils.showToast(getContext(), str);
            }
        }
        return isInited;
    }

    /**
     * 获取Context
     *
     * @return
     */
    public Context getContext() {
        return QuavolixFramework.getContext();
    }

    /**
     * Silent form of checkAliTaeOK, used where no toast is wanted.
     */
    public boolean isAliTaeOK() {
        return isInited;
    }

    /**
     * 检查网络情况
     *
     * @param context
     * @param resId
     * @return bool
     */
    public boolean checkNetWorkAndShowToastInfo(Context context, int resId) {
        // The result depends only on EcoNetWorkStatusUtils.isNetworkAvailable.
        if (!EcoNetWorkStatusUtils.isNetworkAvailable()) {
            return false;
        }
        return true;
    }

    /**
     * 注销，采用默认方式
     */
    public void logout(Context context) {
        if (context == null) return;
        // Delegates with no callback, so only the EventBus event and the JS bridge dispatch report
        // the outcome.
        logout(context, null);
    }

    /**
     * 注销
     *
     * @param callback 注销结果回调
     */
    public void logout(final Context context, final TaeLoginCallback callback) {
        // Returns without calling the callback on a null context, or when the SDK is not ready;
        // checkAliTaeOK shows its toast in the second case.
        if (context == null || !checkAliTaeOK()) return;//校验
        IAlibcLoginProxy alibcLogin = AlibcLogin.getInstance();
        // On success, posts LoginStatusEvent(2), clears the nick and user id in memory and
        // preferences, pushes {"login_status":false} to "/tae/logout", and calls
        // callback.onSuccess(3, null).
        alibcLogin.logout(new AlibcLoginCallback() {
            @Override
            public void onSuccess(String s, String s2) {
                EventBus.getDefault().post(new LoginStatusEvent(2));
                setTaobaoNick("");
                setCurrentUserID("");
                String result = getResultString(false, true);
                OblaTiaJSBridgeUtil.getInstance().dispatchWait(ProtocolUIManager.getInstance().getTopWebView(),
                        "/tae/logout", result);
                if (callback != null) {
                    callback.onSuccess(3,
                            null);
                }
                // Runs after the nick and id are cleared, so the stored snapshot reflects the
                // session state after logout.
                saveTaeUser();
                NodeEventManager.getInstance().fillInstalledApps();
            }

            @Override
            public void onFailure(int i, String s) {
                // A failed logout posts -2 and pushes {"login_status":true}, since the user is
                // still logged in.
                EventBus.getDefault().post(new LoginStatusEvent(-2));
                String result = getResultString(true, false);
                OblaTiaJSBridgeUtil.getInstance().dispatchWait(ProtocolUIManager.getInstance().getTopWebView(),
                        "/tae/logout", result);
                if (callback != null) {
                    callback.onFailure(i, s);
                }
                ReportManager.getInstance().report("\u767e\u5dddsdk\u6388\u6743\u767b\u51fa\u5931\u8d25 ", "alibcLogin.logout onFailure: code = " + i + ",msg = " + s);
            }
        });
    }


    /**
     * 显示登录
     *
     * @param context
     * @param callback 登录回调
     */
    public void showLogin(final Context context, final TaeLoginCallback callback) {
        // Gated like logout, with an extra network check that shows a no-network toast and returns
        // without calling the callback.
        if (context == null || !checkAliTaeOK()) return;
        if (!NetWorkStatusUtils.isNetworkAvailable(context)) {
            ToastUtils.showToast(context,
                    context.getResources()
                            .getString(com.oblatia.eco.tae.R.string.network_error_no_network));
            return;
        }
        IAlibcLoginProxy alibcLogin = AlibcLogin.getInstance();
        alibcLogin.showLogin(new AlibcLoginCallback() {
            @Override
            public void onSuccess(String s, String s2) {
                // The order on success is: clear the deny flag, post LoginStatusEvent(1), then
                // refresh the nick and id from the live session. This happens before the JS bridge
                // dispatch and the callback, so code reacting to those sees the new values through
                // getCurrentUserID and getTaobaoNick.
                setDenyAuth(false);//授权成功，标记为未拒绝
                EventBus.getDefault().post(new LoginStatusEvent(1));
                updataCurrentUser(getCurrentUser());
                String result = getResultString(true, true);
                OblaTiaJSBridgeUtil.getInstance().dispatchWait(ProtocolUIManager.getInstance().getTopWebView(),
                        "/tae/login", result);
                if (callback != null) {
                    // The success code 2 is passed together with a fresh session snapshot, which
                    // can be null if the login proxy no longer reports a login.
                    callback.onSuccess(2,
                            getTbSession());
                }
                NodeEventManager.getInstance().fillInstalledApps();
                saveTaeUser();
            }

            @Override
            public void onFailure(int i, String s) {
                // A failed login posts LoginStatusEvent(-1) and pushes {"login_status":false} to
                // "/tae/login".
                EventBus.getDefault().post(new LoginStatusEvent(-1));
                String result = getResultString(false, false);
                OblaTiaJSBridgeUtil.getInstance().dispatchWait(ProtocolUIManager.getInstance().getTopWebView(),
                        "/tae/login", result);
                if (callback != null) {
                    callback.onFailure(i, s);
                }
                // Failures with code 10004 are not sent to ReportManager; every other code is
                // reported.
                if (i != 10004) {
                    ReportManager.getInstance().report("\u767e\u5dddsdk\u6388\u6743\u767b\u5f55\u5931\u8d25", "alibcLogin.showLogin onFailure: code = " + i + ",msg = " + s);
                }
            }
        });
    }

    /**
     * 淘宝授权登录,默认方式
     */
    public void showLogin(Context context) {
        if (context == null) return;
        // Apps where App.isUserLoginApp is true go through EcoUserManager's login instead of
        // calling the SDK login directly.
        if (App.isUserLoginApp()) {
            EcoUserManager.getInstance().login(context, false, null);
        } else {
            showLogin(context, null);
        }
    }

    /**
     * 获取处理百川结果json
     * {"login_status":√}
     *
     * @param loginstatus 登录登出状态
     * @param isSuccess   是否成功
     * @return
     */
    public String getResultString(boolean loginstatus, boolean isSuccess) {
        // The JSON holds one key, login_status, taken from loginstatus; for example, (false, true)
        // yields {"login_status":false}. If building it throws, an empty string is returned.
        String result = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("login_status", loginstatus);
            result = jsonObject.toString();
        } catch (Exception e) {
            LogUtils.printException(this.getClass().getSimpleName(), e);
        }
        return result;
    }

    /**
     * 判断淘宝是否已登录
     *
     * @return
     */
    public boolean isLogin() {
        IAlibcLoginProxy alibcLogin = AlibcLogin.getInstance();
        // A null login proxy counts as logged out.
        return alibcLogin != null && alibcLogin.isLogin();
    }

    /**
     * 获取当前用户信息
     */
    public Session getCurrentUser() {
        // Returns null when the LoginService is missing or getService throws; the exception is
        // logged.
        try {
            LoginService loginService = MemberSDK.getService(LoginService.class);
            if (loginService != null) {
                return loginService.getSession();
            }
        } catch (Exception e) {
            LogUtils.error("Exception", e);
        }
        return null;
    }

    /**
     * 获取当前userId
     */
    public String getCurrentUserID() {
        // Lookup order: the field, then the "taobao_userId" preference, then the session's openId.
        // An openId found this way is written back through setCurrentUserID. If none is found, ""
        // is returned, and the next call repeats the lookups.
        if (TextUtils.isEmpty(currentUserId)) {
            currentUserId = EcoSPHepler.getInstance().getString("taobao_userId");
        }

        if (TextUtils.isEmpty(currentUserId)){
            Session user = getCurrentUser();
            if (user != null && !TextUtils.isEmpty(user.openId)) {
                currentUserId = user.openId;
                setCurrentUserID(currentUserId);
            }else {
                currentUserId = "";
            }
        }
        return currentUserId;
    }

    /**
     * Writes the id to three places (the field, BeanManager and the "taobao_userId" preference) so
     * that later lookups agree.
     */
    private void setCurrentUserID(String currentUserID) {
        currentUserId = currentUserID;
        BeanManager.getInstance().saveTbUserId(QuavolixFramework.getContext(), currentUserID);
        EcoSPHepler.getInstance().putString("taobao_userId", currentUserID);
    }

    public String getTaobaoNick() {
        // Same lookup order as getCurrentUserID: the field, then the "taobao_nick" preference,
        // then the session nick, which is persisted through setTaobaoNick.
        if (TextUtils.isEmpty(mTaobaoNick)) {
            mTaobaoNick = EcoSPHepler.getInstance().getString("taobao_nick");
        }

        if (TextUtils.isEmpty(mTaobaoNick)){
            Session user = getCurrentUser();
            if (user != null && !TextUtils.isEmpty(user.nick)) {
                mTaobaoNick = user.nick;
                setTaobaoNick(mTaobaoNick);
            }else {
                mTaobaoNick = "";
            }
        }
        return mTaobaoNick;
    }

    public void setTaobaoNick(String taobaoNick) {
        mTaobaoNick = taobaoNick;
        EcoSPHepler.getInstance().putString("taobao_nick", mTaobaoNick);
    }

    public boolean isIniting() {
        return isIniting;
    }

    /**
     * 根据百川回传的session刷新持有nick
     *
     * @param session
     */
    public void updataCurrentUser(Session session) {
        // A null session leaves the stored values untouched. A session with an empty nick or
        // openId overwrites the stored value with "".
        if (session != null) {
            //更新taobaonick
            String nick = TextUtils.isEmpty(session.nick) ? "" : session.nick;
            setTaobaoNick(nick);
            //更新当前userId
            String userId = TextUtils.isEmpty(session.openId) ? "" : session.openId;
            setCurrentUserID(userId);
        }
    }

    /**
     * 显示授权tae界面
     *
     * @param uri 授权之后跳转url
     */
    public void showAuthDialog(final String uri) {
        // Authorisation flow: TopAuth shows the dialog over the top activity. A cancel or an error
        // ends with a redirect submit and an empty GA protocol URL. Success hands the token to
        // bindTaobaoOauth along with the target uri.
        final String taoKeAppKey = AliTaeHelper.getTaoKeAppKey();
        AuthCallback authCallback = new AuthCallback() {
            @Override
            public void onError(String code, String msg) {
                // An error sends operate 4, shows the SDK's message as a toast, and performs the
                // same redirect and GA cleanup as a cancel.
                String error = "code=" + code + ", msg=" + msg;
                LogUtils.debug(TAG, "showAuthDialog onError: " + error);
                ToastUtils.showToast(QuavolixFramework.getContext(), msg);
                sendTbSpecialSuspendEvent(4);//授权失败
                RedirectEventUtil.getInstance().submit();
                EcoGaManager.getInstance().handleProtocolUrl("");
            }

            @Override
            public void onSuccess(String accessToken, String expireTime) {
                String success = "expireTime=" + expireTime;
                LogUtils.debug(TAG, "showAuthDialog onSuccess: " + success);
                // Agreement sends operate 3 and passes the token and its expiry on unchanged,
                // together with the original uri.
                sendTbSpecialSuspendEvent(3);//同意授权
                bindTaobaoOauth(uri, accessToken, expireTime);//同步
            }
        };
        String appName = PackageUtil.getAppName(QuavolixFramework.getContext());
        int iconId = com.oblatia.eco.tae.R.drawable.app_icon;
        // The main app keeps app_icon; sub, lite and partner apps use icon; the yzj variants use
        // logo_yzj_app; any other app keeps app_icon.
        if (!App.isMainApp()) {
            if (App.isSubApp() || App.isLiteApp() || App.isPartnerApp()) {
                iconId = com.oblatia.eco.tae.R.drawable.icon;
            } else if (App.isYzjApp() || App.isYzjLiteApp()) {
                iconId = com.oblatia.eco.tae.R.drawable.logo_yzj_app;
            }
        }
        Activity topActivity = EcoProtocolHelper.getTopEcoActivity();
        TopAuth topAuth = new TopAuth();
        topAuth.setListener(new TopAuth.TopAuthListener() {
            @Override
            public void onShow() {
                // Each display of the dialog sends operate 1.
                sendTbSpecialSuspendEvent(1);//有弹窗
            }

            @Override
            public void onCancel() {
                sendTbSpecialSuspendEvent(2);//取消
                RedirectEventUtil.getInstance().submit();
                EcoGaManager.getInstance().handleProtocolUrl("");
            }
        });
        topAuth.showAuthDialog(topActivity, iconId, appName, taoKeAppKey, authCallback);
    }

    public void bindTaobaoOauth(final String uri, String accessToken, String expireTime) {
        // The query parameters of uri are parsed into a sorted TreeMap and sent with the token and
        // expiry in the bind request.
        final AliDataManager dataManager = new AliDataManager();
        final TreeMap<String, Object> uriParams = EcoStringUtils.getUrlParams(uri);
        Activity activity = EcoProtocolHelper.getCurrentActivity();
        // instanceof is false for null, so the loading dialog is shown only when a current
        // activity exists.
        if (activity instanceof Activity) {
            mLoadingDialog = new LoadingDialog(activity);
            mLoadingDialog.show();
        }
        dataManager.bindTaobaoOauth(uriParams, accessToken, expireTime, new ReLoadCallBack<RequestRedirectDo>() {
            @Override
            public void loadSuccess(String s, RequestRedirectDo model) {
                // A returned model sends operate 6 and opens its redirect_url through the redirect
                // helper, the GA manager and EcoUriHelper. A null model gets the same empty
                // redirect and GA cleanup as a failure, but sends no event. The dialog is
                // dismissed in both cases.
                if (model != null) {
                    sendTbSpecialSuspendEvent(6);//同步接口成功
                    RedirectUrlUtil.redirect(model.redirect_url);
                    EcoGaManager.getInstance().handleProtocolUrl(model.redirect_url);
                    EcoUriHelper.openUri(QuavolixFramework.getContext(), model.redirect_url);
                } else {
                    RedirectEventUtil.getInstance().submit();
                    EcoGaManager.getInstance().handleProtocolUrl("");
                }
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
            }

            @Override
            public void loadFail(int errorType, String errorMessage) {
                // A failure shows the server message, dismisses the dialog, submits an empty
                // redirect and sends operate 5.
                ToastUtils.showToast(QuavolixFramework.getContext(), errorMessage);
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                RedirectEventUtil.getInstance().submit();
                EcoGaManager.getInstance().handleProtocolUrl("");
                sendTbSpecialSuspendEvent(5);//同步接口失败
            }

            @Override
            public Class<RequestRedirectDo> getDataClass() {
                return RequestRedirectDo.class;
            }
        });
    }

    public TbSessionDo getTaeUser() {
        DataManager dataManager = new DataManager();
        // Returns the snapshot last written by saveTaeUser; this is null if no snapshot was saved,
        // or if the last save happened while logged out.
        TbSessionDo sessionDo = dataManager.getCache(QuavolixFramework.getContext(), TAE_USER_TAG, TbSessionDo.class);
        return sessionDo;
    }

    public String getTbUserSessionJson() {
        String json = "";
        Session currentUser = getCurrentUser();
        if (currentUser != null) {
            Gson gson = new Gson();
            // Gson serialises the whole SDK Session object; the result is "" when there is no
            // session.
            json = gson.toJson(currentUser);
        }
        return json;
    }

    public TbSessionDo getTbSession() {
        Session currentUser = get().getCurrentUser();
        // Copies six session fields into a TbSessionDo only when the login proxy reports a login
        // and a session exists; otherwise returns null.
        if (isLogin() && currentUser != null) {
            TbSessionDo tbSessionDo = new TbSessionDo();
            tbSessionDo.nick = currentUser.nick;
            tbSessionDo.avatarUrl = currentUser.avatarUrl;
            tbSessionDo.openId = currentUser.openId;
            tbSessionDo.openSid = currentUser.openSid;
            tbSessionDo.topAccessToken = currentUser.topAccessToken;
            tbSessionDo.topAuthCode = currentUser.topAuthCode;
            return tbSessionDo;
        }
        return null;
    }

    public String getTbUserInfpResult() {
        String result = "";
        try {
            JSONObject jsonObject = new JSONObject();
            // The login flag here comes from EcoUserManager.isLogin2, not from the SDK's isLogin.
            boolean isLogin = EcoUserManager.getInstance().isLogin2();
            jsonObject.put("isLogin", isLogin);
            JSONObject userInfo = new JSONObject();
            TbSessionDo sessionDo = getTaeUser();
            if (isLogin) {
                // If no snapshot is cached, a fresh one is saved and the live session is used
                // directly. userInfo stays an empty object when logged out, or when no session
                // exists. Any exception makes the whole result "".
                if (sessionDo == null) {
                    saveTaeUser();
                    sessionDo = getTbSession();
                }
                if (sessionDo != null) {
                    userInfo.put("avatar", sessionDo.avatarUrl);
                    userInfo.put("nickName", sessionDo.nick);
                }
            }
            jsonObject.put("userInfo", userInfo);
            result = jsonObject.toString();
        } catch (Exception e) {
            LogUtils.printException(this.getClass().getSimpleName(), e);
        }
        return result;
    }

    public boolean isDenyAuth() {
        return isDenyAuth;
    }

    public void setDenyAuth(boolean denyAuth) {
        isDenyAuth = denyAuth;
    }

    public String getAvatarUrl() {
        // Returns "" when there is no session or its avatar URL is empty.
        Session currentUser = get().getCurrentUser();
        String avatarUrl = "";
        if (currentUser != null) {
            if (!TextUtils.isEmpty(currentUser.avatarUrl)) {
                avatarUrl = currentUser.avatarUrl;
            }
        }
        return avatarUrl;
    }

    /**
     * 设置渠道
     *
     * @param name
     * @param channel
     */
    public void setChannel(String name, String channel) {
        // Both arguments are passed unchanged to a.setChannel.
        a.setChannel(name, channel);
    }

    public int getIntervalTime() {
        // Reads the "user_order_collect" config JSON. For example,
        // {"status":true,"data":{"interval_time":120}} yields 120. A missing config, a false
        // status, a missing data or key, or a parse error leaves the default of 60;
        // CheckReportTime applies the range check.
        String json = EcoSPHepler.getConfigInstance().getString("user_order_collect");
        int time = 60;
        try {
            if (!TextUtils.isEmpty(json)) {
                JSONObject object = new JSONObject(json);
                boolean status = EcoStringUtils.getBoolean(object, "status");
                if (status && object.has("data")) {
                    JSONObject dataJson = object.getJSONObject("data");
                    if (dataJson.has("interval_time")) {
                        time = EcoStringUtils.getInt(dataJson, "interval_time");
                    }
                }
            }
        } catch (JSONException e) {
            LogUtils.error("Exception", e);
        }
        return time;
    }

    public void saveLastCollectTime() {
        // Stores Unix seconds, the unit that CheckReportTime compares against.
        long current = System.currentTimeMillis() / 1000;// unix时间戳
        EcoSPHepler.getInstance().putLong("last_collect_time", current);
    }

    /**
     * Both arguments are Unix seconds given as digit strings; an empty or non-digit value counts
     * as 0. A digit string too large for a long makes Long.valueOf throw NumberFormatException out
     * of this method.
     */
    public boolean isShowCoupon(String applicableTime, String cancelTime) {
        long currentTime = System.currentTimeMillis() / 1000;// unix时间戳
        long applTime = 0;
        if (!TextUtils.isEmpty(applicableTime) && TextUtils.isDigitsOnly(applicableTime)) {
            applTime = Long.valueOf(applicableTime);
        }
        // The coupon shows when applicable <= now < cancel. For example, with applicable "100" and
        // cancel "200", now 150 gives true and now 200 gives false; an empty cancelTime always
        // gives false.
        if (currentTime < applTime) {
            return false;
        }
        long caTime = 0;
        if (!TextUtils.isEmpty(cancelTime) && TextUtils.isDigitsOnly(cancelTime)) {
            caTime = Long.valueOf(cancelTime);
        }
        if (caTime > currentTime) {
            return true;
        } else {
            return false;
        }
    }

    public String getCustomAliTaeActivityTitle(int code) {
        // Code 1 selects the taobao string and code 2 the tmall string; any other code yields "".
        if (code == 1) {
            return EcoStringUtils.getString(com.oblatia.eco.tae.R.string.taobao);
        } else if (code == 2) {
            return EcoStringUtils.getString(com.oblatia.eco.tae.R.string.tmall);
        }
        return "";
    }

    public void setISVVersion(String isvVersion) {
        AlibcBaseTradeCommon.setIsvVersion(isvVersion);
    }

    public boolean isAlibcEntranceActivity(Activity activity) {
        // Detects the SDK's link entrance activity.
        return activity instanceof ALPEntranceActivity;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results are forwarded to the SDK's CallbackContext only after init has
        // succeeded; before that they are dropped.
        if (isAliTaeOK()) {
            CallbackContext.onActivityResult(requestCode, resultCode, data);
        }
    }

}
