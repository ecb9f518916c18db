/*
 * Holds user and item flags, a count, a user list and nullable article info. It has the same
 * fields as SubsequentInfoModel but no builder.
 */
package com.velmefen.seeyou.ui.activity.community.model

import android.support.annotation.Keep

import com.velmefen.seeyou.community.ui.model.CommunityDynamicReviewsModel

@Keep
class SubsequentInfo {

    @JvmField
    var is_user_subsequent: Boolean = false//用户是否已经催更
    @JvmField
    var subsequent_count: Int = 0
    @JvmField
    var is_item_subsequent: Boolean = false//item 是否允许催更
    @JvmField
    var subsequent_users: List<SubsequentUsersModel> = ArrayList()
    @JvmField
    var article_info: CommunityDynamicReviewsModel.ArticleInfoModel? = null
}
