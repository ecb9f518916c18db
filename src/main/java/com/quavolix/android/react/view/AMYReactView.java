/*
 * Each method fetches the instance manager afresh and does nothing, or returns null, while the
 * view has none yet. A host forwards its own lifecycle through onResume and onPause, and events
 * sent before a React context exists are dropped, not queued.
 */
package com.quavolix.android.react.view;

import android.app.Activity;
import android.content.Context;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/**
 * The root view a ReactView shows its React application in: passes the screen's pause and resume
 * to the instance manager, reloads the bundle, and sends events to the JavaScript side.
 */
public class AMYReactView extends ReactRootView {

    public AMYReactView(Context context) {
        super(context);
    }

    /**
     * Null both before an instance manager is attached and while the manager has not yet created
     * its context.
     */
    public ReactContext getReactContext() {
        ReactInstanceManager manager = getReactInstanceManager();
        return manager == null ? null : manager.getCurrentReactContext();
    }

    public void onPause(Activity activity) {
        ReactInstanceManager manager = getReactInstanceManager();
        if (manager != null) {
            manager.onHostPause(activity);
        }
    }

    public void onResume(Activity activity) {
        ReactInstanceManager manager = getReactInstanceManager();
        if (manager != null) {
            // Passing the activity as the back-button handler lets the manager hand a back press
            // that JavaScript does not consume back to the activity.
            if (activity instanceof DefaultHardwareBackBtnHandler) {
                manager.onHostResume(activity, (DefaultHardwareBackBtnHandler) activity);
            } else {
                manager.onHostResume(activity);
            }
        }
    }

    public void reload() {
        ReactInstanceManager manager = getReactInstanceManager();
        if (manager != null) {
            // Returns at once; the new context is built in the background.
            manager.recreateReactContextInBackground();
        }
    }

    public void sendEvent(String name, Object event) {
        ReactContext context = getReactContext();
        if (context != null) {
            // JavaScript receives the event through listeners added on the device event emitter
            // under the same name.
            context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(name, event);
        }
    }

    public void sendMapEvent(String name, WritableNativeMap map) {
        sendEvent(name, map);
    }
}
