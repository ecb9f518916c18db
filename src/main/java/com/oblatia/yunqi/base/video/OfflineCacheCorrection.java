/*
 * Watchdog that, once bound to a YunqiVideoView, turns a playback stall during network loss into a
 * video error. While the network is down, progress callbacks arm a 500 ms check on the handler and
 * push it back each time the position moves. If the position stays the same until the check runs,
 * run() reports error -1 on the view. Pause, error, completion or stop cancel the pending check
 * and unbind the view.
 */
package com.oblatia.yunqi.base.video;

import android.os.Handler;
import android.os.Looper;

import com.quavolix.media.player.client.player.IPlayerCallback;
import com.oblatia.framework.ui.video2.BaseVideoView;
import com.oblatia.yunqi.base.net.RequestHandler;
import com.oblatia.yunqi.base.utils.LogUtilYunqi;

/**
 * 断网播放时若进度停滞，则触发视频错误
 * <p/>
 */
public class OfflineCacheCorrection implements Runnable, BaseVideoView.OnVideoListener, IPlayerCallback.OnStopListener {
    private static final String TAG = "YunqiVideo_OfflineCacheCorrection";

    private static final long CHECK_INTERVAL_MS = 500L;
    private YunqiVideoView videoView;
    /**
     * Defaults to the main looper, so run() executes on the main thread unless another handler is
     * supplied.
     */
    private Handler handler;
    /**
     * -1 means no position has been recorded; every stop resets it.
     */
    private long lastProgress = -1L;
    private boolean working;

    public OfflineCacheCorrection() {
        this(null);
    }

    public OfflineCacheCorrection(Handler handler) {
        this.handler = handler == null ? new Handler(Looper.getMainLooper()) : handler;
    }

    /**
     * Must run before any check can start. onProgress arms only for the bound view, and stopWork
     * clears the binding, so after each stop the watchdog stays idle until it is bound again.
     */
    public void bindVideoView(YunqiVideoView videoView) {
        this.videoView = videoView;
        videoView.addOnVideoListener(this);
        videoView.addOnStopListener(this);
    }

    private void scheduleCheck() {
        // Removing first keeps at most one check pending, so every reschedule restarts the full
        // 500 ms wait.
        handler.removeCallbacks(this);
        handler.postDelayed(this, CHECK_INTERVAL_MS);
    }

    private void startWork() {
        LogUtilYunqi.info(TAG, "startWork");
        working = true;
        scheduleCheck();
    }

    private void stopWork(String methodName) {
        if (working) {
            LogUtilYunqi.info(TAG, "stopWork when " + methodName);
        }
        working = false;
        lastProgress = -1L;
        videoView = null;
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        // stopWork clears videoView, so keep it first
        YunqiVideoView view = videoView;
        stopWork("worked");
        if (view != null) {
            view.onError(-1);
        }
    }

    @Override
    public void onLoad(BaseVideoView videoView, boolean isRetry) {

    }

    @Override
    public void onPrepared(BaseVideoView videoView) {

    }

    @Override
    public void onStart(BaseVideoView videoView) {

    }

    @Override
    public void onPause(BaseVideoView videoView) {
        stopWork("onPause");
    }

    @Override
    public void onSeek(BaseVideoView videoView, long milliSeconds) {

    }

    @Override
    public void onBuffering(BaseVideoView videoView, int percent) {

    }

    @Override
    public void onProgress(BaseVideoView videoView, long progress, long duration) {
        // Needs the bound view, no running check and RequestHandler.isNetworkConnected() false; e.g. progress 12000
        // still 12000 after 500 ms fires the error.
        if (this.videoView == videoView && !working && !RequestHandler.isNetworkConnected()) {    // 播放中断网，开启检测
            lastProgress = progress;
            startWork();
        } else if (working && lastProgress != progress) { // 进度仍在变化，重新计时
            lastProgress = progress;
            // For example, positions 8000 and then 8250 reported within 500 ms move the deadline
            // to 500 ms after the 8250 report. This branch neither compares the view nor rechecks
            // the network.
            scheduleCheck();
        }
    }

    @Override
    public void onError(BaseVideoView videoView, int error) {
        stopWork("onError");
    }

    @Override
    public void onComplete(BaseVideoView videoView) {
        stopWork("onComplete");
    }

    @Override
    public void onStop() {
        stopWork("onStop");
    }
}
