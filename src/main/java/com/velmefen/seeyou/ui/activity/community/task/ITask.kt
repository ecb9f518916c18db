/*
 * Declares the lifecycle of a community task (start, pause, commit, reset and their status
 * queries), plus binding task info into a FlowViewImpl and hooks for pendant and operation-task
 * completion.
 */
package com.velmefen.seeyou.ui.activity.community.task

import com.quavolix.ecoflowtaskview.model.UCoinTaskParam

interface ITask {

    fun start()

    fun isStart(): Boolean

    fun pause(needHideFloatView: Boolean = true)

    fun isPause(): Boolean

    fun allCommit()

    fun isCommit()  : Boolean

    fun commit()


    fun isDefault() : Boolean

    /**
     * 重置状态到 预选择初始状态
     */
    fun resetStatus(status : Int)

    fun bindTaskInfo(taskInfo: UCoinTaskParam?)

    fun getFlowViewImpl(): FlowViewImpl

    fun checkIsNeedDoOperationClearTask()

    fun hasCommunityHomeTaskId()  : Boolean

    fun resetTask()

    fun  doGuaJianTaskCommit()

    fun doOperateTaskFinish()


}
