/*
 * Describes one publish banner: where it shows, how it jumps, its copy entries and an active time
 * window.
 */
package com.velmefen.seeyou.community.ui.model

import android.support.annotation.Keep

import java.util.ArrayList

import kotlin.jvm.JvmField

@Keep
class PublishBannerConfigModel {
    @JvmField
    var id = 0

    /**
     * Starts as an empty mutable list, so callers can add entries without a null check.
     */
    @JvmField
    var display_position: MutableList<Int> = ArrayList()

    @JvmField
    var jump_style = 0

    @JvmField
    var jump_title = ""

    @JvmField
    var jump_url = ""

    /**
     * Each entry pairs a text with its colour; the list starts empty.
     */
    @JvmField
    var copywritings: MutableList<CopywritingBean> = ArrayList()

    /**
     * Both ends of the window default to 0.
     */
    @JvmField
    var start_timestamp: Long = 0

    @JvmField
    var end_timestamp: Long = 0

}
