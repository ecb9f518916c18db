/*
 * Turns playback of one bound video into watched-segment reports. bind registers state, progress
 * and manual-play listeners on a YunqiVideoView. Progress ticks fill in the duration, the segment
 * start and the current position, and a pause-like or completion state closes the segment through
 * reportEnd. Subclasses receive each segment in whole seconds via postEvent. The segment fields
 * return to -1 after every end, while videoId and lastEndPosition carry over so the next segment
 * can join the previous one.
 */
package com.oblatia.yunqi.base.video

import com.oblatia.framework.ui.video2.BaseVideoView
import com.oblatia.yunqi.base.utils.LogUtilYunqi
import kotlin.math.abs

abstract class PlayBi : YunqiVideoView.PlayStateChangedListener {
    companion object {
        const val TAG = "YunqiVideo_PlayBi"

        /**
         * End types passed to postEvent; TYPE_START and TYPE_MANUAL below are start types, so
         * their shared value 1 is not a clash.
         */
        const val TYPE_PAUSE: Int = 1
        const val TYPE_COMPLETE: Int = 2

        const val TYPE_START: Int = 1
        const val TYPE_MANUAL: Int = 2
    }

    private var videoId: Long = 0

    private var startPosition: Long = -1

    private var startType: Int = -1

    private var duration: Long = -1

    private var position: Long = -1

    /**
     * End of the last reported segment in ms, rounded to whole seconds; it is -1 after a
     * completion so that a replay is not joined to the finished run.
     */
    private var lastEndPosition: Long = -1

    private fun toSeconds(ms: Long): Int {
        // Rounds half up to whole seconds: 1499 ms gives 1, and 1500 ms gives 2.
        return ((ms + 500) / 1000).toInt()
    }

    private fun reportEnd(endType: Int) {
        LogUtilYunqi.info(TAG, "end：$endType position=$position")

        // A segment with no start, no progress or an unchanged position is dropped without
        // posting, and lastEndPosition is left as it was.
        if (startType < 0 || startPosition < 0 || position < 0 || duration < 0 || startPosition == position) {
            LogUtilYunqi.warn(TAG, "end error")
            reset2()
        } else {
            // Joins a segment to the previous one: a last end of 12000 ms and a new start of 11800
            // ms differ by 200, so the start becomes 12000 and both segments meet at 12 s.
            if (lastEndPosition >= 0 && abs(startPosition - lastEndPosition) < 500) {
                startPosition = lastEndPosition
            }
            val startT = toSeconds(startPosition)
            val endT = toSeconds(position)
            val durationT = toSeconds(duration)

            // Clamps the end to the duration on completion or overrun: a duration of 60400 ms
            // gives 60 and a position of 60600 ms gives 61, so 60 is reported.
            val lastEnd = if (endType == TYPE_COMPLETE || endT > durationT) {
                durationT
            } else {
                endT
            }
            // Keeps the start no later than the end after that clamp.
            val lastStart = if (startT > lastEnd) {
                lastEnd
            } else {
                startT
            }

            postEvent(
                videoId,
                durationT,
                lastStart,
                lastEnd,
                startType,
                endType
            )

            lastEndPosition = if (endType != TYPE_COMPLETE) {
                lastEnd.toLong() * 1000
            } else {
                -1
            }

            reset2()
        }
    }

    private fun reset2() {
        startPosition = -1
        startType = -1
        duration = -1
        position = -1
    }

    override fun onPlayStateChanged(videoView: YunqiVideoView?, previousState: Int, newState: Int) {
        when (newState) {
            3 -> {
                // 开始了
                if (startType < 0) {
                    // Only set while unset, so a manual-play request made earlier in this segment
                    // keeps TYPE_MANUAL; reset2 clears it after each end.
                    startType = TYPE_START
                }
                LogUtilYunqi.info(TAG, "start：$startType")
            }
            4, 6, 7 ->           // 结束了
                reportEnd(TYPE_PAUSE)
            5 -> reportEnd(
                TYPE_COMPLETE
            )
            else -> {}
        }
    }

    fun bind(videoView: YunqiVideoView, videoId: Long) {
        this.videoId = videoId
        reset2()
        videoView.addPlayStateChangedListener(this)
        videoView.addOnVideoListener(object : DefaultVideoListener() {
            override fun onProgress(player: BaseVideoView?, cur: Long, total: Long) {
                // Duration and start position are each taken once, on the first tick after a
                // reset, while position follows every tick.
                if (this@PlayBi.duration <= 0) {
                    LogUtilYunqi.info(TAG, "total=$total")
                    this@PlayBi.duration = total
                }
                if (this@PlayBi.startPosition < 0) {
                    this@PlayBi.startPosition = cur
                    LogUtilYunqi.info(TAG, "startPosition=$cur")
                }
                this@PlayBi.position = cur
            }
        })
        videoView.addOnManualPlayListener(object : YunqiVideoView.OnManualPlayListener {
            override fun onManualPlay(videoView: YunqiVideoView?) {
            }

            override fun onManualPlayRequested(videoView: YunqiVideoView?, autoPlay: Boolean) {
                this@PlayBi.startType = TYPE_MANUAL
            }
        })
    }

    protected abstract fun postEvent(
        id: Long, duration: Int, startDuration: Int,
        endDuration: Int, startType: Int, endType: Int
    )
}
