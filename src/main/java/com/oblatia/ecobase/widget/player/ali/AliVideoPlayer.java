/*
 * Adapts an AliListPlayer to the AbsVideoPlayer contract: control, source and view calls pass on
 * to the native player, while a local state code and the last reported position and buffered
 * position are tracked here. initPlayer must run first, because it creates the player and
 * registers a listener adapter for each player event, each built with this instance; the protected
 * on... methods below override AbsVideoPlayer hooks. Most setters do nothing and most getters
 * return a fallback while the player is null, which is before initPlayer and after release. A
 * LiveTimeUpdater, built from a LiveShift on the first onPrepared, follows the play time, and
 * start, pause, stop, loading and seek calls resume, pause, stop or move it.
 */
package com.oblatia.ecobase.widget.player.ali;

import android.content.Context;
import android.view.Surface;

import com.aliyun.liveshift.LiveTimeUpdater;
import com.aliyun.player.AliListPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.CacheConfig;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.nativeclass.TrackInfo;
import com.aliyun.player.source.LiveShift;
import com.aliyun.player.source.LiveSts;
import com.aliyun.player.source.StsInfo;
import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidAuth;
import com.aliyun.player.source.VidMps;
import com.aliyun.player.source.VidSts;
import com.cicada.player.utils.Logger;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.core.LogUtils;

import java.util.List;
import java.util.Map;

public class AliVideoPlayer extends AbsVideoPlayer implements IAliRenderView.IRenderCallback {
    /**
     * Native player, null until initPlayer and again after release, which is why nearly every
     * method checks it first.
     */
    private AliListPlayer player;
    /**
     * URI of the last URL source; buildLiveShift and the rtmp check in onPrepared read it. It is
     * set only by setUrl, setUrlSource and setSourceWithHeaders.
     */
    protected String sourceUrl;
    /**
     * Last known playback position, updated by CurrentPosition info events and by seekTo, and
     * zeroed when the state becomes 0 or 1.
     */
    private long currentPosition;
    private long bufferedPosition;
    /**
     * Built lazily on the first onPrepared and kept afterwards; release and stop only stop it and
     * leave the reference in place.
     */
    private LiveTimeUpdater timeUpdater = null;
    /**
     * Defaults to true and is applied to the native player inside initPlayer.
     */
    private boolean hardwareDecoderEnabled = true;
    private boolean accurateSeek = false;
    /**
     * seekTo position divided by 1000, set to 0 on completion; -1 means no pending value and is
     * restored after the seek-completion branch of onPrepared.
     */
    private long liveSeekPosition = -1;
    /**
     * Mirrors the last reported state except 2; onPrepared checks it for 10 and then sets it to 2.
     */
    private int lastState;
    /**
     * onPrepared calls start after the lastState 10 branch only when this holds 3.
     */
    private int targetState;
    private long pendingTime = -1;
    /**
     * Kept apart from sourceUrl; setting it does not change the player's data source.
     */
    public String playUrl;

    protected Context context;

    /**
     * The context may be null; getContext then falls back to the framework context.
     */
    public AliVideoPlayer(Context context) {
        this.context = context;
    }

    /**
     * Called from onStateChanged when the state becomes 0 or 1.
     */
    private void resetPosition() {
        currentPosition = 0;
        bufferedPosition = 0;
    }

    /**
     * The mode comes from the accurateSeek flag, which defaults to false, so seeks use Inaccurate
     * mode unless the flag is changed.
     */
    private void seekInternal(long position) {
        if (isAccurateSeek()) {
            player.seekTo(position, IPlayer.SeekMode.Accurate);
        } else {
            player.seekTo(position, IPlayer.SeekMode.Inaccurate);
        }
    }

