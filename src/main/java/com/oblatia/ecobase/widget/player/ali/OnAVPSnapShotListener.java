package com.oblatia.ecobase.widget.player.ali;

import android.graphics.Bitmap;
import com.aliyun.player.IPlayer;

/** Hands the engine's OnSnapShotListener to the player it was made for. */
public class OnAVPSnapShotListener implements IPlayer.OnSnapShotListener {
    private final AbsVideoPlayer player;

    public OnAVPSnapShotListener(AbsVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onSnapShot(Bitmap bitmap, int width, int height) {
        player.onSnapShot(bitmap, width, height);
    }
}
