package com.oblatia.ecobase.widget.player.ali;

import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.IPlayer;

/** Hands the engine's OnInfoListener to the player it was made for. */
public class OnAVPInfoListener implements IPlayer.OnInfoListener {
    private final AbsVideoPlayer player;

    public OnAVPInfoListener(AbsVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onInfo(InfoBean infoBean) {
        player.onInfo(infoBean);
    }
}
