// Stand-in for DKPlayer (com.dueeeke.videoplayer), which decodes no media itself: keeps where each URL was left, to resume there.
package com.dueeeke.videoplayer.player;

public abstract class ProgressManager {
    public abstract void saveProgress(String url, long progress);

    public abstract long getSavedProgress(String url);
}
