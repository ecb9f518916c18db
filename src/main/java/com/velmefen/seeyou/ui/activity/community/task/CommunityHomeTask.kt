/*
 * Community-home browse task built on TaskBaseImpl. Each overridden hook calls its base version
 * first and then logs, isCanStart holds only while the community tab is current, and taskKey is
 * fixed.
 */
package com.velmefen.seeyou.ui.activity.community.task

import android.support.annotation.Keep
import com.oblatia.sdk.core.LogUtils

@Keep
class CommunityHomeTask(name: String, taskId: Int) : TaskBaseImpl(name, taskId) {
    override fun commit() {
        super.commit()

        LogUtils.d(CommunityTaskManager.instance.logTag, "她她圈的首页单次浏览任务完成=====")
    }

    override fun allCommit() {
        super.allCommit()

        LogUtils.d(CommunityTaskManager.instance.logTag, "她她圈的首页浏览任务 全部完成=====")
    }

    override fun isCanStart(): Boolean {
        return CommunityTaskManager.isCommunityTab()
    }

    override fun doGuaJianTaskCommit() {
        super.doGuaJianTaskCommit()

        LogUtils.d(CommunityTaskManager.instance.logTag, "==表示当前的==她她圈挂件任务==已完成===并且=在任务列表点击领取了任务")
    }

    /**
     * The key ignores the name passed to the constructor.
     */
    override val taskKey: String
        get() {
            return "community_ttq"
        }

    /**
     * The manager's bound flag is cleared only after super.start has run, and only when isCanStart
     * holds.
     */
    override fun start() {
        super.start()

        if (isCanStart()) {
            CommunityTaskManager.instance.setTaskParamBound(false)
        }
    }
}
