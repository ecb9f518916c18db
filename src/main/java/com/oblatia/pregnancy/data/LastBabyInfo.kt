package com.oblatia.pregnancy.data

import android.support.annotation.Keep

/**
 * 最后一次的宝宝信息
 */
@Keep
data class LastBabyInfo(
    val baby_id: Long? = 0, // 储存在自己的宝宝工具id
    val common_baby_id: Long? = 0, // 储存在共享宝宝id
    val gestation_id: Long? = 0 // 储存在共享的怀孕同步id
)
