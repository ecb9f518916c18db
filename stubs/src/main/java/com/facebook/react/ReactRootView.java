// Stand-in for React Native (com.facebook.react), a host without a JavaScript engine: the view an instance's module is shown in. With no JavaScript to
// render the module, it shows the view of the view manager registered under the module's name,
// with the launch properties set on it, or else a line naming the module.
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.uimanager.SizeMonitoringFrameLayout;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;

public class ReactRootView extends SizeMonitoringFrameLayout {
    private ReactInstanceManager reactInstanceManager;
    private String jsModuleName;
    private Bundle appProperties;
    private View moduleView;
    private ViewManager moduleViewManager;
    private int rootViewTag;
    private boolean childIsHandlingNativeGesture;

    public ReactRootView(Context context) {
        super(context);
    }

    public ReactRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReactRootView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName) {
        startReactApplication(reactInstanceManager, moduleName, null);
    }

    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName, Bundle initialProperties) {
        UiThreadUtil.assertOnUiThread();
        if (this.reactInstanceManager != null) {
            throw new IllegalStateException("This root view has already been attached to a catalyst instance manager");
        }
        this.reactInstanceManager = reactInstanceManager;
        this.jsModuleName = moduleName;
        this.appProperties = initialProperties;
        if (!reactInstanceManager.hasStartedCreatingInitialContext()) {
            reactInstanceManager.createReactContextInBackground();
        }
        reactInstanceManager.attachRootView(this);
    }

    public void unmountReactApplication() {
        if (reactInstanceManager != null) {
            reactInstanceManager.detachRootView(this);
            reactInstanceManager = null;
        }
    }

    void showModule(ReactContext context) {
        removeAllViews();
        UIManagerModule uiManager = context.getNativeModule(UIManagerModule.class);
        ViewManager manager = uiManager == null ? null : uiManager.getViewManager(jsModuleName);
        if (manager != null && context instanceof ReactApplicationContext) {
            moduleView = manager.createView(new ThemedReactContext((ReactApplicationContext) context, getContext()));
            moduleViewManager = manager;
            if (appProperties != null) {
                manager.updateProperties(moduleView, Arguments.fromBundle(appProperties));
            }
        } else {
            TextView label = new TextView(getContext());
            label.setText(jsModuleName);
            label.setGravity(Gravity.CENTER);
            moduleView = label;
        }
        addView(moduleView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (uiManager != null) {
            rootViewTag = uiManager.addRootView(this);
        }
    }

    void dropModule(ReactContext context) {
        UIManagerModule uiManager = context.getNativeModule(UIManagerModule.class);
        if (uiManager != null) {
            uiManager.removeRootView(this);
        }
        if (moduleViewManager != null) {
            moduleViewManager.onDropViewInstance(moduleView);
        }
        moduleViewManager = null;
        moduleView = null;
        removeAllViews();
    }

    public void onChildStartedNativeGesture(MotionEvent androidEvent) {
        // Only a flag is set here; React Native's root view also sends JavaScript a touch cancel
        // for the gesture the child took over.
        childIsHandlingNativeGesture = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // React Native hands each intercepted event to JavaScript as a touch first; this stub only
        // clears the gesture flag on a down.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            childIsHandlingNativeGesture = false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public ReactInstanceManager getReactInstanceManager() {
        return reactInstanceManager;
    }

    public String getJSModuleName() {
        return jsModuleName;
    }

    public Bundle getAppProperties() {
        return appProperties;
    }

    public void setAppProperties(Bundle appProperties) {
        UiThreadUtil.assertOnUiThread();
        this.appProperties = appProperties;
        // React Native reruns the application with the new properties once the view has a tag;
        // this stub only sets them on the shown module view.
        if (moduleViewManager != null && appProperties != null) {
            moduleViewManager.updateProperties(moduleView, Arguments.fromBundle(appProperties));
        }
    }

    public int getRootViewTag() {
        return rootViewTag;
    }
}
