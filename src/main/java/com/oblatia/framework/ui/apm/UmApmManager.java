/*
 * Wraps calls reached through AspectJ ProceedingJoinPoint objects and decides whether and when the
 * wrapped call runs: one method defers it on low-end devices in listed channels, the other skips
 * it in test config. setDefaultPaTimeout and setPaTimeout build a Bundle of PA timeout and log
 * switches and hand it to UMCrash.initConfig. The singleton is created lazily under the class
 * lock.
 */
package com.oblatia.framework.ui.apm;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.util.ChannelUtil;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.umeng.umcrash.UMCrash;

import org.aspectj.lang.ProceedingJoinPoint;

public class UmApmManager {
    private static final String TAG = "UmApmManager";
    public static UmApmManager instance;
    private static final long DEFAULT_PA_TIMEOUT = 2000;
    private static final long PA_TIMEOUT_MEDIUM = 2500;
    private static final long PA_TIMEOUT_LONG = 3000;
    private static final long PA_TIMEOUT_MAX = 4000;

    public static synchronized UmApmManager getInstance() {
        if (instance == null) {
            instance = new UmApmManager();
        }
        return instance;
    }

    /**
     * 指定设备及渠道下，延迟15秒再开启友盟PA
     *
     * @param joinPoint
     * @return
     * @throws Throwable
     */

    public Object handleUmengDelayOpenPa(final ProceedingJoinPoint joinPoint) throws Throwable {
        // Only low-end devices in one of five channel codes are deferred; every other case runs
        // the wrapped call at once and returns its result.
        if (DeviceUtils.isLowEndDevice()) {
            String channel = ChannelUtil.getChannel(QuavolixFramework.getContext());
            if (channel.equals("23") || channel.equals("22") || channel.equals("244") || channel.equals("12") ||
                    channel.equals("11")) {
                LogUtils.d(TAG, "hit handleUmengDelayOpenPa");
                Handler handler = new Handler(Looper.getMainLooper());
                // The call is posted to the main looper to run 15000 ms later, and null is
                // returned at once, so the caller never sees the real return value; a Throwable
                // from the deferred call is only printed.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            LogUtils.d(TAG, "hit handleUmengDelayOpenPa do!!");
                            joinPoint.proceed();
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }
                }, 15000);
                return null;
            }
        }
        return joinPoint.proceed();
    }

    public Object handleOpenBlockTrace(ProceedingJoinPoint joinPoint) throws Throwable {
        // In test config the wrapped call is skipped and true is returned in its place; otherwise
        // the call's own result passes through.
        if (ConfigManager.getInstance(QuavolixFramework.getContext()).isTest()) {
            LogUtils.i(TAG, "hit handleOpenBlockTrace");
            return true;
        } else {
            return joinPoint.proceed();
        }
    }

    /**
     * 设置Umeng PA超时时间
     *
     * @param time        超时时间，单位毫秒
     * @param enablePaLog 是否开启PA日志
     */
    @Deprecated
    public void setPaTimeout(String channel, long time, boolean enablePaLog) {
        Bundle bundle = new Bundle();
        // A non-positive time falls back to 2000 ms before the channel checks override it: channel
        // "11" gives 4000, "12" gives 3000 and "244" gives 2500, so channel "12" with time 0
        // becomes 2000 and then 3000.
        time = resolveTimeout(time);

        if (!StringUtils.isNull(channel) && channel.equals("11")) {
            time = PA_TIMEOUT_MAX;
        }

        if (!StringUtils.isNull(channel) && channel.equals("12")) {
            time = PA_TIMEOUT_LONG;
        }

        if (!StringUtils.isNull(channel) && channel.equals("244")) {
            time = PA_TIMEOUT_MEDIUM;
        }

        // With PA logging off, the timeout is forced to 4000 ms whatever the channel, and
        // enablePaLog is written as false; with logging on, that key is left unset and the
        // resolved time is used.
        if (!enablePaLog) {
            bundle.putLong("pa_timeout_time", PA_TIMEOUT_MAX);
            bundle.putBoolean("enablePaLog", false);
        } else {
            bundle.putLong("pa_timeout_time", time);
        }

        // Launch, memory, H5 page and power logs are switched off on every call.
        bundle.putBoolean("enableLaunchLog", false);
        bundle.putBoolean("enableMemLog", false);
        bundle.putBoolean("enableH5PageLog", false);//页面埋点开关
        bundle.putBoolean("enablePowerLog", false);//电量日志开关
        UMCrash.initConfig(bundle);
    }

    /**
     * 使用默认超时时间设置
     *
     * @param channel
     * @param enablePaLog
     */
    public void setDefaultPaTimeout(String channel, boolean enablePaLog) {
        // Passing 0 selects the 2000 ms default before any channel override applies.
        setPaTimeout(channel, 0, enablePaLog);
    }

    private long resolveTimeout(long time) {
        if (time > 0) {
            return time;
        } else {
            return DEFAULT_PA_TIMEOUT;
        }
    }
}
