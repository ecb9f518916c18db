/*
 * One list entry combining subsequent info, update and creation time strings, and nullable article
 * info.
 */
package com.velmefen.seeyou.ui.activity.community.model

import android.support.annotation.Keep

import com.velmefen.seeyou.community.ui.model.CommunityDynamicReviewsModel

@Keep
class SubsequentArticleItem {
    /**
     * Typed non-null and set to a fresh instance, so Kotlin callers need no null check.
     */
    @JvmField
    var subsequent_info:SubsequentInfo = SubsequentInfo()
    @JvmField
    var updated_at: String = ""
    @JvmField
    var created_at: String = ""
    @JvmField
    var article_info: CommunityDynamicReviewsModel.ArticleInfoModel? = null
}
