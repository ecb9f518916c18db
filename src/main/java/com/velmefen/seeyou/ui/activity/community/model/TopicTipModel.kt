/*
 * Serializable pair of a title and a redirect url, both empty by default.
 */
package com.velmefen.seeyou.ui.activity.community.model

import android.support.annotation.Keep

import java.io.Serializable

@Keep
class TopicTipModel : Serializable {
    var title: String = ""
    var redirect_url: String = "" //跳转uri
}
