/*
 * Serializable title and hint pair, with a flag that defaults to false.
 */
package com.velmefen.seeyou.ui.activity.community.model

import android.support.annotation.Keep

import java.io.Serializable

@Keep
class ExperienceSubTitle : Serializable {
    var title : String = ""
    var hint :  String = ""
   var tag_isSplitInsert = false
}
