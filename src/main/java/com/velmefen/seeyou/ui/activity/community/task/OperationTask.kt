/*
 * Runs the "community_review" operation task on TaskBaseImpl's status codes. When its flow view
 * reports operation type, it mirrors show, hide, cleanup and finish to EcoOperateFlowTaskManager.
 * Each such call keys on the bound param's task_key, falling back to getTaskKey() when no param is
 * bound. Unlike the base class, its start and pause never call EcoFlowTaskView's startTask or
 * pauseTask.
 */
package com.velmefen.seeyou.ui.activity.community.task

import android.support.annotation.Keep

import com.quavolix.ecoflowtaskview.EcoOperateFlowTaskManager
import com.oblatia.sdk.core.LogUtils

/**
 * 操作型的任务
 */
@Keep
class OperationTask(name: String, taskId: Int) : TaskBaseImpl(name, taskId) {

    /**
     * Replaces the base start. Outside tab index 0, status, views and the pending-start flag all
     * stay as they were.
     */
    override fun start() {
        if (isCanStart()) {
            status = 1
            flowView.showFlowView()
            // The pending-start flag is cleared only after a real start, so a start refused on
            // another tab stays pending.
            CommunityTaskManager.setPendingStartTask(false)
            if (flowView.isOperationType() ) {
                EcoOperateFlowTaskManager.getInstance().showTaskView(flowView.getTaskParam()?.task_key ?: getTaskKey(), flowView.getFloatView())
            }
        }
    }


    override fun commit() {
        super.commit()
        LogUtils.d(CommunityTaskManager.logTag, "首页单次操作型任务完成=====")
    }

    override fun allCommit() {
        super.allCommit()
        LogUtils.d(CommunityTaskManager.logTag, "首页操作型任务  全部完成=====")
    }

    override fun doGuaJianTaskCommit() {
        super.doGuaJianTaskCommit()
        LogUtils.d(CommunityTaskManager.logTag, "==表示当前的==操作型任务==已完成===并且=在任务列表点击领取了任务")
    }

    override fun getTaskKey(): String {
        return "community_review"
    }


    override fun isCanStart(): Boolean {
        return CommunityTaskManager.getTabIndex() == 0
    }

    override fun checkIsNeedDoOperationClearTask() {
        if (flowView.isOperationType()) {
            LogUtils.d(CommunityTaskManager.logTag, "回到顶部页面，调用清理任务的方法。checkIsNeedDoOperationClearTask============")
            // Cleanup reaches the manager only for operation-type views; for other views this
            // method does nothing.
            EcoOperateFlowTaskManager.getInstance().cleanCompletedTask(flowView.getTaskParam()?.task_key ?: getTaskKey())
        }
    }


    override fun doOperateTaskFinish() {
        EcoOperateFlowTaskManager.getInstance().operatTaskFinishWithBizNo(flowView.getTaskParam()?.task_key ?: getTaskKey(),"", flowView.getFloatView())
    }

    /**
     * 显示任务view
     */
    fun showFlowView(){
        // Unlike start, this shows the views without checking the tab index or touching status and
        // the pending-start flag.
        flowView.showFlowView()
        if (flowView.isOperationType() ) {
            EcoOperateFlowTaskManager.getInstance().showTaskView(flowView.getTaskParam()?.task_key ?: getTaskKey(), flowView.getFloatView())
        }
    }

    /**
     * Status becomes 2 even when needHideFloatView is false. In that case both the flow view and
     * the operation view stay visible.
     */
    override fun pause(needHideFloatView: Boolean) {
        status = 2
        if (needHideFloatView) {
            flowView.hideFlowView()
        }
        if (flowView.isOperationType() && needHideFloatView) {
            EcoOperateFlowTaskManager.getInstance().hideTaskView(flowView.getTaskParam()?.task_key ?: getTaskKey(), flowView?.getFloatView())
        }
    }


}
