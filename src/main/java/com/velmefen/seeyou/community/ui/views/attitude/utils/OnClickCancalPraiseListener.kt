/*
 * Callback run when the user taps the praise popup to undo a praise.
 */
package com.velmefen.seeyou.community.ui.views.attitude.utils

interface OnClickCancalPraiseListener {
    /**
     * 取消点赞
     */
    fun onCancel()
}
