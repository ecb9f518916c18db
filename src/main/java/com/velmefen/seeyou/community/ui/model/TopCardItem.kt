/*
 * Top card entry: id, author name, title, redirect link and tag icons.
 */
package com.velmefen.seeyou.community.ui.model

import androidx.annotation.Keep

@Keep
class TopCardItem {
    var id = 0
    var author_name = "" //发布人
    var title = "" //标题
    var redirect_url = ""
    var title_icons:List<TitleIcons> = ArrayList()//标签icon
}
