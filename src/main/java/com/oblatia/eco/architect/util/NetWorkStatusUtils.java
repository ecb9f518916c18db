/*
 * Two static connectivity checks that both start from a Context. isNetworkAvailable needs a
 * connectivity service, an active network and a telephony service, then accepts only telephony
 * data states 2 or 0, and it answers true if any step throws. isNetworkConnected needs an active
 * network that reports itself both available and connected.
 */
package com.oblatia.eco.architect.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 判断网络状态
 */
public class NetWorkStatusUtils {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static boolean isNetworkAvailable(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, (Object)null, changeQuickRedirect, true, 417, new Class[]{Context.class}, Boolean.TYPE);
        // A supported PatchProxy result replaces the whole check.
        if(result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else {
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager == null) {
                    return false;
                }

                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo == null) {
                    return false;
                }

                // A missing telephony service gives false even when an active network exists.
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager == null) {
                    return false;
                }

                // networkInfo is known to be non-null here, so this is true for data state 2 or 0
                // and false for any other state. getDataState is queried twice.
                return telephonyManager.getDataState() == 2 || telephonyManager.getDataState() == 0 ? networkInfo != null : false;
            } catch (Exception e) {
                return true;
            }
        }
    }

    public static boolean isNetworkConnected(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, (Object)null, changeQuickRedirect, true, 418, new Class[]{Context.class}, Boolean.TYPE);
        if(result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }

        // Unlike isNetworkAvailable, a null context gives false here, and no exception is caught.
        if (context == null) return false;
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if(info == null || !info.isAvailable() || !info.isConnected()) {
            return false;
        }
        return true;
    }
}
