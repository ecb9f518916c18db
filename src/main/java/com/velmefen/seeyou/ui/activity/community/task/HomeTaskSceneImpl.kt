/*
 * Maps home-feed UI events onto one task. Scrolling, clicks, scrolling after the feed reaches the
 * top, tab changes, entering a community page and returning home all call start. Exiting a
 * community page and pauseTask pause the task. Leaving the home tab pauses only a started task and
 * then always hides the widget. Each call does nothing while currentTask is null.
 */
package com.velmefen.seeyou.ui.activity.community.task

import com.oblatia.sdk.core.LogUtils

/**
 * Home-feed counterpart of CommunityHomeTaskSceneImpl. It drives a QuavolixHomeTask named
 * community_home_feeds.
 */
internal class HomeTaskSceneImpl : IHomeTaskScene {
    var currentTask: ITask? = null

    init {
        // The task is built with id 0. createTask swaps in a new one, and currentTask is also
        // publicly writable.
        createTask("community_home_feeds", 0)
    }

    override val task: ITask?
        get() {
            return currentTask
        }

    /**
     * 满足进入社区的页面
     */
    override fun enterCommunityPage() {
        LogUtils.d(CommunityTaskManager.instance.logTag, "==首页任务===满足进入社区的页面==执行enterCommunityPage====")
        currentTask?.start()
    }

    /**
     * 满足退出社区的页面
     */
    override fun exitCommunityPage() {
        LogUtils.d(CommunityTaskManager.instance.logTag, "===首页任务==满足退出社区的页面==执行exitCommunityPage====")

        currentTask?.pause()
    }

    /**
     * 未吸顶的情况下，暂停任务
     */
    override fun pauseTask() {
        LogUtils.d(CommunityTaskManager.instance.logTag, "===首页任务===未吸顶的情况下，暂停任务==执行feedsExitCelling===")

        // Uses pause(false), whereas exitCommunityPage and leaveHomeTab call pause() with no
        // argument.
        currentTask?.pause(false)
    }

    /**
     * 从首页的tab，切换到其他的Tab
     */
    override fun leaveHomeTab() {
        if (currentTask?.isStart == true) {
            LogUtils.d(CommunityTaskManager.instance.logTag, "===从首页的tab，切换到其他的Tab==如果首页任务是开启的状态，需要暂停首页的任务==")

            currentTask?.pause()
        }

        LogUtils.d(CommunityTaskManager.instance.logTag, "===从首页的tab，切换到其他的Tab====如果有挂件显示的时候要隐藏挂件===")
        currentTask?.flowViewImpl?.hideFlowView()
    }

    /**
     * 从其他的首页切换到首页
     */
    override fun enterHomeTab() {
        LogUtils.d(CommunityTaskManager.instance.logTag, "=从其他的首页切换到首页==如果之前是挂件任务的话，那么需要判断显示挂件===")
        // 继续显示挂件
        currentTask?.flowViewImpl?.showFlowView()

        // The widget is shown first either way, but a paused task restarts only when the manager
        // reports the main page visible. Otherwise it stays paused until a later start event.
        if (currentTask?.isPause == true && CommunityTaskManager.isMainPageVisible()) {
            LogUtils.d(CommunityTaskManager.instance.logTag, "===从其他的首页切换到首页，这时候首页是吸顶的状态下，如果首页tab任务是暂停状态的话，需要开启首页的任务====执行==changeEnterHomeTab")

            currentTask?.start()
        }
    }

    override fun onFeedsTopScroll() {
        LogUtils.d(CommunityTaskManager.instance.logTag, "===首页任务===吸顶的时候往下滑动，需要处理首页的浏览任务==执行feedsCelling=")

        currentTask?.start()
    }

    /**
     * 滑动首页Feeds流
     */
    override fun scrollFeeds() {
        LogUtils.d(CommunityTaskManager.instance.logTag, "===首页任务==滑动首页Feeds流===执行了scrollFeeds===")

        currentTask?.start()
    }

    /**
     * 点击了首页feeds流的内容
     */
    override fun clickFeedsItem() {
        LogUtils.d(CommunityTaskManager.instance.logTag, "==首页任务===点击了首页feeds流的内容===执行了clickFeedsItem===")

        currentTask?.start()
    }

    /**
     * 从首页进入社区的页面，
     * 又回到首页的场景
     * 如果任务有开启的情况，需要继续开启任务
     */
    override fun goBackHome() {
        LogUtils.d(CommunityTaskManager.instance.logTag, "===从首页进入社区的页面，又回到首页的场景 如果任务有开启的情况，需要继续开启任务==执行fromCommunityPageGoBackHome==")

        currentTask?.start()
    }

    /**
     * 切换tab
     */
    override fun changeTab() {
        LogUtils.d(CommunityTaskManager.instance.logTag, "===首页任务===切换tab==并且当前属于吸顶的条件==需要处理开始首页的浏览任务===执行了changeTab==")

        currentTask?.start()
    }

    /**
     * The name becomes the new task's name, and the id is passed through unchanged.
     */
    override fun createTask(name: String, taskId: Int) {
        currentTask = QuavolixHomeTask(name, taskId)
    }
}
