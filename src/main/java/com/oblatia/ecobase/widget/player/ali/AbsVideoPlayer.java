/*
 * Adapts the Ali engine to the AbstractPlayer contract of a VideoView. VideoView calls are routed
 * to abstract Ali-style methods that a subclass implements, and engine events come back through
 * protected hooks that forward to mPlayerEventListener and to any listener set from outside.
 * Surfaces reach the engine through the IRenderCallback methods, so setSurface and setDisplay both
 * end in onSurfaceCreated or onSurfaceDestroyed. The buffered share and the network speed are kept
 * from info and loading events, so getBufferedPercentage and getTcpSpeed answer from fields
 * without asking the engine.
 */
package com.oblatia.ecobase.widget.player.ali;

import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.aliyun.liveshift.LiveTimeUpdater;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.TrackInfo;
import com.dueeeke.videoplayer.player.AbstractPlayer;

import java.util.Map;

/**
 * Base of the Ali engine for a VideoView. The engine's listeners (OnAVP* classes) call the
 * protected hooks below; each hook tells the VideoView through its PlayerEventListener and the
 * listener set from outside (AliVideoView sets the error, render and loading ones). The VideoView
 * calls are mapped on the Ali calls: prepareAsync is prepare, setLooping is setLoop, a data source
 * is a URL.
 */
public abstract class AbsVideoPlayer extends AbstractPlayer implements IAliRenderView.IRenderCallback {
    /**
     * Taken from the runtime class, so log tags name the concrete subclass.
     */
    protected String TAG = getClass().getSimpleName();
    /** Last player state: 0 idle, 1 initialized, 2 prepared, 3 started, 4 paused, 5 stopped, 6 completion, 7 error. */
    protected int state;
    protected Map<String, String> headers;
    protected LiveTimeUpdater.OnTimeShiftUpdaterListener updaterListener;
    protected IPlayer.OnPreparedListener preparedListener;
    protected OnSeekLiveCompletionListener seekLiveCompletionListener;
    private IPlayer.OnErrorListener errorListener;
    private IPlayer.OnVideoRenderedListener videoRenderedListener;
    private IPlayer.OnLoadingStatusListener loadingStatusListener;
    /**
     * Ranges from 0 to 100, starts at 0 and changes only in onInfo.
     */
    private int bufferedPercentage;
    /**
     * The last netSpeed passed to onLoadingProgress, truncated to a long. It stays 0 until the
     * first loading progress arrives.
     */
    private long tcpSpeed;

    public interface OnSeekLiveCompletionListener {
        void onSeekLiveCompletion(long playTime);
    }

    public abstract void prepare();

    public abstract void reload();

    public abstract void setAutoPlay(boolean autoPlay);

    public abstract void setUrl(String url);

    public abstract void snapshot();

    public abstract void setLoop(boolean loop);

    public abstract void setVolume(float volume);

    public abstract void setupListeners();

    public abstract int getSeekStatus();

    /**
     * The argument is stored in the more general updaterListener field, which subclasses read.
     */
    public void setTimeShiftListener(InnerTimeShiftUpdaterListener listener) {
        this.updaterListener = listener;
    }

    /**
     * Only the headers are kept at this level; the url argument is not stored here.
     */
    public void setSourceWithHeaders(String url, Map<String, String> headers) {
        this.headers = headers;
    }

    public void setOnErrorListener(IPlayer.OnErrorListener listener) {
        this.errorListener = listener;
    }

    public void setOnVideoRenderedListener(IPlayer.OnVideoRenderedListener listener) {
        this.videoRenderedListener = listener;
    }

    public void setOnLoadingStatusListener(IPlayer.OnLoadingStatusListener listener) {
        this.loadingStatusListener = listener;
    }

    @Override
    public void setDataSource(String path, Map<String, String> headers) {
        // Both data-source paths go through setSourceWithHeaders, so a subclass overriding that
        // one method handles both.
        setSourceWithHeaders(path, headers);
    }

    /** The Ali engine plays URLs only: a file descriptor is an error of the source. */
    @Override
    public void setDataSource(AssetFileDescriptor fd) {
        if (mPlayerEventListener != null) {
            // The source is refused by signalling a player error, and nothing is prepared.
            mPlayerEventListener.onError();
        }
    }

    @Override
    public void prepareAsync() {
        prepare();
    }

    @Override
    public int getBufferedPercentage() {
        return bufferedPercentage;
    }

