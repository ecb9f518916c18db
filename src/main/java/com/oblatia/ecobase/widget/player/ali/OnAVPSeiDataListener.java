package com.oblatia.ecobase.widget.player.ali;

import com.aliyun.player.IPlayer;

/** Hands the engine's OnSeiDataListener to the player it was made for. */
public class OnAVPSeiDataListener implements IPlayer.OnSeiDataListener {
    private final AbsVideoPlayer player;

    public OnAVPSeiDataListener(AbsVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onSeiData(int type, byte[] data) {
        player.onSeiData(type, data);
    }
}
