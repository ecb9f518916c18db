package com.oblatia.ecobase.widget.player.ali;

import com.aliyun.player.IPlayer;

/** Hands the engine's OnCompletionListener to the player it was made for. */
public class OnAVPCompletionListener implements IPlayer.OnCompletionListener {
    private final AbsVideoPlayer player;

    public OnAVPCompletionListener(AbsVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onCompletion() {
        player.onCompletion();
    }
}
