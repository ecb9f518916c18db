package com.oblatia.ecobase.widget.player.ali;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.IPlayer;

/** Hands the engine's OnErrorListener to the player it was made for. */
public class OnAVPErrorListener implements IPlayer.OnErrorListener {
    private final AbsVideoPlayer player;

    public OnAVPErrorListener(AbsVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onError(ErrorInfo errorInfo) {
        player.onError(errorInfo);
    }
}
