/*
 * Relays replay start and finish events, with their boolean flags, to every registered
 * OnReplayListener in registration order. The two callbacks share one list, so a listener receives
 * both or neither.
 */
package com.oblatia.yunqi.base.video;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MultiReplayListener implements YunqiVideoView.OnReplayListener {
    private List<YunqiVideoView.OnReplayListener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void onReplayStart(boolean isComplete) {
        for (YunqiVideoView.OnReplayListener listener : listeners) {
            listener.onReplayStart(isComplete);
        }
    }

    @Override
    public void onReplayFinish(boolean isReplayClicked) {
        for (YunqiVideoView.OnReplayListener listener : listeners) {
            listener.onReplayFinish(isReplayClicked);
        }
    }

    /**
     * Null and duplicates by equals are skipped, so registering one listener repeatedly still
     * yields a single call per event.
     */
    public void addListener(YunqiVideoView.OnReplayListener listener) {
        if (listener != null) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void clearListeners() {
        listeners.clear();
    }

    public void removeListener(YunqiVideoView.OnReplayListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }
}
