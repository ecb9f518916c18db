/*
 * Swaps default child views inside a YunqiVideoView for caller-supplied ones. Each replaceX method
 * looks up a fixed framework id inside the video view and hands the found view to replaceChild.
 * replaceChild checks type compatibility and delegates to ViewUtils.replaceChild. Success comes
 * back as a Boolean, and exceptions from the swap are logged and turned into false.
 */
package com.oblatia.yunqi.base.video

import android.view.View
import com.oblatia.framework.ui.R
import com.oblatia.framework.ui.video.QuavolixVideoImageView
import com.oblatia.framework.ui.video2.CustomProgressBar
import com.oblatia.framework.ui.video2.VideoCompleteLayout
import com.oblatia.framework.ui.video2.VideoOperateLayout
import com.oblatia.sdk.common.image.LoaderImageView
import com.oblatia.yunqi.base.utils.LogUtilYunqi
import com.oblatia.yunqi.base.utils.ViewUtils

class ReplaceChildHelper(private val videoView: YunqiVideoView) {
    private val tag = "ReplaceChildHelper"

    /**
     * 替换底部控制条
     */
    fun replaceProgressBar(newView: CustomProgressBar): Boolean {
        val oldView = videoView.findViewById<View>(R.id.video_play_progress)
        return replaceChild(oldView, newView)
    }

    /**
     * @return 是否成功替换
     */
    fun replaceChild(oldView: View?, newChild: View): Boolean {
        // An id missing from the current layout yields false, so callers must check the result.
        if (oldView == null) {
            LogUtilYunqi.d(tag, "replaceChild: null")
            return false
        }
        // The new view must be of the old view's class or a subclass of it; a sibling type or a
        // superclass is refused.
        if (!oldView.javaClass.isAssignableFrom(newChild.javaClass)) {
            LogUtilYunqi.d(tag, "replaceChild: type error，" + oldView.javaClass + " -> " + newChild.javaClass)
            return false
        }
        try {
            return ViewUtils.replaceChild(videoView, oldView, newChild)
        } catch (e: Exception) {
            LogUtilYunqi.e(tag, "replaceChild", e)
            return false
        }
    }

    fun replaceCompleteLayout(newView: VideoCompleteLayout): Boolean {
        val oldView = videoView.findViewById<View>(R.id.quavolix_video_complete_layout)
        return replaceChild(oldView, newView)
    }

    fun replaceCoverImage(newView: LoaderImageView): Boolean {
        val oldView = videoView.findViewById<View>(R.id.video_cover_imv)
        return replaceChild(oldView, newView)
    }

    fun replacePauseImage(newView: QuavolixVideoImageView): Boolean {
        val oldView = videoView.findViewById<View>(R.id.video_pause_imv)
        return replaceChild(oldView, newView)
    }

    fun replaceOperateLayout(newView: VideoOperateLayout): Boolean {
        val oldView = videoView.findViewById<View>(R.id.quavolix_video_operate_layout)
        return replaceChild(oldView, newView)
    }
}
