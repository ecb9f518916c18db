/*
 * Gives a whole text a fixed line height via TextViewLineHiSpaceSpan; a SpannableStringBuilder
 * passed in is modified and returned, and anything else is copied.
 */
package com.oblatia.common.view

import android.text.Spannable
import android.text.SpannableStringBuilder

object SignTextViewUtil {

    @JvmStatic
    fun applyHiSpace(
        height: Int, text: CharSequence
    ): CharSequence {
        val ssb =
            if (text is SpannableStringBuilder) text else SpannableStringBuilder(text)
        ssb.setSpan(
            TextViewLineHiSpaceSpan(height),
            0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return ssb;
    }
}
