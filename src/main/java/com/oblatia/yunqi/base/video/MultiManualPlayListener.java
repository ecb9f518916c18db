/*
 * Relays each manual-play callback to every registered OnManualPlayListener in the order added,
 * passing the view and flag through unchanged. Listeners join with addListener and leave with
 * removeListener or clearListeners.
 */
package com.oblatia.yunqi.base.video;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MultiManualPlayListener implements YunqiVideoView.OnManualPlayListener {

    /**
     * Copy-on-write list, so a listener that adds or removes listeners from inside a callback does
     * not break the loop; the loop keeps iterating the snapshot taken when it began.
     */
    private List<YunqiVideoView.OnManualPlayListener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void onManualPlay(YunqiVideoView videoView) {
        for (YunqiVideoView.OnManualPlayListener listener : listeners) {
            listener.onManualPlay(videoView);
        }
    }

    @Override
    public void onManualPlayRequested(YunqiVideoView videoView, boolean isUserRequested) {
        for (YunqiVideoView.OnManualPlayListener listener : listeners) {
            listener.onManualPlayRequested(videoView, isUserRequested);
        }
    }

    public void addListener(YunqiVideoView.OnManualPlayListener listener) {
        if (listener != null) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void clearListeners() {
        listeners.clear();
    }

    public void removeListener(YunqiVideoView.OnManualPlayListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }
}
