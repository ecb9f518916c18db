/*
 * One message entry with a UI type, nullable user and article info, a creation time string,
 * message text and nullable subsequent info.
 */
package com.velmefen.seeyou.ui.activity.community.model

import android.support.annotation.Keep

import com.velmefen.seeyou.community.ui.model.CommunityDynamicReviewsModel

@Keep
class MessageDunListItem {
    @JvmField
    var ui_type: Int = 0
    @JvmField
    var user_info: TopicUserModel? = null
    @JvmField
    var created_at: String = ""//消息创建时间
    @JvmField
    var article_info: CommunityDynamicReviewsModel.ArticleInfoModel? = null
    @JvmField
    var content : String = ""//消息内容
    @JvmField
    var subsequent_info: MessageSubsequentInfoModel? = null//催更信息
}
