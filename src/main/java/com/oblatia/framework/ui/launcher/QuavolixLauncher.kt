/*
 * Times the app launch in phases and tells registered listeners about each one: application
 * creation, main-activity ad start, main-activity focus, first page load, other-logic start and
 * end, and ad back. All state sits in companion-object fields shared by the whole process, and
 * timings go to a lazily created QuavolixLauncherCostManager. init should run first, because it
 * records the start times and reads the "disableNewApm" config; once that flag is true, the phase
 * methods only run the caller's Runnable and record nothing. Each phase method returns early on
 * repeat calls, and almost every body catches and prints its own exceptions, so monitoring errors
 * never reach the caller.
 */
package com.oblatia.framework.ui.launcher

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher
import com.oblatia.framework.ui.configlist.ConfigHelper
import com.oblatia.sdk.core.LogUtils
import java.util.Collections

/**
 * APM 监控整体生命周期.
 *
 *                              完整的启动流程:  Application.onCreate-> [成功初始化catch] -> 第一个Activity的Resume[成功初始化catch]
 *                                     |--------->冷启动.|------------------即启动结束
 *
 *                        onMainActivityAdStart -> onMainActivityFocus -> onMainActivityAdBack
 *                                   广告挂载              第一个Activity.ResumeOnce               可有可无   (有些应用可能没有广告执行，这是不被统计的！)              (OnResume后视图稳定，依旧可以操作/或请求第二屏数据)
 *                                                                                                                                    |
 *                                                                                                                                    ->  onLoadOtherLogicStart - > onLoadOtherLogicEnd
 *  数据正常渲染完，页面可操作                                                                                                               执行统计代码，服务端拦截，权限获取，Tab判断等
 */
class QuavolixLauncher {

