/*
 * Contract for the floating task widget: bind a task param, build, show and hide the view, push
 * time updates, and query its state.
 */
package com.velmefen.seeyou.ui.activity.community.task

import com.quavolix.ecoflowtaskview.model.UCoinTaskParam

interface IFlowView {
    fun initFlowView()

    fun showFlowView()

    fun hideFlowView()

    fun hasTaskId(): Boolean

    fun bindTaskInfo(taskInfo: UCoinTaskParam?)

    fun updateTime(time: Int)

    fun isOperationType(): Boolean

}
