package com.quavolix.crsdk.video.view;

import android.content.Context;

/**
 * Where one ad video of a list stands: started, playing, paused, done, scrolled away, how far it
 * got, and how far its progress has been reported. uniqueVideoListId names the list it is in.
 */
public class VideoPlayStatus {
    public final String uniqueVideoListId;
    public boolean isInited;
    public boolean isPlaying;
    public boolean isPaused;
    public boolean isCompleted;
    public boolean isScrolled;
    public boolean isScrolling;
    /** Set while another video of the list is full screen, so this one restarts when it closes. */
    public boolean isJumpFull;
    /** Set once the video has started playing. */
    public boolean isPlayed;
    /** Milliseconds played. */
    public int progress;
    /** The last progress step reported. */
    public int reportPlay;
    public int reportStatus;

    public VideoPlayStatus(Context context, String uniqueVideoListId) {
        this.uniqueVideoListId = uniqueVideoListId;
    }

    public void changeVideoPlayStatus(boolean isPlaying, boolean isInited, boolean isPaused, boolean isCompleted) {
        this.isPlaying = isPlaying;
        this.isInited = isInited;
        this.isPaused = isPaused;
        this.isCompleted = isCompleted;
    }

    /** The video played to its end. */
    public void changeComplete() {
        isPlaying = false;
        isPaused = false;
        isCompleted = true;
    }

    public void setIsPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }
}
