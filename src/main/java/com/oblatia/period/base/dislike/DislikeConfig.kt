/*
 * Serializable settings for one dislike submission. They cover the item and its recommendation
 * type, the page that opened the screen (one of the pageFrom constants), an action string, a page
 * style and the label lists. pageStyle chooses between the default screen and the custom card.
 */
package com.oblatia.period.base.dislike

import android.support.annotation.Keep

import java.io.Serializable

/**
 * 提交不喜欢
 */
@Keep
class DislikeConfig : Serializable {
    var isDetailRecommend = false

    /**
     * DislikeExposeManager keys offline submissions by this id, so one item has at most one
     * pending entry.
     */
    var item_id: Int = 0
    var recomm_type: Int = 0
    /**
     * Defaults to CommunityFeeds when the caller sets nothing.
     */
    var pageFrom: String = pageFromCommunityFeeds
    var pageAction: String = ""

    /**
     * 页面样式。
     * Default 默认
     * CustomCard App自定义卡片样式
     */
    var pageStyle: String = pageStyleDefault

    // custom ext data
    //不喜欢标签相关的字段，就放到这里吧
    var fb_labels = DislikeLabels()
    var tag: String = ""

    /**
     * The companion is marked Serializable as well, and it only holds string constants.
     */
    companion object : Serializable {
        /**
         * 新闻详情 不喜欢页面
         */
        const val pageFromNewsDetail: String = "NewsDetail"

        /**
         * 兴趣社区feeds 不喜欢页面
         */
        const val pageFromCommunityFeeds: String = "CommunityFeeds"

        /**
         * 兴趣社区双列feeds 不喜欢页面
         */
        const val pageFromCommunityDoubleFeeds: String = "CommunityDoubleFeeds"

        /**
         * 话题详情feeds 不喜欢页面
         */
        const val pageFromTopicDetail: String = "TopicDetail"

        const val pageFromTtCircleFeeds: String = "TtCircleFeeds"

        /**
         * 默认样式
         */
        const val pageStyleDefault: String = "Default"

        /**
         * App自定义卡片样式
         */
        const val pageStyleCustomCard: String = "CustomCard"

    }
}
