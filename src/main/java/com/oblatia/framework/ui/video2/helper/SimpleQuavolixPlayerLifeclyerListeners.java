/*
 * Gives one object that satisfies all fourteen lifecycle callback interfaces at once, which is the
 * type QuavolixPlayerLifeclyerProxy stores per key. The void callbacks do nothing and the three
 * boolean ones return false.
 */
package com.oblatia.framework.ui.video2.helper;

import com.quavolix.media.player.client.player.IPlayerLifeclyerCallback;
import com.quavolix.media.player.client.ui.QuavolixPlayerView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 播放器生命周期回调的空实现
 *
 */
public class SimpleQuavolixPlayerLifeclyerListeners implements IPlayerLifeclyerCallback.OnCompleteListener,IPlayerLifeclyerCallback.OnVideoSizeChangeListener,IPlayerLifeclyerCallback.OnStopListener,IPlayerLifeclyerCallback.OnStartListener, IPlayerLifeclyerCallback.OnBufferingListener, IPlayerLifeclyerCallback.OnErrorListener, IPlayerLifeclyerCallback.OnInfoListener, IPlayerLifeclyerCallback.OnLoadListener, IPlayerLifeclyerCallback.OnNetworkListener, IPlayerLifeclyerCallback.OnPauseListener, IPlayerLifeclyerCallback.OnPreparedListener,IPlayerLifeclyerCallback.OnProgressListener,IPlayerLifeclyerCallback.OnProgressNotChangeListener,IPlayerLifeclyerCallback.OnSeekListener{
    /**
     * All callbacks are no-ops. Subclasses override only the events they need and register through
     * QuavolixPlayerLifeclyerProxy.addListeners.
     */
    @Override
    public void onBuffering(String key,int progress) {

    }

    @Override
    public boolean onCheckResult(String key) {
        // false is also what the proxy answers for a key with no listener, so a subclass that does
        // not override this behaves here as if unregistered.
        return false;
    }

    @Override
    public void onComplete(String key) {

    }

    @Override
    public void onError(String key,int errorCode) {

    }

    @Override
    public boolean onInfo(String key,IMediaPlayer player, int what, int arg1) {
        // Returns false, matching the proxy's answer for an unregistered key.
        return false;
    }

    @Override
    public void onLoad(String key,boolean isLoading) {

    }

    @Override
    public void onPause(String key) {

    }

    /**
     * The proxy fills totalDurationSec from the value it receives as totalDuration.
     */
    @Override
    public void onPorgress(String key, long position, long totalDurationSec) {

    }

    @Override
    public void onPrepared(String key) {

    }

    @Override
    public boolean onProgressNotChange(String key, boolean isLoading) {
        // Returns false whatever isLoading is.
        return false;
    }

    @Override
    public void onSeek(String key, long positionSec) {

    }

    @Override
    public void onStart(String key) {

    }

    @Override
    public void onStop(String key) {

    }

    @Override
    public void onVideoSizeChange(String key,QuavolixPlayerView playerView, int width, int height, int widthTor, int heightTop) {

    }
}
