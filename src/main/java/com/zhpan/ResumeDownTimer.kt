package com.zhpan

import android.os.Handler
import android.os.Looper
import android.os.Message

/**
 * description：支持继续播放的定时器。
 */
abstract class ResumeDownTimer {

    private var running = false
    private var paused = false
    /**
     * ticking starts false, and handleMessage neither calls back nor reschedules until
     * setTicking(true). Until then, start gives one onTick(0) and the loop stops.
     */
    private var ticking = false

    private var millisInFuture: Long = 0
    private var millisElapsed: Long = 0
    private var countDownInterval: Long = 0
    private var handler: Handler? = null

    constructor() {
        init(0, DEFAULT_INTERVAL.toLong())
    }

    constructor(
        timeInMillis: Long
    ) {
        init(timeInMillis, DEFAULT_INTERVAL.toLong())
    }

    constructor(timeInMillis: Long, intervalInMillis: Long) {
        init(timeInMillis, intervalInMillis)
    }

    /**
     * Callback fired on regular interval.
     *
     * @param millisUntilFinished The milliseconds elapsed since the countdown started.
     */
    abstract fun onTick(millisUntilFinished: Long)

    /**
     * Callback fired when the time is up.
     *
     * @param millisUntilFinished The milliseconds elapsed since the countdown started.
     */
    abstract fun onFinish(millisUntilFinished: Long)


    /**
     * initialise internal variables
     *
     * @param millisInFuture    The number of millis in the future from the call to {@link #start()}
     * until the countdown is done and {@link #onFinish(long)} is called.
     * @param countDownInterval The interval along the way to receive
     * {@link #onTick(long)} callbacks.
     */
    private fun init(millisInFuture: Long, countDownInterval: Long) {
        // Property initializers run before this body, so running is false and both setters keep
        // their values.
        setMillisInFuture(millisInFuture)
        setCountDownInterval(countDownInterval)
        initHandler()
    }

    /**
     * Initialise the Handler to do the countdown
     */
    private fun initHandler() {
        val mainLooper = Looper.getMainLooper()
        // The handler is bound to the main looper, so message-driven onTick and onFinish run on
        // the main thread whichever thread built the timer.
        val callback = object : Handler(mainLooper) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if (msg.what == MSG_TICK) {
                    if (!paused && ticking) {
                        // onTick fires on every message while ticking and not paused.
                        onTick(millisElapsed)
                        // The loop goes on after onFinish. With interval 500 and millisInFuture
                        // 2000, onFinish(2000) fires at 2000 ms, elapsed becomes 500, and onFinish
                        // repeats every 2000 ms until stop or cancel. An interval of 0 posts with
                        // no delay.
                        if (millisElapsed >= millisInFuture) {
                            onFinish(millisElapsed)
                            millisElapsed = 0
                        }
                        handler?.sendMessageDelayed(handler!!.obtainMessage(MSG_TICK), countDownInterval)
                        millisElapsed += countDownInterval
                    }
                }
            }
        }
        this.handler = callback
    }

    /**
     * Control whether the timer is paused
     *
     * @param isPaused a boolean where true sets paused and false un-pause
     */
    private fun setPaused(isPaused: Boolean) {
        paused = isPaused
    }


    /**
     * Cancel the countdown.
     */
    fun cancel() {
        // Unlike stop, this keeps millisElapsed, but start still resets it to 0.
        running = false
        handler?.removeMessages(MSG_TICK)
    }

    /**
     * Returns the remaining countdown time while running, otherwise 0.
     *
     * @return the remaining countdown time in milliseconds, or 0 when not running.
     */
    fun getRemainingMillis(): Long {
        return if (running) {
            millisInFuture - millisElapsed
        } else {
            0
        }
    }


    /**
     * Returns if the timer is paused
     *
     * @return true if paused.
     */
    fun isPaused(): Boolean {
        return paused
    }

    /**
     * Returns if the timer is running
     *
     * @return true if running
     */
    fun isRunning(): Boolean {
        return running
    }

    /**
     * Method to pause the timer
     */
    fun pause() {
        // running stays true, so start is ignored while paused. Call resume or stop first.
        setPaused(true)
        handler?.removeMessages(MSG_TICK)
    }

    /**
     * Resets millis elapsed.
     */
    fun resetElapsed() {
        millisElapsed = 0L
    }

    /**
     * Method to resume the timer
     */
    fun resume() {
        setPaused(false)
        handler?.let {
            // onTick gets the already-advanced millisElapsed, and the loop restarts at once rather
            // than after an interval. running is neither checked nor set.
            it.removeMessages(MSG_TICK)
            onTick(millisElapsed)
            it.sendMessage(it.obtainMessage(MSG_TICK))
        }
    }

    /**
     * Sets the number of milliseconds in the future from the call to
     * {@link #start()} until the countdown is done and {@link #onFinish()}
     * is called. Will not save this value if the timer is running.
     *
     * @param millisInFuture the number of milliseconds.
     */
    fun setMillisInFuture(millisInFuture: Long) {
        if (running) {
            return
        }
        // With 0 stored, -3000 becomes 3000. With 1000 stored, -3000 is kept as -3000.
        this.millisInFuture = if (this.millisInFuture <= 0 && millisInFuture < 0) {
            // a negative value is made positive while no positive value is set yet
            millisInFuture * -1
        } else {
            millisInFuture
        }
    }


    /**
     * Method used as the ticker for the delay.
     *
     * @param isTicking true if the timer should be ticking. This only has meaning if the timer
     * doesn't get stopped.
     */
    open fun setTicking(isTicking: Boolean) {
        this.ticking = isTicking
    }

    /**
     * Sets the custom period to handle the offset.
     *
     * @param countDownInterval the interval desired between offsets.
     */
    fun setCountDownInterval(countDownInterval: Long) {
        if (running) {
            return
        }

        this.countDownInterval = if (this.countDownInterval <= 0 && countDownInterval < 0) {
            // a negative value is made positive while no positive value is set yet
            countDownInterval * -1
        } else {
            countDownInterval
        }
    }

    /**
     * Method to start the timer
     */
    fun start() {
        if (running) {
            return
        }
        running = true
        paused = false
        millisElapsed = 0
        handler?.let {
            it.removeMessages(MSG_TICK)
            onTick(millisElapsed)
            it.sendMessage(it.obtainMessage(MSG_TICK))
        }
    }

    /**
     * Stop the timer.
     */
    fun stop() {
        running = false
        millisElapsed = 0
        handler?.removeMessages(MSG_TICK)
    }

    companion object {

        private const val MSG_TICK = 1
        private final val DEFAULT_INTERVAL = 500
    }
}
