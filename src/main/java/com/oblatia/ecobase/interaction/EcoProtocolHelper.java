/*
 * Turns protocol URIs sent by H5 pages into native actions, and sends results back to the page.
 * Most handlers take the JSON string in the URI's "params" query value through parseParams and
 * read fields from it. They then post an EventBus event, open another URI through EcoUriHelper,
 * show UI on the top app page, or answer through OblaTiaJSBridgeUtil on the top web view:
 * dispatchWait replies to a pending call, and dispatchListener pushes an update. When a
 * CommomCallBack is passed in, it receives the result instead of the web view. State kept on the
 * instance is shared across calls: a Timer that waits for a business page, a main-looper Handler
 * with its delayed-loading Runnable, and the last live bind-failure dialog.
 */
package com.oblatia.ecobase.interaction;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.app.common.model.LoginListener;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.dilutions.utils.DilutionsUtil;
import com.oblatia.ecobase.R;
import com.oblatia.ecobase.data.CalendaRemindModel;
import com.oblatia.ecobase.data.H5userInfo;
import com.oblatia.ecobase.entitys.JumpOtherPlatDo;
import com.oblatia.ecobase.entitys.LoadingToastDo;
import com.oblatia.ecobase.entitys.ReportErrorDo;
import com.oblatia.ecobase.entitys.TbSessionDo;
import com.oblatia.ecobase.event.CashBackRefreshEvent;
import com.oblatia.ecobase.event.DialogNoticeEvent;
import com.oblatia.ecobase.event.EbWebLoadingEvent;
import com.oblatia.ecobase.event.EcoGrabOrderEvent;
import com.oblatia.ecobase.event.FlowCouponEvent;
import com.oblatia.ecobase.event.FocusStatusEvent;
import com.oblatia.ecobase.event.RefreshUcoinDataEvent;
import com.oblatia.ecobase.event.SignSuccessEvent;
import com.oblatia.ecobase.event.WebTitleEvent;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.http.EcoHttpManager;
import com.oblatia.ecobase.http.EcoHttpServer;
import com.oblatia.ecobase.jd.oauth.FhJdOauthControllerKt;
import com.oblatia.ecobase.listener.EcoTaskListener;
import com.oblatia.ecobase.listener.TaeLoginCallback;
import com.oblatia.ecobase.manager.EcoTbUserManager;
import com.oblatia.ecobase.manager.EcoUserManager;
import com.oblatia.ecobase.manager.RequestRedirectHelper;
import com.oblatia.ecobase.model.LiveCostomerModel;
import com.oblatia.ecobase.model.PermissionsModel;
import com.oblatia.ecobase.model.WebTitleModel;
import com.oblatia.ecobase.protocolshadow.IEcoPushStub;
import com.oblatia.ecobase.report.FlutterReportThrowable;
import com.oblatia.ecobase.report.ReportManager;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.statistics.ga.GaPageManager;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.ui.CommonDialog;
import com.oblatia.ecobase.ui.EcoWebViewActivity;
import com.oblatia.ecobase.ui.LiveBindFailedDialog;
import com.oblatia.ecobase.utils.AppUtils;
import com.oblatia.ecobase.utils.CalendarRemindUtils;
import com.oblatia.ecobase.utils.ClipboardUtils;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.EcoSheepPermissionUtils;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.GlobalHandlerUtils;
import com.oblatia.ecobase.utils.RedirectEventUtil;
import com.oblatia.ecobase.utils.RedirectUrlUtil;
import com.oblatia.ecobase.utils.goldenbean.GoldenBeanHelper;
import com.oblatia.ecobase.view.JumpOtherPlatDialog;
import com.oblatia.framework.common.App;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.meetyouwatcher.ActivityWatcher;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.framework.permission.PermissionsManager;
import com.oblatia.framework.permission.PermissionsResultAction;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.common.Callback;
import com.oblatia.framework.ui.configlist.ConfigHelper;
import com.oblatia.framework.ui.protocol.ProtocolUIManager;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.webview.OblaTiaJSBridgeUtil;
import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.framework.ui.webview.WebViewFragment;
import com.oblatia.framework.ui.webview.WebViewParams;
import com.oblatia.framework.ui.webview.util.WebViewUrlUitl;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;
import com.oblatia.framework.util.Base64Str;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.framework.watcher.ActivityStackWatcher;
import com.oblatia.notifications_permission.NotificationsUtil;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.volley.TimeoutError;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.common.watcher.WatcherManager;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields below keep their values only inside one instance. A handler that schedules work on
 * timer or handler, or dismisses bindFailedDialog, only affects what that same instance created
 * earlier.
 */
public class EcoProtocolHelper {

    private static final String TAG = "EcoProtocolHelper";
    /**
     * Type value that handleEBWebRefreshData turns into a RefreshUcoinDataEvent. It is public so
     * other code can compare against the same text.
     */
    public static final String REFRESH_TYPE_YOUBI = "youbi";
    /**
     * Shared by every delayhandleLogic call, so all polling tasks run one after another on this
     * one timer thread. It is only recreated if it has become null.
     */
    Timer timer = new Timer();
    /**
     * Main-looper handler created on first use in handleRequestReditrct. It both posts and removes
     * showLoadingDelay, so scheduling and cancelling must go through this same field.
     */
    Handler handler;

    /**
     * One reusable Runnable, so that removeCallbacks in the request callbacks cancels exactly the
     * loading post that is still pending.
     */
    private ShowLoadingDelay showLoadingDelay;

    /**
     * Last live authorization failure dialog built by liveAuthorizeResult. It is dismissed before
     * a new one is built, so this helper shows at most one at a time.
     */
    private LiveBindFailedDialog bindFailedDialog;

    /**
     * 判断activity是否存在
     */
    public static boolean isActivityExist(Activity mActivity) {
        // The null test comes first, so isFinishing and isDestroyed are never called on null.
        // isDestroyed is a platform method available from API 17.
        return !(mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed());
    }

    /**
     * 是否为同步、开屏、登录等非业务页面
     */
    public static boolean isAppExtraPage(Activity mActivity) {
        // Null counts as an extra page. Callers such as delayhandleLogic therefore treat a missing
        // activity as "not ready yet" and keep waiting.
        if (mActivity == null)
            return true;
        // Matches on the simple class name only. A class with one of these names in any package
        // counts, and a renamed activity no longer matches.
        String activityName = mActivity.getClass().getSimpleName();
        return activityName.equals("SynchroActivity") ||
                activityName.equals("CROpenScreenNewActivity") ||
                activityName.equals("CRNewActivity") || activityName.equals("LoginActivity");
    }

    /**
     * 是否为app首页
     */
    public static boolean isAppMainPage(Activity mActivity) {
        // Unlike isAppExtraPage, a null activity gives false here.
        if (mActivity == null)
            return false;
        String activityName = mActivity.getClass().getSimpleName();
        return activityName.equals("SeeyouActivity") || activityName.equals("MainActivity");
    }

    //获取上个Activity名称
    public static String getPreActivityName() {
        // Looks up the stack watcher by its registered key "activity-stack". When no watcher is
        // registered under that key, the result is an empty string, not null.
        ActivityStackWatcher activityWather = (ActivityStackWatcher) WatcherManager.getInstance().getWatcher("activity-stack");
        if (activityWather != null) {
            return activityWather.getPreActivityName();
        }
        return "";
    }

    public static Activity getCurrentActivity() {
        return QuavolixWatcher.getInstance().getActivityWatcher().getTopActivity();
    }

    public static Context getCurrentActivityOrContext() {
        // Prefers the current activity held weakly by the stack watcher. Falls back to the
        // application context only when the watcher, or its weak reference, is missing.
        ActivityStackWatcher activityWather = (ActivityStackWatcher) WatcherManager.getInstance().getWatcher("activity-stack");
        if (activityWather != null) {
            WeakReference<Activity> mReference = activityWather.getmCurrentActivity();
            if (mReference != null) {
                // The referenced activity may already have been collected, so this can return null
                // even though the application context was available. Callers that cast the result
                // to Activity must allow for null.
                return mReference.get();
            }
        }
        return QuavolixFramework.getContext();
    }

    public static Activity getIndexActivity(int index) {

        // Index 0 and negative values give null without asking the watcher. Only positions below
        // the top can be fetched; what each index means is decided by getActivityAt.
        return index > 0 ? QuavolixWatcher.getInstance().getActivityWatcher().getActivityAt(index) : null;
    }

    public static Activity getTopEcoActivity() {
        // Checks the top of the stack, then positions 1 and 2, and returns the first one that is
        // alive and not an extra page. For example, with a login page on top and a product page
        // under it, the product page is returned. If none of the three qualifies, it returns the
        // raw top, which may itself be an extra page or null.
        ActivityWatcher activityWatcher = QuavolixWatcher.getInstance().getActivityWatcher();
        Activity topActivity = activityWatcher.getTopActivity();
        if (isActivityExist(topActivity) && !isAppExtraPage(topActivity)) {
            return topActivity;
        }
        Activity activity = activityWatcher.getActivityAt(1);
        if (isActivityExist(activity) && !isAppExtraPage(activity)) {
            return activity;
        }
        activity = activityWatcher.getActivityAt(2);
        if (isActivityExist(activity) && !isAppExtraPage(activity)) {
            return activity;
        }
        return topActivity;
    }

