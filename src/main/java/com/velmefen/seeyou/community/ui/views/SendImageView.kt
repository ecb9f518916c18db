/*
 * An image view at the center of the post guide that logs each alpha change, visibility change and
 * click under the tag SendImageView. Apart from that logging, it behaves as a normal
 * AppCompatImageView.
 */
package com.velmefen.seeyou.community.ui.views

import android.content.Context
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import android.view.View
import com.oblatia.sdk.core.LogUtils
import com.oblatia.util.LogFormatUtil

/**
 *@Desc：发帖引导中央view
 *
 */
class SendImageView : AppCompatImageView {

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
    }

    private val logTag = "SendImageView"



    override fun setAlpha(alpha: Float) {
        super.setAlpha(alpha)
        LogUtils.i(logTag, "SendImageView.setAlpha alpha=${alpha}")
    }

    override fun setOnClickListener(l: OnClickListener?) {
        // The caller's listener is wrapped so that the click is logged before it is forwarded.
        // Even a null listener installs this wrapper, which marks the view clickable.
        super.setOnClickListener({
            LogUtils.i(logTag, "SendImageView.点击")
            l?.onClick(it)
        })
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        LogUtils.i(logTag, "SendImageView.setVisibility=${LogFormatUtil.formatVisibility(visibility)}")
    }
}
