/*
 * A status label's text and its color string, both initially empty.
 */
package com.velmefen.seeyou.community.ui.model

import android.support.annotation.Keep

@Keep
class StatusIcon {
    var name = ""  // 标签内容
    var color = "" // #F00
}
