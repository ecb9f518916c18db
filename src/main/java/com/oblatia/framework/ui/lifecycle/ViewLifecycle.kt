package com.oblatia.framework.ui.lifecycle

import android.view.View

/**
 * 视图生命周期
 */
interface ViewLifecycle {
    /**
     * 视图可见改变
     */
    fun onVisibleChange(view: View, isVisible: Boolean)
}
