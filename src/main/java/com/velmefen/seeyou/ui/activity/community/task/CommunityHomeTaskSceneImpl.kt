/*
 * Routes community-home UI events to one task, a CommunityHomeTask created in init. Entering a
 * community page, going back home, switching tab, clicking the feed and scrolling the feed all
 * call start, while exiting a community page pauses. Leaving the home tab pauses only a started
 * task and hides its widget. Entering the home tab shows the widget and restarts the task only if
 * it was paused. Each call does nothing while currentTask is null.
 */
package com.velmefen.seeyou.ui.activity.community.task

import com.oblatia.sdk.core.LogUtils

internal class CommunityHomeTaskSceneImpl : ITaskScene {
    var currentTask: ITask? = null

    init {
        // The task is built with id 0. createTask can replace it later, and currentTask is also
        // publicly writable.
        createTask("community_ttq", 0)
    }

    override val task: ITask?
        get() = currentTask

    /**
     * 满足进入社区的页面
     */
    override fun enterCommunityPage() {
        LogUtils.d(CommunityTaskManager.instance.logTag, "=====满足进入社区的页面==执行enterCommunityPage====")
        currentTask?.start()
    }

    /**
     * 不在社区的页面
     */
    override fun exitCommunityPage() {
        LogUtils.d(CommunityTaskManager.instance.logTag, "=====不在社区的页面==执行exitCommunityPage====")

        currentTask?.pause()
    }

    /**
     * 从她她圈首页的Tab，切换到其他的Tab
     */
    override fun leaveHomeTab() {
        // Only a started task is paused, but the widget is hidden below regardless, so it
        // disappears on every switch away.
        if (currentTask?.isStart == true) {
            LogUtils.d(CommunityTaskManager.instance.logTag, "===从她她圈首页的tab，切换到其他的Tab==如果她她圈任务是开启的状态，需要暂停她她圈的任务==如果有挂件要隐藏挂件===")
            currentTask?.pause()
        }

        LogUtils.d(CommunityTaskManager.instance.logTag, "===从她她圈首页的tab，切换到其他的Tab==如果有显示挂件要隐藏挂件===执行==")
        currentTask?.flowViewImpl?.hideFlowView()
    }

    /**
     * 从首页tab切换到她她圈首页
     */
    override fun enterHomeTab() {
        // The widget is shown before the status check, so it reappears even when the task was not
        // paused.
        LogUtils.d(CommunityTaskManager.instance.logTag, "=从其他的首页切换到她她圈首页==如果之前是挂件任务的话，那么需要判断显示挂件===")
        // 继续显示挂件
        currentTask?.flowViewImpl?.showFlowView()

        // 如果是暂停状态下，则改变状态
        if (currentTask?.isPause == true) {
            LogUtils.d(CommunityTaskManager.instance.logTag, "===从其他的首页切换到她她圈首页，如果她她圈tab任务是暂停状态的话，需要开启她她圈的任务====执行==changeEnterHomeTab")

            currentTask?.start()
        }
    }

    /**
     * 从她她圈首页进入社区的页面，
     * 又回到她她圈首页的场景
     * 如果任务有开启的情况，需要继续开启任务
     */
    override fun goBackHome() {
        LogUtils.d(CommunityTaskManager.instance.logTag, "===从她她圈首页进入社区的页面，又回到她她圈首页的场景 如果任务有开启的情况，需要继续开启任务==执行fromCommunityPageGoBackHome==")

        currentTask?.start()
    }

    /**
     * 从首页切换到她她圈的首页
     */
    override fun changeTab() {
        LogUtils.d(CommunityTaskManager.instance.logTag, "===她她圈Tab切换===执行=changeTab====")

        currentTask?.start()
    }

    /**
     * 点击了她她圈首页上的流
     */
    override fun clickFeedsItem() {
        LogUtils.d(CommunityTaskManager.instance.logTag, "===点击了她她圈首页上的流==执行了clickFeedsItem===")
        currentTask?.start()
    }

    /**
     * 她她圈Tab流滚动
     */
    override fun scrollFeeds() {
        LogUtils.d("ccm", "==她她圈Tab流滚动=onScroll==执行scrollFeeds===")
        currentTask?.start()
    }

    override fun createTask(name: String, taskId: Int) {
        currentTask = CommunityHomeTask(name, taskId)
    }
}
