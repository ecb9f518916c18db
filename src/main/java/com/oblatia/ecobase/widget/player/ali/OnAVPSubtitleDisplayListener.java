/*
 * Relays the three subtitle events to the player as they come: an external track added by URL, and
 * each cue shown or hidden, named by track index and id.
 */
package com.oblatia.ecobase.widget.player.ali;

import com.aliyun.player.IPlayer;

/** Hands the engine's OnSubtitleDisplayListener to the player it was made for. */
public class OnAVPSubtitleDisplayListener implements IPlayer.OnSubtitleDisplayListener {
    private final AbsVideoPlayer player;

    public OnAVPSubtitleDisplayListener(AbsVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onSubtitleExtAdded(int trackIndex, String url) {
        // url is handed on as received, null included.
        player.onSubtitleExtAdded(trackIndex, url);
    }

    @Override
    public void onSubtitleShow(int trackIndex, long id, String data) {
        player.onSubtitleShow(trackIndex, id, data);
    }

    @Override
    public void onSubtitleHide(int trackIndex, long id) {
        player.onSubtitleHide(trackIndex, id);
    }
}
