package com.oblatia.ecomain.view.video;

import android.content.Context;
import android.util.AttributeSet;

import com.oblatia.framework.ui.video2.BaseVideoView;

/**
 * The muted video of a goods cell in the sale feeds. Playback started here is registered with
 * {@link StaggeredVideoPlayManager}, so that the feed plays one video at a time and can stop them
 * all when it leaves the screen.
 */
public class EcoStaggeredVideoView extends BaseVideoView {

    public EcoStaggeredVideoView(Context context) {
        super(context);
    }

    public EcoStaggeredVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EcoStaggeredVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Plays from seekTime (ms) and makes this the feed's playing video. */
    public void startPlay(long seekTime) {
        StaggeredVideoPlayManager.getInstance().onPlayStart(this);
        play(seekTime);
    }

    public void play() {
        startPlay(0);
    }
}
