/*
 * Keeps three pendant task scenes (home feed, ttq and operation-type) in one app-wide object and
 * switches them as the user moves between activities and tabs. The init block creates the scenes
 * from TaskSceneFactory, registers a flow-view listener that commits or resets scenes by page key,
 * and registers an activity lifecycle watcher that pauses, resumes or shows them. Tab changes come
 * in through onTabSelected, and task parameters arrive through bindCommunityTaskInfo and
 * bindOperationTaskInfo, each of which resets the other scenes' active tasks. Shared state is the
 * current tab index, main page visibility and two binding flags. Kotlin runs the init block on
 * first access to the object, so the listeners exist only after some member has been touched.
 */
package com.velmefen.seeyou.ui.activity.community.task

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.quavolix.ecoflowtaskview.EcoFlowTaskView
import com.quavolix.ecoflowtaskview.listener.FlowTaskViewListener
import com.quavolix.ecoflowtaskview.model.TaskListModel
import com.quavolix.ecoflowtaskview.model.UCoinTaskParam
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher
import com.oblatia.sdk.core.LogUtils
import com.oblatia.sdk.core.StringUtils
import org.greenrobot.eventbus.EventBus

/**
 * @Description : 社区任务管理
 */
object CommunityTaskManager {
    /**
     * Set once in init. The `as HomeTaskSceneImpl?` cast passes null through but throws if the
     * factory returns an object of another type; the same holds for operationTaskScene.
     */
    private var homeTaskScene: IHomeTaskScene? = null
    private var ttqTaskScene: ITaskScene? = null
    private var operationTaskScene: IOperationTaskScene? = null
    /**
     * Tab 0 drives the home and operation scenes and tab 2 drives the ttq scene; any other index
     * makes every tab branch here do nothing.
     */
    private var currentTabIndex = 0
    /**
     * Written only by setMainPageVisible. It gates the home-scene branches in the lifecycle
     * callbacks.
     */
    private var mainPageVisible = false
    /**
     * Becomes true in bindOperationTaskInfo and is never cleared here. When the main activity
     * resumes on tab 0, this flag allows the home flow view to be shown.
     */
    var isCommunityTaskBound = false
    /**
     * Becomes true in bindCommunityTaskInfo. When the main activity resumes on the community tab,
     * this flag allows the ttq flow view to be shown.
     */
    var isTaskParamBound = false
    /**
     * Holds the class names of community and main activities, added on resume without duplicates
     * and removed on destroy.
     */
    var pendingPageKeys = ArrayList<String>()
    var logTag = "CommunityTaskManager"
    /**
     * Page key that the listener treats as the pendant reward having been claimed from the task
     * list, as opposed to a scene's own page key.
     */
    var taskCompleteKey: String = "taskHasComplete"

