package com.oblatia.eco.tim.listener;

/** Told the remaining time, as text, on every tick of a count-down. */
public interface OnTimeCountDownListener {

    void onCountDownTimeChanged(String countDownText);
}
