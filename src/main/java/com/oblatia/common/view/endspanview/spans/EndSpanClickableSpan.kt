/*
 * Clickable span that hands the clicked view to an optional callback; without one, clicks do
 * nothing.
 */
package com.oblatia.common.view.endspanview.spans

import android.text.style.ClickableSpan
import android.view.View
import com.melnerix.ifunctions.IConsumer

class EndSpanClickableSpan(private val clickCallback: IConsumer<View>?) : ClickableSpan() {
    override fun onClick(widget: View) {
        clickCallback?.accept(widget)
    }
}
