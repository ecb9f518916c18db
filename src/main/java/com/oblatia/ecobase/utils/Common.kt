/*
 * Extension that applies the same left and right padding, given in dp, to a title bar's left and
 * right icons while keeping their existing top and bottom padding.
 */
package com.oblatia.ecobase.utils

import android.view.ViewGroup
import com.oblatia.framework.ui.common.TitleBarCommon
import com.oblatia.sdk.core.DeviceUtils

/**
 * 设置TitleBar图标左右Padding
 */
fun TitleBarCommon.setTitleBarIconPadding(dp: Float) {
    val common = this
    val padding = DeviceUtils.dpToPx(common.context, dp)
    common.ivLeft.setPadding(padding, common.ivLeft.paddingTop, padding, common.ivLeft.paddingBottom)
    // With the width set to wrap content, the added padding widens the right icon rather than
    // being taken out of a fixed width.
    common.ivRight.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
    common.ivRight.setPadding(padding, common.ivRight.paddingTop, padding, common.ivRight.paddingBottom)
}
