/*
 * A home card that carries diagnosis function items; it reuses the inherited sort value and
 * reports item type 55.
 */
package com.velmefen.seeyou.ui.activity.new_home.helper.wenzhen.viewmodel

import com.velmefen.seeyou.model.BaseHomeCardModel
import com.velmefen.seeyou.ui.activity.period.model.BaseHomeToolsModel

/**
 * 问诊 AB 测试卡片数据
 * 通过 DiagnosisAbTestData 获取 AB 测试数据
 */
class DiagnosisHomeCardModel : BaseHomeToolsModel(), BaseHomeCardModel {
    var list: MutableList<DiagnosisItemModel>? = null

    override fun getSort(): Int = sort
    override fun getItemType(): Int = 55
}