    companion object {

        private var isProcessRestarted = false  // 记录本次启动是否是进程重启了
        private var coldStartTime: Long = 0  // 记录 Process Restart 后首页打开时间,用于重新统计冷启动时间

        private val params: QuavolixLauncherParams? = null
        /**
         * Kept as a synchronized list because the notify methods may copy it from any thread;
         * addListener rejects duplicates by equals, and null listeners are ignored.
         */
        var listeners = Collections.synchronizedList(ArrayList<QuavolixLauncherListener>())
        private var isApplicationStarted: Boolean = false
        private var isMainActivityAdStarted: Boolean = false
        private var isMainActivityFocused: Boolean = false
        private var isMainActivityAdBackDone: Boolean = false
        private var isFirstPageLoaded: Boolean = false
        private var isOtherLogicStarted: Boolean = false
        private var isOtherLogicScheduled = false
        private var costManager: QuavolixLauncherCostManager? = null
        private var isDisableNewApm = false

        private val tag = QuavolixLauncher::class.java.simpleName

        /**
         * Creates the manager on first use, so init and each phase method share one instance for
         * the whole process; the nullable return only lets callers use ?. chains.
         */
        private fun getOrCreateCostManager(): QuavolixLauncherCostManager? {
            if (costManager == null) {
                costManager = QuavolixLauncherCostManager()
            }
            return costManager
        }

        /**
         * root method
         */
        fun init(params: QuavolixLauncherParams?) {
            try {
                // Nothing guards against a repeat call, so each call to init records the start
                // times again.
                getOrCreateCostManager()?.recordStartTimes()
                // If hasConfig returns null, the !! throws; the catch below then leaves
                // isDisableNewApm false, so monitoring stays on. The params argument is not used
                // here.
                isDisableNewApm = ConfigHelper.hasConfig(QuavolixFramework.getContext(), "disableNewApm")!!
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * first method
         */
        fun onApplicationCreate(finallyRun: Runnable?) {
            try {
                if (isDisableNewApm) {
                    finallyRun?.run()
                    return
                }
                // A repeat call returns here without running finallyRun, unlike the disabled path
                // above, which always runs it.
                if (isApplicationStarted) return

                LogUtils.info(tag, "==>onApplication start")
                getOrCreateCostManager()?.onApplicationStart()
                // If finallyRun throws, notifyAfterInvoke and the "afterInvokeListener" step are
                // skipped, but onApplicationEnd still runs, so the application phase is always
                // closed in the cost manager.
                try {
                    notifyBeforeInvoke(QuavolixLauncherType.firstType)
                    markApplicationStep("beforeInvokeListener")
                    finallyRun?.run()
                    notifyAfterInvoke(QuavolixLauncherType.firstType)
                    markApplicationStep("afterInvokeListener")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                getOrCreateCostManager()?.onApplicationEnd()
                LogUtils.info(tag, "==>onApplication end")
                // The flag is set only after the phase is recorded, so an exception thrown before
                // this line lets a later call run the whole phase again.
                isApplicationStarted = true

                Handler(Looper.getMainLooper()).postDelayed({   // 延迟 4s 检查进程是否被杀死并重启
                    monitorRestart()
                }, 4000)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * 延迟四秒后, 进程重启判断依据为: 若进程被杀, 则activity生命周期尚未创建[未执行onActivityCreated调用]
         */
        private fun monitorRestart() {
            try {
                // An empty activity stack four seconds after Application.onCreate is taken as a
                // process restart. For example, if the system restores the process in the
                // background and shows no activity in that window, the flag is set here.
                if (QuavolixWatcher.getInstance().activityWatcher.activityStack.size == 0) {  // 认为是进程重启了, 需要重新统计冷启动时间
                    isProcessRestarted = true
                    LogUtils.warn(tag, "四秒后还没有页面启动，认为是进程重启了，需要重新统计冷启动时间")
                    // The callback is never removed, but the zero check below means it writes
                    // coldStartTime only once: the time of the first activity created after the
                    // restart was detected.
                    QuavolixWatcher.getInstance().addWatcher(object : Application.ActivityLifecycleCallbacks {
                        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                            if (coldStartTime == 0L) {
                                // Uses elapsedRealtime, which keeps counting during deep sleep, so
                                // the value can be compared with other elapsedRealtime stamps.
                                coldStartTime = SystemClock.elapsedRealtime()
                            }
                        }

                        override fun onActivityStarted(activity: Activity) {}
                        override fun onActivityResumed(activity: Activity) {}
                        override fun onActivityPaused(activity: Activity) {}
                        override fun onActivityStopped(activity: Activity) {}
                        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
                        override fun onActivityDestroyed(activity: Activity) {}
                    })
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun markApplicationStep(nodeTagName: String?) {
            try {
                if (isDisableNewApm) {
                    return
                }
                // Each step mark is a labelled point inside the cold-start (application) phase;
                // other phases have their own mark method and log call.
                getOrCreateCostManager()?.logColdStartStep(nodeTagName)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * 延迟执行 onLoadOtherLogicEnd 阶段, 只安排一次
         */
        fun scheduleOtherLogicEnd() {
            try {
                if (isDisableNewApm) {
                    return
                }
                // The flag is set only after the post succeeds. For example, calls at 0 ms and 100
                // ms post a single finishOtherLogic, which runs at about 500 ms on the main
                // thread.
                if (isOtherLogicScheduled) return
                Handler(Looper.getMainLooper()).postDelayed({
                    finishOtherLogic()
                }, 500L)  // 延后五百毫秒执行
                isOtherLogicScheduled = true
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Not gated by isOtherLogicStarted, so it reports the end stage even if
         * onLoadOtherLogicStart was never called; it uses type sixthType, while the start stage
         * uses fifthType.
         */
        private fun finishOtherLogic() {
            try {
                notifyBeforeInvoke(QuavolixLauncherType.sixthType)
                markOtherLogicStep("beforeInvokeListener")

                // The cost is reported between the before and after notifications, so listener
                // work done in afterInvoke is not counted in it.
                getOrCreateCostManager()?.reportOtherLogicCost()

                LogUtils.info(tag, "==>onLoadOtherLogicEnd")

                notifyAfterInvoke(QuavolixLauncherType.sixthType)
                markOtherLogicStep("afterInvokeListener")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun markOtherLogicStep(nodeTagName: String?) {
            try {
                if (isDisableNewApm) {
                    return
                }
                getOrCreateCostManager()?.logOtherLogicEndStep(nodeTagName)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * @param finallyRun 在监听通知之间执行, 并交给耗时管理
         */
        fun onMainActivityAdStart(finallyRun: Runnable?) {
            // Same pattern as the other Runnable phases: notify before, run finallyRun in its own
            // try so a failure there still lets the after notification run, notify after, hand off
            // to the cost manager, then set the once-only flag. Uses secondType.
            try {
                if (isDisableNewApm) {
                    finallyRun?.run()
                    return
                }
                if (isMainActivityAdStarted) return
                LogUtils.info(tag, "==>onMainActivityAdStart start")
                notifyBeforeInvoke(QuavolixLauncherType.secondType)
                markMainActivityAdStartStep("beforeInvokeListener")
                try {
                    finallyRun?.run()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                notifyAfterInvoke(QuavolixLauncherType.secondType)
                markMainActivityAdStartStep("afterInvokeListener")
                LogUtils.info(tag, "==>onMainActivityAdStart mid")
                // finallyRun has already run by this point; the same reference is still passed on
                // to the cost manager.
                getOrCreateCostManager()?.onMainActivityAdStart(finallyRun)
                LogUtils.info(tag, "==>onMainActivityAdStart end")
                isMainActivityAdStarted = true
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun markMainActivityAdStartStep(nodeTagName: String?) {
            try {
                if (isDisableNewApm) {
                    return
                }
                getOrCreateCostManager()?.logAdStartStep(nodeTagName)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * 第一个Activity可点击时
         */
        fun onMainActivityFocus(finallyRun: Runnable?) {
            // Uses thirdType. This phase does not depend on the ad phases having run.
            try {
                if (isDisableNewApm) {
                    finallyRun?.run()
                    return
                }
                if (isMainActivityFocused) return
                LogUtils.info(tag, "==>onMainActivityFocus start")
                notifyBeforeInvoke(QuavolixLauncherType.thirdType)
                markMainActivityFocusStep("beforeInvokeListener")
                try {
                    finallyRun?.run()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                notifyAfterInvoke(QuavolixLauncherType.thirdType)
                markMainActivityFocusStep("afterInvokeListener")
                LogUtils.info(tag, "==>onMainActivityFocus mid")
                // isProcessRestarted and coldStartTime are read at this moment. If focus comes
                // within four seconds of application creation, monitorRestart has not run yet, so
                // the restart flag is still false and coldStartTime is still 0.
                getOrCreateCostManager()?.onMainActivityFocus(isProcessRestarted, coldStartTime, finallyRun)
                LogUtils.info(tag, "==>onMainActivityFocus end")
                isMainActivityFocused = true
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun markMainActivityFocusStep(nodeTagName: String?) {
            try {
                if (isDisableNewApm) {
                    return
                }
                getOrCreateCostManager()?.logFocusStep(nodeTagName)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * 1.在首页尚未展示前,数据没回来前, 先执行本方法 (MainActivity.onCreate)
         * 2.如果是从push直接起的首页,则在 onMainActivityFocus后, 执行本方法
         */
        fun onLoadFirstPage(finallyRun: Runnable?) {
            // Unlike the other phases, the disabled path here wraps finallyRun in its own try,
            // though the outer catch would also stop an exception from reaching the caller.
            try {
                if (isDisableNewApm) {
                    try {
                        finallyRun?.run()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    return
                }
                if (isFirstPageLoaded) return
                // onLoadFirstPageStart runs before the before-notification here, while the other
                // phases notify first. A failure anywhere in this block is printed, and finallyRun
                // still runs.
                try {
                    LogUtils.info(tag, "==>onLoadFirstPage start")
                    getOrCreateCostManager()?.onLoadFirstPageStart()
                    notifyBeforeInvoke(QuavolixLauncherType.fourthType)
                    markFirstPageStep("beforeInvokeListener")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                try {
                    finallyRun?.run()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                notifyAfterInvoke(QuavolixLauncherType.fourthType)
                markFirstPageStep("afterInvokeListener")
                LogUtils.info(tag, "==>onLoadFirstPage mid")
                // Reports once, after finallyRun and the after-notification (fourthType); because
                // isFirstPageLoaded is set only after this line, an exception above it lets a
                // later call repeat the whole phase.
                getOrCreateCostManager()?.reportFirstPageLoad()
                LogUtils.info(tag, "==>onLoadFirstPage end")
                isFirstPageLoaded = true
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun markFirstPageStep(nodeTagName: String?) {
            try {
                if (isDisableNewApm) {
                    return
                }
                getOrCreateCostManager()?.logFirstPageStep(nodeTagName)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }


        /**
         * 第一个Activity数据渲染完成后执行此方法
         */
        fun onLoadOtherLogicStart() {
            // This phase takes no Runnable, so when monitoring is disabled it does nothing at all.
            // It uses fifthType.
            try {
                if (isDisableNewApm) {
                    return
                }
                if (isOtherLogicStarted) return
                notifyBeforeInvoke(QuavolixLauncherType.fifthType)
                markOtherLogicStartStep("beforeInvokeListener")
                // The start time is recorded after the before-listeners have run, so their cost is
                // not counted in the other-logic interval.
                getOrCreateCostManager()?.onLoadOtherLogicStart()
                LogUtils.info(tag, "==>onLoadOtherLogicStart")
                notifyAfterInvoke(QuavolixLauncherType.fifthType)
                markOtherLogicStartStep("afterInvokeListener")
                isOtherLogicStarted = true
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun markOtherLogicStartStep(nodeTagName: String?) {
            try {
                if (isDisableNewApm) {
                    return
                }
                getOrCreateCostManager()?.logOtherLogicStartStep(nodeTagName)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * onMainActivityAdBack 阶段, 只执行一次
         */
        fun onMainActivityAdBack(finallyRun: Runnable?) {
            // Uses seventhType. Apps that never show an ad never reach this phase, and it is not
            // required by any other phase.
            try {
                if (isDisableNewApm) {
                    finallyRun?.run()
                    return
                }
                if (isMainActivityAdBackDone) return
                LogUtils.info(tag, "==>onMainActivityAdBack start")
                notifyBeforeInvoke(QuavolixLauncherType.seventhType)
                markMainActivityAdBackStep("beforeInvokeListener")
                try {
                    finallyRun?.run()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                notifyAfterInvoke(QuavolixLauncherType.seventhType)
                markMainActivityAdBackStep("afterInvokeListener")
                LogUtils.info(tag, "==>onMainActivityAdBack mid")
                getOrCreateCostManager()?.onMainActivityAdBack(finallyRun)
                LogUtils.info(tag, "==>onMainActivityAdBack end")
                isMainActivityAdBackDone = true
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun markMainActivityAdBackStep(nodeTagName: String?) {
            try {
                if (isDisableNewApm) {
                    return
                }
                getOrCreateCostManager()?.logAdBackStep(nodeTagName)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }


        /**
         * 添加监听
         */
        fun addListener(listener: QuavolixLauncherListener?) {
            // Duplicate checks use equals, so adding a listener twice registers it only once.
            if (listener == null) return
            if (listeners.contains(listener)) {
                return
            }
            listeners.add(listener)
        }

        /**
         * 移除监听
         */
        fun removeListener(listener: QuavolixLauncherListener?) {
            if (listener == null) return
            // The contains check and the remove are separate calls on the synchronized list, each
            // locked on its own.
            if (listeners.contains(listener)) {
                listeners.remove(listener)
            }
        }

        /**
         * 通知监听者,业务流程初始化
         */
        fun notifyBeforeInvoke(type: Int) {
            // Iterates over a snapshot, so a listener may add or remove listeners inside
            // beforeInvoke without breaking the loop. Each listener's exception is caught on its
            // own, so one failing listener does not stop the rest.
            for (it in ArrayList(listeners)) {
                try {
                    it.beforeInvoke(type)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * 通知监听者,业务流程初始化结束
         */
        fun notifyAfterInvoke(type: Int) {
            // The same snapshot and per-listener catch as notifyBeforeInvoke, so both
            // notifications reach the same set of listeners unless the list changes between them.
            for (it in ArrayList(listeners)) {
                try {
                    it.afterInvoke(type)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

    }


}
