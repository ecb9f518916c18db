/*
 * Serializable vote record with item ids, sorts, a user id and a vote id.
 */
package com.velmefen.seeyou.ui.activity.community.model

import android.support.annotation.Keep

import java.io.Serializable

@Keep
class VoteInfo : Serializable {
    @JvmField
    var item_ids: List<Int> = ArrayList()
    @JvmField
    var sorts: List<Int> = ArrayList()
    @JvmField
    var user_id: Int = 0
    @JvmField
    var vote_id: Int = 0

    /**
     * True only when the first sort is 1: [1, 3] gives true, while [2, 1] or [] give false.
     */
    fun isRed(): Boolean {
        return if (sorts.isNotEmpty()) {
            val n = sorts[0]
            n == 1
        } else {
            false
        }
    }
}
