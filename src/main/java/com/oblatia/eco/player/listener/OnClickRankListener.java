package com.oblatia.eco.player.listener;

/** Taps in the fans-rank view of the live header: its link, and its follow entry being shown. */
public interface OnClickRankListener {

    void onRankTypeShow(int type, boolean isFollow);

    void onRankClick(String url, int type);
}
