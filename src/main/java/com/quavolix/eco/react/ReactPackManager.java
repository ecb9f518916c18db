/*
 * Keeps one process-wide ReactInstanceManager and decides where its JS bundle comes from.
 * getInstance hands out the single instance. The first getReactInstanceManager(application,
 * package) call builds the manager through getBuilder, which uses a downloaded bundle under the
 * app's files directory when one exists and the packaged asset otherwise. getCurEnvroment reports
 * test or release from ConfigManager for JS launch options.
 */
package com.quavolix.eco.react;

import android.app.Application;

import com.facebook.react.ReactInstanceManager;
import com.oblatia.ecobase.react.BaseReactPackage;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.shell.MainReactPackage;
import com.velmefen.supportlib.BeanManager;
import com.oblatia.framework.config.ConfigManager;

import java.io.File;

public class ReactPackManager {

    /**
     * Intent extra key that SearchActivity reads the search keyword from.
     */
    public static final String REACT_KEY_WORD = "react_keywords";
    private ReactPackManager mReactPresenter;

    private ReactInstanceManager mReactInstanceManager;

    /**
     * The two values getCurEnvroment returns, which SearchActivity passes to JS as "env".
     */
    public static final String CUR_ENVROMENT_TEST = "test";
    public static final String CUR_ENVROMENT_RELEASE = "release";

    public boolean enptyManager(){
        return mReactInstanceManager == null;
    }

    public ReactInstanceManager getReactInstanceManager(){
        return mReactInstanceManager;
    }

    /**
     * Builds only when nothing is cached; later calls return the first manager and ignore their
     * arguments.
     */
    public ReactInstanceManager getReactInstanceManager(Application application , BaseReactPackage reactPackage){
        if (enptyManager()){
            mReactInstanceManager = getBuilder(application ,reactPackage).build();
        }
        return mReactInstanceManager;
    }

    /**
     * Private so that Inner.instance is the only object ever created.
     */
    private ReactPackManager(){
    }
    public ReactInstanceManager.Builder getBuilder(Application application,BaseReactPackage reactPackage){
        // The application is taken from BeanManager's context rather than the parameter, which is
        // used only to locate the files directory below.
        ReactInstanceManager.Builder builder =  ReactInstanceManager.builder()
                .setApplication((Application) BeanManager.getInstance().getContext().getApplicationContext())
                .setBundleAssetName("index.android.bundle")
                .setJSMainModuleName(getMainJSPage())
                .addPackage(new MainReactPackage())
                .addPackage(reactPackage)
                .setUseDeveloperSupport(false)
                .setInitialLifecycleState(LifecycleState.RESUMED);

        // 优先使用本地下载的bundle
        String strJSFilePath = application.getFilesDir() + java.io.File.separator + "rn-youzibuy" + java.io.File.separator + "index\u002eandroid\u002ebundle";
        File jsFile = new File(strJSFilePath);
        // When no downloaded file exists, the builder keeps the packaged asset bundle set above.
        if (jsFile.exists()){
            builder.setJSBundleFile(strJSFilePath);
        }
        return builder;
    }


    /**
     * Holder class: the JVM creates the instance on first access to Inner, once and under
     * class-initialisation locking.
     */
    private static class Inner{
        public static ReactPackManager instance = new ReactPackManager();
    }

    public static ReactPackManager getInstance() {
        return Inner.instance;
    }

    //当前环境 test:  测试环境 release:  正式环境
    public String getCurEnvroment(){
        return ConfigManager.getInstance(BeanManager.getInstance().getContext()).isTest() ? CUR_ENVROMENT_TEST : CUR_ENVROMENT_RELEASE;
    }

    public String getMainJSPage(){
        return "index\u002eandroid";
    }
}
