/*
 * Holds the single vivo adapter and the push type for this channel. prepareAdapter must run before
 * createAdapter, which returns null until then.
 */
package com.oblatia.vivopushsdk.controller;

import com.oblatia.pushsdk.PushAdapter;
import com.oblatia.pushsdk.controller.BasePushAdapterHelper;
import com.oblatia.vivopushsdk.adapter.VivoPushAdapter;

/**
 * vivo push的适配器管理类，单例，持有vivo push的适配器实例
 */
public class VivoPushAdapterHelper extends BasePushAdapterHelper {
    /*
     * 维持适配器对象的实例
     */
    private VivoPushAdapter adapter;

    @Override
    public PushAdapter createAdapter() {
        return adapter;
    }

    @Override
    public synchronized void prepareAdapter() {
        if (adapter==null) {
            adapter = new VivoPushAdapter();
        }
    }

    public static VivoPushAdapterHelper getInstance() {
        return Holder.instance;
    }

    //静态内部类来实现单例模式
    private static class Holder {
        /**
         * Created when Holder is first loaded, which happens on the first getInstance call.
         */
        static VivoPushAdapterHelper instance = new VivoPushAdapterHelper();
    }

    private VivoPushAdapterHelper() {

    }

    @Override
    public int getPushType() {
        return 6;
    }

}
