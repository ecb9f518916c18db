package com.oblatia.ecomain.ui.videochannel.listener;

/**
 * 拖动视频进度
 */
public interface OnUserTouchSeekBarListener {

    /**
     * 用户开始拖动视频进度
     */
    void onTouchStart();

    /**
     * 用户停止视频进行度
     */
    void onTouchStop();

}
