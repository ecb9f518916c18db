/*
 * Tells whether the package is a 32-bit, 64-bit or mixed build by comparing the bits string held
 * by ChannelUtil with "32", "64" or "3264". When ChannelUtil holds nothing, the APK_BITS manifest
 * meta-data is read, and a positive value is stored in ChannelUtil for later checks to reuse. On
 * an exception, isApk32 returns false while isApk64 and isApk3264 return true.
 */
package com.oblatia.framework.ui.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.oblatia.framework.util.ChannelUtil;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

public class ApkBitsUtils {
    private static String logTag = "Dynamic-ApkBitsUtils";

    private static void loadApkBits(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            if (bundle != null && bundle.containsKey("APK_BITS")) {
                // Only a positive value is stored, as text; APK_BITS=64 becomes "64". Zero or
                // below leaves ChannelUtil empty, so each later check reads the manifest again.
                int bit = appInfo.metaData.getInt("APK_BITS");
                if (bit > 0) {
                    ChannelUtil.setApkBits(bit + "");
                    LogUtils.showLog(logTag,"getApiBits 设置包体位数：" + "ChannelUtil.setApkBits:" + bit);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks only that the APK_BITS key exists, so it returns true even when the value is 0.
     */
    public static boolean hasApkBitsMeta(Context context){
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            if (bundle != null && bundle.containsKey("APK_BITS")) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断是否32包
     */
    public static boolean isApk32(Context context) {
        try {
            String apkBits = ChannelUtil.getApkBits();
            if(StringUtils.isEmpty(apkBits)){
                // Lazy load: the manifest is read only when ChannelUtil has no value yet, and the
                // value is then fetched again.
                loadApkBits(context);
                apkBits = ChannelUtil.getApkBits();
            }
            // The whole string must equal "32", so a "3264" build is not counted as 32-bit.
            if (!StringUtils.isEmpty(apkBits) && apkBits.equalsIgnoreCase("32")) {
                LogUtils.logMessage(logTag, "isApk32 当前是32包");
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断是否64包
     */
    public static boolean isApk64(Context context) {
        try {
            String apkBits = ChannelUtil.getApkBits();
            if(StringUtils.isEmpty(apkBits)){
                loadApkBits(context);
                apkBits = ChannelUtil.getApkBits();
            }
            // A "3264" build is not counted as 64-bit here.
            if (!StringUtils.isEmpty(apkBits) && apkBits.equalsIgnoreCase("64")) {
                LogUtils.logMessage(logTag, "isApk32 当前是64包");
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When an exception is thrown, this check reports a 64-bit package.
        return true;
    }

    /**
     * 判断是否32和64混合包
     */
    public static boolean isApk3264(Context context){
        try {
            String apkBits = ChannelUtil.getApkBits();
            if(StringUtils.isEmpty(apkBits)){
                loadApkBits(context);
                apkBits = ChannelUtil.getApkBits();
            }
            if (!StringUtils.isEmpty(apkBits) && apkBits.equalsIgnoreCase("3264")) {
                LogUtils.logMessage(logTag, "isApk3264 当前是3264包");
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When an exception is thrown, this check also returns true.
        return true;
    }
}