    /**
     * sheep/permission、youzibuy/permission协议回调
     *
     * @param uri
     */
    public static void updatePermissionEvent(String uri) {
        // An empty URI has nothing to match against, so nothing is pushed.
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        QuavolixFramework.getContext();
        // Which protocol path counts as the permission page depends on the app flavor reported by
        // App.isSheepApp.
        String permissionsUrl = App.isSheepApp() ? "sheep/permission" : "youzibuy/permission";
        if (uri.contains(permissionsUrl)) {
            // Re-reads the permission list that checkAppPermissions last stored. Without an
            // earlier check call there is nothing to report, and the method returns.
            String permissionsUrlJson = EcoSPHepler.getShareInstance().getString4("sheep_permissions_arrays_url");
            if (TextUtils.isEmpty(permissionsUrlJson)) {
                return;
            }
            // Status is worked out again from the stored list at call time. It is pushed as a
            // listener event, not as a reply, because no page call is waiting here.
            String permissionStatusJson = EcoSheepPermissionUtils.getPermissionStatusJson(permissionsUrlJson);
            if (!TextUtils.isEmpty(permissionStatusJson)) {
                OblaTiaJSBridgeUtil.getInstance().dispatchListener(ProtocolUIManager.getInstance().getTopWebView(), "/update/permission", permissionStatusJson);
            }
        }
    }

    /**
     * 检查权限状态并回传给h5
     *
     * @param permissionsJson
     * @param callback
     */
    public void checkAppPermissions(String permissionsJson, Object callback) {
        QuavolixFramework.getContext();
        // Only a non-empty list replaces the stored one, so updatePermissionEvent keeps using the
        // most recent non-empty list.
        if (!TextUtils.isEmpty(permissionsJson)) {
            EcoSPHepler.getShareInstance().putString("sheep_permissions_arrays_url", permissionsJson);
        }
        // Status is computed from the argument itself, even when it is empty and nothing was
        // stored.
        String result = EcoSheepPermissionUtils.getPermissionStatusJson(permissionsJson);
        LogUtils.debug(TAG, "/check/permission result = " + result);
        // A CommomCallBack caller gets the result directly. Any other callback object, or null,
        // falls through to a reply on the top web view under /check/permission.
        if (callback != null && callback instanceof CommomCallBack) {
            ((CommomCallBack) callback).onResult(result);
        } else {
            OblaTiaJSBridgeUtil.getInstance().dispatchWait(ProtocolUIManager.getInstance().getTopWebView(), "/check/permission", result);
        }
    }


    public Context getContext() {
        return QuavolixFramework.getContext();
    }

    /**
     * 拼装fetchurl协议回传给h5的json结果
     *
     * @param isSucc
     * @param result
     * @param stateCode
     * @return
     */
    public String getFetchUrlResult(boolean isSucc, String result, int stateCode) {
        // Builds the reply envelope {msg, status, code, data}. An empty result with a code below
        // 5000 is rewritten as a failure: code 5002 when online, 5001 when offline. Codes of 5000
        // and above are kept. For example, ("", false, 5003) keeps 5003, while a success with an
        // empty body, (true, "", 200), becomes status false with code 5002 when the network is
        // connected.
        try {
            JSONObject jsonObject = new JSONObject();
            boolean isNetConnected = NetWorkStatusUtils.isNetworkConnected(QuavolixFramework.getContext());
            String str = result;

            boolean isTrue = isSucc;
            if (TextUtils.isEmpty(result) && stateCode < 5000) {
                isTrue = false;
                if (isNetConnected) {
                    stateCode = 5002;// 有网络但没有返回数据
                } else {
                    stateCode = 5001;// 无网络
                }
            }
            jsonObject.put("msg", "");
            jsonObject.put("status", isTrue);// true成功 false 失败;
            jsonObject.put("code", stateCode);
            // An empty body is stored as the string itself, so data holds "" and not a nested
            // value.
            if (TextUtils.isEmpty(str)) {
                jsonObject.put("data", str);
            } else {
                try {
                    // Data keeps its JSON type. Text starting with "{" becomes an object, text
                    // starting with "[" becomes an array, and anything else, such as "ok", stays a
                    // plain string.
                    if (str.startsWith("{")) {//返回是JSON对象
                        JSONObject jsonObject1 = new JSONObject(str);
                        jsonObject.put("data", jsonObject1);
                    } else if (str.startsWith("[")) {
                        JSONArray jsonArray = new JSONArray(str);
                        jsonObject.put("data", jsonArray);
                    } else {
                        jsonObject.put("data", str);
                    }

                } catch (Exception e) {//返回是其他类型
                    LogUtils.logException(this.getClass().getSimpleName(), e);
                    jsonObject.put("data", str);
                }

            }
            return jsonObject.toString();
        } catch (Exception e) {
            // When building the envelope itself throws, callers receive an empty string.
            // ecoFetchUrl then replaces that with a 5002 failure.
            LogUtils.logException(this.getClass().getSimpleName(), e);
            return "";
        }
    }

