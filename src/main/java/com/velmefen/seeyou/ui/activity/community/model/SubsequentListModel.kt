/*
 * Wraps a list of article items that is empty, not null, by default.
 */
package com.velmefen.seeyou.ui.activity.community.model

import android.support.annotation.Keep

@Keep
class SubsequentListModel {
    @JvmField
    var list: List<SubsequentArticleItem> = ArrayList()
}
