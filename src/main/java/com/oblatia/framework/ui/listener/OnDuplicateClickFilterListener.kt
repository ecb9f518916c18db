/*
 * Passes a click on to onDuplicateClick only when more than 200 ms have passed since the last
 * click it passed on.
 */
package com.oblatia.framework.ui.listener

import android.view.View

/**
 * 重复点击过滤
 */
abstract class OnDuplicateClickFilterListener : View.OnClickListener {

    /**
     * Starts at the time of construction, so clicks in the first 200 ms are dropped too.
     */
    private var lastClickTime = System.currentTimeMillis()

    override fun onClick(v: View) {
        if (System.currentTimeMillis() - lastClickTime > 200) {
            lastClickTime = System.currentTimeMillis()
            onDuplicateClick(v)
        }
    }

    abstract fun onDuplicateClick(v: View)

}
