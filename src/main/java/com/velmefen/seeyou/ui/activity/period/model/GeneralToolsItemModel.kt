/*
 * A serializable tool entry; every string field defaults to empty, so an unset field reads as ""
 * rather than null.
 */
package com.velmefen.seeyou.ui.activity.period.model

import java.io.Serializable

/**
 * 综合工具项数据
 */
open class GeneralToolsItemModel : Serializable {
    var id: Int = 0
    var name: String = ""
    var icon: String = ""
    var uri: String = ""
    var more_text: String = ""
    /** 模块标识 */
    var module_key: String = ""
    /** 副标题文案 */
    var subtitle: String = ""
    /** 角标图片 URL */
    var corner_mark_url: String = ""
}
