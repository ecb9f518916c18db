/*
 * Keeps one process-wide listener on the float task view singleton and remembers which task key
 * was attached last. It also records whether that key is the menstruation start or end task.
 * registerListener and unregisterListener add and remove the same private listener instance. Only
 * the attach callback changes state; the other callbacks just log.
 */
package com.oblatia.period.base.manager

import android.text.TextUtils

import com.quavolix.ecoflowtaskview.EcoFlowTaskView
import com.quavolix.ecoflowtaskview.listener.FlowTaskViewListener
import com.quavolix.ecoflowtaskview.model.TaskListModel
import com.oblatia.sdk.core.LogUtils

/**
 * 喵币任务浮窗监听，记录当前挂载的任务
 */
object PeriodCoinTaskFloatHelper {
    /** 是否经期任务 */
    var isMenstruationTask = false
    /**
     * Empty until the first attach, and unregistering does not reset it or isMenstruationTask.
     */
    var taskKey = ""

    fun registerListener() {
        EcoFlowTaskView.getInstance().addListener(mFlowTaskViewListener)
    }

    fun unregisterListener() {
        EcoFlowTaskView.getInstance().removeListener(mFlowTaskViewListener)
    }

    private val mFlowTaskViewListener = object : FlowTaskViewListener {
        override fun onTaskFinished(s: String, beanTaskModel: TaskListModel.BeanTaskModel) {
            LogUtils.d("registerTaskListener", "onTaskFinished s=$s")
        }

        override fun onTaskPause(s: String, beanTaskModel: TaskListModel.BeanTaskModel) {
            LogUtils.d("registerTaskListener", "onTaskPause s=$s")
        }

        override fun onTaskRunning(
            s: String,
            residueTime: Int,
            beanTaskModel: TaskListModel.BeanTaskModel
        ) {
            LogUtils.d("registerTaskListener", "onTaskRunning s=$s")
        }

        override fun onTaskStart(s: String, beanTaskModel: TaskListModel.BeanTaskModel) {
            LogUtils.d("registerTaskListener", "onTaskStart s=$s")
        }

        override fun onTaskViewAttached(
            s: String,
            beanTaskModel: TaskListModel.BeanTaskModel
        ) {
            try {
                LogUtils.d("registerTaskListener", "onTaskViewAttached s=$s")
                taskKey = s
                // For example, menstruation_end gives true and upload_baby_album gives false; each
                // attach overwrites both fields.
                isMenstruationTask = TextUtils.equals(s, CoinTaskFloatManager.MENSTRUATION_START_KEY) || TextUtils.equals(s, CoinTaskFloatManager.MENSTRUATION_END_KEY)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
