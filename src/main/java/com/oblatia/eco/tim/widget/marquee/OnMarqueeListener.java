/*
 * Marquee events: stopped, looped with remaining repeats, started with repeat limit.
 */
package com.oblatia.eco.tim.widget.marquee;

public interface OnMarqueeListener {
    void onMarqueeStopped(int times);

    void onMarqueeLooped(int times);

    void onMarqueeStarted(int times);
}
