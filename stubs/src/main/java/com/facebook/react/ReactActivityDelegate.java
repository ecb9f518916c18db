// Stand-in for React Native (com.facebook.react), a host without a JavaScript engine: runs an activity's root view and passes its lifecycle, results and
// back presses to the instance of its ReactNativeHost.
package com.facebook.react;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

public class ReactActivityDelegate {
    private final Activity activity;
    private final String mainComponentName;
    private ReactRootView reactRootView;

    public ReactActivityDelegate(Activity activity, String mainComponentName) {
        this.activity = activity;
        this.mainComponentName = mainComponentName;
    }

    protected Bundle getLaunchOptions() {
        return null;
    }

    protected ReactRootView createRootView() {
        return new ReactRootView(getContext());
    }

    /**
     * The host of an application that is a ReactNativeHost holder, else the subclass's; null when
     * neither gives one (an activity that builds and runs its own ReactInstanceManager).
     */
    protected ReactNativeHost getReactNativeHost() {
        // React Native casts the application to ReactApplication without this check, so any other
        // application throws there; this stub returns null instead.
        if (activity.getApplication() instanceof ReactApplication) {
            return ((ReactApplication) activity.getApplication()).getReactNativeHost();
        }
        return null;
    }

    private boolean hasHostInstance() {
        ReactNativeHost host = getReactNativeHost();
        return host != null && host.hasInstance();
    }

    public ReactInstanceManager getReactInstanceManager() {
        return getReactNativeHost().getReactInstanceManager();
    }

    protected void onCreate(Bundle savedInstanceState) {
        if (mainComponentName != null) {
            loadApp(mainComponentName);
        }
    }

    protected void loadApp(String appKey) {
        if (reactRootView != null) {
            throw new IllegalStateException("Cannot loadApp while app is already running.");
        }
        reactRootView = createRootView();
        reactRootView.startReactApplication(getReactInstanceManager(), appKey, getLaunchOptions());
        activity.setContentView(reactRootView);
    }

    protected void onPause() {
        if (hasHostInstance()) {
            getReactInstanceManager().onHostPause(activity);
        }
    }

    protected void onResume() {
        if (hasHostInstance()) {
            getReactInstanceManager().onHostResume(activity, (DefaultHardwareBackBtnHandler) activity);
        }
    }

    protected void onDestroy() {
        if (reactRootView != null) {
            reactRootView.unmountReactApplication();
            reactRootView = null;
        }
        if (hasHostInstance()) {
            getReactInstanceManager().onHostDestroy(activity);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (hasHostInstance()) {
            getReactInstanceManager().onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Always false in this stub; React Native's delegate, with developer support on, takes the
        // menu key to show the developer menu and a double R press to reload.
        return false;
    }

    public boolean onBackPressed() {
        if (hasHostInstance()) {
            getReactInstanceManager().onBackPressed();
            return true;
        }
        return false;
    }

    public boolean onNewIntent(Intent intent) {
        if (hasHostInstance()) {
            getReactInstanceManager().onNewIntent(intent);
            return true;
        }
        return false;
    }

    protected Context getContext() {
        return activity;
    }

    protected Activity getPlainActivity() {
        return activity;
    }
}
