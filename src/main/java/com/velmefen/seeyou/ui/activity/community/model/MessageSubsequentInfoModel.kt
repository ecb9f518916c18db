/*
 * Holds a flag that defaults to false and nullable article info of the same type used by the other
 * models in this package.
 */
package com.velmefen.seeyou.ui.activity.community.model

import android.support.annotation.Keep

import com.velmefen.seeyou.community.ui.model.CommunityDynamicReviewsModel

@Keep
class MessageSubsequentInfoModel {
    @JvmField
    var is_item_subsequent: Boolean = false//是否催更
    //文章信息
    @JvmField
    var article_info: CommunityDynamicReviewsModel.ArticleInfoModel? = null
}
