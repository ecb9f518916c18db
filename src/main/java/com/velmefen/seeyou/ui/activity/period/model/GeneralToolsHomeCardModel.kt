/*
 * A home card for general tools that holds the item list and the grid layout; it reports item type
 * 64.
 */
package com.velmefen.seeyou.ui.activity.period.model

import com.velmefen.seeyou.model.BaseHomeCardModel

/**
 * 综合工具首页卡片数据
 */
class GeneralToolsHomeCardModel : BaseHomeToolsModel(), BaseHomeCardModel {
    var list: MutableList<GeneralToolsItemModel>? = null
    var layout: GtLayoutParam? = null

    override fun getSort(): Int = sort
    override fun getItemType(): Int = 64
}
