package com.oblatia.ecobase.widget.player.ali;

import com.aliyun.player.IPlayer;

/** Hands the engine's OnStateChangedListener to the player it was made for. */
public class OnAVPStateChangedListener implements IPlayer.OnStateChangedListener {
    private final AbsVideoPlayer player;

    public OnAVPStateChangedListener(AbsVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onStateChanged(int newState) {
        player.onStateChanged(newState);
    }
}
