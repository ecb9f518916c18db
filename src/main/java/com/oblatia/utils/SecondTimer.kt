/*
 * Reports elapsed whole seconds between a start and end time to listeners, always on the main
 * thread. start checks its arguments and creates one inner Timer under the outer lock; that Timer
 * owns a worker HandlerThread, waits for the start time, then repeatedly ticks on that thread.
 * Each tick works out the elapsed seconds, posts progress, and schedules itself for the next whole
 * second or the end, whichever comes first. Reaching the end, cancel, finish or the owner's
 * destruction all tear down the Timer once, guarded by its finished flag, and clear the outer
 * timer field so start can be called again.
 */
package com.oblatia.utils

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import com.oblatia.yunqi.base.utils.DefaultLifecycleObserver
import com.oblatia.yunqi.base.utils.LogUtilYunqi
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.min

/**
 * 每秒切换的计时器，回调出当前进行到第几秒了，每秒切换一次进度
 *
 * @param tag 日志TAG及工作线程名
 * @param lifecycleOwner Fragment && Activity 生命周期持有单位
 */
class SecondTimer(private val tag: String = "SecondTimer", private val lifecycleOwner: LifecycleOwner? = null) {

    private val listeners = Observable<TimerListener>()

    fun addListener(listener: TimerListener) = listeners.addObserver(null, listener)
    fun removeListener(listener: TimerListener) = listeners.removeObserversByObserver(listener)

    private var timer: Timer? = null

    /**
     * 开启计时器
     * @param start 计时器计时开始时间
     * @param end 计时器计时结束时间
     * @return 开启成功时返回true，若失败则返回false，失败原因：传入的end不比start大、生命周期已销毁、当前计时器正在走
     */
    @JvmOverloads
    fun start(end: Long, start: Long = System.currentTimeMillis()): Boolean {
        if (start >= end) {
            LogUtilYunqi.warn(tag, "start fail: error params, start=$start, end=$end")
            return false
        }
        // Only checked when an owner was given; with no owner the timer runs until end, cancel or
        // finish.
        if (lifecycleOwner?.lifecycle?.currentState == Lifecycle.State.DESTROYED) {
            LogUtilYunqi.warn(tag, "start fail: destroyed")
            return false
        }
        synchronized(this) {
            if (this.timer != null) {
                LogUtilYunqi.warn(tag, "startTime fail: timing")
                return false
            }
            // Constructing the Timer is what starts it, because its init block creates the thread
            // and schedules the first tick.
            this.timer = Timer(Calendar.getInstance().apply { timeInMillis = start }, Calendar.getInstance().apply { timeInMillis = end })
        }
        return true
    }

    /**
     * 开启计时器
     * @param seconds 计时器走几秒
     * @param start 计时器计时开始时间
     * @return 开启成功时返回true，若失败则返回false，失败原因同start方法
     */
    fun startWithSeconds(seconds: Int, start: Long = System.currentTimeMillis()): Boolean {
        // Multiplying by 1000L keeps the arithmetic in Long, so large second counts do not
        // overflow Int.
        return start(start + seconds * 1000L, start)
    }

    @Synchronized
    fun cancel() {
        // The field is cleared even when the Timer had already finished, so listeners get onCancel
        // at most once per Timer.
        timer?.cancel()
        timer = null
    }

    @Synchronized
    fun finish() {
        timer?.done()
        timer = null
    }

    @Synchronized
    fun isRunning() = timer != null

    private inner class Timer(val start: Calendar, val end: Calendar) : Runnable, DefaultLifecycleObserver {

        /**
         * Each Timer gets its own worker thread, named after tag, and cleanup quits it.
         */
        private val thread = HandlerThread(tag).apply { start() }  // 工作线程执行逻辑
        private val workHandler = Handler(thread.looper)
        private val mainHandler = Handler(Looper.getMainLooper())   // 主线程执行回调

        private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)  // 状态对比日志

        private val tickMillis = 1_000L
        /**
         * started keeps onResume from ticking before the start time or after cleanup; finished
         * makes cancel and done run only once between them.
         */
        private val started = AtomicBoolean(false)
        private val finished = AtomicBoolean(false)

        /**
         * The last second reached by normal or backward ticks; lastSecs below also counts the
         * final end report.
         */
        private var reportedSecs = 0  // 已上报状态的时间

        init {
            // 到达开始时间后在工作线程开始计时
            val curMills = System.currentTimeMillis()
            // A start time already in the past begins at once, and progress then counts from that
            // earlier start.
            if (curMills >= start.timeInMillis) {
                workHandler.post { startTimer() }
            } else {
                workHandler.postDelayed({ startTimer() }, start.timeInMillis - curMills)
            }
            lifecycleOwner?.lifecycle?.addObserver(this)
        }

        private fun log(msg: String) {
            LogUtilYunqi.info(tag, "$msg: cur=${dateFormat.format(Date())}, start=${dateFormat.format(start.time)}, end=${dateFormat.format(end.time)}")
        }

