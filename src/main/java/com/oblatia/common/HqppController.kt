/*
 * Decides, on the main thread, whether each registered HqppUi should get the Hqpp styling, and
 * then either hands it the top or bottom config or tells it to resume. On first use the object
 * loads both configs, marks the fetch complete and runs a pass over every registered UI. Unless
 * Hqpp is disabled, that pass then posts an HqppUiUpdateEvent on EventBus. Registration wraps each
 * HqppUi in a top or bottom adapter. The adapter works out enablement from the disable flag, its
 * config and the skin flag, and unregisters itself when its lifecycle owner is destroyed. The skin
 * flag is read again 500 ms after a given operation event, and the pass reruns only if the flag
 * changed after loading finished. uiList is only read or changed inside runOnMainThread blocks.
 */
package com.oblatia.common

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.OnLifecycleEvent
import android.os.Handler
import android.os.Looper
import com.oblatia.app.common.util.ExtendOperationController
import com.oblatia.common.debug.DebugConfig
import com.oblatia.common.utils.LogUtilsEx
import com.oblatia.framework.skin.SkinManager
import org.greenrobot.eventbus.EventBus

/**
 * Hqpp 控制器
 */
object HqppController {

    const val TAG = "HqppController"

    /**
     * Bound to the main looper, so cross-thread posts, the delayed skin re-check and the debug
     * repeats all run on the main thread.
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())
    val topConfig: HqppTopConfig = HqppTopConfig()
    val bottomConfig: HqppBottomConfig = HqppBottomConfig()

    // 初始化时读取当前皮肤是否允许Hqpp
    private var skinEnableHqpp = readSkinEnableHqpp()
    /**
     * Set to true in onFetchComplete; until then, onSkinUpdate stores a changed skin flag but runs
     * no pass.
     */
    private var fetchComplete = false

    private val uiList: MutableList<InnerUi<*>> = mutableListOf()

    /**
     * Starts from the debug key "disable_hqpp" (default false). While it is true, updateUi leaves
     * every UI untouched and no event is posted.
     */
    private var disableHqpp = DebugConfig.getInstance().getBool("disable_hqpp", false)

    /**
     * Subclasses say whether Hqpp applies and which config to hand over. The state field keeps the
     * wrapped UI from being told the same thing twice.
     */
    abstract class InnerUi<T : HqppBaseConfig>(
        val owner: LifecycleOwner? = null,
        val ui: HqppUi<T>
    ) : LifecycleObserver {

        /**
         * 当前ui所处的状态
         */
        var state = STATE_IDLE

        // Observing the owner lets onDestroy unregister automatically. With a null owner, the
        // caller must call unregisterUi itself.
        init {
            owner?.lifecycle?.addObserver(this)
        }

        companion object {
            /**还没有更新过ui*/
            const val STATE_IDLE = 0

            /**已经调resume*/
            const val STATE_RESUMED = 1

            /**已经调updateHqppUi*/
            const val STATE_UPDATED = 2
        }

        protected abstract val enableHqpp: Boolean
        protected abstract val config: T
        private fun logState(log: String) {
            LogUtilsEx.info(TAG, "${ui.javaClass.name} $log")
        }

        // Calls the UI only on a change of target. Example: enabled while IDLE calls updateHqppUi
        // and sets UPDATED; a second pass while still enabled does nothing; becoming disabled then
        // calls resumeUi and sets RESUMED.
        fun updateUi() {
            if (isDisableHqpp()) return
            // The getter is computed again on each access, so it is read once here and both
            // branches see the same value.
            val enableHqpp = enableHqpp
            if (enableHqpp && state != STATE_UPDATED) {
                logState("updateHqppUi")
                state = STATE_UPDATED
                ui.updateHqppUi(config)
            } else if (!enableHqpp && state != STATE_RESUMED) {
                logState("resumeUi")
                state = STATE_RESUMED
                ui.resumeUi()
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            owner?.lifecycle?.removeObserver(this)
            // unregisterUi matches on the wrapped HqppUi, so this removes the entry that wraps
            // this UI.
            unregisterUi(ui)
        }

    }

    private fun readSkinEnableHqpp(): Boolean {
        return !SkinManager.getInstance().isCurrentSkinStoolRed()
    }

    private fun checkUseHqpp() {
        runOnMainThread {
            LogUtilsEx.info(TAG, "checkUseHqpp")
            val uiList = uiList.toList()// 先取快照,更新ui时列表可能被修改
            uiList.forEach {
                it.updateUi()
            }

            // The event carries the shared config objects themselves, not copies made here.
            if (!isDisableHqpp()) {
                EventBus.getDefault().post(HqppUiUpdateEvent(topConfig, bottomConfig))
            }
        }
    }

    fun unregisterUi(ui: HqppUi<*>) {
        runOnMainThread {
            // Removes the first entry whose wrapped UI is equal. The break stops iteration right
            // after the removal, because continuing over an ArrayList that was just modified would
            // throw.
            for (it in uiList) {
                if (ui == it.ui) {
                    uiList.remove(it)
                    break
                }
            }
        }
    }

    fun isDisableHqpp(): Boolean {
        return disableHqpp
    }

    fun isBottomHqppEnabled(): Boolean {
        // All three must hold: not disabled, the bottom config is enabled, and the current skin
        // allows it.
        return !isDisableHqpp() && bottomConfig.enabled && skinEnableHqpp
    }

    fun isTopHqppEnabled(tab: Int): Boolean {
        return !isDisableHqpp() && topConfig.isTabVisible(tab) && skinEnableHqpp
    }

    fun registerBottomUi(ui: HqppUi<HqppBottomConfig>, owner: LifecycleOwner? = null, updateImmediately: Boolean = true) {

        registerUi(InnerBottomUi(owner, ui), owner, updateImmediately)
    }

    private fun registerUi(innerUi: InnerUi<*>, owner: LifecycleOwner? = null, updateImmediately: Boolean = true) {

        runOnMainThread {
            // 解决onDestroy已经跑完了,但是生命周期注册到这里了,所以这里需要判断一下,如果已经销毁了,就不用存到uiList了.
            val state = owner?.lifecycle?.currentState
            // A null owner gives a null state, which is not DESTROYED, so owner-less UIs are
            // always added.
            if (state != Lifecycle.State.DESTROYED) {
                uiList.add(innerUi)
                if (updateImmediately) {
                    innerUi.updateUi()
                }
            }
        }
    }

    fun registerTopUi(ui: HqppUi<HqppTopConfig>, tab: Int, owner: LifecycleOwner? = null, updateImmediately: Boolean = true) {
        registerUi(InnerTopUi(owner, ui, tab), owner, updateImmediately)
    }

    private class InnerTopUi(
            owner: LifecycleOwner? = null,
            ui: HqppUi<HqppTopConfig>,
            val tab: Int
    ) : InnerUi<HqppTopConfig>(owner, ui) {

        override val enableHqpp get() = isTopHqppEnabled(tab)

        override val config get() = topConfig
    }

    private class InnerBottomUi(
            owner: LifecycleOwner? = null,
            ui: HqppUi<HqppBottomConfig>
    ) : InnerUi<HqppBottomConfig>(owner, ui) {

        override val enableHqpp get() = isBottomHqppEnabled()

        override val config get() = bottomConfig

    }

    /**
     * Runs on first access to the object. The listener is added before the first config load.
     */
    init {
        // 收到 -1060003 操作事件时,延迟重新读取皮肤状态
        ExtendOperationController.getInstance().addListener { operate, _ ->
            if (operate == -1060003) {
                scheduleSkinUpdate()
            }
        }

        // 初始化时先读一次配置
        loadConfigs()

        // 开发阶段调试时打开
        checkDebugLoop()
        checkDebugSkin()
    }

    private fun runOnMainThread(function: () -> Unit) {
        // Runs inline on the main thread. Otherwise it is posted, so callers on other threads
        // cannot expect the work to be done when the call returns.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            function()
        } else {
            mainHandler.post {
                function()
            }
        }

    }

