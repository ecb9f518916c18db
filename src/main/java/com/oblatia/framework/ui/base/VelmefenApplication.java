/*
 * Base Application for business lines; it starts the app at LoadResActivity and requires
 * subclasses to supply isProduct.
 */
package com.oblatia.framework.ui.base;

import android.content.Intent;

import com.oblatia.framework.base.FrameworkApplication;

/**
 * 开发业务线的Application继此继承框架的Application
 *
 */
public class VelmefenApplication extends FrameworkApplication {
    static final String TAG = "VelmefenApplication";

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected Intent getStartIntent() {
        Intent intent = new Intent(application, LoadResActivity.class);
        // The flag is needed because the intent is built from the application context rather than
        // an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public boolean isProduct() {
        // Subclasses must override this; calling the base version throws.
        throw new RuntimeException("need  override!");
    }
}
