/*
 * Cover image for the video player whose visibility can be pinned. Once realVisibility is set to a
 * value of zero or more, any later change is reverted to that value. Otherwise each change goes to
 * updateVisibility with the two flags.
 */
package com.oblatia.yunqi.base.video

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.oblatia.sdk.common.image.LoaderImageView

/**
 * 自定义播放器视频封面组件。
 */
open class CustomCoverView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LoaderImageView(context, attrs, defStyleAttr) {
    var alwaysVisible = false
    var alwaysGone = false

    /**
     * 可用realVisibility属性设置封面显示状态。
     * 若设置过状态（>=0），则visibility被修改后会恢复为该状态。
     */
    var realVisibility = -1
        set(value) {
            field = value
            if (value >= 0 && value != visibility) {
                visibility = value
            }
        }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (realVisibility >= 0) {
            // setVisibility calls back into this method with the pinned value, so this comparison
            // ends that second pass.
            if (visibility != realVisibility) {
                setVisibility(realVisibility)
            }
        } else {
            updateVisibility(this, visibility, alwaysVisible, alwaysGone)
        }
    }
}
