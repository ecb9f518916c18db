/*
 * Sits between a player and a video view's progress widgets. It registers itself with the player
 * for progress and buffering, scales positions to the 0..MAX_PROGRESS range of the bars, and
 * follows drags on the seek bar, seeking the player once when the finger lifts. The tracking flag
 * and seekPosition are shared by the drag callbacks and the progress callback, so playback updates
 * do not move the thumb mid-drag. Widgets and the listener may be null and set in any order.
 */
package com.oblatia.framework.ui.video;

import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.quavolix.media.player.client.player.IPlayerCallback;
import com.quavolix.media.player.client.player.QuavolixPlayer;

/**
 * Passes the player's progress and buffering to a video view's seek bar and progress bars, and
 * the user's drags on the seek bar back to the player. The bars' range is 0 to MAX_PROGRESS.
 */
public class QuavolixVideoUIManager implements IPlayerCallback.OnProgressListener,
        IPlayerCallback.OnBufferingListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Every bar gets this range: a position maps to position × 1000 / duration, e.g. 45 s of 180 s
     * gives 250.
     */
    public final static int MAX_PROGRESS = 1000;

    public interface OnEventListener {
        void onBuffering(int percent);

        void onProgress(long position, long duration);

        void onStartSeek();

        void onStopSeek();
    }

    private QuavolixPlayer player;
    private SeekBar seekBar;
    private ProgressBar bottomProgressBar;
    private ProgressBar progressBar;
    private OnEventListener eventListener;
    private boolean tracking;
    private long seekPosition;

    public void setOnEventListener(OnEventListener listener) {
        this.eventListener = listener;
    }

    public void setPlayer(QuavolixPlayer player) {
        this.player = player;
        // From here on the player reports to this object. player is used before any null check, so
        // it must not be null.
        player.setOnProgressListener(this);
        player.setOnBufferingListener(this);
    }

    public void setSeekBar(SeekBar seekBar) {
        this.seekBar = seekBar;
        if (seekBar != null) {
            seekBar.setMax(MAX_PROGRESS);
            seekBar.setOnSeekBarChangeListener(this);
        }
    }

    /** The thin bar under the video, shown while the controls are hidden. */
    public void setBottomProgressBar(ProgressBar progressBar) {
        this.bottomProgressBar = progressBar;
        if (progressBar != null) {
            progressBar.setMax(MAX_PROGRESS);
        }
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
        if (progressBar != null) {
            progressBar.setMax(MAX_PROGRESS);
        }
    }

    @Override
    public void onBuffering(int percent) {
        // Percent is scaled to the bars' range, e.g. 37 % gives 370 on the seek and bottom bars;
        // progressBar gets no secondary progress.
        int secondary = percent * MAX_PROGRESS / 100;
        if (seekBar != null) {
            seekBar.setSecondaryProgress(secondary);
        }
        if (bottomProgressBar != null) {
            bottomProgressBar.setSecondaryProgress(secondary);
        }
        if (eventListener != null) {
            eventListener.onBuffering(percent);
        }
    }

    /**
     * While the user drags, the bars keep the thumb where the finger is.
     */
    @Override
    public void onPorgress(long position, long duration) {
        if (!tracking) {
            // Multiplying before dividing keeps precision, e.g. 90000 of 360000 ms gives 250. A
            // duration of 0 or less gives 0 and avoids dividing by zero.
            int progress = duration > 0 ? (int) (position * MAX_PROGRESS / duration) : 0;
            if (seekBar != null) {
                seekBar.setProgress(progress);
            }
            if (bottomProgressBar != null) {
                bottomProgressBar.setProgress(progress);
            }
            if (progressBar != null) {
                progressBar.setProgress(progress);
            }
        }
        // The listener hears every progress tick, even during a drag.
        if (eventListener != null) {
            eventListener.onProgress(position, duration);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && player != null) {
            // Only user moves set seekPosition, e.g. progress 500 of a 200000 ms video gives
            // 100000. Progress set from code has fromUser false and leaves it alone.
            seekPosition = player.getTotalDuration() * progress / MAX_PROGRESS;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        tracking = true;
        if (player != null) {
            // Starting from the current position means a touch without movement seeks to where
            // playback already is.
            seekPosition = player.getCurrentPos();
        }
        if (eventListener != null) {
            eventListener.onStartSeek();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        tracking = false;
        if (player != null) {
            // This is the drag's single seek, to the last position the finger chose.
            player.seek2(seekPosition);
        }
        if (eventListener != null) {
            eventListener.onStopSeek();
        }
    }
}
