/*
 * Formats text for display. appendEllipsis swaps one trailing sentence mark for "...".
 * setStyledText builds a SpannableString from an optional tag, a space, the content and an end
 * tag, then sets it on the TextView. The tag is drawn at 11sp with a rounded background in skin
 * colors, and the end tag is drawn in the caller's color.
 */
package com.oblatia.yunqi.base.utils

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import com.oblatia.framework.base.FrameworkApplication
import com.oblatia.framework.skin.SkinManager
import com.oblatia.period.base.R
import com.oblatia.pregnancy.plugin.ui.widget.RoundBackgroundSpan
import com.oblatia.sdk.core.DeviceUtils
import com.oblatia.sdk.core.StringUtils

/**
 * contentView 文案优化相关的填充
 */
object StringFormatUtils {

    /**
     * 给文字加上省略号
     */
    fun appendEllipsis(tips: String): String {
        var tips = tips
        // Text under two characters, or text already ending in "...", is returned unchanged.
        if (StringUtils.isEmptyString(tips) || tips.length < 2 || tips.endsWith("...")) {
            return tips
        }
        val lastStr = tips.substring(tips.length - 1, tips.length)
        // Only one trailing mark is removed: "Done!" becomes "Done..." but "Done!!" becomes
        // "Done!...".
        if (lastStr.endsWith("？") || lastStr.endsWith("?") || lastStr.endsWith("！") || lastStr.endsWith("!") ||
            lastStr.endsWith("。") || lastStr.endsWith(".")
        ) {
            tips = tips.substring(0, tips.length - 1)
        }
        tips += "..."
        return tips
    }

    /**
     * textview加上接在内容后面的全文和标签
     * @param endTag 内容后面接的全文
     * @param color 全文的颜色
     */
    fun setStyledText(
        textView: TextView,
        tag: String?,
        content: String,
        color: Int,
        endTag: String = " 全文"
    ) {
        val existEndTag = endTag.isNotEmpty()
        val separator = if (StringUtils.isNotEmptyString(tag)) " " else ""
        val ss =
            if (StringUtils.isNotEmptyString(tag)) SpannableString("$tag$separator$content$endTag") else SpannableString(
                content + endTag
            )
        // Example: tag "HOT", content "abc" and end tag " 全文" give "HOT abc 全文". The tag spans 0
        // to 3, and the end tag runs from 3+1+3=7 to the length of 10.
        val tagStart = tag?.length ?: 0
        val tipsEnd = content.length
        val context = FrameworkApplication.getContext()
        val skin = SkinManager.getInstance()
        if (StringUtils.isNotEmptyString(tag)) {
            ss.setSpan(AbsoluteSizeSpan(DeviceUtils.spToPx(context, 11f)), 0, tagStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            ss.setSpan(RoundBackgroundSpan(context, skin.getColor(R.color.sign_bg), skin.getColor(R.color.red_b)), 0, tagStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        if (existEndTag) {
            // With a null or empty tag, tagStart and the separator are both 0, so the colored span
            // starts right after the content.
            ss.setSpan(ForegroundColorSpan(color), tagStart + separator.length + tipsEnd, ss.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        textView.text = ss
    }
}
