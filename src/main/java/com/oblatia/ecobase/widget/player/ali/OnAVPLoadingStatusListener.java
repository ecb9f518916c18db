/*
 * Passes each loading event straight through with its arguments unchanged, so the player sees
 * begin, progress and end in the order the engine sends them; the class keeps nothing but the
 * player.
 */
package com.oblatia.ecobase.widget.player.ali;

import com.aliyun.player.IPlayer;

/** Hands the engine's OnLoadingStatusListener to the player it was made for. */
public class OnAVPLoadingStatusListener implements IPlayer.OnLoadingStatusListener {
    private final AbsVideoPlayer player;

    public OnAVPLoadingStatusListener(AbsVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onLoadingBegin() {
        player.onLoadingBegin();
    }

    @Override
    public void onLoadingProgress(int percent, float netSpeed) {
        player.onLoadingProgress(percent, netSpeed);
    }

    @Override
    public void onLoadingEnd() {
        player.onLoadingEnd();
    }
}
