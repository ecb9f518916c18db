/*
 * Manages the paused look of a YunqiVideoView. When the player asks for its last frame, the bitmap
 * shown in video_pause_imv is copied into lastFrameBitmap. On pause or on re-attach to a window,
 * the helper shows the controls or the completion view, and then that copy. The constructor
 * registers callbacks on the video view. onDestroy removes the last-frame callback and recycles
 * the copy. wasDetached and lastFrameShown separate a real re-attach from one caused by a screen
 * switch.
 */
package com.oblatia.yunqi.base.video

import android.arch.lifecycle.LifecycleOwner
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import com.oblatia.framework.ui.video2.VideoOperateLayout
import com.oblatia.period.base.R
import com.oblatia.yunqi.base.utils.AutoReleaseLifecycleObserver
import com.oblatia.ecobase.utils.goldenbean.EmptyLifecycleOwner
import com.oblatia.yunqi.base.utils.LogUtilYunqi

/**
 * Without an owner, an EmptyLifecycleOwner is passed to the base class.
 */
open class PauseHelper(protected val videoView: YunqiVideoView, lifecycleOwner: LifecycleOwner? = null)
    : AutoReleaseLifecycleObserver(lifecycleOwner ?: EmptyLifecycleOwner()), View.OnAttachStateChangeListener {
    /**
     * 是否在进入暂停页（包括播放完成）时自动用当前帧作为背景。
     */
    var autoShowPause = true

    /**
     * Decides whether pausing shows the full controls or only the initial state.
     */
    var operationOverlayEnabled = true

    protected val logTag = "PauseHelper"
    /**
     * Assigned in generateLastFrameBitmap once something has played, so it stays null before the
     * first capture.
     */
    protected var pauseImageView: ImageView? = null
    val playImageView: ImageView?
        get() = videoView.operateLayout?.playImv

    /**
     * Copy owned by this helper; it is recycled when replaced or released.
     */
    protected var lastFrameBitmap: Bitmap? = null

    var showPauseCallback: ShowPauseCallback? = null

    /**
     * Set on detach and consumed on the next attach, which tells a re-attach from the first
     * attach.
     */
    protected var wasDetached = false

    /**
     * 全屏/非全屏切换时置为true，重新attach时据此不再显示暂停视图。
     */
    protected var lastFrameShown = false

    init {
        videoView.apply {
            // The player calls this to capture the last frame; capture happens only while
            // autoShowPause is true.
            setShowLastFrameCallback { showPauseIfEnabled() }
            addOnAttachStateChangeListener(this@PauseHelper)
            addScreenListener(object : VideoOperateLayout.OnScreenChangeListener {
                override fun onFullScreen() {
                    lastFrameShown = true
                }

                override fun onNormalScreen() {
                    lastFrameShown = true
                }
            })
            // When rendering starts, a MarkView pause image hides at once instead of waiting out
            // its delay.
            addOnRendingStartListener { (pauseImageView as? MarkView)?.onRendingStart() }
        }
    }

    open fun pauseWithOverlay() {
        videoView.pausePlay()
        if (operationOverlayEnabled) {
            videoView.operateLayout?.showOperationView()
            videoView.operateLayout?.showPlayIvState(true)
        } else {
            videoView.operateLayout?.showInit()
        }
        showPauseCallback?.onShowPause()
    }

    /**
     * Skips null and already recycled bitmaps, so recycle is never called twice on one bitmap.
     */
    protected fun recycleBitmap(bitmap: Bitmap?) {
        if (bitmap != null && !bitmap.isRecycled) {
            bitmap.recycle()
        }
    }

    protected open fun showPauseIfEnabled() {
        if (autoShowPause) generateLastFrameBitmap()
    }

    fun releaseLastFrame() {
        recycleBitmap(lastFrameBitmap)
        lastFrameBitmap = null
    }

    open fun showLastFrameImage() {
        // Runs only when a live copy exists. It hides the cover and shows the copy. It marks a
        // MarkView with delayHide, so its next hide waits for rendering or 1 s.
        lastFrameBitmap.let {
            if (it != null && !it.isRecycled) {
                LogUtilYunqi.info(logTag, "showLastFrameImage")
                videoView.videoCoverImv?.visibility = View.GONE
                pauseImageView?.let {
                    it.setImageBitmap(lastFrameBitmap)
                    it.visibility = View.VISIBLE
                    (it as? MarkView)?.delayHide = true
                }
            }
        }
    }

    /**
     * 调用播放器pause()方法后显示暂停View。
     */
    open fun showPausedView() {
        playImageView?.visibility = View.GONE
        // 状态为5时显示播放完成视图
        if (videoView.state != 5) {
            if (operationOverlayEnabled) {
                videoView.operateLayout?.showOperationView()
            } else {
                videoView.operateLayout?.showInit()
                if (videoView.isInPlayState) {
                    playImageView?.visibility = View.GONE
                }
            }
        } else {
            videoView.apply {
                completeLayout.showComplete()
            }
        }

        // The captured frame goes on top of whichever overlay was chosen above.
        showLastFrameImage()

        showPauseCallback?.onShowPause()
    }

    /**
     * The callback is removed first, so the player cannot request a capture after the copy is
     * recycled.
     */
    override fun onDestroy() {
        videoView.setShowLastFrameCallback(null)
        releaseLastFrame()
        super.onDestroy()
    }

    override fun onViewAttachedToWindow(v: View?) {
        // Read and reset now; the posted block uses the saved value.
        val resume = wasDetached
        wasDetached = false

        // The decision is posted rather than made during attach. A screen switch recorded in
        // lastFrameShown suppresses showPausedView, and the flag is cleared in every case.
        // Example: detach and re-attach without a switch while autoShowPause is true calls
        // showPausedView.
        getHandler().post {
            val wasShown = lastFrameShown
            lastFrameShown = false
            if (autoShowPause && resume && !wasShown) {
                showPausedView()
            }
        }
    }

    override fun onViewDetachedFromWindow(v: View?) {
        wasDetached = true
    }

    protected open fun generateLastFrameBitmap() {
        // Nothing is captured before playback has advanced.
        if (videoView.playedTime <= 0) {
            LogUtilYunqi.warn(logTag, "invalid play, do not generateLastFrameBitmap")
            return
        }

        pauseImageView = videoView.findViewById(R.id.video_pause_imv)
        pauseImageView?.let {
            // Only a visible image backed by a BitmapDrawable is captured. The `!==` check matters
            // once showLastFrameImage has put the copy into this view. Without it, the copy would
            // be recycled and then copied.
            if (it.visibility == View.VISIBLE) {
                (it.drawable as? BitmapDrawable)?.bitmap?.let {
                    if (!it.isRecycled && it !== lastFrameBitmap) {
                        LogUtilYunqi.info(logTag, "generateLastFrameBitmap")
                        recycleBitmap(lastFrameBitmap)
                        // A mutable copy with the same config is kept, since the view's own bitmap
                        // is not owned here; the old copy is recycled just before.
                        lastFrameBitmap = it.copy(it.config, true)
                    }
                }
            }
        }

    }
}
