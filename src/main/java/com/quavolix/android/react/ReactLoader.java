package com.quavolix.android.react;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.framework.entry.QuavolixFramework;
import com.quavolix.android.react.adapter.ReactAdapter;
import com.quavolix.android.react.bridge.IVelmefenReactBridge;
import com.quavolix.android.react.ui.VelmefenReactActivity;
import com.quavolix.android.react.view.ReactView;

import java.util.HashMap;
import java.util.Map;

/**
 * The React host of the process: the instance managers by bundle key (those in use, and those
 * preloaded and kept), how many views each manager serves, the views by id, and the optional
 * switches and loaders the app may set (none set: React is on and nothing is loaded first).
 */
public class ReactLoader {

    /** Whether React views may run at all. */
    public interface ReactSwitch {
        boolean isEnabled();
    }

    /** Loads the React runtime before first use. */
    public interface DynamicLoader {
        boolean isLoaded();

        void load(Activity activity, ReactLoaderParams params, CommomCallBack callBack);
    }

    /** Loads the resources React pages need before first use. */
    public interface ResourceLoader {
        boolean isReady();

        void loadResource(Activity activity, ReactLoaderParams params, CommomCallBack callBack);
    }

    /** Whether the resources React pages need are loaded. */
    public interface ResourceState {
        boolean isLoaded();
    }

    private static volatile ReactLoader instance;

    /** Managers in use, by bundle key. */
    public final Map<String, ReactInstanceManager> reactInstanceManagers = new HashMap<>();
    /** Managers built by preloading, by bundle key; they are kept when no view uses them. */
    public final Map<String, ReactInstanceManager> reactInstanceManagerMap = new HashMap<>();
    public final Map<String, ReactInstanceManager> instanceCache = reactInstanceManagerMap;

    private final Map<ReactInstanceManager, Integer> instanceCounts = new HashMap<>();
    private final Map<String, ReactView> reactViews = new HashMap<>();
    private ReactInstanceManager currentReactInstanceManager;
    private boolean debug;
    private String onlineName;
    private ReactSwitch reactSwitch;
    private ReactSwitch config;
    private DynamicLoader dynamicLoader;
    private ResourceLoader resourceLoader;
    private ResourceState resourceState;

    public static ReactLoader getInstance() {
        if (instance == null) {
            synchronized (ReactLoader.class) {
                if (instance == null) {
                    instance = new ReactLoader();
                }
            }
        }
        return instance;
    }

    public Application getApplication() {
        return (Application) QuavolixFramework.getContext().getApplicationContext();
    }

    public Context getContext() {
        return QuavolixFramework.getContext();
    }

    /** Emits eventName with params to the JavaScript of context (no-op before it runs). */
    public void sendEvent(ReactContext context, String eventName, Object params) {
        if (context == null || !context.hasActiveCatalystInstance()) {
            return;
        }
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }

    /** Bundles come from the development server (debug) instead of downloads and assets. */
    public boolean isDebug() {
        return debug;
    }

    public boolean isDebugMode() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /** The online bundle name the debug loader page was given last. */
    public void setOnlineName(String onlineName) {
        this.onlineName = onlineName;
    }

    /** The bundle's entry module on the development server. */
    public String getJSMainModulePath() {
        return "index";
    }

    public ReactInstanceManager getReactInstanceManager(String key) {
        return reactInstanceManagerMap.get(key);
    }

    public void putReactInstanceManager(String key, ReactInstanceManager manager) {
        reactInstanceManagers.put(key, manager);
    }

    public void removeInstanceManager(String key) {
        reactInstanceManagers.remove(key);
    }

    /** The manager a view is about to start on; it serves one view more. */
    public void setCurrentReactInstanceManager(ReactInstanceManager manager) {
        currentReactInstanceManager = manager;
        if (manager != null) {
            Integer count = instanceCounts.get(manager);
            instanceCounts.put(manager, count == null ? 1 : count + 1);
        }
    }

    public ReactInstanceManager getCurrentReactInstanceManager() {
        return currentReactInstanceManager;
    }

    /** A view of manager went away; returns how many views it still serves. */
    public int decrementInstanceCount(ReactInstanceManager manager) {
        Integer count = instanceCounts.get(manager);
        int left = count == null ? 0 : Math.max(0, count - 1);
        if (left == 0) {
            instanceCounts.remove(manager);
        } else {
            instanceCounts.put(manager, left);
        }
        return left;
    }

    public void putReactView(String viewId, ReactView view) {
        reactViews.put(viewId, view);
    }

    public void unregisterView(String viewId) {
        reactViews.remove(viewId);
    }

    public ReactView getReactView(String viewId) {
        return reactViews.get(viewId);
    }

    public void startReactApplication(IVelmefenReactBridge bridge, ReactView reactView, ReactAdapter adapter) {
        bridge.startReactApplication(reactView, adapter);
    }

    public void loadReactView(VelmefenReactActivity activity, ReactView reactView, ReactAdapter adapter) {
        activity.startReactApplication(reactView, adapter);
    }

    public ReactSwitch getReactSwitch() {
        return reactSwitch;
    }

    public void setReactSwitch(ReactSwitch reactSwitch) {
        this.reactSwitch = reactSwitch;
    }

    public ReactSwitch getConfig() {
        return config;
    }

    public void setConfig(ReactSwitch config) {
        this.config = config;
    }

    public DynamicLoader getDynamicLoader() {
        return dynamicLoader;
    }

    public void setDynamicLoader(DynamicLoader dynamicLoader) {
        this.dynamicLoader = dynamicLoader;
    }

    public ResourceLoader getResourceLoader() {
        return resourceLoader;
    }

    public void setResourceLoader(ResourceLoader resourceLoader) {
        this.resourceLoader = resourceLoader;
    }

    public ResourceState getResourceState() {
        return resourceState;
    }

    public void setResourceState(ResourceState resourceState) {
        this.resourceState = resourceState;
    }
}
