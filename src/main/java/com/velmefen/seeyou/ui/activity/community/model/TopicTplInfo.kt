/*
 * Serializable holder of two integer fields, both zero by default.
 */
package com.velmefen.seeyou.ui.activity.community.model

import android.support.annotation.Keep

import java.io.Serializable

@Keep
class TopicTplInfo : Serializable {
    var id: Int = 0//模板id
    var type: Int = 0//模板类型
}
