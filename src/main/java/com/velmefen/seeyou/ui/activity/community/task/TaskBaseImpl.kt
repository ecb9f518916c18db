/*
 * Keeps a task's status and its FlowViewImpl in step with EcoFlowTaskView, addressing it by the
 * key from getTaskKey(). Subclasses supply isCanStart and getTaskKey. start moves the task to
 * started only when isCanStart holds, and pause always moves it to paused. bindTaskInfo can drop a
 * paused task back to default.
 */
package com.velmefen.seeyou.ui.activity.community.task

import android.support.annotation.Keep

import com.quavolix.ecoflowtaskview.EcoFlowTaskView
import com.quavolix.ecoflowtaskview.model.UCoinTaskParam
import com.oblatia.sdk.core.LogUtils

/**
 * 状态：0 默认，1 开始，2 暂停，3 全部完成
 */
@Keep
abstract class TaskBaseImpl(var name: String, var status: Int = 0, var flowView: FlowViewImpl = FlowViewImpl()) : ITask {

    override fun bindTaskInfo(taskInfo: UCoinTaskParam?) {
        flowView.bindTaskInfo(taskInfo)
        // 如果是暂停的状态，并且获取后，getTaskMode是0，那么，把状态设置成默认重新开始
        if (isPause() && EcoFlowTaskView.getInstance().getTaskMode(getTaskKey()) == 0) {
            // Example: status 2 and mode 0 give status 0 with the float view cleared. A started
            // task (status 1) is never reset here.
            status = 0
            flowView.clearFloatView()
        }
    }

    /**
     * 判断是否需要清理状态麻苦难的操作型任务
     * 只处理 操作型的任务的时候
     */
    override  fun checkIsNeedDoOperationClearTask() : Unit {
    }

    /**
     * 判断是否存在首页的任务。
     */
    override fun hasCommunityHomeTaskId(): Boolean {
        return flowView.hasTaskId()
    }

    /**
     * 重置状态，重置泡泡
     */
    override fun resetTask() {
        status = 0
        // Clears the bound param, so hasCommunityHomeTaskId then depends on what clearTaskParam
        // leaves in flowView.
        flowView.clearTaskParam()
        LogUtils.d(CommunityTaskManager.logTag, "由于之前有存在挂件任务，现在又从新的任务列表里面跳转过来，所以需要重置挂件============")
    }

    override fun isStart(): Boolean {
        return status == 1
    }

    override fun getFlowViewImpl(): FlowViewImpl {
        return flowView
    }

    override fun isPause(): Boolean {
        return status == 2
    }

    override fun isDefault(): Boolean {
        return status == 0
    }


    override fun isCommit(): Boolean {
        return status == 3
    }

    override fun allCommit() {
        status = 3
    }

    override fun resetStatus(status: Int) {
        // Takes any Int without a range check. With a value outside 0–3, isDefault, isStart,
        // isPause and isCommit all return false.
        this.status = status
    }

    override fun pause(needHideFloatView: Boolean) {
        status = 2
        if (needHideFloatView) {
            flowView.hideFlowView()
        }
        // pauseTask is sent even when needHideFloatView is false and the view stays visible.
        EcoFlowTaskView.getInstance().pauseTask(getTaskKey())
    }

    override fun commit() {
    }

    override fun start() {
        // If isCanStart is false, status, the view and EcoFlowTaskView are left untouched.
        if (isCanStart()){
            status = 1
            flowView.showFlowView()
            EcoFlowTaskView.getInstance().startTask(getTaskKey())
        }
    }

    override  fun doGuaJianTaskCommit() : Unit{
        // Clears the bound param but leaves status as it was.
        flowView.clearTaskParam()
    }


    abstract fun isCanStart(): Boolean

    abstract fun getTaskKey(): String

    /**
     * 处理特殊type的  操作型任务完成的任务
     */
    override  fun doOperateTaskFinish() : Unit{

    }
}
