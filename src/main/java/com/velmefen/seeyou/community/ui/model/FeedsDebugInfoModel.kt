package com.velmefen.seeyou.community.ui.model

import android.support.annotation.Keep

import java.io.Serializable

/**
 * 开发环境调试feeds数据
 */
@Keep
class FeedsDebugInfoModel : Serializable {

    /** 动态质量分数 */
    var quality: String = ""
}
