/*
 * App-level helpers: the package name lookup, a cached user-agent string and a forced exit.
 */
package com.oblatia.youzijie.utils;

import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;

import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.youzijie.app.PSApplication;
import com.oblatia.youzijie.message.IMessageinFunction;

/**
 * 工具类
 *
 */
public class PSUtils {

    /**
     * A null context gives null.
     */
    public static String getPackageName(Context context) {
        if (context != null) {
            return context.getPackageName();
        }
        return null;
    }

    private static String userAgent = "";

    /**
     * The first non-empty result is cached in the static field. Below API 17 it is built by
     * DeviceUtils, because WebSettings.getDefaultUserAgent exists only from API 17.
     */
    public static String getUserAgent(Context context) {
        if (StringUtils.isEmpty(userAgent)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                userAgent = DeviceUtils.buildUserAgent(context);
            } else {
                userAgent = WebSettings.getDefaultUserAgent(context);
            }
        }
        return userAgent;
    }

    /**
     * 退出应用，强制调用
     */
    public static void logout6(Context context) {
        // The analytics agent's killProcess runs first, then logout on an IMessageinFunction proxy
        // from ProtocolInterpreter, then PSApplication.exitApp.
        AnalysisClickAgent.killProcess(context);
        ProtocolInterpreter.getDefault().create(IMessageinFunction.class).logout();
        PSApplication.exitApp();
    }

}
