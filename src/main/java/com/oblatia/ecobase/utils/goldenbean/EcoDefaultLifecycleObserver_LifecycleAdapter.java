/*
 * Forwards lifecycle events to one wrapped EcoDefaultLifecycleObserver. callMethods maps each of
 * the six events from ON_CREATE to ON_DESTROY to the observer method of the same name and calls
 * it. An optional MethodCallsLogger can refuse each call.
 */
package com.oblatia.ecobase.utils.goldenbean;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class EcoDefaultLifecycleObserver_LifecycleAdapter implements GeneratedAdapter {
    final EcoDefaultLifecycleObserver observer;

    EcoDefaultLifecycleObserver_LifecycleAdapter(EcoDefaultLifecycleObserver observer) {
        this.observer = observer;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // All dispatch sits inside this check, so a call with onAny true calls nothing.
        if (!onAny) {
            if (event == Lifecycle.Event.ON_CREATE) {
                // Without a logger the call always happens. With one, approveCall decides, using
                // the method name and call type 1, so a method the logger has already recorded is
                // not called a second time.
                if (!hasLogger || logger.approveCall("onCreate", 1)) {
                    this.observer.onCreate();
                }
            } else if (event == Lifecycle.Event.ON_START) {
                if (!hasLogger || logger.approveCall("onStart", 1)) {
                    this.observer.onStart();
                }
            } else if (event == Lifecycle.Event.ON_RESUME) {
                if (!hasLogger || logger.approveCall("onResume", 1)) {
                    this.observer.onResume();
                }
            } else if (event == Lifecycle.Event.ON_PAUSE) {
                if (!hasLogger || logger.approveCall("onPause", 1)) {
                    this.observer.onPause();
                }
            } else if (event == Lifecycle.Event.ON_STOP) {
                if (!hasLogger || logger.approveCall("onStop", 1)) {
                    this.observer.onStop();
                }
            } else if (event == Lifecycle.Event.ON_DESTROY && (!hasLogger || logger.approveCall("onDestroy", 1))) {
                this.observer.onDestroy();
            }
        }
    }
}
