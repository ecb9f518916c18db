/*
 * A clickable span without an underline that keeps the URL it was created for.
 */
package com.oblatia.util

import com.oblatia.framework.ui.views.NoUnderlineClickableSpan

abstract class URLNoUnderlineClickableSpan(clickUrl: String) : NoUnderlineClickableSpan() {
    var url: String

    init {
        this.url = clickUrl
    }
}
