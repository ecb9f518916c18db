package com.velmefen.seeyou.ui.activity.new_home.helper.wenzhen.viewmodel

/**
 * 自定义透出埋点数据模型
 */
data class ExposuredModel(
    val index: Int?,
    val title: String?
)