        private fun cleanup() {
            // Resetting started stops a later onResume from posting ticks for a torn-down timer.
            started.set(false)
            lifecycleOwner?.lifecycle?.removeObserver(this)
            workHandler.removeCallbacksAndMessages(null)
            thread.quit()
            mainHandler.removeCallbacksAndMessages(null)
        }

        private fun tick() {
            // Dropping queued ticks first means the tick posted by onResume and the already
            // scheduled one never run as two parallel chains.
            workHandler.removeCallbacksAndMessages(null)
            val curMills = System.currentTimeMillis()
            if (curMills >= end.timeInMillis) {
                // The final report is the whole span in seconds, for example start 0 and end 10500
                // give 10, however late this tick runs.
                dispatchTiming(((end.timeInMillis - start.timeInMillis) / tickMillis).toInt())
                // This goes through the outer lock so the timer field is cleared too; the finished
                // flag makes repeats no-ops. It is posted to the main thread so that it runs after
                // the final progress has been delivered.
                mainHandler.post { this@SecondTimer.finish() }
            } else {
                val secs = ((curMills - start.timeInMillis) / tickMillis).toInt()
                if (secs > reportedSecs) {  // 正常情况，时间正序
                    // A gap of more than five seconds is logged only after a first report, since
                    // the first tick may legitimately begin late.
                    if (secs - reportedSecs > 5 && reportedSecs > 0) {
                        LogUtilYunqi.warn(tag, "计时跳过了${secs - reportedSecs}秒，是cpu休眠了还是偷改系统时间了呢")
                    }
                    reportedSecs = secs
                    dispatchTiming(secs)
                    workHandler.postDelayed(this, nextDelay(curMills, secs))
                } else if (secs == reportedSecs) {  // 仍在已上报的同一秒内，等待下一整秒
                    workHandler.postDelayed(this, nextDelay(curMills, secs))
                } else {
                    LogUtilYunqi.warn(tag, "计时器倒退了，不要瞎改系统时间好不！！！")
                    // If the clock now reads before start, progress falls back to 0 and the timer
                    // polls once a second until start is passed again.
                    if (curMills <= start.timeInMillis) {
                        reportedSecs = 0
                        dispatchTiming(0)
                        workHandler.postDelayed(this, tickMillis.toLong())
                    } else {
                        reportedSecs = secs
                        dispatchTiming(secs)
                        workHandler.postDelayed(this, nextDelay(curMills, secs))
                    }
                }
            }
        }

        private fun startTimer() {
            if (started.compareAndSet(false, true)) {
                log("startTimer")
                dispatchStart()
                tick()
            }
        }

        fun cancel() {
            if (finished.compareAndSet(false, true)) {
                log("cancelTimer")
                cleanup()
                dispatchCancel()
            }
        }

        fun done() {
            if (finished.compareAndSet(false, true)) {
                log("doneTimer")
                cleanup()
                dispatchDone()
            }
        }

        private var lastSecs = 0
        /**
         * The second argument to onProgress is the step since the previous report; for example a
         * report of 5 after 2 gives 3, and a backward jump gives a negative value.
         */
        private fun dispatchTiming(secs: Int) {
            val lastSecs = this.lastSecs
            this.lastSecs = secs
            mainHandler.post { listeners.forEach { it.onProgress(this@SecondTimer, secs, secs - lastSecs) } }
        }

        private fun dispatchStart() {
            mainHandler.post {
                listeners.forEach {
                    it.onStart(this@SecondTimer)
                }
            }
        }

        private fun dispatchCancel() {
            mainHandler.post {
                listeners.forEach {
                    it.onCancel(this@SecondTimer)
                }
            }
        }

        private fun dispatchDone() {
            mainHandler.post {
                listeners.forEach {
                    it.onFinish(this@SecondTimer)
                }
            }
        }

        override fun run() {
            tick()
        }

        override fun onResume() {
            // Ticking right away on resume catches up at once rather than waiting for the
            // scheduled delay, which may be stretched while the device slept.
            if (started.get()) workHandler.post { tick() }
        }

        override fun onDestroy() {
            // Going through the outer cancel also clears the timer field, not just this Timer.
            this@SecondTimer.cancel()
        }

        /**
         * 计算下次执行tick的延时时间：距离下一整秒时刻与距离结束时刻两者取较小值
         *
         * @param curMills 当前时间
         * @param secs 当前已走过的秒数
         *
         */
        private fun nextDelay(curMills: Long, secs: Int): Long {
            val endDelay = end.timeInMillis - curMills
            // For example, start 0, cur 2300 and secs 2 give 3000 - 2300 = 700; with end 10000 the
            // end delay is 7700, so the next tick comes in 700 ms.
            val middleDelay = start.timeInMillis + (secs + 1) * tickMillis - curMills
            return min(endDelay, middleDelay)
        }
    }

    fun getTag() = tag

    fun getLifecycleOwner() = lifecycleOwner

}
