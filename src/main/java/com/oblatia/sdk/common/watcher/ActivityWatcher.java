package com.oblatia.sdk.common.watcher;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Told of the lifecycle of the app's activities by {@link WatcherManager}. Watchers override the
 * calls they care about.
 */
public abstract class ActivityWatcher {

    public void onCreate(WatchParam param) {
    }

    public void onStart(WatchParam param) {
    }

    public void onResume(WatchParam param) {
    }

    public void onPause(WatchParam param) {
    }

    public void onStop(WatchParam param) {
    }

    public void onRestart(WatchParam param) {
    }

    public void onFinish(WatchParam param) {
    }

    public void onDestroy(WatchParam param) {
    }

    public void onWindowFocusChanged(WatchParam param) {
    }

    /** True when the watcher handled the result. */
    public boolean onActivityResult(WatchParam param) {
        return false;
    }

    public void onScreenOff() {
    }

    /** The public "on..." methods of this watcher, by name. */
    public Map<String, Method> getAllWatchedMethod() {
        Map<String, Method> methods = new HashMap<>();
        for (Method method : getClass().getMethods()) {
            if (method.getName().startsWith("on") && Modifier.isPublic(method.getModifiers())) {
                methods.put(method.getName(), method);
            }
        }
        return methods;
    }
}
