/*
 * Keeps one process-wide list of compression progress listeners and forwards every notifyProgress
 * call to each of them in the order they were added.
 */
package com.velmefen.seeyou.ui.activity.community.post;

import com.oblatia.minivideo.publisher.ProgressListener;

import java.util.ArrayList;

/**
 * 发布过程中，压缩视频的进度监听器管理工具
 * 用来通知各个监听进度的地方进行进度条的改变
 */
public class PublishProgressListenerManager {
    /**
     * Add, remove and notify all touch this list without any locking.
     */
    private ArrayList<ProgressListener> listeners;

    /**
     * 单例模式
     */
    public static PublishProgressListenerManager getInstance() {
        return Hoder.instance;
    }

    /**
     * The JVM creates the instance the first time getInstance reads this holder class, and it does
     * so only once.
     */
    static class Hoder {
        static PublishProgressListenerManager instance = new PublishProgressListenerManager();
    }

    private PublishProgressListenerManager() {
        listeners = new ArrayList<>();
    }

    /**
     * 添加视频压缩进度监听
     */
    public void addListener(ProgressListener l) {
        // Null is ignored, but duplicates are not, so a listener added twice gets each progress
        // call twice.
        if (l != null) {
            listeners.add(l);
        }
    }

    /**
     * 通知告知压缩的进度
     */
    public void notifyProgress(long id, int progress) {
        if (listeners.isEmpty()) {
            return;
        }
        // A listener that removes itself inside onProgress changes the list during this for-each,
        // which makes ArrayList throw ConcurrentModificationException.
        for (ProgressListener listener : listeners) {
            listener.onProgress(id, progress);
        }
    }

    /**
     * 移除视频压缩进度监听
     */
    public void removeListener(ProgressListener l) {
        if (l != null) {
            listeners.remove(l);
        }
    }
}
