package com.oblatia.youzijie.common.app;

import android.content.Context;

import com.oblatia.framework.entry.QuavolixFramework;

/**
 * The application context and app-wide constants for the user and account screens. The context
 * is taken from QuavolixFramework when this class is first used, which is after the Application
 * has started.
 */
public class AppEnv {
    public static Context context = QuavolixFramework.getContext();
    public static Context appContext = context;
    /** Small icon of the download notifications. */
    public static int downloadIcon = android.R.drawable.stat_sys_download;
}
