/*
 * Broadcasts the argument-less onRealRenderStart2 signal to every registered
 * OnRealRenderStartListener, without duplicates, one after another in the order they were added.
 */
package com.oblatia.yunqi.base.video;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MultiRealRenderStartListener implements YunqiVideoView.OnRealRenderStartListener {

    /**
     * Final and copy-on-write, so removing a listener during dispatch takes effect only from the
     * next broadcast; the loop already running still reaches it.
     */
    private final List<YunqiVideoView.OnRealRenderStartListener> listeners = new CopyOnWriteArrayList<>();

    public MultiRealRenderStartListener() {
    }

    @Override
    public void onRealRenderStart2() {
        for (YunqiVideoView.OnRealRenderStartListener listener : listeners) {
            listener.onRealRenderStart2();
        }
    }

    public void addListener(YunqiVideoView.OnRealRenderStartListener listener) {
        if (listener != null) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void clearListeners() {
        listeners.clear();
    }

    public void removeListener(YunqiVideoView.OnRealRenderStartListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }
}
