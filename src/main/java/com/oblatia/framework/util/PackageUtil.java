/*
 * Static helpers that ask the PackageManager about this app and other packages, open an APK in a
 * viewer, and start installed apps. getCachedPackageInfo fills a shared static PackageInfo once,
 * under the class lock, and the version and package-name helpers read through it, so the first
 * successful lookup fixes their answers for the rest of the process. isProcessRunning sends its
 * two platform calls through AspectJ: the static join-point parts are built when the class loads,
 * and each call is packed with its join point into a closure. Each closure goes to an advice
 * method, and whatever that method returns is used as the call's result.
 */
package com.oblatia.framework.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import com.oblatia.app.aspectj.AspectjUtil;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.youzijie.ui.main.AspectJFix;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class PackageUtil {
    public static final String SEEYOU_PACKAGE = "com.velmefen.seeyou";
    public static final String YUNQI_PACKAGE = "com.velmefen.yunqi";
    private static String versionName;
    private static final String TAG = "PackageUtil";
    /**
     * Static join-point descriptions of the getSystemService and getRunningAppProcesses calls;
     * initJoinPoints must set them before isProcessRunning builds join points from them.
     */
    private static JoinPoint.StaticPart systemServiceCall = null;
    private static JoinPoint.StaticPart runningProcessesCall = null;

    static {
        // Runs when the class loads, so both static parts exist before any method reads them.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("PackageUtil.java", PackageUtil.class);
        systemServiceCall = factory.makeSJP("method-call", factory.makeMethodSig("401", "getSystemService", "android.content.Context", "java.lang.String", "arg0", "", "java.lang.Object"), 270);
        runningProcessesCall = factory.makeSJP("method-call", factory.makeMethodSig("1", "getRunningAppProcesses", "android.app.ActivityManager", "", "", "", "java.util.List"), 271);
    }

    /**
     * Returns this app's label as the PackageManager reports it; any exception thrown in the
     * lookup is printed and the result is then an empty string.
     */
    public static String getAppName(Context context) {
        try {
            PackageManager packageManager = null;
            ApplicationInfo applicationInfo = null;
            try {
                packageManager = context.getPackageManager();
                applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            } catch (NameNotFoundException e) {
            }
            return (String) packageManager.getApplicationLabel(applicationInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static List<String> packageNames = new ArrayList();
    /**
     * Process-wide cache of this app's PackageInfo; only getCachedPackageInfo writes it, and that
     * method is synchronized.
     */
    private static PackageInfo packageInfo = null;

    /**
     * Returns the cached value when it is set; otherwise asks the PackageManager with flags 0. If
     * the lookup fails the field stays null, so the caller gets a fresh empty PackageInfo and the
     * lookup is tried again on the next call.
     */
    public static synchronized PackageInfo getCachedPackageInfo(Context context) {
        if (packageInfo != null) {
            return packageInfo;
        } else {
            PackageManager packageManager = context.getPackageManager();

            try {
                packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            } catch (Exception e) {
                LogUtils.logError(e.getLocalizedMessage());
            }

            return packageInfo == null ? new PackageInfo() : packageInfo;
        }
    }

    /** The app's own package info, as getCachedPackageInfo. */
    public static PackageInfo getPackageInfo(Context context) {
        return getCachedPackageInfo(context);
    }

    /**
     * Queries afresh on every call with GET_SIGNATURES so the signatures are filled in, and never
     * touches the cache; an unknown package name is logged and gives an empty PackageInfo.
     */
    public static PackageInfo getPackageInfoWithSignatures(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            return packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
        } catch (NameNotFoundException e) {
            LogUtils.logError(e.getLocalizedMessage());
            return new PackageInfo();
        }
    }

    /**
     * Reads versionCode from the cached info; it is 0 when the lookup failed and an empty
     * PackageInfo came back.
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = getCachedPackageInfo(context);
        return info.versionCode;
    }

    public static String getVersionName(Context context) {
        // Kept in its own static field; while the lookup yields null, the field stays null and
        // later calls repeat the lookup.
        if (versionName == null) {
            PackageInfo info = getCachedPackageInfo(context);
            versionName = info.versionName;
        }
        return versionName;
    }

    /**
     * Returns false for a null context or path, for a file that does not exist, or when an
     * exception is thrown while starting the viewer; returns true only once startActivity has
     * returned.
     */
    public static boolean installApk(Context context, String path) {
        if (context==null||path == null)
            return false;
        try {
            File file = new File(path);
            if (!file.exists())
                return false;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            FileProviderUtil.setIntentDataAndType(context,intent,"application/vnd.android.package-archive",file, true);
            // NEW_TASK is required when an activity is started from a context that is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 是否安装
     */
    public static boolean isPackageInstalled(Context context,String packageName){
        try {
            ApplicationInfo applicationInfo;
            try {
                // Flags 0 ask for no extra data; an unknown package name throws
                // NameNotFoundException, which is reported as not installed.
                applicationInfo = context.getPackageManager().getApplicationInfo(packageName,0);
            } catch (NameNotFoundException e) {
                e.printStackTrace();
                return false;
            }
            if (applicationInfo!=null){
                return true;
            }else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 是否运行
     */
    @Deprecated
    public static boolean isProcessRunning(Context context, String processName) throws Throwable {
        // Join point for context.getSystemService("activity"): no this-object, the context as
        // target and the service name as the single argument.
        JoinPoint serviceJoinPoint = Factory.makeJP(systemServiceCall, null, context, "activity");
        // The closure carries the context, the service name and the join point; the location
        // advice receives it, and its return value is cast to ActivityManager.
        ActivityManager manager = (ActivityManager) AspectjUtil.aspectOf().location(new PackageUtil$AjcClosure1(new Object[]{context, "activity", serviceJoinPoint}).linkClosureAndJoinPoint(16));
        JoinPoint processesJoinPoint = Factory.makeJP(runningProcessesCall, null, manager);
        // The process list comes from AspectJFix's guard method, which receives the closure in
        // place of a direct call.
        List<RunningAppProcessInfo> processes = (List<RunningAppProcessInfo>) AspectJFix.getInstance().guardGetRunningAppProcesses(new PackageUtil$AjcClosure3(new Object[]{manager, processesJoinPoint}).linkClosureAndJoinPoint(16));
        // Returns true for the first process whose name equals processName exactly, and false if
        // no process matches.
        for (RunningAppProcessInfo info : processes) {
            if (info.processName.equals(processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否是seeyou
     */
    public static boolean isSeeyouApp(Context context) {
        // Compares the cached package name with the same literal that SEEYOU_PACKAGE holds.
        PackageInfo info = getCachedPackageInfo(context);
        return info.packageName.equals("com.velmefen.seeyou");
    }

    /**
     * 是否是yunqi
     */
    public static boolean isYunqiApp(Context context) {
        // Compares the cached package name with the same literal that YUNQI_PACKAGE holds.
        PackageInfo info = getCachedPackageInfo(context);
        return info.packageName.equals("com.velmefen.yunqi");
    }

    /**
     * The same test as isPackageInstalled, made through getPackageInfo with GET_META_DATA; any
     * exception leaves bRet false.
     */
    public static boolean isPackageAvailable(Context context, String pkgName) {
        boolean bRet = false;
        try {
            PackageInfo packageInfo = null;
            try {
                packageInfo = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_META_DATA);


            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (packageInfo != null) {
                bRet = true;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bRet;
    }

    /**
     * 打开app
     */
    @Deprecated
    public static void openApp(Context context,String packageName){
        try {
            // A blank name or a package that is not installed is ignored without any notice.
            if (StringUtils.isBlank(packageName)){
                return ;
            }
            if (!isPackageInstalled(context,packageName)){
                return ;
            }
            context.startActivity(
                    context.getPackageManager().getLaunchIntentForPackage(packageName));
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 唤起app
     */
    public static boolean launchPackage(Context context, String packageName){
        try {
            // Returns false for a blank name or for a package that is not installed; otherwise
            // starts the package's launch intent.
            if (StringUtils.isBlank(packageName)){
                return false;
            }
            if (!isPackageInstalled(context,packageName)){
                return false;
            }
            context.startActivity(
                    context.getPackageManager().getLaunchIntentForPackage(packageName));
        }catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Deprecated
    public static boolean isEnabled(Context context) {
        // Always false, whatever the context.
        return false;
    }

    @Deprecated
    public static void setLegacyFlag(String key, boolean value) {
    }

    /**
     * Target method of PackageUtil$AjcClosure3, and the only place the platform call is made; the
     * join point is passed along but not read.
     */
    static final List getRunningAppProcesses(ActivityManager manager, JoinPoint joinPoint) {
        return manager.getRunningAppProcesses();
    }

    /**
     * Target method of PackageUtil$AjcClosure1, which makes the actual getSystemService call.
     */
    static final Object getSystemService(Context context, String name, JoinPoint joinPoint) {
        return context.getSystemService(name);
    }

    /* The names other modules call these by. */
    public static boolean isInstalled(Context context, String packageName) {
        return isPackageInstalled(context, packageName);
    }
}
