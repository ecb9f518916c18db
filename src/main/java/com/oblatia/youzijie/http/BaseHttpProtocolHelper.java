/*
 * Builds and caches the EcoProtocol that carries each request's base parameters: auth type, token,
 * role mode, app version, channel, statistic app id and OAID. buildProtocol reuses the cached
 * protocol while it holds a token, unless the caller forces a rebuild. Otherwise it fills a new
 * protocol from the given account or the active one. The statistic id comes through an AspectJ
 * aspect that runs a closure, and the static initializer prepares the join-point data that closure
 * needs.
 */
package com.oblatia.youzijie.http;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.oblatia.app.aspectj.AspectjUtil;
import com.oblatia.ecobase.http.EcoProtocol;
import com.oblatia.ecobase.utils.EcoDeviceUtils;
import com.oblatia.framework.base.FrameworkApplication;
import com.oblatia.framework.util.ChannelUtil;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.youzijie.controller.user.AccountController;
import com.oblatia.youzijie.data.user.AccountDO;
import com.oblatia.youzijie.data.user.BaseAccountDAO;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 接口请求基础参数辅助类
 *
 */
public class BaseHttpProtocolHelper {
    /**
     * Volatile so a protocol published by one thread is visible to others. It is only replaced
     * inside buildProtocol.
     */
    public volatile EcoProtocol protocol;
    BaseAccountDAO accountDao = new BaseAccountDAO();

    public EcoProtocol buildProtocol(boolean cancelCache, AccountDO accountDo) {
        // The cached protocol's token is refreshed from AccountController before the reuse check,
        // so a reused protocol carries the current token and the emptiness test below sees it.
        if (protocol != null) {
            AccountController ac = AccountController.getInstance();
            protocol.setToken(ac.getAuthToken2());
        }
        // cancelCache forces a rebuild using accountDo as given, which may be null. Without it, a
        // missing protocol or empty token falls back to the active account when none is passed,
        // and a protocol that has a token is returned as is.
        if (cancelCache) {
        } else if (protocol == null || !StringUtils.isNotEmpty(protocol.getToken())) {
            if (accountDo == null) {
                accountDo = accountDao.queryActiveAccount();
            }
        } else {
            return protocol;
        }
        EcoProtocol protocol = new EcoProtocol(getAppContext());
        // With no account the protocol still gets channel, app id and OAID but no auth fields, and
        // a warning is logged.
        if (accountDo != null) {
            protocol.setAuthType(accountDo.getType());
            protocol.setToken(accountDo.getAuthToken());
            protocol.setMode(String.valueOf(accountDo.getRoleMode()));
            PackageInfo info = PackageUtil.getCachedPackageInfo(getAppContext());
            // The reserved field carries the app's versionName from the cached PackageInfo.
            protocol.setReserved(String.valueOf(info.versionName));
        } else {
            LogUtils.warn("protocol has no account info ! ");
        }
        protocol.setChannel(String.valueOf(ChannelUtil.getChannelId(getAppContext())));
        protocol.setAppId(getStatisticInfo(getAppContext()));
        protocol.setOaid(EcoDeviceUtils.getOaid2());

        // Kept only once every field is set, so another thread never gets a half-built protocol.
        this.protocol = protocol;
        return protocol;
    }

    /**
     * Describes the ChannelUtil.getStatisticInfo call. It is built once in the static initializer,
     * and getStatisticInfo uses it to make each join point.
     */
    private static JoinPoint.StaticPart statisticInfoJoinPoint;
    private static void initStatisticInfoJoinPoint() {
        Factory factory = new Factory("BaseHttpProtocolHelper.java", BaseHttpProtocolHelper.class);
        statisticInfoJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("9", "getStatisticInfo", "com.oblatia.framework.util.ChannelUtil", "android.content.Context", "context", "", "java.lang.String"), 66);
    }

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        initStatisticInfoJoinPoint();
    }

    static final String getChannelInfo(BaseHttpProtocolHelper baseHttpProtocolHelper, Context context, JoinPoint joinPoint) {
        return ChannelUtil.getStatisticInfo(context);
    }

    // 通过 AspectJ 切面获取统计信息
    private String getStatisticInfo(Context context) {
        // Wraps this helper, the context and a fresh join point in a closure, and lets the
        // aspect's handleGlobalGetDeviceInfo run it. The cast expects a String back.
        return (String) AspectjUtil.aspectOf().handleGlobalGetDeviceInfo(new BaseHttpProtocolHelper$AjcClosure1(new Object[]{this, context, Factory.makeJP(statisticInfoJoinPoint, this, null, context)}).linkClosureAndJoinPoint(4096));
    }

    public Context getAppContext() {
        return FrameworkApplication.getContext();
    }
}
