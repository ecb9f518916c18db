package com.oblatia.ecobase.widget.player;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.oblatia.ecobase.utils.NetSpeedMonitor;
import com.oblatia.ecobase.widget.player.ali.AliVideoView;
import com.oblatia.ecobase.widget.player.ali.GlobalPlayerConfig;
import com.oblatia.ecobase.widget.player.apm.PlayAbnormalHelper;

/**
 * The one player of live streams and their playbacks (LivePlayerManager owns it and moves it
 * between the live room and the floating window). It reports stalls, errors and starts of the
 * live it plays to its PlayAbnormalHelper, measures the network speed while a live is on, and
 * applies live options (no loop, short delay) or the default ones before each play.
 */
public class LiveVideoView extends AliVideoView {
    /** Delay bound of a live stream, in milliseconds. */
    private static final int LIVE_MAX_DELAY_TIME = 1000;

    private final PlayAbnormalHelper playAbnormalHelper = new PlayAbnormalHelper();
    private final NetSpeedMonitor netSpeedMonitor = new NetSpeedMonitor();
    private boolean liveOptions;
    private boolean needPlayState;

    public LiveVideoView(@NonNull Context context) {
        this(context, null);
    }

    public LiveVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public PlayAbnormalHelper getPlayAbnormalHelper() {
        return playAbnormalHelper;
    }

    public void updateLiveInfo(String liveId, int liveStatus) {
        updateLiveInfo(liveId, getPlayUrl(), liveStatus);
    }

    public void updateLiveInfo(String liveId, String playUrl, int liveStatus) {
        playAbnormalHelper.setLiveInfo(liveId, playUrl, liveStatus);
    }

    /** A live starts: stalls count from here, and the network speed is measured. */
    public void startLivePlay() {
        playAbnormalHelper.generateUniqueKey();
        playAbnormalHelper.onLifeStart();
        netSpeedMonitor.stop();
        netSpeedMonitor.start();
    }

    public void overtLivePlay() {
        playAbnormalHelper.onLifeOver();
        netSpeedMonitor.stop();
    }

    public void setOnNetSpeedListener(NetSpeedMonitor.OnNetSpeedListener listener) {
        netSpeedMonitor.setListener(listener);
    }

    public void removeOnNetSpeedListener() {
        netSpeedMonitor.setListener(null);
    }

    public double getAverageSpeed() {
        return netSpeedMonitor.getAverageSpeed();
    }

    public void setLiveOptions() {
        liveOptions = true;
    }

    public void setDefaultOptions() {
        liveOptions = false;
    }

    /** Whether the video keeps playing when the view leaves its container. */
    public void setNeedPlayState(boolean needPlayState) {
        this.needPlayState = needPlayState;
    }

    public void clearAllSavedProgress() {
        if (mProgressManager instanceof ProgressManagerImpl) {
            ((ProgressManagerImpl) mProgressManager).clearAllProgress();
        }
    }

    /** Drops the engine and the last frame shown; the URL stays, so play() starts it again. */
    public void clearVideoCover() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (mRenderView != null) {
            mPlayerContainer.removeView(mRenderView.getView());
            mRenderView.release();
            mRenderView = null;
        }
        setPlayState(STATE_IDLE);
    }

    @Override
    protected void setOptions() {
        super.setOptions();
        if (mMediaPlayer != null && liveOptions) {
            mMediaPlayer.setLoop(false);
            PlayerConfig config = mMediaPlayer.getConfig();
            if (config != null) {
                config.mMaxDelayTime = LIVE_MAX_DELAY_TIME;
                mMediaPlayer.setConfig(config);
            }
        }
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        playAbnormalHelper.onPrepare();
    }

    @Override
    protected void onVideoViewRendered(long timeMs, long pts) {
        super.onVideoViewRendered(timeMs, pts);
        playAbnormalHelper.onVideoRendered(timeMs, pts, GlobalPlayerConfig.enableHardwareDecoder);
    }

    @Override
    protected void onBufferStucked(boolean isStucked) {
        super.onBufferStucked(isStucked);
        playAbnormalHelper.onBufferStuck(isStucked, GlobalPlayerConfig.enableHardwareDecoder);
    }

    @Override
    protected void onPlayError(ErrorInfo errorInfo) {
        super.onPlayError(errorInfo);
        if (errorInfo != null) {
            playAbnormalHelper.onPlayerError(errorInfo);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!needPlayState) {
            pause();
        }
    }
}
