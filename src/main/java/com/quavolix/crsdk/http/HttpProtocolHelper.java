/*
 * Builds and keeps one VelmefenProtocol that carries the device, app and user fields for requests.
 * The constructor sets the values that stay fixed for the app. The overridden fill adds device
 * entries to the protocol map each time the protocol is filled. fillProtocol refreshes the
 * user-dependent fields on the same instance before returning it, and getPhoneType computes its
 * value once and caches it for the process.
 */
package com.quavolix.crsdk.http;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.oblatia.app.common.support.BeanManager;
import com.oblatia.framework.http.VelmefenProtocol;
import com.oblatia.framework.util.ChannelUtil;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.sdk.common.http.volley.HttpContext;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.Map;

public class HttpProtocolHelper {

    VelmefenProtocol protocol;

    public HttpProtocolHelper(final Context context) {
        // Only the application context is referenced inside the anonymous protocol, so the
        // protocol does not keep the Context passed in.
        final Context appContext = context.getApplicationContext();
        protocol = new VelmefenProtocol(appContext) {
            @Override
            public synchronized Map<String, String> fill() {
                getMap().put("dip", "" + DeviceUtils.getDensity(appContext));
                getMap().put("aid", "" + DeviceUtils.e(appContext));
                getMap().put(
                        "dt",
                        getPhoneType(appContext));
                getMap().put(
                        "model",
                        DeviceUtils.getModel());
                getMap().put("brand", "" + Build.BRAND);
                getMap().put("mnc",
                        DeviceUtils.p(appContext));
                getMap().put("mcc",
                        DeviceUtils.q(appContext));
                getMap().put(HttpContext.b,
                        DeviceUtils.a(appContext));
                return super.fill();
            }
        };
        protocol.setBundleId(ChannelUtil.a(context));
        protocol.setVersion(PackageUtil.c(context));
        protocol.setDeviceId(DeviceUtils.getDeviceId(context));
        protocol.setMyClient(ChannelUtil.b(context));
        // The client id is fixed at "0" for every request.
        protocol.setClientId("0");
        protocol.setAppendUserAgent(false);
    }


    /**
     * Mutates and returns the same shared protocol on each call, so every caller sees the most
     * recently set user values.
     */
    public VelmefenProtocol fillProtocol(Context context) {
        protocol.setMode(String.valueOf(BeanManager.getInstance()
                .getUserIdentify(context)));
        protocol.setUa(DeviceUtils.a(context));
        protocol.setStatInfo(ChannelUtil.c(context));
        String vToken = BeanManager.getInstance()
                .getUserVirtualToken(context);
        String token = BeanManager.getInstance().getUserToken(
                context);
        // A non-empty user token wins over the virtual token; for token "" and virtual token "v1",
        // the auth token is "v1".
        protocol.setAuthToken(StringUtils.isEmpty(token) ? vToken
                : token);
        // The type depends only on whether a virtual token exists, so it is 1 even when the real
        // token was chosen above.
        protocol.setType(!StringUtils.isEmpty(vToken) ? 1 : 0);
        return protocol;
    }

    /**
     * Process-wide cache that stays empty until getPhoneType first runs.
     */
    private static String phoneType;

    public static synchronized String getPhoneType(Context context) {
        // The static lock means the value is computed only once, even under concurrent first
        // calls; an exception during the check falls back to "phone".
        if (TextUtils.isEmpty(phoneType)) {
            try {
                if (DeviceUtils.r(context) == 0) {
                    phoneType = "tablet";
                } else {
                    phoneType = "phone";
                }
            } catch (Exception e) {
                phoneType = "phone";
            }
        }
        return phoneType;
    }


}
