/*
 * Debug-only badge that labels a Segment's view with the Segment's class name. It runs only when
 * DebugConfig is enabled and the key_fragment_exposure preference is true. It picks a supported
 * layout, styles a small TextView and adds it through the matching placement helper. Any failure
 * is logged, never thrown.
 */
package com.oblatia.segment

import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.oblatia.common.debug.DebugConfig
import com.oblatia.framework.io.SharedPreferencesUtil
import com.oblatia.sdk.core.DeviceUtils
import com.oblatia.yunqi.base.utils.LogUtilYunqi

private const val TAG = "SegmentDebug"

fun Segment.attachDebugView(container: View?, view: View) {
    if(!DebugConfig.isEnabled() || !SharedPreferencesUtil.getBoolean(view.context, "key_fragment_exposure", false)) {
        return
    }
    try {
        // The segment's own view wins over the container; if neither is a supported layout, e.g. a
        // LinearLayout view in a null container, nothing is added.
        val layout = when {
            view.isLayoutContainer() -> view as ViewGroup
            container.isLayoutContainer() -> container as ViewGroup
            else -> return
        }
        val text = TextView(view.context)
        // javaClass is the runtime class of the Segment receiver, so a subclass shows its own
        // name.
        text.text = javaClass.simpleName
        text.textSize = 12f
        text.setBackgroundColor(Color.parseColor("#660000FF"))
        // 4dp converted to pixels for the device density.
        val padding: Int = DeviceUtils.dpToPx(view.context, 4f)
        text.setPadding(padding, padding, padding, padding)
        text.setTextColor(Color.WHITE)
        when (layout) {
            is FrameLayout -> {
                layout.addToFrameLayout(text)
            }
            is RelativeLayout -> {
                layout.addToRelativeLayout(text)
            }
            is ConstraintLayout -> {
                layout.addToConstraintLayout(text)
            }
        }
    } catch (e : Throwable) {
        LogUtilYunqi.logThrowable(TAG, "handleAttachView", e)
    }
}

/**
 * A null receiver gives false; the three accepted types are exactly those the when in
 * attachDebugView can place.
 */
private fun View?.isLayoutContainer(): Boolean {
    return this ?.let {
        it is FrameLayout || it is RelativeLayout || it is ConstraintLayout
    } ?: false
}

private fun ConstraintLayout.addToConstraintLayout(view: View) {
    val params = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    // Zero is ConstraintLayout's parent id, so the label is pinned to the parent's start and top
    // edges.
    params.startToStart = 0
    params.topToTop = 0
    view.layoutParams = params
    addView(view)
}

private fun RelativeLayout.addToRelativeLayout(view: View) {
    val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    view.layoutParams = params
    addView(view)
}

private fun FrameLayout.addToFrameLayout(view: View) {
    val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    view.layoutParams = params
    addView(view)
}
