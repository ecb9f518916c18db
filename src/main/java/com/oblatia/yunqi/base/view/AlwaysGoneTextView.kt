/*
 * A TextView that stays hidden: it sets itself to GONE on construction, and every later
 * setVisibility call, whatever its value, applies GONE again.
 */
package com.oblatia.yunqi.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

class AlwaysGoneTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : TextView(context, attrs, defStyleAttr) {
    init {
        forceGone()
    }

    private fun forceGone() {
        super.setVisibility(View.GONE)
    }

    override fun setVisibility(visibility: Int) {
        forceGone()
    }
}