    /**
     * Wraps the signature in a one-field JSON object, or returns an empty string when JSON
     * building fails.
     */
    public String getResultString(String signature) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("signature", signature);
            return jsonObject.toString();
        } catch (Exception e) {
            LogUtils.logException(this.getClass().getSimpleName(), e);
            return "";
        }
    }

    /**
     * The page reads loginStatus as 1 for logged in and 0 for failure; this is how every
     * /ebweb/login reply in this class uses it.
     */
    public String getLoginResultString(int loginStatus) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("loginStatus", loginStatus);
            return jsonObject.toString();
        } catch (Exception e) {
            LogUtils.logException(this.getClass().getSimpleName(), e);
            return "";
        }
    }

    public void handleCancelCalendarRemind(final String uri) {
        // The outcome goes back under /ebweb/cancelCalendar. It is the removal result when
        // permission is already held or later granted, 101 when the request is denied, and 102
        // when there is no current activity or the synchronous path throws.
        try {
            // When getCurrentActivityOrContext falls back to the application context, this cast
            // throws ClassCastException, and the catch below reports 102.
            Activity activity = (Activity) getCurrentActivityOrContext();
            final String[] CALENDAR_PERMISSIONS = {
                    Manifest.permission.WRITE_CALENDAR,
                    Manifest.permission.READ_CALENDAR
            };
            if (activity == null) {
                setCancelCalendarResult(102);
                return;
            }
            // Only WRITE_CALENDAR is checked, but both calendar permissions are requested
            // together.
            if (!PermissionsManager.getInstance().hasPermission(activity, Manifest.permission.WRITE_CALENDAR)) {
                PermissionsManager.getInstance().requestPermissions(activity, CALENDAR_PERMISSIONS, new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        // Runs in the grant callback, so the reply is sent later, once the user
                        // has answered the system prompt.
                        int result = cancelCalendarRemind(uri);
                        setCancelCalendarResult(result);
                    }

                    @Override
                    public void onDenied(String permission) {
                        setCancelCalendarResult(101);
                    }
                });
            } else {
                int result = cancelCalendarRemind(uri);
                setCancelCalendarResult(result);
            }
        } catch (Exception e) {
            setCancelCalendarResult(102);
            LogUtils.logException(this.getClass().getSimpleName(), e);
        }
    }


    /**
     * 移除打卡日历
     *
     * @param uri
     * @return
     */
    private int cancelCalendarRemind(String uri) {
        // Defaults to 102. The calendar is only changed when the URI has text and the parsed start
        // time is strictly before the end time. Equal start and end times, for example, give 102.
        int result = 102;
        if (!TextUtils.isEmpty(uri)) {
            String params = parseParams(uri);
            // fastjson maps the params JSON onto CalendaRemindModel. Parse or date errors
            // propagate to the calling handler rather than being caught here.
            CalendaRemindModel remindModel = JSON.parseObject(params, CalendaRemindModel.class);
            String start_time = remindModel.start_time;
            String end_time = remindModel.end_time;
            if (CalendarUtil.parseCalendar(start_time).before(CalendarUtil.parseCalendar(end_time))) {
                result = CalendarRemindUtils.removeCalendarEvent(remindModel);
            }
        }

        return result;
    }

    public void handleCalendarRemind(final String uri) {
        try {
            // Same flow as handleCancelCalendarRemind, but it adds an entry and replies under
            // /ebweb/calendar. 101 means denied, 102 means no activity or an exception.
            Activity activity = (Activity) getCurrentActivityOrContext();
            final String[] CALENDAR_PERMISSIONS = {
                    Manifest.permission.WRITE_CALENDAR,
                    Manifest.permission.READ_CALENDAR
            };
            if (activity == null) {
                setCalendarResult(102);
                return;
            }
            if (!PermissionsManager.getInstance().hasPermission(activity, Manifest.permission.WRITE_CALENDAR)) {
                PermissionsManager.getInstance().requestPermissions(activity, CALENDAR_PERMISSIONS, new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        int result = addCalebdarEvent(uri);
                        setCalendarResult(result);
                    }

                    @Override
                    public void onDenied(String permission) {
                        setCalendarResult(101);
                    }
                });
            } else {
                int result = addCalebdarEvent(uri);
                setCalendarResult(result);
            }
        } catch (Exception e) {
            setCalendarResult(102);
            LogUtils.logException(this.getClass().getSimpleName(), e);
        }
    }

    private int addCalebdarEvent(String uri) {
        // Same rule as cancelCalendarRemind: 102 unless the start is strictly before the end;
        // otherwise the result of adding the event.
        int result = 102;
        if (!TextUtils.isEmpty(uri)) {
            String params = parseParams(uri);
            CalendaRemindModel remindModel = JSON.parseObject(params, CalendaRemindModel.class);
            String start_time = remindModel.start_time;
            String end_time = remindModel.end_time;
            if (CalendarUtil.parseCalendar(start_time).before(CalendarUtil.parseCalendar(end_time))) {
                result = CalendarRemindUtils.addCalendarEvent(remindModel);
            }
        }
        return result;
    }

    private void setCalendarResult(int result) {
        // If put fails, the reply is still sent, carrying an empty object. The page reads the code
        // under the setCalendarStatus key.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("setCalendarStatus", result);
        } catch (JSONException e) {
            LogUtils.logError("Exception", e);
        }
        OblaTiaJSBridgeUtil.getInstance().dispatchWait(ProtocolUIManager.getInstance().getTopWebView(), "/ebweb/calendar", jsonObject.toString());
    }


    private void setCancelCalendarResult(int result) {
        // The reply key is removeCalendatRes, spelled exactly as the page reads it. An empty
        // object is sent if put fails.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("removeCalendatRes", result);
        } catch (JSONException e) {
            LogUtils.logError("Exception", e);
        }
        OblaTiaJSBridgeUtil.getInstance().dispatchWait(ProtocolUIManager.getInstance().getTopWebView(), "/ebweb/cancelCalendar", jsonObject.toString());
    }

    /**
     * 返利数据刷新通知
     *
     * @param uri
     */
    public void handleCashBackData(String uri) {
        // Missing flags read as false, so a params object without either key still posts an event,
        // with both values false.
        if (!TextUtils.isEmpty(uri)) {
            String params = parseParams(uri);
            try {
                if (!StringUtil.isEmptyString(params)) {
                    JSONObject jsonObject = new JSONObject(params);
                    boolean isRefreshRecord = EcoStringUtils.getBooleanOrFalse(jsonObject, "cashback_record");
                    boolean isRefreshDelete = EcoStringUtils.getBooleanOrFalse(jsonObject, "cashback_delete");
                    EventBus.getDefault().post(new CashBackRefreshEvent(isRefreshRecord, isRefreshDelete));
                    LogUtils.debug(TAG, "cashBack = " + isRefreshRecord + isRefreshDelete);
                }
            } catch (JSONException e) {
                LogUtils.logError("Exception", e);
            }
        }
    }


    /**
     * 把request里面的参数取出来
     *
     * @param uri
     * @return
     */
    public static String parseParams(String uri) {
        // Returns the decoded value of the URI's params query parameter. A null URI, or one with
        // no parameter map, gives an empty string. A map that lacks params gives null, because
        // Map.get returns null for an absent key.
        Uri pluginUri = null;
        if (uri != null) {
            pluginUri = Uri.parse(uri);
        }

        //非空判断
        if (pluginUri != null) {
            Map<String, String> paramMap = WebViewUrlUitl.getParamMap(pluginUri);
            if (paramMap != null) {
                return paramMap.get("params");
            }
        }
        return "";
    }

    /**
     * 请求接口获取跳转地址后跳转，请求超过1秒展示loading
     *
     * @param uri
     * @param callback
     */
    public void handleRequestReditrct(String uri, Object callback) {
        // The activity is captured before the request, and both callbacks dismiss the progress
        // dialog on this page.
        final Activity activity = getTopEcoActivity();
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        if (showLoadingDelay == null) {
            showLoadingDelay = new ShowLoadingDelay();
        }
        // The loading dialog only appears if no callback arrives within 1000 ms, because each
        // callback first removes the pending post. A reply after 300 ms, for example, shows no
        // loading at all.
        handler.postDelayed(showLoadingDelay, 1000);
        String params = parseParams(uri);
        try {
            // Params must be a JSON object. Otherwise the catch below cancels the loading, submits
            // the redirect event and reports an empty URL to GA, without sending any request.
            JSONObject jsonObject = new JSONObject(params);
            String apiUrl = EcoStringUtils.getTrimmedStringFromJson(params, "api_url");
            boolean isPost = EcoStringUtils.getBooleanOrFalse(jsonObject, "is_post");
            String postBody = EcoStringUtils.getStringOrEmpty(jsonObject, "post_body");
            // The caller's callback is handed on to RequestRedirectHelper. This helper itself only
            // reacts through the task listener.
            new RequestRedirectHelper().requestRedirect(apiUrl, isPost, postBody, callback, new EcoTaskListener() {
                @Override
                public void onSuccess(Object responseString) {
                    handler.removeCallbacks(showLoadingDelay);
                    // The response text is used as the jump target and is also passed to GA, so
                    // the jump is recorded.
                    RedirectUrlUtil.redirect(responseString.toString());
                    EcoGaManager.getInstance().handleProtocolUrl(responseString.toString());
                    PhoneProgressDialog.dismissDialog(activity);
                }

                @Override
                public void onFail(int errorCode, String errorDes) {
                    handler.removeCallbacks(showLoadingDelay);
                    // On failure, no jump is made. The pending redirect event is submitted, and GA
                    // receives an empty URL.
                    RedirectEventUtil.getInstance().submit();
                    EcoGaManager.getInstance().handleProtocolUrl("");
                    PhoneProgressDialog.dismissDialog(activity);
                }
            });

        } catch (Exception e) {
            LogUtils.logError("Exception", e);
            // No dismiss is needed here, because the exception arrives synchronously, before the
            // one-second loading post could run.
            handler.removeCallbacks(showLoadingDelay);
            RedirectEventUtil.getInstance().submit();
            EcoGaManager.getInstance().handleProtocolUrl("");
        }
    }

    /**
     * ebweb通用的GA事件上报，上报后跳转redirect_url
     *
     * @param uri
     */
    public void handleGaEvent(String uri) {
        try {
            String params = parseParams(uri);
            // Both fields come from the same params string. A missing field reads as empty.
            String businessData = EcoStringUtils.getTrimmedStringFromJson(params, "business_data");
            String redirectUrl = EcoStringUtils.getTrimmedStringFromJson(params, "redirect_url");
            if (StringUtils.isNotEmpty(businessData)) {
                Map<String, Object> data = EcoStringUtils.parseJsonToMap(businessData);
                // Only a business map that parses to at least one entry is sent. The redirect
                // below runs either way.
                if (data.size() > 0) {
                    EcoGaManager.getInstance().sendEventFromData(data, redirectUrl);
                }
            }
            if (StringUtils.isNotEmpty(redirectUrl)) {
                EcoUriHelper.handleUri(QuavolixFramework.getContext(), redirectUrl);
            }

        } catch (Exception e) {
            LogUtils.logException(this.getClass().getSimpleName(), e);
        }
    }

    /**
     * 跳转类协议通用处理类
     *
     * @param uri
     */
    public void handleGaSkipTypEvent(String uri) {
        try {
            String params = parseParams(uri);
            String businessData = EcoStringUtils.getTrimmedStringFromJson(params, "business_data");
            String redirectUrl = EcoStringUtils.getTrimmedStringFromJson(params, "redirect_url");
            String entranceSource = EcoStringUtils.getTrimmedStringFromJson(params, "entrance_source");
            // entrance_source is saved as page-wide common modules before business data is looked
            // at.
            Map<String, Object> commonModuleMap = EcoStringUtils.parseJsonToMap(entranceSource);
            if (commonModuleMap.size() > 0) {
                GaPageManager.getInstance().setCommonModules(commonModuleMap);
            }

            if (StringUtils.isNotEmpty(businessData)) {
                Map<String, Object> data = EcoStringUtils.parseJsonToMap(businessData);
                // Business keys overwrite common keys with the same name. For example, common
                // {a:1,b:2} and business {b:3} send {a:1,b:3}.
                commonModuleMap.putAll(data);   //注意！--》合并公共参数
                // The event is sent only when the business data itself has entries, even if common
                // modules exist. No jump happens here; redirectUrl is only passed to GA.
                if (data.size() > 0) {
                    EcoGaManager.getInstance().sendEventFromData(commonModuleMap, redirectUrl);
                }
            }
        } catch (Exception e) {
            LogUtils.logException(this.getClass().getSimpleName(), e);
        }
    }

    /**
     * 保存跳转模块的公共GA参数后跳转
     *
     * @param uri
     */
    public void handleSaleEntrance(String uri) {
        try {
            String params = parseParams(uri);
            String entranceSource = EcoStringUtils.getTrimmedStringFromJson(params, "entrance_source");
            String redirectUrl = EcoStringUtils.getTrimmedStringFromJson(params, "redirect_url");

            // Each step is skipped when its field is empty, so a URI with only redirect_url jumps
            // without touching common modules.
            if (StringUtils.isNotEmpty(entranceSource)) {
                Map<String, Object> commonModuleMap = EcoStringUtils.parseJsonToMap(entranceSource);
                if (commonModuleMap.size() > 0) {
                    GaPageManager.getInstance().setCommonModules(commonModuleMap);
                }
            }
            if (StringUtils.isNotEmpty(redirectUrl)) {
                EcoUriHelper.handleUri(QuavolixFramework.getContext(), redirectUrl);
            }
        } catch (Exception e) {
            LogUtils.logException(this.getClass().getSimpleName(), e);
        }
    }

    /**
     * 拦截跳转：保存跳转地址里的公共GA参数后跳转
     */
    public void handleSaleInterceptor(String uri) {
        try {
            String params = parseParams(uri);
            String redirectUrl = EcoStringUtils.getTrimmedStringFromJson(params, "redirect_url");
            String topicId = EcoStringUtils.getTrimmedStringFromJson(params, "topic_id");
            // The entrance source is read from the params of the redirect URL itself, under
            // yzj_entrance_source, not from this protocol's own params.
            String entranceSource = EcoStringUtils.getTrimmedStringFromJson(parseParams(redirectUrl), "yzj_entrance_source");

            if (StringUtils.isNotEmpty(entranceSource)) {
                Map<String, Object> commonModuleMap = EcoStringUtils.parseJsonToMap(entranceSource);
                if (commonModuleMap.size() > 0) {
                    // The outer topic_id is added only when the redirect URL produced modules, and
                    // only when it is non-empty.
                    if (!TextUtils.isEmpty(topicId)) {
                        commonModuleMap.put("topic_id", topicId);
                    }
                    GaPageManager.getInstance().setCommonModules(commonModuleMap);
                }
            }
            if (StringUtils.isNotEmpty(redirectUrl)) {
                EcoUriHelper.handleUri(QuavolixFramework.getContext(), redirectUrl);
            }
        } catch (Exception e) {
            LogUtils.logException(this.getClass().getSimpleName(), e);
        }
    }

    /**
     * 领取优惠券：依次打开通知地址，上报并跳转
     */
    public void handleSaleRoute(String uri) {
        LogUtils.i("FlowCouponView", "/sale/coupon/route-->");
        // redirect_url is read before the try, so the GA report and the final jump run even when
        // notify_urls is missing or malformed.
        String params = parseParams(uri);
        String redirectUrl = EcoStringUtils.getTrimmedStringFromJson(params, "redirect_url");
        try {
            JSONObject jsonObject = new JSONObject(params);
            // getJSONArray throws when the key is absent. That skips straight to the jump, so
            // notify URLs are optional.
            JSONArray notifyUrls = jsonObject.getJSONArray("notify_urls");
            if (notifyUrls != null && notifyUrls.length() > 0) {
                for (int i = 0; i < notifyUrls.length(); i++) {
                    // Each entry is cast to String. A non-string entry throws and stops the
                    // remaining notifications, but the redirect below still runs.
                    String notifyUrl = (String) notifyUrls.get(i);
                    LogUtils.i("FlowCouponView", "notify_url-->" + notifyUrl);
                    EcoUriHelper.handleUri(getContext(), notifyUrl);
                }
            }
        } catch (Exception e) {
            LogUtils.logError("Exception", e);
        }

        EcoGaManager.getInstance().handleProtocolUrl(redirectUrl);
        EcoUriHelper.handleUri(getContext(), redirectUrl);
    }

    /**
     * 优惠券的领取回调
     */
    public void handleCouponReceive(String uri) {
        LogUtils.i("FlowCouponView", "/sale/coupon/receive-->");
        // Type 1 carries no coupon id. Subscribers tell it apart from the state event by this type
        // value.
        EventBus.getDefault().post(new FlowCouponEvent(1));
    }

    /**
     * 显示优惠券的状态
     */
    public void handleCouponState(String uri) {
        LogUtils.i("FlowCouponView", "/sale/coupon/state-->");
        String params = parseParams(uri);
        // couponId stays 0 when params are not JSON or lack coupon_id. The type 2 event is posted
        // in every case.
        int couponId = 0;
        try {
            JSONObject jsonObject = new JSONObject(params);
            couponId = EcoStringUtils.getIntOrZero(jsonObject, "coupon_id");
        } catch (Exception e) {
            LogUtils.logError("Exception", e);
        }
        EventBus.getDefault().post(new FlowCouponEvent(2, couponId));
    }

    /**
     * 通知抓取订单
     *
     * @param uri
     */
    public void handleCrawltBorder(String uri) {
        // No params are read; the event itself carries no data.
        EventBus eventBus = EventBus.getDefault();
        eventBus.post(new EcoGrabOrderEvent());
    }


    /**
     * 返回上一个页面
     */
    public void handleH5Goback(String uri, Object activity) {
        LogUtils.i("EcoProtocolHelper", "handleH5Goback---/eb/goBack-->" + uri);
        // Only an EcoWebViewActivity gets its tab check before the goback URI is handled. Other
        // objects, including null, skip straight to the URI.
        if (activity != null && activity instanceof EcoWebViewActivity) {
            EcoWebViewActivity ecoWebViewActivity = (EcoWebViewActivity) activity;
            ecoWebViewActivity.checkJumpToYzjTab();
        }
        StringBuilder urlBuilder = new StringBuilder();
        // The inner params are Base64-encoded again into the goback URI. With empty params, the
        // URI is the bare goback path.
        urlBuilder.append("oblatia:///goback").append(getUriParams(parseParams(uri)));
        String url = urlBuilder.toString();
        LogUtils.i("EcoProtocolHelper", "handleH5Goback--url-->" + url);
        EcoUriHelper.handleUri(QuavolixFramework.getContext(), url);
    }

    /**
     * 监听标题栏返回按钮点击
     */
    public void handleH5BackButton(String goBackAction, Object activity, CustomWebView webView, Object callback) {
        LogUtils.i("EcoProtocolHelper", "handleH5BackButton:--" + "/eb/listen/goBack");
        // An empty action defaults to eb/listen/goBack, which has no leading slash.
        if (StringUtils.isEmpty(goBackAction)) {
            goBackAction = "eb/listen/goBack";
        }

        ImageView iv_left = null;
        // Only a WebViewActivity exposes the fragment's left icon. For any other activity, or a
        // missing fragment, no listener is set and the icon keeps whatever behavior it had.
        if (activity != null && activity instanceof WebViewActivity) {
            WebViewActivity webViewActivity = (WebViewActivity) activity;
            WebViewFragment fragment = webViewActivity.webViewFragment;
            if (fragment != null) {
                iv_left = fragment.web_iv_left;
            }
        }
        if (iv_left != null) {
            final String action = goBackAction;
            // setOnClickListener replaces any earlier listener on the icon. From now on, a tap
            // only runs the branch below.
            iv_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null && callback instanceof CommomCallBack) {
                        // The callback is posted to the main looper instead of being called inside
                        // the click handler.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                ((CommomCallBack) callback).onResult("");
                            }
                        });
                    } else {
                        // The listener event is dispatched on the web view chosen by
                        // getWebView(webView), which normally is the one passed in.
                        OblaTiaJSBridgeUtil.getInstance().dispatchListener(getWebView(webView), action, "");
                    }
                }
            });
        }
    }

    private String getUriParams(String param) {
        // For example, params {"a":1} become "?params=" followed by the Base64 of its bytes in the
        // platform default charset. Empty params add nothing.
        if (StringUtils.isNotEmpty(param)) {
            StringBuilder parmaBuilder = new StringBuilder();
            parmaBuilder.append("?params=").append(new String(Base64Str.encode(param.getBytes())));
            return parmaBuilder.toString();
        }
        return "";
    }

    /**
     * ebweb相关协议
     *
     * @param uri
     */
    public void handleEBWeb(String uri, String titleString) {
        Context context = QuavolixFramework.getContext();
        // parseParams runs again for each field. All four read the same params JSON, and a missing
        // field reads as empty.
        String url = EcoStringUtils.getTrimmedStringFromJson(EcoProtocolHelper.parseParams(uri), "url");
        String title = EcoStringUtils.getTrimmedStringFromJson(EcoProtocolHelper.parseParams(uri), "title");
        String web_jjss = EcoStringUtils.getTrimmedStringFromJson(EcoProtocolHelper.parseParams(uri), "web_jjss");
        String intercept_type = EcoStringUtils.getTrimmedStringFromJson(EcoProtocolHelper.parseParams(uri), "intercept_type");
        // Nothing opens for an empty url, for a URL that EcoUriHelper intercepts, or for one that
        // does not start with http; the http prefix also covers https.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (EcoUriHelper.isInterceptUrl(url)) {
            return;
        }
        if (url.startsWith("http")) {
            boolean isPullToRefresh = true;// 是否允许下拉刷新 ， 如果地址中包含 is_pull_to_refresh=false，则表示关闭下拉刷新

            // The flags are plain substring checks on the whole URL, so they match anywhere in it,
            // including inside another parameter's value.
            if (url.contains("is_pull_to_refresh=false")) {
                isPullToRefresh = false;
            }
            if (url.contains("mywtb_name=sheep")) {
                isPullToRefresh = false;
            }
            boolean isShowTitleBar = true;// 是否显示原标题， 如果地址中包含 is_show_title_bar=false，则表示关闭标题栏
            if (url.contains("is_show_title_bar=false")) {
                isShowTitleBar = false;
            }
            // Using the web page's title defaults to true when the field is absent.
            boolean mIsUseWebTitle = EcoStringUtils.getBooleanFromJson(EcoProtocolHelper.parseParams(uri), "is_use_web_title", true);
            WebViewParams mParams = WebViewParams.newBuilder()
                    .withTitle(title)
                    .withUrl(url)
                    .withUseWebTitle(mIsUseWebTitle)
                    .withIgnoreNight(true)
                    .withRefresh(isPullToRefresh)
                    .withShowTitleBar(isShowTitleBar).build();
            // The caller's titleString is passed on separately from the title taken from params.
            EcoWebViewActivity.enterActivity(context, mParams, "/ebweb", titleString, web_jjss, intercept_type);
        }

    }

    /**
     * 不带path的中转方案
     *
     * @param uri
     */
    public void handleEBWebNoPath(String uri) {
        Context context = QuavolixFramework.getContext();
        // Unlike handleEBWeb, there is no intercept check. Only h5refresh=0 turns off pull to
        // refresh, and the title bar and web title are always used.
        String url = EcoStringUtils.getTrimmedStringFromJson(EcoProtocolHelper.parseParams(uri), "url");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.startsWith("http")) {
            boolean isPullToRefresh = true;// 是否允许下拉刷新 ， 如果地址中包含 h5refresh=0，则表示关闭下拉刷新

            if (url.contains("h5refresh=0")) {
                isPullToRefresh = false;
            }
            WebViewParams mParams = WebViewParams.newBuilder()
                    .withUrl(url)
                    .withUseWebTitle(true)
                    .withIgnoreNight(true)
                    .withRefresh(isPullToRefresh)
                    .withShowTitleBar(true).build();
            EcoWebViewActivity.enterActivity(context, mParams, "/ebweb/nopath");
        }
    }

    //获取签名
    public void handleEBWebTrade(String uri) {
        EcoStringUtils.getTrimmedStringFromJson(parseParams(uri), "url");
        String signature = "";
        String result = getResultString(signature);
        OblaTiaJSBridgeUtil.getInstance().dispatchWait(ProtocolUIManager.getInstance().getTopWebView(), "/ebweb/signature", result);
    }

    /**
     * ebweb通过该接口跳转登录
     */
    public void handlEbwebLogin(String uri) {
        LogUtils.i("ebweb", "ebweb/login---->" + uri);
        // loginType 4 selects the app account. Any other value, including a missing one read as 0,
        // goes to the Tb account branch.
        JSONObject uriParams = EcoStringUtils.parseUriParamsJson(uri);
        if (EcoStringUtils.getIntOrZero(uriParams, "loginType") == 4) {
            // Replies 0 on failure and 1 on success. It is only used when the login page has to be
            // opened.
            LoginListener mListener = new LoginListener() {
                @Override
                public void onLoginFailed(Activity activity) {
                    super.onLoginFailed(activity);
                    String result = getLoginResultString(0);
                    OblaTiaJSBridgeUtil.getInstance().dispatchWait(ProtocolUIManager.getInstance().getTopWebView(), "/ebweb/login", result);
                }

                @Override
                public void onSuccess(int status, HashMap map) {
                    super.onSuccess(status, map);
                    String result = getLoginResultString(1);
                    OblaTiaJSBridgeUtil.getInstance().dispatchWait(ProtocolUIManager.getInstance().getTopWebView(), "/ebweb/login", result);
                }
            };

            Context context;
            try {
                // When the user is already logged in, the reply 1 is sent at once and no login
                // page opens.
                if (EcoUserManager.getInstance().isLogin2()) {
                    String result = getLoginResultString(1);
                    OblaTiaJSBridgeUtil.getInstance().dispatchWait(ProtocolUIManager.getInstance().getTopWebView(), "/ebweb/login", result);
                } else {
                    context = getCurrentActivityOrContext();
                    EcoUserManager.getInstance().login(context, false, mListener);// 跳登录页面登录
                }
            } catch (Exception e) {
                LogUtils.logError("Exception", e);
            }

        } else {//登录淘宝账号
            try {
                if (EcoTbUserManager.getInstance().isTbLogin()) {
                    String result = getLoginResultString(1);
                    OblaTiaJSBridgeUtil.getInstance().dispatchWait(ProtocolUIManager.getInstance().getTopWebView(), "/ebweb/login", result);
                } else {
                    Context mContext = getCurrentActivityOrContext();
                    // The Tb login path replies the same way, with 1 on success and 0 on failure,
                    // under /ebweb/login.
                    EcoTbUserManager.getInstance().login(mContext, new TaeLoginCallback() {
                        @Override
                        public void onSuccess(int status, TbSessionDo sessionDo) {
                            String result = getLoginResultString(1);
                            OblaTiaJSBridgeUtil.getInstance().dispatchWait(ProtocolUIManager.getInstance().getTopWebView(), "/ebweb/login", result);
                        }

                        @Override
                        public void onFailure(int status, String message) {
                            String result = getLoginResultString(0);
                            OblaTiaJSBridgeUtil.getInstance().dispatchWait(ProtocolUIManager.getInstance().getTopWebView(), "/ebweb/login", result);
                        }
                    });
                }
            } catch (Exception e) {
                LogUtils.logError("Exception", e);
            }
        }
    }

    /**
     * 把用户和淘宝账号的登录信息回传给h5
     */
    public void noticeUserInfo() {
        H5userInfo userInfo = new H5userInfo();
        H5userInfo.UserEntity userEntity = new H5userInfo.UserEntity();
        // Logged-out users still get an id, taken from getUnLoginUserId, with an empty nickname
        // and avatar.
        int isLogin = EcoUserManager.getInstance().isLogin2() ? 1 : 0;
        userEntity.setIs_login(isLogin);
        EcoUserManager userManager = EcoUserManager.getInstance();
        userEntity.setUser_id(String.valueOf(isLogin != 0 ? userManager.getUserId() : userManager.getUnLoginUserId()));
        userEntity.setNick_name(isLogin != 0 ? EcoUserManager.getInstance().getNickName() : "");
        userEntity.setAvtar(isLogin != 0 ? EcoUserManager.getInstance().getAvatar() : "");
        userInfo.setUser(userEntity);
        H5userInfo.TbUserEntity tbUserEntity = new H5userInfo.TbUserEntity();
        int isTbLogin = EcoTbUserManager.getInstance().isTbLogin() ? 1 : 0;
        tbUserEntity.setIs_login(isTbLogin);
        tbUserEntity.setNick_name(isTbLogin != 0 ? EcoTbUserManager.getInstance().getTbNickName() : "");
        // The ternary only reads the Tb session when logged in to it, so no session is read while
        // logged out.
        tbUserEntity.setAvtar(isTbLogin != 0 ? EcoTbUserManager.getInstance().getTbSession().avatarUrl : "");
        userInfo.setTb_user(tbUserEntity);
        // fastjson takes the field names of H5userInfo as the JSON keys the page reads.
        String result = JSON.toJSONString(userInfo);
        LogUtils.i("ebweb", "ebweb/userinfo---->" + result);
        OblaTiaJSBridgeUtil.getInstance().dispatchWait(ProtocolUIManager.getInstance().getTopWebView(), "/ebweb/userinfo", result);
    }

    /**
     * 关注状态通知回调
     */
    public void noticeFocusStatus(String uri) {
        if (!TextUtils.isEmpty(uri)) {
            String parmas = EcoProtocolHelper.parseParams(uri);
            // The key foucus is read as spelled. It defaults to false when missing, so an empty
            // params object still posts an unfocused event.
            boolean foucus = EcoStringUtils.getBooleanFromJson(parmas, "foucus", false);
            FocusStatusEvent event = new FocusStatusEvent(foucus);
            EventBus.getDefault().post(event);
        }
    }

    //按类型通知刷新数据
    public void handleEBWebRefreshData(String uri) {
        String param = EcoProtocolHelper.parseParams(uri);
        String type = EcoStringUtils.getTrimmedStringFromJson(param, "type");
        LogUtils.debug(TAG, "/ebweb/refreshData--->" + type);
        // Only two type values post events. live_watch_red_packet_get and any other value do
        // nothing.
        if (REFRESH_TYPE_YOUBI.equals(type)) {
            RefreshUcoinDataEvent event = new RefreshUcoinDataEvent(type);
            EventBus.getDefault().post(event);
        } else if ("youbi_signed".equals(type)) {
            SignSuccessEvent event = new SignSuccessEvent(type);
            EventBus.getDefault().post(event);
        } else if (TextUtils.equals("live_watch_red_packet_get", type)) {
            // 直播间观看红包 获取了新的红包数据
        }

    }

    /**
     * 展示标题右边按钮
     *
     * @param uri
     */
    public void handleShowTitleRightBtn(String uri) {
        if (!TextUtils.isEmpty(uri)) {

            try {
                String params = parseParams(uri);
                if (!StringUtil.isEmptyString(params)) {
                    // A Gson parse error is caught below. A null model, for example from params
                    // that are the JSON literal null, posts nothing.
                    WebTitleModel titleModel = new Gson().fromJson(params, WebTitleModel.class);
                    if (titleModel != null) {
                        WebTitleEvent event = new WebTitleEvent(titleModel);
                        EventBus.getDefault().post(event);
                    }
                }
            } catch (Exception e) {
                LogUtils.logException("EcoProtocolHelper", e);
            }

        }
    }


    /**
     * 跳转第三方平台
     *
     * @param uri
     */
    public void handleToOtherPlat(final String uri) {
        final JumpOtherPlatDo jumpOtherPlat = JSON.parseObject(parseParams(uri), JumpOtherPlatDo.class);
        if (jumpOtherPlat == null) {
            return;
        }
        // The redirect and GA report run at once. The dialog waits in delayhandleLogic until a
        // business page is on top, then shows on that page.
        RedirectUrlUtil.redirect(jumpOtherPlat.redirect_url);
        EcoGaManager.getInstance().handleProtocolUrl(jumpOtherPlat.redirect_url);
        delayhandleLogic(new Callback() {
            @Override
            public void call() {
                Activity activity = getTopEcoActivity();
                // getTopEcoActivity can return null when the stack is empty, so the dialog is only
                // built for a real page.
                if (activity != null) {
                    JumpOtherPlatDialog jumpOtherPlatDialog = new JumpOtherPlatDialog(activity);
                    jumpOtherPlatDialog.setData(jumpOtherPlat);
                    jumpOtherPlatDialog.show();
                }
            }
        });
    }


    /**
     * 展示loading弹窗或toast后跳转
     *
     * @param uri
     */
    public void handleLoadToast(String uri) {
        final LoadingToastDo loadingToast = JSON.parseObject(parseParams(uri), LoadingToastDo.class);
        if (loadingToast == null) {
            return;
        }
        // The redirect helper runs first. The actual jump to redirect_url happens later, from the
        // timer task, after the loading has been shown.
        RedirectUrlUtil.redirect(loadingToast.redirect_url);
        EcoGaManager.getInstance().handleProtocolUrl(loadingToast.redirect_url);
        delayhandleLogic(new Callback() {
            @Override
            public void call() {
                final Activity topActivity = getTopEcoActivity();
                int duration = 0;
                //优先展示loadingDialog
                if (loadingToast.loading_second > 0) {
                    duration = (int) (loadingToast.loading_second * 1000);
                    if (topActivity != null) {
                        PhoneProgressDialog.showMessageDialog(topActivity, loadingToast.loading_str, null);
                    }
                } else if (!TextUtils.isEmpty(loadingToast.loading_str)) {
                    duration = 1000;
                    ToastUtils.showToastDefault(QuavolixFramework.getContext(), loadingToast.loading_str);
                }
                // A new Timer is made for each call. Dismissal and the jump run on that timer's
                // thread, not on the main thread.
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The dialog is dismissed only in the case where one was shown, repeating
                        // the choice made above.
                        if (loadingToast.loading_second > 0) {
                            PhoneProgressDialog.dismissDialog(topActivity);
                        }
                        EcoUriHelper.handleUri(QuavolixFramework.getContext(), loadingToast.redirect_url);
                    }
                }, duration);


            }
        });
    }


    /**
     * 获取到直播授权回调的结果,
     */
    public void liveAuthorizeResult(String uri) {
        if (!TextUtils.isEmpty(uri)) {
            LogUtils.verbose("=test= ", "liveAuthorizeResult " + uri);
            String params = parseParams(uri);
            String btn_str = EcoStringUtils.getTrimmedStringFromJson(params, "btn_str");
            String btn_redirect_url = EcoStringUtils.getTrimmedStringFromJson(params, "btn_redirect_url");
            String authorize_failed_str = EcoStringUtils.getTrimmedStringFromJson(params, "authorize_failed_str");
            boolean is_need_logoutTB = EcoStringUtils.getBooleanFromJson(params, "is_need_logoutTB", false);
            String logout_toast_str = EcoStringUtils.getTrimmedStringFromJson(params, "logout_toast_str");
            // The Tb logout happens before either outcome below and has no callback.
            if (is_need_logoutTB) {//登出淘宝账号
                EcoTbUserManager.getInstance().logout(getCurrentActivityOrContext(), null);
            }
            // When all three dialog fields are empty, only a toast is shown, using
            // logout_toast_str or else the built-in busy text.
            if (TextUtils.isEmpty(btn_str) && TextUtils.isEmpty(authorize_failed_str) && TextUtils.isEmpty(btn_redirect_url)) {//如果字段都为null,就走系统忙逻辑
                ToastUtils.showToastDefault(getContext().getApplicationContext(), StringUtils.defaultIfEmpty(logout_toast_str, "系统繁忙，请稍后重试~"));
            } else {
                Context context = getCurrentActivityOrContext();

                // Any dialog still showing from an earlier result is closed before the new one
                // replaces it in the field.
                if (bindFailedDialog != null) {
                    bindFailedDialog.dismiss();
                }
                bindFailedDialog = new LiveBindFailedDialog.Builder(context)
                        .setAuthorizeResultStr(authorize_failed_str)
                        .setBtnRedirectUrl(btn_redirect_url)
                        .setBtnStr(btn_str)
                        .build();
                bindFailedDialog.show();
            }

        }
    }

    /**
     * 请求h5传入的接口并把结果回传
     */
    public void handleEcoFetchUrl(final String uri, final Object callback) {
        JSONObject jsonObject = EcoStringUtils.parseUriParamsJson(uri);
        // With a null params object the method returns without replying to the page.
        if (jsonObject == null) {
            return;
        }
        try {

            // getString throws when url is absent; the outer catch then logs it, and again no
            // reply is sent.
            String url = jsonObject.getString("url");
            if (TextUtils.isEmpty(url)) {
                return;
            }
            // Relative URLs are joined to EcoHttpServer.apiServerAddress after dropping one
            // leading slash. For example, "/v1/list" becomes apiServerAddress followed by
            // "v1/list".
            if (!url.startsWith("http")) {
                StringBuilder urlBuilder = new StringBuilder();
                urlBuilder.append(EcoHttpServer.apiServerAddress);
                if (url.startsWith("/")) {
                    url = url.substring(1);
                }
                urlBuilder.append(url);
                url = urlBuilder.toString();
            }

            String methodTemp = jsonObject.optString("method");
            // Method defaults to get. After lowercasing, any value other than "get" is sent as a
            // POST.
            String method = TextUtils.isEmpty(methodTemp) ? "get" : methodTemp.toLowerCase();

            JSONObject paramsJson = jsonObject.optJSONObject("params");
            // TreeMap keeps the keys sorted, so query strings and post bodies list them in key
            // order. Every value is read as a string.
            TreeMap<String, String> uriParams = new TreeMap<>();
            if (paramsJson != null) {
                try {
                    Iterator iterator = paramsJson.keys();
                    while (iterator.hasNext()) {
                        String key = (String) iterator.next();
                        String value = paramsJson.getString(key);
                        uriParams.put(key, value);
                    }
                } catch (Exception e) {
                    LogUtils.logException(this.getClass().getSimpleName(), e);
                }
            }
            ecoFetchUrl(url, method, uriParams, callback);
        } catch (Exception e) {
            LogUtils.logException(this.getClass().getSimpleName(), e);
        }
    }

    private void ecoFetchUrl(String url, String method, TreeMap<String, String> uriParams, final Object callback) {
        final Context context = QuavolixFramework.getContext();
        // onExcute returns an HttpResult, or null, and onFinish turns that value into the reply
        // envelope.
        ThreadUtil.addTaskIoMsg(context, false, "", new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                try {
                    // When offline, no request is made and null is returned. onFinish then sends
                    // code 5002, which getFetchUrlResult keeps because it is not below 5000.
                    if (NetWorkStatusUtils.isNetworkConnected(context)) {
                        HttpResult result;
                        if (method.equals("get")) {
                            String queryString = EcoStringUtils.buildQueryString(uriParams);
                            result = EcoHttpManager.getInstance().requestEcoGet(context, url, queryString);
                        } else {
                            // POST sends the parameters as a Gson JSON object body, with an empty
                            // query string.
                            String postContent = new Gson().toJson(uriParams);
                            result = EcoHttpManager.getInstance().requestEcoPost(context, url, "", postContent);
                        }
                        return result;
                    }
                } catch (Exception e) {
                    LogUtils.logException(this.getClass().getSimpleName(), e);
                }
                return null;
            }

            @Override
            public void onFinish(Object resultObject) {
                String result = null;
                if (resultObject != null) {
                    HttpResult httpResult = (HttpResult) resultObject;
                    if (httpResult.isSuccess()) {
                        // A success with a null body becomes an empty string. getFetchUrlResult
                        // then turns it into a failure with code 5001 or 5002.
                        String json = httpResult.getResult() != null ? httpResult.getResult().toString() : "";
                        result = getFetchUrlResult(true, json, 200);
                    } else {
                        int stateCode = httpResult.getCode();
                        // A Volley timeout overrides the HTTP code with 5003.
                        if (httpResult.getVolleyError() instanceof TimeoutError) {
                            stateCode = 5003; // 请求超时
                        }
                        result = getFetchUrlResult(false, "", stateCode);
                    }
                }
                // Covers both a null task result and an envelope that failed to build.
                if (TextUtils.isEmpty(result)) {
                    result = getFetchUrlResult(false, "", 5002);
                }
                if (callback != null && callback instanceof CommomCallBack) {
                    ((CommomCallBack) callback).onResult(result);
                } else {
                    OblaTiaJSBridgeUtil.getInstance().dispatchWait(ProtocolUIManager.getInstance().getTopWebView(), "/eco/fetchurl", result);
                }
            }
        });
    }

    /**
     * 延迟读取redirect_url，到时后跳转
     *
     * @param uri
     */
    public void handleFhDelayMethod(String uri) {
        try {
            com.alibaba.fastjson.JSONObject params = DilutionsUtil.parseParamsObject(uri);
            Long duration = null;
            // Both redirect_url and duration must be present. A blank URL or missing duration
            // returns quietly, and the duration is passed unchanged to runDelayed.
            String redirectUrl = params != null ? params.getString("redirect_url") : null;
            if (params != null) {
                duration = params.getLong("duration");
            }
            if (StringUtils.isBlank(redirectUrl) || duration == null) {
                return;
            }
            // Errors in the delayed jump are caught inside the lambda, so they never reach the
            // delay runner.
            FhJdOauthControllerKt.runDelayed(duration, () -> {
                try {
                    EcoUriHelper.handleUri(QuavolixFramework.getContext(), redirectUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return Unit.INSTANCE;
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 抖音链接打开，未安装抖音时走兜底地址或提示
     *
     * @param uri
     */
    public void handleDouyinOpenLink(String uri) {
        String link_uri = EcoStringUtils.getTrimmedStringFromJson(parseParams(uri), "url");
        LogUtils.i("douyinopenLink", "link_uri->" + link_uri);
        // Installation is checked against a fixed package name, and the result is also reported as
        // a click event whose type is the yes or no text.
        boolean appInstalled = PackageUtil.isPackageInstalled(getCurrentActivity(), "com.ss.android.ugc.aweme");
        LogUtils.i("douyinopenLink", "appInstalled-->" + appInstalled);
        HashMap<String, Object> evenParams = new HashMap<>();
        evenParams.put("type", appInstalled ? "是" : "否");
        EcoGaManager.getInstance().sendClickEvent("douyin_install", evenParams);
        if (appInstalled) {
            HashMap<String, Object> paramHashmap = new HashMap();
            paramHashmap.put("url", link_uri);
            // When installed, the link is handed to the open protocol as its url parameter.
            EcoUriHelper.handleUriWithParams(getContext(), "oblatia:///open", paramHashmap);
        } else {
            // When not installed, a stored fallback URI takes priority over a stored tip, which
            // takes priority over the built-in toast text.
            String default_uri = EcoSPHepler.getShareInstance().getString("default_uri", "");
            String default_tip = EcoSPHepler.getShareInstance().getString("default_tip", "");
            LogUtils.i("douyinopenLink", "default_uri-->" + default_uri + "--default_tip-->" + default_tip);
            if (StringUtils.isNotEmpty(default_uri)) {
                EcoUriHelper.handleUri(getContext(), default_uri);
            } else if (StringUtils.isNotEmpty(default_tip)) {
                ToastUtils.showToastDefault(getContext(), default_tip);
            } else {
                ToastUtils.showToastDefault(getContext(), "购买此商品需要安装抖音app哦~");
            }
        }
    }

    /**
     * 打开应用市场详情页
     */
    public void handleJumpMarket() {
        Context context = QuavolixFramework.getContext();
        Intent intent = new Intent("android.intent.action.VIEW");
        // A new-task flag is needed because the application context, not an activity, starts this
        // intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
        // Tries the market scheme first, then the web store page. If neither resolves to an
        // activity, nothing happens.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            }
        }
    }

    /**
     * 直播客服弹窗
     */
    public void handleLiveCustomer() {
        String liveCostomer = EcoSPHepler.getShareInstance().getString4("customer_service");
        final LiveCostomerModel liveCostomerModel = new Gson().fromJson(liveCostomer, LiveCostomerModel.class);
        // Nothing happens when no JSON is stored or it lacks customer_service.
        if (liveCostomerModel != null && liveCostomerModel.getCustomer_service() != null) {
            final LiveCostomerModel.CustomerServiceEntity customerService = liveCostomerModel.getCustomer_service();
            final Context context = getCurrentActivityOrContext();
            new CommonDialog.Builder(context)
                    .positiveText(StringUtils.isEmpty(customerService.getRight_button_str()) ? "同意并继续" : customerService.getRight_button_str())
                    .positiveColor(R.color.red_b)  // 设置确定按钮高亮
                    .negativeText(StringUtils.isEmpty(customerService.getLeft_button_str()) ? "取消" : customerService.getLeft_button_str())// 取消
                    .negativeColor(R.color.white_999)
                    .content(customerService.getContent())      // 内容
                    .title(customerService.getTitle())       // 标题
                    .cancelable(true)
                    .positiveListener(new CommonDialog.PositiveClickListener() { // 设置确定按钮点击

                        @Override
                        public void onPositiveClick(View v, Dialog dialog) {
                            EcoUriHelper.handleUri(context, customerService.getRedirect_url());
                            // Accepting opens the redirect and stores show_customer_service as
                            // false. Cancelling leaves the flag unchanged.
                            EcoSPHepler.getShareInstance().putBoolean("show_customer_service", false);
                            dialog.dismiss();
                        }
                    })
                    .negativeListener(new CommonDialog.NegativeClickListener() { //  设置取消按钮点击

                        @Override
                        public void onNegativeClick(View v, Dialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .create();
        }

    }

    /**
     * 节点事件：进入页面、离开页面或其他动作
     *
     * @param uri
     */
    public void handleNodeEvent(String uri) {
        Map map = EcoStringUtils.parseUriParamsMap(uri);
        try {
            // Actions enter and quit need a string page value. Any other action is sent as a named
            // action with the whole map, which still includes the action key itself.
            if (map.containsKey("action")) {
                Object action = map.get("action");
                if (action != null && action instanceof String) {
                    if (action.equals("enter")) {
                        Object page = map.get("page");
                        if (page != null && page instanceof String) {
                            NodeEvent.onEnterWithParams(String.valueOf(page), map);
                        }
                    } else if (action.equals("quit")) {
                        Object page = map.get("page");
                        if (page != null && page instanceof String) {
                            NodeEvent.onQuit(String.valueOf(page));
                        }
                    } else {
                        NodeEvent.sendActionWithParams(String.valueOf(action), map);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.logException(this.getClass().getSimpleName(), e);
        }
    }


    /**
     * 申请权限用
     *
     * @param uri
     * @param callback
     */
    public void requestAppPermissions(String uri, final Object callback) {

        JSONObject jsonObject = EcoStringUtils.parseUriParamsJson(uri);
        JSONArray permissionsArrays = EcoStringUtils.optJsonArray(jsonObject, "permissions");

        final Context context = getCurrentActivityOrContext();

        if (permissionsArrays != null) {
            // Entries that are empty or cannot be read stay null in the array, which keeps its
            // full length.
            final String[] permissions = new String[permissionsArrays.length()];
            for (int i = 0; i < permissionsArrays.length(); i++) {
                try {
                    String permission = permissionsArrays.getString(i);
                    if (!StringUtils.isEmpty(permission)) {
                        permissions[i] = permission;
                    }

                } catch (JSONException e) {
                    LogUtils.logError("Exception", e);
                }
            }
            final PermissionsModel permissionsModel = new PermissionsModel();
            final List<PermissionsModel.PermissionItemModel> resultList = new ArrayList<>(permissions.length);
            final PermissionsModel.PermissionItemModel itemModel = new PermissionsModel.PermissionItemModel();

            // Only the first entry decides the special cases. "Notification" opens the
            // notification settings for this app and returns without replying.
            if ("Notification".equals(permissions[0])) {
                final String appName = context.getString(R.string.app_name);
                NotificationsUtil.openNotificationSettings(context, appName);
                return;
            }


            // Nothing happens when the current context is not an Activity, because the requests
            // below need one.
            if (context instanceof Activity) {
                if (android.Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permissions[0])) {
                    // On API 23 or later without overlay permission, the overlay settings screen
                    // for this package opens. The result comes back to that activity under request
                    // code 10101.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getCurrentActivityOrContext())) {
                        Intent settingsIntent = new Intent();
                        settingsIntent.setAction(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                        settingsIntent.setData(Uri.parse("package:" + context.getPackageName()));
                        ((Activity) context).startActivityForResult(settingsIntent, 10101);
                        return;
                    }
                }
                // When every listed permission is already granted, app settings open instead of
                // sending a reply.
                boolean hasPermission = PermissionsManager.getInstance().hasAllPermissions(context, permissions);
                LogUtils.debug(TAG, "requestPermission hasPermission = " + hasPermission);
                if (!hasPermission) {
                    PermissionsManager.getInstance().requestPermissions((Activity) context, permissions, new PermissionsResultAction() {
                        @Override
                        public void onGranted() {
                            // On grant, only the first permission is reported, with status true,
                            // through the /update/permission listener.
                            itemModel.name = permissions[0];
                            itemModel.status = true;
                            resultList.add(itemModel);
                            permissionsModel.res = resultList;
                            String result = new Gson().toJson(permissionsModel);
                            OblaTiaJSBridgeUtil.getInstance().dispatchListener(ProtocolUIManager.getInstance().getTopWebView(), "/update/permission", result);
                        }

                        @Override
                        public void onDenied(String permission) {
                            // On denial, app settings open and nothing is sent to the page.
                            AppUtils.openAppSettings(context);
                        }
                    });
                } else {
                    AppUtils.openAppSettings(context);
                }
            }

        }
    }

    public void dispatchWait(String protocolUri, String tags) {
        // Replies to a pending call of protocolUri on the current top web view.
        OblaTiaJSBridgeUtil.getInstance().dispatchWait(ProtocolUIManager.getInstance().getTopWebView(), protocolUri, tags);
    }

    /**
     * 等待app自身页面处于顶部后，在主线程执行回调，每500毫秒检查一次
     *
     * @param callback
     */
    private void delayhandleLogic(Callback callback) {
        // Polls every 500 ms until a business page is on top.
        int num = 500;
        delayhandleLogic(num, callback);
    }


    private void delayhandleLogic(final int time, final Callback callback) {
        LogUtils.debug(TAG, "delayhandleLogic: time ");
        if (timer == null) {
            timer = new Timer();
        }
        // purge only removes cancelled tasks. It does not cancel pending ones, so overlapping
        // calls each run their own callback.
        timer.purge();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Activity topActivity = getTopEcoActivity();
                // Either null or an extra page from getTopEcoActivity means none of the top three
                // entries is a business page yet, so another check is scheduled with no limit on
                // the number of retries.
                if (isAppExtraPage(topActivity)) {// 顶部还不是app业务页面时继续等待
                    delayhandleLogic(callback);
                } else {
                    LogUtils.debug(TAG, "delayhandleLogic  run: call()");
                    // Timer tasks run off the main thread, so the callback is posted to the main
                    // looper because it shows UI.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.call();
                            }
                        }
                    });
                }
            }
        }, time);
    }

    /**
     * 金豆任务处理，h5参数中没有任务信息时使用params兜底
     */
    public void handleGoldBean(String uri, String params) {
        String uriParams = EcoProtocolHelper.parseParams(uri);
        String taskPromotionId = EcoStringUtils.getTrimmedStringFromJson(uriParams, "task_promotion_id");
        int golden_bean_amount = EcoStringUtils.getIntFromJson(uriParams, "gold_bean_amount", 0);
        int temTaskId = EcoStringUtils.getIntFromJson(uriParams, "task_id", 0);
        int task_id = temTaskId;
        boolean is_need_delay = EcoStringUtils.getBooleanFromJson(uriParams, "is_need_delay", false);
        final String title = EcoStringUtils.getTrimmedStringFromJson(uriParams, "title");
        final int reward_type = EcoStringUtils.getIntFromJson(uriParams, "task_id", 0);
        // Falls back to the nested params object only when the URI has no task_id and no
        // task_promotion_id and params is non-empty. Each field then replaces the URI value only
        // when it is present.
        if (temTaskId == 0 && StringUtils.isEmpty(taskPromotionId) && !StringUtils.isEmpty(params)) {//走h5传过来的参数兜底
            try {
                JSONObject json = new JSONObject(params);
                JSONObject params1 = json.getJSONObject("params");
                if (params1 != null && params1.has("gold_bean_amount")) {
                    golden_bean_amount = params1.getInt("gold_bean_amount");
                }
                if (params1 != null && params1.has("task_id")) {
                    task_id = params1.getInt("task_id");
                }
                if (params1 != null && params1.has("task_promotion_id")) {
                    taskPromotionId = params1.getString("task_promotion_id");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        LogUtils.i("GoldBean", "taskPromotionId--->" + taskPromotionId + "--gold_bean_amount-->" + golden_bean_amount + "--task_id-->" + task_id + "====params==" + params);

        final int finalGolden_bean_amount = golden_bean_amount;
        final int finalTask_id = task_id;
        final String finalTaskPromotionId = taskPromotionId;
        final String finalTitle = title;
        // is_need_delay postpones the top-page lookup and the load by 200 ms.
        if (is_need_delay) {
            GlobalHandlerUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Activity topActivity = getTopEcoActivity();
                    LogUtils.i("GoldBean", "topActivity--->" + topActivity);
                    // Only a FragmentActivity can host GoldenBeanHelper; for any other page
                    // nothing happens.
                    if (topActivity instanceof FragmentActivity) {
                        new GoldenBeanHelper((FragmentActivity) topActivity).loadGoldenBeanData(finalTask_id, finalTaskPromotionId, finalGolden_bean_amount, reward_type, finalTitle);
                    }
                }
            }, 200);
        } else {
            Activity topActivity = getTopEcoActivity();
            LogUtils.i("GoldBean", "topActivity--->" + topActivity);
            if (topActivity instanceof FragmentActivity) {
                new GoldenBeanHelper((FragmentActivity) topActivity).loadGoldenBeanData(finalTask_id, finalTaskPromotionId, finalGolden_bean_amount, reward_type, finalTitle);
            }
        }


    }

    /**
     * 启动微信小程序
     *
     * @param uri
     */
    public void handleStartWXMiniProgram(String uri) {
        if (!TextUtils.isEmpty(uri)) {
            Context context = QuavolixFramework.getContext();
            String params = parseParams(uri);
            String mUserName = EcoSPHepler.getShareInstance().getString4("wxMiniProgramUserName");
            // A stored user name overrides the built-in constant; the path comes from params and
            // may be empty.
            if (TextUtils.isEmpty(mUserName)) {
                mUserName = "WX_MINI_PROGRAM_ID";
            }
            String path = EcoStringUtils.getTrimmedStringFromJson(params, "path");
            AppUtils.launchWeChatMiniProgram(context, mUserName, path);
        }
    }

    //设置签到打开签到日历前添加到系统日历中
    public void handleSignCalendarPermission(String uri) {
        LogUtils.debug("GoldBeanSignDialog", "ebweb/setSignCalendarPermission");
        // Only records the flag. handleSignPermission later reports it as is_open_sign_calendar.
        EcoSPHepler.getShareInstance().putBoolean("eco_open_sign_calendar", true);
    }

    //获取签到相关开关状态
    public void handleSignPermission(String uri) {
        LogUtils.debug("GoldBeanSignDialog", "/ebweb/getSignPermission");
        JSONObject jsonObject = new JSONObject();
        // All five flags go into one reply. If put fails part way, the object built so far is
        // still sent.
        try {
            boolean isSystemPush = NotificationsUtil.isNotificationsEnabled(getContext());
            // Reads switch 4 of the push stub; is_open_sign_push is always sent as true.
            boolean isXiaoYouZiPush = ProtocolInterpreter.getDefault().create(IEcoPushStub.class).isOpenPermissionSwitch(4);
            boolean isSystemCalendar = PermissionsManager.getInstance().hasPermission(getContext(), Manifest.permission.WRITE_CALENDAR);
            boolean isSignCalendar = EcoSPHepler.getShareInstance().getBoolean("eco_open_sign_calendar", false);
            // 签到推送默认开启
            boolean isSignPush = true;
            jsonObject.put("is_open_system_push", isSystemPush);
            jsonObject.put("is_open_xiaoyouzi_push", isXiaoYouZiPush);
            jsonObject.put("is_open_sign_push", isSignPush);
            jsonObject.put("is_open_system_calendar", isSystemCalendar);
            jsonObject.put("is_open_sign_calendar", isSignCalendar);
        } catch (JSONException e) {
            LogUtils.logError("Exception", e);
        }
        String result = jsonObject.toString();
        OblaTiaJSBridgeUtil.getInstance().dispatchWait(ProtocolUIManager.getInstance().getTopWebView(), "/ebweb/getSignPermission", result);
    }

    //开启签到推送
    public void handleSignPushPermission(String uri) {
        LogUtils.debug("GoldBeanSignDialog", "/ebweb/setSignPushPermission");
        boolean isEcoPush = ProtocolInterpreter.getDefault().create(IEcoPushStub.class).isOpenPermissionSwitch(4);
        LogUtils.i("GoldBeanSignDialog", "小柚子推送开关状态--->" + isEcoPush);
        // Turns the switch on only when it is off. No reply is sent either way.
        if (!isEcoPush) {
            // 推送开关未开启时打开
            ProtocolInterpreter.getDefault().create(IEcoPushStub.class).setPermissionSwitchStatusAndPost(4, true);
        }
    }

    /**
     * 收集 console日志,供h5反馈收集日志使用
     *
     * @param uri
     */
    public void handleReportException(String uri) {
        JSONObject jsonObject = EcoStringUtils.parseUriParamsJson(uri);
        // fromweb defaults to true when the field is missing; name and reason default to empty
        // strings.
        boolean fromweb = EcoStringUtils.getBooleanOrDefault(jsonObject, "fromweb", true);
        String name = EcoStringUtils.getStringOrEmpty(jsonObject, "name");
        String reason = EcoStringUtils.getStringOrEmpty(jsonObject, "reason");
        String userinfo = EcoStringUtils.getStringOrEmpty(jsonObject, "userinfo");
        boolean needTrack = EcoStringUtils.getBooleanOrFalse(jsonObject, "needTrack");
        ReportErrorDo reportDo = new ReportErrorDo(name, reason, fromweb);
        ReportManager.getInstance().reportError(reportDo);
    }

    /**
     * 上传flutter异常日志
     *
     * @param uri
     */
    public void handleReportFlutterException(String uri) {
        // The whole protocol URI is passed as the report content.
        ReportManager.getInstance().reportThrowable(uri, new FlutterReportThrowable());
    }

    /**
     * 设置签到成功事件
     */
    public void handleEBWebAppRate(String uri) {
        // Posts a dialog notice with a fixed key; the uri is not read.
        DialogNoticeEvent event = new DialogNoticeEvent("youbi_sign_success");
        EventBus.getDefault().post(event);
    }

    /**
     * 显示h5的loading
     */
    public void handleEBWebLoadShow(String uri) {
        try {
            LogUtils.debug(TAG, "handleEBWebLoadShow: uri = " + uri);
            // The uri is only logged. Subscribers receive true to show the loading.
            EventBus.getDefault().post(new EbWebLoadingEvent(true));
        } catch (Exception e) {
            LogUtils.logException(this.getClass().getSimpleName(), e);
        }
    }

    /**
     * 隐藏h5的loading
     */
    public void handleEBWebLoadHide(String uri) {
        try {
            LogUtils.debug(TAG, "handleEBWebLoadHide: uri = " + uri);
            // The uri is only logged. Subscribers receive false to hide the loading.
            EventBus.getDefault().post(new EbWebLoadingEvent(false));
        } catch (Exception e) {
            LogUtils.logException(this.getClass().getSimpleName(), e);
        }
    }

    /**
     * 把当前页面的GA公共参数回传给h5
     *
     * @param uri
     */
    public void handlefetchGaCommonEvent(String uri) {
        try {
            String gaParams = "";
            Activity topActivity = getTopEcoActivity();
            // Pages that are not EcoWebViewActivity get an empty string reply.
            if (topActivity instanceof EcoWebViewActivity) {
                gaParams = JSON.toJSONString(((EcoWebViewActivity) topActivity).getPageHomeModuleParas());
            }
            LogUtils.print("eco/fetchGaParam--->" + gaParams);
            OblaTiaJSBridgeUtil.getInstance().dispatchWait(ProtocolUIManager.getInstance().getTopWebView(), "/eco/fetchGaParam", gaParams);
        } catch (Exception e) {
            LogUtils.logException(this.getClass().getSimpleName(), e);
        }
    }

    /**
     * 一大段淘口令复制功能
     *
     * @param uri
     */
    public void handleSetclipboard(String uri) {
        String params = parseParams(uri);
        Context context = QuavolixFramework.getContext();
        final String data = EcoStringUtils.getTrimmedStringFromJson(params, "data");
        // Empty data copies nothing and shows no toast.
        if (!TextUtils.isEmpty(data)) {
            ClipboardUtils.copyToClipboard(context, data);
            ToastUtils.showToastDefault(context, context.getResources().getString(R.string.clipboard_copy_success));
        }
    }

    /**
     * 获取复制剪切板中的文案
     * @param uri
     */
    public void handleGetclipboard(String uri) {
        // The reply is still sent if building the JSON fails, carrying an empty string.
        String data = ClipboardUtils.readClipboard();
        String result = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("data", data);
            result = jsonObject.toString();
        } catch (JSONException e) {
            LogUtils.logException(this.getClass().getSimpleName(), e);
        }
        dispatchWait("/getclipboard", result);
    }

    /**
     * Static, so it holds no reference to the helper. It looks up the top page when it runs and
     * shows a loading dialog with no message.
     */
    private static class ShowLoadingDelay implements Runnable {
        @Override
        public void run() {
            Activity topActivity = EcoProtocolHelper.getTopEcoActivity();
            if (topActivity != null) {
                LogUtils.print("request/redirect-->执行loading了");
                PhoneProgressDialog.showMessageDialog(topActivity, "", null);
            }
        }
    }


    /**
     * Uses the top web view when the disableWebViewProtocolOpt switch is on, when no web view is
     * passed, or when the config check throws; otherwise the passed web view.
     */
    private CustomWebView getWebView(CustomWebView webView) {
        try {
            if (ConfigHelper.Companion.isEnabled(QuavolixFramework.getContext(), "disableWebViewProtocolOpt")) {
                return getWebView();
            } else {
                if (webView == null) {
                    return getWebView();
                }
                return webView;
            }
        } catch (
                Exception e) {
            e.printStackTrace();
            return getWebView();
        }

    }

    public CustomWebView getWebView() {
        // Returns whichever web view ProtocolUIManager currently treats as top, the same target
        // used by the replies above.
        return ProtocolUIManager.getInstance().getTopWebView();
    }
}
