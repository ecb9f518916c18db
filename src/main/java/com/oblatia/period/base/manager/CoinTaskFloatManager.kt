/*
 * Attaches a floating coin-task view to an activity's content area and keeps it in step with the
 * activity lifecycle. Construction runs initTaskData. When the bundle has a URI call parameter,
 * the task is parsed from its JSON "task" parameter and attached as an entrance task. Otherwise a
 * view is looked up by the given taskKey. onResume and onPause show and hide the view.
 * sendTaskFinish reports completion and posts a CoinTaskFinishEvent, which a subscriber with the
 * same key uses to set isTaskFinish. onDestroy detaches the listener and, for a finished entrance
 * task, clears its cached state. The overridable isEnabled flag gates most steps.
 */
package com.oblatia.period.base.manager

import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.text.TextUtils
import android.view.ViewGroup

import com.alibaba.fastjson.JSON
import com.quavolix.ecoflowtaskview.EcoFlowTaskView
import com.quavolix.ecoflowtaskview.EcoOperateFlowTaskManager
import com.quavolix.ecoflowtaskview.UcoinTaskFloatView
import com.quavolix.ecoflowtaskview.listener.FlowTaskViewListener
import com.quavolix.ecoflowtaskview.model.TaskListModel
import com.quavolix.ecoflowtaskview.model.UCoinTaskParam
import com.oblatia.framework.ui.utils.ProtocolUtil
import com.oblatia.period.base.event.CoinTaskAttachEvent
import com.oblatia.period.base.event.CoinTaskFinishEvent
import com.oblatia.sdk.core.LogUtils
import com.oblatia.yunqi.base.utils.AutoReleaseLifecycleObserver

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 集中管理浮窗，优化浮窗隐藏显示
 */
