/*
 * Declares a single no-argument callback, onShowPause, for implementers.
 */
package com.oblatia.yunqi.base.video

interface ShowPauseCallback {
    fun onShowPause()
}
