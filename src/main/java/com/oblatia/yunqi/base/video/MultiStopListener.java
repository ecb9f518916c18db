/*
 * Passes each player stop event first to an optional constructor-supplied delegate, then to every
 * OnStopListener in the list, in insertion order.
 */
package com.oblatia.yunqi.base.video;

import com.quavolix.media.player.client.player.IPlayerCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Video 事件回调多重代理
 * <p/>
 */
public class MultiStopListener implements IPlayerCallback.OnStopListener {
    private List<IPlayerCallback.OnStopListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Fixed for the object's lifetime; clearListeners empties only the list, so the delegate keeps
     * receiving onStop.
     */
    private IPlayerCallback.OnStopListener delegate;

    public MultiStopListener() {
    }

    public MultiStopListener(IPlayerCallback.OnStopListener listener) {
        this.delegate = listener;
    }

    /**
     * Null and already-registered listeners are skipped, which keeps it to one call per listener
     * per stop.
     */
    public void addListener(IPlayerCallback.OnStopListener listener) {
        if (listener != null) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void clearListeners() {
        listeners.clear();
    }

    public void removeListener(IPlayerCallback.OnStopListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    @Override
    public void onStop() {
        if (delegate != null) {
            delegate.onStop();
        }
        for (IPlayerCallback.OnStopListener listener : listeners) {
            listener.onStop();
        }
    }
}
