package com.oblatia.eco.player.listener;

/** Taps in the fans-rank view: a(type, isFollow) for the follow button, b(url, type) for a link. */
public interface OnClickRankListener {

    void a(int type, boolean isFollow);

    void b(String url, int type);
}
