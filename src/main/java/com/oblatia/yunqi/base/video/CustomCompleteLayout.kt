/*
 * Completion view for the video player: after the base class handles a visibility change, it
 * passes the new visibility and the two flags on to updateVisibility.
 */
package com.oblatia.yunqi.base.video

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.oblatia.framework.ui.video2.VideoCompleteLayout

/**
 * 自定义播放器播放完成视图。
 */
open class CustomCompleteLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : VideoCompleteLayout(context, attrs, defStyleAttr) {
    /**
     * Read only in onVisibilityChanged, so a new value takes effect on the next visibility change.
     */
    var alwaysVisible: Boolean = false
    var alwaysGone: Boolean = false

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        updateVisibility(this, visibility, alwaysVisible, alwaysGone)
    }
}
