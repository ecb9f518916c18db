/*
 * Hosts a React Native screen whose bundle source, JS main module, launch options and package list
 * live in fields that an anonymous ReactNativeHost and an inner delegate read back when asked. On
 * create, the package list is rebuilt with the main package, and onCreateReactPackage lets a
 * subclass add to it. onPrepareReactActivity then runs, and the protected load methods record
 * either an asset name or a bundle file and start the module. The base activity's onCreate runs
 * only after both hooks. The host reads the fields at call time, so it sees whatever the load
 * methods last set.
 */
package com.quavolix.android.react.ui;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.quavolix.android.react.ReactLoader;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public abstract class QuavolixReactActivity extends ReactActivity {

    /**
     * Rebuilt by init on every onCreate and passed to onCreateReactPackage for extension. The host
     * returns this same list object rather than a copy.
     */
    private List<ReactPackage> packages;

    /**
     * Created the first time the base activity asks for a delegate and reused on later requests.
     */
    private QuavolixReactActivityDelegate delegate;

    // reactbundle url,自定义拉取的bundle的路径
    private String reactBundleName;
    // bundles文件下的路径
    private String reactAssetName;
    private String reactJSModuleName;
    /**
     * Set by the load methods from the savedInstanceState they receive, so it is null on a first
     * launch, and returned by the delegate as launch options.
     */
    private Bundle launchOptions;

    /**
     * Replaces any earlier list, so packages never pile up across calls, and MainReactPackage is
     * always the first entry.
     */
    private void init() {
        packages = new ArrayList<>();
        packages.add(new MainReactPackage());
    }

    /**
     * Starts the given JS module through the base activity's loadApp.
     */
    private final void loadMainModule(String moduleName) {
        this.loadApp(moduleName);
    }

    private final void setReactAssetName(String reactAssetName) {
        this.reactAssetName = reactAssetName;
    }

    private final void setReactBundleName(String reactBundleName) {
        this.reactBundleName = reactBundleName;
    }

    private final void setLaunchOptions(Bundle options) {
        this.launchOptions = options;
    }

    private final void setReactJSModuleName(String moduleName) {
        this.reactJSModuleName = moduleName;
    }

    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        if (delegate == null) {
            delegate = new QuavolixReactActivityDelegate(this);
        }
        return delegate;
    }

    protected abstract void onCreateReactPackage(List<ReactPackage> packages);

    protected abstract void onPrepareReactActivity(Bundle savedInstanceState);

    public String getReactAssetName() {
        return reactAssetName;
    }

    public String getReactBundleName() {
        return reactBundleName;
    }

    public String getReactJSModuleName() {
        return reactJSModuleName;
    }

    /**
     * Selects an asset bundle by clearing the bundle file path, so only the asset name is in
     * effect. The module name is both stored for the host and passed to loadApp.
     */
    protected final void loadReactAssetsApp(String fileName, String mainName, Bundle savedInstanceState) {
        setReactAssetName(fileName);
        setReactBundleName(null);
        setReactJSModuleName(mainName);
        setLaunchOptions(savedInstanceState);
        loadMainModule(mainName);
    }

    /**
     * Mirror of loadReactAssetsApp for a bundle file: the asset name is cleared so only the file
     * path is in effect.
     */
    protected final void loadReactFileApp(String reactBundleName, String mainName, Bundle savedInstanceState) {
        setReactAssetName(null);
        setReactBundleName(reactBundleName);
        setReactJSModuleName(mainName);
        setLaunchOptions(savedInstanceState);
        loadMainModule(mainName);
    }

    /**
     * The host asks this on each call of getUseDeveloperSupport, so a subclass override takes
     * effect without other changes.
     */
    protected boolean getReactUseDeveloperSupport() {
        return false;
    }

    /**
     * Routes the base activity's host and launch options to the outer fields. It passes null as
     * the main component name to the superclass.
     */
    public class QuavolixReactActivityDelegate extends ReactActivityDelegate {
        public QuavolixReactActivityDelegate(Activity activity) {
            super(activity, null);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        protected ReactNativeHost getReactNativeHost() {
            return reactNativeHost;
        }

        @Override
        protected Bundle getLaunchOptions() {
            return launchOptions;
        }
    }

    /**
     * Built during field initialization, before onCreate runs, so the ReactLoader singleton must
     * already hold an application at that point. Each getter reads the outer fields when it is
     * called rather than copying them.
     */
    private final ReactNativeHost reactNativeHost = new ReactNativeHost(ReactLoader.getInstance().getApplication()) {

        @Override
        public String getBundleAssetName() {
            return reactAssetName;
        }

        @Override
        protected String getJSBundleFile() {
            return reactBundleName;
        }

        @Override
        public String getJSMainModuleName() {
            return reactJSModuleName;
        }

        @Override
        public List<ReactPackage> getPackages() {
            return packages;
        }

        @Override
        public boolean getUseDeveloperSupport() {
            return getReactUseDeveloperSupport();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The order matters: the packages must exist and be extended, and the source must be
        // chosen, before super.onCreate drives the delegate and host.
        init();
        onCreateReactPackage(packages);
        onPrepareReactActivity(savedInstanceState);
        super.onCreate(savedInstanceState);
    }
}
