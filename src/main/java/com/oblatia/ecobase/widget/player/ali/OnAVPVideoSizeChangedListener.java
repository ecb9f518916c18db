package com.oblatia.ecobase.widget.player.ali;

import com.aliyun.player.IPlayer;

/** Hands the engine's OnVideoSizeChangedListener to the player it was made for. */
public class OnAVPVideoSizeChangedListener implements IPlayer.OnVideoSizeChangedListener {
    private final AbsVideoPlayer player;

    public OnAVPVideoSizeChangedListener(AbsVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        player.onVideoSizeChanged(width, height);
    }
}
