/*
 * Forwards each play-state change, with its old and new state codes untouched, to every registered
 * PlayStateChangedListener in insertion order; with no listeners the call does nothing.
 */
package com.oblatia.yunqi.base.video;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MultiPlayStateChangedListener implements YunqiVideoView.PlayStateChangedListener {

    private List<YunqiVideoView.PlayStateChangedListener> listeners = new CopyOnWriteArrayList<>();

    public MultiPlayStateChangedListener() {
    }

    /**
     * Null is ignored, and a listener already present (by equals) is not added again, so each one
     * receives a given change at most once.
     */
    public void addListener(YunqiVideoView.PlayStateChangedListener listener) {
        if (listener != null) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void clearListeners() {
        listeners.clear();
    }

    public void removeListener(YunqiVideoView.PlayStateChangedListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    @Override
    public void onPlayStateChanged(YunqiVideoView videoView, int oldState, int newState) {
        for (YunqiVideoView.PlayStateChangedListener listener : listeners) {
            listener.onPlayStateChanged(videoView, oldState, newState);
        }
    }
}
