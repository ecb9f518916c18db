/*
 * Singleton front for ABTestManager. It forwards A/B event reports and starts the init request
 * using the timestamp stored in ABTestPref. The context is kept in a static field taken from the
 * first getInstance call.
 */
package com.oblatia.framework.ui.abtest.controller;

import android.content.Context;

import com.oblatia.app.common.abtest.ABTestPref;
import com.oblatia.app.common.abtest.bean.ABTestPostBean;
import com.oblatia.framework.ui.abtest.ABTestManager;
import com.oblatia.sdk.common.http.HttpResult;

import java.util.HashMap;

public class ABTestController {

    private static Context context;
    private static volatile ABTestController instance;
    private ABTestManager mABTestManager = null;

    private ABTestController(Context context) {
        ABTestController.context = context;
        mABTestManager = ABTestManager.getInstance(context);
    }

    public static ABTestController getInstance(Context context) {
        if (instance == null) {
            synchronized (ABTestController.class) {
                if (instance == null) {
                    instance = new ABTestController(context);
                }
            }
        }
        return instance;
    }

    public void postABTestData(ABTestPostBean abTestPostBean) {
        mABTestManager.postABTestData(abTestPostBean);
    }

    /**
     * 请求A/B配置初始化接口
     */
    public HttpResult requestABTestInit(HashMap<String, String> params) {
        // The result of this check is discarded; only the timestamp read on the next line reaches
        // the request.
        ABTestPref.getInstance(context).isTimestampUnset();
        // This is the timestamp saved from an earlier init response by handleABTestInit.
        String timestamp = ABTestPref.getInstance(context).getTimestamp();
        return mABTestManager.handleABTestInit(timestamp, params);
    }
}
