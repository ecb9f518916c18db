package com.oblatia.eco.player.widget.liveroom;

/** Told when the room's operate layer is slid in (true) or out. */
public interface OnViewSlideListener {

    void onViewSlide(boolean showOperate);
}
