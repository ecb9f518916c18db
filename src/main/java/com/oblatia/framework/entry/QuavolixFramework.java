package com.oblatia.framework.entry;

import android.app.Application;
import android.content.Context;

/**
 * The framework's entry: holds the Application handed in at start (FrameworkApplicationCommonController)
 * so that every module reaches the application context from anywhere.
 */
public class QuavolixFramework {
    private static Application application;

    public static void init(Application app) {
        if (app != null) {
            application = app;
        }
    }

    public static Application getApplication() {
        return application;
    }

    public static Context getContext() {
        return application;
    }

    public static Context getAppContext() {
        return application == null ? null : application.getApplicationContext();
    }
}
