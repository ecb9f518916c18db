package com.oblatia.ecomain.ui.videochannel.listener;

/**
 * 视频播放监听
 */
public interface FeedsVideoPlayStatusListener {

    /**
     * 视频开始播放
     */
    void videoTaskStart(int position);

    /**
     * 视频完整播放结束
     */
    void videoFinished(int position);

    /**
     * 视频播放暂停，视频走了多远
     */
    void videoTaskPause(float playedMinute, int position);

}
