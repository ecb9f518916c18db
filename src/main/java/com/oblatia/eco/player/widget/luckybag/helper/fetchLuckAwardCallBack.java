/*
 * Declares one no-argument callback for being told that an award fetch has finished.
 */
package com.oblatia.eco.player.widget.luckybag.helper;

/**
 * 抽取福袋结果回调接口
 */
public interface fetchLuckAwardCallBack {
    void onAwardFetched();
}
