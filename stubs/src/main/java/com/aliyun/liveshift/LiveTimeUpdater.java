// Stand-in for the Aliyun player SDK (com.aliyun.liveshift): keeps the play time of a time-shifted
// live stream, counting from the start time while running, and reports it each second.
package com.aliyun.liveshift;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.player.source.LiveShift;

public class LiveTimeUpdater {
    public interface OnTimeShiftUpdaterListener {
        void onUpdater(long currentTime, long shiftStartTime, long shiftEndTime);
    }

    private final LiveShift liveShift;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnTimeShiftUpdaterListener listener;
    private long startPlayTime;
    private long playTime;
    private boolean running;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            playTime++;
            long now = System.currentTimeMillis() / 1000;
            if (listener != null) {
                // The shift range here is a fixed window of five minutes either side of now, and
                // liveShift is never read; the SDK's updater takes this range from the stream's
                // time-shift timeline instead.
                listener.onUpdater(playTime, now - 5 * 60, now + 5 * 60);
            }
            handler.postDelayed(this, 1000);
        }
    };

    public LiveTimeUpdater(Context context, LiveShift liveShift) {
        this.liveShift = liveShift;
    }

    public void setUpdaterListener(OnTimeShiftUpdaterListener listener) {
        this.listener = listener;
    }

    /** Seconds since the epoch; 0 or less starts from now. */
    public void setStartPlayTime(long startPlayTime) {
        this.startPlayTime = startPlayTime;
        this.playTime = startPlayTime > 0 ? startPlayTime : System.currentTimeMillis() / 1000;
    }

    public long getPlayTime() {
        return playTime;
    }

    public void startUpdater() {
        if (playTime <= 0) {
            setStartPlayTime(startPlayTime);
        }
        resumeUpdater();
    }

    public void pauseUpdater() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public void resumeUpdater() {
        if (!running) {
            running = true;
            handler.postDelayed(tick, 1000);
        }
    }

    public void stopUpdater() {
        pauseUpdater();
        playTime = 0;
    }
}
