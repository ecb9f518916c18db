package com.oblatia.ecobase.widget.player.ali;

import android.content.Context;
import android.text.TextUtils;

import com.dueeeke.videoplayer.player.PlayerFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes the AliVideoPlayer of a VideoView. A factory given a player name hands every view the
 * same player of that name (the live window and the live room share "live_player"), until the
 * name is removed or destroyed.
 */
public class AliPlayerFactory extends PlayerFactory<AliVideoPlayer> {
    private static final Map<String, AliVideoPlayer> namedPlayers = new HashMap<>();
    private String playerName;

    public static AliPlayerFactory create() {
        return new AliPlayerFactory();
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    @Override
    public AliVideoPlayer createPlayer(Context context) {
        if (TextUtils.isEmpty(playerName)) {
            return new AliVideoPlayer(context);
        }
        synchronized (namedPlayers) {
            AliVideoPlayer player = namedPlayers.get(playerName);
            if (player == null) {
                player = new AliVideoPlayer(context);
                namedPlayers.put(playerName, player);
            }
            return player;
        }
    }

    /** Forgets the named player, so the next view of that name gets a new one. */
    public static AliVideoPlayer removePlayer(String playerName) {
        if (playerName == null) {
            return null;
        }
        synchronized (namedPlayers) {
            return namedPlayers.remove(playerName);
        }
    }

    /** Releases the named player and forgets it. */
    public static void destroyPlayer(String playerName) {
        AliVideoPlayer player = removePlayer(playerName);
        if (player != null) {
            player.release();
        }
    }
}
