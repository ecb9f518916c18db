/*
 * Serializable model with a name, icon, numeric id and custom flag, plus a mutable list of
 * subtitles.
 */
package com.velmefen.seeyou.ui.activity.community.model

import android.support.annotation.Keep

import java.io.Serializable

@Keep
class ExperienceModel(var name:String="",var icon:String = "", var id:Long = 0,var  isCustom :Boolean = false) : Serializable {
    /**
     * Starts as an empty list, not null, so callers can add subtitles directly.
     */
    var subtitles: MutableList<ExperienceSubTitle> = ArrayList()
}
