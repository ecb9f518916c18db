package com.oblatia.ecobase.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.oblatia.ecobase.widget.player.ProgressManagerImpl;

/**
 * The video of a special-sale page (SpecialPlayerManager keeps up to four, one a tag): an eco
 * video with the special cover, whose saved place and play state the page reads and sets.
 */
public class EcoSpecialVideoView extends EcoAliVideoView {

    public EcoSpecialVideoView(Context context) {
        this(context, null);
    }

    public EcoSpecialVideoView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override
    protected boolean fromSpecial() {
        return true;
    }

    public EcoPrepareView getPlayPrepareView() {
        return mPlayPrepareView;
    }

    public boolean isVideoCompleted() {
        return mCurrentPlayState == STATE_PLAYBACK_COMPLETED;
    }

    /** Where this video was left, in ms (0 when not saved). */
    public long getSavedProgress() {
        return mProgressManager != null ? mProgressManager.getSavedProgress(mUrl) : 0;
    }

    /** Shows the page's play state on the video and its cover (8: not started, as off Wi-Fi). */
    public void setPlayStatus(int playState) {
        setPlayState(playState);
    }

    public void clearAllSavedProgress() {
        if (mProgressManager instanceof ProgressManagerImpl) {
            ((ProgressManagerImpl) mProgressManager).clearAllProgress();
        }
    }
}
