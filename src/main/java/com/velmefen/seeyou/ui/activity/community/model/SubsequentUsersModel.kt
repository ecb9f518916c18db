/*
 * Describes one user with an id, avatar, avatar_penant string, screen name and error code, all
 * zero or empty by default.
 */
package com.velmefen.seeyou.ui.activity.community.model

import android.support.annotation.Keep

@Keep
class SubsequentUsersModel {
    @JvmField
    var id: Int = 0
    @JvmField
    var avatar: String = ""
    @JvmField
    var avatar_penant: String = ""
    @JvmField
    var screen_name: String = ""
    @JvmField
    var error: Int = 0
}