    /**
     * Logs every track of the current media; when there is no player or no media info yet, only
     * the info event itself is logged.
     */
    private void printMediaTrackInfos(InfoBean infoBean) {
        if (player == null || player.getMediaInfo() == null) {
            LogUtils.d(TAG, "printTrackInfo: infoBean = " + infoBean);
            return;
        }
        List<TrackInfo> trackInfos = player.getMediaInfo().getTrackInfos();
        int size = trackInfos.size();
        for (int i = 0; i < size; i++) {
            TrackInfo trackInfo = trackInfos.get(i);
            printTrackInfo(trackInfo, "printMedaiTrackInfos i = " + i);
        }
    }

    /**
     * The logged fields depend on the track type: video, audio and vod tracks each get their own
     * fields, and any other type logs its subtitle language. The form text names the caller.
     */
    private void printTrackInfo(TrackInfo trackInfo, String form) {
        if (trackInfo == null) return;
        LogUtils.d(TAG, "printTrackInfo: index = " + trackInfo.index + ",description = " + trackInfo.description + ",from = " + form);
        if (trackInfo.getType() == TrackInfo.Type.TYPE_VIDEO) {
            LogUtils.d(TAG, "printTrackInfo: type " + trackInfo.getType() + ",videoBitrate = " + trackInfo.videoBitrate + ", width = " + trackInfo.videoWidth + ",height = " + trackInfo.videoHeight);
        } else if (trackInfo.getType() == TrackInfo.Type.TYPE_AUDIO) {
            LogUtils.d(TAG, "printTrackInfo: type " + trackInfo.getType() + ",audioChannels = " + trackInfo.audioChannels + ", audioSampleRate = " + trackInfo.audioSampleRate + ",audioSampleFormat = " + trackInfo.audioSampleFormat + ", audioLang = " + trackInfo.audioLang);
        } else if (trackInfo.getType() == TrackInfo.Type.TYPE_VOD) {
            LogUtils.d(TAG, "printTrackInfo: type " + trackInfo.getType() + ",vodDefinition = " + trackInfo.vodDefinition + ", vodFormat = " + trackInfo.vodFormat + ",vodFileSize = " + trackInfo.vodFileSize + ", vodPlayUrl = " + trackInfo.vodPlayUrl + ",vodWaterMarkPlayUrl = " + trackInfo.vodWaterMarkPlayUrl);
        } else {
            LogUtils.d(TAG, "printTrackInfo: type " + trackInfo.getType() + ",subtitleLang = " + trackInfo.subtitleLang);
        }
    }

    @Override
    public long getCurrentPosition() {
        return currentPosition;
    }

    public void setMute(boolean mute) {
        if (player != null) {
            player.setMute(mute);
        }
    }


    @Override
    public void prepare() {
        // onPrepared runs synchronously right here, even when the player is null, so the time
        // updater is built or restarted on this call.
        state = 2;
        if (player != null) {
            player.prepare();
        }
        onPrepared();

    }

    public void setConfig(PlayerConfig config) {
        if (player != null) {
            player.setConfig(config);
        }
    }

    @Override
    public void reload() {
        // State 1 also makes onStateChanged-independent position data stale; positions are zeroed
        // only once the player reports state 0 or 1.
        state = 1;
        if (player != null) {
            player.reload();
        }
    }

    public void setPlayUrl(String url) {
        playUrl = url;
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        if (player != null) {
            player.setAutoPlay(autoPlay);
        }
    }

    public void setRotateMode(IPlayer.RotateMode rotateMode) {
        if (player != null) {
            player.setRotateMode(rotateMode);
        }
    }

    public void setScaleMode(IPlayer.ScaleMode scaleMode) {
        if (player != null) {
            player.setScaleMode(scaleMode);
        }
    }

    /**
     * Half volume on the 0 to 1 scale used by setVolume.
     */
    public void setDefaultVolume() {
        setVolume(0.5f);
    }

    public void setVolume(float volume) {
        // Clamps into 0 to 1, for example -0.3 becomes 0 and 1.7 becomes 1, while 0.5 passes
        // unchanged.
        if (volume <= 0.0f) {
            volume = 0.0f;
        }
        if (volume >= 1.0f) {
            volume = 1.0f;
        }
        if (player != null) {
            player.setVolume(volume);
        }
    }

