/*
 * Builds the VelmefenProtocol headers sent with union-login requests. The constructor fills a
 * CommonProtocol once with app version, app type, channel, device name and channel info.
 * fillCommonProtocol then overwrites the login-dependent fields on that same object: auth type,
 * token, user identity, statistic info and channel info. The statistic info is fetched through
 * AspectjUtil's handleGlobalGetDeviceInfo advice, which gets a closure that ends in
 * getChannelCode. The static initializer sets callStaticPart before any join point is made from
 * it.
 */
package com.velmefen.seeyou.account.unionlogin.net;

import android.content.Context;
import android.text.TextUtils;

import com.oblatia.app.aspectj.AspectjUtil;
import com.oblatia.app.common.support.BeanManager;
import com.oblatia.framework.entry.FrameworkDocker;
import com.oblatia.framework.http.VelmefenProtocol;
import com.oblatia.framework.ui.biz.BizHelper;
import com.oblatia.framework.util.ChannelUtil;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Builds the VelmefenProtocol headers for the traveler union-login requests.
 */
public class TravelerHttpProtocolHelper {
    /**
     * Holds only the headers that do not depend on login state. fillCommonProtocol later adds the
     * per-request fields to the same instance.
     */
    public static class CommonProtocol extends VelmefenProtocol {
        public CommonProtocol(Context context) {
            super(context);

            // String.valueOf turns a null versionName into the text "null" rather than passing
            // null on.
            setAppVersion(String.valueOf(PackageUtil.getPackageInfo(context).versionName));
            setAppId("" + BizHelper.getInstance().getAppType());
            setChannel(ChannelUtil.getChannel(context));

            setDeviceName(DeviceUtils.getDeviceName(context));
            setChannelInfo(ChannelUtil.getChannelInfo(context));
        }
    }

    VelmefenProtocol protocol;
    private Context context;

    /**
     * 填充LinganProtocol来源其中一个条件
     */
    public static VelmefenProtocol fillCommonProtocol(Context context, VelmefenProtocol velmefenProtocol) {
        FrameworkDocker docker = FrameworkDocker.getInstance();
        String virtualToken = docker.getVirtualToken();
        // Null tokens become "" so the emptiness check below and setToken never see null.
        if (StringUtils.isNull(virtualToken)) {
            virtualToken = "";
        }
        String token = docker.getRealToken();
        if (StringUtils.isNull(token)) {
            token = "";
        }
        int userIdentify = BeanManager.getInstance().getUserIdentify(context);
        // An empty real token selects virtual auth. For example, a real token of "" and a virtual
        // token "v" give authType 1 and send "v" as the token.
        int authType = TextUtils.isEmpty(token) ? 1 : 0;
        velmefenProtocol.setAuthType(authType); // token  验证方式    0:真实进0  1：虚拟进

        String authSign = "";
        if (authType == 0) {
            authSign = token;
        } else {
            authSign = virtualToken;
        }
        velmefenProtocol.setToken(authSign); // token

        // 用户身份
        velmefenProtocol.setUserIdentify(String.valueOf(userIdentify));
        // 经切面调用 ChannelUtil.getStatisticInfo
        JoinPoint joinPoint = Factory.makeJP(callStaticPart, null, null, context);
        AspectjUtil aspect = AspectjUtil.aspectOf();
        Object[] closureArgs = {context, joinPoint};
        // The advice decides whether and how the closure runs; when it proceeds, the closure calls
        // getChannelCode. Whatever it returns is cast to String.
        velmefenProtocol.setStatisticInfo((String) aspect.handleGlobalGetDeviceInfo(
                new TravelerHttpProtocolHelper$AjcClosure1(closureArgs).linkClosureAndJoinPoint(0)));
        velmefenProtocol.setChannelInfo(ChannelUtil.getChannelInfo(context));
        return velmefenProtocol;
    }

    public TravelerHttpProtocolHelper(Context context) {
        this.context = context;
        // One protocol object per helper. Each fillCommonProtocol call mutates it in place, so
        // getProtocol always returns this same object.
        protocol = new CommonProtocol(context);
    }

    public VelmefenProtocol getProtocol() {
        return protocol;
    }

    /**
     * The closure's final target; the join point argument is not read here.
     */
    static final String getChannelCode(Context context, JoinPoint joinPoint) {
        return ChannelUtil.getStatisticInfo(context);
    }

    static {
        initJoinPoints();
    }

    private static JoinPoint.StaticPart callStaticPart;

    private static void initJoinPoints() {

        Factory factory = new Factory("TravelerHttpProtocolHelper.java", TravelerHttpProtocolHelper.class);
        // Describes a call to the static ChannelUtil.getStatisticInfo(Context) returning String.
        // This is the static part the advice sees for that call.
        callStaticPart = factory.makeSJP("method-call", factory.makeMethodSig("9", "getStatisticInfo", "com.oblatia.framework.util.ChannelUtil", "android.content.Context", "context", "", "java.lang.String"), 47);
    }
}
