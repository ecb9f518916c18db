package com.velmefen.seeyou.community.ui.model

import androidx.annotation.Keep

import java.io.Serializable

/**
 * @Description 帖子底部推荐流配置
 */
@Keep
class ArticleRecommendConfigModel(

    /**
     * 是否命中折叠人群
     */
    var hit_fold_crowd: Boolean = false
) : Serializable
