package com.oblatia.ecobase.widget.player.ali;

import com.aliyun.player.IPlayer;

/** Hands the engine's OnPreparedListener to the player it was made for. */
public class OnAVPPreparedListener implements IPlayer.OnPreparedListener {
    private final AbsVideoPlayer player;

    public OnAVPPreparedListener(AbsVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onPrepared() {
        player.onPrepared();
    }
}
