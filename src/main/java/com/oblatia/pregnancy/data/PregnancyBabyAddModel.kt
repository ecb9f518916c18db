package com.oblatia.pregnancy.data

import android.support.annotation.Keep

/**
 * 怀孕关注添加宝宝
 */
@Keep
data class PregnancyBabyAddModel(
        val baby_type: Int,
        val due: String? = "",
        val nickname: String? = "",
        val relation: Int? = 1, // 1:自己 ；2:亲人 ；3:朋友
        val relation_name: String? = ""  // 共享关系名称 ：例如 “其他”
)
