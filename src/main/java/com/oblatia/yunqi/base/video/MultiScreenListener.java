/*
 * Notifies an optional fixed delegate and then a mutable list of OnScreenChangeListeners whenever
 * the video switches between full and normal screen. The delegate is set only by the one-argument
 * constructor and cannot be removed. List members come and go through addListener, removeListener
 * and clearListeners.
 */
package com.oblatia.yunqi.base.video;

import com.oblatia.framework.ui.video2.VideoOperateLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Video 事件回调多重代理
 * <p/>
 */
public class MultiScreenListener implements VideoOperateLayout.OnScreenChangeListener {
    private List<VideoOperateLayout.OnScreenChangeListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Null when built with the no-arg constructor. It is not checked against the list, so a
     * listener that is both the delegate and a list member is called twice per event.
     */
    private VideoOperateLayout.OnScreenChangeListener delegate;

    public MultiScreenListener() {
    }

    public MultiScreenListener(VideoOperateLayout.OnScreenChangeListener listener) {
        this.delegate = listener;
    }

    public void addListener(VideoOperateLayout.OnScreenChangeListener listener) {
        if (listener != null) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void clearListeners() {
        listeners.clear();
    }

    public void removeListener(VideoOperateLayout.OnScreenChangeListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    @Override
    public void onFullScreen() {
        if (delegate != null) {
            delegate.onFullScreen();
        }
        for (VideoOperateLayout.OnScreenChangeListener listener : listeners) {
            listener.onFullScreen();
        }
    }

    @Override
    public void onNormalScreen() {
        if (delegate != null) {
            delegate.onNormalScreen();
        }
        for (VideoOperateLayout.OnScreenChangeListener listener : listeners) {
            listener.onNormalScreen();
        }
    }
}
