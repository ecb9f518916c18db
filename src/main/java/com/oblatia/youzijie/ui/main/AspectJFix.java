/*
 * Intercepts calls into third-party SDK classes and a few Android framework methods through
 * AspectJ around-advice. Each advice does one of three things: replaces the method's result, lets
 * the method run only under a condition, or runs it inside a try/catch that turns an Exception
 * into a null or false return. The conditions come from app state held by framework singletons:
 * foreground/background status and the top activity from the watcher, a remote switch, storage
 * permission and the scoped-storage check. Woven code gets the static singleton, built in the
 * class initializer, through getInstance.
 */
package com.oblatia.youzijie.ui.main;

import android.util.Log;
import android.webkit.SslErrorHandler;

import com.oblatia.framework.base.FrameworkApplicationCommonController;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.framework.permission.PermissionsManager;
import com.oblatia.framework.statistics.GaController;
import com.oblatia.framework.ui.configlist.ConfigHelper;
import com.oblatia.framework.ui.protocol.ProtocolUIManager;
import com.oblatia.framework.ui.utils.SandBoxUtils;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class AspectJFix {
    private static final String TAG = "AspectJFix";
    /**
     * Holds whatever the static initializer caught while building the singleton, so getInstance
     * can report it as the cause.
     */
    private static Throwable initError;
    public static AspectJFix instance = null;

    static {
        // Construction failure is caught rather than thrown so the class still loads; getInstance
        // then fails when the aspect is used.
        try {
            initInstance();
        } catch (Throwable throwable) {
            initError = throwable;
        }
    }

    /**
     * Static bridge to the private stack capture; guardGetRunningAppProcesses uses it to see which
     * code led to the intercepted call.
     */
    public static String getStackLog(AspectJFix aspectJFix) {
        return aspectJFix.buildStackLog();
    }

    private static void initInstance() {
        instance = new AspectJFix();
    }

    /**
     * Throws instead of returning null when initialisation failed, carrying initError as the
     * cause.
     */
    public static AspectJFix getInstance() {
        AspectJFix aspectJFix = instance;
        if (aspectJFix != null) {
            return aspectJFix;
        }
        throw new NoAspectBoundException("com.oblatia.youzijie.ui.main.AspectJFix", initError);
    }

    private String buildStackLog() {
        try {
            String stackTraceString = Log.getStackTraceString(new Throwable());
            // Keeps only the first 800 characters, e.g. a 2,000-character trace keeps its top
            // frames, so later substring searches only see callers near the top of the stack.
            return stackTraceString.length() > 800 ? stackTraceString.substring(0, 800) : stackTraceString;
        } catch (Exception exception) {
            LogUtils.i("AspectjUtil", "eco---Exception--getStackLog ");
            return "";
        } catch (Throwable throwable) {
            LogUtils.i("AspectjUtil", "eco---Throwable --getStackLog");
            return "";
        }
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    /**
     * True when either the debug flag or the test-environment flag is set; each check fetches the
     * ConfigManager again.
     */
    private boolean isConfigEnabled() {
        return ConfigManager.getInstance(QuavolixFramework.getContext()).isDebug()
                || ConfigManager.getInstance(QuavolixFramework.getContext()).isTestEnv();
    }

    /**
     * Replaces the matched method's whole body: the original never runs and the caller always gets
     * null.
     */
    @Around("execution(* com.alibaba.analytics.core.c.b.c(..))")
    public Object blockAlibabaAnalytics(ProceedingJoinPoint proceedingJoinPoint) throws Throwable {
        LogUtils.i(TAG, "---拦截百川com.alibaba.analytics.core.c.b.c--");
        return null;
    }

    /**
     * Runs the original but swallows any Exception, returning null; Errors still propagate because
     * only Exception is caught.
     */
    @Around("execution(* com.alibaba.baichuan.trade.common.utils.AlibcLogger.saveLog(..))")
    public Object fixAlibcSaveLog(ProceedingJoinPoint proceedingJoinPoint) throws Throwable {
        Log.e(TAG, "-------------fixCrashAlibcLoggerCrash----------------");
        try {
            return proceedingJoinPoint.proceed();
        } catch (Exception exception) {
            return null;
        }
    }

    /**
     * Uses call rather than execution, so only call sites woven into this build are guarded; an
     * Exception becomes a null return.
     */
    @Around("(call(* com.kepler.sdk.aj.d(..)))")
    public Object guardKeplerCall(ProceedingJoinPoint joinPoint) throws Throwable {
        try {
            return joinPoint.proceed();
        } catch (Exception exception) {
            return null;
        }
    }

    /**
     * Skips the original entirely and returns an empty string, so callers get "" rather than null.
     */
    @Around("execution(* com.kepler.sdk.x.b(..))")
    public Object blockKeplerCall(ProceedingJoinPoint joinPoint) throws Throwable{
        LogUtils.i(TAG, "--拦截开普勒com.kepler.sdk.x.b--");
        return "";
    }


    /**
     * Suppresses setLargeIcon only when the enclosing type name of the call site contains
     * "qiyukf"; every other caller proceeds normally.
     */
    @Around("call(* android.app.Notification.Builder.setLargeIcon(..))")
    public Object suppressNotificationLargeIcon(ProceedingJoinPoint joinPoint) throws Throwable {
        try {
            LogUtils.logMessage(TAG, "hook到通知栏大图标了");
            if (joinPoint.getSourceLocation() != null&&joinPoint.getSourceLocation().getWithinType()!= null && joinPoint.getSourceLocation().getWithinType().toString().contains("qiyukf")) {
                LogUtils.logMessage(TAG, "禁用了七鱼显示大图标");
                // Returns the Builder target without calling setLargeIcon, so fluent chains such
                // as builder.setLargeIcon(x).build() still receive a Builder.
                return joinPoint.getTarget();
            }
            return joinPoint.proceed();
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    @Around("call(* com.tencent.connect.common.AssistActivity.setResultData(..))")
    public Object guardSetResultData(ProceedingJoinPoint joinPoint) throws Throwable {
        try {
            return joinPoint.proceed();
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Drops the callback only when the declaring type name of the listener contains the given
     * package; other listeners run normally.
     */
    @Around("execution(* android.hardware.SensorEventListener.onSensorChanged(..))")
    public Object filterSensorChanged(ProceedingJoinPoint joinPoint) throws Throwable {
        String method = joinPoint.getSignature().getDeclaringTypeName();
        if (!StringUtils.isEmptyText(method) && method.contains("com.umeng.commonsdk")) {
            return null;
        } else {
            return joinPoint.proceed();
        }
    }

    /**
     * Same filter as filterSensorChanged, applied to signal-strength callbacks.
     */
    @Around("execution(* android.telephony.PhoneStateListener.onSignalStrengthsChanged(..))")
    public Object filterSignalStrengthChanged(ProceedingJoinPoint joinPoint) throws Throwable {
        String method = joinPoint.getSignature().getDeclaringTypeName();
        if (!StringUtils.isEmptyText(method) && method.contains("com.umeng.commonsdk")) {
            return null;
        } else {
            return joinPoint.proceed();
        }
    }

    /**
     * Runs the original only when it received at least one argument; with zero arguments, or on
     * any Exception or Throwable, it returns null.
     */
    @Around("execution(* com.tencent.smtt.utils.b.b(..))")
    public Object guardSmttUtilCall(ProceedingJoinPoint joinPoint) throws Throwable {
        try {
            Object[] args = joinPoint.getArgs();
            if (args != null && args.length >= 1) {
                return joinPoint.proceed();
            } else {
                return null;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } catch (Throwable t) {
        }
        return null;
    }

    /**
     * An Exception thrown by setRequestedOrientation becomes a null return instead of reaching the
     * calling activity.
     */
    @Around("call(* android.app.Activity.setRequestedOrientation(..))")
    public Object guardSetRequestedOrientation(ProceedingJoinPoint joinPoint) throws Throwable {
        try {
            return joinPoint.proceed();
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * With more than one argument the original is skipped and the app's foreground state is
     * returned; with zero or one argument it runs normally.
     */
    @Around("execution(* com.efs.sdk.base.a.h.g.a(..))")
    public Object guardEfsStatus(ProceedingJoinPoint joinPoint) {
        Boolean foreground = false;
        try {
            Object[] args = joinPoint.getArgs();
            if (args != null && args.length > 1) {
                return QuavolixWatcher.getInstance().getAppFrontBackWatcher().isForeground();
            } else {
                return joinPoint.proceed();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } catch (Throwable t) {
            foreground = false;
        }
        // Error paths fall back to false, so callers still get a Boolean.
        return foreground;
    }

    /**
     * Returns null instead of the process list in two cases, checked in order: the app is in the
     * background, or the truncated stack trace contains the given analytics package. Each check
     * has its own try, so a failure in the first still lets the second run.
     */
    @Around("call(* android.app.ActivityManager.getRunningAppProcesses(..))")
    public Object guardGetRunningAppProcesses(ProceedingJoinPoint joinPoint) {
        try {
            try {
                if (QuavolixWatcher.getInstance().getAppFrontBackWatcher().isBackground()
                        && joinPoint.getTarget() != null && joinPoint.getSignature() != null) {
                    LogUtils.i("AspectjUtil",
                            "eco---在后台时，获取设备信息，直接return ");
                    return null;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            try {
                if (joinPoint.getTarget() != null && joinPoint.getSignature() != null) {
                    String methodName = joinPoint.getSignature().getName();
                    String sysName = joinPoint.getTarget().getClass().getSimpleName();
                    // getStackLog comes last in the condition, so the stack capture happens only
                    // after both name checks pass.
                    if ("getRunningAppProcesses".equalsIgnoreCase(methodName)
                            && "ActivityManager"
                            .equalsIgnoreCase(sysName)
                            && getStackLog(this)
                            .contains("com.alibaba.analytics")) {
                        LogUtils.i("AspectjUtil", "eco---拦截掉百川的定频 ");
                        return null;
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            // Reached when neither check returned; any failure in the original is turned into null
            // by the outer catches.
            return joinPoint.proceed();
        } catch (Exception exception) {
            LogUtils.i("AspectjUtil", "eco---Exception ");
            return null;
        } catch (Throwable throwable) {
            LogUtils.i("AspectjUtil", "eco---Throwable ");
            return null;
        }
    }

    // When the "disableSSLOpt" switch is on, the user decides whether to continue past a certificate error.
    @Around("(execution(* android.webkit.WebViewClient.onReceivedSslError(..))) "
            + "|| (execution(* com.tencent.smtt.sdk.WebViewClient.onReceivedSslError(..))) ")
    public Object handleSslError(ProceedingJoinPoint pjp) throws Throwable {
        try {
            // With the remote switch off, the original SSL-error callback runs unchanged.
            if (!ConfigHelper.Companion.isSwitchOn(QuavolixFramework.getContext(), "disableSSLOpt")) {
                return pjp.proceed();
            }
            SslErrorHandler handler = null;
            com.tencent.smtt.export.external.interfaces.SslErrorHandler rawHandler = null;
            // Takes the first argument of either handler type and stops there, so at most one of
            // the two locals is set.
            for (Object arg : pjp.getArgs()) {
                if (arg instanceof SslErrorHandler) {
                    handler = (SslErrorHandler) arg;
                    rawHandler = null;
                    break;
                } else if (arg instanceof com.tencent.smtt.export.external.interfaces.SslErrorHandler) {
                    handler = null;
                    rawHandler = (com.tencent.smtt.export.external.interfaces.SslErrorHandler) arg;
                    break;
                }
            }
            // No handler argument was found, so the original callback runs instead.
            if (handler == null && rawHandler == null) {
                return pjp.proceed();
            }
            // Without a top activity no dialog can be shown, so the certificate error is cancelled
            // and the load does not continue.
            if (QuavolixWatcher.getInstance().getActivityWatcher().getTopActivity() == null) {
                if (handler != null) {
                    handler.cancel();
                } else {
                    rawHandler.cancel();
                }
                return null;
            }
            XiuAlertDialog okdialog = new XiuAlertDialog(QuavolixWatcher.getInstance().getActivityWatcher().getTopActivity(), null, "小柚子提醒您该网站证书异常，要继续访问吗？");
            // Touching outside cannot dismiss the dialog, so the load stays pending until the user
            // picks an option.
            okdialog.setCanceledOnTouchOutside(false);
            okdialog.setOkText("继续");
            okdialog.setCancelText("取消");
            // Final copies are needed for the anonymous listener; only one is non-null, so each
            // button acts on exactly one handler.
            final SslErrorHandler webViewHandler = handler;
            final com.tencent.smtt.export.external.interfaces.SslErrorHandler tencentHandler = rawHandler;
            okdialog.setDialogClickListener(new XiuAlertDialog.onDialogClickListener() {
                @Override
                public void onCancle() {
                    if (webViewHandler != null) {
                        webViewHandler.cancel();
                    }
                    if (tencentHandler != null) {
                        tencentHandler.cancel();
                    }
                }

                @Override
                public void onOk() {
                    if (webViewHandler != null) {
                        webViewHandler.proceed();
                    }
                    if (tencentHandler != null) {
                        tencentHandler.proceed();
                    }
                    // After proceeding, the page URL is reported as a /sslerror event. The URL
                    // falls back from first URL to original URL to current URL, e.g. an empty
                    // first URL with a non-empty original URL reports the original.
                    CustomWebView topWebView = ProtocolUIManager.getInstance().getTopWebView();
                    if (topWebView != null) {
                        HashMap map = new HashMap<>();
                        String url = topWebView.getFirstUrl();
                        if (StringUtils.isEmptyText(url)) {
                            url = topWebView.getOriginalUrl();
                            if (StringUtils.isEmptyText(url)) {
                                url = topWebView.getUrl();
                            }
                        }

                        // When all three URLs are empty, no event is sent.
                        if (!StringUtils.isEmptyText(url)) {
                            map.put("url", url);
                            GaController.getInstance(QuavolixFramework.getContext())
                                    .onEvent("/sslerror", map);
                        }
                    }
                }
            });
            okdialog.show();
            // The original callback never runs here; the user's choice in the dialog alone decides
            // proceed or cancel.
            return null;
        } catch (Exception exception) {
            return null;
        }
    }

    /**
     * Replaces the bodies of both matched methods with the app's own lookup of the current process
     * name.
     */
    @Around("execution(* com.qiyukf.basesdk.c.d.d.c(..)) || execution(* com.tencent.smtt.sdk.QbSdk.getCurrentProcessName(..))")
    public Object overrideCurrentProcessName(ProceedingJoinPoint joinPoint) throws Throwable {
        LogUtils.logLine(TAG, "-----hook------qiyuGetProcesse-------");
        return FrameworkApplicationCommonController.getInstance().getCurProcessName(QuavolixFramework.getContext());
    }

    /**
     * Lets the write run on scoped storage or when WRITE_EXTERNAL_STORAGE is granted; otherwise,
     * or on any failure, it returns false without running it.
     */
    @Around("call(* com.ta.utdid2.core.persistent.TransactionXMLFile.MySharedPreferencesImpl.writeFileLocked()) "
            + "|| execution(* com.tencent.smtt.utils.LogFileUtils.writeDataToStorage(..))")
    public Object guardWriteFileLocked(ProceedingJoinPoint joinPoint) throws Throwable {
        try {
            boolean hasPermission;
            if (SandBoxUtils.isScopedStorage()) {
                hasPermission = true;
            } else {
                hasPermission = PermissionsManager.getInstance().hasPermission(QuavolixFramework.getContext(), "android.permission.WRITE_EXTERNAL_STORAGE");
            }
            LogUtils.logLine(TAG, "------hook-------utdidwriteFileLocked: hasPermission = " + hasPermission);
            if (hasPermission) {
                return joinPoint.proceed();
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable t) {
            LogUtils.logThrowable("Exception", t);
        }
        return false;
    }

    /**
     * Skips the read entirely; callers always get null.
     */
    @Around("execution(* com.umeng.commonsdk.statistics.common.HelperUtils.readFile(..))")
    public Object blockUmengReadFile(ProceedingJoinPoint proceedingJoinPoint) throws Throwable {
        return null;
    }

}
