/*
 * Holds one page of dynamic reviews as a Serializable tree: list carries ReviewsModel entries,
 * each pairing the reviewer, the article the review belongs to, the review itself and an optional
 * quoted reference, plus praise and reply counts. The nested classes carry @Keep so shrinking
 * keeps their field names, and isReviewing is the only logic here.
 */
package com.velmefen.seeyou.community.ui.model

import android.support.annotation.Keep

import com.velmefen.seeyou.ui.activity.community.model.TopicUserModel

import java.io.Serializable
import java.util.ArrayList

/**
 * @Description 动态评论 model
 */
@Keep
class CommunityDynamicReviewsModel : Serializable {

    /**
     * Starts as null, so callers must handle both null and an empty list.
     */
    var list: List<ReviewsModel>? = null

    @Keep
    class ReviewsModel : Serializable {
        /**
         * 用户信息
         */
        var user_info: TopicUserModel? = null
        /**
         * 所在帖子信息
         */
        var article_info: ArticleInfoModel? = null
        /**
         * 评论reply
         */
        var review: ReviewsItemModel? = null
        /**
         * 引用review
         */
        var reference: ReviewsItemModel? = null

        var created_at: String? = ""

        var is_praise: Boolean = false

        var praise_count: Int = 0

        var review_count: Int = 0
    }

    @Keep
    class ArticleInfoModel : Serializable {
        var id: Int = 0

        var title: String? = ""

        var content: String? = ""

        var type: Int = 0

        var is_video: Boolean = false

        var forum_id: Int = 0

        var is_deleted: Boolean = false

        var is_anonymous: Boolean = false

        var user_info: TopicUserModel? = null

        var status: Int = 0

        var redirect_url: String? = ""

        /**
         * Defaults to an empty list, but the type stays nullable, so null can still be assigned.
         */
        var images: List<String>? = ArrayList()

        /**
         * Returns true only when status equals 10; the default status of 0 gives false.
         */
        fun isReviewing(): Boolean {
            return status == 10
        }
    }

    /**
     * Shared by both review and reference in ReviewsModel.
     */
    @Keep
    class ReviewsItemModel : Serializable {

        /**
         * 被回复人
         */
        var replygoal: TopicUserModel? = null

        /**
         * 发送人
         */
        var publisher: TopicUserModel? = null

        /**
         * 进入参考评论model
         */
        var sub_review_id: Int = 0

        var review_id: Int = 0

        /**
         * Defaults to null here, unlike the empty-string default in ArticleInfoModel.
         */
        var redirect_url: String? = null

        var content: String? = null

        var delete_by: Int = 0

        var is_deleted: Boolean = false

        var images: List<String>? = ArrayList()

    }

}
