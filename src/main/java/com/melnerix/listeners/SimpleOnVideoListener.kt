/*
 * Video listener that logs every callback at info level, recording its arguments and, for start,
 * pause, seek and progress, the view's played time or playing state. Subclasses override only what
 * they need; an override replaces the log line unless it calls super.
 */
package com.melnerix.listeners

import com.oblatia.framework.ui.video2.BaseVideoView
import com.oblatia.sdk.core.LogUtils

open class SimpleOnVideoListener : BaseVideoView.OnVideoListener {
    /**
     * One tag for every log line, so all callbacks of this listener can be filtered together.
     */
    private val logTag = "SimpleOnVideoListener"
    override fun onLoad(view: BaseVideoView, loading: Boolean) {
        LogUtils.i(logTag, "onLoad loading=$loading")
    }

    override fun onBuffering(view: BaseVideoView, currentBufferPercentage: Int) {
        LogUtils.i(logTag, "onBuffering currentBufferPercentage=$currentBufferPercentage")
    }

    override fun onPrepared(view: BaseVideoView) {
        LogUtils.i(logTag, "onPrepared")
    }

    override fun onStart(view: BaseVideoView) {
        LogUtils.i(logTag, "onStart playedTime = ${view.playedTime}")
    }

    override fun onPause(view: BaseVideoView) {
        LogUtils.i(logTag, "onPause playedTime=${view.playedTime}")
    }

    override fun onComplete(view: BaseVideoView) {
        LogUtils.i(logTag, "onComplete")
    }

    override fun onError(view: BaseVideoView, error: Int) {
        LogUtils.i(logTag, "onError error=$error")
    }

    override fun onSeek(view: BaseVideoView, seek: Long) {
        LogUtils.i(logTag, "onSeek seek=$seek,isPlaying=${view.isPlaying}")
    }

    override fun onProgress(view: BaseVideoView, cur: Long, total: Long) {
        LogUtils.i(logTag, "onProgress cur=$cur,total=$total,playedTime=${view.playedTime}")
    }


}
