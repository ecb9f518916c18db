/*
 * Multiplexes all nine BaseVideoView.OnVideoListener callbacks. Each one is forwarded with its
 * arguments unchanged, first to an optional delegate fixed at construction, then to every listener
 * in a copy-on-write list in the order added. The delegate therefore always hears an event before
 * the list does, and neither clearListeners nor removeListener detaches it. Listeners may register
 * or unregister from inside a callback, because the running loop keeps its snapshot.
 */
package com.oblatia.yunqi.base.video;

import com.oblatia.framework.ui.video2.BaseVideoView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Video 事件回调多重代理
 * <p/>
 */
public class MultiVideoListener implements BaseVideoView.OnVideoListener {
    /**
     * Iteration works on a snapshot, so a listener removed mid-dispatch can still be called once
     * by the loop already underway.
     */
    private List<BaseVideoView.OnVideoListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Left null by the no-arg constructor; in that case every callback goes to the list alone.
     */
    private BaseVideoView.OnVideoListener delegate;

    public MultiVideoListener() {
    }

    public MultiVideoListener(BaseVideoView.OnVideoListener listener) {
        this.delegate = listener;
    }

    /**
     * Membership is by equals: adding the same listener twice keeps one entry, and null is
     * dropped. A listener equal to the delegate is still added, so it would receive each event
     * twice.
     */
    public void addListener(BaseVideoView.OnVideoListener listener) {
        if (listener != null) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void clearListeners() {
        listeners.clear();
    }

    /**
     * Null is ignored, and removing an absent listener leaves the list unchanged.
     */
    public void removeListener(BaseVideoView.OnVideoListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    @Override
    public void onLoad(BaseVideoView videoView, boolean isRetry) {
        if (delegate != null) {
            delegate.onLoad(videoView, isRetry);
        }
        // A listener that throws ends the loop, so listeners after it miss this load event; the
        // same holds for every callback below.
        for (BaseVideoView.OnVideoListener listener : listeners) {
            listener.onLoad(videoView, isRetry);
        }
    }

    @Override
    public void onPrepared(BaseVideoView videoView) {
        if (delegate != null) {
            delegate.onPrepared(videoView);
        }
        for (BaseVideoView.OnVideoListener listener : listeners) {
            listener.onPrepared(videoView);
        }
    }

    @Override
    public void onStart(BaseVideoView videoView) {
        if (delegate != null) {
            delegate.onStart(videoView);
        }
        for (BaseVideoView.OnVideoListener listener : listeners) {
            listener.onStart(videoView);
        }
    }

    @Override
    public void onPause(BaseVideoView videoView) {
        if (delegate != null) {
            delegate.onPause(videoView);
        }
        for (BaseVideoView.OnVideoListener listener : listeners) {
            listener.onPause(videoView);
        }
    }

    @Override
    public void onSeek(BaseVideoView videoView, long milliSeconds) {
        if (delegate != null) {
            delegate.onSeek(videoView, milliSeconds);
        }
        for (BaseVideoView.OnVideoListener listener : listeners) {
            listener.onSeek(videoView, milliSeconds);
        }
    }

    @Override
    public void onBuffering(BaseVideoView videoView, int percent) {
        if (delegate != null) {
            delegate.onBuffering(videoView, percent);
        }
        for (BaseVideoView.OnVideoListener listener : listeners) {
            listener.onBuffering(videoView, percent);
        }
    }

    @Override
    public void onProgress(BaseVideoView videoView, long progress, long duration) {
        if (delegate != null) {
            delegate.onProgress(videoView, progress, duration);
        }
        for (BaseVideoView.OnVideoListener listener : listeners) {
            listener.onProgress(videoView, progress, duration);
        }
    }

    @Override
    public void onError(BaseVideoView videoView, int error) {
        if (delegate != null) {
            delegate.onError(videoView, error);
        }
        for (BaseVideoView.OnVideoListener listener : listeners) {
            listener.onError(videoView, error);
        }
    }

    @Override
    public void onComplete(BaseVideoView videoView) {
        if (delegate != null) {
            delegate.onComplete(videoView);
        }
        for (BaseVideoView.OnVideoListener listener : listeners) {
            listener.onComplete(videoView);
        }
    }
}
