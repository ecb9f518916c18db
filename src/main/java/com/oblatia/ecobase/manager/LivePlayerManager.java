/*
 * Owns one shared LiveVideoView and drives it through play, pause, URL switching, sound and
 * release. The view is created together with the singleton and configured once, with a fixed
 * player name and live options. attachToContainer moves the view between layouts. playUrl releases
 * the player and chooses options by URL scheme only when the URL changes, then plays and applies
 * sound. Sound state is kept in soundEnabled and pushed to the view by updateSoundState. After
 * destroy the field is null: the guarded methods return early until getPlayerView recreates the
 * view.
 */
package com.oblatia.ecobase.manager;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.widget.player.LiveVideoView;
import com.oblatia.ecobase.widget.player.ali.AliPlayerFactory;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.core.LogUtils;

public class LivePlayerManager {
    /**
     * Built while the singleton is constructed. getPlayerView assigns the field and configures the
     * view before this initializer stores the same object again.
     */
    private LiveVideoView playerView = getPlayerView();
    private boolean soundEnabled;

    public static LivePlayerManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Creates and configures the view only when the field is null, for example after destroy.
     * configurePlayer calls back into this method but finds the field already set, so no second
     * view is made.
     */
    public LiveVideoView getPlayerView()
    {
        if(playerView == null)
        {
            playerView = new LiveVideoView(QuavolixFramework.getContext());
            configurePlayer();
        }
        return playerView;
    }

    private void configurePlayer(){
        LiveVideoView playerView = getPlayerView();
        playerView.setPlayerName("live_player");
        playerView.setDnsCacheClear(true);
        playerView.setEnableAudioFocus(false);
        applyLiveOptions();
    }

    /**
     * Detaches the view from any other parent and empties the container before adding the view at
     * full size, so the container ends up holding only the player.
     */
    public void attachToContainer(ViewGroup container) {
        LiveVideoView playerView = getPlayerView();
        if (playerView.getParent() != container) {
            ViewUtil.removeFromParent(playerView);
        }
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }
        container.addView(playerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void prepare() {
    }

    /**
     * Skips play when the view is already playing, but still reapplies the current sound state.
     */
    public void play() {
        if(playerView == null) return;
        if(!playerView.isPlaying())
        {
            getPlayerView().play();
        }
        updateSoundState();
    }

    public void clearVideoCover() {
        getPlayerView().clearVideoCover();
    }

    /**
     * A null argument does not keep the current setting; it reloads it from the
     * business_detail_alert_sound preference, which defaults to false.
     */
    public void applySound(Boolean sound) {
        if (sound != null) {
            this.soundEnabled = sound;
        } else {
            loadDetailAlertSound();
        }
        updateSoundState();
    }

    public String getCurrentUrl() {
        String url = null;
        try {
            url = getPlayerView().getPlayUrl();
        } catch (Exception e) {
            LogUtils.logException("Exception",e);
        }
        return url;
    }

    public void pause() {
        if (playerView == null) return;
        playerView.pause();
    }

    /**
     * Only a changed URL releases the player (clearing saved progress) and applies new options.
     * The same URL just plays again, so its saved progress is kept.
     */
    public void playUrl(String url, Boolean sound) {
        if (playerView == null) return;
        if (!TextUtils.equals(url, playerView.getPlayUrl())) {
            releasePlayer(true);
            applyOptionsForUrl(url);
            playerView.setUrl(url);
        }
        playerView.play();
        applySound(sound);
    }

    /**
     * Releases the view and removes its named entry from AliPlayerFactory. The field still points
     * to the view, and playUrl relies on that when it sets the new URL right after.
     */
    public void releasePlayer(boolean clearProgress) {
        if (playerView == null) return;
        playerView.release();
        AliPlayerFactory.removePlayer(playerView.getPlayerName());
        if(clearProgress)
        {
            playerView.clearAllSavedProgress();
        }
    }

    public void destroy() {
        releasePlayer(true);
        playerView = null;
    }

    public void applyDefaultOptions() {
        if (playerView == null) return;
        playerView.setDefaultOptions();
    }

    public void stop() {
        clearVideoCover();
        setNeedPlayState(false);
    }

    public void applyLiveOptions() {
        if(playerView == null) return;
        playerView.setLiveOptions();
    }

    private LivePlayerManager() {
    }

    private static class SingletonHolder {
        private static LivePlayerManager instance = new LivePlayerManager();
    }

    public void keepPlayState() {
        setNeedPlayState(true);
    }

    public void setNeedPlayState(boolean needPlayState) {
        if(playerView != null) {
            playerView.setNeedPlayState(needPlayState);
        }
    }

    /**
     * Live options are used only for URLs that start with "rtmp". Any other URL, or null, gets the
     * default options.
     */
    public void applyOptionsForUrl(String url){
        if(url == null)
        {
            applyDefaultOptions();
            return;
        }
        if(url.startsWith("rtmp"))
        {
            applyLiveOptions();
        }else{
            applyDefaultOptions();
        }
    }

    public void updateSoundState() {
        if (soundEnabled) {
            unmuteVideo();
        } else {
            muteVideo();
        }
    }

    public void loadDetailAlertSound() {
        soundEnabled = EcoSPHepler.getInstance().getBoolean("business_detail_alert_sound", false);
    }

    public void loadLiveAlertSound() {
        soundEnabled = EcoSPHepler.getInstance().getBoolean("live_alert_sound", false);
    }

    /**
     * Unlike applySound, this only stores the value and ignores null. The view is not changed
     * until updateSoundState runs.
     */
    public void updateSoundSetting(Boolean sound) {
        if (sound != null) {
            this.soundEnabled = sound;
        }
    }

    public void setPlayerSize(int widthPx, int heightPx) {
        LiveVideoView playerView = getPlayerView();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(widthPx, heightPx);
        playerView.setLayoutParams(params);
    }

    public void muteVideo() {
        if (playerView == null) return;
        playerView.setVideoSilence();
    }

    public void unmuteVideo() {
        if (playerView == null) return;
        playerView.setVideoVolume();
    }
}
