/*
 * Drives a playback control bar (play/pause icon, elapsed and total time labels, and a percent
 * seek bar) for the single player view that LivePlayerManager hands out. A VideoStateHelper
 * listener is added to that player when the bar is attached to a window or when onPageEnter runs,
 * and it is removed on detach. Its callbacks update the icon, seek bar and labels, and call replay
 * when playback completes. A tap on the icon toggles play/pause and sends a "play" node event.
 * Dragging the seek bar sets isTracking so that progress ticks leave the bar alone, and releasing
 * it seeks the player. init must run after inflation because it uses the seek bar found in
 * onFinishInflate.
 */
package com.oblatia.eco.player.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dueeeke.videoplayer.player.VideoView;
import com.oblatia.eco.player.R;
import com.oblatia.ecobase.manager.LivePlayerManager;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.widget.player.LiveVideoView;
import com.oblatia.ecobase.widget.player.component.VideoStateHelper;
import com.oblatia.sdk.core.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class PlayBackControlView extends LinearLayout {
    private ImageView playIcon;
    private TextView curTimeView;
    private TextView totalTimeView;
    private SeekBar seekBar;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch, so that onProgress does not pull
     * the thumb away from the user's finger.
     */
    private boolean isTracking;
    private String liveId;
    /**
     * The last elapsed time formatted in onProgress and returned by getPlayBackTime; it stays null
     * until the first progress callback.
     */
    private String playBackTime;

    public PlayBackControlView(Context context) {
        super(context);
    }

    public PlayBackControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayBackControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Remembers which drawable is shown, so onProgress can tell whether the icon needs to change.
     */
    private int playIconRes = R.drawable.backup_btn_play;
    private VideoStateHelper stateListener = new VideoStateHelper() {
        @Override
        public void onPlayStarted(VideoView videoView) {
            super.onPlayStarted(videoView);
            playIconRes = R.drawable.backup_btn_pause;
            playIcon.setImageResource(playIconRes);
        }

        @Override
        public void onPlayResumed(VideoView videoView) {
            super.onPlayResumed(videoView);
            playIconRes = R.drawable.backup_btn_pause;
            playIcon.setImageResource(playIconRes);
        }

        @Override
        public void onPlayCompleted(VideoView videoView) {
            super.onPlayCompleted(videoView);
            playIconRes = R.drawable.backup_btn_play;
            playIcon.setImageResource(playIconRes);
            // The play icon is set just before replay is called; any progress callbacks that
            // arrive afterwards switch it back to pause through the check in onProgress.
            videoView.replay(true);
        }

        // Called with the player's duration and position in milliseconds; every failure inside is
        // caught and logged, so a bad tick never escapes the listener.
        @Override
        public void onProgress(VideoView vv, int duration, int position) {
            super.onProgress(vv, duration, position);
            try {
                // Each progress tick forces the pause icon, and comparing with playIconRes avoids
                // reloading the image on every tick.
                if (playIconRes != R.drawable.backup_btn_pause) {
                    playIconRes = R.drawable.backup_btn_pause;
                    playIcon.setImageResource(playIconRes);
                }
                if (!isTracking) {
                    if (position <= 0) {
                        seekBar.setProgress(0);
                    } else {
                        // Adds half a second before taking the percentage, for example position
                        // 29,500 with duration 60,000 gives 30,000 / 60,000 * 100 = 50; the result
                        // matches the max of 100 set in init.
                        int progress = (int) (((position + 500f) * 1f / duration) * 100f);
                        seekBar.setProgress(progress);
                    }
                }
                String formatMillis = formatMillis(position);
                curTimeView.setText(formatMillis);
                // The same rounded string is kept for getPlayBackTime.
                playBackTime = formatMillis;
                totalTimeView.setText(formatMillis(duration));
            } catch (Exception e) {
                LogUtils.logException("Exception", e);
            }
        }
    };

    /**
     * Rounds to the nearest second before formatting, so 1,499 ms becomes 1 s and 1,500 ms becomes
     * 2 s.
     */
    private String formatMillis(long millis) {
        return secToTime((millis + 500) / 1000);
    }

    /**
     * Decides from the player's current state: starting it records operate 2, pausing it records
     * operate 1; live_status is always 3 here, and the event is sent after the state change.
     */
    private void togglePlayback() {
        Map<String, Object> params = new HashMap<>();
        params.put("live_id", liveId);
        params.put("live_status", 3);
        LiveVideoView playerView = getPlayerView();
        if (!playerView.isPlaying()) {
            playerView.start();
            params.put("operate", 2);
            playIconRes = R.drawable.backup_btn_pause;
            playIcon.setImageResource(playIconRes);
        } else {
            params.put("operate", 1);
            playerView.pause();
            playIconRes = R.drawable.backup_btn_play;
            playIcon.setImageResource(playIconRes);
        }
        NodeEvent.sendActionWithParams("play", params);
    }

    /**
     * 秒  转成  '时：分：秒':字符串
     */
    public String secToTime(long sec) {
        // Zero or negative input gives "00:00:00"; under an hour, 125 s gives min 2 and sec 5, so
        // "00:02:05".
        if (sec <= 0) return "00:00:00";
        long min = sec / 60;
        if (min < 60L) {
            sec %= 60L;
            return "00:" + padZero(min) + ":" + padZero(sec);
        }
        // 3,725 s gives min 62 and hours 1, then min 2 and sec 3,725 - 3,600 - 120 = 5, so
        // "01:02:05"; more than 99 hours is capped at "99:59:59".
        long hours = min / 60;
        if (hours > 99) {
            return "99:59:59";
        }
        min %= 60;
        sec -= (hours * 3600) + (min * 60);
        return padZero(hours) + ":" + padZero(min) + ":" + padZero(sec);
    }

    /**
     * 数值补0
     */
    private String padZero(long value) {
        // Only values 0 to 9 get a leading zero; negatives and values of 10 or more are returned
        // unchanged.
        return value >= 0 && value < 10 ? "0" + value : "" + value;
    }

    /**
     * Consumes every touch that reaches the bar itself, so taps on its empty areas do not fall
     * through to views behind it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On touch down, the parent is asked not to intercept the rest of the gesture, so a seek
        // drag stays with this bar even inside a scrolling parent.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    private LiveVideoView getPlayerView() {
        return LivePlayerManager.getInstance().getPlayerView();
    }

    /**
     * Resets only the seek bar and elapsed label; the null checks let it run before inflation, and
     * the icon and total time are left unchanged.
     */
    public void clearCache() {
        if (seekBar != null) {
            seekBar.setProgress(0);
        }
        if (curTimeView != null) {
            curTimeView.setText(formatMillis(0));
        }
    }

    public String getPlayBackTime() {
        return playBackTime;
    }

    /**
     * Stores the id sent with the play event and fixes the max at 100, matching the percentage
     * computed in onProgress and divided back out in onStopTrackingTouch.
     */
    public void init(String liveId) {
        this.liveId = liveId;
        seekBar.setMax(100);
    }

    public void onPageEnter() {
        // Uses the same containment check as onAttachedToWindow, so calling both does not register
        // the listener twice.
        if (!getPlayerView().isContainVideoStateListener(stateListener)) {
            getPlayerView().addOnVideoStateListener(stateListener);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!getPlayerView().isContainVideoStateListener(stateListener)) {
            getPlayerView().addOnVideoStateListener(stateListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops callbacks from updating the views of a bar that is no longer on screen.
        getPlayerView().removeOnVideoStateListener(stateListener);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        playIcon = findViewById(R.id.iv_start);
        curTimeView = findViewById(R.id.tv_time_cur);
        totalTimeView = findViewById(R.id.tv_time_total);
        seekBar = findViewById(R.id.seekbar_progress);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isTracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                LiveVideoView playerView = getPlayerView();
                if (playerView != null) {
                    // Turns the thumb position back into a time, for example progress 25 of 100 on
                    // a 200,000 ms duration gives 50,000 ms; seeks below 500 ms are raised to 500,
                    // and play is called before seekTo.
                    float progress = seekBar.getProgress() * 1f / seekBar.getMax();
                    long seekTime = (long) (playerView.getDuration() * progress);
                    playerView.play();
                    playerView.seekTo(seekTime < 500 ? 500 : seekTime);
                }
                // Cleared after the seek so that later progress ticks move the bar again.
                isTracking = false;
            }
        });
        playIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });
    }

}
