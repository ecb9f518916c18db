package com.oblatia.ecobase.widget.player;

import android.text.TextUtils;
import android.util.LruCache;

import com.dueeeke.videoplayer.player.ProgressManager;

/**
 * Keeps where each video URL was left (the last 100 URLs, in memory), so a video that comes back
 * resumes there. A video played to its end is saved at 0.
 */
public class ProgressManagerImpl extends ProgressManager {
    private final LruCache<String, Long> progressCache = new LruCache<>(100);

    @Override
    public void saveProgress(String url, long progress) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (progress <= 0) {
            progressCache.remove(url);
            return;
        }
        progressCache.put(url, progress);
    }

    @Override
    public long getSavedProgress(String url) {
        if (TextUtils.isEmpty(url)) {
            return 0;
        }
        Long progress = progressCache.get(url);
        return progress == null ? 0 : progress;
    }

    public void clearAllProgress() {
        progressCache.evictAll();
    }
}
