/*
 * Implements TrackHandler by logging each event through LogUtilYunqi under the flow's tag.
 * Timeouts are warnings, errors carry the throwable, and the rest are debug lines. The class is
 * open, so subclasses can override single callbacks.
 */
package com.oblatia.utils.debug

import com.oblatia.yunqi.base.utils.LogUtilYunqi

open class DefaultTrackHandler : TrackHandler {

    override fun onTimeout(tag: String) {
        LogUtilYunqi.w(tag, "onTimeout")
    }

    override fun onError(tag: String, message: String?, error: Throwable?) {
        // A null message falls back to the text "onError".
        LogUtilYunqi.e(tag, message ?: "onError", error)
    }

    override fun onStep(tag: String, step: String) {
        LogUtilYunqi.d(tag, "onStep: $step")
    }

    override fun onComplete(tag: String) {
        LogUtilYunqi.d(tag, "onComplete")
    }

    override fun onStart(tag: String) {
        LogUtilYunqi.d(tag, "onStart")
    }
}
