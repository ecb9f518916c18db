package com.velmefen.seeyou.community.ui.model

import android.support.annotation.Keep

import java.io.Serializable

/**
 * @Description 板块卡片
 */
@Keep
class ForumCardModel(

        /**
         * 板块id
         */
        var forum_id: Long? = 0L,
        /**
         * 板块头像
         */
        var icon: String? = "",
        /**
         * 板块名称
         */
        var name: String? = "",
        /**
         * 跳转连接
         */
        var redirect_url: String? = "",
        /**
         * 板块用户数
         */
        var members_count: Long? = 0L,
        /**
         * 是否加入过圈子
         */
        var is_join: Boolean? = false
) : Serializable
