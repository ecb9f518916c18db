/*
 * Receives FlowTrack lifecycle events keyed by the flow's tag: start, steps and one terminal
 * outcome.
 */
package com.oblatia.utils.debug

interface TrackHandler {

    fun onTimeout(tag: String)

    fun onError(tag: String, message: String?, error: Throwable?)

    fun onStep(tag: String, step: String)

    fun onComplete(tag: String)

    fun onStart(tag: String)
}
