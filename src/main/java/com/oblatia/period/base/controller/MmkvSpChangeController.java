/*
 * Sends key-change notices to two registries of listeners: one whose listeners take only the key,
 * and one whose listeners also take a change parameter. notifyChange tells the key-only listeners
 * first, then the extended ones. Each callback runs on the caller's thread, and an exception in
 * one is printed so the remaining listeners still run. One shared instance comes from getInstance.
 */
package com.oblatia.period.base.controller;

import com.oblatia.period.base.listener.OnMmkvSharedPreferenceChangeListener;
import com.oblatia.period.base.listener.OnMmkvSharedPreferenceChangeListenerEx;
import com.oblatia.period.base.listener.OnMmkvSharedPreferenceChangeParam;

import java.util.LinkedList;
import java.util.List;

public class MmkvSpChangeController {
    private static volatile MmkvSpChangeController instance;

    /**
     * Listeners must not add or remove themselves from inside a callback, because these lists are
     * iterated directly during notification.
     */
    List<OnMmkvSharedPreferenceChangeListener> listeners = new LinkedList<>();
    List<OnMmkvSharedPreferenceChangeListenerEx> listenersEx = new LinkedList<>();

    public static MmkvSpChangeController getInstance() {
        if (instance == null) {
            synchronized (MmkvSpChangeController.class) {
                if (instance == null) {
                    instance = new MmkvSpChangeController();
                }
            }
        }
        return instance;
    }

    public void notifyListenersEx(String key, OnMmkvSharedPreferenceChangeParam param) {
        if (listenersEx == null) {
            return;
        }
        // Null entries, which add can store, are skipped.
        for (OnMmkvSharedPreferenceChangeListenerEx listener : listenersEx) {
            if (listener != null) {
                try {
                    listener.onSharedPreferenceChanged(key,param);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Tells both kinds of listener that key changed.
     */
    public void notifyChange(String key, OnMmkvSharedPreferenceChangeParam param) {
        notifyListeners(key);
        notifyListenersEx(key, param);
    }

    public void notifyListeners(String key) {
        if (listeners == null) {
            return;
        }
        for (OnMmkvSharedPreferenceChangeListener listener : listeners) {
            if (listener != null) {
                try {
                    listener.onSharedPreferenceChanged(key);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Duplicates are detected with equals, so a listener registered twice is notified only once.
     */
    public void addListener(OnMmkvSharedPreferenceChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void addListenerEx(OnMmkvSharedPreferenceChangeListenerEx listener) {
        if (!listenersEx.contains(listener)) {
            listenersEx.add(listener);
        }
    }

    /**
     * Removes the first equal entry; a listener that was never registered is ignored.
     */
    public void removeListener(OnMmkvSharedPreferenceChangeListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public void removeListenerEx(OnMmkvSharedPreferenceChangeListenerEx listener) {
        if (listenersEx.contains(listener)) {
            listenersEx.remove(listener);
        }
    }
}
