/*
 * Supplies React Native with one native module, a VelmefenReactModule built from the id given at
 * construction and the application context React passes in, and with no view managers.
 */
package com.quavolix.android.react.pkg;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.quavolix.android.react.module.VelmefenReactModule;

import java.util.ArrayList;
import java.util.List;

/** The app's bridge module for one React view (identified by the view's hash). */
public class VelmefenReactBridgePackage implements ReactPackage {
    /**
     * Passed unchanged to each module this package creates, so every module made by one package
     * shares the same id.
     */
    private final int velmefenId;

    public VelmefenReactBridgePackage(int velmefenId) {
        this.velmefenId = velmefenId;
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new VelmefenReactModule(velmefenId, reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return new ArrayList<>();
    }
}
