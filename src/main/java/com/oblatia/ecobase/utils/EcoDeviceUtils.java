/*
 * Device helpers layered on the SDK's DeviceUtils: screen height, an advertising identifier with a
 * fixed fallback, emulator and root heuristics, a minimum-SDK-and-notch check, and a cached
 * carrier label. Every system-service lookup and telephony read goes through the AspectjUtil
 * aspect. The call is packed into one of the closure classes together with a join point made from
 * the static parts that the static initializer prepares, and the aspect's advice receives it. The
 * closure, when run, calls the matching raw method at the bottom of the class.
 */
package com.oblatia.ecobase.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;

import com.oblatia.app.aspectj.AspectjUtil;
import com.oblatia.framework.entry.FrameworkDocker;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.File;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 分辨率获取
 *
 */
public class EcoDeviceUtils extends DeviceUtils {
    /**
     * Static join point parts, one per intercepted call site. initJoinPoints fills them from the
     * static block below, before any method passes them to Factory.makeJP.
     */
    private static JoinPoint.StaticPart windowServicePoint = null;
    private static JoinPoint.StaticPart phoneServicePoint = null;
    private static JoinPoint.StaticPart networkOperatorNamePoint = null;
    private static JoinPoint.StaticPart phoneManagerPoint = null;
    private static JoinPoint.StaticPart simOperatorPoint = null;

    static {
        initJoinPoints();
    }

    /**
     * Case-sensitive substring match on the model for three spellings of one marker. Other casings
     * such as mI do not match, and a null model returns false.
     */
    public static boolean isXiaomi() {
        String model = DeviceUtils.getModel();
        return model != null && (model.contains("MI") || model.contains("mi") || model.contains("Mi"));
    }

    public static int getScreenHeight2(Context context) {
        try {
            // The WindowManager comes from the aspect-routed lookup. Any exception on the way,
            // including one caused by a null service, is caught and 800 is returned.
            return ((WindowManager) systemService(
                    new EcoDeviceUtils$WindowServiceClosure(new Object[]{context, "window",
                            Factory.makeJP(windowServicePoint, null, context, "window")}).linkClosureAndJoinPoint(16))).getDefaultDisplay().getHeight();

        } catch (Exception e) {
            e.printStackTrace();
            return 800;
        }
    }


