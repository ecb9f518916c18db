package com.oblatia.ecobase.widget.player.ali;

import com.aliyun.player.IPlayer;

/** Hands the engine's OnRenderingStartListener to the player it was made for. */
public class OnAVPRenderingStartListener implements IPlayer.OnRenderingStartListener {
    private final AbsVideoPlayer player;

    public OnAVPRenderingStartListener(AbsVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onRenderingStart() {
        player.onRenderingStart();
    }
}
