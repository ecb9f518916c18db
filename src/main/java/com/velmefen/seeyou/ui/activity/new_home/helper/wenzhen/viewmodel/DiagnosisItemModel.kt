/*
 * A serializable diagnosis function entry whose text fields default to empty strings, never null.
 */
package com.velmefen.seeyou.ui.activity.new_home.helper.wenzhen.viewmodel

import java.io.Serializable

/** 问诊 AB 测试功能项 */
class DiagnosisItemModel : Serializable {
    var id: Int = 0
    var name: String = ""
    var icon: String = ""
    var uri: String = ""
    var more_text: String = ""
}
