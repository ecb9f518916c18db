package com.oblatia.ecobase.widget.player.ali;

import com.aliyun.player.IPlayer;

/** Hands the engine's OnSeekCompleteListener to the player it was made for. */
public class OnAVPSeekCompleteListener implements IPlayer.OnSeekCompleteListener {
    private final AbsVideoPlayer player;

    public OnAVPSeekCompleteListener(AbsVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onSeekComplete() {
        player.onSeekComplete();
    }
}
