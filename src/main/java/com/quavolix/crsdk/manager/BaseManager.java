/*
 * Base class for ad managers. It keeps the context, calls the initView hook during construction,
 * stores the ad data map handed in by initData, and posts show statistics for impressions. The
 * lifecycle and show overloads are empty defaults for subclasses to override, and the doc comments
 * ask callers to invoke initData before any show.
 */
package com.quavolix.crsdk.manager;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.OnInsertCRListener;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRModel;

import java.util.HashMap;
import java.util.List;

public abstract class BaseManager {

    protected final static String TAG = "com.quavolix.crsdk.manager.BaseManager";
    protected Context mContext;
    /**
     * Keyed by integer, with each entry a list of ad models; it stays null until initData is
     * called.
     */
    protected HashMap<Integer, List<CRModel>> adDataMap;

    public void onCreate(Activity stub) {

    }

    /**
     * 构造时会调用initView()
     *
     * @param context
     */
    public BaseManager(Context context) {
        this.mContext = context;
        // Because initView runs inside this constructor, a subclass override executes before the
        // subclass's own field initializers and constructor body, so it must not rely on them.
        initView();
    }


    /**
     * 触发时机为构造器
     */
    public void initView() {

    }

    public void onPause(Activity stub) {

    }

    public void onPause(Fragment fragment) {
    }

    public void onResume(Activity stub) {
    }

    public void onResume(Fragment stub) {
    }

    public void onDestroyView(Fragment stub) {
    }

    public void onDestory(Activity stub) {

    }

    /**
     * make sure after initData() to use
     *
     * @param streamContainer
     * @param requestConfig
     */
    public void show(ViewGroup streamContainer, OnInsertCRListener requestConfig) {
    }

    public void show(Activity activity, ViewGroup streamContainer, OnInsertCRListener requestConfig) {
    }

    /**
     * make sure after initData() to use
     *
     * @param fragment
     * @param streamContainer
     * @param isHidden        The fragment is of a container that is hidden or not.
     * @param requestConfig
     */
    public void show(Fragment fragment, ViewGroup streamContainer, int isHidden, OnInsertCRListener requestConfig) {
    }

    public void show(Fragment fragment, ViewGroup streamContainer, OnInsertCRListener requestConfig) {
    }

    public void initData(HashMap<Integer, List<CRModel>> adDataMap){
        this.adDataMap = adDataMap;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Posts a SHOW statistic for the model through the controller singleton; any exception is
     * printed and swallowed, so a failed report never breaks the caller.
     */
    public void showImpression(CRModel model) {
        try {
            CRController.getInstance().postStatics(model, ACTION.SHOW);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
