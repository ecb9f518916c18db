package com.oblatia.pregnancy.data

import android.support.annotation.Keep

/**
 * 宝宝关注的人
 */
@Keep
data class BabyFollower(
    val relation: Int? = 0,
    val relation_name: String? = "",
    val user_id: Int? = 0
)
