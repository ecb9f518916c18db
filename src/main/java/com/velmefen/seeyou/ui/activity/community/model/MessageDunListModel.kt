/*
 * Holds a list of message items, empty by default, and a last id that starts at zero.
 */
package com.velmefen.seeyou.ui.activity.community.model

import android.support.annotation.Keep

/**
 * 催更消息列表
 */
@Keep
class MessageDunListModel {
    @JvmField
    var last_id: Long = 0
    @JvmField
    var list: List<MessageDunListItem> = ArrayList()


}
