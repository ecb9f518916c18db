/*
 * Forwards every player lifecycle event from the single QuavolixPlayerLifeclyer to the
 * SimpleQuavolixPlayerLifeclyerListeners registered under that event's key. The constructor
 * installs fourteen forwarders, one per event type, each of which looks the key up in
 * listenersByKey when the event arrives and passes its arguments on unchanged. addListeners and
 * removeListeners edit that map, so a change after construction takes effect from the next event.
 * Boolean events return the listener's answer, or false when the key has none.
 */
package com.oblatia.framework.ui.video2.helper;

import com.quavolix.media.player.client.QuavolixPlayerLifeclyer;
import com.quavolix.media.player.client.player.IPlayerLifeclyerCallback;
import com.quavolix.media.player.client.ui.QuavolixPlayerView;
import com.oblatia.sdk.core.LogUtils;

import java.util.HashMap;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 播放器生命周期回调代理，按key分发给注册的监听
 *
 */
public class QuavolixPlayerLifeclyerProxy {
    /**
     * A plain HashMap holding at most one listener object per key; registering a second object
     * under the same key replaces the first.
     */
    private HashMap<String, SimpleQuavolixPlayerLifeclyerListeners> listenersByKey = new HashMap<>();

    /**
     * Runs once, when getInstance first loads Holder. It installs one forwarder per event type on
     * QuavolixPlayerLifeclyer.getInstance(). Events whose key has no entry are dropped.
     */
    private QuavolixPlayerLifeclyerProxy() {
        // logTag is declared at the end of the class but is already set here, since calling
        // getInstance initializes this class before Holder creates the instance.
        LogUtils.d(logTag,"QuavolixPlayerLifeclyerProxy()");
        QuavolixPlayerLifeclyer.getInstance().setOnCompleteListener(new IPlayerLifeclyerCallback.OnCompleteListener() {
            @Override
            public void onComplete(String key) {
                LogUtils.d(logTag,"onComplete..." + key);
                // Looked up per event rather than captured at install time, so the key's current
                // entry receives it; a key never added, or since removed, yields null and the
                // event is dropped.
                SimpleQuavolixPlayerLifeclyerListeners listeners = listenersByKey.get(key);
                if (listeners != null) {
                    listeners.onComplete(key);
                }
            }
        });
        QuavolixPlayerLifeclyer.getInstance().setOnPreparedListener(new IPlayerLifeclyerCallback.OnPreparedListener() {
            @Override
            public void onPrepared(String key) {
                LogUtils.d(logTag,"onPrepared..." + key);
                SimpleQuavolixPlayerLifeclyerListeners listeners = listenersByKey.get(key);
                if (listeners != null) {
                    listeners.onPrepared(key);
                }
            }
        });
        QuavolixPlayerLifeclyer.getInstance().setOnErrorListener(new IPlayerLifeclyerCallback.OnErrorListener() {
            @Override
            public void onError(String key, int errorCode) {
                // errorCode is passed on unchanged but not logged; only the key appears in the log
                // line.
                LogUtils.d(logTag,"onError..." + key);
                SimpleQuavolixPlayerLifeclyerListeners listeners = listenersByKey.get(key);
                if (listeners != null) {
                    listeners.onError(key, errorCode);
                }
            }
        });
        QuavolixPlayerLifeclyer.getInstance().setOnPauseListener(new IPlayerLifeclyerCallback.OnPauseListener() {
            @Override
            public void onPause(String key) {
                LogUtils.d(logTag,"onPause..." + key);
                SimpleQuavolixPlayerLifeclyerListeners listeners = listenersByKey.get(key);
                if (listeners != null) {
                    listeners.onPause(key);
                }
            }
        });

        QuavolixPlayerLifeclyer.getInstance().setOnStartListener(new IPlayerLifeclyerCallback.OnStartListener() {
            @Override
            public void onStart(String key) {
                LogUtils.d(logTag,"onStart..." + key);
                SimpleQuavolixPlayerLifeclyerListeners listeners = listenersByKey.get(key);
                if (listeners != null) {
                    listeners.onStart(key);
                }
            }
        });

        QuavolixPlayerLifeclyer.getInstance().setOnStopListener(new IPlayerLifeclyerCallback.OnStopListener() {
            @Override
            public void onStop(String key) {
                LogUtils.d(logTag,"onStop..." + key);
                SimpleQuavolixPlayerLifeclyerListeners listeners = listenersByKey.get(key);
                if (listeners != null) {
                    listeners.onStop(key);
                }
            }
        });

        // This forwarder and the ones after it do not log; they only look up the key and forward.
        QuavolixPlayerLifeclyer.getInstance().setOnVideoSizeChangeListener(new IPlayerLifeclyerCallback.OnVideoSizeChangeListener() {
            @Override
            public void onVideoSizeChange(String key, QuavolixPlayerView playerView, int width, int height, int widthTor, int heightTop) {
                SimpleQuavolixPlayerLifeclyerListeners listeners = listenersByKey.get(key);
                if (listeners != null) {
                    // All six arguments, including the player view, are forwarded in the same
                    // order.
                    listeners.onVideoSizeChange(key, playerView, width, height, widthTor, heightTop);
                }
            }
        });

        QuavolixPlayerLifeclyer.getInstance().setOnSeekListener(new IPlayerLifeclyerCallback.OnSeekListener() {
            @Override
            public void onSeek(String key, long positionSec) {
                SimpleQuavolixPlayerLifeclyerListeners listeners = listenersByKey.get(key);
                if (listeners != null) {
                    listeners.onSeek(key, positionSec);
                }
            }
        });

        QuavolixPlayerLifeclyer.getInstance().setOnProgressListener(new IPlayerLifeclyerCallback.OnProgressListener() {
            @Override
            public void onPorgress(String key, long position, long totalDuration) {
                SimpleQuavolixPlayerLifeclyerListeners listeners = listenersByKey.get(key);
                if (listeners != null) {
                    // position and totalDuration are passed on as received; the listener's
                    // parameter for the second one is named totalDurationSec.
                    listeners.onPorgress(key, position, totalDuration);
                }
            }
        });

        QuavolixPlayerLifeclyer.getInstance().setOnProgressNotChangeListener(new IPlayerLifeclyerCallback.OnProgressNotChangeListener() {
            @Override
            public boolean onProgressNotChange(String key, boolean isLoading) {
                // With no listener for the key, the boolean callbacks answer false. This is the
                // same value SimpleQuavolixPlayerLifeclyerListeners returns by default.
                SimpleQuavolixPlayerLifeclyerListeners listeners = listenersByKey.get(key);
                if (listeners != null) {
                    return listeners.onProgressNotChange(key, isLoading);
                }
                return false;
            }
        });
        QuavolixPlayerLifeclyer.getInstance().setOnNetworkListener(new IPlayerLifeclyerCallback.OnNetworkListener() {
            @Override
            public boolean onCheckResult(String key) {
                SimpleQuavolixPlayerLifeclyerListeners listeners = listenersByKey.get(key);
                if (listeners != null) {
                    // A key with no entry answers false, the same value the default onCheckResult
                    // returns.
                    return listeners.onCheckResult(key);
                }
                return false;
            }
        });

        QuavolixPlayerLifeclyer.getInstance().setOnLoadListener(new IPlayerLifeclyerCallback.OnLoadListener() {
            @Override
            public void onLoad(String key, boolean isLoading) {
                SimpleQuavolixPlayerLifeclyerListeners listeners = listenersByKey.get(key);
                if (listeners != null) {
                    listeners.onLoad(key, isLoading);
                }
            }
        });

        QuavolixPlayerLifeclyer.getInstance().setOnInfoListener(new IPlayerLifeclyerCallback.OnInfoListener() {
            @Override
            public boolean onInfo(String key, IMediaPlayer player, int what, int arg1) {
                SimpleQuavolixPlayerLifeclyerListeners listeners = listenersByKey.get(key);
                if (listeners != null) {
                    // The listener's answer for this what and arg1 is handed back to
                    // QuavolixPlayerLifeclyer; with no entry the answer is false.
                    return listeners.onInfo(key, player, what, arg1);
                }
                return false;
            }
        });

        QuavolixPlayerLifeclyer.getInstance().setOnBufferingListener(new IPlayerLifeclyerCallback.OnBufferingListener() {
            @Override
            public void onBuffering(String key, int progress) {
                SimpleQuavolixPlayerLifeclyerListeners listeners = listenersByKey.get(key);
                if (listeners != null) {
                    listeners.onBuffering(key, progress);
                }
            }
        });
    }

    /**
     * Replaces any listener already stored for the key. A null listeners value is stored, but
     * every forwarder checks for null, so it acts the same as no entry.
     */
    public void addListeners(String key,SimpleQuavolixPlayerLifeclyerListeners listeners){
        listenersByKey.put(key,listeners);
    }

    public void removeListeners(String key){
        // Removing a key that has no entry does nothing; events for the key are dropped from then
        // on.
        listenersByKey.remove(key);
    }

    /**
     * The first call builds the instance and so installs the forwarders; before that, no event
     * reaches listenersByKey.
     */
    public static QuavolixPlayerLifeclyerProxy getInstance() {
        return Holder.instance;
    }

    private static class Holder {
        /**
         * Created once, when the JVM first loads Holder on the first getInstance call.
         */
        private static QuavolixPlayerLifeclyerProxy instance = new QuavolixPlayerLifeclyerProxy();

    }
    private static final String logTag=QuavolixPlayerLifeclyerProxy.class.getSimpleName();
}
