package com.oblatia.common.view.endspanview

import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.widget.TextView

/**
 * Hands a tap on a clickable span to that span; any other touch goes on to the view (no selection
 * is kept and the text does not scroll), so taps beside the span still reach the view's parent.
 */
class EndSpanClickLinkMovementMethod : LinkMovementMethod() {

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        val action = event.action
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            val layout = widget.layout ?: return false
            val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
            val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
            val line = layout.getLineForVertical(y)
            val offset = layout.getOffsetForHorizontal(line, x.toFloat())
            val links = buffer.getSpans(offset, offset, ClickableSpan::class.java)
            if (links.isNotEmpty()) {
                if (action == MotionEvent.ACTION_UP) {
                    links[0].onClick(widget)
                }
                return true
            }
            Selection.removeSelection(buffer)
        }
        return false
    }

    companion object {
        @JvmStatic
        val instance: EndSpanClickLinkMovementMethod by lazy { EndSpanClickLinkMovementMethod() }
    }
}
