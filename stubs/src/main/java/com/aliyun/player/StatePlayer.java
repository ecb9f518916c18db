// Stand-in for the Aliyun player SDK (com.aliyun.player), which decodes no media here: the player made by the factory. It keeps its source, settings and
// state (idle, initialized, prepared, started, paused, stopped, error), moves between them as a
// real player would and tells its listeners; it decodes and renders no media, so a prepared media
// has no tracks and no known duration.
package com.aliyun.player;

import android.view.Surface;

import com.aliyun.player.bean.ErrorCode;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.CacheConfig;
import com.aliyun.player.nativeclass.MediaInfo;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.nativeclass.TrackInfo;
import com.aliyun.player.source.LiveSts;
import com.aliyun.player.source.StsInfo;
import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidAuth;
import com.aliyun.player.source.VidMps;
import com.aliyun.player.source.VidSts;

class StatePlayer implements AliListPlayer {
    private Object source;
    private int state = idle;
    private boolean autoPlay;
    private boolean loop;
    private boolean mute;
    private float volume = 1f;
    private float speed = 1f;
    private long position;
    private RotateMode rotateMode = RotateMode.ROTATE_0;
    private ScaleMode scaleMode = ScaleMode.SCALE_ASPECT_FIT;
    private MirrorMode mirrorMode = MirrorMode.MIRROR_MODE_NONE;
    private PlayerConfig config = new PlayerConfig();
    private CacheConfig cacheConfig;
    private StsInfo stsInfo;
    private boolean hardwareDecoder = true;
    private Surface surface;
    private MediaInfo mediaInfo;

    private OnPreparedListener onPreparedListener;
    /**
     * onCompletion is never called here, and the state never becomes completion, because no media
     * plays to its end; the SDK calls it when playback finishes. Likewise, loop is only stored and
     * read back.
     */
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    /**
     * This listener, and those for rendered frames, loading status, rendering start, subtitles and
     * video size, are stored but never called here. The SDK calls them while it loads and renders
     * media, for example onRenderingStart at the first frame.
     */
    private OnSeiDataListener onSeiDataListener;
    private OnSnapShotListener onSnapShotListener;
    private OnTrackChangedListener onTrackChangedListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnVideoRenderedListener onVideoRenderedListener;
    private OnLoadingStatusListener onLoadingStatusListener;
    private OnRenderingStartListener onRenderingStartListener;
    private OnStateChangedListener onStateChangedListener;
    private OnSubtitleDisplayListener onSubtitleDisplayListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;

    private void setState(int newState) {
        if (state != newState) {
            state = newState;
            if (onStateChangedListener != null) {
                onStateChangedListener.onStateChanged(newState);
            }
        }
    }

    private void info(InfoCode code, long value) {
        if (onInfoListener != null) {
            InfoBean bean = new InfoBean();
            bean.setCode(code);
            bean.setExtraValue(value);
            onInfoListener.onInfo(bean);
        }
    }

    private void fail(ErrorCode code, String msg) {
        setState(error);
        if (onErrorListener != null) {
            ErrorInfo info = new ErrorInfo();
            info.setCode(code);
            info.setMsg(msg);
            onErrorListener.onError(info);
        }
    }

    private void setSource(Object newSource) {
        source = newSource;
        mediaInfo = null;
        position = 0;
        setState(initalized);
    }

    @Override
    public void setDataSource(UrlSource source) {
        setSource(source);
    }

    @Override
    public void setDataSource(VidSts source) {
        setSource(source);
    }

    @Override
    public void setDataSource(VidAuth source) {
        setSource(source);
    }

    @Override
    public void setDataSource(VidMps source) {
        setSource(source);
    }

    @Override
    public void setDataSource(LiveSts source) {
        setSource(source);
    }

    @Override
    public void updateStsInfo(StsInfo stsInfo) {
        this.stsInfo = stsInfo;
    }

