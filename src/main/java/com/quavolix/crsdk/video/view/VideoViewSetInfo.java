package com.quavolix.crsdk.video.view;

/**
 * How an ad video view behaves: full screen, the end cover with its title, sound on, playing by
 * itself, looping, and the size it is laid out in.
 */
public class VideoViewSetInfo {
    public final boolean isFullScreen;
    public final boolean isNeedFinishContent;
    public final boolean isVoiceOn;
    public final boolean isNeedAutoPlay;
    public final boolean isLoop;
    public final int viewWidth;
    public final int viewHeight;

    public VideoViewSetInfo(boolean isFullScreen, boolean isNeedFinishContent, boolean isVoiceOn, boolean isNeedAutoPlay,
                            boolean isLoop, int viewWidth, int viewHeight) {
        this.isFullScreen = isFullScreen;
        this.isNeedFinishContent = isNeedFinishContent;
        this.isVoiceOn = isVoiceOn;
        this.isNeedAutoPlay = isNeedAutoPlay;
        this.isLoop = isLoop;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }
}
