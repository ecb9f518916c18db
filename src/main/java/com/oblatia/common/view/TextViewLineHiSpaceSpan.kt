/*
 * Line-height span that forces every line to mHeight pixels by rewriting its font metrics.
 */
package com.oblatia.common.view

import android.graphics.Paint
import android.text.style.LineHeightSpan

class TextViewLineHiSpaceSpan(val mHeight: Int) : LineHeightSpan {

    // Scales the descent so that the line takes exactly mHeight.
    override fun chooseHeight(
        text: CharSequence?, start: Int, end: Int,
        spanstartv: Int, lineHeight: Int,
        fm: Paint.FontMetricsInt
    ) {
        val spaceHeight: Int = fm.descent - fm.ascent
        // Zero or negative metric height is left alone, which also avoids dividing by zero.
        if (spaceHeight <= 0) {
            return
        }
        // Keeps the descent's share of the line: ascent -20, descent 5 and mHeight 50 give descent
        // 10 and ascent -40.
        fm.descent = Math.round(fm.descent * ((1.0f * mHeight) / spaceHeight))
        fm.ascent = fm.descent - mHeight
    }
}
