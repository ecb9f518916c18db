/*
 * Declares a read-only isPlaying flag for implementers to expose playback state.
 */
package com.oblatia.yunqi.base.video

interface PlayingChecker {
    val isPlaying: Boolean
}
