/*
 * Guards sensitive calls made anywhere in the woven app: device identifiers, installed-app lists,
 * content queries, location, network requests and third-party SDK setup. Most around-advice here
 * first reads consent state from AspectjController and app visibility from QuavolixWatcher.
 * Depending on those, the advice returns null or an empty list instead of running the call, parks
 * a background thread until consent arrives, or lets the call proceed. In test and pre
 * environments the advice also logs, shows toasts and reports the call site through
 * AspectjLogController and sendToTapd. The private helpers decide these cases by matching the join
 * point's runtime target class, method name and a truncated copy of the call stack.
 */
package com.oblatia.app.aspectj;

import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.json.JSONObject;

/**
 * Holds no mutable state of its own. Consent, product-build and white-list answers come from
 * AspectjController, report sinks from AspectjLogController, and visibility from QuavolixWatcher,
 * so every advice reads those singletons fresh on each call.
 */
@Aspect
public class AspectjUtil {

    /**
     * Log tag shared by every message the advice writes through LogUtils.
     */
    public static final String TAG = "AspectjUtil";

    /**
     * Created eagerly when the class loads, so aspectOf never returns null and needs no locking.
     */
    private static final AspectjUtil INSTANCE = new AspectjUtil();

    /** The one instance the woven call sites hand their join points to. */
    public static AspectjUtil aspectOf() {
        return INSTANCE;
    }

    /**
     * True in either the test or the pre environment. The toast and report branches below are
     * gated on this, so a production config turns them off while the blocking rules and the
     * consent wait still apply.
     */
    private boolean isTest() {
        return (ConfigManager.getInstance(QuavolixFramework.getContext()).isTestEnv() || ConfigManager.getInstance(QuavolixFramework.getContext()).isPreEnv());
    }

    /**
     * The original method never runs. Its result is replaced by the foreground state from
     * QuavolixWatcher, and false is returned if that lookup fails.
     */
    @Around("execution(* com.alibaba.analytics.a.a.c())")
    public Object handleAlibabaGetRunningAppProcess(ProceedingJoinPoint joinPoint) {
        try {
            return QuavolixWatcher.getInstance().getAppFrontBackWatcher().isForeground();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable throwable) {
        }
        return false;
    }

