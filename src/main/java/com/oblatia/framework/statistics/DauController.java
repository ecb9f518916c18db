/*
 * Sends daily-active reports to the "/bi_active" path through GaController, one method per
 * trigger, each with a map of page_code, from_type and from_params. An account change sends
 * page_code 0 with from_type 7. App creation sends page_code 1 and returning to the front sends
 * page_code 2, both with the current GaConstant from-type. When that from-type is still
 * FROM_UNKNOWN, reportAppCreate also raises GaConstant.needUploadBiActive. The next GaConstant
 * setFromAndUpload, setFromWithPageCode or setFromWithParams call then sends a further report
 * carrying the type set there.
 */
package com.oblatia.framework.statistics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;

import com.oblatia.framework.base.FrameworkController;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.core.LogUtils;

import java.util.HashMap;

/**
 * DAU 活跃上报（/bi_active）
 */
public class DauController extends FrameworkController {
    public static final String TAG = "DauController";
    private final Context context;
    @SuppressLint("StaticFieldLeak")
    private static DauController instance;
    public static final String BI_ACTIVE_TEST_PATH = "/bi_activetest";
    public static final String BI_ACTIVE_PATH = "/bi_active";


    /**
     * Lazy singleton. The context is taken from QuavolixFramework on the first call.
     */
    public static DauController getInstance() {
        if (instance == null)
            instance = new DauController();
        return instance;
    }

    private DauController() {
        super();
        this.context = QuavolixFramework.getContext();

    }

    public void reportAccountChange() {
        HashMap<String, Object> dauParams = new HashMap<>();
        dauParams.put("page_code", 0);
        dauParams.put("from_type", 7);//切换账号
        dauParams.put("from_params", GaConstant.getFromParams());
        LogUtils.i(TAG, "onAccountChange from : 7");
        GaController.getInstance(context).onEvent(BI_ACTIVE_PATH, dauParams);
    }

    public void reportAppCreate() {
        // new Handler() binds to the calling thread's looper, so this must be called on a thread
        // that has one. With a delay of 0, the report runs once the message now being handled on
        // that thread returns.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> dauParams = new HashMap<>();
                dauParams.put("page_code", 1);
                int from = GaConstant.getFromType();
                if (from == GaConstant.FROM_UNKNOWN) {
                    LogUtils.warn(TAG, "from == GaConstant.FROM_UNKNOWN onAppCreate GaConstant.needUploadBiActive.set(true) ");
                    GaConstant.needUploadBiActive.set(true);
                }
                LogUtils.i(TAG, "onAppCreate 直接上报 : " + from);
                dauParams.put("from_type", from);
                dauParams.put("from_params", GaConstant.getFromParams());
                GaController.getInstance(context).onEvent(DauController.BI_ACTIVE_PATH, dauParams);
            }
        }, 0);

    }

    public void reportFront() {
        HashMap<String, Object> dauParams = new HashMap<>();
        dauParams.put("page_code", 2);
        dauParams.put("from_type", GaConstant.getFromType());//这里的fromType可能是FROM_UNKNOWN
        dauParams.put("from_params", GaConstant.getFromParams());
        LogUtils.i(TAG, "onFront from : " + GaConstant.getFromType());
        GaController.getInstance(context).onEvent(BI_ACTIVE_PATH, dauParams);
    }

}