    public void updateStsInfo(StsInfo stsInfo) {
        if (player != null) {
            player.updateStsInfo(stsInfo);
        }
    }

    @Override
    public void setTimeShiftListener(InnerTimeShiftUpdaterListener listener) {
        super.setTimeShiftListener(listener);
    }

    @Override
    public void setUrl(String url) {
        this.sourceUrl = url;
        UrlSource source = new UrlSource();
        source.setUri(this.sourceUrl);
        setUrlSource(source);
    }

    @Override
    public void snapshot() {
        if (player != null) {
            player.snapshot();
        }
    }

    public void disableConsoleLog() {
        Logger.getInstance(getContext()).enableConsoleLog(false);
    }

    /**
     * Besides turning console output on, this raises the log level to debug.
     */
    public void enableConsoleLog2() {
        Logger.getInstance(getContext()).enableConsoleLog(true);
        Logger.getInstance(getContext()).setLogLevel(Logger.LogLevel.AF_LOG_LEVEL_DEBUG);
    }

    public AliListPlayer getPlayer() {
        return this.player;
    }

    /**
     * Always the framework context; the player and the time updater are created with it rather
     * than with the constructor context.
     */
    public Context getAppContext() {
        return QuavolixFramework.getContext();
    }

    /**
     * Prefers the constructor context and caches the framework context when none was given.
     */
    public Context getContext() {
        if (context == null) {
            context = QuavolixFramework.getContext();
        }
        return context;
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        // Tells the player the surface size changed; width and height are not forwarded.
        if (player != null) {
            player.surfaceChanged();
        }
    }

    // 时间线查询范围为当前时间前后各五分钟
    protected LiveShift buildLiveShift() {
        // The window is measured in Unix seconds: for a current time of 1000000 the query runs
        // from 999700 to 1000300.
        LiveShift liveShift = new LiveShift();
        liveShift.setUrl(sourceUrl);

        long currTime = System.currentTimeMillis() / 1000;
        long startTime = currTime - 5 * 60;
        long endTime = currTime + 5 * 60;

        // The start and end of the window are appended as the last two query parameters of the
        // timeline URL.
        liveShift.setTimeLineUrl("http://live-timeline.example/openapi/timeline/query?auth_key=AUTH_KEY_PLACEHOLDER&app=timeline&stream=testshift&format=ts&lhs_start_unix_s_0=" + (startTime) + "&lhs_end_unix_s_0="+(endTime));
        liveShift.setTitle("庆祝抗战胜利70周年");

        return liveShift;
    }


    @Override
    public void onSurfaceDestroyed() {
        if (player != null) {
            player.setSurface(null);
        }
    }

    public IPlayer.MirrorMode getMirrorMode() {
        if (player != null) {
            return player.getMirrorMode();
        }
        // Each getter of this kind returns a fixed fallback when no player exists.
        return IPlayer.MirrorMode.MIRROR_MODE_NONE;
    }

    @Override
    public void onSurfaceCreated(Surface surface) {
        if (player != null) {
            player.setSurface(surface);
        }
    }

