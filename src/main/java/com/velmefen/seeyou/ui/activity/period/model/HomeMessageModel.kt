/*
 * A serializable home message summary; @Keep stops code shrinking from removing or renaming this
 * class.
 */
package com.velmefen.seeyou.ui.activity.period.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
class HomeMessageModel(
    var count: Int = 0,
    var type: Int = 0,
    var url: String = "",
) : Serializable {

    /**
     * 最后一条消息的类型
     */
    var latest_type = 0

    /**
     * 消息类型的聚合数量
     */
    var typeCount: Int = 0

    /**
     * 消息 icon
     */
    var icon: String = ""
}
