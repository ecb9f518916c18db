/*
 * Queries the device and the host app: which package the app runs as, and whether given packages,
 * tasks, services or processes are present. It also launches other apps, URLs, the app settings
 * page and WeChat mini programs. The package checks share one cached name that PackageUtil fills
 * lazily. Every ActivityManager lookup goes through an AspectJ around-advice closure built from a
 * static join-point descriptor, whose run method calls one of the getActivityManagerFor helpers.
 * Class loading creates those descriptors before any method uses them. Failures from the advice
 * reach callers unwrapped, either through rethrow or through a declared throws Throwable.
 */
package com.oblatia.ecobase.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.oblatia.app.aspectj.AspectjUtil;
import com.oblatia.app.common.support.BeanManager;
import com.oblatia.ecobase.R;
import com.oblatia.framework.common.App;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.youzijie.ui.main.AspectJFix;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

/**
 * APP信息查询
 */
public class AppUtils {

    /**
     * This is filled once by initPackageName and then reused by isOblatiaSheep and isOblatiaJie.
     */
    private static String cachedPackageName;

    /**
     * 美柚包名
     */
    public static final String OBLATIA_SHEEP_PACKAGE = "com.oblatia.sheep";
    public static final String OBLATIA_JIE_PACKAGE = "com.oblatia.jie";

    /**
     * 微信包名
     */
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    /**
     * 微信主页面
     */
    public static final String WECHAT_LAUNCHER_ACTIVITY = "com.tencent.mm.ui.LauncherUI";
    /**
     * 淘宝包名
     */
    public static final String TAOBAO_PACKAGE = "com.taobao.taobao";
    /**
     * 淘宝特价版包名
     */
    public static final String LITETAO_PACKAGE = "com.taobao.litetao";
    /**
     * 京东包名
     */
    public static final String JD_PACKAGE = "com.jingdong.app.mall";

    public static final String PINDUODUO_PACKAGE = "com.xunmeng.pinduoduo";

    public static final String VIPSHOP_PACKAGE = "com.achievo.vipshop";


    /**
     * 是否安装京东
     */
    public static boolean isJdInstalled(Context context){
        return isPackageInstalled(context,JD_PACKAGE);
    }

    /**
     * 是否安装拼多多
     */
    public static boolean isPinduoduoInstalled(Context context){
    	return  isPackageInstalled(context,PINDUODUO_PACKAGE);
    }
    
    /**
     * 是否安装淘宝
     */
    public static boolean isTaobaoInstalled(Context context){
    	return  isPackageInstalled(context,TAOBAO_PACKAGE);
    }

    /**
     * 是否安装淘宝特价版
     */
    public static boolean isLitetaoInstalled(Context context){
    	return  isPackageInstalled(context,LITETAO_PACKAGE);
    }

    /**
     * 既不是美柚APP也不是 com.oblatia.jie 包时返回 true
     */
    public static boolean isNotOblatiaEnvironment() {
        // This is true only when the app is neither the Oblatia app (as App.isOblatia reports) nor
        // the com.oblatia.jie package.
        return !App.isOblatia() && !isOblatiaJie();
    }

    /**
     * Skins come from the Oblatia host; outside it (isNotOblatiaEnvironment) the default
     * resources are used.
     */
    public static boolean isSkinUnsupported() {
        return isNotOblatiaEnvironment();
    }

    /**
     * 是否是 com.oblatia.sheep 包
     * @return
     */
    public static boolean isOblatiaSheep() {
        // The null check runs before initPackageName, which reads the same framework context again
        // to fill the cache.
        Context context = QuavolixFramework.getContext();
        if (context == null) {
            return false;
        }
        initPackageName();
        // The comparison is exact and case-sensitive, so a package name with any suffix does not
        // match.
        if (cachedPackageName.equals(OBLATIA_SHEEP_PACKAGE)) {
            return true;
        }
        return false;
    }

    /**
     * 是否是 com.oblatia.jie 包
     *
     * @return
     */
    public static boolean isOblatiaJie() {
        Context context = QuavolixFramework.getContext();
        if (context == null) {
            return false;
        }
        initPackageName();
        // This check uses the same cached name as isOblatiaSheep; only the constant compared
        // against differs.
        if (cachedPackageName.equals(OBLATIA_JIE_PACKAGE)) {
            return true;
        }
        return false;
    }

