/*
 * A TextView that is visible only when the app runs in debug or test mode and is removed from
 * layout otherwise.
 */
package com.oblatia.ecobase.view.debug

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import com.oblatia.ecobase.utils.EcoUtils

class DebugTextView : TextView {
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {}

    init {
        if (EcoUtils.isDebugOrTestMode()) {
            visibility = View.VISIBLE
        } else {
            visibility = View.GONE
        }
    }
}
