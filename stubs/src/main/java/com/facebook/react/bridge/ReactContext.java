// Stand-in for React Native (com.facebook.react), a host without a JavaScript engine: the context of one instance: its current activity, its native
// modules, the JavaScript modules native code calls, and the listeners of the host lifecycle.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.Log;

import com.facebook.react.common.LifecycleState;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

public class ReactContext extends ContextWrapper {
    private static final String TAG = "ReactNative";

    private final CopyOnWriteArraySet<LifecycleEventListener> lifecycleEventListeners = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<ActivityEventListener> activityEventListeners = new CopyOnWriteArraySet<>();
    private final Map<Class<?>, Object> jsModules = new HashMap<>();
    private LifecycleState lifecycleState = LifecycleState.BEFORE_CREATE;
    private WeakReference<Activity> currentActivity;
    NativeModuleRegistry nativeModuleRegistry;

    public ReactContext(Context base) {
        super(base);
    }

    /** Joins the context to the modules of its instance; the bridge is active from then on. */
    public void initializeWithInstance(NativeModuleRegistry registry) {
        this.nativeModuleRegistry = registry;
    }

    public NativeModuleRegistry getNativeModuleRegistry() {
        return nativeModuleRegistry;
    }

    public boolean hasActiveCatalystInstance() {
        return nativeModuleRegistry != null;
    }

    public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
        // Before initializeWithInstance this gives null, while React Native throws when a native
        // module is asked for with no instance set.
        return nativeModuleRegistry == null ? null : nativeModuleRegistry.getModule(nativeModuleInterface);
    }

    public <T extends NativeModule> boolean hasNativeModule(Class<T> nativeModuleInterface) {
        return getNativeModule(nativeModuleInterface) != null;
    }

    /** With no JavaScript engine, calls of JavaScript functions are logged and go no further. */
    @SuppressWarnings("unchecked")
    public synchronized <T extends JavaScriptModule> T getJSModule(final Class<T> jsInterface) {
        // A proxy is handed out even before initializeWithInstance, while React Native throws when
        // a JavaScript module is asked for with no instance set.
        Object module = jsModules.get(jsInterface);
        if (module == null) {
            module = Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class[]{jsInterface},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) {
                            if (method.getDeclaringClass() == Object.class) {
                                return method.getName().equals("equals") ? proxy == args[0]
                                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy)
                                        : jsInterface.getSimpleName();
                            }
                            Log.d(TAG, "JS call " + jsInterface.getSimpleName() + "." + method.getName()
                                    + (args == null ? "()" : Arrays.toString(args)));
                            return null;
                        }
                    });
            jsModules.put(jsInterface, module);
        }
        return (T) module;
    }

    public LifecycleState getLifecycleState() {
        return lifecycleState;
    }

    public void addLifecycleEventListener(final LifecycleEventListener listener) {
        lifecycleEventListeners.add(listener);
        // The late onHostResume runs at once on the calling thread here, while React Native posts
        // it to the UI queue thread.
        if (hasActiveCatalystInstance() && lifecycleState == LifecycleState.RESUMED) {
            listener.onHostResume();
        }
    }

    public void removeLifecycleEventListener(LifecycleEventListener listener) {
        lifecycleEventListeners.remove(listener);
    }

    public void addActivityEventListener(ActivityEventListener listener) {
        activityEventListeners.add(listener);
    }

    public void removeActivityEventListener(ActivityEventListener listener) {
        activityEventListeners.remove(listener);
    }

    public void onHostResume(Activity activity) {
        lifecycleState = LifecycleState.RESUMED;
        currentActivity = new WeakReference<>(activity);
        for (LifecycleEventListener listener : lifecycleEventListeners) {
            listener.onHostResume();
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        currentActivity = new WeakReference<>(activity);
        for (ActivityEventListener listener : activityEventListeners) {
            listener.onNewIntent(intent);
        }
    }

    public void onHostPause() {
        lifecycleState = LifecycleState.BEFORE_RESUME;
        for (LifecycleEventListener listener : lifecycleEventListeners) {
            listener.onHostPause();
        }
    }

    public void onHostDestroy() {
        lifecycleState = LifecycleState.BEFORE_CREATE;
        for (LifecycleEventListener listener : lifecycleEventListeners) {
            listener.onHostDestroy();
        }
        currentActivity = null;
    }

    public void destroy() {
        if (nativeModuleRegistry != null) {
            for (NativeModule module : nativeModuleRegistry.getAllModules()) {
                module.onCatalystInstanceDestroy();
            }
            nativeModuleRegistry = null;
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (ActivityEventListener listener : activityEventListeners) {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public boolean hasCurrentActivity() {
        return currentActivity != null && currentActivity.get() != null;
    }

    public Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    void setCurrentActivity(Activity activity) {
        currentActivity = activity == null ? null : new WeakReference<>(activity);
    }

    public void runOnUiQueueThread(Runnable runnable) {
        UiThreadUtil.runOnUiThread(runnable);
    }

    public void runOnNativeModulesQueueThread(Runnable runnable) {
        // Native-module work runs on the UI thread in this stub, while React Native runs it on a
        // native modules thread of its own.
        UiThreadUtil.runOnUiThread(runnable);
    }

    public boolean isOnUiQueueThread() {
        return UiThreadUtil.isOnUiThread();
    }
}
