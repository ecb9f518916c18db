/*
 * Keeps one process-wide list of callbacks, each added at most once and removable on request. When
 * notified, it passes a class name to every registered callback in registration order.
 */
package com.oblatia.youzijie.protocol;

import com.oblatia.app.common.callback.CommomCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面切换回调管理
 */
public class AdFragmentCallbackManager {

    private List<CommomCallBack> mList = new ArrayList<>();

    /**
     * The holder class creates the single instance on first access to getInstance, relying on the
     * JVM's lazy, thread-safe class initialisation.
     */
    private static class AdFragmentCallbackManagerHolder {
        public static final AdFragmentCallbackManager INSTANCE = new AdFragmentCallbackManager();
    }

    public static AdFragmentCallbackManager getInstance() {
        return AdFragmentCallbackManagerHolder.INSTANCE;
    }

    protected AdFragmentCallbackManager() {
    }

    /**
     * 通知所有已注册的回调
     */
    public void invokeCallBack(String class_name) {
        // A null class name returns before any callback is notified.
        if (class_name == null) {
            return;
        }
        // A callback that throws is logged and the loop moves on to the rest. Callbacks must not
        // register or unregister during notification, because changing the ArrayList mid-loop
        // makes the iterator throw.
        for (CommomCallBack callback : mList) {
            try {
                callback.onResult(class_name);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 注册关注页面切换的回调
     */
    public void registetFragmentChange(CommomCallBack callBack) {
        // contains compares with equals, so registering an equal callback twice stores it only
        // once.
        if (callBack != null && mList != null && !mList.contains(callBack)) {
            mList.add(callBack);
        }
    }

    /**
     * 关闭关注页面切换的回调
     */
    public void unRegistetFragmentChange(CommomCallBack callBack) {
        if (callBack != null && mList != null && mList.contains(callBack)) {
            mList.remove(callBack);
        }
    }
}