    /***
     * 获取独立广告标识（OAID），为空时返回"onlykey"
     */
    public static String getOaid2() {
        String oaid = FrameworkDocker.getInstance().getOaid();
        // The fallback is one fixed string, so every device without an OAID reports the same
        // value.
        String result = StringUtils.isEmpty(oaid) ?  "onlykey" : oaid;
        return result;
    }
    /***
     * 获取屏幕高度，按系统版本区分获取方式
     *
     * @param context
     * @return 屏幕高度
     */
    public static int getDeviceIdentifier(Context context) {
        // Chooses the height source by API level: 26 (O) and above use the compat helper, and
        // older releases use the pixel helper.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return DeviceUtils.getScreenHeightCompat(context);
        } else {
            return DeviceUtils.getScreenHeightPixels(context);
        }
    }

    /**
     * Cache for getOperatorName. Once it holds any non-empty label, including 其它, later calls
     * return it without reading the SIM again.
     */
    private static String operatorName;

    public static boolean isEmulator(Context context) {
        // Starts as emulator and is cleared only when every check below passes, so any matching
        // marker or a failed dial check leaves it true.
        boolean result = true;

        Context ctx_test = context.getApplicationContext();
        // Asks the package manager for an activity that handles a dial intent on a tel: number; a
        // device with no such activity fails the final check.
        Intent intent = new Intent();
        intent.setData(Uri.parse("tel:" + "123456"));
        intent.setAction(Intent.ACTION_DIAL);
        ComponentName cn = intent.resolveActivity(ctx_test.getPackageManager());
        boolean canDial = cn != null;

        // The emulator has the generic fingerprint (google sdk): generic/sdk/generic/x86/x86:2.3.3/GRK39F/93459:eng/test-keys
        String ROBuildFingerPrint = Build.FINGERPRINT;
        // A fingerprint that starts with generic, or contains vbox or test-keys in any case,
        // counts as an emulator.
        if (!ROBuildFingerPrint.startsWith("generic")
                && !ROBuildFingerPrint.toLowerCase().contains("vbox")
                && !ROBuildFingerPrint.toLowerCase().contains("test-keys")) {

            // The emulator device and model are unusual.
            String ROProductModel = Build.MODEL;
            // Any one of these build-property matches counts as an emulator. All are
            // case-sensitive except the serial comparison, and brand and device must both start
            // with generic to match.
            if (!ROProductModel.contains("google_sdk")
                    && !ROProductModel.contains("Emulator")
                    && !Build.SERIAL.equalsIgnoreCase("android")
                    && !ROProductModel.contains("Android SDK built for x86")
                    && !Build.MANUFACTURER.contains("Genymotion")
                    && !(Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                    && !"google_sdk".equals(Build.PRODUCT)) {

                // The emulator is connected to a fake network operator...
                TelephonyManager telephonyManager = (TelephonyManager) systemService(
                        new EcoDeviceUtils$PhoneServiceClosure(new Object[]{ctx_test, "phone", Factory.makeJP(phoneServicePoint, (Object) null, ctx_test, "phone")}).linkClosureAndJoinPoint(16));
                // The network operator name is read through the aspect's device-info handler,
                // using the phone manager obtained just above, rather than directly.
                String operator = (String) AspectjUtil.aspectOf().handleGlobalGetDeviceInfo(new EcoDeviceUtils$NetworkOperatorNameClosure(new Object[]{telephonyManager, Factory.makeJP(networkOperatorNamePoint, (Object) null, telephonyManager)}).linkClosureAndJoinPoint(16));
                // 非模拟器：运营商名不是"android"且能找到拨号应用
                if (!operator.toLowerCase().equals("android") && canDial) {
                    result = false;
                }
            }
        }

        return result;
    }

    /**
     * 支持的最低系统版本
     */
    public static int MIN_SDK_VERSION = 28;

    /**
     * 判断当前的Android API版本以及屏幕是否符合App的限制
     *
     * @param activity
     * @return
     */
    public static boolean isScreenSupported(Context activity) {
        // Both conditions are required. On API 28 and up a screen without a notch still fails, and
        // below the threshold the notch check is skipped because && short-circuits. The threshold
        // is read from the mutable MIN_SDK_VERSION on each call.
        if (Build.VERSION.SDK_INT >= MIN_SDK_VERSION && EcoScreenUtils.hasNotch(activity))
            return true;
        return false;
    }

    public static String getOperatorName(Context ctx) {
        if (!TextUtils.isEmpty(operatorName)) {
            return operatorName;
        }

        // Both the phone service lookup and the SIM operator read go through the aspect, as in the
        // emulator check.
        TelephonyManager telephonyManager =
                (TelephonyManager) systemService(
                        new EcoDeviceUtils$ContextServiceClosure(new Object[]{ctx, "phone",
                                Factory.makeJP(phoneManagerPoint, null, ctx, "phone")}).linkClosureAndJoinPoint(16));
        String operator = null;
        String IMSI = (String) AspectjUtil.aspectOf().handleGlobalGetDeviceInfo(
                new EcoDeviceUtils$SimOperatorClosure(new Object[]{telephonyManager,
                        Factory.makeJP(simOperatorPoint, null, telephonyManager)}).linkClosureAndJoinPoint(16));

        // The SIM operator code is matched by exact string against three fixed groups. A null,
        // empty or unlisted code falls through to 其它, which is then cached like any other label.
        if ("46001".equals(IMSI) || "46006".equals(IMSI)
                || "46009".equals(IMSI)) {
            // 中国联通

            operator = "联通";

        } else if ("46000".equals(IMSI) || "46002".equals(IMSI)
                || "46004".equals(IMSI) || "46007".equals(IMSI)) {
            // 中国移动

            operator = "移动";

        } else if ("46003".equals(IMSI) || "46005".equals(IMSI)
                || "46011".equals(IMSI)) {
            // 中国电信

            operator = "电信";

        } else {

            operator = "其它";

        }
        operatorName = operator;
        return operator;
    }

    /** getSystemService through the aspect's location advice, whose Throwable comes back unchecked. */
    private static Object systemService(org.aspectj.lang.ProceedingJoinPoint joinPoint) {
        // Hands the join point to the aspect's location advice and returns what it yields.
        // RuntimeExceptions propagate unchanged, while checked exceptions and Errors are wrapped
        // in a RuntimeException, so callers need no throws clause.
        try {
            return AspectjUtil.aspectOf().location(joinPoint);
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }

    public static boolean isRooted() {
        boolean result = false;
        try {
            // Only these two fixed su locations are checked; an exception while probing leaves the
            // result false.
            result = (new File("/system/bin/su")).exists() || (new File("/system/xbin/su")).exists();
        } catch (Exception e) {
        }

        return result;
    }

    //-----------------供切面闭包调用的原始调用------------------

    static final Object getWindowService(Context context, String s, JoinPoint joinpoint) {
        // Run by WindowServiceClosure; this is the plain lookup behind getScreenHeight2.
        Object obj = null;
        obj = context.getSystemService(s);
        return obj;
    }

    static final Object getPhoneServiceFromApp(Context context, String s, JoinPoint joinpoint) {
        // Run by PhoneServiceClosure; isEmulator uses it to obtain the phone service.
        return context.getSystemService(s);
    }

    static final Object getContextServiceForWindow(Context context, String s, JoinPoint joinpoint) {
        // Run by ContextServiceClosure; getOperatorName uses it to obtain the phone service.
        return context.getSystemService(s);
    }

    static final String getNetworkOperatorNameCall(TelephonyManager telephonymanager, JoinPoint joinpoint) {
        // Run by NetworkOperatorNameClosure; the emulator check compares its result with android.
        return telephonymanager.getNetworkOperatorName();
    }

    static final String getSimOperatorCall(TelephonyManager telephonymanager, JoinPoint joinpoint) {
        // Run by SimOperatorClosure; its result is the code that getOperatorName matches.
        return telephonymanager.getSimOperator();
    }

    private static void initJoinPoints() {
        // The Factory ties every static part to this class. Three parts describe the same
        // Context.getSystemService(String) call and two describe the TelephonyManager getters,
        // with a separate part for each call site.
        Factory factory = new Factory("EcoDeviceUtils.java", EcoDeviceUtils.class);

        windowServicePoint =
                factory.makeSJP("method-call", factory.makeMethodSig("401", "getSystemService", "android.content.Context", "java.lang.String", "arg0", "", "java.lang.Object"), 49);
        phoneServicePoint =
                factory.makeSJP("method-call", factory.makeMethodSig("401", "getSystemService", "android.content.Context", "java.lang.String", "arg0", "", "java.lang.Object"), 97);
        networkOperatorNamePoint =
                factory.makeSJP("method-call", factory.makeMethodSig("1", "getNetworkOperatorName", "android.telephony.TelephonyManager", "", "", "", "java.lang.String"), 97);
        phoneManagerPoint =
                factory.makeSJP("method-call", factory.makeMethodSig("401", "getSystemService", "android.content.Context", "java.lang.String", "arg0", "", "java.lang.Object"), 133);
        simOperatorPoint =
                factory.makeSJP("method-call", factory.makeMethodSig("1", "getSimOperator", "android.telephony.TelephonyManager", "", "", "", "java.lang.String"), 134);
    }
}
