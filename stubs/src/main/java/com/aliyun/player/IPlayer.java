// Stand-in for the Aliyun player SDK (com.aliyun.player), which decodes no media here: the player, its modes, states and listeners.
package com.aliyun.player;

import android.graphics.Bitmap;
import android.view.Surface;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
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

public interface IPlayer {
    int unknow = -1;
    int idle = 0;
    int initalized = 1;
    int prepared = 2;
    int started = 3;
    int paused = 4;
    int stopped = 5;
    int completion = 6;
    int error = 7;

    enum SeekMode { Accurate, Inaccurate }

    enum RotateMode { ROTATE_0, ROTATE_90, ROTATE_180, ROTATE_270 }

    enum ScaleMode { SCALE_ASPECT_FIT, SCALE_ASPECT_FILL, SCALE_TO_FILL }

    enum MirrorMode { MIRROR_MODE_NONE, MIRROR_MODE_HORIZONTAL, MIRROR_MODE_VERTICAL }

    interface OnPreparedListener { void onPrepared(); }

    interface OnCompletionListener { void onCompletion(); }

    interface OnErrorListener { void onError(ErrorInfo errorInfo); }

    interface OnInfoListener { void onInfo(InfoBean infoBean); }

    interface OnSeiDataListener { void onSeiData(int type, byte[] data); }

    interface OnSnapShotListener { void onSnapShot(Bitmap bm, int width, int height); }

    interface OnTrackChangedListener {
        void onChangedSuccess(TrackInfo trackInfo);

        void onChangedFail(TrackInfo trackInfo, ErrorInfo errorInfo);
    }

    interface OnSeekCompleteListener { void onSeekComplete(); }

    interface OnVideoRenderedListener { void onVideoRendered(long timeMs, long pts); }

    interface OnLoadingStatusListener {
        void onLoadingBegin();

        void onLoadingProgress(int percent, float netSpeed);

        void onLoadingEnd();
    }

    interface OnRenderingStartListener { void onRenderingStart(); }

    interface OnStateChangedListener { void onStateChanged(int newState); }

    interface OnSubtitleDisplayListener {
        void onSubtitleExtAdded(int trackIndex, String url);

        void onSubtitleShow(int trackIndex, long id, String data);

        void onSubtitleHide(int trackIndex, long id);
    }

    interface OnVideoSizeChangedListener { void onVideoSizeChanged(int width, int height); }

    void setDataSource(UrlSource source);

    void setDataSource(VidSts source);

    void setDataSource(VidAuth source);

    void setDataSource(VidMps source);

    void setDataSource(LiveSts source);

    void updateStsInfo(StsInfo stsInfo);

    void prepare();

    void start();

    void pause();

    void stop();

    void reset();

    void release();

    void reload();

    void seekTo(long position);

    void seekTo(long position, SeekMode mode);

    void setSurface(Surface surface);

    void surfaceChanged();

    void setAutoPlay(boolean autoPlay);

    void setLoop(boolean loop);

    boolean isLoop();

    void setMute(boolean mute);

    boolean isMute();

    void setVolume(float volume);

    float getVolume();

    void setSpeed(float speed);

    float getSpeed();

    long getDuration();

    void setRotateMode(RotateMode mode);

    RotateMode getRotateMode();

    void setScaleMode(ScaleMode mode);

    ScaleMode getScaleMode();

    void setMirrorMode(MirrorMode mode);

    MirrorMode getMirrorMode();

    void setConfig(PlayerConfig config);

    PlayerConfig getConfig();

    void setCacheConfig(CacheConfig config);

    void enableHardwareDecoder(boolean enable);

    void snapshot();

    void selectTrack(int index);

    void selectTrack(int index, boolean accurate);

    MediaInfo getMediaInfo();

    void setOnPreparedListener(OnPreparedListener l);

    void setOnCompletionListener(OnCompletionListener l);

    void setOnErrorListener(OnErrorListener l);

    void setOnInfoListener(OnInfoListener l);

    void setOnSeiDataListener(OnSeiDataListener l);

    void setOnSnapShotListener(OnSnapShotListener l);

    void setOnTrackChangedListener(OnTrackChangedListener l);

    void setOnSeekCompleteListener(OnSeekCompleteListener l);

    void setOnVideoRenderedListener(OnVideoRenderedListener l);

    void setOnLoadingStatusListener(OnLoadingStatusListener l);

    void setOnRenderingStartListener(OnRenderingStartListener l);

    void setOnStateChangedListener(OnStateChangedListener l);

    void setOnSubtitleDisplayListener(OnSubtitleDisplayListener l);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l);
}