    /**
     * Preparing finishes inside this call, so onPrepared, and with autoPlay the move to started,
     * happen before it returns. The SDK prepares asynchronously and calls onPrepared later.
     */
    @Override
    public void prepare() {
        if (source == null || (source instanceof UrlSource && (((UrlSource) source).getUri() == null
                || ((UrlSource) source).getUri().isEmpty()))) {
            fail(ErrorCode.ERROR_DATASOURCE_EMPTYURL, "No data source");
            return;
        }
        mediaInfo = new MediaInfo();
        setState(prepared);
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared();
        }
        if (autoPlay) {
            info(InfoCode.AutoPlayStart, 0);
            start();
        }
    }

    @Override
    public void start() {
        if (state == prepared || state == paused || state == completion || state == started) {
            setState(started);
        }
    }

    @Override
    public void pause() {
        if (state == started) {
            setState(paused);
        }
    }

    @Override
    public void stop() {
        if (state != idle && state != initalized) {
            setState(stopped);
        }
    }

    @Override
    public void reset() {
        source = null;
        mediaInfo = null;
        position = 0;
        setState(idle);
    }

    @Override
    public void release() {
        reset();
        onPreparedListener = null;
        onCompletionListener = null;
        onErrorListener = null;
        onInfoListener = null;
        onSeiDataListener = null;
        onSnapShotListener = null;
        onTrackChangedListener = null;
        onSeekCompleteListener = null;
        onVideoRenderedListener = null;
        onLoadingStatusListener = null;
        onRenderingStartListener = null;
        onStateChangedListener = null;
        onSubtitleDisplayListener = null;
        onVideoSizeChangedListener = null;
    }

    @Override
    public void reload() {
        if (source != null) {
            prepare();
        }
    }

    @Override
    public void seekTo(long position) {
        seekTo(position, SeekMode.Inaccurate);
    }

    @Override
    public void seekTo(long position, SeekMode mode) {
        if (state == idle || state == initalized || state == error) {
            return;
        }
        // The seek completes inside this call, and the position is clamped only below zero, since
        // no duration is known. The SDK completes seeks asynchronously and sends CurrentPosition
        // info as playback advances; here the position changes only on a seek.
        this.position = Math.max(0, position);
        info(InfoCode.CurrentPosition, this.position);
        if (onSeekCompleteListener != null) {
            onSeekCompleteListener.onSeekComplete();
        }
    }

    @Override
    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    /**
     * Does nothing here, since nothing is drawn to the surface; the SDK uses this call to redraw
     * at the surface's new size.
     */
    @Override
    public void surfaceChanged() {
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    @Override
    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    @Override
    public boolean isLoop() {
        return loop;
    }

    @Override
    public void setMute(boolean mute) {
        this.mute = mute;
    }

    @Override
    public boolean isMute() {
        return mute;
    }

    @Override
    public void setVolume(float volume) {
        this.volume = volume;
    }

    @Override
    public float getVolume() {
        return volume;
    }

    @Override
    public void setSpeed(float speed) {
        this.speed = speed;
    }

    @Override
    public float getSpeed() {
        return speed;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public void setRotateMode(RotateMode mode) {
        rotateMode = mode;
    }

    @Override
    public RotateMode getRotateMode() {
        return rotateMode;
    }

    @Override
    public void setScaleMode(ScaleMode mode) {
        scaleMode = mode;
    }

    @Override
    public ScaleMode getScaleMode() {
        return scaleMode;
    }

    @Override
    public void setMirrorMode(MirrorMode mode) {
        mirrorMode = mode;
    }

    @Override
    public MirrorMode getMirrorMode() {
        return mirrorMode;
    }

    @Override
    public void setConfig(PlayerConfig config) {
        if (config != null) {
            this.config = config;
        }
    }

    @Override
    public PlayerConfig getConfig() {
        return config;
    }

    @Override
    public void setCacheConfig(CacheConfig config) {
        cacheConfig = config;
    }

    @Override
    public void enableHardwareDecoder(boolean enable) {
        hardwareDecoder = enable;
    }

    /** No frame was decoded, so the shot is empty. */
    @Override
    public void snapshot() {
        if (onSnapShotListener != null) {
            onSnapShotListener.onSnapShot(null, 0, 0);
        }
    }

    @Override
    public void selectTrack(int index) {
        selectTrack(index, false);
    }

    /** A prepared media here has no tracks, so every choice fails. */
    @Override
    public void selectTrack(int index, boolean accurate) {
        if (onTrackChangedListener != null) {
            TrackInfo track = new TrackInfo();
            track.index = index;
            ErrorInfo info = new ErrorInfo();
            info.setMsg("No track " + index);
            onTrackChangedListener.onChangedFail(track, info);
        }
    }

    @Override
    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener l) {
        onPreparedListener = l;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener l) {
        onCompletionListener = l;
    }

    @Override
    public void setOnErrorListener(OnErrorListener l) {
        onErrorListener = l;
    }

    @Override
    public void setOnInfoListener(OnInfoListener l) {
        onInfoListener = l;
    }

    @Override
    public void setOnSeiDataListener(OnSeiDataListener l) {
        onSeiDataListener = l;
    }

    @Override
    public void setOnSnapShotListener(OnSnapShotListener l) {
        onSnapShotListener = l;
    }

    @Override
    public void setOnTrackChangedListener(OnTrackChangedListener l) {
        onTrackChangedListener = l;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        onSeekCompleteListener = l;
    }

    @Override
    public void setOnVideoRenderedListener(OnVideoRenderedListener l) {
        onVideoRenderedListener = l;
    }

    @Override
    public void setOnLoadingStatusListener(OnLoadingStatusListener l) {
        onLoadingStatusListener = l;
    }

    @Override
    public void setOnRenderingStartListener(OnRenderingStartListener l) {
        onRenderingStartListener = l;
    }

    @Override
    public void setOnStateChangedListener(OnStateChangedListener l) {
        onStateChangedListener = l;
    }

    @Override
    public void setOnSubtitleDisplayListener(OnSubtitleDisplayListener l) {
        onSubtitleDisplayListener = l;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
        onVideoSizeChangedListener = l;
    }
}