    @Override
    public void setSurface(Surface surface) {
        // A null surface means the render view lost its surface, so it is handled as destroyed.
        if (surface == null) {
            onSurfaceDestroyed();
        } else {
            onSurfaceCreated(surface);
        }
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        setSurface(holder == null ? null : holder.getSurface());
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        // The engine takes a single volume, so the louder channel wins. For example, (0.3, 0.8)
        // sets 0.8.
        setVolume(Math.max(leftVolume, rightVolume));
    }

    @Override
    public void setLooping(boolean isLooping) {
        setLoop(isLooping);
    }

    /** The Ali engine takes its options through setConfig and setCacheConfig. */
    @Override
    public void setOptions() {
    }

    @Override
    public long getTcpSpeed() {
        return tcpSpeed;
    }

    protected void onPrepared() {
        if (mPlayerEventListener != null) {
            mPlayerEventListener.onPrepared();
        }
    }

    protected void onCompletion() {
        if (mPlayerEventListener != null) {
            mPlayerEventListener.onCompletion();
        }
    }

    protected void onError(ErrorInfo errorInfo) {
        if (errorListener != null) {
            // Only the outside listener receives the ErrorInfo details. The VideoView's event
            // listener just learns that an error happened.
            errorListener.onError(errorInfo);
        }
        if (mPlayerEventListener != null) {
            mPlayerEventListener.onError();
        }
    }

    /** Keeps the buffered share of the duration from the BufferedPosition info. */
    protected void onInfo(InfoBean infoBean) {
        // The check getDuration() > 0 avoids dividing by zero before the duration is known.
        // Example: 30000 ms buffered of 120000 ms gives 25. Math.min caps the result at 100 when
        // the buffered position runs past the duration.
        if (infoBean != null && infoBean.getCode() == InfoCode.BufferedPosition && getDuration() > 0) {
            bufferedPercentage = (int) Math.min(100, infoBean.getExtraValue() * 100 / getDuration());
        }
    }

    protected void onLoadingBegin() {
        if (loadingStatusListener != null) {
            loadingStatusListener.onLoadingBegin();
        }
        if (mPlayerEventListener != null) {
            // Loading begin and end are mapped to the buffering start and end infos, with an extra
            // of 0, so the VideoView enters and leaves its buffering state.
            mPlayerEventListener.onInfo(MEDIA_INFO_BUFFERING_START, 0);
        }
    }

    protected void onLoadingProgress(int percent, float netSpeed) {
        // The cast drops any fraction of the engine's speed value.
        tcpSpeed = (long) netSpeed;
        if (loadingStatusListener != null) {
            loadingStatusListener.onLoadingProgress(percent, netSpeed);
        }
    }

    protected void onLoadingEnd() {
        if (loadingStatusListener != null) {
            loadingStatusListener.onLoadingEnd();
        }
        if (mPlayerEventListener != null) {
            mPlayerEventListener.onInfo(MEDIA_INFO_BUFFERING_END, 0);
        }
    }

    protected void onRenderingStart() {
        if (mPlayerEventListener != null) {
            // Passed to the VideoView as the rendering-start info, with an extra of 0.
            mPlayerEventListener.onInfo(MEDIA_INFO_VIDEO_RENDERING_START, 0);
        }
    }

    protected void onVideoSizeChanged(int width, int height) {
        if (mPlayerEventListener != null) {
            mPlayerEventListener.onVideoSizeChanged(width, height);
        }
    }

    protected void onVideoRendered(long timeMs, long pts) {
        if (videoRenderedListener != null) {
            videoRenderedListener.onVideoRendered(timeMs, pts);
        }
    }

    public void onStateChanged(int newState) {
        // Stores whatever value arrives, with no check against the listed range.
        state = newState;
    }

    /** Hooks of the engine's other events, for subclasses. */
    protected void onChangedSuccess(TrackInfo trackInfo) {
    }

    protected void onChangedFail(TrackInfo trackInfo, ErrorInfo errorInfo) {
    }

    protected void onSeekComplete() {
    }

    protected void onSeiData(int type, byte[] data) {
    }

    protected void onSnapShot(Bitmap bitmap, int width, int height) {
    }

    protected void onSubtitleExtAdded(int trackIndex, String url) {
    }

    protected void onSubtitleShow(int trackIndex, long id, String data) {
    }

    protected void onSubtitleHide(int trackIndex, long id) {
    }

    protected void onUpdater(long startPlayTime, long curPlayTime, long startupTime) {
    }
}