    /**
     * 任务监听器，需要在注册之前创建
     */
    private val flowTaskViewListener = object : FlowTaskViewListener {
        // Runs three independent passes: home, then operation, then ttq. In each pass the
        // completion key commits that scene's pendant task if it has an id; any other foreign key
        // resets it. Example: for "community_ttq", a non-operation home task with an id is reset,
        // an operation task with an id is reset, and the ttq scene is left alone.
        override fun onTaskViewAttached(pageKey: String, taskModel: TaskListModel.BeanTaskModel?) {
            //如果点击了挂件，并且领取了面包
            if (pageKey == taskCompleteKey && getHomeTaskSceneOrNull()?.task?.flowViewImpl?.hasTaskId() == true) {
                LogUtils.log(logTag, "==表示当前的==首页挂件任务==已完成===并且=在任务列表点击领取了任务")
                getHomeTaskSceneOrNull()?.task?.doGuaJianTaskCommit()
            } else if (pageKey != "community_home_feeds" && getHomeTaskSceneOrNull()?.task?.flowViewImpl?.hasTaskId()
                    ?: false) {
                //全局只有一个挂件任务，切换成其他挂件任务时要清除
                val isNeedRemove =
                        getHomeTaskSceneOrNull()?.task?.flowViewImpl?.isOperationType() == false

                // Because of `== false`, a null chain or an operation-type home task leaves the
                // home task in place.
                if (isNeedRemove) {//之前有了面包任务挂件，现在变成其他的类型
                    //首页挂件任务存在的话，但是切换成区塔挂件任务了或则操作型任务挂件
                    getHomeTaskSceneOrNull()?.task?.resetTask()
                    LogUtils.log(logTag, "===之前存在首页挂件任务，由于全局只有一个挂件任务==现在的挂件任务切换成其他的挂件任务了，所以首页的挂件任务要清除==")
                }
            }

            //如果点击了挂件，并且领取了面包
            if (pageKey == taskCompleteKey && operationTaskScene?.task?.flowViewImpl?.hasTaskId() == true) {
                LogUtils.log(logTag, "==表示当前的==操作型任务挂件==已完成===并且=在任务列表点击领取了任务")
                val task = operationTaskScene?.task
                task?.doGuaJianTaskCommit()
            } else if (pageKey != "community_review") {
                //全局只有一个挂件任务，切换成其他挂件任务时要清除
                if (operationTaskScene?.task?.flowViewImpl?.hasTaskId() == true) {
                    operationTaskScene?.task?.resetTask()
                    LogUtils.log(logTag, "===之前存在操作型任务挂件，由于全局只有一个挂件任务==现在的挂件任务切换成其他的挂件任务了，所以操作型任务挂件要清除==")
                }
            }

            //如果点击了挂件，并且领取了面包
            if (pageKey == taskCompleteKey && getTtqTaskScene()?.task?.flowViewImpl?.hasTaskId() == true) {
                LogUtils.log(logTag, "==表示当前的==她她圈挂件任务==已完成===并且=在任务列表点击领取了任务")
                getTtqTaskScene()?.task?.doGuaJianTaskCommit()
            } else if (pageKey != "community_ttq" && getTtqTaskScene()?.task?.flowViewImpl?.hasTaskId() == true) {
                //全局只有一个挂件任务，切换成其他挂件任务时要清除
                getTtqTaskScene()?.task?.resetTask()
                LogUtils.log(logTag, "===之前存在她她圈挂件任务，由于全局只有一个挂件任务==现在的挂件任务切换成其他的挂件任务了，所以她她圈的挂件任务要清除==")
            }
        }

        override fun onTaskStart(pageKey: String, taskModel: TaskListModel.BeanTaskModel?) {
        }

        // Only task_mode 1 forwards the remaining time, and only to the home or ttq scene; the
        // operation scene receives no time updates here.
        override fun onTaskRunning(
            pageKey: String,
            residueTime: Int,
            taskModel: TaskListModel.BeanTaskModel?
        ) {
            //更新首页面包任务的时间
            if (pageKey == "community_home_feeds" && taskModel?.task_mode == 1) {
                getHomeTaskSceneOrNull()?.task?.flowViewImpl?.updateTime(residueTime)
            } else if (pageKey == "community_ttq" && taskModel?.task_mode == 1) {
                getTtqTaskScene()?.task?.flowViewImpl?.updateTime(residueTime)
            }
        }

        override fun onTaskPause(pageKey: String, taskModel: TaskListModel.BeanTaskModel?) {
        }

        // A remain_count of 0 calls allCommit. Any other value, including a null taskModel, calls
        // commit; for example, remain_count 3 leads to commit. Unknown page keys are ignored.
        override fun onTaskFinished(pageKey: String, taskModel: TaskListModel.BeanTaskModel?) {
            when (pageKey) {
                "community_home_feeds" -> {
                    if (taskModel?.remain_count == 0) {
                        //任务领取到了全部
                        getHomeTaskSceneOrNull()?.task?.allCommit()
                    } else {
                        //任务领取到了一半
                        getHomeTaskSceneOrNull()?.task?.commit()
                    }
                }
                "community_ttq" -> {
                    if (taskModel?.remain_count == 0) {
                        //任务领取到了全部
                        getTtqTaskScene()?.task?.allCommit()
                    } else {
                        //任务领取到了一半
                        getTtqTaskScene()?.task?.commit()
                    }
                }
                "community_review" -> {
                    if (taskModel?.remain_count == 0) {
                        //任务领取到了全部
                        operationTaskScene?.task?.allCommit()
                    } else {
                        //任务领取到了一半
                        operationTaskScene?.task?.commit()
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * The scenes are created before the listener and watcher are registered, so no callback can
     * see them uninitialised.
     */
    init {
        homeTaskScene = TaskSceneFactory.createScene("community_home_feeds") as HomeTaskSceneImpl?
        ttqTaskScene = TaskSceneFactory.createScene("community_ttq")
        operationTaskScene = TaskSceneFactory.createScene("community_review") as OperationTaskSceneImpl?
        EcoFlowTaskView.getInstance().addListener(flowTaskViewListener)
        QuavolixWatcher.getInstance().addWatcher(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            }

            override fun onActivityStarted(activity: Activity) {
            }

            // For a community activity, resumes the current tab's scenes. For the main activity,
            // it first restarts a paused pendant: home needs tab 0 and a visible main page, while
            // ttq needs the community tab. It then shows the flow view if its parameters are
            // bound, then re-enters the operation scene if it has a task id. Both cases record the
            // class name.
            override fun onActivityResumed(activity: Activity) {
                val activityName = activity.componentName.className
                LogUtils.log(logTag, "===onActivityResumed======activity=${activity.componentName.className}")
                if (TaskConstants.isCommunityClassName(activityName)) {
                    //进入社区页面了
                    resumeTasks()
                    addPendingPageKey(activityName)
                }
                if (TaskConstants.isMainActivityName(activityName)) {
                    //进入首页了
                    if (getCurrentTabIndex() == 0
                        && getHomeTaskSceneOrNull()?.task?.isPause() == true
                        && mainPageVisible) {
                        //首页挂件功能处于暂停状态，并且是在首页tab
                        getHomeTaskSceneOrNull()?.goBackHome()
                    } else if (isCommunityTab() && getTtqTaskScene()?.task?.isPause() == true) {
                        //ttq挂件功能处于暂停状态,并且是在社区tab
                        getTtqTaskScene()?.goBackHome()
                    }
                    if (getCurrentTabIndex() == 0 && isCommunityTaskBound) {
                        //处于首页，并且已经绑定成功
                        getHomeTaskSceneOrNull()?.task?.flowViewImpl?.showFlowView()
                    } else if (isCommunityTab() && isTaskParamBound) {
                        //处于社区tab，并且已经绑定成功
                        getTtqTaskScene()?.task?.flowViewImpl?.showFlowView()
                    }

                    //处于首页，并且存在操作型任务挂件
                    if (getCurrentTabIndex() == 0
                        && operationTaskScene?.task?.flowViewImpl?.hasTaskId() == true) {
                        operationTaskScene?.enterCommunityPage()
                    }
                    addPendingPageKey(activityName)
                }
            }

            // Mirrors onActivityResumed, but only tasks that are currently started get
            // exitCommunityPage. The operation scene is checked separately from the home and ttq
            // branch.
            override fun onActivityPaused(activity: Activity) {
                val activityName = activity.componentName.className
                LogUtils.log(logTag, "===onActivityPaused=====activity=${activity.componentName.className}")
                if (TaskConstants.isCommunityClassName(activityName)) {
                    pauseTasks()
                } else if (TaskConstants.isMainActivityName(activityName)) {
                    if (getCurrentTabIndex() == 0
                        && getHomeTaskSceneOrNull()?.task?.isStart() == true
                        && mainPageVisible) {
                        //首页，并且挂件功能处于开启状态
                        getHomeTaskSceneOrNull()?.exitCommunityPage()
                    } else if (isCommunityTab() && getTtqTaskScene()?.task?.isStart() == true) {
                        //ttq 并且挂件功能处于开启状态
                        getTtqTaskScene()?.exitCommunityPage()
                    }
                    if (getCurrentTabIndex() == 0
                        && operationTaskScene?.task?.isStart() == true) {
                        //操作型任务挂件从开始状态切换成暂停状态
                        operationTaskScene?.exitCommunityPage()
                    }
                }
            }

            override fun onActivityStopped(activity: Activity) {
                val activityName = activity.componentName.className
                // Falls back to an empty name when no top activity is known, so the name check
                // below gets a non-null string.
                val topClassName = QuavolixWatcher.getInstance().activityWatcher?.topActivity?.componentName?.className
                    ?: ""
                // Covers a return from a second-level community page to the main activity while
                // the main page is not visible. The paused home pendant is shown again without
                // being resumed.
                if (getCurrentTabIndex() == 0
                    && TaskConstants.isCommunityClassName(activityName)
                    && TaskConstants.isMainActivityName(topClassName)
                    && getHomeTaskSceneOrNull()?.task?.isPause() == true
                    && !mainPageVisible) {
                    //从二级页面回到首页
                    LogUtils.log(logTag, "== 从二级页面回到青橙首页，如果是挂件任务的话，没有吸顶要显示出来挂件任务=只是任务暂停状态==")
                    getHomeTaskSceneOrNull()?.task?.flowViewImpl?.showFlowView()
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            // Drops the destroyed activity's name from pendingPageKeys. Destruction of the main
            // activity also lets the operation task decide whether to clear itself.
            override fun onActivityDestroyed(activity: Activity) {
                val activityName = activity.componentName.className
                if (TaskConstants.isCommunityClassName(activityName) || TaskConstants.isMainActivityName(activityName)) {
                    removePendingPageKey(activityName)
                }
                if (TaskConstants.isMainActivityName(activityName)) {
                    //首页被销毁时，检查是否需要清除操作型任务
                    operationTaskScene?.task?.checkIsNeedDoOperationClearTask()
                }
            }
        })
    }

    /**
     * 是否存在社区首页挂件面包任务
     */
    @JvmStatic
    fun hasCommunityHomeTask(): Boolean {
        // The answer comes from the ttq scene, not the home scene; a null scene or task gives
        // false.
        return ttqTaskScene?.task?.hasCommunityHomeTaskId() == true
    }

    /**
     * 判断当前是否是社区首页
     */
    @JvmStatic
    fun isCommunityTab(): Boolean {
        LogUtils.log(logTag, "===isCommunityTab===currentThirdTabName====${TaskSceneFactory.getCurrentPageKey()}")
        // Requires both tab index 2 and the factory's current page key being the community main
        // fragment; either alone returns false.
        return getCurrentTabIndex() == 2
            && "CommunityMainFragment" == TaskSceneFactory.getCurrentPageKey()
    }

    /**
     * 首页任务状态是等待中或者是暂停中，并且参数已经绑定了
     */
    @JvmStatic
    fun isHomeTaskAvailable(): Boolean {
        // True only when the home task is in its default or paused state and its flow view already
        // holds a task parameter. A null scene, task or parameter yields false.
        val isPauseOrDefault = getHomeTaskSceneOrNull()?.task?.isDefault() == true || getHomeTaskSceneOrNull()?.task?.isPause() == true
        return isPauseOrDefault && getHomeTaskSceneOrNull()?.task?.flowViewImpl?.taskParam != null
    }

    /**
     * 首页是否可见
     */
    @JvmStatic
    fun isMainPageVisible(): Boolean {
        return mainPageVisible
    }

    private fun removePendingPageKey(activityName: String) {
        if (StringUtils.isNotEmpty(activityName) && pendingPageKeys.contains(activityName)) {
            pendingPageKeys.remove(activityName)
        }
    }

    /**
     * 在社区tab页面，绑定挂件面包任务
     */
    @JvmStatic
    fun bindCommunityTaskInfo(param: UCoinTaskParam?) {
        //社区tab下的社区首页分支
        if (ttqTaskScene?.task?.hasCommunityHomeTaskId() == true
            && (ttqTaskScene?.task?.isPause() == true || ttqTaskScene?.task?.isStart() == true)) {
            // An active (paused or started) ttq task with a community home id is reset before the
            // new parameter is bound, so the old task's state is not carried over.
            ttqTaskScene?.task?.resetTask()
        }

        ttqTaskScene?.task?.bindTaskInfo(param)
        isTaskParamBound = true

        //首页上面可能还有面包挂件
        if (homeTaskScene?.task?.hasCommunityHomeTaskId() == true
            && (homeTaskScene?.task?.isPause() == true || homeTaskScene?.task?.isStart() == true)) {
            // After the ttq binding, home and operation pendants that are paused or started are
            // reset, so only the ttq pendant stays active.
            homeTaskScene?.task?.resetTask()
        }
        //操作型任务挂件
        if (operationTaskScene?.task?.hasCommunityHomeTaskId() == true
            && (operationTaskScene?.task?.isPause() == true || operationTaskScene?.task?.isStart() == true)) {
            operationTaskScene?.task?.resetTask()
        }
    }

    /**
     * 绑定首页挂件或操作型挂件的任务参数
     */
    @JvmStatic
    fun bindOperationTaskInfo(param: UCoinTaskParam?) {
        // Resets run before binding, so the freshly bound scene is not reset by its own check.
        resetHomeTaskIfNeeded()
        resetOperationTaskIfNeeded()
        // A null param has a null type, which is not 2, so it goes to the home scene.
        if (param?.type != 2) {
            homeTaskScene?.task?.bindTaskInfo(param)
        } else {//type为2时是操作型挂件
            operationTaskScene?.task?.bindTaskInfo(param)
        }
        isCommunityTaskBound = true
        // Posted after the flag is set, so subscribers see isCommunityTaskBound as true.
        EventBus.getDefault().post(ResetIsCellingAndScrollDownEvent())
        //社区tab ttq面包上面有挂件的话要清除
        if (ttqTaskScene?.task?.hasCommunityHomeTaskId() == true
            && (ttqTaskScene?.task?.isPause() == true || ttqTaskScene?.task?.isStart() == true)) {
            ttqTaskScene?.task?.resetTask()
        }
    }

    /**
     * 切换tab
     */
    @JvmStatic
    fun onTabSelected(tabIndex: Int) {
        // A repeated index does nothing. leaveTab runs while currentTabIndex still holds the old
        // tab, and enterTab runs after it holds the new one. Example: going from 0 to 2 calls
        // leaveHomeTab on the home and operation scenes, then, if the main activity is on top,
        // calls enterHomeTab on the ttq scene only if isCommunityTab holds.
        if (tabIndex != currentTabIndex) {
            //需要区分类型，要不要停止，要不要开启
            LogUtils.log(logTag, "=====切换到其他首页的tab==执行checkPauseTask====")
            leaveTab(tabIndex)
            LogUtils.log("xtk", "====切换tab之后需要判断当前选中的tab是否是" + "她她圈或者首页tab，如果是的话，要开启任务==")
            currentTabIndex = tabIndex
            val topActivity =
                QuavolixWatcher.getInstance().activityWatcher.topActivity ?: return
            val className = topActivity.componentName.className
            if (TaskConstants.isMainActivityName(className)) {
                enterTab(tabIndex)
            }
        }
    }

    /**
     * 设置首页的显示和隐藏
     */
    @JvmStatic
    fun setMainPageVisible(visible: Boolean) {
        mainPageVisible = visible
    }

    /**
     * 暂停任务
     */
    private fun pauseTasks() {
        // Branches on the stored tab. Tab 2 also requires the community main fragment to be the
        // current page.
        when (currentTabIndex) {
            0 -> {
                getHomeTaskSceneOrNull()?.exitCommunityPage()
                operationTaskScene?.exitCommunityPage()
            }
            2 -> {
                if (isCommunityTab()) {
                    getTtqTaskScene()?.exitCommunityPage()
                }
            }
            else -> {
            }
        }
    }

    /**
     * 继续任务
     */
    private fun resumeTasks() {
        // The counterpart of pauseTasks, using the same tab rules with enterCommunityPage.
        when (currentTabIndex) {
            0 -> {
                getHomeTaskSceneOrNull()?.enterCommunityPage()
                operationTaskScene?.enterCommunityPage()
            }
            2 -> {
                if (isCommunityTab()) {
                    getTtqTaskScene()?.enterCommunityPage()
                }
            }
            else -> {
            }
        }
    }

    /**
     * 完成操作型任务
     */
    @JvmStatic
    fun finishOperationTask() {
        operationTaskScene?.task?.doOperateTaskFinish()
    }

    /**
     * 开始首页任务
     */
    @JvmStatic
    fun startHomeTask() {
        // Delegates to the scene's changeTab and does nothing if the home scene is null.
        getHomeTaskSceneOrNull()?.changeTab()
    }

    /**
     * 刷新首页任务
     */
    @JvmStatic
    fun refreshHomeTask() {
        getHomeTaskSceneOrNull()?.clickFeedsItem()
    }

    /**
     * 设置首页的任务
     */
    @JvmStatic
    fun showHomeTask() {
        getHomeTaskSceneOrNull()?.onFeedsTopScroll()
    }

    /**
     * 隐藏任务
     */
    @JvmStatic
    fun hideHomeTask() {
        // Hides the home task by pausing it through the scene rather than hiding the flow view;
        // hideHomeFlowView does the latter.
        getHomeTaskSceneOrNull()?.pauseTask()
    }

    private fun addPendingPageKey(activityName: String) {
        if (StringUtils.isNotEmpty(activityName) && !pendingPageKeys.contains(activityName)) {
            pendingPageKeys.add(activityName)
        }
    }

    /**
     * Branches on currentTabIndex, which is still the tab being left because onTabSelected calls
     * this method before updating it.
     */
    private fun leaveTab(tabIndex: Int) {
        when (currentTabIndex) {
            0 -> {
                //在首页,涉及到首页的挂件参数页面上的清理
                getHomeTaskSceneOrNull()?.leaveHomeTab()
                operationTaskScene?.leaveHomeTab()
            }
            2 -> {
                //在社区tab，任务参数的清理
                if (isCommunityTab()) {
                    getTtqTaskScene()?.leaveHomeTab()
                }
            }
            else -> {
            }
        }
    }

    /**
     * Called after currentTabIndex has been updated, so the branch matches the newly selected tab.
     */
    private fun enterTab(tabIndex: Int) {
        when (currentTabIndex) {
            0 -> {
                //在首页,开启首页的挂件任务
                getHomeTaskSceneOrNull()?.enterHomeTab()
                operationTaskScene?.enterHomeTab()
            }
            2 -> {
                //在社区tab，开启社区首页的挂件任务
                if (isCommunityTab()) {
                    getTtqTaskScene()?.enterHomeTab()
                }
            }
            else -> {
            }
        }
    }

    /**
     * 首页可见或者不要求可见的时候，刷新首页挂件任务
     */
    @JvmStatic
    fun refreshHomeTaskIfVisible(flowEnabled: Boolean) {
        // Equivalent to `!flowEnabled || isMainPageVisible()`. For example, flowEnabled true with
        // a hidden main page skips the refresh, while flowEnabled false always refreshes.
        if ((flowEnabled && isMainPageVisible()) || !flowEnabled) {
            getHomeTaskSceneOrNull()?.clickFeedsItem()
        }
    }

    @JvmStatic
    fun hideHomeFlowView() {
        // Hides only the home scene's flow view. The scene's task state is left unchanged.
        homeTaskScene?.task?.flowViewImpl?.hideFlowView()
    }


    @JvmStatic
    fun getTtqTaskScene() = ttqTaskScene

    /**
     * 当前tab索引
     */
    @JvmStatic
    fun getCurrentTabIndex() = currentTabIndex

    /**
     * 首页面包任务，可能为null
     */
    @JvmStatic
    fun getHomeTaskSceneOrNull() = homeTaskScene

    /**
     * Resets only a task that has a community home id and is paused or started; a task in its
     * default state is left untouched. The two helpers below apply the same rule to the home and
     * operation scenes.
     */
    private fun resetTtqTaskIfNeeded() {
        if (ttqTaskScene?.task?.hasCommunityHomeTaskId() == true
            && (ttqTaskScene?.task?.isPause() == true || ttqTaskScene?.task?.isStart() == true)) {
            ttqTaskScene?.task?.resetTask()
        }
    }

    private fun resetHomeTaskIfNeeded() {
        if (homeTaskScene?.task?.hasCommunityHomeTaskId() == true
            && (homeTaskScene?.task?.isPause() == true || homeTaskScene?.task?.isStart() == true)) {
            homeTaskScene?.task?.resetTask()
        }
    }

    private fun resetOperationTaskIfNeeded() {
        if (operationTaskScene?.task?.hasCommunityHomeTaskId() == true
            && (operationTaskScene?.task?.isPause() == true || operationTaskScene?.task?.isStart() == true)) {
            operationTaskScene?.task?.resetTask()
        }
    }

}
