package com.oblatia.ecobase.widget.player.ali;

import com.aliyun.player.IPlayer;

/** Hands the engine's OnVideoRenderedListener to the player it was made for. */
public class OnAVPVideoRenderedListener implements IPlayer.OnVideoRenderedListener {
    private final AbsVideoPlayer player;

    public OnAVPVideoRenderedListener(AbsVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onVideoRendered(long timeMs, long pts) {
        player.onVideoRendered(timeMs, pts);
    }
}
