/*
 * Mutable holder of author, comment and count ids, all defaulting to zero.
 */
package com.velmefen.seeyou.community.ui.model

import android.support.annotation.Keep

@Keep
class ReplyBiParam {
    var article_author_user_id: Long = 0

    var comment_id: Long = 0

    var comment_user_id: Long = 0

    var comment_count: Long = 0
}
