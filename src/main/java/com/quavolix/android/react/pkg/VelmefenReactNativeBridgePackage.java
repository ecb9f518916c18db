/*
 * Supplies React Native with one native module, a VelmefenReactNativeModule built from the
 * application context alone, and with no view managers.
 */
package com.quavolix.android.react.pkg;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.quavolix.android.react.module.VelmefenReactNativeModule;

import java.util.ArrayList;
import java.util.List;

/** The app's bridge module for React views that carry a view id (shared instance managers). */
public class VelmefenReactNativeBridgePackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A new list and module are made on each call, so each call yields its own module
        // instance.
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new VelmefenReactNativeModule(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return new ArrayList<>();
    }
}