    private static void initPackageName() {
        // The lookup runs whenever StringUtils.isNull reports the cache as unset; once filled, the
        // cache is never refreshed. There is no synchronization, so simultaneous first calls may
        // each perform the lookup.
        if (StringUtils.isNull(cachedPackageName)) {
            cachedPackageName = PackageUtil.getCachedPackageInfo(QuavolixFramework.getContext()).packageName;
        }
    }

    /**
     * 启动微信小程序
     */
    public static void launchWeChatMiniProgram(Context context, String userName, String path) {
        // The API object is created on every call using the app id held by BeanManager. When
        // WeChat is absent, a toast is shown and no request is sent.
        IWXAPI api = WXAPIFactory.createWXAPI(context, BeanManager.getInstance().getWX_APP_ID());
        if (api.isWXAppInstalled()) {
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            //小程序id
            req.userName = userName;
            //路径
            req.path = path;
            //大版本,这里的枚举要和发布时的版本一致
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;

            api.sendReq(req);
        } else {
            ToastUtils.showToastByResIdAsync(context, R.string.toast_unInstall_weichat);
        }
    }

    /**
     * 启动activity
     *
     * @param context
     * @param packageName
     * @param activName
     */
    public static void launchActivity(Context context, String packageName, String activName) {
        // A null context or an empty name returns silently, so the caller cannot tell a skipped
        // launch from a started one.
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        if (TextUtils.isEmpty(activName)) {
            return;
        }
        Intent intent1 = new Intent();
        // An explicit component with MAIN and LAUNCHER mirrors a home-screen launch, and NEW_TASK
        // allows a non-activity context to start it. startActivity is not wrapped, so an
        // unresolvable component throws ActivityNotFoundException to the caller.
        ComponentName cn = new ComponentName(packageName, activName);
        intent1.setAction(Intent.ACTION_MAIN);
        intent1.addCategory(Intent.CATEGORY_LAUNCHER);
        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent1.setComponent(cn);
        context.startActivity(intent1);
    }

