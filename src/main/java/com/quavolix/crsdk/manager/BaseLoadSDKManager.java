package com.quavolix.crsdk.manager;

import android.content.Context;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRModel;

/**
 * Base of the managers that fill list slots from ad SDKs. A source whose SDK gave no ad is
 * reported to the ad server as an SDK_GET without a response, and whether the slot showed.
 */
public class BaseLoadSDKManager {
    protected final Context mContext;

    public BaseLoadSDKManager(Context context) {
        this.mContext = context;
    }

    public static void reportNullToServer(CRModel crModel, boolean isShow) {
        if (crModel == null) {
            return;
        }
        CRController.getInstance().postSDKStatics(crModel, ACTION.SDK_GET, "", isShow);
    }
}
