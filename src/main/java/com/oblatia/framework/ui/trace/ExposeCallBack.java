package com.oblatia.framework.ui.trace;

import android.view.View;

import com.quavolix.wukong.WuKongExposeCallBack;
import com.oblatia.sdk.core.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Remembers each exposed viewPath for the life of this instance, so a view is reported once. The
 * check and add run together under the list's lock, so callbacks on different threads agree.
 */
public class ExposeCallBack implements WuKongExposeCallBack {
    private static final String TAG = "ExposeCallBack";
    List<String> mMarkList = new CopyOnWriteArrayList<>();

    @Override
    public boolean onExpose(String gaKey, View view, HashMap<String, Object> params) {
        try {
            LogUtils.i(TAG,"onExpose:" + gaKey);
            if (params == null) {
                return true;
            }
            Object pathObj = params.get("viewPath");
            if (pathObj == null) {
                return true;
            }
            String viewPath = (String) pathObj;
            synchronized (mMarkList) {
                if (mMarkList.contains(viewPath)) {
                    LogUtils.i(TAG,"已经曝光过了:" + viewPath);
                    return true;
                } else {
                    mMarkList.add(viewPath);
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

}
