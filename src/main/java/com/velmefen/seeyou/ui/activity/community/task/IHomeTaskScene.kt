/*
 * Adds a pause and a scroll handler for after the feed reaches the top.
 */
package com.velmefen.seeyou.ui.activity.community.task

interface IHomeTaskScene : ITaskScene {

    /**
     * 未吸顶的情况下，暂停任务
     */
    fun pauseTask()

    /**
     * 处理吸顶之后的滑动
     */
    fun onFeedsTopScroll()
}
