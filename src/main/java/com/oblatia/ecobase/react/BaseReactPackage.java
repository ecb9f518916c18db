package com.oblatia.ecobase.react;

import android.app.Activity;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.oblatia.ecobase.bridge.ecoBridge.IMYRNBridgeManager;
import com.oblatia.ecobase.bridge.ecoBridge.IMYRNView;

import java.util.ArrayList;
import java.util.List;

/**
 * The native modules every eco RN page gets: the bridge manager (navigation, http, login,
 * statistics) bound to the page's activity, and the view helper.
 */
public class BaseReactPackage implements ReactPackage {
    protected final Activity activity;

    public BaseReactPackage(Activity activity) {
        this.activity = activity;
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new IMYRNBridgeManager(reactContext, activity));
        modules.add(new IMYRNView(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return new ArrayList<>();
    }
}