    /**
     * 获取应用列表
     */
    @Around("call(* com.alibaba.alibclinkpartner.smartlink.manager.ALSLAppCheckManager.getInstallAppList(..))")
    public Object handleBaichuanGetInstalledPacakges(ProceedingJoinPoint joinPoint) throws Throwable {
        // joinPoint.proceed is never called, so the intercepted lookup does not run and every
        // caller gets a fresh, modifiable empty list.
        try {
            LogUtils.w(TAG, "捕获到百川获取应用列表，拦截它并反馈new ArrayList()");
            return new ArrayList<>();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取全局  查询数据库
     */
    @Around("(call(* android.content.ContentResolver.query(..))) ")
    public Object handleGlobalContentResolver(ProceedingJoinPoint joinPoint) throws Throwable {
        // Only reporting happens in this block; any exception from it is printed and the query
        // still proceeds below.
        try {
            if (isTest()) {
                if (joinPoint.getTarget() != null && joinPoint.getSignature() != null) {
                    String param = null;
                    if (joinPoint.getArgs() != null && joinPoint.getArgs().length > 0) {
                        // For ContentResolver.query the first argument is the Uri, so its string
                        // form is what gets reported; a null first argument throws here, which
                        // skips the report but not the query.
                        param = joinPoint.getArgs()[0].toString();
                    }
                    String methodName = joinPoint.getSignature().getName();
                    String className = joinPoint.getTarget().getClass().getSimpleName();
                    AspectjLogController.INSTANCE.handleContentProviderReport(param, className, methodName, "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Exceptions raised by the query itself reach the caller as a null result, while
            // Errors still propagate because only Exception is caught.
            return joinPoint.proceed();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取全局设备信息
     */
    @Around("(call(* android.telephony.TelephonyManager.*(..))) || (call(* android.net.wifi.WifiInfo.*(..))) || (call(* java.net.NetworkInterface.getHardwareAddress*(..))) || " +
            "(call(* com.oblatia.sdk.core.UniqueIdUtils.getDeviceInfo(..))) || " +
            "(call(* com.oblatia.sdk.core.DeviceUtils.getProvidersIMSI(..))) || " +
            "(call(* com.oblatia.sdk.core.DeviceUtils.getPhoneOnlyKey(..))) || " +
            "(call(* com.oblatia.detector.functionlality.Telephony.getImei(..))) || " +
            "(call(* com.oblatia.detector.functionlality.Telephony.getImeiX(..))) || " +
            "(call(* com.oblatia.detector.functionlality.Telephony.getImsi(..))) || " +
            "(call(* com.oblatia.detector.functionlality.Telephony.getNetworkOperator(..))) || " +
            "(call(* com.oblatia.detector.functionlality.Telephony.getSimStatus(..))) || " +
            "(call(* com.oblatia.detector.functionlality.Telephony.getPhoneNumber(..))) || " +
            "(call(* com.umeng.commonsdk.statistics.common.DeviceConfig.getAndroidId(..))) || " +
            "(call(* com.umeng.commonsdk.statistics.common.DeviceConfig.getCPU(..))) || " +
            "(call(* com.umeng.commonsdk.statistics.common.DeviceConfig.getDeviceIdForGeneral(..))) || " +
            "(call(* com.umeng.commonsdk.statistics.common.DeviceConfig.getDeviceIdForBox(..))) || " +
            "(call(* com.umeng.commonsdk.statistics.common.DeviceConfig.getGPU(..))) || " +
            "(call(* com.umeng.commonsdk.statistics.common.DeviceConfig.getImei(..))) || " +
            "(call(* com.umeng.commonsdk.statistics.common.DeviceConfig.getIMEI(..))) || " +
            "(call(* com.umeng.commonsdk.statistics.common.DeviceConfig.getImeiNew(..))) || " +
            "(call(* com.umeng.commonsdk.statistics.common.DeviceConfig.getImsi(..))) || " +
            "(call(* com.umeng.commonsdk.statistics.common.DeviceConfig.getMacBySystemInterface(..))) || " +
            "(call(* com.umeng.commonsdk.statistics.common.DeviceConfig.getMacByJavaAPI(..))) || " +
            "(call(* com.umeng.commonsdk.statistics.common.DeviceConfig.getMacShell(..))) || " +
            "(call(* com.oblatia.common.apm.controller.ApmAgent.start(..))) || " +
            "(call(* com.oblatia.detector.DetectorManager.getDetectionInfoWithSign(..))) || " +
            "(call(* com.oblatia.framework.util.ChannelUtil.getStatisticInfo(..)))")
    public Object handleGlobalGetDeviceInfo(ProceedingJoinPoint joinPoint) {
        // The checks run in a fixed order, and the first match returns null without running the
        // call: the API 29 identifier rule, then the two background-only caller rules, then the
        // consent gate, then the post-consent background rule.
        try {
            //安卓版本大于等于29且调用了 getDeviceId 那么return null
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // On API 29 and above, a getDeviceId call on a TelephonyManager target is answered
                // with null instead of reaching the platform.
                if (isHitForbiddenMethod(joinPoint, "getDeviceId", "TelephonyManager", "")) {
                    return null;
                }
            }
            // These two rules fire only while the app is in the background and only when the given
            // package name appears in the first 800 characters of the current stack, so the same
            // calls from other code still run.
            if (isHitForbiddenMethodWhenBg(joinPoint, "getSSID", "WifiInfo", "com.xiaomi.push")) {
                return null;
            }
            if (isHitForbiddenMethodWhenBg(joinPoint, "getDeviceId", "TelephonyManager", "com.qiyukf")) {
                return null;
            }

            // Before consent, only non-main threads are parked; a call on the main thread is never
            // held by this loop and instead falls to the warning branch below.
            if (!AspectjController.INSTANCE.isAcceptFirstStartApp()) {
                if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
                    //非主线程时候，暂停，直至同意
                    LogUtils.w(TAG, "线程中获取设备信息，因用户未同意隐私协议，已被拦截等待");
                    // Polls every 50 ms with no upper bound; an interrupt makes Thread.sleep
                    // throw, and the outer catch then returns null without running the call.
                    do {
                        Thread.sleep(50);
                    } while (!AspectjController.INSTANCE.isAcceptFirstStartApp());
                    LogUtils.w(TAG, "线程中用户已同意隐私协议，释放拦截");
                } else {
                    // Before consent on the main thread, a call whose joinPoint.getSourceLocation() text contains
                    // "AppUtil" gets null instead of running.
                    if ((joinPoint.getSourceLocation().toString()).contains("AppUtil")) {
                        return null;
                    }
                    //主线程
                    try {
                        // In a test environment, main-thread access before consent is surfaced as
                        // a log warning, a toast and a sendToTapd report with tag 3, after which
                        // the call still proceeds.
                        if (isTest()) {
                            String fullNameInfo = "";
                            String classNameInfo = "";
                            String methodNameInfo = "";
                            // A failed lookup leaves the fields not yet filled as empty strings,
                            // so the warning is still built and sent.
                            try {
                                fullNameInfo = joinPoint.getSourceLocation().toString();
                                classNameInfo = joinPoint.getSignature().getDeclaringType().getSimpleName();
                                methodNameInfo = joinPoint.getSignature().getName();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            String msg = "严重警告：用户未同意隐私协议，主线程获取设备信息:" + fullNameInfo
                                    + "->" + classNameInfo
                                    + "->" + methodNameInfo;
                            LogUtils.w(TAG, msg);
                            ToastUtils.showToastDefault(QuavolixFramework.getContext(), msg);
                            sendToTapd(msg, 3);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (isTest()) {
                            // Kept in its own try so that a failure in the toast or report above
                            // does not suppress this log record.
                            if (joinPoint.getTarget() != null && joinPoint.getSignature() != null) {
                                String methodName = joinPoint.getSignature().getName();
                                String className = joinPoint.getTarget().getClass().getSimpleName();
                                AspectjLogController.INSTANCE.handleLogReport(className, methodName, "");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // After consent the call normally runs; the one exception is a background call
                // whose method and class names AspectjLogController.isHitDeviceInfo flags.
                LogUtils.d(TAG, "用户已同意隐私协议，可正常获取设备信息");
                try {
                    // className stays empty for static methods, whose join points have no target,
                    // and the name check is still made with that empty class.
                    if (isAppAtBg() && joinPoint.getSignature() != null) {
                        String methodName = joinPoint.getSignature().getName();
                        String className = "";
                        if (joinPoint.getTarget() != null) {
                            className = joinPoint.getTarget().getClass().getSimpleName();
                        }
                        if (AspectjLogController.INSTANCE.isHitDeviceInfo("" + methodName, "" + className)) {
                            LogUtils.d(TAG, "后台命中获取设备信息methodname：" + methodName + " className:" + className + " 返回null");
                            return null;
                        }
                    }
                    if (isTest()) {
                        if (joinPoint.getTarget() != null && joinPoint.getSignature() != null) {
                            String methodName = joinPoint.getSignature().getName();
                            String className = joinPoint.getTarget().getClass().getSimpleName();
                            AspectjLogController.INSTANCE.handleLogReport(className, methodName, "");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Any Throwable from the checks, the consent wait or the call itself is swallowed, and
            // the caller sees null.
            return joinPoint.proceed();
        } catch (Throwable throwable) {
            return null;
        }
    }

    /**
     * 获取设备应用列表
     */
    @Around("(call(* android.content.pm.PackageManager.getInstalledPackages(..))) || " +
            "(call(* android.content.pm.PackageManager.getInstalledPackagesAsUser(..))) || " +
            "(call(* android.content.pm.PackageManager.getInstalledApplications(..)))")
    public Object handleGlobalGetInstalledPackages(ProceedingJoinPoint joinPoint) throws Throwable {
        // Only the test-environment warning runs in this block; if building or sending it throws
        // an Exception, the method returns null and the package query is never made.
        try {
            if (isTest()) {
                String fullNameInfo = "";
                String classNameInfo = "";
                String methodNameInfo = "";
                try {
                    fullNameInfo = joinPoint.getSourceLocation().toString();
                    classNameInfo = joinPoint.getSignature().getDeclaringType().getSimpleName();
                    methodNameInfo = joinPoint.getSignature().getName();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String msg = "严重警告：获取了软件安装列表:" + fullNameInfo
                        + "->" + classNameInfo
                        + "->" + methodNameInfo;
                LogUtils.w(TAG, msg);
                ToastUtils.showToastDefault(QuavolixFramework.getContext(), msg);
                sendToTapd(msg, 3);
            }
        } catch (Exception e) {
            return null;
        }
        // Logged in a separate try so that a failure here still lets the query proceed below.
        try {
            if (isTest()) {
                if (joinPoint.getTarget() != null && joinPoint.getSignature() != null) {
                    String methodName = joinPoint.getSignature().getName();
                    String className = joinPoint.getTarget().getClass().getSimpleName();
                    AspectjLogController.INSTANCE.handleLogReport(className, methodName, "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Exceptions from the package manager reach the caller as a null result.
            return joinPoint.proceed();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取位置信息
     */
    @Around("(call(* com.amap.api.location.AMapLocationClient.startLocation(..))) ")
    public Object handleGlobalLocation(ProceedingJoinPoint joinPoint) throws Throwable {
        // Reporting only. startLocation is also named in the pointcut of handleSDKInit, so one
        // call passes through both advices, and because proceed sits outside any try, its
        // exceptions reach the caller unchanged.
        try {
            if (isTest()) {
                if (joinPoint.getTarget() != null && joinPoint.getSignature() != null) {
                    String methodName = joinPoint.getSignature().getName();
                    String className = joinPoint.getTarget().getClass().getSimpleName();
                    AspectjLogController.INSTANCE.handleLocationReport(className, methodName, "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return joinPoint.proceed();
    }

    /**
     * 网络拦截
     */
    @Around("(call(* okhttp3.OkHttpClient.newCall(..))) || (call(* okhttp3.Call.execute(..)))")
    public Object handleOkHttp(ProceedingJoinPoint joinPoint) throws Throwable {
        // A request made with newCall and then execute matches twice, once per join point, so a
        // test environment reports it twice.
        try {
            if (!AspectjController.INSTANCE.isAcceptFirstStartApp()) {
                // Same consent gate as for device info: background threads poll every 50 ms until
                // consent, while main-thread requests continue without waiting.
                if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
                    //非主线程时候，暂停，直至同意
                    LogUtils.w(TAG, "线程中触发接口，因用户未同意隐私协议，已被拦截等待");
                    do {
                        Thread.sleep(50);
                    } while (!AspectjController.INSTANCE.isAcceptFirstStartApp());
                    LogUtils.w(TAG, "用户已同意隐私协议，释放拦截接口等待");
                }
            } else {
                LogUtils.d(TAG, "用户已同意隐私协议，可正常进行网络请求");
            }

            // Outside the product build, test-environment URLs that contain test- or yf- are also
            // sent to handleHttpWrongReport, independent of the general report below.
            if (!AspectjController.INSTANCE.isProductApk()) {
                if (isTest()) {
                    String url = getRequestUrl(joinPoint);
                    if (!StringUtils.isEmpty(url)) {
                        if (url.contains("test-") || url.contains("yf-")) {
                            //提交错误给服务端
                            try {
                                AspectjLogController.INSTANCE.handleHttpWrongReport("", "", url);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            if (isTest()) {
                // Declared final so that the delayed Runnable below can read it after this method
                // has returned.
                final String url = getRequestUrl(joinPoint);
                try {
                    // Every URL seen in a test environment is reported, including an empty one
                    // when getRequestUrl could not extract a URL from the join point.
                    AspectjLogController.INSTANCE.handleHttpReport("", "", url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (AspectjController.INSTANCE.isReportApplicationHttp()) {
                    if (!AspectjController.INSTANCE.isWhiteUrl(url)) {
                        if (!url.contains("doraemon.xiaojukeji.com")) {//针对滴滴自带的网络请求上报白名单
                            //处理监听逻辑
                            if (QuavolixWatcher.getInstance().getActivityWatcher() != null) {
                                // A null top activity is read as the app being in the background.
                                // The check is repeated after 1000 ms on the main looper, and the
                                // request is reported only if there is still no top activity then.
                                if (QuavolixWatcher.getInstance().getActivityWatcher().getTopActivity() == null) {
                                    //处于后台，延迟一秒再执行这里
                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (QuavolixWatcher.getInstance().getActivityWatcher() != null) {
                                                if (QuavolixWatcher.getInstance().getActivityWatcher().getTopActivity() == null) {
                                                    if (!StringUtils.isEmpty(url)) {
                                                        Uri uri = Uri.parse(url);
                                                        //去掉url参数
                                                        String sendUrl = uri.getScheme() + "://" + uri.getHost() + uri.getPath();
                                                        String message = uri.getPath() + ":application接口请求:" + sendUrl;
                                                        sendToTapd(message, 3);
                                                    }
                                                }
                                            }

                                        }
                                    }, 1000);
                                }
                            }
                        }
                    }
                }
            }
            // Any Throwable, including one from the request itself or from an interrupted wait, is
            // swallowed, and the caller gets null instead of a Call or Response.
            return joinPoint.proceed();

        } catch (
                Throwable throwable) {
            return null;
        }
    }

    /**
     * Captures the current thread's stack as text and keeps only the first 800 characters. That
     * text starts with this class's own frames, so a package name that appears only in deeper
     * frames is not found by the hit checks.
     */
    private String getStackLog() {
        try {
            String stackStr = Log.getStackTraceString(new Throwable());
            return stackStr.length() > 800 ? stackStr.substring(0, 800) : stackStr;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reads the URL for the two okhttp join points that handleOkHttp intercepts: a Call target
     * supplies its own request, and an OkHttpClient target takes it from a Request first argument,
     * as in newCall(request).
     */
    public String getRequestUrl(ProceedingJoinPoint joinPoint) {
        String url = "";
        if (joinPoint == null) {
            return url;
        }
        try {
            if (joinPoint.getTarget() != null) {
                //ok http3 原生用法
                if (joinPoint.getTarget() instanceof Call) {
                    url = ((Call) joinPoint.getTarget()).request().url().toString();
                    LogUtils.d(TAG, "Call url=" + url);
                }
                // 如果是okhhtp3.OkHttpClient ，就要查找实现Request
                if (joinPoint.getTarget() instanceof OkHttpClient) {
                    if (joinPoint.getArgs() != null && joinPoint.getArgs().length > 0) {
                        if (joinPoint.getArgs()[0] instanceof Request) {
                            url = ((Request) joinPoint.getArgs()[0]).url().toString();
                            LogUtils.d(TAG, "OkHttpClient url=" + url);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return url;
    }

    /**
     * 拦截三方sdk调用的初始化接口
     */
    @Around("(call(* com.baichuan.nb_trade.core.AlibcTradeSDK.asyncInit(..))) || " +
            "(call(* com.tencent.smtt.sdk.QbSdk.initX5Environment(..))) || " +
            "(call(* com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView.init(..))) || " +
            "(call(* com.tencent.bugly.crashreport.CrashReport.initCrashReport(..))) || " +
            "(call(* com.umeng.commonsdk.UMConfigure.init(..))) || " +
            "(call(* com.oblatia.framework.share.SocialService.prepare(..))) || " +
            "(call(* com.qiyukf.unicorn.api.Unicorn.init(..))) || " +
            "(call(* com.bytedance.sdk.openadsdk.TTAdSdk.init(..))) || " +
            "(call(* com.tencent.imsdk.TIMManager.init(..))) || " +
            "(call(* com.amap.api.location.AMapLocationClient.startLocation(..))) || " +
            "(call(* com.oblatia.pushsdk.PushSDK.init(..))) || " +
            "(call(* com.tencent.ugc.TXUGCBase.setLicence(..))) || " +
            "(call(* com.meicam.sdk.NvsStreamingContext.init(..))) ")
    public Object handleSDKInit(ProceedingJoinPoint joinPoint) throws Throwable {
        // Initialisation is never blocked here. Before consent, a test environment only warns,
        // toasts, sends a sendToTapd report and logs the call through handleThirdSDKReport; after
        // consent nothing extra happens.
        try {
            if (!AspectjController.INSTANCE.isAcceptFirstStartApp()) {
                if (isTest()) {
                    String fullNameInfo = "";
                    String classNameInfo = "";
                    String methodNameInfo = "";
                    try {
                        fullNameInfo = joinPoint.getSourceLocation().toString();
                        classNameInfo = joinPoint.getSignature().getDeclaringType().getSimpleName();
                        methodNameInfo = joinPoint.getSignature().getName();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    String msg = "严重警告：未接受隐私弹窗就初始化SDK:" + fullNameInfo
                            + "->" + classNameInfo
                            + "->" + methodNameInfo;
                    LogUtils.w(TAG, msg);
                    ToastUtils.showToastDefault(QuavolixFramework.getContext(), msg);
                    sendToTapd(msg, 3);
                    //测试环境或者测试包
                    if (isTest()) {
                        if (joinPoint.getTarget() != null && joinPoint.getSignature() != null) {
                            String methodName = joinPoint.getSignature().getName();
                            String className = joinPoint.getTarget().getClass().getSimpleName();
                            AspectjLogController.INSTANCE.handleThirdSDKReport(className, methodName, "");
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        // proceed sits outside the try, so exceptions from the SDK's own init reach the caller.
        return joinPoint.proceed();
    }


    @Around("(execution(*  com.tencent.smtt.utils.b.d(..))) || " +
            "(execution(*  com.tencent.smtt.utils.b.f(..))) || " +
            "(execution(*  com.tencent.smtt.utils.b.e(..))) || " +
            "(execution(*  com.tencent.smtt.utils.b.g(..)))")
    public Object handleX5GetDeviceInfo(ProceedingJoinPoint joinPoint) throws Throwable {
        try {
            // Before consent the matched methods do not run and return null; after consent they
            // proceed unchanged.
            if (!AspectjController.INSTANCE.isAcceptFirstStartApp()) {
                LogUtils.w(TAG, "用户未同意隐私协议，禁止com.tencent.smtt等方法执行获取设备信息");
                return null;
            }
            return joinPoint.proceed();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return joinPoint.proceed();
    }

    /**
     * Returns true when the call matches. Names are compared ignoring case against the simple name
     * of the runtime class of joinPoint.getTarget(). An empty methodName matches on class alone, and an
     * empty hitSdk matches any caller. Otherwise hitSdk must appear in the truncated stack. Any
     * exception gives false, which lets the call through.
     */
    private boolean isHitForbiddenMethod(ProceedingJoinPoint joinPoint, String methodName, String className, String hitSdk) {
        try {
            // Static calls have no target, so they can never match here.
            if (joinPoint.getTarget() == null || joinPoint.getSignature() == null) {
                return false;
            }
            String realMethodName = joinPoint.getSignature().getName();
            String realClassName = joinPoint.getTarget().getClass().getSimpleName();
            if (StringUtils.isEmpty(methodName)) {
                //如果方法名为空命中类名即可拦截
                if (className.equalsIgnoreCase(realClassName)) {
                    if (StringUtils.isEmpty(hitSdk)) {
                        //如果hitSdk也为空那么不卡哪个sdk命中即可
                        return true;
                    }
                    // The stack text is captured only once the names have matched, so the cost of
                    // building it is paid only for candidate calls.
                    if (getStackLog().contains(hitSdk)) {
                        LogUtils.w(TAG, "禁用" + hitSdk + "获取获取设备信息:" + methodName + " 直接return " + realClassName);
                        return true;
                    }
                }
            } else {
                //如果方法名不为空就一定要命中方法名
                if (methodName.equalsIgnoreCase(realMethodName) && className.equalsIgnoreCase(realClassName)) {
                    if (StringUtils.isEmpty(hitSdk)) {
                        //如果hitSdk也为空那么不卡哪个sdk命中即可
                        return true;
                    }
                    if (getStackLog().contains(hitSdk)) {
                        LogUtils.w(TAG, "禁用" + hitSdk + "获取获取设备信息:" + methodName + " 直接return " + realClassName);
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return false;
    }

    /**
     * A missing front/back watcher counts as foreground, so the post-consent background rule in
     * handleGlobalGetDeviceInfo does not fire.
     */
    private boolean isAppAtBg() {
        return QuavolixWatcher.getInstance().getAppFrontBackWatcher() != null
                && QuavolixWatcher.getInstance().getAppFrontBackWatcher().isBackground();
    }

    /**
     * Uses the same case-insensitive name matching as isHitForbiddenMethod, but it first requires
     * the app to be in the background. In both branches hitSdk must also be found in the stack
     * text from getStackLog.
     */
    private boolean isHitForbiddenMethodWhenBg(ProceedingJoinPoint joinPoint, String methodName, String className, String hitSdk) {
        try {
            //当不在后台时
            if (QuavolixWatcher.getInstance().getAppFrontBackWatcher() == null || !QuavolixWatcher.getInstance().getAppFrontBackWatcher().isBackground()) {
                return false;
            }
            if (joinPoint.getTarget() == null || joinPoint.getSignature() == null) {
                return false;
            }
            String realMethodName = joinPoint.getSignature().getName();
            String realClassName = joinPoint.getTarget().getClass().getSimpleName();

            if (StringUtils.isEmpty(methodName)) {
                //如果方法名为空命中类名即可拦截
                if (className.equalsIgnoreCase(realClassName)) {
                    if (getStackLog().contains(hitSdk)) {
                        LogUtils.w(TAG, "在后台时，禁用" + hitSdk + "获取获取设备信息:" + methodName + " 直接return " + realClassName);
                        return true;
                    }
                }
            } else {
                //如果方法名不为空就一定要命中方法名
                if (methodName.equalsIgnoreCase(realMethodName) && className.equalsIgnoreCase(realClassName)) {
                    if (getStackLog().contains(hitSdk)) {
                        LogUtils.w(TAG, "在后台时，禁用" + hitSdk + "获取获取设备信息:" + methodName + " 直接return " + realClassName);
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 监听获取位置服务
     */
    @Around("call(* android.content.Context.getSystemService(..))")
    public Object location(ProceedingJoinPoint joinPoint) throws Throwable {
        // Runs for every getSystemService call in woven code; only a location request in a test
        // environment is reported, and every other call proceeds straight away.
        try {
            Object[] args = joinPoint.getArgs();
            if (args == null) {
                return joinPoint.proceed();
            }
            if (isTest()) {
                // location is the value of Context.LOCATION_SERVICE, so only that service name
                // triggers the report, which carries the full, unshortened stack trace.
                for (Object arg : args) {
                    /**
                     * LOCATION_SERVICE ---->  location
                     * 从System Service中获取Location的时候我们可以获取到系统服务的名字，因此我们在调用getSystemService的时候来监听这个方法
                     */
                    if (StringUtils.isEqual("location", arg.toString())) {
                        LogUtils.i(TAG, "arg = " + arg.toString());
                        // Despite the variable name, this holds the method name getSystemService,
                        // and that same value is passed as both the class and the method of the
                        // report.
                        String className = joinPoint.getSignature().getName();
                        LogUtils.w(TAG, "className = " + className);
                        LogUtils.w(TAG, "获取了用户的位置信息");
                        String stackStr = Log.getStackTraceString(new Throwable());
                        AspectjLogController.INSTANCE.handleLocationReport(className, className, stackStr);
                        LogUtils.i(TAG, stackStr);
                    }
                }
            }
            return joinPoint.proceed();
        } catch (Exception e) {
            // An Exception from the report or from the service lookup reaches the caller as null.
            return null;
        }
    }


    /**
     * 提交tapd
     */
    public void sendToTapd(String msg, int tag) {
        // Packs the message and the first 800 characters of the current stack into a JSON object
        // under errorMsg and stack. It hands the JSON text and tag to AspectjController.sendToTapd
        // and drops any failure silently; every caller in this class passes tag 3.
        try {
            JSONObject js = new JSONObject();
            js.put("errorMsg", msg);
            js.put("stack", getStackLog());
            AspectjController.INSTANCE.sendToTapd(js.toString(), tag);
        } catch (Exception e) {
        }
    }
}
