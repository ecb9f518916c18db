/*
 * A home-feed browse task keyed "community_home_feeds" that starts only on tab index 0. It reuses
 * TaskBaseImpl's start, and its commit hooks only add logging.
 */
package com.velmefen.seeyou.ui.activity.community.task

import android.support.annotation.Keep

import com.oblatia.sdk.core.LogUtils

/**
 *
 * 首页的单次浏览任务集合类

 */
@Keep
class QuavolixHomeTask(name: String,taskId: Int) : TaskBaseImpl(name,taskId) {

    override fun start() {
        super.start()
        // isCanStart is checked again so that the pending-start flag clears only when super.start
        // actually ran.
        if (isCanStart()) {
            CommunityTaskManager.setPendingStartTask(false)
        }
    }


    override fun isCanStart(): Boolean {
        return CommunityTaskManager.getTabIndex() == 0
    }

    override fun commit() {
        super.commit()
        LogUtils.d(CommunityTaskManager.logTag, "首页单次浏览任务完成=====")
    }

    override fun allCommit() {
        super.allCommit()
        LogUtils.d(CommunityTaskManager.logTag, "首页浏览任务  全部完成=====")
    }

    override fun getTaskKey() : String{
        return "community_home_feeds"
    }

    override fun doGuaJianTaskCommit() {
        super.doGuaJianTaskCommit()
        LogUtils.d(CommunityTaskManager.logTag, "==表示当前的==首页挂件任务==已完成===并且=在任务列表点击领取了任务")

    }

}
