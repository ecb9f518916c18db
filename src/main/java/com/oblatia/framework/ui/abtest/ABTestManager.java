/*
 * Sends the A/B configuration init request and records the server's timestamp. It also reports A/B
 * events to the statistics tracker. handleABTestInit builds a protocol from shared protocol
 * parameters and adapts both parameters and protocol through CompatParams. It then issues the
 * request without parsing the body and saves the timestamp response header in two preference
 * stores. postABTestData packs a bean into a map and hands it to GaController under "/abtest". One
 * instance exists per process, bound to the first context passed in.
 */
package com.oblatia.framework.ui.abtest;

import android.content.Context;
import android.text.TextUtils;

import com.oblatia.app.common.abtest.ABTestAPI;
import com.oblatia.app.common.abtest.ABTestPref;
import com.oblatia.app.common.abtest.bean.ABTestPostBean;
import com.oblatia.app.common.http.HttpProtocolHelper;
import com.oblatia.framework.base.FrameworkManager;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.http.CommonProtocolHelper;
import com.oblatia.framework.http.CompatParams;
import com.oblatia.framework.http.VelmefenProtocol;
import com.oblatia.framework.io.SharedPreferencesUtil;
import com.oblatia.framework.statistics.GaController;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

public class ABTestManager extends FrameworkManager {

    /**
     * volatile is needed for the double-checked locking in getInstance, so no thread sees a partly
     * constructed instance.
     */
    private static volatile ABTestManager mInstance;
    private Context mContext;
    private HttpProtocolHelper httpProtocolHelper;

    private ABTestManager(Context context) {
        mContext = context;
        httpProtocolHelper = new HttpProtocolHelper(context);
    }

    /**
     * Once the instance exists, the context argument of later calls is ignored.
     */
    public static ABTestManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (ABTestManager.class) {
                if (mInstance == null) {
                    mInstance = new ABTestManager(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * Any exception is printed and swallowed. The caller then gets whatever result was last
     * assigned: an empty HttpResult if the request itself failed.
     */
    public HttpResult handleABTestInit(String timestamp, HashMap<String, String> params) {
        HttpResult mHttpResult = new HttpResult();
        try {
            VelmefenProtocol protocol = getHttpBizProtocol();
            protocol.addHeader("timestamp", timestamp);
            String url = ABTestAPI.initApi.getUrl();
            int requestType = ABTestAPI.initApi.getMethod();
            RequestParams requestParams = CompatParams.adaptParams(url, new RequestParams(params), protocol);
            HttpBizProtocol bizProtocol = CompatParams.adaptProtocol(requestParams, protocol, requestType);
            HttpHelper httpHelper = new HttpHelper();
            mHttpResult = FrameworkManager.requestWithoutParse(httpHelper, url, requestType, bizProtocol, requestParams);

            if (mHttpResult != null && mHttpResult.getEntry() != null) {
                Map<String, String> responseHeaders = mHttpResult.getEntry().responseHeaders;
                // Only a non-empty header map triggers a save; a response without headers leaves
                // the stored timestamp untouched.
                if (responseHeaders.size() > 0) {
                    String timestampStr = responseHeaders.get("timestamp");

                    // A missing or empty timestamp header falls back to the device's current time
                    // in milliseconds, so a value is always saved.
                    if (TextUtils.isEmpty(timestampStr)) {
                        timestampStr = System.currentTimeMillis() + "";
                    }
                    // The same value goes to both SharedPreferencesUtil and ABTestPref, so readers
                    // of either store see it.
                    SharedPreferencesUtil.saveString("timestamp", timestampStr, mContext);
                    ABTestPref.getInstance(mContext).saveTimestamp(timestampStr);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mHttpResult;
    }

    @Override
    public VelmefenProtocol getHttpBizProtocol() {
        return CommonProtocolHelper.createProtocol(mContext, httpProtocolHelper.getProtocolParams());
    }

    public void postABTestData(ABTestPostBean abTestPostBean) {
        if (null == abTestPostBean) return;
        HashMap<String, Object> serializableHashMap = new HashMap<String, Object>();
        Event event = new Event();
        boolean isEvent = false;
        // floor -1 means unset. The "event" entry is added only if at least one of floor, value or
        // name is present. action, ab and params are always put, even when null.
        if (-1 != abTestPostBean.floor) {
            event.floor = abTestPostBean.floor;
            isEvent = true;
        }
        if (!TextUtils.isEmpty(abTestPostBean.value)) {
            event.value = abTestPostBean.value;
            isEvent = true;
        }
        if (!TextUtils.isEmpty(abTestPostBean.name)) {
            event.name = abTestPostBean.name;
            isEvent = true;
        }
        serializableHashMap.put("action", abTestPostBean.action);
        serializableHashMap.put("ab", abTestPostBean.experiment);
        if (isEvent) {
            serializableHashMap.put("event", event);
        }
        serializableHashMap.put("params", abTestPostBean.params);
        GaController.getInstance(QuavolixFramework.getContext()).onEvent("/abtest", serializableHashMap);
    }

    class Event {
        public String name;
        public Integer floor;
        public String value;
    }
}
