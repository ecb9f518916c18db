package com.oblatia.app.common.share;

import com.oblatia.framework.ui.common.Callback2;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Hears the result of each share the share panel finishes, as the JSON text it also hands to the
 * web page that asked for the share, and passes it to the callbacks other modules registered
 * (OtherModuleCallShareModule).
 */
public class CallBackManager {

    private static final String TAG = "CallBackManager";
    private static final CallBackManager instance = new CallBackManager();

    private final List<Callback2> callbacks = new ArrayList<>();

    public static CallBackManager getInstance() {
        return instance;
    }

    public synchronized void register(Callback2 callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public synchronized void unregister(Callback2 callback) {
        callbacks.remove(callback);
    }

    public void notifyResult(String result) {
        LogUtils.i(TAG, "share result: " + result);
        List<Callback2> listeners;
        synchronized (this) {
            listeners = new ArrayList<>(callbacks);
        }
        for (Callback2 callback : listeners) {
            callback.call(result);
        }
    }
}
