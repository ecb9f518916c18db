/*
 * Declares the one hook that receives youth-mode dialog status changes, possibly null.
 */
package com.quavolix.mine.callback

import com.quavolix.mine.model.YouthModeDialogStatus

interface YouthModeStatusCallback {
    /**
     * 青少年模式转变状态callback
     */
    fun onDialogStatusChanged(youthModeDialogStatus: YouthModeDialogStatus?)
}