    public static void openUrl(Context context, String url) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Any URI scheme is accepted and resolved by whichever app claims it. If the start throws,
        // the error is logged and a toast asks the user to install a matching app.
        Uri uri = Uri.parse(url);
        Intent viewIntent = new Intent("android.intent.action.VIEW", uri);
        viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(viewIntent);
        } catch (Exception e) {
            LogUtils.error(AppUtils.class.getSimpleName(), e);
            ToastUtils.showToastDefault(context, "没有匹配的APP，请下载安装");
        }
    }

    /**
     * 判断包名对应的包是否安装
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        return PackageUtil.isPackageInstalled(context, packageName);
    }


    /**
     * 判断当前用户的堆栈是否有多个activity
     */
    public static boolean hasMultipleActivities(Context context) {
        try {
            // The join point records the context and the "activity" service name. The closure
            // unpacks the same values and calls getActivityManagerForStack when the advice
            // proceeds.
            JoinPoint joinPoint = Factory.makeJP(topActivityJoinPoint, null, context, "activity");
            ActivityManager am = (ActivityManager) AspectjUtil.aspectOf().location(new AroundClosure(new Object[] { context, "activity", joinPoint }) {
                @Override
                public Object run(Object[] args) {
                    Object[] s = this.state;
                    return getActivityManagerForStack((Context) s[0], (String) s[1], (JoinPoint) s[2]);
                }
            }.linkClosureAndJoinPoint(16));
            // A null manager returned by the advice is treated as a stack holding a single
            // activity.
            if (am == null) {
                return false;
            }
            // Only the top task is fetched: numActivities 3 returns true, and 1 returns false. On
            // API 21 and later this list holds only the caller's own tasks.
            List<ActivityManager.RunningTaskInfo> activityInfos = am.getRunningTasks(1);
            if (activityInfos != null && activityInfos.size() > 0) {
                ActivityManager.RunningTaskInfo runningTaskInfo = activityInfos.get(0);
                if (runningTaskInfo != null) {
                    int size = runningTaskInfo.numActivities;
                    LogUtils.i("AppUtils", "堆栈信息：" + size);
                    if (size > 1) {
                        return true;
                    }
                }
            }
            return false;
        } catch (Throwable th) {
            // Any throwable, checked or not, leaves unchanged through rethrow.
            throw rethrow(th);
        }
    }

    /**
     * 进入app详情页面，可以卸载应用
     *
     * @param context
     */
    public static void openAppSettings(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package comes from the passed context, so this opens the details page of the calling
        // app itself.
        intent.setData(Uri.parse("package:" + context.getPackageName()));

        context.startActivity(intent);
    }

    /**
     * 进程是否运行中
     *
     * @param context
     * @param processName
     * @param processClass
     * @return
     */
    public static boolean isProcessRunning(Context context, String processName, String processClass) throws Throwable {
        // This uses the activityJoinPoint descriptor for the manager. The process list is then
        // fetched through AspectJFix's guardGetRunningAppProcesses, whose closure calls
        // getRunningProcesses.
        JoinPoint joinPoint = Factory.makeJP(activityJoinPoint, null, context, "activity");
        ActivityManager am = (ActivityManager) AspectjUtil.aspectOf().location(new AroundClosure(new Object[] { context, "activity", joinPoint }) {
            @Override
            public Object run(Object[] args) {
                Object[] s = this.state;
                return getActivityManagerForProcesses((Context) s[0], (String) s[1], (JoinPoint) s[2]);
            }
        }.linkClosureAndJoinPoint(16));
        // This join point takes the manager as its target and has no arguments, matching the
        // getRunningAppProcesses descriptor.
        JoinPoint processesJoinPoint = Factory.makeJP(runningProcessesJoinPoint, null, am);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = (List<ActivityManager.RunningAppProcessInfo>) AspectJFix.getInstance().guardGetRunningAppProcesses(new AroundClosure(new Object[] { am, processesJoinPoint }) {
            @Override
            public Object run(Object[] args) {
                Object[] s = this.state;
                return getRunningProcesses((ActivityManager) s[0], (JoinPoint) s[1]);
            }
        }.linkClosureAndJoinPoint(16));
        // The guard's result must be non-null because it is used without a check. An empty list
        // returns false.
        if (appProcesses.size() <= 0) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : appProcesses) {
            // Process names are matched exactly, so a name with a colon suffix matches only that
            // exact process and not the main one.
            if (info.processName.equals(processName)) {
                LogUtils.debug("KeepLive", "isServiceRunning:  processName = " + info.processName + "  processInfo = " + info.importanceReasonComponent);
                return true;
            }
        }
        return false;
    }


    /**
     * Each descriptor names one intercepted call. Four describe Context.getSystemService(String),
     * and runningProcessesJoinPoint describes ActivityManager.getRunningAppProcesses().
     */
    private static final JoinPoint.StaticPart runningTasksJoinPoint;
    private static final JoinPoint.StaticPart runningServicesJoinPoint;
    private static final JoinPoint.StaticPart runningProcessesJoinPoint;
    private static final JoinPoint.StaticPart activityJoinPoint;
    private static final JoinPoint.StaticPart topActivityJoinPoint;

    static {
        // Runs once at class load, so every public method below finds its descriptor already set.
        Factory factory = new Factory("AppUtils.java", AppUtils.class);
        runningTasksJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("401", "getSystemService", "android.content.Context", "java.lang.String", "arg0", "", "java.lang.Object"), 247);
        runningServicesJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("401", "getSystemService", "android.content.Context", "java.lang.String", "arg0", "", "java.lang.Object"), 268);
        activityJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("401", "getSystemService", "android.content.Context", "java.lang.String", "arg0", "", "java.lang.Object"), 292);
        runningProcessesJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "getRunningAppProcesses", "android.app.ActivityManager", "", "", "", "java.util.List"), 293);
        topActivityJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("401", "getSystemService", "android.content.Context", "java.lang.String", "arg0", "", "java.lang.Object"), 342);
    }

    /**
     * The closures call these targets when the advice proceeds. Each forwards to the plain
     * platform call and does not read its join point.
     */
    static final List getRunningProcesses(ActivityManager activityManager, JoinPoint joinPoint) {
        return activityManager.getRunningAppProcesses();
    }

    static final Object getActivityManagerForTasks(Context context, String str, JoinPoint joinPoint) {
        return context.getSystemService(str);
    }

    static final Object getActivityManagerForStack(Context context, String str, JoinPoint joinPoint) {
        return context.getSystemService(str);
    }

    static final Object getActivityManagerForServices(Context context, String str, JoinPoint joinPoint) {
        return context.getSystemService(str);
    }

    static final Object getActivityManagerForProcesses(Context context, String str, JoinPoint joinPoint) {
        return context.getSystemService(str);
    }

    /**
     * 获取当前手机IP
     * @param context
     * @return
     */
    public static String getLocalIpAddress(Context context) {//获取本地IP函数
        // Walks interfaces and their addresses in enumeration order and returns the first IPv4
        // address that is not loopback, in dotted form. When several interfaces qualify, the
        // enumeration order decides which one is returned.
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface netinterface = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = netinterface
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress mInetAddress = enumIpAddr.nextElement();
                    if (!mInetAddress.isLoopbackAddress() && mInetAddress instanceof Inet4Address) {
                        return mInetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions are logged and fall through to the empty string, which is also the result
            // when no IPv4 address is found.
            LogUtils.error(AppUtils.class.getSimpleName(), e);
        }
        return "";
    }

    /**
     * 注意指定pkgName的大小写，与运行中的任务的PackageName大小写一致
     *
     * @param pkgName
     * @return
     */
    public static boolean isTaskRunning(Context context, String pkgName) throws Throwable {
        // This uses the runningTasksJoinPoint descriptor; the closure resolves the manager through
        // getActivityManagerForTasks.
        JoinPoint joinPoint = Factory.makeJP(runningTasksJoinPoint, null, context, "activity");
        ActivityManager am = (ActivityManager) AspectjUtil.aspectOf().location(new AroundClosure(new Object[] { context, "activity", joinPoint }) {
            @Override
            public Object run(Object[] args) {
                Object[] s = this.state;
                return getActivityManagerForTasks((Context) s[0], (String) s[1], (JoinPoint) s[2]);
            }
        }.linkClosureAndJoinPoint(16));
        // Up to 100 tasks are read. The advice must return a manager, because it and the returned
        // list are used without null checks.
        List<ActivityManager.RunningTaskInfo> mRunningTaskInfo = am.getRunningTasks(100);
        if (mRunningTaskInfo.size() <= 0) {
            return false;
        }
        for (ActivityManager.RunningTaskInfo info : mRunningTaskInfo) {
            // Only the base activity is compared, so a task that another app started does not
            // count, even if an activity of pkgName sits on top.
            if (info.baseActivity.getPackageName()
                    .equals(pkgName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 服务是否运行中
     *
     * @param context
     * @param packageName
     * @param className
     * @return
     */
    public static boolean isServiceRunning(Context context, String packageName, String className) {
        try {
            // This follows the same closure pattern, with the runningServicesJoinPoint descriptor
            // and getActivityManagerForServices.
            JoinPoint joinPoint = Factory.makeJP(runningServicesJoinPoint, null, context, "activity");
            ActivityManager am = (ActivityManager) AspectjUtil.aspectOf().location(new AroundClosure(new Object[] { context, "activity", joinPoint }) {
                @Override
                public Object run(Object[] args) {
                    Object[] s = this.state;
                    return getActivityManagerForServices((Context) s[0], (String) s[1], (JoinPoint) s[2]);
                }
            }.linkClosureAndJoinPoint(16));
            // Up to 200 services are checked. The contains test only logs near matches; returning
            // true needs an exact package name and class name match.
            List<ActivityManager.RunningServiceInfo> serviceList = am.getRunningServices(200);
            // An empty service list returns false at once.
            if (serviceList.size() <= 0) {
                return false;
            }
            for (ActivityManager.RunningServiceInfo info : serviceList) {
                if (info.service.getPackageName().contains(packageName)) {
                    LogUtils.debug("KeepLive", "isServiceRunning:  packageName = " + info.service.getPackageName() + "  className = " + info.service.getClassName());
                }
                // className must be the fully qualified class name, since that is what
                // ComponentName.getClassName returns.
                if (info.service.getPackageName()
                        .equals(packageName) && info.service.getClassName().equals(className)) {
                    return true;
                }
            }
            return false;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    // 不包装地重新抛出切面调用产生的异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown as it is, even when
        // checked. The RuntimeException return type only lets callers write "throw rethrow(th)",
        // so the compiler sees that the branch ends there.
        throw (T) thrown;
    }
    
}
