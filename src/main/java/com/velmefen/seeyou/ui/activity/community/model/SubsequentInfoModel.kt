/*
 * Model with the same fields as SubsequentInfo, plus a static builder that sets the item flag and
 * the article redirect url. The builder either creates a new model or updates the one passed in,
 * and it makes sure article info exists before it writes the url.
 */
package com.velmefen.seeyou.ui.activity.community.model

import android.support.annotation.Keep

import com.velmefen.seeyou.community.ui.model.CommunityDynamicReviewsModel

@Keep
class SubsequentInfoModel {


    companion object {
        @JvmStatic
        fun buildNewSubsequentInfoModel(
            oldSubsequentInfoModel: SubsequentInfoModel?, topic_redirect_uri: String, is_item_subsequent: Boolean
        ): SubsequentInfoModel {
            // With no old model, the new one gets article info that holds only the url; the count
            // stays 0 and the user list stays empty.
            if (oldSubsequentInfoModel == null) {
                return SubsequentInfoModel().apply {
                    this.article_info = CommunityDynamicReviewsModel.ArticleInfoModel().apply {
                        this.redirect_url = topic_redirect_uri
                    }
                    this.is_item_subsequent = is_item_subsequent
                }
            } else {
                // Mutates and returns the same instance, so any holder of the old reference sees
                // the new flag and url.
                return oldSubsequentInfoModel.apply {
                    this.is_item_subsequent = is_item_subsequent
                    // Created first so the url is still stored when article info was null.
                    if (this.article_info == null) {
                        this.article_info = CommunityDynamicReviewsModel.ArticleInfoModel()
                    }
                    this.article_info?.apply {
                        this.redirect_url = topic_redirect_uri
                    }
                }
            }
        }
    }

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
