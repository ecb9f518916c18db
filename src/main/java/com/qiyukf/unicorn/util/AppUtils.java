/*
 * Static helpers that read this app's package version and a set of device facts: the language tag,
 * the time-zone short name, external storage totals, a cellular network type label, and total RAM
 * taken from /proc/meminfo. Each method catches its own failures and returns a fallback value (-1,
 * an empty string, zeros or null) instead of throwing. getTotalMemory relies on parseFile to pull
 * the text after the colon for a given key, and on getSize to scale that number by its unit
 * suffix.
 */
package com.qiyukf.unicorn.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.qiyukf.basesdk.log.NimLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class AppUtils {

    /**
     * Looks up this app's own PackageInfo by its package name. Any failure is logged and the
     * initial -1 is returned, so callers must treat -1 as unknown.
     */
    public static int getVersionCode(@NonNull Context context) {
        int verCode = -1;
        try {
            String packName = context.getPackageName();
            // GET_ACTIVITIES also asks the package manager to fill the activity list, but only
            // versionCode is read from the result.
            PackageInfo info = context.getPackageManager().getPackageInfo(packName, PackageManager.GET_ACTIVITIES);
            verCode = info.versionCode;
        } catch (Exception e) {
            NimLog.e("get package name fail,threadId = {}, e={}", Thread.currentThread().getId() + e.getMessage());
        }
        return verCode;
    }

    /**
     * Returns the versionName from this package's PackageInfo, or the empty string when the lookup
     * throws NameNotFoundException.
     */
    public static String getVersionName(Context context) {
        PackageManager pm = context.getPackageManager();
        String versionName = "";
        try {
            versionName = pm.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    // 拿网络类型、运行内存、SD卡内存、时区、语言
    private static String getCurrentLanguage(Context context) {
        // Builds language and country joined by an underscore from the configuration locale, e.g.
        // "zh_CN". A locale with no country gives a trailing underscore, such as "en_".
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        String country = locale.getCountry();
        return language + "_" + country;
    }

    private static String getCurrentTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        // Passing false for daylight makes this return the standard-time name even while daylight
        // saving is in effect.
        return tz.getDisplayName(false, TimeZone.SHORT);
    }

    /**
     * Returns {total bytes, available bytes} of external storage. Both values stay 0 when storage
     * is not mounted or StatFs throws. Each value is block size times block count, e.g. 4096-byte
     * blocks × 1,000,000 blocks = 4,096,000,000 bytes.
     */
    private static long[] getSdCardMemory() {
        long[] sdCardInfo = new long[2];
        try {
            boolean sdCardExist = Environment.MEDIA_MOUNTED
                    .equals(Environment.getExternalStorageState());
            if (sdCardExist) {
                File sdcardDir = Environment.getExternalStorageDirectory();
                StatFs sf = new StatFs(sdcardDir.getPath());
                // The *Long getters exist from API 18. Older devices use the int getters, whose
                // results are stored in long locals, so the products are computed in long
                // arithmetic.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    long bSize = sf.getBlockSizeLong();
                    long bCount = sf.getBlockCountLong();
                    long availBlocks = sf.getAvailableBlocksLong();
                    sdCardInfo[0] = bSize * bCount;
                    sdCardInfo[1] = bSize * availBlocks;
                } else {
                    long bSize = sf.getBlockSize();
                    long bCount = sf.getBlockCount();
                    long availBlocks = sf.getAvailableBlocks();
                    sdCardInfo[0] = bSize * bCount;
                    sdCardInfo[1] = bSize * availBlocks;
                }
            } else {
                sdCardInfo[0] = 0L;
                sdCardInfo[1] = 0L;
            }
        } catch (Exception e) {
            NimLog.e("AppUtils.getSdCardMemory", "is error", e);
            sdCardInfo[0] = 0;
            sdCardInfo[1] = 0;
        }

        return sdCardInfo;
    }

    // 拿运行内存
    private static long getSize(String s, String symbol, int multi) {
        // Takes the text before the first occurrence of symbol, trims it and multiplies it by
        // multi. For example, "2048 KB" split on "KB" gives "2048 ", which becomes 2048 × 1024 =
        // 2,097,152. A non-numeric prefix throws NumberFormatException, which getTotalMemory
        // catches.
        return Long.parseLong(s.split(symbol)[0].trim()) * multi;
    }

    /**
     * Maps a TelephonyManager NETWORK_TYPE_* constant to its label. Any value not listed here,
     * including NETWORK_TYPE_UNKNOWN, falls through to "UNKNOWN".
     */
    private static String getNetworkType(int networkType) {
        String strNetworkType = "";
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
                strNetworkType = "GPRS";
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                strNetworkType = "EDGE";
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                strNetworkType = "UMTS";
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                strNetworkType = "HSDPA";
                break;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                strNetworkType = "HSUPA";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                strNetworkType = "HSPA";
                break;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                strNetworkType = "CDMA";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                strNetworkType = "EVDO_0";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                strNetworkType = "EVDO_A";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                strNetworkType = "EVDO_B";
                break;
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                strNetworkType = "1xRTT";
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                strNetworkType = "LTE";
                break;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                strNetworkType = "EHRPD";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                strNetworkType = "HSPAP";
                break;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                strNetworkType = "IDEN";
                break;
            case TelephonyManager.NETWORK_TYPE_GSM:
                strNetworkType = "GSM";
                break;
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                strNetworkType = "TD_SCDMA";
                break;
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                strNetworkType = "IWLAN";
                break;
            default:
                strNetworkType = "UNKNOWN";
                break;
        }
        return strNetworkType;
    }

    /**
     * Reads the MemTotal entry of /proc/meminfo and converts it to bytes. The value is upper-cased
     * so that a "kB" suffix matches "KB", e.g. "3875344 kB" becomes 3875344 × 1024 =
     * 3,968,352,256. It returns 0 if the file or key is missing or any error is thrown, and -1 for
     * an unrecognized unit. Being synchronized, concurrent callers are serialized on the class
     * lock.
     */
    private static synchronized long getTotalMemory() {
        long MEM_UNUSED = 0;
        try {
            String result = parseFile(new File("/proc/meminfo"), "MemTotal");
            if (!TextUtils.isEmpty(result)) {
                String capacity = result.toUpperCase(Locale.US);
                if (capacity.endsWith("KB")) {
                    MEM_UNUSED = getSize(capacity, "KB", 1024);
                } else if (capacity.endsWith("MB")) {
                    // 1048576=1024*1024，1MB等于1024KB
                    MEM_UNUSED = getSize(capacity, "MB", 1048576);
                } else if (capacity.endsWith("GB")) {
                    // 1073741824 = 1024 * 1024 * 1024 1G等于1024MB
                    MEM_UNUSED = getSize(capacity, "GB", 1073741824);
                } else {
                    MEM_UNUSED = -1;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            logError("getTotalMemory error=" + e.getMessage());
        }

        return MEM_UNUSED;
    }

    private static void logError(String msg) {
        NimLog.e("AppUtils", msg);
    }

    /**
     * Splits each line at its first colon, trimming whitespace on both sides of the colon. It
     * returns the text after the colon for the first line whose name equals key exactly, e.g.
     * "MemTotal:   3875344 kB" gives "3875344 kB". It returns null if the file is missing, no line
     * matches or reading fails.
     */
    private static String parseFile(File file, String key) {
        BufferedReader bufferedReader = null;
        String result = null;
        if (file.exists()) {
            try {
                bufferedReader = new BufferedReader(new FileReader(file), 1024);
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    // A split limit of 2 keeps any later colons inside the value instead of
                    // cutting it off.
                    String[] param = Pattern.compile("\\s*:\\s*").split(line, 2);
                    if (param != null && param.length > 1 && param[0].equals(key)) {
                        result = param[1];
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closing in finally releases the file handle whether the loop broke out on a
                // match, reached the end, or hit an exception.
                if (null != bufferedReader) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return result;
    }
}
