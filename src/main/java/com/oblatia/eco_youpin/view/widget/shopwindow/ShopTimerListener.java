/*
 * Lets an adapter pause and resume a shop-window row's countdown.
 */
package com.oblatia.eco_youpin.view.widget.shopwindow;

/**
 * 橱窗里面的倒计时的监听器
 */

public interface ShopTimerListener {
    void stopTimer();
    void startTimer();
}
