package com.oblatia.common.view.endspanview.spans

import android.text.TextPaint
import android.text.style.UnderlineSpan

/**
 * Set after the clickable span, it takes away the underline that ClickableSpan draws, so the tag
 * reads as a tag and not as a link.
 */
class EndSpanUnderlineSpan : UnderlineSpan() {
    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = false
    }
}
