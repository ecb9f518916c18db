package com.oblatia.youzijie.common.app;

import android.content.Context;

import com.oblatia.framework.biz.VelmefenApplication;

import dagger.ObjectGraph;

/**
 * The static context and objectGraph are read here but assigned nowhere in this class, so
 * getContext returns null and inject throws until something else sets them.
 */
public class PSApplication extends VelmefenApplication {
    protected static Context context;
    protected static ObjectGraph objectGraph;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Injection goes through the one static graph; calling it before objectGraph is assigned
     * throws a NullPointerException.
     */
    public static <T> void inject(T object) {
        objectGraph.inject(object);
    }

}
