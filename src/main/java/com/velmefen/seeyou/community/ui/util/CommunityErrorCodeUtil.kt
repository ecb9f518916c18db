/*
 * Maps six error codes to fixed messages; unlisted codes, such as 13400105, keep the default
 * slow-network text.
 */
package com.velmefen.seeyou.community.ui.util

import kotlin.jvm.JvmStatic

object CommunityErrorCodeUtil {

    @JvmStatic
    fun getErrorMessage(errorCode: Int): String {
        var sb = "网络缓慢"
        when (errorCode) {
            13400101 -> sb = "未绑定手机号"
            13400102 -> sb = "账号异常"
            13400103 -> sb = "内容敏感"
            13400104 -> sb = "发布频繁"
            13400106 -> sb = "活动已到期"
            13400107 -> sb = "不符合发文规范"
        }
        return sb
    }
}