    /**
     * 开发阶段,定时重新读取配置并检查
     */
    private fun checkDebugLoop() {
        // Needs both the global debug switch and the "hqpp_check_loop" key. Every 5 s it reloads
        // both configs and reruns the pass.
        if (DebugConfig.isEnabled() && DebugConfig.getInstance().getBool("hqpp_check_loop", false)) {
            postDebugRepeat(5000L) {
                topConfig.loadConfig()
                bottomConfig.loadConfig()
                checkUseHqpp()
            }
        }
    }

    private fun postDebugRepeat(millis: Long, function: () -> Unit) {
        if (DebugConfig.isEnabled()) {
            val runnable = object : Runnable {
                override fun run() {
                    function()
                    // Reposts itself after each run, so it repeats for the life of the process.
                    mainHandler.postDelayed(this, millis) // 按相同间隔重复执行
                }
            }
            mainHandler.postDelayed(runnable, millis)
        }
    }

    /**
     * 打印日志
     */
    private fun checkDebugSkin() {
        if (DebugConfig.isEnabled() && DebugConfig.getInstance().getBool("hqpp_check_skin", false)) {
            postDebugRepeat(1000) {
                LogUtilsEx.info(TAG, "debug check: skinEnableHqpp=${readSkinEnableHqpp()}")
            }
        }
    }

    private fun loadConfigs() {
        // The loads run on whichever thread first touches the object; only the completion step
        // moves to the main thread.
        topConfig.loadConfig()
        bottomConfig.loadConfig()
        onFetchComplete()
    }

    private fun onFetchComplete() {
        runOnMainThread {
            LogUtilsEx.info(TAG, "onFetchComplete")
            fetchComplete = true
            checkUseHqpp()
        }

    }

    private fun scheduleSkinUpdate() {
        // Waits 500 ms on the main handler before reading the skin state again.
        mainHandler.postDelayed({
            onSkinUpdate()
        }, 500)
    }

    private fun onSkinUpdate() {
        val skinEnableHqpp = readSkinEnableHqpp()
        LogUtilsEx.info(TAG, "onSkinUpdate: skinEnableHqpp=${skinEnableHqpp}")
        // A pass runs only when the flag actually flipped.
        if (this.skinEnableHqpp != skinEnableHqpp) {
            this.skinEnableHqpp = skinEnableHqpp
            if (fetchComplete) {
                checkUseHqpp()
            }
        }
    }

    fun setDisableHqpp(disable: Boolean) {
        this.disableHqpp = disable
        // Only stores the flag; UIs see the change at the next pass. Logging with a new Throwable
        // records the caller's stack.
        LogUtilsEx.error(TAG, "disable=$disable", Throwable())
    }
}
