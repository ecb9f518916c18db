/*
 * Special topic entry with id, title, banner, title color, redirect link and title icons.
 */
package com.velmefen.seeyou.community.ui.model

import androidx.annotation.Keep

@Keep
class SpecialTopicItemModel {
    var id = 0
    var title = ""
    var banner = ""
    var title_color = ""
    var redirect_url = ""
    var title_icons: List<TitleIcons > = ArrayList()
}
