/*
 * Wraps the lower-level network-status helpers for callers that only have the framework context:
 * availability checks, a connection-type code and the Wi-Fi signal level. checkNetworkWithoutView
 * and checkNetworkWithView share one path. In it, isNetworkAvailable decides the answer, and the
 * rest of the logic only chooses between showing a toast and updating the given loading view.
 * getNetworkType and getWifiSignalStrength read state for the context they are passed and keep no
 * state of their own.
 */
package com.oblatia.ecobase.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.oblatia.ecobase.R;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;

/**
 * 网络相关工具类.
 */
public class EcoNetWorkStatusUtils {

    /**
     * 检测是否有网络
     *
     * @param context
     * @return true 有网 / false 无网
     */
    @Deprecated
    public static boolean isNetworkConnected(Context context) {
        // A null context reads as offline rather than throwing.
        if (context == null)
            return false;
        boolean isConnected = NetWorkStatusUtils.isNetworkOnline(context);
        if (!isConnected) {
            context = QuavolixFramework.getContext();
        }
        return isConnected;
    }

    /**
     * 检测是否有网络
     *
     * @return
     */
    public static boolean checkNetworkWithoutView() {
        // Passing a null view sends the offline case into the toast-only branch of
        // checkNetworkWithView, and the online case touches no view.
        return checkNetworkWithView(null, false);
    }

    /**
     * 检测网络
     *
     * @param loadingView
     * @param forceToast
     * @return true 有网 / false 无网
     */
    public static boolean checkNetworkWithView(final LoadingView loadingView, boolean forceToast) {
        final Context mContext = QuavolixFramework.getContext();
        boolean result = isNetworkAvailable();
        String networkMes = mContext.getResources().getString(R.string.network_broken);
        if (!result) {
            // A toast is shown whenever forceToast is set or there is no view to update; otherwise
            // the view branch below handles the offline state.
            if (forceToast || loadingView == null) {
                ToastUtils.showToast(mContext, networkMes);
            } else {
                // The toast is skipped when the view already shows status 30300001. After the
                // first offline check sets that status (200 ms later, through the view's message
                // queue), repeated checks on the same view stay silent.
                if (loadingView.getStatus() != 30300001)
                    ToastUtils.showToast(mContext, networkMes);
                loadingView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (loadingView != null)
                            loadingView.setStatus(30300001);
                    }
                }, 200);
            }
        } else {
            // When online, the view gets status 111101 unless forceToast is set, in which case the
            // view is left as it is.
            if (loadingView != null && !forceToast) {
                loadingView.setStatus(111101);
            }
        }
        return result;
    }

    /**
     * 获取网络类型
     *
     * @return 1：wifi 2:4G 3:3G 4:2G
     */
    public static int getNetworkType(Context context) {
        // Returns 0 when none of the checks match. The first matching check wins, so a Wi-Fi
        // connection reports 1 even if a cellular one is also up.
        int netType = 0;
        if (NetWorkStatusUtils.isWifiConnected(context)) {
            netType = 1;
        } else if (NetWorkStatusUtils.is4G(context)) {
            netType = 2;
        } else if (NetWorkStatusUtils.is3G(context)) {
            netType = 3;
        } else if (NetWorkStatusUtils.is2G(context)) {
            netType = 4;
        }
        return netType;
    }

    /**
     * 判断网络是否可用
     *
     * @return boolean 是否可用
     */
    public static boolean isNetworkAvailable() {
        return NetWorkStatusUtils.isNetworkActive(QuavolixFramework.getContext());
    }

    /**
     * 获取wifi信号强度
     *
     * @param context
     * @return 负无穷到0，离0越近信号越好
     */
    public static int getWifiSignalStrength(Context context) {
        // Any failure in the lookup is logged and falls through to 0, the same value returned when
        // Wi-Fi is not connected.
        try {
            if (NetWorkStatusUtils.isWifiConnected(context)) {
                context = context.getApplicationContext();
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();

                int rssi = wifiInfo.getRssi();
                return rssi;
            }
        } catch (Exception e) {
            LogUtils.logException("Exception",e);
        }
        return 0;
    }

}
