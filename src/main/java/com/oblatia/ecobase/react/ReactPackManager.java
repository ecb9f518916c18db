/*
 * Keeps one shared React Native ReactInstanceManager for the app. createReactInstanceManager
 * builds it from createBuilder on the first call and returns that same manager afterwards. The
 * builder loads the packaged asset bundle by default. It switches to a downloaded bundle file only
 * when that file exists and the "rn_bundle_switch" preference is true.
 */
package com.oblatia.ecobase.react;

import android.app.Application;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.shell.MainReactPackage;
import com.velmefen.supportlib.BeanManager;
import com.oblatia.sdk.common.filestore.Pref;

import java.io.File;

/**
 * ReactNative PackManager
 *
 */
public class ReactPackManager {

    private ReactPackManager instance;
    private ReactInstanceManager reactInstanceManager;

    public boolean isInstanceNull() {
        return reactInstanceManager == null ? true : false;
    }

    public ReactInstanceManager getReactInstanceManager() {
        return reactInstanceManager;
    }

    public ReactInstanceManager createReactInstanceManager(Application application, BaseReactPackage baseReactPackage) {
        // Only the first call builds the manager. Later calls ignore their arguments and return
        // the existing one.
        if (isInstanceNull()) {
            reactInstanceManager = createBuilder(application, baseReactPackage).build();
        }
        return reactInstanceManager;
    }

    private ReactPackManager() {

    }

    public static ReactPackManager getInstance() {
        return Inner.instance;
    }

    private static class Inner {
        public static ReactPackManager instance = new ReactPackManager();
    }

    public String getMainModuleName() {
        return "index.android";
    }

    public ReactInstanceManager.Builder createBuilder(Application application, BaseReactPackage baseReactPackage) {
        // The application passed to the builder comes from the BeanManager context, not from the
        // parameter. The parameter is used only for the bundle path and the preference lookup.
        ReactInstanceManager.Builder builder = ReactInstanceManager.builder()
                .setApplication((Application) BeanManager.getInstance().getContext().getApplicationContext())
                .setBundleAssetName("youzibuy.bundle")
                .setJSMainModuleName(getMainModuleName())
                .addPackage(new MainReactPackage())
                .addPackage(baseReactPackage)
                .setUseDeveloperSupport(false)
                .setInitialLifecycleState(LifecycleState.RESUMED);
        // For example, this resolves to the app's files dir followed by
        // "/youzibuy/index.android.bundle".
        String directory = application.getFilesDir() + File.separator + "youzibuy" + File.separator + "index.android.bundle";
        File file = new File(directory);
        // Both conditions must hold. Otherwise the builder keeps the asset bundle set above, so
        // the downloaded file is used only when it exists and the switch is on.
        if (file.exists() && Pref.getBoolean(application.getApplicationContext(), "rn_bundle_switch", false)) {
            builder.setJSBundleFile(directory);
        }
        return builder;
    }

    public final static String reactKeywordsKey = "react_keywords";

}
