/*
 * Decides whether the screen has a notch by asking a series of device-specific sources and
 * returning true if any of them says so. Each probe reads a system property, a platform class or a
 * package-manager feature. Where it can throw, it turns the exception into false after logging it,
 * so an absent class or method simply reads as no notch. hasNotch chains the probes with a
 * short-circuit or, so later probes are skipped once one returns true.
 */
package com.oblatia.ecobase.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.oblatia.sdk.core.LogUtils;

import java.lang.reflect.Method;

public class EcoScreenUtils {

    /**
     * 小米刘海
     *
     * @return true if ro.miui.notch is 1
     */
    private static boolean isNotchAtXiaomi(Context ctx) {
        int ret = 0;
        String manufacturer = Build.MANUFACTURER;
        LogUtils.debug("EcoScreenUtils", "isNotchAtXiaomi: MANUFACTURER = " + manufacturer);
        // The property is read only when the manufacturer string matches one of the two names,
        // ignoring case; every other device returns false without any reflection.
        if ("Xiaomi".equalsIgnoreCase(manufacturer) || "Redmi".equalsIgnoreCase(manufacturer)) {
            ret = 0;
            try {
                ClassLoader classLoader = ctx.getClassLoader();
                Class SystemProperties = classLoader
                        .loadClass("android.os.SystemProperties");
                //参数类型
                Class[] typeArgs = new Class[2];
                typeArgs[0] = String.class;
                typeArgs[1] = int.class;
                // The platform class is reached through reflection, looking up its static
                // getInt(String, int) overload with 0 passed as the fallback value.
                Method getInt = SystemProperties.getMethod("getInt", typeArgs);
                //参数
                Object[] valueArgs = new Object[2];
                valueArgs[0] = new String("ro.miui.notch");
                valueArgs[1] = new Integer(0);
                // The method is static, so invoke ignores the class object passed as receiver.
                // Only a property value of exactly 1 counts as a notch.
                ret = (Integer) getInt.invoke(SystemProperties, valueArgs);
            } catch (Exception e) {
                LogUtils.logException("Exception", e);
            }
        }
        LogUtils.debug("EcoScreenUtils", "isNotchAtXiaomi:  = " + ret);
        return ret == 1;
    }

    /**
     * 华为刘海
     *
     * @param context context
     * @return
     */
    private static boolean isNotchAtHuawei(Context context) {
        boolean ret = false;
        // Unlike the probe above, this one runs on every manufacturer. Where the class does not
        // exist, loadClass throws and the result stays false.
        if (context == null) {
            return ret;
        }
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (Boolean) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
        LogUtils.debug("EcoScreenUtils", "isNotchAtHuawei: ret = " + ret);
        return ret;
    }

    /**
     * oppo刘海
     *
     * @param context context
     * @return
     */
    private static boolean isNotchAtOppo(Context context) {
        if (context == null) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        boolean ret = false;
        try {
            // A plain package-manager feature query; no reflection is needed here.
            ret = packageManager.hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
        return ret;
    }

    private static final int VIVO_NOTCH_FEATURE_ID = 0x20;

    /**
     * vivo刘海，通过 FtFeature.isFeatureSupport 反射查询
     *
     * @param ctx
     * @return
     */
    private static boolean isNotchAtVivo(Context ctx) {
        boolean ret = false;
        if (ctx == null) {
            return ret;
        }
        try {
            ClassLoader cl = ctx.getClassLoader();
            Class FtFeature = cl.loadClass("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            // VIVO_NOTCH_FEATURE_ID is autoboxed to match the int parameter of the reflected
            // static method, whose receiver is again ignored.
            ret = (Boolean) get.invoke(FtFeature, VIVO_NOTCH_FEATURE_ID);
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }

        LogUtils.debug("EcoScreenUtils", "isNotchAtVivo: ret = " + ret);
        return ret;
    }

    private static boolean isNotchAtOther(Context context) {
        return false;
    }


    public static boolean hasNotch(Context context) {
        // Every probe that runs may log, and the first true stops the chain.
        return isNotchAtXiaomi(context) || isNotchAtHuawei(context) || isNotchAtOppo(context) || isNotchAtVivo(context);
    }
}
