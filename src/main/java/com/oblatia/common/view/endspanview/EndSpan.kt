/*
 * Holds the tag text appended after a view's text, optional image or replacement spans that take
 * the place of its default styling, and a callback handed to its clickable span.
 */
package com.oblatia.common.view.endspanview

import android.text.style.ImageSpan
import android.text.style.ReplacementSpan
import android.view.View
import com.melnerix.ifunctions.IConsumer

class EndSpan {
    val text: String
    var imageSpan: ImageSpan? = null
    var replacementSpan: ReplacementSpan? = null
    var clickCallback: IConsumer<View>? = null
    constructor(text: String) {
        this.text = text
    }
}
