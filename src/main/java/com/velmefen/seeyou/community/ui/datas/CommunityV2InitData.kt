/*
 * Holds community V2 init data in mutable static fields that Java reads directly.
 * getRandomPublisherMaterial scans resourceList for the first entry whose code equals the
 * publisher placeholder code, then picks one of that entry's materials at random.
 */
package com.velmefen.seeyou.community.ui.datas

import com.velmefen.seeyou.community.ui.model.ArticleRecommendConfigModel
import com.velmefen.seeyou.community.ui.model.MaterialListModel
import com.velmefen.seeyou.community.ui.model.PublishBannerConfigModel
import com.velmefen.seeyou.community.ui.model.ResourceCode
import com.velmefen.seeyou.community.ui.model.ResourceListModel
import kotlin.jvm.JvmField

/**
 * 社区V2 新初始化接口
 */
object CommunityV2InitData {
    // 资源列表
    @JvmField
    var resourceList: ArrayList<ResourceListModel>? = null

    //文章发布推荐配置
    @JvmField
    var articleRecommendConfig: ArticleRecommendConfigModel? = null

    @JvmField
    var publishBannerConfigs: ArrayList<PublishBannerConfigModel> = ArrayList<PublishBannerConfigModel>()

    /**
     * 发布占位图随机
     */
    @JvmStatic
    fun getRandomPublisherMaterial(): MaterialListModel? {
        val resourceCode = ResourceCode.PublisherPlaceholder.code
        // The result is null if resourceList is null, no entry matches, or material_list is null
        // or empty. The empty check is required because random() throws on an empty list.
        val resourceListModel = resourceList?.firstOrNull { it.code == resourceCode }
        return resourceListModel?.material_list
            ?.takeIf { it.isNotEmpty() }
            ?.random()
    }
}
