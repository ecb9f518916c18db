/*
 * Keeps the floating task widget for one bound UCoinTaskParam. bindTaskInfo stores the param,
 * showFlowView builds the view on demand in the top activity's content container and then shows
 * it, and hideFlowView hides it and drops the reference. viewInitialized records a first
 * successful attachTask and decides how every later rebuild is done.
 */
package com.velmefen.seeyou.ui.activity.community.task

import android.view.ViewGroup
import com.quavolix.ecoflowtaskview.EcoFlowTaskView
import com.quavolix.ecoflowtaskview.UcoinTaskFloatView
import com.quavolix.ecoflowtaskview.model.UCoinTaskParam
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher
import com.oblatia.sdk.core.LogUtils
import com.oblatia.sdk.core.StringUtils

class FlowViewImpl : IFlowView {
    var floatView: UcoinTaskFloatView? = null

    var taskParam: UCoinTaskParam? = null

    var viewInitialized = false

    override fun showFlowView() {
        // A null param or a task_id of zero or less means there is no task, so nothing is built or
        // shown.
        if (taskParam == null || taskParam!!.task_id <= 0) {
            // 没有任务的情况下，直接返回
            return
        }

        if (floatView == null) {
            initFlowView()
        }
        // 显示流
        floatView?.show()

        if (floatView != null) {
            LogUtils.d(CommunityTaskManager.instance.logTag, "==showFlowView=显示挂件===")
        }
    }

    override fun hasTaskId(): Boolean {
        return taskParam != null && taskParam!!.task_id > 0
    }

    override fun bindTaskInfo(taskInfo: UCoinTaskParam?) {
        this.taskParam = taskInfo
    }

    override fun updateTime(time: Int) {
        floatView?.onUpdateTime(time)
    }

    override fun initFlowView() {
        if (taskParam == null || taskParam!!.task_id <= 0) {
            return
        }

        // This return and the two below leave floatView null but keep the param, unlike a failed
        // build at the end.
        if (StringUtils.isEmptyString(taskParam?.task_key)) {
            return
        }

        val topActivity = QuavolixWatcher.getInstance().activityWatcher?.topActivity
                ?: return
        val container = topActivity.window.decorView.findViewById<ViewGroup>(android.R.id.content) ?: return
        // After one successful attachTask, an operation-type task whose page is in the manager's
        // pending keys gets the cached view. The page is identified by the top activity's class
        // name. Otherwise the view is rebuilt from task_key.
        if (viewInitialized) {
            val currentPageKey = topActivity.componentName.className
            if (isOperationType() && CommunityTaskManager.instance.pendingPageKeys.contains(currentPageKey)) {
                // 操作型的pagekey的缓存列表里面，说明之前该页面已经有存在这个view了，所以直接拿来显示
                LogUtils.d(CommunityTaskManager.instance.logTag, "==initFlowView=初始化挂件===操作型类型，之前该页面已经有存在这个view了，所以直接拿来显示===topActivity=$topActivity")
                floatView = EcoFlowTaskView.getInstance().getCachedTaskView(topActivity, container, taskParam, false)
            } else {
                LogUtils.d(CommunityTaskManager.instance.logTag, "==initFlowView=初始化挂件===使用taskKey初始化挂件===topActivity=$topActivity")
                floatView = EcoFlowTaskView.getInstance().initTaskViewByKey(topActivity, container, taskParam?.task_key
                        ?: null)
            }
        } else {
            LogUtils.d(CommunityTaskManager.instance.logTag, "==initFlowView=初始化挂件==使用UCoinTaskParam初始化挂件=topActivity=$topActivity")
            floatView = EcoFlowTaskView.getInstance().attachTask(topActivity, container, taskParam)
            if (this.floatView != null) {
                viewInitialized = true
            }
        }
        // A null result from any path clears both the param and the flag. hasTaskId then turns
        // false, and later shows return early until bindTaskInfo is called again.
        if (floatView == null) {
            clearTaskParam()
        }
    }

    override fun isOperationType(): Boolean {
        // Elvis binds tighter than ==, so a null param reads as type 0 and only type 2 counts.
        return this.taskParam?.type ?: 0 == 2
    }

    override fun hideFlowView() {
        // 隐藏流
        if (floatView != null) {
            floatView!!.hide()
            LogUtils.d(CommunityTaskManager.instance.logTag, "==hideFlowView=隐藏挂件===")
            // Dropping the reference makes the next show rebuild the view. viewInitialized stays
            // true, so that rebuild skips attachTask.
            floatView = null
        }
    }

    fun clearTaskParam() {
        clearFloatView()
        this.taskParam = null
    }

    /**
     * The param is kept, so the next build starts over with attachTask.
     */
    fun clearFloatView() {
        this.floatView = null
        this.viewInitialized = false
    }

}
