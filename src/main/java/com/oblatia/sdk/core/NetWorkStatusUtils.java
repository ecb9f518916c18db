/*
 * Reads the active network from the ConnectivityManager and classifies it. Every query goes
 * through activeInfo, which turns a null context, a missing service or a runtime failure into "no
 * network". getNetType is the single classifier, and the string and is2G/is3G/is4G helpers only
 * map its code. Only isNetworkAvailable keeps a cached answer, in static fields shared by all
 * callers, and it uses that cache only after setForceRefresh(false). Carrier and operator names
 * come from TelephonyManager and fall back to "".
 */
package com.oblatia.sdk.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

/**
 * Network state read from ConnectivityManager and TelephonyManager. Type codes of {@link #getNetType}:
 * 0 no network, 1 2G, 2 3G, 3 4G, 4 wifi, 5 other. The availability answer is kept for a short while
 * unless a forced refresh is asked for.
 */
public class NetWorkStatusUtils {

    public static final int NET_NONE = 0;
    public static final int NET_2G = 1;
    public static final int NET_3G = 2;
    public static final int NET_4G = 3;
    public static final int NET_WIFI = 4;
    public static final int NET_OTHER = 5;

    /**
     * This is a window in milliseconds measured against elapsedRealtime, which counts time since
     * boot and is not moved by changes to the wall clock.
     */
    private static final long CACHE_MILLIS = 1000;

    /**
     * Starts as true, so isNetworkAvailable queries the system on every call until
     * setForceRefresh(false) is called.
     */
    private static volatile boolean forceRefresh = true;
    private static volatile boolean lastAvailable;
    /**
     * Starts one window in the past. elapsedRealtime is never negative, so now - (-1000) >= 1000
     * and the first non-forced call still queries.
     */
    private static volatile long lastCheckTime = -CACHE_MILLIS;

    public static void setForceRefresh(boolean value) {
        forceRefresh = value;
    }

    private static NetworkInfo activeInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager manager =
                    (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            // A null result means no network is active, and every caller treats it as
            // disconnected.
            return manager == null ? null : manager.getActiveNetworkInfo();
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        long now = SystemClock.elapsedRealtime();
        // With forceRefresh false, a check at 5000 ms stores its result, and a call at 5800 ms
        // returns it because 800 < 1000. A call at 6000 ms queries again.
        if (!forceRefresh && now - lastCheckTime < CACHE_MILLIS) {
            return lastAvailable;
        }
        NetworkInfo info = activeInfo(context);
        // The result and the time are stored even on forced calls, so a later non-forced call
        // within the window reuses this answer.
        lastAvailable = info != null && info.isConnected();
        lastCheckTime = now;
        return lastAvailable;
    }

    public static boolean isNetworkConnected(Context context) {
        // Unlike isNetworkAvailable, this never reads or writes the cache.
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isConnected(Context context) {
        return isNetworkConnected(context);
    }

    public static boolean isNetworkOnline(Context context) {
        return isNetworkConnected(context);
    }

    public static boolean isNetworkActive(Context context) {
        return isNetworkConnected(context);
    }

    public static boolean hasNetwork(Context context) {
        return isNetworkConnected(context);
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifiConnected(Context context) {
        return isWifi(context);
    }

    public static int getNetType(Context context) {
        NetworkInfo info = activeInfo(context);
        if (info == null || !info.isConnected()) {
            return NET_NONE;
        }
        // Wifi is checked before the mobile subtype, so a connected wifi network always yields 4
        // whatever the radio reports.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NET_WIFI;
        }
        // Any other transport, such as ethernet, Bluetooth or VPN, is reported as other, not as a
        // generation.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NET_OTHER;
        }
        // The subtype decides the generation. The five listed older radios map to 2G, LTE and NR
        // both map to the 4G code, and UNKNOWN maps to other. Every subtype not listed, such as
        // UMTS, HSPA or the EVDO types, falls to the default and counts as 3G.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NET_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_NR:
                return NET_4G;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return NET_OTHER;
            default:
                return NET_3G;
        }
    }

    public static int getApnType(Context context) {
        return getNetType(context);
    }

    public static boolean is2G(Context context) {
        return getNetType(context) == NET_2G;
    }

    public static boolean is3G(Context context) {
        return getNetType(context) == NET_3G;
    }

    public static boolean is4G(Context context) {
        return getNetType(context) == NET_4G;
    }

    /** "wifi", "2g", "3g", "4g", "unknown" or "none". */
    public static String getNetworkType(Context context) {
        // The default branch covers NET_NONE, so only a missing or disconnected network gives
        // "none".
        switch (getNetType(context)) {
            case NET_WIFI:
                return "wifi";
            case NET_2G:
                return "2g";
            case NET_3G:
                return "3g";
            case NET_4G:
                return "4g";
            case NET_OTHER:
                return "unknown";
            default:
                return "none";
        }
    }

    public static String getNetworkTypeName(Context context) {
        return getNetworkType(context);
    }

    public static String getNetworkName(Context context) {
        return getNetworkType(context);
    }

    public static String getCarrierName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The name of the network the device is registered on. It can be empty when there is
            // no service.
            String name = manager == null ? null : manager.getNetworkOperatorName();
            return name == null ? "" : name;
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String getOperator(Context context) {
        if (context == null) {
            return "";
        }
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The SIM's operator code as digits (MCC followed by MNC). It is empty when there is
            // no SIM.
            String operator = manager == null ? null : manager.getSimOperator();
            return operator == null ? "" : operator;
        } catch (RuntimeException e) {
            return "";
        }
    }
}
