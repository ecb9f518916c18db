package com.oblatia.pregnancy.data

import android.support.annotation.Keep

/**
 * 添加宝宝返回实体
 */
@Keep
data class BabyAddResult(
    val baby_id: Int? = 0,
    val common_baby_id: Int? = 0, // 如果是怀孕工具产生的 记录
    val gestation_id: Long? = 0, // 获取共享的怀孕时候的id
    val first: Boolean? = false
)
