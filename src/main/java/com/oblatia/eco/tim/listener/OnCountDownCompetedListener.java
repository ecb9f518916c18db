package com.oblatia.eco.tim.listener;

/** Told when a count-down reaches zero. */
public interface OnCountDownCompetedListener {

    void onCountDownCompeted();
}
