/*
 * Keeps up to four special video views, each keyed by a caller's tag, in an insertion-ordered map
 * so the oldest can be evicted when a new tag arrives. getPlayer returns the cached view for a
 * known tag or builds and registers a new one. Eviction and releaseAll both release the view,
 * clear its saved progress and remove its named entry from AliPlayerFactory. The volume flag from
 * setVolumeEnabled reaches the cached views only when applyVolume, silenceAll or unmuteAll runs,
 * and settingsApplied records that the flag was set until resetSettingsApplied clears it.
 */
package com.oblatia.ecobase.manager;

import com.oblatia.ecobase.ui.EcoSpecialVideoView;
import com.oblatia.ecobase.widget.player.ali.AliPlayerFactory;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.core.LogUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class SpecialPlayerManager {
    public static SpecialPlayerManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static SpecialPlayerManager INSTANCE = new SpecialPlayerManager();
    }

    private static final int PLAYER_LIMIT = 4;
    private boolean volumeEnabled = false;

    private void releasePlayer(EcoSpecialVideoView player) {
        if (player == null)
            return;
        player.release();
        player.clearAllSavedProgress();
        AliPlayerFactory.removePlayer(player.getPlayerName());
    }

    /**
     * LinkedHashMap iterates in insertion order, so the first entry is always the earliest-created
     * player; fetching an existing tag again does not move it to the end.
     */
    private Map<String, EcoSpecialVideoView> players = new LinkedHashMap<>();

    public EcoSpecialVideoView getPlayer(String tag) {
        if (players.containsKey(tag)) {
            return players.get(tag);
        } else {
            //缓存策略
            LogUtils.debug("SpecialPlayerManager", "当前播放器数量-->" + players.size());
            // With four players cached, a new tag releases the first-inserted one, e.g. tags a, b,
            // c, d then e leaves b, c, d, e; the loop breaks right after the removal, so the
            // iterator is never advanced over the changed map.
            if (players.size() >= PLAYER_LIMIT) {
                //达到4个，淘汰最早的
                for (Map.Entry<String, EcoSpecialVideoView> entry : players.entrySet()) {
                    releasePlayer(entry.getValue());
                    players.remove(entry.getKey());
                    break;
                }
            }
        }
        EcoSpecialVideoView player = new EcoSpecialVideoView(QuavolixFramework.getContext());
        // This name is the key later passed to AliPlayerFactory.removePlayer, so it must stay the
        // same for the player's whole life.
        player.setPlayerName("special_player_" + tag);
        player.setDnsCacheClear(true);
        player.setEnableAudioFocus(false);
        players.put(tag, player);
        return player;
    }

    public boolean isSettingsApplied() {
        return settingsApplied;
    }

    /***
     * 当前播放器是否缓存了
     */
    public boolean hasPlayer(String tag) {
        return players.containsKey(tag) ? true : false;
    }

    public void pauseAll() {
        for (EcoSpecialVideoView player : players.values()) {
            if (player.isPlaying()) {
                player.pause();
            }
        }
    }

    public void releaseAll() {
        for (EcoSpecialVideoView player : players.values()) {
            player.release();
            player.clearAllSavedProgress();
            AliPlayerFactory.removePlayer(player.getPlayerName());
        }
        players.clear();
    }

    boolean settingsApplied = false;

    public void resetSettingsApplied() {
        settingsApplied = false;
    }

    public void applyVolume() {
        if (volumeEnabled)
            unmuteAll();
        else
            silenceAll();
    }


    public void setVolumeEnabled(boolean orig) {
        volumeEnabled = orig;
        // Marks settings as applied even when the value is unchanged; it does not touch any
        // player's volume until applyVolume is called.
        settingsApplied = true;
    }

    public void silenceAll() {
        for (EcoSpecialVideoView player : players.values()) {
            player.setVideoSilence();
        }
    }

    public void unmuteAll() {
        for (EcoSpecialVideoView player : players.values()) {
            player.setVideoVolume();
        }
    }
}