    public PlayerConfig getConfig() {
        if (player != null) {
            return player.getConfig();
        }
        return null;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public IPlayer.RotateMode getRotateMode() {
        if (player != null) {
            return player.getRotateMode();
        }
        return IPlayer.RotateMode.ROTATE_0;
    }

    @Override
    public long getDuration() {
        if (player != null) {
            return player.getDuration();
        }
        return 0;
    }

    public IPlayer.ScaleMode getScaleMode() {
        if (player != null) {
            return player.getScaleMode();
        }
        return IPlayer.ScaleMode.SCALE_ASPECT_FIT;
    }

    @Override
    public float getSpeed() {
        if (player != null) {
            return player.getSpeed();
        }
        return 0;
    }

    public float getVolume() {
        if (player != null) {
            return player.getVolume();
        }
        return 0;
    }

    @Override
    public void initPlayer() {
        if (player == null) {
            player = AliPlayerFactory.createAliListPlayer(getAppContext());
        }
        // setupListeners is empty in this class.
        setupListeners();
        // Applies the stored decoder flag to the fresh player before any listener is set.
        setHardwareDecoder(hardwareDecoderEnabled);
        player.setOnInfoListener(new OnAVPInfoListener(this));
        player.setOnErrorListener(new OnAVPErrorListener(this));
        player.setOnSeiDataListener(new OnAVPSeiDataListener(this));
        player.setOnSnapShotListener(new OnAVPSnapShotListener(this));
        player.setOnPreparedListener(new OnAVPPreparedListener(this));
        player.setOnCompletionListener(new OnAVPCompletionListener(this));
        player.setOnTrackChangedListener(new OnAVPTrackChangedListener(this));
        player.setOnSeekCompleteListener(new OnAVPSeekCompleteListener(this));
        player.setOnVideoRenderedListener(new OnAVPVideoRenderedListener(this));
        player.setOnLoadingStatusListener(new OnAVPLoadingStatusListener(this));
        player.setOnRenderingStartListener(new OnAVPRenderingStartListener(this));
        player.setOnStateChangedListener(new OnAVPStateChangedListener(this));
        player.setOnSubtitleDisplayListener(new OnAVPSubtitleDisplayListener(this));
        player.setOnVideoSizeChangedListener(new OnAVPVideoSizeChangedListener(this));
        // The time-shift listener is stored through the superclass rather than on the native
        // player.
        setTimeShiftListener(new InnerTimeShiftUpdaterListener(this));
    }

    @Override
    public boolean isPlaying() {
        // Counts state 2 as well as 3, so a prepared but not yet started player reports true.
        return player != null && (state == 3 || state == 2);
    }

    public boolean isAccurateSeek() {
        return accurateSeek;
    }

    @Override
    public void pause() {
        // Pausing also pauses the time updater so the live timeline does not advance.
        state = 4;
        if (player != null) {
            player.pause();
        }
        if (this.timeUpdater != null) {
            this.timeUpdater.pauseUpdater();
        }
    }

    public boolean isHardwareDecoderEnabled() {
        return hardwareDecoderEnabled;
    }

    public boolean isLoop() {
        if (player != null) {
            return player.isLoop();
        }
        return false;
    }

    @Override
    public void release() {
        // Nulling the player turns later calls into no-ops until initPlayer runs again; the
        // updater is stopped but kept, so the next onPrepared takes its stop-and-restart path.
        state = 0;
        if (player != null) {
            player.release();
            player = null;
        }
        if (this.timeUpdater != null) {
            this.timeUpdater.stopUpdater();
        }
    }

    public boolean isMute() {
        if (player != null) {
            return player.isMute();
        }
        return false;
    }


    @Override
    public void reset() {
        // Unlike release, the native player is kept and only reset.
        state = 0;
        if (player != null) {
            player.reset();
        }
    }

    @Override
    public void seekTo(long position) {
        // Ignored without a player. The updater start time is moved before seeking: a position of
        // 125999 gives liveSeekPosition 125 because integer division truncates.
        if (player != null) {
            currentPosition = position;
            liveSeekPosition = position / 1000;
            if (this.timeUpdater != null) {
                this.timeUpdater.setStartPlayTime(liveSeekPosition);
            }
            seekInternal(currentPosition);
        }
    }

    @Override
    public void setupListeners() {

    }

    @Override
    protected void onChangedFail(TrackInfo trackInfo, ErrorInfo errorInfo) {
        super.onChangedFail(trackInfo, errorInfo);
        // Logs the failed track with the error code; errorInfo must not be null here.
        printTrackInfo(trackInfo, "onChangedFail getCode = " + errorInfo.getCode());
    }

    @Override
    protected void onChangedSuccess(TrackInfo trackInfo) {
        super.onChangedSuccess(trackInfo);
        printTrackInfo(trackInfo, "onChangedSuccess");
    }

    @Override
    protected void onCompletion() {
        super.onCompletion();
        // Rewinds the live start point to 0 so a replay starts from the head.
        if (player != null) {
            // 重播，直接播到头部
            liveSeekPosition = 0;
            if (this.timeUpdater != null) {
                this.timeUpdater.setStartPlayTime(liveSeekPosition);
            }
        }
    }

    @Override
    protected void onError(ErrorInfo errorInfo) {
        super.onError(errorInfo);
        LogUtils.d(TAG, "onError:  code = " + errorInfo.getCode() + ", msg = " + errorInfo.getMsg() + ", Extra " + errorInfo.getExtra());
    }

    @Override
    protected void onInfo(InfoBean infoBean) {
        super.onInfo(infoBean);
        // Position and buffer events only refresh the cached values; every other code is logged
        // with a dump of all media tracks.
        if (InfoCode.CurrentPosition == infoBean.getCode()) {
            currentPosition = infoBean.getExtraValue();
        } else if (InfoCode.BufferedPosition == infoBean.getCode()) {
            bufferedPosition = infoBean.getExtraValue();
        } else {
            LogUtils.d(TAG, "onInfo: infoBean  code = " + infoBean.getCode() + ",  Extra = " + infoBean.getExtraMsg() + " , getExtraValue = " + infoBean.getExtraValue());
            printMediaTrackInfos(infoBean);
        }
    }

    @Override
    protected void onLoadingBegin() {
        // The updater stops advancing while the player buffers and resumes when loading ends.
        super.onLoadingBegin();
        if (this.timeUpdater != null) {
            this.timeUpdater.pauseUpdater();
        }
    }

    @Override
    protected void onLoadingEnd() {
        super.onLoadingEnd();
        if (this.timeUpdater != null) {
            this.timeUpdater.resumeUpdater();
        }
    }

    @Override
    protected void onPrepared() {
        super.onPrepared();
        // The first call builds the updater with the superclass updaterListener; later calls stop
        // the existing one so it can be restarted below with a new start time.
        if (this.timeUpdater != null) {
            this.timeUpdater.stopUpdater();
        } else {
            LiveShift liveShift = buildLiveShift();
            this.timeUpdater = new LiveTimeUpdater(getAppContext(), liveShift);
            this.timeUpdater.setUpdaterListener(updaterListener);
        }

        // Only URLs starting with "rtmp" restart the time updater at liveSeekPosition; every other
        // source restarts it at 0. A source set without a URL, such as a vid or sts source,
        // counts as a non-rtmp source.
        boolean isRtmpVideo = sourceUrl != null && sourceUrl.startsWith("rtmp");
        if (this.timeUpdater != null) {
            this.timeUpdater.setStartPlayTime(isRtmpVideo ? liveSeekPosition : 0);
            this.timeUpdater.startUpdater();
        }
        // Taken when the player last reported state 10. Playback resumes only if targetState is 3,
        // otherwise the freshly started updater is paused again; the seek-completion listener then
        // gets liveSeekPosition, which is cleared to -1.
        if (lastState == 10) {
            lastState = 2;
            if (targetState == 3) {
                start();
            } else {
                if (this.timeUpdater != null) {
                    this.timeUpdater.pauseUpdater();
                }
            }

            if (seekLiveCompletionListener != null) {
                seekLiveCompletionListener.onSeekLiveCompletion(liveSeekPosition);
            }
            liveSeekPosition = -1;
        } else {
            // The plain prepare path notifies the prepared listener instead of the seek-completion
            // listener.
            lastState = 2;
            if (preparedListener != null) {
                preparedListener.onPrepared();
            }
        }

    }

    @Override
    public void onStateChanged(int newState) {
        super.onStateChanged(newState);
        // Skipping 2 keeps an earlier value such as 10 in place for onPrepared, which sets 2
        // itself.
        if (newState != 2) {
            lastState = newState;
        }
        // States 0 and 1 zero both cached positions, so getCurrentPosition returns 0 until new
        // position events arrive.
        if (newState == 0 || newState == 1) {
            resetPosition();
        }
        LogUtils.d(TAG, "onStateChanged: newState = " + newState);
    }

    @Override
    protected void onUpdater(long startPlayTime, long curPlayTime, long startupTime) {
        super.onUpdater(startPlayTime, curPlayTime, startupTime);
    }

    @Override
    protected void onVideoRendered(long timeMs, long pts) {
        super.onVideoRendered(timeMs, pts);
    }

    public void selectTrack(int index) {
        if (player != null) {
            player.selectTrack(index);
        }
    }

    @Override
    public void setSourceWithHeaders(String url, Map<String, String> headers) {
        // The superclass receives the headers; here only the URL is passed on to the player
        // through setUrl.
        super.setSourceWithHeaders(url, headers);
        setUrl(url);
    }

    public void selectTrackWithFlag(int index, boolean flag) {
        if (player != null) {
            // Same as selectTrack but passes the flag through to the player's two-argument
            // selectTrack.
            player.selectTrack(index, flag);
        }
    }


    public void setCacheConfig(CacheConfig config) {
        if (player != null) {
            player.setCacheConfig(config);
        }

    }

    @Override
    public void setLoop(boolean loop) {
        if (player != null) {
            player.setLoop(loop);
        }
    }

    public void setLiveStsSource(LiveSts liveSts) {
        // Unlike setUrlSource, this and the other vid or sts source setters leave sourceUrl
        // unchanged.
        if (player != null) {
            player.setDataSource(liveSts);
        }
    }

    public void setUrlSource(UrlSource urlSource) {
        // A null source is ignored; otherwise sourceUrl is recorded even without a player, but the
        // data source reaches only an existing player.
        if (urlSource == null) return;
        this.sourceUrl = urlSource.getUri();
        if (player != null) {
            player.setDataSource(urlSource);
        }
    }

    public void setVidAuthSource(VidAuth vidAuth) {
        if (player != null) {
            player.setDataSource(vidAuth);
        }
    }

    @Override
    public void setSpeed(float speed) {
        if (player != null) {
            player.setSpeed(speed);
        }
    }

    public void setVidMpsSource(VidMps vidMps) {
        if (player != null) {
            player.setDataSource(vidMps);
        }
    }

    public void setVidStsSource(VidSts vidSts) {
        if (player != null) {
            player.setDataSource(vidSts);
        }
    }

    public void setHardwareDecoderEnabled(boolean enabled) {
        if (player != null) {
            hardwareDecoderEnabled = enabled;
        }
    }

    @Override
    public void start() {
        // The updater resumes together with playback, undoing pause and onLoadingBegin.
        state = 3;
        if (player != null) {
            player.start();
        }
        if (this.timeUpdater != null) {
            this.timeUpdater.resumeUpdater();
        }
    }

    public void setHardwareDecoder(boolean enabled) {
        // The flag is stored and applied only when a player exists; initPlayer calls this with the
        // stored flag.
        if (player != null) {
            hardwareDecoderEnabled = enabled;
            player.enableHardwareDecoder(enabled);
        }
    }

    @Override
    public void stop() {
        // State 5 stops the updater as well, so the next onPrepared restarts it from a new start
        // time.
        state = 5;
        if (player != null) {
            player.stop();
        }
        if (this.timeUpdater != null) {
            this.timeUpdater.stopUpdater();
        }
    }

    public void setMirrorMode(IPlayer.MirrorMode mirrorMode) {
        if (player != null) {
            player.setMirrorMode(mirrorMode);
        }
    }

    @Override
    public int getSeekStatus() {
        return 0;
    }

}
