/*
 * Greys a view through GrayColorFliter, but only while its home-part gray switch is on.
 */
package com.oblatia.util

import android.view.View
import com.oblatia.framework.ui.utils.GrayColorFliter

object GrayHomePartUtils {

    /**
     * 将View设置成灰色
     */
    fun applyGrayFilter(view: View?) {
        // Null views are ignored. Exceptions from the filter are printed rather than thrown.
        if (view == null) return
        try {
            if (GrayColorFliter.getInstance().isGrayHomePartEnabled) {
                GrayColorFliter.getInstance().makeHomePartViewGray(view)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


}
