/*
 * Connects an Aliyun-backed player to the dueeeke VideoView. The constructor installs the player
 * and render factories, and each time the base class calls setOptions the static
 * GlobalPlayerConfig values are copied into the player. Player errors, rendered frames and loading
 * begin/end go to overridable hooks, while play state, errors and progress are passed on to a list
 * of OnVideoStateListener. While attached to a window, the view follows Application activity
 * lifecycle events, acting only for the Activity that is its own context: it can pause on pause,
 * saves progress on stop and destroys the named player on destroy. play may also show a non-Wi-Fi
 * toast, limited by a static flag and a dated preference key.
 */
package com.oblatia.ecobase.widget.player.ali;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Toast;

import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.nativeclass.CacheConfig;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.dueeeke.videoplayer.player.VideoView;
import com.google.gson.Gson;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.ecobase.constants.EcoConstants;
import com.oblatia.ecobase.manager.EcoCacheManager;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.widget.player.component.OnVideoStateListener;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AliVideoView extends VideoView<AliVideoPlayer> implements OnVideoStateListener {
    /**
     * Defaults to the runtime subclass's simple name, so log lines from subclasses carry their own
     * tag.
     */
    protected String TAG = getClass().getSimpleName();
    /**
     * Off by default; while false, onActivityPaused leaves playback running. Set through
     * setPausePlayWhenOnPause.
     */
    private boolean pausePlayWhenOnPause = false;
    /**
     * Public switch read by play(); when false, play never runs the non-Wi-Fi check in
     * notWifiToast.
     */
    public boolean showNoWifiToast = true;

    /**
     * Prefix of the preference key; saveShopNoWifiTip and getShopNoWifiTip append the formatted
     * current date to it.
     */
    protected static final String SHOW_TIP_NO_WIFI = "shop_tip_no_wifi";

    /**
     * When true (the default) and a player name is set, destroying the host Activity destroys the
     * named player through AliPlayerFactory.
     */
    public boolean isDestoryPlayer = true;
    /**
     * Built once in the constructor and registered on the Application only between
     * onAttachedToWindow and onDetachedFromWindow.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    private List<OnVideoStateListener> videoStateListeners;

    /**
     * Name handed to AliPlayerFactory; a null or empty name makes onActivityDestroy skip player
     * destruction.
     */
    private String playerName;

    public AliVideoView(@NonNull Context context) {
        this(context, null);
    }

    public AliVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AliVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both factories are installed right after the super constructor, before any playback call
        // can ask them for a player or render view.
        setPlayerFactory(new AliPlayerFactory());
        setRenderViewFactory(AliRenderViewFactory.create());
        lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Lifecycle callbacks arrive for every Activity in the app, so each handler
                // compares by identity with this view's context; a view whose context is a wrapper
                // rather than the Activity itself never matches.
                if (activity == getContext()) {
                    handleActivityCreated(savedInstanceState);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (activity == getContext()) {
                    handleActivityStarted();
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (activity == getContext()) {
                    handleActivityResumed();
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Pausing happens only when it was turned on via setPausePlayWhenOnPause.
                if (activity == getContext() && pausePlayWhenOnPause) {
                    pauseOnActivityPause();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (activity == getContext()) {
                    saveProgressOnStop();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity == getContext()) {
                    onActivityDestroy();
                }
            }
        };

        videoStateListeners = new ArrayList<>();
    }

    private void pauseOnActivityPause() {
        pause();
    }

    private void saveProgressOnStop() {
        saveProgress();
    }

    private void handleActivityCreated(Bundle savedInstanceState) {
    }

    private void handleActivityResumed() {
    }

    private void handleActivityStarted() {
    }

    public void setTimeDelay() {
    }

    public void setDnsCacheClear(boolean enable) {
    }

    @Override
    protected void setInitOptions() {
        super.setInitOptions();
    }

    @Override
    protected void initPlayer() {
        super.initPlayer();
    }

    @Override
    protected void setOptions() {
        super.setOptions();
        // configurePlayer runs after the base options, so the copied GlobalPlayerConfig values are
        // applied last.
        configurePlayer();
    }

    public void clearOptions() {
    }

    /**
     * Builds a media directory under EcoCacheManager's files cache path, using a "Media" folder on
     * API 29 and above and "DCIM/Camera" below, and creates it if absent. For example, with cache
     * path "/c" on API 30 it returns "/c/Media/"; the trailing separator lets a name be appended
     * directly.
     */
    public static String getDir(Context context) {
        String path;
        if (Build.VERSION.SDK_INT >= 29) {
            path = EcoCacheManager.getInstance().getFilesCachePath() + File.separator + "Media" + File.separator;
        } else {
            path = EcoCacheManager.getInstance().getFilesCachePath() + File.separator + "DCIM" + File.separator + "Camera" + File.separator;
        }
        File f = new File(path);
        if (!f.exists()) {
            f.mkdirs();
        }
        return path;
    }

    private void configureCache() {
        CacheConfig cacheConfig = new CacheConfig();
        //启用缓存功能
        GlobalPlayerConfig.PlayCacheConfig.cacheDir = getDir(getContext()) + GlobalPlayerConfig.cacheDirName;
        cacheConfig.mEnable = GlobalPlayerConfig.PlayCacheConfig.enableCache;
        cacheConfig.mDir = GlobalPlayerConfig.PlayCacheConfig.cacheDir;
        cacheConfig.mMaxDurationS = GlobalPlayerConfig.PlayCacheConfig.maxDurationS;
        cacheConfig.mMaxSizeMB = GlobalPlayerConfig.PlayCacheConfig.maxSizeMB;
        // Called only from configurePlayer after its null check, so mMediaPlayer is set here.
        mMediaPlayer.setCacheConfig(cacheConfig);
    }

    private void configurePlayer() {
        // Without a player nothing is configured; every setting and listener below is applied only
        // in this branch.
        if (mMediaPlayer != null) {
            mMediaPlayer.setupListeners();
            mMediaPlayer.setAutoPlay(true);
            mMediaPlayer.setHardwareDecoder(GlobalPlayerConfig.enableHardwareDecoder);
            mMediaPlayer.setMirrorMode(GlobalPlayerConfig.mirrorMode);
            mMediaPlayer.setRotateMode(GlobalPlayerConfig.rotateMode);
            // The config is read, changed in place and written back with setConfig; field changes
            // made without that final call are not passed to the player by this code.
            PlayerConfig playerConfig = mMediaPlayer.getConfig();
            playerConfig.mStartBufferDuration = GlobalPlayerConfig.PlayConfig.startBufferDuration;
            playerConfig.mHighBufferDuration = GlobalPlayerConfig.PlayConfig.highBufferDuration;
            playerConfig.mMaxBufferDuration = GlobalPlayerConfig.PlayConfig.maxBufferDuration;
            playerConfig.mMaxDelayTime = GlobalPlayerConfig.PlayConfig.maxDelayTime;
            playerConfig.mNetworkTimeout = GlobalPlayerConfig.PlayConfig.networkTimeout;
            playerConfig.mMaxProbeSize = GlobalPlayerConfig.PlayConfig.maxProbeSize;
            playerConfig.mReferrer = GlobalPlayerConfig.PlayConfig.referrer;
            playerConfig.mHttpProxy = GlobalPlayerConfig.PlayConfig.httpProxy;
            playerConfig.mNetworkRetryCount = GlobalPlayerConfig.PlayConfig.networkRetryCount;
            playerConfig.mEnableSEI = GlobalPlayerConfig.PlayConfig.enableSEI;
            playerConfig.mClearFrameWhenStop = GlobalPlayerConfig.PlayConfig.clearFrameWhenStop;
            mMediaPlayer.setConfig(playerConfig);

            configureCache();
            LogUtils.debug(TAG, "cache dir : " + GlobalPlayerConfig.PlayCacheConfig.cacheDir + " startBufferDuration = "
                    + GlobalPlayerConfig.PlayConfig.startBufferDuration + " highBufferDuration = " + GlobalPlayerConfig.PlayConfig.highBufferDuration
                    + " maxBufferDuration = " + GlobalPlayerConfig.PlayConfig.maxBufferDuration + " maxDelayTime = "
                    + GlobalPlayerConfig.PlayConfig.maxDelayTime + " enableCache = " + GlobalPlayerConfig.PlayCacheConfig.enableCache
                    + " --- mMaxDurationS = " + GlobalPlayerConfig.PlayCacheConfig.maxDurationS + " --- mMaxSizeMB = "
                    + GlobalPlayerConfig.PlayCacheConfig.maxSizeMB);

            // Errors go to onPlayError(ErrorInfo), which serializes them and passes them on to the
            // state listeners.
            mMediaPlayer.setOnErrorListener(new IPlayer.OnErrorListener() {
                @Override
                public void onError(ErrorInfo errorInfo) {
                    AliVideoView.this.onPlayError(errorInfo);
                }
            });

            mMediaPlayer.setOnVideoRenderedListener(new IPlayer.OnVideoRenderedListener() {
                @Override
                public void onVideoRendered(long timeMs, long pts) {
                    AliVideoView.this.onVideoViewRendered(timeMs, pts);
                }
            });

            // Loading begin and end map to onBufferStucked(true) and onBufferStucked(false), so
            // subclasses can show or hide a buffering state; progress percent and kbps are
            // ignored.
            mMediaPlayer.setOnLoadingStatusListener(new IPlayer.OnLoadingStatusListener() {
                @Override
                public void onLoadingBegin() {
                    LogUtils.debug(TAG, "onLoadingBegin ");
                    AliVideoView.this.onBufferStucked(true);
                }

                @Override
                public void onLoadingEnd() {
                    LogUtils.debug(TAG, "onLoadingEnd ");
                    AliVideoView.this.onBufferStucked(false);
                }

                @Override
                public void onLoadingProgress(int percent, float kbps) {
                }
            });
        }
    }

    /**
     * 添加显示
     */
    @Override
    protected void addDisplay() {
        super.addDisplay();
        // Only the texture render view receives the player as its render callback here; other
        // render view types are left as the base class set them up.
        if (mRenderView instanceof TextureAliRenderView) {
            TextureAliRenderView renderView = (TextureAliRenderView) mRenderView;
            renderView.addRenderCallback(mMediaPlayer);
        }
    }

    @Override
    public void skipPositionWhenPlay(int position) {
    }

    /**
     * 设置是否静音
     *
     * @param volume=0.0时为静音
     */
    public void setVolume(float volume) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(volume);
        }
    }

    /**
     * 设置声音为最大
     */
    public void setVideoVolume() {
        setVolume(1.0f);
    }

    /**
     * 设置声音静音
     */
    public void setVideoSilence() {
        setVolume(0.0f);
    }

    protected void onVideoViewRendered(long timeMs, long pts) {

    }

    protected void onAudioViewRendered(long timeMs, long pts) {

    }

    /**
     * Hook for subclasses; called with true when loading begins and false when it ends.
     */
    protected void onBufferStucked(boolean isStucked) {

    }

    /**
     * A null error is dropped; otherwise the ErrorInfo is turned into a JSON string with Gson and
     * passed to the string overload, which notifies the listeners.
     */
    protected void onPlayError(ErrorInfo errorInfo) {
        if (errorInfo != null) {
            String msg = new Gson().toJson(errorInfo);
            onPlayError(msg);
        }
    }

    /**
     * Destroys the player registered under getPlayerName() only when isDestoryPlayer is true and
     * the name is non-empty; the lifecycle callback calls it when the host Activity is destroyed.
     */
    public void onActivityDestroy() {
        if (isDestoryPlayer && !TextUtils.isEmpty(getPlayerName())) {
            AliPlayerFactory.destroyPlayer(getPlayerName());
        }
    }


    /** Every play state the view takes is handed to its video state listeners. */
    @Override
    protected void setPlayState(int playState) {
        super.setPlayState(playState);
        onPlayStateChanged(this, playState);
    }

    @Override
    public void onPlayStateChanged(VideoView videoView, int playState) {
        LogUtils.info(TAG, "onPlayStateChanged: playerState = " + playState);
        if (videoStateListeners != null) {
            for (OnVideoStateListener listener : videoStateListeners) {
                if (listener != null) {
                    listener.onPlayStateChanged(videoView, playState);
                }
            }
        }
    }

    @Override
    public void onPlayError(String msg) {
        if (videoStateListeners != null) {
            for (OnVideoStateListener listener : videoStateListeners) {
                if (listener != null) {
                    listener.onPlayError(msg);
                }
            }
        }
    }

    @Override
    public void onProgress(VideoView videoView, int progress, int current) {
        if (videoStateListeners != null) {
            for (OnVideoStateListener listener : videoStateListeners) {
                if (listener != null) {
                    listener.onProgress(videoView, progress, current);
                }
            }
        }
    }

    public String getPlayUrl() {
        return mUrl;
    }

    public void play() {
        play(null);
    }

    /**
     * A null or empty url keeps the current source, which play() relies on. From the error state
     * the player is replayed instead of started; the non-Wi-Fi check runs after either path when
     * showNoWifiToast is true.
     */
    public void play(String url) {
        if (!TextUtils.isEmpty(url)) {
            setUrl(url);
        }
        if (mCurrentPlayState == VideoView.STATE_ERROR) {
            replay(true);
        } else {
            start();
        }
        if (showNoWifiToast) {
            notWifiToast();
        }
    }


    /**
     * 是不是直播流
     */
    public boolean isLiveVideo() {
        // Only the prefix is checked: a URL starting with "rtmp" counts as live, while an http
        // URL, or the empty url left by release(), gives false.
        if (!TextUtils.isEmpty(mUrl) && mUrl.startsWith("rtmp")) {
            return true;
        }
        return false;
    }


    /**
     * The toast shows only when Wi-Fi is not connected, the static EcoConstants.enabledFlagC is
     * still false and the dated preference key is unset. Showing it sets both, so later calls in
     * the same process, or under the same dated key, stay silent.
     */
    public void notWifiToast() {
        if (!NetWorkStatusUtils.isWifiConnected(getContext())
                && !EcoConstants.enabledFlagC
                && !getShopNoWifiTip()) {
            EcoConstants.enabledFlagC = true;
            saveShopNoWifiTip();
            ToastUtils.showToastWithDuration(getContext().getApplicationContext(),
                    "当前非Wi-Fi播放，请注意流量消耗", Toast.LENGTH_LONG);
        }
    }


    /**
     * 保存播放当天 没有wifi的提示
     */
    public void saveShopNoWifiTip() {
        // The key changes whenever the formatted date changes, so a stored true suppresses the
        // toast only for that date's key.
        String key = SHOW_TIP_NO_WIFI
                + CalendarUtil.formatDate(Calendar.getInstance());
        EcoSPHepler.getShareInstance().putBoolean3(key, true);
    }

    /**
     * 获取 播放当天没有wifi 的提示开关状态
     */
    public boolean getShopNoWifiTip() {
        String key = SHOW_TIP_NO_WIFI
                + CalendarUtil.formatDate(Calendar.getInstance());
        // Returns false when nothing was stored under the key.
        return EcoSPHepler.getShareInstance().getBoolean2(key, false);
    }


    public boolean hasVolume() {
        // Reports no volume when there is no player; otherwise any volume above 0 counts, so after
        // setVideoSilence it returns false.
        if (mMediaPlayer == null) return false;
        return mMediaPlayer.getVolume() > 0;
    }

    @Override
    public void release() {
        // Clearing the url after the base release makes getPlayUrl return an empty string and
        // isLiveVideo return false.
        super.release();
        setUrl("");
    }

    public void setOnErrorListener(IPlayer.OnErrorListener listener) {
        // Ignored when no player exists yet, so it only has an effect once the player has been
        // created.
        if (mMediaPlayer != null) {
            mMediaPlayer.setOnErrorListener(listener);
        }
    }

    public void setDestoryPlayer(boolean destoryPlayer) {
        isDestoryPlayer = destoryPlayer;
    }

    public String getPlayerName() {
        return playerName;
    }

    /**
     * The name is also forwarded to the factory when the factory is an AliPlayerFactory; with any
     * other factory only the field is updated.
     */
    public void setPlayerName(String playerName) {
        this.playerName = playerName;
        if (mPlayerFactory instanceof AliPlayerFactory) {
            ((AliPlayerFactory) mPlayerFactory).setPlayerName(playerName);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ((Application) getContext().getApplicationContext()).registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ((Application) getContext().getApplicationContext()).unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public void setPausePlayWhenOnPause(boolean auto) {
        this.pausePlayWhenOnPause = auto;
    }

    public void addOnVideoStateListener(OnVideoStateListener onVideoStateListener) {
        // Recreates the list if it is null; null listeners are not stored, and duplicates are not
        // checked.
        if (videoStateListeners == null) {
            videoStateListeners = new ArrayList<>();
        }
        if (onVideoStateListener == null) return;
        videoStateListeners.add(onVideoStateListener);
    }

    public void removeOnVideoStateListener(OnVideoStateListener onVideoStateListener) {
        if (onVideoStateListener == null) return;
        // List.remove(Object) drops only the first matching entry, so a listener added twice needs
        // two removals.
        if (videoStateListeners != null && videoStateListeners.contains(onVideoStateListener)) {
            videoStateListeners.remove(onVideoStateListener);
        }
    }

    public boolean isContainVideoStateListener(OnVideoStateListener onVideoStateListener) {
        if (onVideoStateListener != null && videoStateListeners != null) {
            return videoStateListeners.contains(onVideoStateListener);
        }
        return false;
    }


    public  boolean isPreparing() {
        // True only while the base class's current play state equals 1.
        return  mCurrentPlayState == 1;
    }
}
