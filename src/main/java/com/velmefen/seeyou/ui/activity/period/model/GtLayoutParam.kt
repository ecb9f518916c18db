package com.velmefen.seeyou.ui.activity.period.model

import java.io.Serializable

/**
 * 综合工具布局参数
 */
open class GtLayoutParam : Serializable {
    /** 每行个数 */
    var rownum: Int = 0
    /** 行数 */
    var rows: Int = 0
}
