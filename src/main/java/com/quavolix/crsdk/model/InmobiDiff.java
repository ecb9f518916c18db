package com.quavolix.crsdk.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.listener.InmobiLoadListener;

/**
 * Stand-in for the Inmobi native-ad bridge (the Inmobi SDK is not part of this build). It keeps
 * the object a page hands over as its preloaded ad and answers as the SDK does on a device it
 * has no ad for: a load fails, nothing is ready and no view is made.
 */
public class InmobiDiff {
    private static Object sObjDiff;
    private Object mInmobi;

    public static void setObjDiff(Object obj) {
        sObjDiff = obj;
    }

    public Object getStaticInmobi() {
        return sObjDiff;
    }

    public Object getInmobi() {
        return mInmobi;
    }

    public static boolean isInmobi2(CRModel crModel) {
        return crModel != null && isInmobi2(crModel.source);
    }

    public static boolean isInmobi2(String source) {
        return CRSource.SOURCE_INMOBI.equals(source);
    }

    public static boolean isInmobiReady(Object obj) {
        return obj instanceof View;
    }

    public static boolean isInmobiValidate(CRModel crModel, Object obj) {
        return crModel != null && obj != null;
    }

    /** Reports what the SDK gave for this ad: whether it passed the rules and whether it showed. */
    public static void reportGet(CRModel crModel, Object obj, boolean validate, boolean isShow) {
        if (crModel == null) {
            return;
        }
        CRController.getInstance().postSDKStatics(crModel, ACTION.SDK_GET, obj == null ? "" : String.valueOf(obj), validate && isShow);
    }

    public void loadInmobiAD(Context context, String placementId, InmobiLoadListener listener) {
        mInmobi = null;
        if (listener != null) {
            listener.fail();
        }
    }

    public View getInmobiView(Object obj, ViewGroup parent) {
        return obj instanceof View ? (View) obj : null;
    }

    public void releaseInmobi() {
        mInmobi = null;
    }
}
