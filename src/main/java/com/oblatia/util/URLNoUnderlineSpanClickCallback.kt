/*
 * Receives the URL and the view of a tapped link span.
 */
package com.oblatia.util

import android.view.View

interface URLNoUnderlineSpanClickCallback {
    fun onUrlClick(url: String, view: View)
}
