/*
 * Keeps an activity's requested orientation in step with a video view's full-screen mode, for both
 * layout taps and device rotation. The layout's screen-change callbacks land in onFullScreen and
 * onNormalScreen. These set the orientation, tell a sensor-driven switch from a manual one through
 * lockCount, and after a manual switch lock the orientation until the device physically matches
 * it. Sensor angles go through classifyAngle into requestLandscape or requestPortrait, which
 * debounce by 500 ms before toggling full screen. A 5 s watchdog corrects any mismatch between
 * mode and orientation until onDestroy.
 */
package com.oblatia.yunqi.base.video

import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.support.v4.app.FragmentActivity
import android.view.OrientationEventListener
import com.oblatia.framework.ui.video2.BaseVideoView
import com.oblatia.framework.ui.video2.VideoOperateLayout
import com.oblatia.yunqi.base.debug.DebugAlert
import com.oblatia.yunqi.base.utils.AutoReleaseLifecycleObserver
import com.oblatia.yunqi.base.utils.LogUtilYunqi

class ScreenOrientationHelper(
    private val activity: FragmentActivity,
    private val videoView: BaseVideoView
) : AutoReleaseLifecycleObserver(activity) {
    companion object {
        private const val TAG = "ScreenOrientationHelper"

        /** 传感器死区大小（度数）  */
        private const val DEAD_ZONE_DEGREES = 30

        /** 最大记录屏幕方向历史记录数量  */
        private const val MAX_ORIENTATION_HISTORY = 10

        private const val UNSET_ORIENTATION = -1

        /**
         * These values are passed straight to Activity.setRequestedOrientation, where 1, 0 and 8
         * are the platform's portrait, landscape and reverse-landscape values.
         */
        const val ORIENTATION_PORTRAIT: Int = 1

        const val ORIENTATION_LANDSCAPE: Int = 0

        /** 反向横屏  */
        const val ORIENTATION_REVERSE_LANDSCAPE: Int = 8

        /**
         * History labels: Auto marks a sensor-driven switch and Manual one made through the
         * layout; they only feed the log.
         */
        private const val AUTO_PORTRAIT = "AutoPortrait"

        private const val MANUAL_PORTRAIT = "ManualPortrait"

        private const val AUTO_LANDSCAPE = "AutoLandscape"

        private const val MANUAL_LANDSCAPE = "ManualLandscape"
    }

    private val operateLayout = videoView.getOperateLayout()

    private val orientationHistory: MutableList<String> = ArrayList()

    /**
     * The sensor path sets this to 2 and each screen callback decrements it. A value still above 0
     * after the decrement means the switch came from the sensor; 0 or below means a manual tap.
     */
    private var lockCount = 0

    /**
     * Set by the sensor path to choose reverse landscape in onFullScreen while lockCount is
     * positive.
     */
    private var lockedToSensor: Boolean = false

    /**
     * sensorEnabled starts false, so nothing rotates until setSensorEnabled(true) succeeds.
     */
    private var sensorEnabled: Boolean = false
    private var landscapeEnabled: Boolean = false
    private var portraitEnabled: Boolean = false

    private var screenChangeListener: VideoOperateLayout.OnScreenChangeListener? = null

    /**
     * Orientation held after a manual switch; sensor requests for other orientations are only
     * logged until the device reports the locked orientation itself, which releases it.
     */
    private var lockedOrientation = UNSET_ORIENTATION

    /**
     * Last unambiguous sensor orientation; a manual full-screen switch uses it to choose reverse
     * landscape.
     */
    private var currentOrientation = ORIENTATION_PORTRAIT

    /**
     * Target of the pending debounced switch, so repeated sensor events for the same target don't
     * restart the 500 ms delay; both screen callbacks clear it.
     */
    private var scheduledOrientation = UNSET_ORIENTATION

    /**
     * Used only by the watchdog; debounced switches go through getHandler(), so clearing one never
     * cancels the other.
     */
    private val handler2 = Handler(Looper.getMainLooper())

    private fun postDebounced(runnable: Runnable) {
        // Drops every pending message on that handler, so a newer sensor target replaces an older
        // one still waiting.
        getHandler().removeCallbacksAndMessages(null)
        getHandler().postDelayed(runnable, 500)
    }

    private fun isOrientationAllowed(target: Int): Boolean {
        val locked = lockedOrientation
        return locked == UNSET_ORIENTATION || target == locked
    }

    /**
     * Runs before orientationListener, declared further down, is initialised, so nothing here may
     * touch it.
     */
    init {
        operateLayout.setAllowLandscapeWhenFullScreen(false)
        operateLayout.setAllowPortraitWhenNormalScreen(false)
        operateLayout.setOnScreenChangeListener(object : VideoOperateLayout.OnScreenChangeListener {
            override fun onFullScreen() {
                this@ScreenOrientationHelper.onFullScreen()
            }

            override fun onNormalScreen() {
                this@ScreenOrientationHelper.onNormalScreen()
            }
        })

        // Watchdog: every 5 s, normal screen must be portrait and full screen must be landscape or
        // reverse landscape. A mismatch is logged, shown as a debug toast and forced back.
        handler2.postDelayed(object : Runnable {
            override fun run() {
                if (!operateLayout.isFullScreen() && getRequestedOrientation() != ORIENTATION_PORTRAIT) {
                    LogUtilYunqi.warn(TAG, "normal screen but not portrait")
                    DebugAlert.showToast("全屏切换出错啦！！！")
                    setRequestedOrientation(ORIENTATION_PORTRAIT)
                } else if (operateLayout.isFullScreen() && getRequestedOrientation() != ORIENTATION_LANDSCAPE && getRequestedOrientation() != ORIENTATION_REVERSE_LANDSCAPE) {
                    LogUtilYunqi.warn(TAG, "full screen but not landscape")
                    DebugAlert.showToast("全屏切换出错啦！！！")
                    setRequestedOrientation(ORIENTATION_LANDSCAPE)
                }
                handler2.postDelayed(this, 5000)
            }
        }, 5000)

        this.landscapeEnabled = true
        this.portraitEnabled = true
    }

    private fun onFullScreen() {
        try {
            LogUtilYunqi.info(TAG, "onFullScreen")
            getHandler().removeCallbacksAndMessages(null)
            this.scheduledOrientation = UNSET_ORIENTATION

            // A manual tap takes lockCount from 0 to -1 and locks landscape; a sensor switch takes
            // it from 2 to 1 and locks nothing.
            this.lockCount--

            val targetOrientation = if (this.lockCount <= 0) {
                // Manual: follow the device into reverse landscape if that is where it last was,
                // else landscape. Sensor: the side the sensor requested.
                if (this.currentOrientation != ORIENTATION_REVERSE_LANDSCAPE) ORIENTATION_LANDSCAPE else ORIENTATION_REVERSE_LANDSCAPE
            } else if (this.lockedToSensor) {
                ORIENTATION_REVERSE_LANDSCAPE
            } else ORIENTATION_LANDSCAPE
            setRequestedOrientation(targetOrientation)
            // Stored as landscape even when reverse was applied; requestLandscape treats either
            // landscape value as meeting the lock.
            this.lockedOrientation = if (this.lockCount > 0) UNSET_ORIENTATION else ORIENTATION_LANDSCAPE
            this.recordOrientation(if (this.lockCount > 0) AUTO_LANDSCAPE else MANUAL_LANDSCAPE)
            if (this.screenChangeListener != null) {
                this.screenChangeListener!!.onFullScreen()
            }
        } catch (t: Exception) {
            LogUtilYunqi.e(TAG, "onFullScreen", t)
        }
    }

    private fun onNormalScreen() {
        try {
            LogUtilYunqi.info(TAG, "onNormalScreen")
            getHandler().removeCallbacksAndMessages(null)
            this.scheduledOrientation = UNSET_ORIENTATION

            this.lockCount--

            setRequestedOrientation(ORIENTATION_PORTRAIT)
            // After a manual return to portrait, sensor landscape requests are only recorded until
            // the device is held upright again.
            this.lockedOrientation = if (this.lockCount <= 0) ORIENTATION_PORTRAIT else UNSET_ORIENTATION
            this.recordOrientation(if (this.lockCount > 0) AUTO_PORTRAIT else MANUAL_PORTRAIT)
            if (this.screenChangeListener != null) {
                this.screenChangeListener!!.onNormalScreen()
            }
        } catch (t: Exception) {
            LogUtilYunqi.e(TAG, "onNormalScreen", t)
        }
    }

    /**
     * 请求从传感器切换到横屏
     */
    private fun requestLandscape(reverse: Boolean) {
        var target: Int = ORIENTATION_LANDSCAPE
        if (reverse) {
            target = ORIENTATION_REVERSE_LANDSCAPE
        }
        val locked = this.lockedOrientation
        // The device now reports landscape, so a landscape lock left by a manual switch is met and
        // released.
        if (locked == ORIENTATION_LANDSCAPE || locked == ORIENTATION_REVERSE_LANDSCAPE) {
            this.lockedOrientation = UNSET_ORIENTATION
        }
        if (!this.landscapeEnabled || !isAutoRotateAllowed) {
            return
        }
        if (this.scheduledOrientation == target) {
            return
        }
        if (operateLayout.isFullScreen() && getRequestedOrientation() == target) {
            // 当前已经是全屏，并且全屏方向就是请求的方向，那么无需额外操作
            // Already fullscreen, no operation needed
            return
        }

        // Fails only while portrait is locked after a manual switch, in which case the request is
        // just logged.
        if (isOrientationAllowed(ORIENTATION_LANDSCAPE) || isOrientationAllowed(ORIENTATION_REVERSE_LANDSCAPE)) {
            this.scheduledOrientation = target
            // lockCount is set to 2 so the callback's decrement leaves 1 and the switch counts as
            // automatic. When the view is already full screen, for example when turning from
            // landscape to reverse landscape, onFullScreen is called directly to apply the new
            // side.
            postDebounced {
                this.lockedToSensor = reverse

                this.lockCount = 2
                if (!this.operateLayout.isFullScreen()) {
                    LogUtilYunqi.info(TAG, "sensor to landscape")
                    this.operateLayout.fullScreen()
                } else {
                    LogUtilYunqi.info(TAG, "sensor to landscape2")
                    onFullScreen()
                }
            }
        } else {
            recordOrientation(AUTO_LANDSCAPE)
        }
    }

    /**
     * 请求从传感器切换到竖屏
     */
    private fun requestPortrait() {
        if (this.lockedOrientation == ORIENTATION_PORTRAIT) {
            this.lockedOrientation = UNSET_ORIENTATION
        }
        if (!this.portraitEnabled || !isAutoRotateAllowed) {
            return
        }
        if (this.scheduledOrientation == ORIENTATION_PORTRAIT) {
            return
        }
        // Portrait is applied only by leaving full screen; in normal screen the request does
        // nothing beyond releasing a portrait lock.
        if (this.operateLayout.isFullScreen()) {
            if (!isOrientationAllowed(ORIENTATION_PORTRAIT)) {
                recordOrientation(AUTO_PORTRAIT)
                return
            }
            this.scheduledOrientation = ORIENTATION_PORTRAIT
            postDebounced {
                this.lockCount = 2

                LogUtilYunqi.info(TAG, "sensor to portrait")
                this.operateLayout.normalScreen()
            }
        }
    }

    private fun recordOrientation(direction: String) {
        // Consecutive duplicates are skipped, and the list keeps the newest 10 entries by dropping
        // the oldest.
        val lastDirection: Any? = orientationHistory.lastOrNull()
        if (direction == lastDirection) {
            return
        }
        orientationHistory.add(direction)
        if (orientationHistory.size > MAX_ORIENTATION_HISTORY) {
            orientationHistory.removeAt(0)
        }
        LogUtilYunqi.info(TAG, "orientation history: " + orientationHistory.joinToString("->"))
    }

    private fun classifyAngle(angle: Int): Int {
        // OrientationEventListener reports -1 when the device lies flat; that and out-of-range
        // angles yield no orientation.
        if (angle < 0 || angle > 360) {
            return UNSET_ORIENTATION
        }
        // Maps 0-30 and 330-360 to portrait, 60-120 to reverse landscape and 240-300 to landscape.
        // Angles of 150-210 and those between the bands, such as 45 or 130, yield UNSET, so a
        // tilted device keeps its current mode.
        if (angle <= DEAD_ZONE_DEGREES || angle >= 360 - DEAD_ZONE_DEGREES) {
            return ORIENTATION_PORTRAIT
        }

        // 【横屏】横向（手机向左或向右倾斜）
        if (angle >= 150 && angle <= 210) {
            return UNSET_ORIENTATION
        } else if (angle in 60..120) {
            return ORIENTATION_REVERSE_LANDSCAPE
        } else if (angle in 240..300) {
            return ORIENTATION_LANDSCAPE
        }

        return UNSET_ORIENTATION
    }

    /** 处理屏幕方向变化的监听器  */
    private val orientationListener: OrientationEventListener =
        object : OrientationEventListener(this.activity) {
            override fun onOrientationChanged(angle: Int) {
                val o = classifyAngle(angle)
                // UNSET readings never overwrite currentOrientation, and the when below ignores
                // them.
                if (o != currentOrientation && o != UNSET_ORIENTATION) {
                    LogUtilYunqi.info(TAG, "screen orientation changed: $currentOrientation -> $o")
                    currentOrientation = o
                }
                LogUtilYunqi.verbose(
                    TAG, "onOrientationChanged: orientation=" + angle
                            + ", o=" + o + ", locked=" + isSystemRotationLocked
                )

                when (o) {
                    ORIENTATION_PORTRAIT -> {
                        requestPortrait()
                    }

                    ORIENTATION_LANDSCAPE -> {
                        requestLandscape(false)
                    }

                    ORIENTATION_REVERSE_LANDSCAPE -> {
                        requestLandscape(true)
                    }
                }
            }
        }

    val isAutoRotateAllowed: Boolean
        get() = this.sensorEnabled && !isSystemRotationLocked

    fun getLandscapeEnabled(): Boolean {
        return landscapeEnabled
    }

    fun getPortraitEnabled(): Boolean {
        return portraitEnabled
    }

    fun getScreenChangeListener(): VideoOperateLayout.OnScreenChangeListener? {
        return screenChangeListener
    }

    val isSystemRotationLocked: Boolean
        /**
         * 判断系统是否锁定屏幕旋转
         * @return true 如果系统旋转被锁定
         */
        get() {
            // A missing setting defaults to 0 and so counts as locked.
            return Settings.System.getInt(this.activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 0
        }

    fun getRequestedOrientation(): Int {
        return this.activity.requestedOrientation
    }

    /**
     * 设置是否启用传感器自动旋转
     * @param enabled true 启用传感器，false 禁用
     */
    fun setSensorEnabled(enabled: Boolean) {
        this.sensorEnabled = enabled
        // Devices without an orientation sensor leave sensorEnabled false.
        if (enabled) {
            // 检查设备是否支持传感器
            if (!this.orientationListener.canDetectOrientation()) {
                LogUtilYunqi.warn(TAG, "no sensor")
                this.sensorEnabled = false
            } else {
                this.orientationListener.enable()
            }
        } else {
            this.orientationListener.disable()
        }
    }

    /**
     * 设置是否启用横屏旋转
     * @param enabled true 启用横屏，false 禁用
     */
    fun setLandscapeEnabled(enabled: Boolean) {
        this.landscapeEnabled = enabled
    }

    /**
     * 设置是否启用竖屏旋转
     * @param enabled true 启用竖屏，false 禁用
     */
    fun setPortraitEnabled(enabled: Boolean) {
        this.portraitEnabled = enabled
    }

    fun setScreenChangeListener(listener: VideoOperateLayout.OnScreenChangeListener?) {
        this.screenChangeListener = listener
    }

    fun setRequestedOrientation(orientation: Int) {
        this.activity.setRequestedOrientation(orientation)
    }

    override fun onDestroy() {
        // Stops the self-rescheduling watchdog and the sensor before release.
        this.handler2.removeCallbacksAndMessages(null)
        this.orientationListener.disable()
        super.onDestroy()
    }
}
