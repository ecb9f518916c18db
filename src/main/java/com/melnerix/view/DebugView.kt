/*
 * Inflates a debug layout into this frame when the debug config switch is on and shows the view's
 * content description in it; with the switch off the frame stays empty.
 */
package com.melnerix.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.oblatia.common.debug.DebugConfig
import com.oblatia.period.base.R
import com.oblatia.sdk.core.StringUtils

class DebugView : FrameLayout {

    constructor(context: Context, attrs: AttributeSet?) : super(
        context,
        attrs
    ) {
        // Shown only when the debug-view switch is enabled in the debug config
        if (DebugConfig.getInstance().getBool("localDebug_Common_ShowDebugView", false)) {
            var txt = ""
            // The super constructor has already applied the XML attributes, so this is the
            // description set in the layout.
            contentDescription?.let {
                txt = it.toString()
            }
            // Passing true attaches the inflated layout to this frame and returns the frame
            // itself, so the lookup below searches the new children.
            val view = LayoutInflater.from(context).inflate(R.layout.layout_common_debug_view, this, true)
            val debugTextView = view.findViewById(R.id.tv_debug_textview) as TextView
            // An empty or missing description leaves the text view's layout default in place.
            if (StringUtils.isNotEmpty(txt)) {
                debugTextView.text = txt
            }
        }
    }
}
