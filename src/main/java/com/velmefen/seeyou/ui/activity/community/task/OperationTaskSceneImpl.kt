/*
 * Handles scene events for the operation-task page through one ITask, which init fills with an
 * OperationTask named "community_review" with id 0. Entering the community page or going back home
 * starts it, and leaving the page pauses it. Leaving the home tab pauses a running task or just
 * hides its views, and entering the tab shows them and resumes a paused task. Feed scroll, click,
 * ceiling and tab-change events only log. After setTask(null), every safe call here does nothing.
 */
package com.velmefen.seeyou.ui.activity.community.task

import com.quavolix.ecoflowtaskview.EcoOperateFlowTaskManager
import com.oblatia.sdk.core.LogUtils

/**
 *
 * 操作型的任务
 */

class OperationTaskSceneImpl : IOperationTaskScene {




    private var task: ITask? = null

    /**
     * Runs at construction, so getTask returns a task from the start.
     */
    init {
        createTask("community_review", 0)
    }

    override fun changeTab() {
        LogUtils.d(CommunityTaskManager.logTag, "===操作型任务===切换tab==并且当前属于吸顶的条件==需要处理开始首页的浏览任务===执行了changeTab==")
    }


    override fun enterCommunityPage() {
        LogUtils.d(CommunityTaskManager.logTag, "==操作型任务===满足进入社区的页面==执行enterCommunityPage====")
        // OperationTask.start checks tab index 0 itself, so on any other tab this call changes
        // nothing.
        task?.start()
    }

    override fun goBackHome() {
        LogUtils.d(CommunityTaskManager.logTag, "==操作型任务===从首页进入社区的页面，又回到首页的场景 如果任务有开启的情况，需要继续开启任务==执行fromCommunityPageGoBackHome==")
        task?.start()
    }


    override fun createTask(name: String, taskId: Int) {
        task = OperationTask(name,taskId)
    }

    /**
     * 未吸顶的情况下才会触发
     */
    override fun pauseTask() {
        LogUtils.d(CommunityTaskManager.logTag, "===操作型任务===未吸顶的情况下，暂停任务==执行feedsExitCelling===")
    }

    override fun enterHomeTab() {
        LogUtils.d(CommunityTaskManager.logTag, "==操作型任务==从其他的首页切换到首页==如果之前是挂件任务的话，那么需要判断显示挂件===")
        // The flow view is shown before the branch, so it is visible whether or not the task
        // restarts.
        task?.getFlowViewImpl()?.showFlowView()
        // Only status 2 with the main page visible restarts. A default or committed task falls to
        // the else branch, which only shows the operation view.
        if (task?.isPause() == true && CommunityTaskManager.isMainPageVisible()) {
            LogUtils.d(CommunityTaskManager.logTag, "=操作型任务==从其他的首页切换到首页，这时候首页是吸顶的状态下，如果首页tab任务是暂停状态的话，需要开启首页的任务====执行==changeEnterHomeTab")
            task?.start()
        } else if (task?.getFlowViewImpl()?.isOperationType() == true) {// 需要显示
            // The key falls back to an empty string here, since ITask has no getTaskKey.
            EcoOperateFlowTaskManager.getInstance().showTaskView(task?.getFlowViewImpl()?.getTaskParam()?.task_key ?: "", task?.getFlowViewImpl()?.getFloatView())
        }
    }


    /**
     * 从首页的tab，切换到其他的Tab
     */
    override fun leaveHomeTab() {
        // 如果首页的任务是开启状态，需要暂停首页的任务
        if (task?.isStart() == true) {
            LogUtils.d(CommunityTaskManager.logTag, "=操作型任务==从首页的tab，切换到其他的Tab==如果首页任务是开启的状态，需要暂停首页的任务==")
            // The default argument hides the views. OperationTask.pause also hides the operation
            // view.
            task?.pause()
        } else {
            LogUtils.d(CommunityTaskManager.logTag, "=操作型任务==从首页的tab，切换到其他的Tab====如果有挂件显示的时候要隐藏挂件===")
            // Hides the same views pause would, but leaves status unchanged.
            task?.getFlowViewImpl()?.hideFlowView()
            if (task?.getFlowViewImpl()?.isOperationType() == true) {
                EcoOperateFlowTaskManager.getInstance().hideTaskView(task?.getFlowViewImpl()?.getTaskParam()?.task_key ?: "", task?.getFlowViewImpl()?.getFloatView())
            }
        }
    }

    override fun onFeedsTopScroll() {
        LogUtils.d(CommunityTaskManager.logTag, "===操作型任务===吸顶的时候往下滑动，需要处理首页的浏览任务==执行feedsCelling=")
    }

    override fun scrollFeeds() {
        LogUtils.d(CommunityTaskManager.logTag, "===操作型任务==滑动首页Feeds流===执行了scrollFeeds===")
    }


    override fun clickFeedsItem() {
        LogUtils.d(CommunityTaskManager.logTag, "==操作型任务===点击了首页feeds流的内容===执行了clickFeedsItem===")
    }


    override fun exitCommunityPage() {
        LogUtils.d(CommunityTaskManager.logTag, "===操作型任务==满足退出社区的页面==执行exitCommunityPage====")
        // Pausing sets status 2 even for a task that never started. enterHomeTab can then restart
        // it if the main page is visible.
        task?.pause()
    }

    override fun getTask(): ITask? {
        return task
    }

    /**
     * Returns the same task as getTask.
     */
    fun getCurrentTask(): ITask? {
        return task
    }

    fun setTask(task: ITask?) {
        this.task = task
    }
}
