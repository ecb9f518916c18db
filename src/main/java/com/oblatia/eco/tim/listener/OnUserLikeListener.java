package com.oblatia.eco.tim.listener;

/** Told the likes a user gave: when the run of taps started and how many. */
public interface OnUserLikeListener {

    void onUserLike(long startTs, int count);
}
