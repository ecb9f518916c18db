// Stand-in for React Native (com.facebook.react), a host without a JavaScript engine: one instance. Creating its context asks every package for its
// native modules and view managers and registers them (plus the UIManager); the host activity's
// lifecycle is passed on to the modules; root views show their module once the context exists.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.bridge.NativeModuleRegistry;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.devsupport.interfaces.DevSupportManager;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactInstanceManager {
    public interface ReactInstanceEventListener {
        void onReactContextInitialized(ReactContext context);
    }

    /** The builder under its older name; every setter keeps this type. */
    public static class Builder extends ReactInstanceManagerBuilder {
        @Override
        public Builder setApplication(Application application) {
            super.setApplication(application);
            return this;
        }

        @Override
        public Builder setCurrentActivity(Activity activity) {
            super.setCurrentActivity(activity);
            return this;
        }

        @Override
        public Builder setBundleAssetName(String bundleAssetName) {
            super.setBundleAssetName(bundleAssetName);
            return this;
        }

        @Override
        public Builder setJSBundleFile(String jsBundleFile) {
            super.setJSBundleFile(jsBundleFile);
            return this;
        }

        @Override
        public Builder setJSMainModulePath(String jsMainModulePath) {
            super.setJSMainModulePath(jsMainModulePath);
            return this;
        }

        @Override
        public Builder setJSMainModuleName(String jsMainModuleName) {
            super.setJSMainModuleName(jsMainModuleName);
            return this;
        }

        @Override
        public Builder addPackage(ReactPackage reactPackage) {
            super.addPackage(reactPackage);
            return this;
        }

        @Override
        public Builder addPackages(List<ReactPackage> reactPackages) {
            super.addPackages(reactPackages);
            return this;
        }

        @Override
        public Builder setUseDeveloperSupport(boolean useDeveloperSupport) {
            super.setUseDeveloperSupport(useDeveloperSupport);
            return this;
        }

        @Override
        public Builder setInitialLifecycleState(LifecycleState initialLifecycleState) {
            super.setInitialLifecycleState(initialLifecycleState);
            return this;
        }

        @Override
        public Builder setNativeModuleCallExceptionHandler(NativeModuleCallExceptionHandler handler) {
            super.setNativeModuleCallExceptionHandler(handler);
            return this;
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    private final Application application;
    private final List<ReactPackage> packages;
    private final String jsBundleAssetUrl;
    private final String jsBundleFile;
    private final String jsMainModulePath;
    private final boolean useDeveloperSupport;
    private final NativeModuleCallExceptionHandler exceptionHandler;
    private final List<ReactRootView> attachedRootViews = Collections.synchronizedList(new ArrayList<ReactRootView>());
    private final CopyOnWriteArrayList<ReactInstanceEventListener> eventListeners = new CopyOnWriteArrayList<>();
    private LifecycleState lifecycleState;
    private Activity currentActivity;
    private DefaultHardwareBackBtnHandler defaultBackButtonHandler;
    private volatile ReactContext currentReactContext;
    private boolean hasStartedCreatingInitialContext;

    ReactInstanceManager(ReactInstanceManagerBuilder builder) {
        application = builder.application;
        packages = new ArrayList<>(builder.packages);
        jsBundleAssetUrl = builder.jsBundleAssetUrl;
        jsBundleFile = builder.jsBundleFile;
        jsMainModulePath = builder.jsMainModulePath;
        useDeveloperSupport = builder.useDeveloperSupport;
        exceptionHandler = builder.nativeModuleCallExceptionHandler;
        lifecycleState = builder.initialLifecycleState == null ? LifecycleState.BEFORE_CREATE : builder.initialLifecycleState;
        currentActivity = builder.currentActivity;
    }

    /** Development bundles would be downloaded into the app's files as ReactNativeDevBundle.js. */
    public DevSupportManager getDevSupportManager() {
        // A new object on each call that answers only the downloaded file's path; React Native
        // keeps one developer support manager per instance, which also runs the menu, reloads and
        // error screens.
        return new DevSupportManager() {
            @Override
            public String getDownloadedJSBundleFile() {
                return new java.io.File(application.getFilesDir(), "ReactNativeDevBundle.js").getAbsolutePath();
            }
        };
    }

    public List<ReactPackage> getPackages() {
        return new ArrayList<>(packages);
    }

    public String getJSBundleFile() {
        return jsBundleFile != null ? jsBundleFile : jsBundleAssetUrl;
    }

    public String getJSMainModulePath() {
        return jsMainModulePath;
    }

    public boolean getUseDeveloperSupport() {
        return useDeveloperSupport;
    }

    public LifecycleState getLifecycleState() {
        return lifecycleState;
    }

    public boolean hasStartedCreatingInitialContext() {
        return hasStartedCreatingInitialContext;
    }

    public void createReactContextInBackground() {
        if (!hasStartedCreatingInitialContext) {
            hasStartedCreatingInitialContext = true;
            recreateReactContextInBackground();
        }
    }

    /** The developer menu: with developer support on, a dialog over the current activity whose one
     *  entry reloads the instance; without it nothing shows, as with React Native's disabled support. */
    public void showDevOptionsDialog() {
        if (!useDeveloperSupport || currentActivity == null) {
            return;
        }
        new android.app.AlertDialog.Builder(currentActivity)
                .setItems(new CharSequence[]{"Reload"}, (dialog, which) -> recreateReactContextInBackground())
                .show();
    }

    public void recreateReactContextInBackground() {
        // React Native asserts here that the initial creation has already started, so a call that
        // comes first fails there; this stub sets the flag itself.
        hasStartedCreatingInitialContext = true;
        if (currentReactContext != null) {
            currentReactContext.destroy();
        }
        // Despite the name, this stub builds and sets up the context at once on the calling
        // thread, with no JavaScript loaded; React Native builds it in the background from the
        // bundle and sets it up later on the UI thread.
        setupReactContext(createReactContext());
    }

    private ReactApplicationContext createReactContext() {
        ReactApplicationContext context = new ReactApplicationContext(application);
        NativeModuleRegistry registry = new NativeModuleRegistry();
        registry.setExceptionHandler(exceptionHandler);
        List<ViewManager> viewManagers = new ArrayList<>();
        for (ReactPackage reactPackage : packages) {
            List<NativeModule> modules = reactPackage.createNativeModules(context);
            if (modules != null) {
                for (NativeModule module : modules) {
                    registry.register(module);
                }
            }
            List<ViewManager> managers = reactPackage.createViewManagers(context);
            if (managers != null) {
                viewManagers.addAll(managers);
            }
        }
        // Only these two core modules are added; React Native's core package adds more, such as
        // timing, exceptions and device info.
        registry.register(new UIManagerModule(context, viewManagers));
        registry.register(new DeviceEventManagerModule(context, new DefaultHardwareBackBtnHandler() {
            @Override
            public void invokeDefaultOnBackPressed() {
                if (defaultBackButtonHandler != null) {
                    defaultBackButtonHandler.invokeDefaultOnBackPressed();
                }
            }
        }));
        context.initializeWithInstance(registry);
        for (NativeModule module : registry.getAllModules()) {
            module.initialize();
        }
        return context;
    }

    private void setupReactContext(ReactContext context) {
        currentReactContext = context;
        if (lifecycleState == LifecycleState.RESUMED && currentActivity != null) {
            context.onHostResume(currentActivity);
        }
        synchronized (attachedRootViews) {
            for (ReactRootView rootView : attachedRootViews) {
                rootView.showModule(context);
            }
        }
        for (ReactInstanceEventListener listener : eventListeners) {
            listener.onReactContextInitialized(context);
        }
    }

    public ReactContext getCurrentReactContext() {
        return currentReactContext;
    }

    public void attachRootView(ReactRootView rootView) {
        UiThreadUtil.assertOnUiThread();
        attachedRootViews.add(rootView);
        if (currentReactContext != null) {
            rootView.showModule(currentReactContext);
        }
    }

    public void detachRootView(ReactRootView rootView) {
        UiThreadUtil.assertOnUiThread();
        if (attachedRootViews.remove(rootView) && currentReactContext != null) {
            rootView.dropModule(currentReactContext);
        }
    }

    public void addReactInstanceEventListener(ReactInstanceEventListener listener) {
        eventListeners.add(listener);
    }

    public void removeReactInstanceEventListener(ReactInstanceEventListener listener) {
        eventListeners.remove(listener);
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonHandler) {
        this.defaultBackButtonHandler = defaultBackButtonHandler;
        onHostResume(activity);
    }

    public void onHostResume(Activity activity) {
        currentActivity = activity;
        lifecycleState = LifecycleState.RESUMED;
        // Every resume is passed on here, even a repeated one; React Native notifies the context
        // only when it moves from a paused or not-yet-created state.
        if (currentReactContext != null) {
            currentReactContext.onHostResume(activity);
        }
    }

    public void onHostPause() {
        defaultBackButtonHandler = null;
        // React Native also moves a context from BEFORE_CREATE to BEFORE_RESUME, resuming and then
        // pausing it; this stub changes nothing unless the instance is resumed.
        if (lifecycleState == LifecycleState.RESUMED) {
            lifecycleState = LifecycleState.BEFORE_RESUME;
            if (currentReactContext != null) {
                currentReactContext.onHostPause();
            }
        }
    }

    public void onHostPause(Activity activity) {
        // A pause from another activity is ignored silently here; React Native asserts that the
        // activity is the current one and fails otherwise.
        if (activity == currentActivity) {
            onHostPause();
        }
    }

    public void onHostDestroy() {
        onHostPause();
        lifecycleState = LifecycleState.BEFORE_CREATE;
        if (currentReactContext != null) {
            currentReactContext.onHostDestroy();
        }
        currentActivity = null;
    }

    public void onHostDestroy(Activity activity) {
        if (activity == currentActivity) {
            onHostDestroy();
        }
    }

    /** No JavaScript handles the back press, so the host's default handling runs. */
    public void onBackPressed() {
        DeviceEventManagerModule module = currentReactContext == null ? null
                : currentReactContext.getNativeModule(DeviceEventManagerModule.class);
        if (module != null) {
            module.emitHardwareBackPressed();
        } else if (defaultBackButtonHandler != null) {
            defaultBackButtonHandler.invokeDefaultOnBackPressed();
        }
    }

    public void onNewIntent(Intent intent) {
        if (currentReactContext != null && currentActivity != null) {
            // React Native first emits the URI of a VIEW intent to JavaScript through the device
            // event module; this stub only hands the intent to the context.
            currentReactContext.onNewIntent(currentActivity, intent);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (currentReactContext != null) {
            currentReactContext.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void destroy() {
        onHostDestroy();
        synchronized (attachedRootViews) {
            for (ReactRootView rootView : new ArrayList<>(attachedRootViews)) {
                if (currentReactContext != null) {
                    rootView.dropModule(currentReactContext);
                }
            }
            attachedRootViews.clear();
        }
        if (currentReactContext != null) {
            currentReactContext.destroy();
            currentReactContext = null;
        }
        hasStartedCreatingInitialContext = false;
    }
}
