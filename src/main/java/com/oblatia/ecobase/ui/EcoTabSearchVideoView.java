package com.oblatia.ecobase.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The video of a search-page market card (and of the saving channel's header): an eco video whose
 * prepare view carries the play button, with the place where its last watched stretch ended, so
 * that the page can report how long was watched since.
 */
public class EcoTabSearchVideoView extends EcoAliVideoView {

    private long previousPosition;

    public EcoTabSearchVideoView(Context context) {
        this(context, null);
    }

    public EcoTabSearchVideoView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public EcoPrepareView getPlayPrepareView() {
        return mPlayPrepareView;
    }

    /** Shows the page's play state on the video and its cover (8: not started, as off Wi-Fi). */
    public void setPlayStatus(int playState) {
        setPlayState(playState);
    }

    public long getPreviousPosition() {
        return previousPosition;
    }

    public void setPreviousPosition(long previousPosition) {
        this.previousPosition = previousPosition;
    }

    /** The page is left: a playing or preparing video pauses where it is. */
    public void pageQuit() {
        if (isPlaying() || isPreparing()) {
            pause();
        }
    }
}