open class CoinTaskFloatManager(
    var activity: FragmentActivity?,
    registerEventBus: Boolean = false,
    var bundle: Bundle? = null,
    var taskKey: String = ""  // 任务 key
) : AutoReleaseLifecycleObserver(activity, registerEventBus) {

    /**
     * isUploadFirstly lives in the companion, so it is shared by every manager instance rather
     * than kept per task.
     */
    companion object {
        const val LOG_TAG = "CoinTaskFloatManager"

        /** 有米任务key -- 经期开始 **/
        const val MENSTRUATION_START_KEY = "menstruation_start"
        /** 有米任务key -- 经期结束 **/
        const val MENSTRUATION_END_KEY = "menstruation_end"

        /** 有米任务key -- 宝宝相册浮窗 **/
        const val UPLOAD_BABY_ALBUM_KEY = "upload_baby_album"
        /** 有米任务key -- 首次上传宝宝相册浮窗 **/
        const val UPLOAD_BABY_ALBUM_FIRSTLY_KEY = "upload_baby_album_firstly"

        /** 有米任务key -- 早教签到浮窗 **/
        const val CHECK_IN_EARLY_EDUCATION_KEY = "check_in_early_education"

        /** 首次上传宝宝相册 **/
        var isUploadFirstly = false
    }

    /**
     * Set only in the URI-parameter branch of initTaskData; onDestroy needs it together with
     * isTaskFinish before it clears the cache.
     */
    private var isTaskEntrance = false
    /**
     * Becomes true only through onCoinTaskFinishEvent.
     */
    var isTaskFinish = false
    /**
     * Stays null when no view was attached; show, hide and the view branch of sendTaskFinish all
     * skip work in that case.
     */
    var taskView : UcoinTaskFloatView?= null

    /** 是否启用浮窗逻辑，子类可重写 */
    open val isEnabled: Boolean
        get() = true

    open fun initTaskData() {
        // This is the window's content frame; it is null when activity is null.
        val mar: ViewGroup? = activity?.window?.decorView?.findViewById(android.R.id.content)

        if (ProtocolUtil.hasUriCallParam(bundle)) {
            LogUtils.d(
                LOG_TAG,
                "初始化入口 TASK_KEY=$taskKey initTaskData isTaskEntrance=$isTaskEntrance isTaskFinish=$isTaskFinish"
            )
            // Marked as an entrance even if the task string turns out empty or the manager is
            // disabled.
            isTaskEntrance = true
            // 外链 -- 初始化有米任务
            val taskStr: String? = ProtocolUtil.getParam("task", bundle)
            if (!TextUtils.isEmpty(taskStr)) {
                val ucoinTaskParam: UCoinTaskParam? =
                    JSON.parseObject(taskStr, UCoinTaskParam::class.java)
                // The parsed key replaces the constructor key, and an unparsable string gives "".
                // It is set before the isEnabled check, so a disabled manager still records it.
                taskKey = ucoinTaskParam?.task_key ?: ""
                if (!isEnabled){
                    return
                }
                taskView =
                    EcoFlowTaskView.getInstance()
                        .attachTask(activity, mar, ucoinTaskParam)
                // Only this branch updates the shared flag. For example, a parsed key of
                // upload_baby_album_firstly sets it true, and any other key resets it to false.
                isUploadFirstly = TextUtils.equals(taskKey, UPLOAD_BABY_ALBUM_FIRSTLY_KEY)
                // The listener is registered only when a view was created, which matches the
                // conditional removal in onDestroy.
                if (taskView != null) {
                    taskView?.setHasHotViewTop(false)
                    EcoFlowTaskView.getInstance().addListener(taskViewListener)
                }
            }
        } else {
            // 非外链 -- 初始化有米任务
            LogUtils.d(
                LOG_TAG,
                "初始化非入口 TASK_KEY=$taskKey initTaskData isTaskEntrance=$isTaskEntrance isTaskFinish=$isTaskFinish"
            )
            // Without a URI task, the key passed to the constructor is used, which is "" by
            // default.
            taskView = EcoFlowTaskView.getInstance().initTaskViewByKey(activity, mar, taskKey)
            if (taskView != null) {
                taskView?.hasHotViewBottom(false)
                EcoFlowTaskView.getInstance().addListener(taskViewListener)
            }
        }
    }

    /**
     * Does nothing when disabled or when no view exists; otherwise the operate manager shows the
     * view under taskKey.
     */
    fun showTaskView(){
        if (!isEnabled){
            return
        }
        if (taskView != null) {
            LogUtils.d(LOG_TAG, "展示浮窗 TASK_KEY=$taskKey showTaskView isTaskEntrance=$isTaskEntrance isTaskFinish=$isTaskFinish")
            EcoOperateFlowTaskManager.getInstance().showTaskView(taskKey, taskView)
        }
    }

    fun hideTaskView(){
        if (!isEnabled){
            return
        }
        if (taskView != null) {
            LogUtils.d(LOG_TAG, "隐藏浮窗 TASK_KEY=$taskKey hideTaskView isTaskEntrance=$isTaskEntrance isTaskFinish=$isTaskFinish")
            EcoOperateFlowTaskManager.getInstance().hideTaskView(taskKey, taskView)
        }
    }

    /**
     * Picks one of three paths. With a view, the listener is dropped, the finish is reported with
     * that view, and a finish event is posted. With no view and an album key, both album keys are
     * finished. Otherwise only taskKey is finished. Only the first path posts an event, and any
     * exception is printed and swallowed.
     */
    open fun sendTaskFinish(out_biz_no: String = "") {
        try {
            if (!isEnabled) {
                return
            }
            if (taskView != null) {
                // 停止任务
                LogUtils.d(
                    LOG_TAG,
                    "发送任务完成请求 TASK_KEY=$taskKey taskFinish isTaskEntrance=$isTaskEntrance isTaskFinish=$isTaskFinish"
                )
                // The listener is removed before the finish is reported.
                EcoFlowTaskView.getInstance().removeListener(taskViewListener)
                EcoOperateFlowTaskManager.getInstance()
                    .operatTaskFinishWithBizNo(taskKey, out_biz_no, taskView)
                // A subscriber whose key matches, possibly this instance, sets isTaskFinish from
                // this event, which onDestroy then relies on.
                EventBus.getDefault().post(CoinTaskFinishEvent().apply {
                    isTaskFinish = true
                    taskKey = this@CoinTaskFloatManager.taskKey
                })
            } else if (TextUtils.equals(taskKey, UPLOAD_BABY_ALBUM_KEY) || TextUtils.equals(
                    taskKey,
                    UPLOAD_BABY_ALBUM_FIRSTLY_KEY
                )
            ) {
                // 相册相关任务两个 key 都需结束
                EcoOperateFlowTaskManager.getInstance()
                    .operatTaskFinishWithBizNo(UPLOAD_BABY_ALBUM_KEY, out_biz_no, null)
                // For example, taskKey upload_baby_album_firstly leads to two calls, one for each
                // album key, both with a null view.
                EcoOperateFlowTaskManager.getInstance()
                    .operatTaskFinishWithBizNo(UPLOAD_BABY_ALBUM_FIRSTLY_KEY, out_biz_no, null)
            } else {
                EcoOperateFlowTaskManager.getInstance()
                    .operatTaskFinishWithBizNo(taskKey, out_biz_no, null)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onCoinTaskFinishEvent(event: CoinTaskFinishEvent?) {
        if (!isEnabled){
            return
        }
        // Only the first matching event counts once it carries true. A null event never matches,
        // because the non-null taskKey is compared with null.
        if (!isTaskFinish && TextUtils.equals(taskKey, event?.taskKey)) {
            LogUtils.d(
                LOG_TAG,
                "任务完成状态改变 TASK_KEY=$taskKey onCoinTaskFinishEvent isTaskEntrance=$isTaskEntrance isTaskFinish=$isTaskFinish"
            )
            // An event with isTaskFinish false leaves the flag false, so later events with the
            // same key are still considered.
            isTaskFinish = event?.isTaskFinish ?: false
        }
    }

    /**
     * super.onDestroy runs before the isEnabled check.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (!isEnabled){
            return
        }
        if (taskView != null) {
            EcoFlowTaskView.getInstance()
                .removeListener(taskViewListener)
        }
        // Cleanup needs both flags. A non-entrance view, or an entrance task never marked
        // finished, keeps its cached state.
        if (isTaskEntrance && isTaskFinish) {
            // 入口进入、任务已完成 直接清理缓存
            LogUtils.d(
                LOG_TAG,
                "清理已完成的任务 TASK_KEY2=${taskKey} onDestroy isTaskEntrance=$isTaskEntrance isTaskFinish=$isTaskFinish"
            )
            EcoOperateFlowTaskManager.getInstance().cleanCompletedTask(taskKey)
        }
    }

    override fun onPause() {
        super.onPause()
        if (!isEnabled){
            return
        }
        // hideTaskView checks isEnabled again by itself.
        hideTaskView()
    }

    override fun onResume() {
        super.onResume()
        if (!isEnabled){
            return
        }
        // Shows the view again when the activity returns, after onPause hid it.
        showTaskView()
    }

    /**
     * Declared above the init block, so it is already initialized when initTaskData registers it.
     */
    val taskViewListener = object : FlowTaskViewListener {
        override fun onTaskViewAttached(
            s: String,
            beanTaskModel: TaskListModel.BeanTaskModel
        ) {
            LogUtils.d(
                LOG_TAG,
                "onTaskViewAttached taskKey=$s TASK_KEY=$taskKey task_mode=${beanTaskModel.task_mode}"
            )
            // Posts the attached key s as received, without comparing it to this manager's
            // taskKey.
            EventBus.getDefault().post(CoinTaskAttachEvent().apply {
                taskKey = s
            })
        }

        override fun onTaskStart(s: String, beanTaskModel: TaskListModel.BeanTaskModel) {
            LogUtils.d(
                LOG_TAG,
                "onTaskStart taskKey=$s TASK_KEY=$taskKey task_mode=${beanTaskModel.task_mode}"
            )
        }

        override fun onTaskPause(s: String, beanTaskModel: TaskListModel.BeanTaskModel) {
            LogUtils.d(
                LOG_TAG,
                "onTaskPause taskKey=$s TASK_KEY=$taskKey task_mode=${beanTaskModel.task_mode}"
            )
        }

        override fun onTaskRunning(
            s: String,
            residueTime: Int,
            beanTaskModel: TaskListModel.BeanTaskModel
        ) {
            LogUtils.d(
                LOG_TAG,
                "onTaskRunning taskKey=$s TASK_KEY=$taskKey task_mode=${beanTaskModel.task_mode}"
            )
            if (taskView != null && taskKey == s) {
            }
        }

        // The parameter taskKey shadows the property, so the log uses the qualified name to print
        // the manager's own key.
        override fun onTaskFinished(
            taskKey: String,
            beanTaskModel: TaskListModel.BeanTaskModel
        ) {
            LogUtils.d(
                LOG_TAG,
                "onTaskFinished taskKey=$taskKey TASK_KEY=${this@CoinTaskFloatManager.taskKey} task_mode=${beanTaskModel.task_mode}"
            )
        }
    }

    /**
     * This runs during superclass construction, so an override of isEnabled or initTaskData
     * executes before a subclass's own properties are initialized.
     */
    init {
        initTaskData()
    }

    /**
     * Reports the early-education check-in as finished with an empty biz number and no view,
     * ignoring isEnabled and taskView.
     */
    fun finishCheckInEarlyEducation(){
        EcoOperateFlowTaskManager.getInstance().operatTaskFinishWithBizNo(CHECK_IN_EARLY_EDUCATION_KEY,"",null)
    }
}
