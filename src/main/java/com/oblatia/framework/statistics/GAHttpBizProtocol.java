/*
 * Builds and holds the header map for GA requests, which generate() returns as is.
 * populateDefaultHeaders reads the experiment value from ABTestDocker and passes it to
 * populateHeaders. populateHeaders fills device, screen, carrier, identity, channel and stat-info
 * headers, adds androidid, exp, isol and recomm only under their conditions, and then hands the
 * map to HttpCommomHeaderController.applyHeaders for GA_URL. The stat-info value comes from giving
 * a StatInfoClosure to AspectjUtil; run, that closure calls proceedStatInfo, which asks
 * ChannelUtil for the statistic info of GA_URL. An exception part-way is logged and leaves the map
 * with whatever was put before it.
 */
package com.oblatia.framework.statistics;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.oblatia.app.aspectj.AspectjUtil;
import com.oblatia.framework.abtest.ABTestDocker;
import com.oblatia.framework.entry.FrameworkDocker;
import com.oblatia.framework.http.HttpCommomHeaderController;
import com.oblatia.framework.util.ChannelUtil;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class GAHttpBizProtocol implements HttpBizProtocol {
    Context context;
    private Map<String, String> headers = new HashMap<String, String>();

    public GAHttpBizProtocol(Context context) {
        this.context = context;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void populateDefaultHeaders() {
        try {
            String exp = ABTestDocker.getInstance().getExp();
            populateHeaders(exp);
        } catch (Exception e) {
            LogUtils.i(GaController.TAG, e.getLocalizedMessage());
        }
    }


    public void populateHeaders(String exp) {
        try {
            {
                String carrier = NetWorkStatusUtils.getCarrierName(context);
                String deviceType = DeviceUtils.getModel();
                String deviceOsInfo = DeviceUtils.getOsVersion();
                headers.put("-ua", deviceType);
                headers.put("-os", "3");
                headers.put("-os-v", deviceOsInfo);
                String screenWidth = String.valueOf(DeviceUtils.getDisplayWidth(context));
                headers.put("-sw", screenWidth);
                String screenHeight = String.valueOf(DeviceUtils.getScreenHeightPixels(context));
                headers.put("-sh", screenHeight);
                // The carrier name is URI-encoded before it becomes a header value; when it is
                // empty, no -ot is written and any value from an earlier call stays.
                if (StringUtils.isNotEmpty(carrier)) {
                    headers.put("-ot", String.valueOf(Uri.encode(carrier)));
                }
                headers.put("-openudid", DeviceUtils.getIdentity(context));
                headers.put("myclient", ChannelUtil.getChannel(context));
                // statinfo 经由切面 AspectjUtil 获取
                headers.put("statinfo", (String) AspectjUtil.aspectOf().handleGlobalGetDeviceInfo(new StatInfoClosure(new Object[]{this, context, GaConstant.GA_URL, Factory.makeJP(joinPointStaticPart, this, null, context, GaConstant.GA_URL)})
                        .linkClosureAndJoinPoint(4096)));

                // androidid is added only once GaController reports ready; before that, the header
                // is absent unless an earlier call already put it.
                if (GaController.getInstance(context).isReady()) {
                    headers.put("androidid", DeviceUtils.getAndroidId(context));
                }
                String isol = ABTestDocker.getInstance().getIsol();
                if (!TextUtils.isEmpty(exp)) {
                    headers.put("exp", exp);
                }
                if (!TextUtils.isEmpty(isol)) {
                    headers.put("isol", isol);
                }

            }

            // recomm is "0" only while personal recommendation is off and is removed otherwise, so
            // repeated calls follow the current setting.
            if (!FrameworkDocker.getInstance().isOpenPersonalRecommand()) {
                headers.put("recomm", "0");
            } else {
                headers.remove("recomm");
            }

            // From here on, headers is whatever applyHeaders returns for GA_URL, and later
            // putHeader and generate calls use that map.
            headers = HttpCommomHeaderController.getInstance().applyHeaders(GaConstant.GA_URL, headers, null);
        } catch (Exception e) {
            LogUtils.i(GaController.TAG, e.getLocalizedMessage());
        }
    }

    public void putHeader(String key, String value) {
        headers.put(key, value);
    }

    @Override
    public Map<String, String> generate() {
        return headers;
    }

    /**
     * Set once by initJoinPoints when the class loads, before populateHeaders can pass it to
     * Factory.makeJP.
     */
    private static JoinPoint.StaticPart joinPointStaticPart = null;

    private static void initJoinPoints() {
        Factory factory = new Factory("GAHttpBizProtocol.java", GAHttpBizProtocol.class);
        joinPointStaticPart = factory.makeSJP("method-call", factory.makeMethodSig("9", "getStatisticInfo", "com.oblatia.framework.util.ChannelUtil", "android.content.Context:java.lang.String", "context:url", "", "java.lang.String"), 94);
    }

    static {
        initJoinPoints();
    }

    static final String proceedStatInfo(GAHttpBizProtocol gAHttpBizProtocol, Context context, String str, JoinPoint joinPoint) {
        return ChannelUtil.getStatisticInfoForUrl(context, str);
    }

}
