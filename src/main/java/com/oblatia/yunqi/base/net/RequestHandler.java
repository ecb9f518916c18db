package com.oblatia.yunqi.base.net;

import com.oblatia.framework.base.FrameworkApplication;
import com.oblatia.sdk.core.NetWorkStatusUtils;

/**
 * Network state as the yunqi video helpers read it: isNetworkConnected() whether the device has a
 * connected network, isWifi() whether that network is Wi-Fi. Both read the live state each call.
 */
public class RequestHandler {

    public static boolean isNetworkConnected() {
        return NetWorkStatusUtils.isNetworkConnected(FrameworkApplication.getContext());
    }

    public static boolean isWifi() {
        return NetWorkStatusUtils.isWifi(FrameworkApplication.getContext());
    }
}
