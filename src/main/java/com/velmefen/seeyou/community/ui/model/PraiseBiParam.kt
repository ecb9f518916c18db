/*
 * Holds the values reported with a praise event.
 */
package com.velmefen.seeyou.community.ui.model

import android.support.annotation.Keep

import kotlin.jvm.JvmField

@Keep
class PraiseBiParam {
    /**
     * Every id and count here defaults to 0L until it is filled in.
     */
    @JvmField
    var praise_comment_user_id = 0L
    /**
     * Kept as a Long, like the other counters here.
     */
    @JvmField
    var praise_count = 0L // 当前点赞数
    @JvmField
    var praise_comment_id = 0L // 回复id 或 回复的回复id

    /**
     * 当前帖子作者id
     */
    @JvmField
    var article_author_user_id = 0L

    /**
     * 帖子内容类型
     * -1: 未知
     * 0：非视频
     * 1：视频
     */
    @JvmField
    var content_form = -1
}
