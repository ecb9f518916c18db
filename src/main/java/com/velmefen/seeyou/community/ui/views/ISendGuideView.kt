/*
 * Contract exposing a target View and an autoDismiss action for send-guide implementations.
 */
package com.velmefen.seeyou.community.ui.views

import android.view.View

interface ISendGuideView {
    fun getTargetView(): View
    fun autoDismiss()
}
