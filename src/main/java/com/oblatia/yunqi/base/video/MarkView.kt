/*
 * Image view that can postpone being hidden. With delayHide set, a change away from VISIBLE is
 * undone at once, and the requested value is kept in pendingVisibility. That value is applied 1000
 * ms later by hideRunnable, or sooner by onRendingStart. ignoreVisibilityChange skips the callback
 * caused by the view's own restore.
 */
package com.oblatia.yunqi.base.video

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.oblatia.framework.ui.video.QuavolixVideoImageView
import com.oblatia.yunqi.base.utils.LogUtilYunqi

/**
 * 可延迟隐藏的视图：delayHide为true时，下次隐藏延迟1秒执行，或在开始渲染时立即执行。
 */
class MarkView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : QuavolixVideoImageView(context, attrs, defStyleAttr) {
    /**
     * Last visibility that was accepted; the delay only starts when the view is leaving VISIBLE.
     */
    private var lastVisibility = visibility
    /**
     * 视图下次隐藏时延迟1秒隐藏
     */
    var delayHide: Boolean = false
    /**
     * Requested visibility held during the delay; -1 means no hide is pending.
     */
    private var pendingVisibility = -1

    /**
     * Set just before the view restores itself to VISIBLE, so that one callback is skipped.
     */
    private var ignoreVisibilityChange: Boolean = false

    @SuppressLint("WrongConstant")
    private val hideRunnable = Runnable { applyDelayedHide(this) }

    /**
     * delayHide is cleared first, so the callback fired by the assignment takes the else branch
     * and records the value in lastVisibility.
     */
    private fun applyDelayedHide(view: MarkView) {
        if (view.pendingVisibility >= 0) {
            LogUtilYunqi.info("MarkView", "delay hide")
            view.delayHide = false
            view.visibility = view.pendingVisibility
        }
    }

    fun onRendingStart() {
        // Only INVISIBLE (4) or GONE (8) is ever stored, so a value above 0 means a hide is
        // pending.
        if (pendingVisibility > 0) {
            handler.removeCallbacks(hideRunnable)
            hideRunnable.run()
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Changes that come from an ancestor are ignored; only the view's own changes drive the
        // delay.
        if (changedView !== this) {
            return
        }

        if (ignoreVisibilityChange) {
            ignoreVisibilityChange = false
            return
        }

        // Any new change cancels an earlier pending hide.
        handler.removeCallbacks(hideRunnable)
        pendingVisibility = -1
        // Example: the view is visible with delayHide true and the caller sets GONE.
        // pendingVisibility becomes 8, the view is shown again, and GONE is applied after 1 s.
        if (lastVisibility == View.VISIBLE && visibility != View.VISIBLE && delayHide) {
            ignoreVisibilityChange = true
            pendingVisibility = visibility
            setVisibility(View.VISIBLE)
            handler.postDelayed(hideRunnable, 1000)
        } else {
            // A change that does not start a delay also clears delayHide, so the flag covers only
            // one hide.
            delayHide = false
            lastVisibility = visibility
        }
    }
}
