/*
 * Relays the outcome of a track switch to the player: success with the new TrackInfo, or failure
 * with both the TrackInfo and the engine's ErrorInfo.
 */
package com.oblatia.ecobase.widget.player.ali;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.nativeclass.TrackInfo;
import com.aliyun.player.IPlayer;

/** Hands the engine's OnTrackChangedListener to the player it was made for. */
public class OnAVPTrackChangedListener implements IPlayer.OnTrackChangedListener {
    private final AbsVideoPlayer player;

    public OnAVPTrackChangedListener(AbsVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onChangedSuccess(TrackInfo trackInfo) {
        player.onChangedSuccess(trackInfo);
    }

    @Override
    public void onChangedFail(TrackInfo trackInfo, ErrorInfo errorInfo) {
        // Neither argument is checked here; the player gets the engine's own objects.
        player.onChangedFail(trackInfo, errorInfo);
    }
}
