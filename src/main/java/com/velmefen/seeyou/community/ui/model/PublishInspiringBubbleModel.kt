/*
 * Describes one publish prompt bubble, with its priority, style, titles, image, effective time
 * window and subject settings.
 */
package com.velmefen.seeyou.community.ui.model

import android.support.annotation.Keep

import kotlin.jvm.JvmField

@Keep
class PublishInspiringBubbleModel {
    @JvmField
    var bubbling_id: Long = 0

    @JvmField
    var priority = 0

    /**
     * 气泡类型：1-文本，2-带图标
     */
    @JvmField
    var copywriting_style = 0

    @JvmField
    var first_title = ""

    @JvmField
    var second_title = ""

    @JvmField
    var image_url = ""

    /**
     * The start and end times stay as strings and are not parsed here.
     */
    @JvmField
    var effective_start_time = ""

    @JvmField
    var effective_end_time = ""

    /** 主题订阅*/
    /**
     * 用户当前是否订阅了C天不发布动态逻辑主题
     */
    @JvmField
    var is_show = false


    /**
     * Both frequency values default to 0.
     */
    @JvmField
    var frequency_c: Int = 0

    @JvmField
    var frequency_d: Int = 0

    @JvmField
    var subject_name = ""

    /**
     * Defaults to 0, which pairs with an empty subject_name.
     */
    @JvmField
    var subject_id = 0

}
