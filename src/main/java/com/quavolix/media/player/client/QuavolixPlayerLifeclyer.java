/*
 * A single shared holder with one slot per player event. Each setter replaces whatever listener
 * was in that slot, null empties it, and each getter returns the current one or null. The instance
 * is created lazily through a nested holder class. The fields are plain fields with no locking, so
 * a slot holds whatever listener was set last.
 */
package com.quavolix.media.player.client;

import com.quavolix.media.player.client.player.IPlayerLifeclyerCallback;

/**
 * The process-wide listeners every player reports to after its own ones (see
 * AbstractQuavolixPlayer), each event with the name of the player. One listener per event.
 */
public class QuavolixPlayerLifeclyer {

    /**
     * Each slot starts null and stays null until its setter is called, so code reading it must
     * check for null before calling it. This class only stores the listeners and never calls any
     * of them itself.
     */
    private IPlayerLifeclyerCallback.OnBufferingListener onBufferingListener;
    private IPlayerLifeclyerCallback.OnCompleteListener onCompleteListener;
    private IPlayerLifeclyerCallback.OnErrorListener onErrorListener;
    private IPlayerLifeclyerCallback.OnInfoListener onInfoListener;
    private IPlayerLifeclyerCallback.OnLoadListener onLoadListener;
    private IPlayerLifeclyerCallback.OnNetworkListener onNetworkListener;
    private IPlayerLifeclyerCallback.OnPauseListener onPauseListener;
    private IPlayerLifeclyerCallback.OnPreparedListener onPreparedListener;
    private IPlayerLifeclyerCallback.OnProgressListener onProgressListener;
    private IPlayerLifeclyerCallback.OnProgressNotChangeListener onProgressNotChangeListener;
    private IPlayerLifeclyerCallback.OnSeekListener onSeekListener;
    private IPlayerLifeclyerCallback.OnStartListener onStartListener;
    private IPlayerLifeclyerCallback.OnStopListener onStopListener;
    private IPlayerLifeclyerCallback.OnVideoSizeChangeListener onVideoSizeChangeListener;

    /**
     * Private so that getInstance is the only way to reach the object, and every caller shares the
     * same listeners.
     */
    private QuavolixPlayerLifeclyer() {
    }

    public static QuavolixPlayerLifeclyer getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The JVM initializes Holder, and so creates the instance, only on the first getInstance call.
     * Class initialization runs once even when several threads call it at the same time.
     */
    private static class Holder {
        private static final QuavolixPlayerLifeclyer INSTANCE = new QuavolixPlayerLifeclyer();
    }

    public IPlayerLifeclyerCallback.OnBufferingListener getOnBufferingListener() {
        return onBufferingListener;
    }

    /**
     * Replaces any earlier buffering listener; there is no list, so two parts of the app cannot
     * both listen here.
     */
    public void setOnBufferingListener(IPlayerLifeclyerCallback.OnBufferingListener listener) {
        onBufferingListener = listener;
    }

    public IPlayerLifeclyerCallback.OnCompleteListener getOnCompleteListener() {
        return onCompleteListener;
    }

    public void setOnCompleteListener(IPlayerLifeclyerCallback.OnCompleteListener listener) {
        onCompleteListener = listener;
    }

    public IPlayerLifeclyerCallback.OnErrorListener getOnErrorListener() {
        return onErrorListener;
    }

    public void setOnErrorListener(IPlayerLifeclyerCallback.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public IPlayerLifeclyerCallback.OnInfoListener getOnInfoListener() {
        return onInfoListener;
    }

    public void setOnInfoListener(IPlayerLifeclyerCallback.OnInfoListener listener) {
        onInfoListener = listener;
    }

    public IPlayerLifeclyerCallback.OnLoadListener getOnLoadListener() {
        return onLoadListener;
    }

    /**
     * A second setOnLoadListener silently drops the first listener, and setting null stops load
     * events from reaching any process-wide listener.
     */
    public void setOnLoadListener(IPlayerLifeclyerCallback.OnLoadListener listener) {
        onLoadListener = listener;
    }

    public IPlayerLifeclyerCallback.OnNetworkListener getOnNetworkListener() {
        return onNetworkListener;
    }

    public void setOnNetworkListener(IPlayerLifeclyerCallback.OnNetworkListener listener) {
        onNetworkListener = listener;
    }

    public IPlayerLifeclyerCallback.OnPauseListener getOnPauseListener() {
        return onPauseListener;
    }

    public void setOnPauseListener(IPlayerLifeclyerCallback.OnPauseListener listener) {
        onPauseListener = listener;
    }

    public IPlayerLifeclyerCallback.OnPreparedListener getOnPreparedListener() {
        return onPreparedListener;
    }

    public void setOnPreparedListener(IPlayerLifeclyerCallback.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public IPlayerLifeclyerCallback.OnProgressListener getOnProgressListener() {
        return onProgressListener;
    }

    public void setOnProgressListener(IPlayerLifeclyerCallback.OnProgressListener listener) {
        onProgressListener = listener;
    }

    /**
     * Unlike most slots, this listener answers with a boolean; what that answer changes is up to
     * the code that calls it.
     */
    public IPlayerLifeclyerCallback.OnProgressNotChangeListener getOnProgressNotChangeListener() {
        return onProgressNotChangeListener;
    }

    public void setOnProgressNotChangeListener(IPlayerLifeclyerCallback.OnProgressNotChangeListener listener) {
        onProgressNotChangeListener = listener;
    }

    public IPlayerLifeclyerCallback.OnSeekListener getOnSeekListener() {
        return onSeekListener;
    }

    public void setOnSeekListener(IPlayerLifeclyerCallback.OnSeekListener listener) {
        onSeekListener = listener;
    }

    public IPlayerLifeclyerCallback.OnStartListener getOnStartListener() {
        return onStartListener;
    }

    public void setOnStartListener(IPlayerLifeclyerCallback.OnStartListener listener) {
        onStartListener = listener;
    }

    public IPlayerLifeclyerCallback.OnStopListener getOnStopListener() {
        return onStopListener;
    }

    public void setOnStopListener(IPlayerLifeclyerCallback.OnStopListener listener) {
        onStopListener = listener;
    }

    public IPlayerLifeclyerCallback.OnVideoSizeChangeListener getOnVideoSizeChangeListener() {
        return onVideoSizeChangeListener;
    }

    public void setOnVideoSizeChangeListener(IPlayerLifeclyerCallback.OnVideoSizeChangeListener listener) {
        onVideoSizeChangeListener = listener;
    }
}
