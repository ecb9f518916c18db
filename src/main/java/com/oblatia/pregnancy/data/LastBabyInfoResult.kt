package com.oblatia.pregnancy.data

import android.support.annotation.Keep

/**
 * 最后一次宝宝信息的返回实体
 */
@Keep
data class LastBabyInfoResult(
    val baby_info: LastBabyInfo?,
    val baby_followers: List<BabyFollower>?
)
