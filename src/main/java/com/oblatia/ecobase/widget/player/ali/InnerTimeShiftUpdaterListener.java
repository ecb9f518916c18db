package com.oblatia.ecobase.widget.player.ali;

import com.aliyun.liveshift.LiveTimeUpdater;

/** Hands the live time updater's ticks to the player it was made for. */
public class InnerTimeShiftUpdaterListener implements LiveTimeUpdater.OnTimeShiftUpdaterListener {
    private final AbsVideoPlayer player;

    public InnerTimeShiftUpdaterListener(AbsVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onUpdater(long currentTime, long shiftStartTime, long shiftEndTime) {
        player.onUpdater(currentTime, shiftStartTime, shiftEndTime);
    }
}
